/*
 * Default slot strategy: focus is shown by highlighting the CardSlot, a slot can take focus only
 * when it is not empty, is on top and is active, and activation clicks its centre. No move is ever
 * consumed, though the slot wrapper ignores these answers anyway.
 */
package com.renvelix.solitaireclub.game.dpad;

import com.renvelix.solitaireclub.game.CardSlot;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * FocusableSlotDefaultDPadHandler
 */
public class FocusableSlotDefaultDPadHandler implements FocusableSlotDPadHandler {

    @Override
    public final boolean performAction(DPadFocusableSlot focusable) {
        CardSlot slot = focusable.getSlot();
        Rectangle bounds = slot.getBounds();
        // Centre of the bounds with integer halves, e.g. left 10 and width 70 give x = 45.
        Point mouse =
                new Point(
                        bounds.left + (bounds.width / 2),
                        bounds.top + (bounds.height / 2));
        // Two consecutive clicks at the same point; the outcome depends on CardSlot.clickAt.
        slot.clickAt(mouse);
        slot.clickAt(mouse);
        return true;
    }

    @Override
    public final void showFocus(DPadFocusableSlot focusable) {
        focusable.getSlot().setHighlighted(true);
    }

    @Override
    public final void hideFocus(DPadFocusableSlot focusable) {
        focusable.getSlot().setHighlighted(false);
    }

    @Override
    public final boolean isFocusable(DPadFocusableSlot focusable) {
        CardSlot slot = focusable.getSlot();
        return !slot.isEmptyAt() && slot.isTop() && slot.isActive();
    }

    @Override
    public final boolean moveLeft() {
        return false;
    }

    @Override
    public final boolean moveUp() {
        return false;
    }

    @Override
    public final boolean moveRight() {
        return false;
    }

    @Override
    public final boolean moveDown() {
        return false;
    }
}
