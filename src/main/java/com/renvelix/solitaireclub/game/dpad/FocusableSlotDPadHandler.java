package com.renvelix.solitaireclub.game.dpad;

/**
 * FocusableSlotDPadHandler interface
 */
public interface FocusableSlotDPadHandler {

    /**
     * DPadFocusableSlot ignores the move results, so they can never hold the focus.
     */
    boolean moveLeft();

    boolean isFocusable(DPadFocusableSlot dpadfocusableslot);

    void showFocus(DPadFocusableSlot dpadfocusableslot);

    boolean moveUp();

    void hideFocus(DPadFocusableSlot dpadfocusableslot);

    boolean moveRight();

    boolean moveDown();

    boolean performAction(DPadFocusableSlot dpadfocusableslot);
}
