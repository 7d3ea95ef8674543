package com.renvelix.solitaireclub.game.dpad;

/**
 * used to build different focus modes for different usecases...
 * Handler strategy allows one to use the same navigator for different parts of
 * the game, while allowing for functionality beyond the "wrapping itself" that
 * DPadFocusable stands for.
 */
public interface FocusableStackDPadHandler {
    boolean isFocusable(DPadFocusableStack focusable);

    void showFocus(DPadFocusableStack focusable);

    void hideFocus(DPadFocusableStack focusable);

    /**
     * Returning true keeps the focus on the stack; false lets the controller move it.
     */
    boolean moveUp(DPadFocusableStack focusable);

    boolean moveDown(DPadFocusableStack focusable);

    /**
     * Receives the controller so it can clear the focus after acting.
     */
    boolean performAction(DPadController controller, DPadFocusableStack focusable);

    boolean moveLeft();

    boolean moveRight();
}
