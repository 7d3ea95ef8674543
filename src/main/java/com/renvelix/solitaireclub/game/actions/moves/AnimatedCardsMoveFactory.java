/*
 * Overrides the three non-final creators of the base factory so each yields an animated action,
 * and they all share one speed in pixels per second and one card spacing.
 */
package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;

import net.garvavex.monoHelper.Point;

/**
 * Keeps information about animation for moves.
 */
public final class AnimatedCardsMoveFactory extends CardsMoveFactory {
    private final int spacing;
    private final int speed;

    /**
     * Creates new instance.
     *
     * @param speed   animation speed
     * @param spacing spacing between cards
     */
    public AnimatedCardsMoveFactory(BaseGame game, int speed, int spacing) {
        super(game);
        this.speed = speed;
        this.spacing = spacing;
    }

    @Override
    public final BaseCardsMove createMove(int[] cards, BaseStack from, BaseStack to) {
        // The cards of a plain move are still on the source, so the animation starts from the
        // source's top slot at redo.
        return new AnimatedCardsMove(getGame(), cards, from, to, speed, spacing);
    }

    @Override
    public final BaseCardsMove createDragMove(int[] cards, BaseStack from, BaseStack to,
                                              Point start) {
        // The start point is where the dragged cards were dropped, so the animation continues from
        // there.
        return new AnimatedCardsMove(getGame(), cards, from, to, start, speed, spacing);
    }

    @Override
    public final CancelCardsDrag createCancelDrag(int[] cards, BaseStack from, Point start) {
        return new AnimatedCancelCardsDrag(getGame(), cards, from, start, speed, spacing);
    }
}
