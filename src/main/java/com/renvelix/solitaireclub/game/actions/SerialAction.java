/*
 * Runs child actions one after another as a single undoable composite, with index as a cursor over
 * the ordered list. A redo walks the cursor forward from the first child and an undo walks it back
 * from the last, moving on within the same frame whenever the current child's tick reports it
 * done. Ending either direction calls finish on every child so all reach their end state.
 */
package com.renvelix.solitaireclub.game.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.garvavex.monoHelper.Rectangle;

public final class SerialAction extends CompositeAction {
    private final List actions;
    /**
     * Position of the child being ticked: 0 after onRedoStart, the last position after
     * onUndoStart.
     */
    private int index;

    public SerialAction(Collection actions, boolean reversible) {
        super(reversible);
        this.actions = new ArrayList(actions);
    }

    @Override
    public final Rectangle draw(Object context) {
        // Visible children are drawn last to first before and during redo and first to last during
        // undo; the done states throw.
        switch (getState()) {
            case STATE_REDO_AWAITING:
            case STATE_REDO_PROGRESS:
            case STATE_INITIAL:
                for (int i = actions.size() - 1; i >= 0; --i) {
                    BaseAction action = (BaseAction) actions.get(i);
                    if (action.isVisible()) {
                        action.draw(context);
                    }
                }
                break;
            case STATE_UNDO_PROGRESS:
            case STATE_UNDO_AWAITING:
                for (int i = 0; i < actions.size(); ++i) {
                    BaseAction action = (BaseAction) actions.get(i);
                    if (action.isVisible()) {
                        action.draw(context);
                    }
                }
                break;
            default:
                throw new IllegalStateException("CompositeAction::draw encountered an invalid state: " + this.getState());
        }
        return Rectangle.EMPTY;
    }

    @Override
    protected final boolean advanceRedo(long timePassedNanos) {
        // Several children can complete in one call. Example: with children [a, b, c], if a's tick
        // finishes and b's does not, index is left at 1 and the call returns false; the next call
        // resumes at b.
        while (this.index < actions.size()) {
            BaseAction action = (BaseAction) actions.get(this.index);
            if (action.tick()) {
                ++index;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isFinished() {
        for (Object action : actions) {
            if (!((BaseAction) action).isFinished()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean advanceUndo(long timePassedNanos) {
        // With no children, index starts at -1, so the loop is skipped and undo completes at once.
        while (0 <= index) {
            BaseAction action = (BaseAction) actions.get(index);
            if (action.tick()) {
                --index;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isReady() {
        // Requires this composite to be reversible and ready and at least one child ready, so an
        // empty composite is never ready.
        if (super.isReady()) {
            for (Object action : actions) {
                if (((BaseAction) action).isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isVisible() {
        for (Object action : actions) {
            if (((BaseAction) action).isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isDirty() {
        for (Object action : actions) {
            if (((BaseAction) action).isDirty()) {
                return true;
            }
        }
        return super.isDirty();
    }

    @Override
    protected final void onRedoStart() {
        this.index = 0;
    }

    @Override
    protected final void onUndoStart() {
        this.index = actions.size() - 1;
    }

    @Override
    protected final void onRedoEnd() {
        // finish leaves children that are already done unchanged, so only those the cursor has not
        // reached jump to their end.
        for (int i = 0; i < actions.size(); ++i) {
            BaseAction action = (BaseAction) actions.get(i);
            action.finish();
        }
    }

    @Override
    protected final void onUndoEnd() {
        for (int i = actions.size() - 1; i >= 0; --i) {
            BaseAction action = (BaseAction) actions.get(i);
            action.finish();
        }
    }

    @Override
    public final void start() {
        // Puts this composite and then each child into the redo-awaiting state.
        super.start();
        for (int i = 0; i < actions.size(); ++i) {
            BaseAction action = (BaseAction) actions.get(i);
            action.start();
        }
    }

    @Override
    public final boolean isEmpty() {
        return actions.size() == 0;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ ");
        for (Object action : actions) {
            builder.append(action);
            builder.append(", ");
        }
        builder.append(" }");
        return builder.toString();
    }
}
