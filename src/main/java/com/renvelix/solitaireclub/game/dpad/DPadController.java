/*
 * Tracks which DPadFocusable holds the DPad focus and turns action ids into focus moves or
 * activations. handleAction maps ids 0 to 4 to trigger, left, right, up and down. A direction
 * first goes to the focused item's move method, then asks the navigator for a neighbour and hands
 * it to setFocus; for up and down this happens only when the item did not consume the press.
 * setFocus hides the old item, shows the new one, and falls back to the navigator's nearest item
 * when the target cannot take focus. While disabled, focus requests are only remembered in
 * requestedFocus, which restoreFocus replays after re-enabling.
 */
package com.renvelix.solitaireclub.game.dpad;

import net.garvavex.monoHelper.Environment;

/**
 * wraps around the currently focused object
 */
public class DPadController {
    /**
     * The item whose showFocus ran last; getFocus and hasFocus report it only while enabled.
     */
    private DPadFocusable currentFocus;
    /**
     * While disabled, this holds the latest target passed to setFocus, or null after clearFocus;
     * while enabled, setFocus overwrites it with the previous focus on every change, so
     * restoreFocus can return to it.
     */
    private DPadFocusable requestedFocus;
    private DPadNavigator navigator;
    private boolean enabled = true;
    /**
     * Time and id of the last primary press, used to spot a quick second press of the same action;
     * -1 in lastKey means no press is pending.
     */
    private long lastKeyTime;
    private int lastKey;

    public DPadController(DPadNavigator theNavigator) {
        navigator = theNavigator;
        // Starting at -1 means the first press of any action id 0 to 4 can never count as a
        // secondary action.
        lastKey = -1;
    }

    /**
     * Prefers the remembered request when it can still take focus, otherwise the navigator's first
     * focusable item, which may be null and then leaves nothing focused.
     */
    private void restoreFocus() {
        if (requestedFocus != null && requestedFocus.isFocusable()) {
            setFocus(requestedFocus, false);
        } else {
            DPadFocusable iFocus = navigator.getFirstFocusable();
            setFocus(iFocus, false);
        }
    }

    /**
     * Same as setFocus without force, so requesting the item that already has focus changes
     * nothing.
     */
    public final void requestFocus(DPadFocusable theFocus) {
        setFocus(theFocus, false);
    }

    /**
     * With force true, an unchanged target is hidden and shown again instead of returning early,
     * which refreshes its highlight.
     */
    public final void setFocus(DPadFocusable theFocus, boolean force) {
        if (!enabled) {
            requestedFocus = theFocus;
        } else {
            if (theFocus == currentFocus) {
                if (!force) return;
            } else {
                requestedFocus = currentFocus;
            }

            // hide
            if (currentFocus != null) {
                currentFocus.hideFocus();
            }

            // An item that cannot take focus is swapped for the navigator's nearest item to it,
            // but only when that differs from the current focus; otherwise the current item,
            // already hidden above, is shown again so the highlight is not lost.
            if (theFocus != null && !theFocus.isFocusable()) {
                DPadFocusable iTarget = null;
                if (navigator != null) {
                    iTarget = navigator.getNearest(theFocus);
                }
                if (iTarget != null && iTarget != currentFocus) {
                    setFocus(iTarget, false);
                } else if (currentFocus != null) {
                    // nothing else takes the focus, so the current focus shows again
                    currentFocus.showFocus();
                }
            } else {
                // set focus to next focus
                currentFocus = theFocus;

                if (currentFocus != null) {
                    // show
                    currentFocus.showFocus();
                }
            }

            // Every enabled call except the early return resets double-press tracking, so a press
            // on the new item never pairs with one made on the old item.
            lastKey = -1;
        }
    }

    /**
     * Order matters: disabling clears focus while still enabled so hideFocus really runs and
     * requestedFocus keeps the old item; enabling sets the flag first so restoreFocus's setFocus
     * takes the enabled branch and brings that item back.
     */
    public final void setEnabled(boolean theEnabled) {
        if (theEnabled != enabled) {

            if (!theEnabled) {
                clearFocus();
                enabled = false;
            } else {
                // reset focus and enabled states
                enabled = true;
                restoreFocus();
            }
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false when the action was not handled: unknown id, no navigator, no neighbour in
     * that direction, or disabled with a focus set. With no focus, any action only establishes
     * focus and returns true.
     */
    public final boolean handleAction(int actionId) {
        boolean result = true;
        if (currentFocus == null) {
            /* if there is no focus and it is enabled, set focus.
            if it should not be set, see the target.
            */
            if (enabled) restoreFocus();
            else setEnabled(true);
        } else {
            if (!enabled) return false;

            long currentTime = Environment.currentTimeMillis();
            boolean secondaryAction = false;
            // the same key pressed again within 300 ms is a secondary action
            if (lastKey == actionId) {
                // Example: action 2 at 1000 ms, then again at 1250 ms: 250 is at most 300, so it
                // is secondary and tracking is cleared, making a third press at 1400 ms primary
                // again.
                if (currentTime - lastKeyTime <= 300L) {
                    secondaryAction = true;
                    lastKeyTime = 0;
                    lastKey = -1;
                }
            }
            if (!secondaryAction) {
                lastKey = actionId;
                lastKeyTime = currentTime;
            }

            switch (actionId) {
                case 0: { // triggered
                    // Only the trigger action uses the secondary flag, passed on as isRepeated.
                    result = currentFocus.performAction(this, secondaryAction);
                }
                break;
                case 1: { // left
                    // The result of moveLeft and moveRight is ignored, so horizontal presses
                    // always try to navigate, unlike up and down below.
                    currentFocus.moveLeft();
                    if (navigator != null) {
                        DPadFocusable iFocus = navigator.getLeft(currentFocus);
                        // No neighbour leaves the focus where it is and reports the press as
                        // unhandled.
                        if (iFocus != null) {
                            setFocus(iFocus, false);
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
                break;
                case 2: { // right
                    currentFocus.moveRight();
                    if (navigator != null) {
                        DPadFocusable iFocus = navigator.getRight(currentFocus);
                        if (iFocus != null) {
                            setFocus(iFocus, false);
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
                break;
                case 3: { // up
                    // chk if alternative function is used
                    if (!currentFocus.moveUp()) {
                        if (navigator != null) {
                            DPadFocusable iFocus = navigator.getUp(currentFocus);
                            if (iFocus != null) {
                                setFocus(iFocus, false);
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    }
                }
                break;
                case 4: { // down
                    // chk if alternative function is used
                    if (!currentFocus.moveDown()) {
                        if (navigator != null) {
                            DPadFocusable iFocus = navigator.getDown(currentFocus);
                            if (iFocus != null) {
                                setFocus(iFocus, false);
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    }
                }
                break;
                default: {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * While disabled a focus is never reported, even if currentFocus is still set.
     */
    public final boolean hasFocus() {
        return enabled && currentFocus != null;
    }

    public final DPadFocusable getFocus() {
        return enabled ? currentFocus : null;
    }

    /**
     * While disabled, dropping the request makes re-enabling fall back to the navigator's first
     * focusable item.
     */
    public final void clearFocus() {
        if (!enabled) {
            requestedFocus = null;
        } else {
            setFocus(null, false);
        }
    }
}
