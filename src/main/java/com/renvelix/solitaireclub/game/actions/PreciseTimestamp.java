/*
 * Scales the environment's millisecond clock to nanoseconds; resolution stays one millisecond.
 */
package com.renvelix.solitaireclub.game.actions;

import net.garvavex.monoHelper.Environment;

public final class PreciseTimestamp {
    public static long currentNanos() {
        return Environment.currentTimeMillis() * 1000L * 1000L;
    }
}
