package com.renvelix.solitaireclub.game.dpad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * a generic implementation for a DPad navigator that uses geometric
 * rules to calculate the appropriate neighbors for a DPadFocusable.
 * <p/>
 * The rules are as follows:
 * <p/>
 * The testedDPadFocusable is a candidate to neighbour "thisDPadFocusable", iff the vector
 * between the centers of both points into the requested direction (positive scalar product)
 * and the angle between that vector and the direction is at most 80 degrees.
 * <p/>
 * Of all candidates the one with the smallest distance, weighted by (1 + sin(angle)), is chosen.
 */
public class DPadBoundsBasedNavigator implements DPadNavigator {
    /**
     * Insertion order decides getFirstFocusable and breaks distance ties, so the earlier-added
     * focusable wins.
     */
    private final List focusables = new ArrayList();

    /**
     * Returns null when no other focusable lies within 80 degrees of the direction. Centers use
     * integer division, so a width of 5 puts the center at left + 2.
     */
    private DPadFocusable findNearest(DPadFocusable thisDPadFocusable, Vector direction) {
        DPadFocusable thisDPadFocusableNeighbour = null;
        Rectangle thisBounds = thisDPadFocusable.getBounds();
        // calc center of thisBounds
        Point thisPosition =
                new Point(
                        thisBounds.left + (thisBounds.width / 2),
                        thisBounds.top + (thisBounds.height / 2));
        double thisNeighbourDistance = Double.MAX_VALUE;

        for (Iterator iterator = this.focusables.iterator(); iterator.hasNext(); ) {
            DPadFocusable testedDPadFocusable = (DPadFocusable) iterator.next();
            if (testedDPadFocusable == thisDPadFocusable) {
                continue;
            }

            if (!testedDPadFocusable.isFocusable()) {
                continue;
            }

            Rectangle testedBounds = testedDPadFocusable.getBounds();
            Point testedPosition =
                    new Point(
                            testedBounds.left + (testedBounds.width / 2),
                            testedBounds.top + (testedBounds.height / 2));

            // Two focusables with the same center give a zero vector, which fails the dot check
            // below; this keeps cosAngle from dividing by zero.
            Vector testedVector = Vector.between(thisPosition, testedPosition);
            // check in proper direction
            if (direction.dot(testedVector) <= 0) {
                continue;
            }

            // check angle widths (at most 80 degrees)
            if (Math.acos(direction.cosAngle(testedVector)) > 1.3962634015954636) {
                // 1.3962634015954636 is 80 * pi / 180, i.e. 80 degrees in radians.
                continue;
            }

            // sin is 0 straight ahead and about 0.98 at 80 degrees, so the weight runs from 1 to
            // about 1.98. Example: 100 px straight right scores 100, while 80 px at 45 degrees
            // scores 80 * 1.71 = 136.6, so the straight one wins.
            double proximityMultiplier = testedVector.sinAngle(direction) + 1;
            // choose closest neighbours - weighted by proximityMultiplier
            double distance = testedVector.getLength() * proximityMultiplier;

            // Strict < keeps the first of equally scored candidates.
            if (thisDPadFocusableNeighbour == null || distance < thisNeighbourDistance) {
                thisNeighbourDistance = distance;
                thisDPadFocusableNeighbour = testedDPadFocusable;
            }
        }
        return thisDPadFocusableNeighbour;
    }

    /**
     * Returns the first focusable in insertion order, or null when none can take the focus.
     */
    @Override
    public final DPadFocusable getFirstFocusable() {
        DPadFocusable result = null;
        for (Iterator iterator = this.focusables.iterator(); iterator.hasNext(); ) {
            DPadFocusable dPadFocusable = (DPadFocusable) iterator.next();
            if (dPadFocusable.isFocusable()) {
                result = dPadFocusable;
                break;
            }
        }
        return result;
    }

    /**
     * There is no duplicate check; a focusable added twice is simply tested twice.
     */
    public final void add(DPadFocusable dPadFocusable) {
        this.focusables.add(dPadFocusable);
    }

    @Override
    public final DPadFocusable getLeft(DPadFocusable previous) {
        return findNearest(previous, Vector.LEFT);
    }

    @Override
    public final DPadFocusable getUp(DPadFocusable previous) {
        return findNearest(previous, Vector.UP);
    }

    @Override
    public final DPadFocusable getRight(DPadFocusable previous) {
        return findNearest(previous, Vector.RIGHT);
    }

    @Override
    public final DPadFocusable getDown(DPadFocusable previous) {
        return findNearest(previous, Vector.DOWN);
    }

    /**
     * Picks the nearest center in any direction; the controller uses it when a requested focus
     * can't take the focus. Returns null when nothing else is focusable.
     */
    @Override
    public final DPadFocusable getNearest(DPadFocusable dPadFocusable) {
        DPadFocusable result = null;
        double distance = Double.MAX_VALUE;

        Rectangle currentBounds = dPadFocusable.getBounds();
        // calc center of currentBounds
        Point currentPosition =
                new Point(
                        currentBounds.left + (currentBounds.width / 2),
                        currentBounds.top + (currentBounds.height / 2));

        for (Iterator iterator = this.focusables.iterator(); iterator.hasNext(); ) {
            DPadFocusable testedDPadFocusable = (DPadFocusable) iterator.next();
            if (testedDPadFocusable == dPadFocusable) {
                continue;
            }

            if (!testedDPadFocusable.isFocusable()) {
                continue;
            }

            Rectangle testedBounds = testedDPadFocusable.getBounds();
            Point testedPosition =
                    new Point(
                            testedBounds.left + (testedBounds.width / 2),
                            testedBounds.top + (testedBounds.height / 2));

            Vector thisVector = Vector.between(currentPosition, testedPosition);

            // choose nearest
            double d = thisVector.getLength();

            if (result == null || d < distance) {
                distance = d;
                result = testedDPadFocusable;
            }
        }
        return result;
    }
}
