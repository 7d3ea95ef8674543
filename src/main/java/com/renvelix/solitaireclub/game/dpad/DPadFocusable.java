package com.renvelix.solitaireclub.game.dpad;

import net.garvavex.monoHelper.Rectangle;

/**
 * DPadFocusable interface
 */
public interface DPadFocusable {

    /**
     * @return Returns the bounds to be used in the neighbour management.
     */
    Rectangle getBounds();

    // dpad view-handling methods
    // just these are needed for most multiselect arrangements.

    /**
     * marks the item. e.g. paints cursor overlay
     */
    void showFocus();

    /**
     * unmarks the item.
     */
    void hideFocus();

    /**
     * @return true if this item can take the focus.
     */
    boolean isFocusable();

    /**
     * handles an up press.
     *
     * @return true if the press was consumed and the focus should not move.
     */
    boolean moveUp();

    /**
     * handles a left press.
     */
    boolean moveLeft();

    /**
     * handles a right press.
     */
    boolean moveRight();

    /**
     * handles a down press.
     *
     * @return true if the press was consumed and the focus should not move.
     */
    boolean moveDown();

    /**
     * Carries out the primary actions applicable to this thing.
     *
     * @param controller
     * @param isRepeated true if the same key was pressed again shortly before.
     * @return true if the action was handled.
     */
    boolean performAction(DPadController controller, boolean isRepeated);
}
