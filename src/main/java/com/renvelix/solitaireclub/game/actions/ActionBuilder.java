/*
 * Contract for collecting actions and building one composite action.
 */
package com.renvelix.solitaireclub.game.actions;

public interface ActionBuilder {
    CompositeAction build();

    void add(BaseAction action);

    boolean isTransparent();

    boolean isComplete();
}
