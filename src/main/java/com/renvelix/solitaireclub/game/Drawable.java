package com.renvelix.solitaireclub.game;

/**
 * Drawable game component
 */
public interface Drawable {
}
