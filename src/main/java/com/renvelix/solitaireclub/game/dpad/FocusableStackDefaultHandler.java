/*
 * Simple stack strategy acting only on the top slot: highlighting it shows focus, the stack can
 * take focus whenever it is not empty, and activation clicks the top slot's centre twice. Vertical
 * moves are never consumed, so the controller always navigates on up and down.
 */
package com.renvelix.solitaireclub.game.dpad;

import com.renvelix.solitaireclub.game.CardSlot;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * FocusableStackDefaultHandler
 */
public class FocusableStackDefaultHandler implements FocusableStackDPadHandler {

    @Override
    public final boolean moveUp(DPadFocusableStack focusable) {
        return false;
    }

    @Override
    public final boolean moveDown(DPadFocusableStack focusable) {
        return false;
    }

    @Override
    public final void showFocus(DPadFocusableStack focusable) {
        focusable.getStack().getTopSlot().setHighlighted(true);
    }

    @Override
    public final void hideFocus(DPadFocusableStack focusable) {
        focusable.getStack().getTopSlot().setHighlighted(false);
    }

    @Override
    public boolean isFocusable(DPadFocusableStack focusable) {
        // Only emptiness matters here, so showFocus and performAction always see a stack with a
        // top slot when reached through this check.
        return !focusable.getStack().isEmpty();
    }

    @Override
    public boolean performAction(DPadController controller, DPadFocusableStack focusable) {
        CardSlot slot = focusable.getStack().getTopSlot();
        Rectangle bounds = slot.getBounds();
        // Centre of the top slot, e.g. top 20 and height 96 give y = 68.
        Point mouse =
                new Point(
                        bounds.left + (bounds.width / 2),
                        bounds.top + (bounds.height / 2));
        slot.clickAt(mouse);
        slot.clickAt(mouse);
        return true;
    }

    @Override
    public final boolean moveLeft() {
        return false;
    }

    @Override
    public final boolean moveRight() {
        return false;
    }
}
