package com.renvelix.solitaireclub.game.dpad;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;
import com.renvelix.solitaireclub.game.actions.ActionManager;
import com.renvelix.solitaireclub.game.actions.moves.BaseCardsMove;
import com.renvelix.solitaireclub.game.actions.moves.CancelCardsDrag;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * FocusableStackDefaultDragHandler
 */
public class FocusableStackDefaultDragHandler implements FocusableStackDPadHandler {
    /**
     * The mode the handler is in. The handler can be only in one mode at once.
     */
    private int mode;
    /**
     * Starting point of the drag
     */
    private DPadFocusableStack dragSource;
    /**
     * Stack the drag currently points at.
     */
    private DPadFocusableStack dragTarget;
    /**
     * The cards being dragged
     */
    private int[] draggedCards;
    /**
     * the game
     */
    private final BaseGame game;
    // modes
    /**
     * Default mode, handler waits for a "picking up" of a stack, i.e. a setFocus.
     */

    private static final int MODE_IDLE = 0;
    /**
     * Highlighter mode, marking allowed stuff
     */
    private static final int MODE_SELECT = 1;
    /**
     * Drag mode, cards are carried to a target stack
     */
    public static final int MODE_DRAG = 2;
    /**
     * In drag mode, stacks that don't accept the dragged cards can't take the focus
     */
    private boolean invalidTargetBlocks;

    // flags
    /**
     * In idle and select mode, empty stacks can't take the focus
     */
    private boolean emptyStackBlocks;

    /**
     * Both blocking flags start on, and reset() puts the handler in idle mode.
     */
    public FocusableStackDefaultDragHandler(BaseGame theGame) {
        game = theGame;
        // initialize default settings:
        emptyStackBlocks = true;
        invalidTargetBlocks = true;
        reset();
    }

    private void cancelDrag(final int[] cards, DPadFocusableStack theSource, Point endingPoint) {
        final CancelCardsDrag cancelMove =
                game.getCardsMoveFactory().createCancelDrag(cards, theSource.getStack(), endingPoint);
        ActionManager.getInstance().execute(cancelMove);
    }

    /**
     * Integer division: a card height of 96 gives 12. Dragged cards are drawn this far below their
     * landing spots.
     */
    private static int getDragOffset() {
        return CardHelper.renderer.getCardHeight() / 8;
    }

    /**
     * Draws the dragged cards where they would land on the current target, starting at the slot
     * after its top card. Returns Rectangle.EMPTY in all cases; in drag mode dragTarget is set
     * whenever a drag begins.
     */
    public final Rectangle drawDraggedCards(final Object canvas) {
        if (mode != MODE_DRAG || draggedCards == null || draggedCards.length == 0) return Rectangle.EMPTY;

        final int offset = getDragOffset();
        BaseStack stack = dragTarget.getStack();

        for (int iCard = 0; iCard < draggedCards.length; iCard++) {
            final Point posit = stack.getCardPosition(stack.getCardCount() + iCard);
            CardHelper.renderer.drawCard(
                    draggedCards[iCard], canvas, posit.x, posit.y + offset);
            CardHelper.renderer.drawCard(8449, canvas, posit.x, posit.y + offset);
        }
        return Rectangle.EMPTY;
    }

    // -------------- focus control

    @Override
    public final boolean moveLeft() {
        return false;
    }

    /**
     * The first stack to show the focus switches the handler from idle to select.
     */
    @Override
    public final void showFocus(final DPadFocusableStack focusable) {
        // kickstarts the select mode
        if (mode == MODE_IDLE) {
            mode = MODE_SELECT;
        }
        switch (mode) {
            case MODE_SELECT: {
                // sets up index
                final BaseStack stack = focusable.getStack();
                if (!stack.isEmpty()) {
                    // Scanning from the top down keeps overwriting index, so it ends at the lowest
                    // open draggable card, e.g. 2 when cards 2 to 4 of 5 qualify. With none, only
                    // the top card is selected. An empty stack keeps index -1.
                    int index = stack.getCardCount() - 1;
                    // scan for the lowest draggable index
                    for (int i = stack.getCardCount() - 1; i >= 0; i--) {
                        if (stack.getSlot(i).isActive() && stack.canDragFrom(i)) {
                            index = i;
                        }
                    }
                    focusable.setIndex(index);
                }
            }
            break;
            // In drag mode, moving the focus moves the drop target.
            case MODE_DRAG: {
                // the focused stack becomes the drag target
                dragTarget = focusable;
            }
            break;
        }
    }

    @Override
    public final void hideFocus(final DPadFocusableStack focusable) {
        // clear index
        focusable.setIndex(-1);
    }

    /**
     * Down shrinks the selection by one card and up grows it, each only onto an open draggable
     * card. At either end, or outside select mode, false lets the focus move to a neighbour.
     */
    @Override
    public final boolean moveDown(final DPadFocusableStack focusable) {
        boolean result = false;
        if (mode == MODE_SELECT) {
            int index = focusable.getIndex() + 1;
            if (index < focusable.getStack().getCardCount()) {
                if (focusable.getStack().getSlot(index).isActive()) {
                    if (focusable.getStack().canDragFrom(index)) {
                        focusable.setIndex(index);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final boolean moveUp(final DPadFocusableStack focusable) {
        boolean result = false;
        if (mode == MODE_SELECT) {
            int index = focusable.getIndex() - 1;
            if (index >= 0) {
                if (focusable.getStack().getSlot(index).isActive()) {
                    if (focusable.getStack().canDragFrom(index)) {
                        focusable.setIndex(index);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Idle and select share one rule. In drag mode the source stays reachable, so the cards can be
     * dropped back, which cancels the drag.
     */
    @Override
    public final boolean isFocusable(final DPadFocusableStack focusable) {
        boolean result = true;

        switch (mode) {
            case MODE_IDLE: {
                if (!emptyStackBlocks || !focusable.getStack().isEmpty()) {
                    if (focusable.getStack().getTopCard() == 0) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
            break;
            case MODE_SELECT: {
                if (!emptyStackBlocks || !focusable.getStack().isEmpty()) {
                    if (focusable.getStack().getTopCard() == 0) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
            break;
            case MODE_DRAG: {
                // rules:
                // - can go back to the initial stack
                // - can go to any stack that accepts the dragged cards
                if (invalidTargetBlocks && focusable.getStack() != dragSource.getStack()
                        && !focusable.getStack().acceptCards(draggedCards))
                    result = false;
            }
            break;
            default:
                // mode is only ever 0, 1 or 2.
                throw new IllegalStateException(
                        "FocusableStackDefaultDragHandler::isFocusable encountered an invalid state: " + mode);
        }
        return result;
    }

    @Override
    public final boolean performAction(final DPadController controller, final DPadFocusableStack target) {
        switch (mode) {
            case MODE_IDLE:
                // nothing happens
                break;
            case MODE_SELECT: {
                // mode becomes drag, draggedthings are pulled out and "stuck to pointer"
                dragSource = target;
                dragTarget = target;

                // The cards leave the source stack here; they return only through the move or a
                // cancel.
                draggedCards = dragSource.getStack().removeCardsFrom(dragSource.getIndex());
                mode = MODE_DRAG;
            }
            break;
            case MODE_DRAG: {
                boolean modeHasChanged = false;
                // calculate ending mouse position
                BaseStack iStack = target.getStack();
                // This is the same point drawDraggedCards used for the first card, so the move or
                // cancel starts where the cards appear.
                final Point endingPoint = iStack.getCardPosition(iStack.getCardCount());
                endingPoint.y += getDragOffset();

                // perform operation or silently cancel
                final int[] draggedThings = draggedCards;
                // get stacks:
                final DPadFocusableStack source = dragSource;

                final BaseStack src = source.getStack();
                final BaseStack dst = target.getStack();
                // dropping on the source stack cancels the drag
                if (src != dst) {
                    // if accepts the cards
                    if (dst.acceptCards(draggedThings)) {
                        game.saveState();
                        modeHasChanged = true;
                        ActionManager.getInstance().beginSerial();
                        final BaseCardsMove move =
                                game.getCardsMoveFactory().createDragMove(draggedThings, src, dst,
                                        endingPoint);
                        ActionManager.getInstance().execute(move);
                    }
                    // cancel
                    if (!modeHasChanged) {
                        cancelDrag(draggedThings, dragSource, endingPoint);
                    }
                } else {
                    // cancel
                    cancelDrag(draggedThings, dragSource, endingPoint);
                }
                // clean out junk stored values
                dragTarget = null;
                dragSource = null;
                draggedCards = null;
                // Returns to select, not idle. clearFocus hides the target and leaves it as the
                // controller's remembered focus, so the next key press refocuses it and selects
                // cards again.
                mode = MODE_SELECT;
                controller.clearFocus();
            }
            break;
        }
        // The trigger always counts as handled, even in idle mode.
        return true;
    }

    @Override
    public final boolean moveRight() {
        return false;
    }

    // -------------- public support

    public final DPadFocusableStack getDragSource() {
        return dragSource;
    }

    /**
     * Returns null outside drag mode.
     */
    public final int[] getDraggedCards() {
        return draggedCards;
    }

    // -------------- mode handler

    public final int getMode() {
        return mode;
    }

    /**
     * An unfinished drag is cancelled first, so the lifted cards go back to the source starting
     * from where they are drawn.
     */
    public final void reset() {
        // clean up any ongoing process
        if (mode == MODE_DRAG) {
            // dragged stack has a "lifted" feeling, so move it if pointer not at final position already.
            BaseStack stack = dragTarget.getStack();
            final Point point = stack.getCardPosition(stack.getCardCount());
            point.y += getDragOffset();
            cancelDrag(draggedCards, dragSource, point);
        }
        // reset flags
        mode = MODE_IDLE;
        dragSource = null;
        dragTarget = null;
        draggedCards = null;
    }
}
