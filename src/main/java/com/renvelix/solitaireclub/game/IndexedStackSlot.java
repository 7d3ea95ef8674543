/*
 * Slot bound to one fixed position in a BaseStack; its answers are read live from the stack's card
 * count and cursor, and only the highlight flag is stored.
 */
package com.renvelix.solitaireclub.game;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public final class IndexedStackSlot implements CardSlot {
	private boolean highlighted;
	private final int index;
	private final BaseStack stack;
	
	public IndexedStackSlot(BaseStack stack, int index) {
		this.stack = stack;
		this.index = index;
	}

	@Override
	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	@Override
	public final boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public final Rectangle getBounds() {
		return stack.getSlotBounds(index);
	}

	@Override
	public final boolean isEmptyAt() {
		return stack.getCardCount() <= index;
	}

	@Override
	public final boolean isTop() {
		return index == stack.getCardCount() - 1;
	}

	@Override
	public final boolean clickAt(Point p) {
		stack.notifyChanged();
		return true;
	}

	@Override
	public final boolean isActive() {
		// Positions at or above the cursor count as active, e.g. cursor 2 makes slots 0 and 1
		// inactive.
		return index >= stack.getCursor();
	}
}
