/*
 * Undoable action that records and reapplies DPad focus around undo and redo, with advance methods
 * that return true at once. Redo start saves the current focus in initialFocus, which undo end
 * restores; undo start saves savedFocus, which redo end restores. Each step checks for a DPad and
 * a non-null controller first.
 */
package com.renvelix.solitaireclub.game.dpad;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.actions.BaseAction;

/**
 * Action that restores the DPad focus when undoing or redoing.
 */
public final class DPadSetFocusAction extends BaseAction {
    private DPadFocusable initialFocus;
    private DPadFocusable savedFocus;
    private BaseGame game;

    public DPadSetFocusAction(BaseGame game) {
        this.game = game;
    }

    @Override
    protected final boolean advanceRedo(long lastTime) {
        return true;
    }

    @Override
    protected final boolean advanceUndo(long lastTime) {
        return true;
    }

    @Override
    protected final void onRedoStart() {
        if (game.hasDpad()) {
            DPadController controller = game.getDpadController();
            if (controller != null) {
                initialFocus = game.getDpad().getFocus();
            }
        }
    }

    @Override
    protected final void onUndoStart() {
        if (game.hasDpad()) {
            DPadController controller = game.getDpadController();
            if (controller != null) {
                savedFocus = controller.getFocus();
            }
        }
    }

    @Override
    protected final void onRedoEnd() {
        if (game.hasDpad()) {
            final DPadController controller = game.getDpadController();
            if (controller != null) {
                // Force true makes the controller hide and reshow the item even when it already
                // has focus; a null saved value clears the focus.
                controller.setFocus(savedFocus, true);
            }
        }
    }

    @Override
    protected final void onUndoEnd() {
        if (game.hasDpad()) {
            final DPadController controller = game.getDpadController();
            if (controller != null) {
                controller.setFocus(initialFocus, true);
            }
        }
    }
}
