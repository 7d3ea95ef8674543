/*
 * Callbacks BaseStack fires when cards are added, removed or about to change.
 */
package com.renvelix.solitaireclub.game;

public interface StackEventListener {
	void onCardAdded();
	void onCardRemoved();
	boolean onBeforeChange();
}
