package com.renvelix.solitaireclub.game.actions;

/**
 * ActionManager.endBuilder drops a composite whose isEmpty reports true instead of recording it.
 */
public abstract class CompositeAction extends BaseAction {
    public CompositeAction() {
    }

    @SuppressWarnings("SameParameterValue")
    public CompositeAction(boolean reversible) {
        super(reversible);
    }

    /**
     * @return true if this action contains no nested actions
     */
    public abstract boolean isEmpty();
}
