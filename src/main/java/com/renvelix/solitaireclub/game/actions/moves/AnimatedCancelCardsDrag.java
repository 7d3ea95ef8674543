/*
 * Animates the cards of a cancelled drag as they glide back to their source stack, before the base
 * class returns them to it. The drawer is built only when redo starts. It runs from the drop point
 * passed in to the slot after the source's current top card, and drawing, visibility, dirtiness
 * and redo progress all go through it.
 */
package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * A card move that has animated redo part.
 */
public class AnimatedCancelCardsDrag extends CancelCardsDrag {
    private CardsMoveDrawer drawer;
    private final int spacing;
    private final int speed;
    private final Point startPoint;
    private final Point endPoint;

    public AnimatedCancelCardsDrag(BaseGame game, int cards[], BaseStack source, Point startPoint,
                                   int speed, int spacing) {
        super(game, cards, source);
        this.startPoint = startPoint;
        this.speed = speed;
        this.spacing = spacing;

        // This is taken at construction, while the dragged cards are still off the source, so
        // index getCardCount() is the slot where the first returned card will land.
        endPoint = getSource().getCardPosition(getSource().getCardCount());
    }

    @Override
    public final Rectangle draw(Object c) {
        return (drawer != null) ? drawer.render(c) : Rectangle.EMPTY;
    }

    @Override
    protected final boolean advanceRedo(long elapsedTime) {
        return drawer.tick();
    }

    @Override
    public final boolean isVisible() {
        return (drawer != null) && drawer.isVisible();
    }

    @Override
    public final boolean isDirty() {
        final boolean dirty = (drawer != null) && drawer.isVisible() && drawer.isDirty();
        return dirty ? true : super.isDirty();
    }

    @Override
    protected final void onRedoStart() {
        super.onRedoStart();
        drawer = new CardsMoveDrawer(getCards(), startPoint, endPoint, speed, spacing);
        drawer.start();
    }
}
