package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.CardHelper;
import com.renvelix.solitaireclub.game.actions.BaseAction;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * Draws cards and moves them from one stack to another.
 */
public final class CardsMoveDrawer extends BaseAction {
    private final long nanosPerSecond = (long) 1E9;
    private final int[] cards;
    private final Point start;
    private final Point end;
    private final int speed;
    private final int spacing;
    private final boolean shadow;
    private final double dirX;
    private final double dirY;
    private double x;
    private double y;

    /**
     * Constructor that creates class instance.
     *
     * @param cards   array of cards ids to be drawn
     * @param start   start position of cards
     * @param end     end position of cards
     * @param speed   moving speed in pixels per second
     * @param spacing spacing between cards
     */
    public CardsMoveDrawer(int[] cards, Point start, Point end, int speed, int spacing) {
        super(false);
        this.cards = cards;
        this.start = start;
        this.end = end;
        this.speed = speed;
        this.spacing = spacing;
        this.shadow = false;

        // Precalculate direction vector.
        final double l = Math.sqrt(((this.end.x - this.start.x) * (this.end.x - this.start.x))
                + ((this.end.y - this.start.y) * (this.end.y - this.start.y)));
        dirX = (this.end.x - this.start.x) / l;
        dirY = (this.end.y - this.start.y) / l;
    }

    /**
     * Moves speed * dt pixels along the direction, backwards when dirUp. Returns true once the
     * step covers the remaining distance to end, or to start when dirUp, clamping the step to it.
     * At speed 1000 and dt 16,000,000 ns the step is 16 pixels.
     */
    private boolean stepBy(long dt, boolean dirUp) {
        // Squared remaining distance to the point the step heads for.
        final Point to = dirUp ? start : end;
        final double l = ((to.x - x) * (to.x - x)) + ((to.y - y) * (to.y - y));
        boolean result = false;
        double dl = speed * (dt / (double) nanosPerSecond);
        if ((dl * dl) >= l) {
            dl = Math.sqrt(l);
            result = true;
        }

        if (dl > 0) {
            if (!dirUp) {
                x += dirX * dl;
                y += dirY * dl;
            } else {
                x -= dirX * dl;
                y -= dirY * dl;
            }
        }
        // Steps under one pixel do not mark the drawer dirty.
        if (dl >= 1) {
            markDirty();
        }
        return result;
    }

    @Override
    public final Rectangle draw(Object c) {
        // The position is rounded to whole pixels. Each following card is drawn spacing pixels
        // lower.
        int xo = (int) Math.round(x);
        int yo = (int) Math.round(y);
        for (int i = 0; i < cards.length; i++) {
            CardHelper.renderer.drawCard(cards[i], c, xo, yo);
            if (shadow) {
                CardHelper.renderer.drawCard(8449, c, xo, yo);
            }
            yo += spacing;
        }
        return Rectangle.EMPTY;
    }

    @Override
    protected final boolean advanceRedo(long elapsedTime) {
        return stepBy(elapsedTime, false);
    }

    @Override
    protected final boolean advanceUndo(long elapsedTime) {
        return stepBy(elapsedTime, true);
    }

    @Override
    public final boolean isVisible() {
        final int state = getState();
        return (state == STATE_REDO_PROGRESS) || (state == STATE_UNDO_PROGRESS);
    }

    @Override
    protected final void onRedoStart() {
        // Redo starts at start, and undo starts at end.
        x = start.x;
        y = start.y;
    }

    @Override
    protected final void onUndoStart() {
        x = end.x;
        y = end.y;
    }

    @Override
    protected final void onRedoEnd() {
    }

    @Override
    protected final void onUndoEnd() {
    }
}
