/*
 * Integer 2D displacement with a lazily cached length, used by DPadBoundsBasedNavigator to test
 * direction and weight distance. cosAngle divides the dot product by both lengths, so with ZERO on
 * either side the quotient is 0/0.0 and yields NaN. The direction constants are unit vectors along
 * the axes, UP pointing toward smaller y.
 */
package com.renvelix.solitaireclub.game.dpad;

import net.garvavex.monoHelper.Point;

/**
 * Vector class - Helper class to provide arbitrary vector operations:
 * directional, magnitude, angle calculations.
 */
public class Vector {

    private static int dotProduct(
            Vector c,
            Vector c2) {
        return (c.dx * c2.dx) + (c.dy * c2.dy);
    }

    public static Vector between(
            final Point p,
            final Point p2) {
        return new Vector(p2.x - p.x, p2.y - p.y);
    }

    public static final Vector ZERO = new Vector(0, 0);
    public static final Vector LEFT = new Vector(-1, 0);
    public static final Vector RIGHT = new Vector(1, 0);
    public static final Vector UP = new Vector(0, -1);
    public static final Vector DOWN = new Vector(0, 1);
    /**
     * DiffX, DiffY components of vector
     */
    private final int dx;
    private final int dy;
    /**
     * The flag is needed because 0 is a valid length and cannot mark a missing cache.
     */
    private double length; // cached
    private boolean lengthCached;

    private Vector(int tx, int ty) {
        dx = tx;
        dy = ty;
    }

    public final double getLength() {
        if (!lengthCached) {
            // Squares are summed in int before the square root, e.g. (3, 4) gives 25 and then 5.0;
            // components beyond about 46340 overflow that sum.
            length = Math.sqrt((dx * dx) + (dy * dy));
            lengthCached = true;
        }

        return length;
    }

    public final double cosAngle(final Vector c) {
        return dotProduct(this, c) / (getLength() * c.getLength());
    }

    public final double sinAngle(final Vector c) {
        // Going through acos keeps the result between 0 and 1: perpendicular vectors give cos 0,
        // angle pi/2, sine 1, so the navigator's weight 1 + sine runs from 1 to 2.
        return Math.sin(Math.acos(dotProduct(this, c) / (getLength() * c.getLength())));
    }

    public final double dot(final Vector vector) {
        return (dx * vector.dx) + (dy * vector.dy);
    }

    @Override
    public String toString() {
        return "{" + dx + ":" + dy + "}";
    }
}
