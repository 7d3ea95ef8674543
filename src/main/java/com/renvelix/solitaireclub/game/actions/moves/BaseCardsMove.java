package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;
import com.renvelix.solitaireclub.game.actions.BaseAction;

/**
 * Base class for cards moves.
 */
public abstract class BaseCardsMove extends BaseAction {
    private final BaseGame game;
    private int savedIndex;

    public BaseCardsMove(BaseGame game) {
        this.game = game;
        // -1 means no cursor has been saved.
        savedIndex = -1;
    }

    /**
     * Saves source stack cursor for the undo phase.
     *
     * @see BaseAction#onRedoStart()
     */
    @Override
    protected void onRedoStart() {
        final BaseStack from = getSource();
        // A null source skips saving, and the later undo then leaves cursors alone.
        if (from != null) {
            savedIndex = from.getCursor();
        }
    }

    @Override
    protected void onUndoStart() {
    }

    /**
     * Signals game that moves is done.
     *
     * @see BaseAction#onRedoEnd()
     */
    @Override
    protected void onRedoEnd() {
        // CardsMove calls this only after it has updated both stacks.
        game.onCardsMoveDone(this);
    }

    /**
     * Signals game that move has been undone.
     *
     * @see BaseAction#onUndoEnd()
     */
    @Override
    protected void onUndoEnd() {
        // This runs after CardsMove has pushed the cards back, because it calls this last. The
        // index is then cleared, so it is restored once per redo.
        if (savedIndex != -1) {
            final BaseStack from = getSource();
            if (from != null) {
                from.setCursor(savedIndex);
            }
            savedIndex = -1;
        }
        game.onCardsMoveUndone(this);
    }

    /**
     * Gets cards that were moved from one stack to another.
     *
     * @return array of cards
     */
    public abstract int[] getCards();

    /**
     * Gets stack that losts the cards after the move.
     *
     * @return stack where the cards were taken from
     */
    public abstract BaseStack getSource();

    /**
     * Gets stack that cards are moved to after the move.
     *
     * @return stack where the cards were put to
     */
    public abstract BaseStack getTarget();

    /**
     * Gets flag indicating whether top card in originating stack is turned after
     * move is done.
     *
     * @return true move turns source stack's top card.
     */
    public abstract boolean isFlipped();

    @Override
    public String toString() {
        // Each card name is followed by ", ", including the last one.
        final StringBuilder s = new StringBuilder();
        s.append("Move cards ");
        final int[] cards = getCards();
        for (final int card : cards) {
            s.append(CardHelper.toCardName(card));
            s.append(", ");
        }
        s.append("from ");
        s.append(getSource());
        s.append(" to ");
        s.append(getTarget());
        return s.toString();
    }
}
