package com.renvelix.solitaireclub.game.dpad;

/**
 * used to build different focus modes for different usecases...
 * Handler strategy allows one to use the same navigator for different parts of
 * the game, while allowing for functionality beyond the "wrapping itself" that
 * DPadFocusable stands for.
 */
public interface FocusableStackDPadHandler {
    boolean isFocusable(DPadFocusableStack dpadfocusablestack);

    void showFocus(DPadFocusableStack dpadfocusablestack);

    void hideFocus(DPadFocusableStack dpadfocusablestack);

    /**
     * Returning true keeps the focus on the stack; false lets the controller move it.
     */
    boolean moveUp(DPadFocusableStack dpadfocusablestack);

    boolean moveDown(DPadFocusableStack dpadfocusablestack);

    /**
     * Receives the controller so it can clear the focus after acting.
     */
    boolean performAction(DPadController dpadcontroller, DPadFocusableStack dpadfocusablestack);

    boolean moveLeft();

    boolean moveRight();
}
