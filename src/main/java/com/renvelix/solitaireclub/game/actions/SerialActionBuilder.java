/*
 * Collects actions and packs them into one SerialAction built as reversible; the builder reports
 * itself transparent, and complete once every added action is finished.
 */
package com.renvelix.solitaireclub.game.actions;

import java.util.ArrayList;
import java.util.List;

public class SerialActionBuilder implements ActionBuilder {
    private final boolean transparent = true;
    private final List actions = new ArrayList();
    private boolean initiallyReady = true;
    private CompositeAction composite;

    public SerialActionBuilder() {
    }

    @Override
    public final CompositeAction build() {
        // Created once and cached, so later calls return the same object whose list was copied
        // here; actions added afterward are not in it.
        if (composite == null) {
            composite = new SerialAction(actions, initiallyReady);
        }
        return composite;
    }

    @Override
    public final void add(BaseAction action) {
        actions.add(action);
    }

    @Override
    public final boolean isTransparent() {
        return transparent;
    }

    @Override
    public final boolean isComplete() {
        for (Object action : actions) {
            if (!((BaseAction) action).isFinished()) {
                return false;
            }
        }
        return true;
    }
}
