/*
 * Process-wide game clock: time holds milliseconds since the class loaded, minus all paused spans,
 * and it changes only through updateTime, reset or resume. A pauseStart of 0 means the clock is
 * running, so updateTime leaves time frozen while paused.
 */
package com.renvelix.solitaireclub.game;

import net.garvavex.monoHelper.Environment;

/**
 * Very simple pausable game timer.
 *
 */
public final class GameTime {
	private static final long startTime = Environment.currentTimeMillis();
	private static long pauseStart;
	private static long pausedTotal;
	public static long time = 0;
	
	private GameTime() {
	}
	
	public static void updateTime() {
		if (pauseStart == 0) {
			time = (Environment.currentTimeMillis() - startTime) - pausedTotal;
		}
	}
	
	public static void reset() {
		pauseStart = pausedTotal = 0;
		updateTime();
	}
	
	public static void pause() {
		if (pauseStart == 0) {
			pauseStart = Environment.currentTimeMillis();
		}
	}
	
	public static void resume() {
		if (pauseStart != 0) {
			pausedTotal += Environment.currentTimeMillis() - pauseStart;
			pauseStart = 0;
		}
		updateTime();
	}
}
