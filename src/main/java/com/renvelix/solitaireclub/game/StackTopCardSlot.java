/*
 * Slot that always stands for the current top of a stack: each call recomputes the index as the
 * card count minus one, or 0 when the stack is empty, and forwards to that IndexedStackSlot. It
 * therefore follows pushes and removals without being replaced.
 */
package com.renvelix.solitaireclub.game;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public class StackTopCardSlot implements CardSlot {
	private final BaseStack stack;

	protected StackTopCardSlot() {
		stack = null; 
	}
	
	public StackTopCardSlot(BaseStack stack) {
		this.stack = stack;
	}

	@Override
	public final void setHighlighted(boolean highlighted) {
		// getSlot returns null for an index outside the slot list, and this check skips that case.
		int index = stack.isEmpty() ? 0 : stack.getCardCount() - 1;
		CardSlot slot = stack.getSlot(index);
		if (slot != null) {
			slot.setHighlighted(highlighted);
		}
	}
	
	@Override
	public final boolean isHighlighted() {
		int index = stack.isEmpty() ? 0 : stack.getCardCount() - 1;
		CardSlot s = stack.getSlot(index);
		return s != null && s.isHighlighted();
	}

	@Override
	public final Rectangle getBounds() {
		return stack.getSlotBounds(stack.isEmpty() ? 0 : stack.getCardCount() - 1);
	}

	@Override
	public final boolean isEmptyAt() {
		// Reports empty when the stack has no cards or when its top card code is 0.
		final int topCard = stack.isEmpty() ? 0 : stack.getCard(stack.getCardCount() - 1);
		return topCard == 0;
	}

	@Override
	public final boolean isTop() {
		int index = stack.isEmpty() ? 0 : stack.getCardCount() - 1;
		CardSlot slot = stack.getSlot(index);
		return slot != null && slot.isTop();
	}

	@Override
	public final boolean clickAt(Point p) {
		stack.notifyChanged();
		return true;
	}

	@Override
	public final boolean isActive() {
		int index = stack.isEmpty() ? 0 : stack.getCardCount() - 1;
		CardSlot s = stack.getSlot(index);
		return s != null && s.isActive();
	}
}
