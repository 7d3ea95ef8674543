package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;

/**
 * Action that represents move of cards that have not been animating during its
 * redo/undo routine. If you have animated moves then use or derive
 * {@link AnimatedCardsMove}.
 */
public class CardsMove extends BaseCardsMove {
    private final int[] cards;
    private final BaseStack source;
    private final BaseStack target;
    private boolean flipped;
    /**
     * False while the cards are already off the source, as after a drag. It becomes true at the
     * end of the first redo or undo.
     */
    private boolean applied;

    public CardsMove(BaseGame game, int cards[], BaseStack source, BaseStack target,
                     boolean applied) {
        super(game);
        this.cards = cards;
        this.source = source;
        this.target = target;
        this.applied = applied;
    }

    @Override
    protected boolean advanceRedo(long elapsedTime) {
        return true;
    }

    @Override
    protected boolean advanceUndo(long elapsedTime) {
        return true;
    }

    @Override
    protected void onRedoStart() {
        super.onRedoStart();
        // A drag has already removed the cards from the source, so they are removed here only when
        // applied.
        if (applied) {
            source.removeCards(cards);
        }
    }

    @Override
    protected void onUndoStart() {
        super.onUndoStart();
        if (applied) {
            target.removeCards(cards);
        }
    }

    @Override
    protected void onRedoEnd() {
        // The source is clamped before the target receives the cards. Its result is what
        // isFlipped reports.
        flipped = source.clampCursor();
        target.pushCards(cards);
        applied = true;
        // super runs last, so the game is notified after both stacks are updated.
        super.onRedoEnd();
    }

    @Override
    protected void onUndoEnd() {
        target.clampCursor();
        source.pushCards(cards);
        applied = true;
        // super runs last, so the saved source cursor is restored after the cards are back on the
        // source.
        super.onUndoEnd();
    }

    @Override
    public final int[] getCards() {
        return cards;
    }

    @Override
    public final BaseStack getSource() {
        return source;
    }

    @Override
    public final BaseStack getTarget() {
        return target;
    }

    @Override
    public final boolean isFlipped() {
        return flipped;
    }

    protected final boolean isApplied() {
        return applied;
    }
}
