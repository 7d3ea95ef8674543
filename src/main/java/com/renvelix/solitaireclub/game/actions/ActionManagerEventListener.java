/*
 * Callbacks for an action that finishes redone or undone.
 */
package com.renvelix.solitaireclub.game.actions;

public interface ActionManagerEventListener {
    void onRedone();

    void onUndone();
}
