/*
 * Strategy that DPadFocusableSlot delegates focusability, highlighting and activation to; the slot
 * discards the move and action results it gets back.
 */
package com.renvelix.solitaireclub.game.dpad;

/**
 * FocusableSlotDPadHandler interface
 */
public interface FocusableSlotDPadHandler {

    boolean moveLeft();

    boolean isFocusable(DPadFocusableSlot focusable);

    void showFocus(DPadFocusableSlot focusable);

    boolean moveUp();

    void hideFocus(DPadFocusableSlot focusable);

    boolean moveRight();

    boolean moveDown();

    boolean performAction(DPadFocusableSlot focusable);
}
