package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;

import net.garvavex.monoHelper.Point;

/**
 * Gives a common methods for creating moves.
 */
public class CardsMoveFactory
{
    private final BaseGame game;

    /**
     * Creates factory for move classes.
     */
    public CardsMoveFactory(BaseGame game)
    {
        this.game = game;
    }

    public final BaseGame getGame()
    {
        return game;
    }

    /**
     * Creates move for a single card.
     *
     * @param card card id
     * @param from stack from which it was taken
     * @param to   stack to which it was placed
     * @return new action object
     */
    public final BaseCardsMove createMove(int card, BaseStack from, BaseStack to)
    {
        return createMove(new int[] { card }, from, to);
    }

    /**
     * Creates move object of group of cards.
     *
     * @param cards array of card ids
     * @param from  stack from which cards were taken
     * @param to    stack to which cards were placed
     * @return new action object
     */
    public BaseCardsMove createMove(int[] cards, BaseStack from, BaseStack to)
    {
        // Plain moves are applied, so their redo takes the cards off the source itself.
        return new CardsMove(game, cards, from, to, true);
    }

    /**
     * Creates move object of group of cards. Creates a move that has cards has
     * started moving at given point on specified stack.
     *
     * @param cards array of card ids
     * @param from  stack from which cards were taken
     * @param to    stack to which cards were placed
     * @param start start position of moved cards
     * @return new action object
     */
    public BaseCardsMove createDragMove(int[] cards, BaseStack from, BaseStack to, Point start)
    {
        // The drag already took the cards off the source, so the move is created unapplied. This
        // base version ignores start.
        return new CardsMove(game, cards, from, to, false);
    }

    /**
     * Creates move object for canceling drag move.
     *
     * @param cards array of card ids
     * @param from  stack from which cards were taken
     * @param start initial position of cards
     * @return new action object
     */
    public CancelCardsDrag createCancelDrag(int[] cards, BaseStack from, Point start)
    {
        // This base version ignores start and returns the cards without animation.
        return new CancelCardsDrag(game, cards, from);
    }
}
