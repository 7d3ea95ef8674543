package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.actions.BaseAction;

/**
 * Action that does not change internal state of stacks but during redo phase
 * moves cards back to originating stack. Used to show "move back" animation of
 * fail "drag and drop" operations.
 */
public class CancelCardsDrag extends BaseAction {
    private final BaseGame game;
    private final int[] cards;
    private final BaseStack source;

    public CancelCardsDrag(BaseGame game, int cards[], BaseStack source) {
        super(false);
        this.game = game;
        this.cards = cards;
        this.source = source;
    }

    @Override
    protected boolean advanceRedo(long elapsedTime) {
        // Currently just returns true. It can be overridden to implement
        // animations in derived class.
        return true;
    }

    /**
     * This action only runs forward. Every undo hook throws UnsupportedOperationException.
     */
    @Override
    protected final boolean advanceUndo(long elapsedTime) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onRedoStart() {
    }

    @Override
    protected final void onUndoStart() {
        throw new UnsupportedOperationException();
    }

    /**
     * Cards are returned before the game is notified, so the game sees the source already
     * restored.
     */
    @Override
    protected final void onRedoEnd() {
        // Move cards back.
        source.addCards(cards);

        // Report that operations has been canceled.
        game.onCancelDrag(this);
    }

    @Override
    protected final void onUndoEnd() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    protected final int[] getCards() {
        return cards;
    }

    public final BaseStack getSource() {
        return source;
    }
}
