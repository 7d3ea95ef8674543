package com.renvelix.solitaireclub.game;

/**
 * Marker interface to indicate that this component is touch-aware.
 *
 */
public interface Touchable {
}
