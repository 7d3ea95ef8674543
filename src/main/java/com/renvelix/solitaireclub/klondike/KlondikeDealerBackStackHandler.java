/*
 * Lets the d-pad operate the stock. Pressing the action key saves state, then taps the stock and
 * calls Klondike to deal or recycle according to the result, keeping focus on the stock. The stock
 * can be focused only while it has cards or redeals left and no d-pad drag is in progress.
 */
package com.renvelix.solitaireclub.klondike;

import com.renvelix.solitaireclub.game.dpad.DPadController;
import com.renvelix.solitaireclub.game.dpad.DPadFocusableStack;
import com.renvelix.solitaireclub.game.dpad.FocusableStackDefaultDragHandler;
import com.renvelix.solitaireclub.game.dpad.FocusableStackDefaultHandler;

import java.util.ArrayList;

import net.garvavex.monoHelper.Point;

public final class KlondikeDealerBackStackHandler extends
        FocusableStackDefaultHandler {
    private final Klondike game;

    public KlondikeDealerBackStackHandler(Klondike game) {
        this.game = game;
    }

    @Override
    public final boolean performAction(DPadController controller,
            DPadFocusableStack stack) {
        boolean eat = false;
        // State is saved before the stock deals or recycles, as on a touch, so undo takes back
        // just this.
        game.saveState();
        // The coordinates and lists are placeholders, since a tap on the stock ignores them; 2
        // means cards were dealt and 3 means the waste was recycled.
        switch (((DealerBackStack) stack.getStack()).pickCards(0, 0, true,
                new Point(0, 0), new ArrayList())) {
        case 2:
            game.dealCards();
            eat = true;
            break;
        case 3:
            game.recycleWaste();
            eat = true;
            break;
        }
        // On 0, nothing changed, so the key is not consumed and focus stays put.
        if (eat) {
            controller.setFocus(stack, true);
        }
        return eat;
    }

    @Override
    public final boolean isFocusable(DPadFocusableStack stack) {
        FocusableStackDefaultDragHandler dragHandler = game.getDragHandler();
        // While the drag handler is dragging cards the stock cannot take focus.
        if (dragHandler != null && dragHandler.getMode() == FocusableStackDefaultDragHandler.MODE_DRAG) {
            return false;
        }
        DealerBackStack backStack = (DealerBackStack) stack.getStack();
        // An empty stock with no redeals left cannot take focus.
        return !backStack.isEmpty() || backStack.hasRedeals();
    }

}
