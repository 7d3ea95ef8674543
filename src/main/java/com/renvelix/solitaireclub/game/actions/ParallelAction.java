/*
 * Runs a group of child actions side by side as one undoable composite, ticking every running
 * child on each frame. Children move between three lists: initialActions holds those at their
 * start, running those being ticked, and finishedActions those that completed a redo. onRedoStart
 * and onUndoStart fill running from one end list and clear the other. Each advance call moves
 * children that report done into the target list, and onRedoEnd and onUndoEnd force any still
 * running to their end state.
 */
package com.renvelix.solitaireclub.game.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.garvavex.monoHelper.Rectangle;

public class ParallelAction extends CompositeAction {
    /**
     * Children in insertion order; draw, start, isFinished and the aggregate checks all read this
     * list, and nothing here changes it after construction.
     */
    private final List actions;
    /**
     * Children at their start state; it begins as a copy of all children, and undo moves children
     * back into it as they finish.
     */
    private final List initialActions;
    /**
     * Children ticked by the current redo or undo.
     */
    private final List running;
    /**
     * Children that completed a redo; undo fills running from this list.
     */
    private final List finishedActions;

    public ParallelAction(Collection actions, boolean reversible) {
        super(reversible);
        this.actions = new ArrayList(actions);
        this.running = new ArrayList(actions.size());
        this.initialActions = new ArrayList(actions);
        this.finishedActions = new ArrayList(actions.size());
    }

    @Override
    public final Rectangle draw(Object context) {
        // Before and during redo, visible children are drawn from last to first; during undo the
        // order is first to last; any other state, including both done states, throws.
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
        // Each call ticks every running child once, and a call that found any child running
        // returns false even if all of them just finished, so completion shows on the next call.
        // Example: two children that both finish on the first tick empty running, and the second
        // call returns true.
        if (running.size() != 0) {
            List done = new ArrayList();
            for (int i = 0; i < running.size(); ++i) {
                BaseAction action = (BaseAction) running.get(i);
                if (action.tick()) {
                    done.add(i);
                    finishedActions.add(action);
                }
            }
            // Positions are removed from highest to lowest so earlier ones stay valid, and the int
            // cast picks List.remove(int) over remove(Object). Example: running [a, b, c] with
            // done [0, 2] removes c, then a, leaving [b].
            for (int i = done.size() - 1; i >= 0; --i) {
                running.remove((int) done.get(i));
            }
            markDirty();
            return false;
        }
        return true;
    }

    @Override
    public final boolean isFinished() {
        // An empty composite counts as finished.
        for (Object action : actions) {
            if (!((BaseAction) action).isFinished()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean advanceUndo(long timePassedNanos) {
        if (running.size() != 0) {
            List done = new ArrayList();
            for (int i = 0; i < running.size(); ++i) {
                BaseAction action = (BaseAction) running.get(i);
                if (action.tick()) {
                    done.add(i);
                    // Mirror of advanceRedo: children that finish undoing go back to
                    // initialActions.
                    initialActions.add(action);
                }
            }
            for (int i = done.size() - 1; i >= 0; --i) {
                running.remove((int) done.get(i));
            }
            markDirty();
            return false;
        }
        return true;
    }

    @Override
    public final boolean isReady() {
        // Needs this composite to be reversible and ready and at least one child to be ready; with
        // no children it is never ready.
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
        // Falls back to this composite's own flag, which each advance call sets through markDirty.
        return super.isDirty();
    }

    @Override
    protected final void onRedoStart() {
        running.clear();
        for (Object action : initialActions) {
            running.add(action);
        }
        finishedActions.clear();
    }

    @Override
    protected final void onUndoStart() {
        running.clear();
        for (Object action : finishedActions) {
            running.add(action);
        }
        initialActions.clear();
    }

    @Override
    protected final void onRedoEnd() {
        // Children still running are finished too, so finish() leaves every child at its end
        // state, and they join finishedActions for the next undo.
        for (int i = 0; i < finishedActions.size(); ++i) {
            BaseAction action = (BaseAction) finishedActions.get(i);
            action.finish();
        }
        for (int i = 0; i < running.size(); ++i) {
            BaseAction action = (BaseAction) running.get(i);
            action.finish();
            finishedActions.add(action);
        }
    }

    @Override
    protected final void onUndoEnd() {
        // Same as onRedoEnd in the undo direction: every child is forced to its end state, and
        // leftovers join initialActions for the next redo.
        for (int i = 0; i < initialActions.size(); ++i) {
            BaseAction action = (BaseAction) initialActions.get(i);
            action.finish();
        }
        for (int i = 0; i < running.size(); ++i) {
            BaseAction action = (BaseAction) running.get(i);
            action.finish();
            initialActions.add(action);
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
    public String toString() {
        // Children's own strings between braces, each followed by a comma.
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
