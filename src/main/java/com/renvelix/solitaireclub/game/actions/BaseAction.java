package com.renvelix.solitaireclub.game.actions;

import net.garvavex.monoHelper.Rectangle;

/**
 * An undoable step with a state machine. start() arms redo, tick() animates toward the target
 * state, and finish() jumps to it. Subclasses supply the progress and the start and end hooks.
 */
public abstract class BaseAction {
    /**
     * ActionManager, the composites' draw switches and the moves read these states.
     */
    protected static final int STATE_INITIAL = 0;
    protected static final int STATE_REDO_AWAITING = 1;
    protected static final int STATE_REDO_PROGRESS = 2;
    protected static final int STATE_REDONE = 3;
    protected static final int STATE_UNDO_AWAITING = 4;
    protected static final int STATE_UNDO_PROGRESS = 5;
    protected static final int STATE_UNDONE = 6;

    private final boolean reversible;
    private int state;
    private long timestamp;
    private boolean ready;
    private boolean dirty;

    public BaseAction() {
        this(true);
    }

    public BaseAction(boolean reversible) {
        this.state = STATE_INITIAL;
        this.reversible = reversible;
        // ready follows reversible. A non-reversible action is never ready, so ActionManager runs
        // it without recording it.
        this.ready = reversible;
    }

    private boolean isDone() {
        return this.state == STATE_REDONE || this.state == STATE_UNDONE;
    }

    /**
     * Resetting the timestamp makes the first delta passed to advanceRedo cover only the time
     * since this call.
     */
    private final void beginRedo() {
        this.state = STATE_REDO_PROGRESS;
        this.timestamp = PreciseTimestamp.currentNanos();
        onRedoStart();
    }

    private final void beginUndo() {
        this.state = STATE_UNDO_PROGRESS;
        this.timestamp = PreciseTimestamp.currentNanos();
        onUndoStart();
    }

    /**
     * Throws unless redo is in progress, so an action ends at most once per run.
     */
    private final void finishRedo() {
        if (this.state != STATE_REDO_PROGRESS) {
            throw new IllegalStateException("BaseAction::finishRedo encountered an invalid state: " + this.state);
        }
        this.state = STATE_REDONE;
        onRedoEnd();
    }

    private final void finishUndo() {
        if (this.state != STATE_UNDO_PROGRESS) {
            throw new IllegalStateException("BaseAction::finishUndo encountered an invalid state: " + this.state);
        }
        this.state = STATE_UNDONE;
        onUndoEnd();
    }

    /**
     * @return the current state
     */
    public final int getState() {
        return this.state;
    }

    /**
     * Perform the necessary drawings for this action.
     *
     * @param context drawing context
     * @return the drawn area
     */
    public Rectangle draw(Object context) {
        // Only reached through render when isVisible returns true, so visible subclasses must
        // override it.
        throw new UnsupportedOperationException("BaseAction::draw is not implemented by: " + this.getClass());
    }

    /**
     * Progress the action by the given amount of time
     *
     * @param timePassedNanos the amount of time passed, in nanoseconds
     * @return true when the action has reached the target state
     */
    protected abstract boolean advanceRedo(long timePassedNanos);

    /**
     * Render the current visual state of this action.
     * Non-visible actions yield an empty area.
     *
     * @param context drawing context
     * @return the area to be updated
     */
    public final Rectangle render(Object context) {
        Rectangle result;
        if (this.isVisible()) {
            result = draw(context);
            // The dirty flag is cleared only when something was drawn.
            this.dirty = false;
        } else {
            result = Rectangle.EMPTY;
        }
        return result;
    }

    /**
     * @return true when the target state has been reached
     */
    public boolean isFinished() {
        return this.isDone();
    }

    /**
     * Progress the action by the given amount of time
     *
     * @param timePassedNanos the amount of time passed, in nanoseconds
     * @return true when the action has reached the target state
     */
    protected abstract boolean advanceUndo(long timePassedNanos);

    /**
     * @return true if the action is reversible and ready
     */
    public boolean isReady() {
        return this.reversible && this.ready;
    }

    /**
     * @return true if the action takes up any screen space
     */
    public boolean isVisible() {
        return false;
    }

    /**
     * @return true if the action must be drawn again
     */
    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Mark this action as changed to indicate that the screen requires re-drawing.
     */
    protected final void markDirty() {
        this.dirty = true;
    }

    protected abstract void onRedoStart();

    protected abstract void onUndoStart();

    protected abstract void onRedoEnd();

    protected abstract void onUndoEnd();

    /**
     * Progress this action towards the current target state
     *
     * @return true if the action has reached its target state
     */
    public final boolean tick() {
        boolean finished = true;

        if (!isDone()) {
            // perform the initial setup
            if (this.state == STATE_REDO_AWAITING) {
                beginRedo();
            } else if (this.state == STATE_UNDO_AWAITING) {
                beginUndo();
            }

            // delta is the time since the previous tick, or since beginRedo or beginUndo. It is
            // not the time since the action started.
            long time = PreciseTimestamp.currentNanos();
            long delta = time - this.timestamp;
            if (this.state == STATE_REDO_PROGRESS) {
                if (advanceRedo(delta)) {
                    finishRedo();
                } else {
                    finished = false;
                }
            } else if (this.state == STATE_UNDO_PROGRESS) {
                if (advanceUndo(delta)) {
                    finishUndo();
                } else {
                    finished = false;
                }
            } else {
                // Reached for an action that was never started, since state 0 is neither awaiting
                // nor in progress.
                throw new IllegalStateException("BaseAction::process encountered an invalid state: " + this.state);
            }

            // Stored after the advance so the next delta starts here.
            this.timestamp = time;
        }

        return finished;
    }

    /**
     * Finish the current action and jump to its end state
     */
    public final void finish() {
        // Jumps from any pending state through the start hook to the end hook, so the start hook
        // always runs before the end hook.
        if (!isDone()) {
            switch (this.state) {
                case STATE_REDO_AWAITING:
                    beginRedo();
                    finishRedo();
                    break;
                case STATE_REDO_PROGRESS:
                    finishRedo();
                    break;
                case STATE_UNDO_AWAITING:
                    beginUndo();
                    finishUndo();
                    break;
                case STATE_UNDO_PROGRESS:
                    finishUndo();
                    break;
                default:
                    // An unstarted action (state 0) lands here.
                    throw new IllegalStateException("BaseAction::finish encountered an invalid state: " + this.state);
            }
        }
    }

    /**
     * Must be called before tick or finish. ActionManager does this on enqueue.
     */
    public void start() {
        this.state = STATE_REDO_AWAITING;
    }
}
