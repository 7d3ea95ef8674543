package com.renvelix.solitaireclub.game.actions.moves;

import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;
import com.renvelix.solitaireclub.game.actions.BaseAction;

import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * Handler for "drag and drop" operation of cards stacks.
 */
public class CardsDragHandler
{
    private final CardsMoveFactory factory;
    private final int spacing;
    private final int threshold;

    private boolean returning;

    private BaseStack source;
    private BaseStack target;
    private int[] cards;
    private BaseAction move;

    private Point current;
    private Point pressed;
    private Point origin;

    public CardsDragHandler(CardsMoveFactory factory, int spacing)
    {
        this.factory = factory;
        this.spacing = spacing;
        this.returning = false;

        final int cardWidth = CardHelper.renderer.getCardWidth();
        // This is a squared distance. The cursor must travel a third of a card width before a drop
        // counts. For a 72-pixel card it is 5184 / 9 = 576, which is 24 pixels.
        threshold = (cardWidth * cardWidth) / 9;
    }

    /**
     * Draws cards under proper position.
     *
     * @param c canvas on which to draw
     * @return currently {@link Rectangle#EMPTY}.
     */
    public final Rectangle draw(Object c)
    {
        // Cards are drawn at the cursor shifted back by origin, each next card spacing pixels
        // lower.
        int y = current.y - origin.y;
        for (int i = 0; i < cards.length; i++) {
            CardHelper.renderer.drawCard(cards[i], c, current.x - origin.x, y);
            y += spacing;
        }
        return Rectangle.EMPTY;
    }

    /**
     * Starts dragging cards with specified origin and press position.
     *
     * @param cards   cards that are being dragged
     * @param source  stack from which cards are being dragged
     * @param cursor  position of press point (drag mouse position)
     * @param origin  position of origin of the cards
     */
    public final void begin(List<Integer> cards, BaseStack source, Point cursor, Point origin)
    {
        // Cards and points are copied, so later changes by the caller do not move the drag. All
        // per-drag state, including target and move, is reset here.
        this.source = source;
        this.cards = new int[cards.size()];
        for (int i = 0; i < this.cards.length; i++) {
            this.cards[i] = cards.get(i).intValue();
        }
        this.current = new Point(cursor.x, cursor.y);
        this.pressed = new Point(cursor.x, cursor.y);
        this.origin = new Point(origin.x, origin.y);
        this.returning = false;
        this.target = null;
        this.move = null;
    }

    /**
     * Moves cards to given point. The point is interpreted as press point.
     *
     * @param x new x coordinate of press point
     * @param y new y coordinate of press point
     * @return true if position of cards has actually changes
     */
    public final boolean moveTo(int x, int y)
    {
        // Returns true if either coordinate differs. The position is updated in both cases.
        final boolean result = (Math.abs(x - current.x) > 0)
                || (Math.abs(y - current.y) > 0);
        current.x = x;
        current.y = y;
        return result;
    }

    /**
     * Drops cards on specified stacks. Method finds close enough stack on which
     * cards can be placed and returns true. If cursur is to close to original
     * press point then cards are returned to originating stack and false is
     * returned. If no stack is near enough false is returned.
     *
     * @param stacks list of stacks to find target stack in
     * @return true if cards are dropped on target stack and can be moved, false
     * otherwise.
     */
    public final boolean drop(BaseStack[] stacks)
    {
        // Squared distances are compared, so no square root is needed.
        if (((current.x - pressed.x) * (current.x - pressed.x))
                + ((current.y - pressed.y) * (current.y - pressed.y)) >= threshold) {

            // Find stack card rectangle.
            final Rectangle rectangle = new Rectangle(
                    current.x - origin.x,
                    current.y - origin.y,
                    CardHelper.renderer.getCardWidth(),
                    CardHelper.renderer.getCardHeight());

            // Search for suitable stack.
            for (final BaseStack stack : stacks) {
                // The first stack in array order that is not the source, overlaps the card and
                // accepts the cards wins.
                if (stack != source) {
                    if (stack.intersects(rectangle)) {
                        if (stack.acceptCards(cards)) {
                            target = stack;
                            break;
                        }
                    }
                }
            }

            // A false result with no target still lets createMove build a cancel drag.
            return (target != null);
        } else {
            // Moves are too close so do not process them.
            source.addCards(cards);
            returning = true;
        }
        return false;
    }

    /**
     * Gets cards that are being dragged.
     *
     * @return array of cards
     */
    public final int[] getCards()
    {
        return cards;
    }

    /**
     * Gets source stack form which cards are dragged or to which cards are
     * returned.
     *
     * @return stack on which cards were initially
     */
    public final BaseStack getSource()
    {
        return source;
    }

    /**
     * Gets whether cards are returned to originating stack.
     */
    public final boolean isReturning()
    {
        return returning;
    }

    /**
     * Gets action that does the dragging routine.
     *
     * @return new action that should be dispatched for game processing.
     */
    public final BaseAction createMove()
    {
        if (returning) {
            return null;
        } else {
            // The action is built once, and later calls return the same instance.
            if (move == null) {
                // The start point is the dragged cards' top-left corner, not the cursor.
                final Point current = new Point(this.current.x - origin.x, this.current.y - origin.y);
                if (target != null) {
                    move = factory.createDragMove(cards, source, target, current);
                } else {
                    move = factory.createCancelDrag(cards, source, current);
                }
            }
            return move;
        }
    }
}
