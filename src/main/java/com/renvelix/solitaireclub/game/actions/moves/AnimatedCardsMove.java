/*
 * Moves cards between two stacks with an animated redo and undo, drawing a moving copy of the
 * cards through a CardsMoveDrawer while neither stack holds them. A plain move starts with the
 * cards still on the source. A drag move starts with them already lifted and draws them in place
 * at the drop point until redo begins. Each start hook lets the base class remove the cards before
 * reading stack positions, and each end hook drops the drawer before the base class pushes the
 * cards.
 */
package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * A card move that has animated redo/undo part.
 */
public class AnimatedCardsMove extends CardsMove {
    private CardsMoveDrawer drawer;
    private int spacing;
    private int speed;
    private Point startPoint;

    public AnimatedCardsMove(BaseGame game, int cards[], BaseStack source,
                             BaseStack target, int speed, int spacing) {
        this(game, cards, source, target, speed, spacing, true);
    }

    private AnimatedCardsMove(BaseGame game, int cards[], BaseStack source,
                              BaseStack target, int speed, int spacing, boolean applied) {
        super(game, cards, source, target, applied);
        this.speed = speed;
        this.spacing = spacing;
    }

    /**
     * Constructor that creates a move whose cards have already started moving
     * at the given point.
     *
     * @param game
     * @param cards
     * @param source
     * @param target
     * @param startPoint
     * @param speed
     * @param spacing
     */
    public AnimatedCardsMove(BaseGame game, int cards[], BaseStack source,
                             BaseStack target, Point startPoint, int speed, int spacing) {
        this(game, cards, source, target, speed, spacing, false);
        // Only this constructor sets startPoint; plain moves take it from the source in
        // onRedoStart.
        this.startPoint = startPoint;
    }

    @Override
    public final Rectangle draw(Object c) {
        if (drawer != null) {
            return drawer.render(c);
        } else {
            // A drag move that is not yet applied is drawn at its drop point, each card below the
            // last. For example, start (100, 200) and spacing 20 put three cards at y 200, 220 and
            // 240.
            if (((getState() == STATE_REDO_PROGRESS) || (getState() == STATE_REDO_AWAITING))
                    && !isApplied()) {
                int x = startPoint.x;
                int y = startPoint.y;
                for (int i = 0; i < getCards().length; i++) {
                    CardHelper.renderer.drawCard(getCards()[i], c, x, y);
                    y += spacing;
                }
            }
            return Rectangle.EMPTY;
        }
    }

    @Override
    protected final boolean advanceRedo(long elapsedTime) {
        return drawer.tick();
    }

    @Override
    protected final boolean advanceUndo(long elapsedTime) {
        return drawer.tick();
    }

    @Override
    public final boolean isVisible() {
        return ((drawer != null) && drawer.isVisible())
                || (((getState() == STATE_INITIAL) || (getState() == STATE_REDO_AWAITING)
                || (getState() == STATE_REDO_PROGRESS)) && !isApplied());
    }

    @Override
    public final boolean isDirty() {
        final boolean dirty = (drawer != null) && drawer.isVisible() && drawer.isDirty();
        return dirty || (((getState() == STATE_INITIAL) || (getState() == STATE_REDO_AWAITING)
                || (getState() == STATE_REDO_PROGRESS)) && !isApplied()) ? true : super.isDirty();
    }

    @Override
    protected final void onRedoStart() {
        super.onRedoStart();
        if (isApplied()) {
            // This runs after super.onRedoStart has removed the cards. With 5 cards on the source
            // and 2 moved, the count is 3, which is the slot the first moved card left.
            startPoint = getSource().getCardPosition(getSource().getCardCount());
        }
        final Point endPoint = getTarget().getCardPosition(getTarget().getCardCount());
        drawer = new CardsMoveDrawer(getCards(), startPoint, endPoint, speed, spacing);
        drawer.start();
    }

    @Override
    protected final void onUndoStart() {
        super.onUndoStart();
        final Point endPoint = getSource().getCardPosition(getSource().getCardCount());
        // The base undo start has already taken the cards off the target, so its count points at
        // where they sat. They fly back to the slot past the source's top card.
        startPoint = getTarget().getCardPosition(getTarget().getCardCount());
        drawer = new CardsMoveDrawer(getCards(), startPoint, endPoint, speed, spacing);
        drawer.start();
    }

    @Override
    protected final void onRedoEnd() {
        drawer.finish();
        // The drawer is dropped before the base class pushes the cards, so the moving copy stops
        // drawing as the stack takes them.
        drawer = null;
        super.onRedoEnd();
    }

    @Override
    protected final void onUndoEnd() {
        drawer.finish();
        drawer = null;
        super.onUndoEnd();
    }
}
