/*
 * Wraps a BaseStack as a DPadFocusable and keeps a selection index into it, highlighting the cards
 * from that index up to the top. Focusability, highlighting, activation and vertical moves go to
 * an optional handler set after construction. Without a handler the stack is focusable, actions
 * report false and presses are not consumed. An index of -1 means nothing is selected.
 */
package com.renvelix.solitaireclub.game.dpad;

import com.renvelix.solitaireclub.game.BaseStack;

import net.garvavex.monoHelper.Rectangle;

/**
 * DPadFocusableStack
 */
public class DPadFocusableStack implements DPadFocusable {
    private FocusableStackDPadHandler handler;
    /**
     * Selection start within the stack, or -1 for none.
     */
    private int index;

    private final BaseStack stack;

    public DPadFocusableStack(BaseStack theStack) {
        stack = theStack;
        // The field is still its default 0 here, so setIndex(-1) takes the unhighlight-all branch
        // and clears every card's highlight.
        setIndex(-1);
    }

    /**
     * Traces: from -1 to 3 highlights 3 up to the last card; from 2 to 4 unhighlights 2 and 3 and
     * leaves the rest lit; from 4 to 2 lights 4, 3 and 2; to -1 clears all cards.
     */
    public final void setIndex(int theIndex) {
        // unhighlight previous cards
        if (index != -1) {
            if (theIndex != -1) {
                // unhighlight everything UPTO index
                for (int i = index; i < theIndex; i++) {
                    stack.getSlot(i).setHighlighted(false);
                }
            } else {
                // unhighlight ALL
                for (int i = 0; i < stack.getCardCount(); i++) {
                    stack.getSlot(i).setHighlighted(false);
                }
            }
        }

        // highlight selected cards
        if (theIndex != -1) {
            if (index != -1) {
                // theIndex and index are valid
                // but we need to check which one is bigger so we
                // highlight everything from the smaller one UPTO the bigger one
                if (theIndex < index) {
                    // already preset stuff + show new stuff
                    for (int i = index; i >= theIndex; i--) {
                        stack.getSlot(i).setHighlighted(true);
                    }
                }
            } else {
                // only theIndex is valid
                // highlight ALL
                for (int i = theIndex; i < stack.getCardCount(); i++) {
                    stack.getSlot(i).setHighlighted(true);
                }
            }
        }

        // update index
        index = theIndex;
    }

    public final void setHandler(FocusableStackDPadHandler theHandler) {
        handler = theHandler;
    }

    @Override
    public final boolean isFocusable() {
        // Unlike the slot wrapper, a stack without a handler counts as focusable.
        return handler != null ? handler.isFocusable(this) : true;
    }

    @Override
    public final boolean performAction(DPadController controller, boolean isRepeat) {
        boolean result = false;
        if (handler != null) {
            // Only a true answer from the handler makes this true; isRepeat is not passed on.
            if (handler.performAction(controller, this)) result = true;
        }
        return result;
    }

    @Override
    public final Rectangle getBounds() {
        return stack.getBounds();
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
        return false;
    }

    @Override
    public final boolean moveUp() {
        boolean result = false;
        if (handler != null) {
            // Up and down return the handler's answer, so a handler that moves the selection can
            // keep the controller from changing focus.
            result = handler.moveUp(this);
        }
        return result;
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
        boolean result = false;
        if (handler != null) {
            result = handler.moveDown(this);
        }
        return result;
    }

    public final FocusableStackDPadHandler getHandler() {
        return handler;
    }

    public final BaseStack getStack() {
        return stack;
    }

    public final int getIndex() {
        return index;
    }
}
