/*
 * Adapts a CardSlot to DPadFocusable: bounds come from the slot, while focusability, highlighting
 * and activation go to a FocusableSlotDPadHandler. With a null handler the slot is never focusable
 * and its methods do nothing. Each move method returns false whatever the handler answers, so the
 * controller always navigates after a press.
 */
package com.renvelix.solitaireclub.game.dpad;

import com.renvelix.solitaireclub.game.CardSlot;

import net.garvavex.monoHelper.Rectangle;

/**
 * interacts with a cardslot
 * <p/>
 * Innocent wrapper for DPadFocusables to provide an easy way to make a CardSlot focusable via DPad
 */
public final class DPadFocusableSlot implements DPadFocusable {
    private CardSlot slot;
    private FocusableSlotDPadHandler handler;

    public DPadFocusableSlot(CardSlot slot, FocusableSlotDPadHandler handler) {
        this.slot = slot;
        this.handler = handler;
    }

    @Override
    public final boolean isFocusable() {
        // Without a handler the slot can never take focus.
        return handler != null ? handler.isFocusable(this) : false;
    }

    @Override
    public final boolean performAction(DPadController dpadController, boolean isRepeat) {
        // Reports handled whenever a handler exists, discarding the handler's own result; the
        // controller and isRepeat are not used.
        boolean result = false;
        if (handler != null) {
            handler.performAction(this);
            result = true;
        }
        return result;
    }

    @Override
    public final Rectangle getBounds() {
        return slot.getBounds();
    }

    @Override
    public final void showFocus() {
        if (handler != null) handler.showFocus(this);
    }

    @Override
    public final void hideFocus() {
        if (handler != null) handler.hideFocus(this);
    }

    @Override
    public final boolean moveLeft() {
        if (handler != null) {
            handler.moveLeft();
        }
        // The handler's answer is dropped and false returned, so DPadController always looks for a
        // neighbour after this press.
        return false;
    }

    @Override
    public final boolean moveUp() {
        if (handler != null) {
            handler.moveUp();
        }
        return false;
    }

    @Override
    public final boolean moveRight() {
        if (handler != null) {
            handler.moveRight();
        }
        return false;
    }

    @Override
    public final boolean moveDown() {
        if (handler != null) {
            handler.moveDown();
        }
        return false;
    }

    public final CardSlot getSlot() {
        return slot;
    }
}
