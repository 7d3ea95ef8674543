/*
 * Supplies DPadController with focus targets: a starting item, a neighbour in each of four
 * directions, and the item nearest to a given one; the controller treats null as no target.
 */
package com.renvelix.solitaireclub.game.dpad;

/**
 * DPadNavigator interface
 */
public interface DPadNavigator {
    DPadFocusable getFirstFocusable();

    DPadFocusable getLeft(
            DPadFocusable
                    previous);

    DPadFocusable getUp(DPadFocusable previous);

    DPadFocusable getRight(DPadFocusable previous);

    DPadFocusable getDown(DPadFocusable previous);

    DPadFocusable getNearest(DPadFocusable dPadFocusable);
}
