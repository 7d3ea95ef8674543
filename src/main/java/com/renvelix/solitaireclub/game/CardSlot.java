/*
 * Contract for one place a card can occupy on a stack, used for highlighting, hit bounds and
 * clicks.
 */
package com.renvelix.solitaireclub.game;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public interface CardSlot {
	boolean isActive();

	void setHighlighted(boolean b);

	boolean isHighlighted();

	Rectangle getBounds();

	boolean isEmptyAt();

	boolean isTop();

	boolean clickAt(Point p);
}
