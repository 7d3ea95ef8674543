package com.renvelix.solitaireclub.game.actions;

import com.renvelix.solitaireclub.game.Drawable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import net.garvavex.monoHelper.Rectangle;

/**
 * Singleton that runs queued actions one at a time and records ready ones in a bounded undo
 * history.
 */
public class ActionManager implements Drawable {
    private final int maxHistory = 100;
    private final List history = new ArrayList(maxHistory);
    private int historyIndex = -1;
    private boolean needsRedraw;
    private final Queue queue = new LinkedList();
    private final Stack builders = new Stack();
    private ActionManagerEventListener listener;
    private BaseAction current;

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ActionManager instance = null;

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        if (instance == null) {
            synchronized (ActionManager.class) {
                if (instance == null) {
                    instance = new ActionManager();
                }
            }
        }
        return instance;
    }

    private void pushHistory(BaseAction action) {
        // Drop entries after the current position, so recording a new action discards the redo
        // tail.
        int i = historyIndex + 1;
        while (i < history.size()) {
            history.remove(history.size() - 1);
        }
        // Evict the oldest entries while more than maxHistory remain.
        while (history.size() > maxHistory) {
            history.remove(0);
        }
        // Realign the index to the last entry after trimming, so the increment below points at the
        // new action.
        if (historyIndex != history.size() - 1) {
            historyIndex = (history.size() - 1);
        }
        history.add(action);
        ++historyIndex;
    }

    /**
     * start() must come first: tick() and finish() throw on an action still in its initial state.
     */
    private void enqueue(BaseAction action) {
        action.start();
        queue.offer(action);
    }

    private void finishAction(BaseAction action) {
        action.finish();
        if (action.getState() == BaseAction.STATE_REDONE) {
            if (listener != null) {
                listener.onRedone();
            }
        } else if (action.getState() == BaseAction.STATE_UNDONE && listener != null) {
            listener.onUndone();
        }
        needsRedraw = true;
    }

    /**
     * Draw the current action onto the given context
     *
     * @param context the context to draw to
     * @return the rectangle that was drawn into
     */
    public final Rectangle draw(Object context) {
        Rectangle rec = current != null && current.isVisible() ? current.render(context) : Rectangle.EMPTY;
        // Drawing satisfies the redraw request raised by finishAction.
        needsRedraw = false;
        return rec;
    }

    public final void setListener(ActionManagerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Save the given action to the action history and manage accordingly.
     * Calling this method when a builder is active pushes the action into that builder.
     *
     * @param action the action to execute or add to the builder
     */
    public final void execute(BaseAction action) {
        // Actions that are not ready skip history and builders and are only run.
        if (action.isReady()) {
            if (builders.size() == 0) {
                // need to save this action
                pushHistory(action);
            } else {
                // Ready actions inside a builder go to the innermost builder instead of the
                // history. Transparent builders also let the action run on its own below.
                ActionBuilder builder = (ActionBuilder) builders.peek();
                builder.add(action);
                if (!builder.isTransparent()) {
                    // non-transparent builders schedule the action as part of their composite
                    return;
                }
            }
        }
        enqueue(action);
    }

    /**
     * Process all pending actions to completion.
     *
     * @return true if at least one action was processed
     */
    public final boolean update() {
        // Each pending action jumps straight to its end state through finish() and is not
        // animated.
        if (queue.size() != 0 || current != null) {
            while (queue.size() != 0 || current != null) {
                if (current == null) {
                    current = (BaseAction) queue.poll();
                }
                if (current != null) {
                    BaseAction a = current;
                    current = null;
                    finishAction(a);
                } else {
                    break;
                }
            }
            // Open builders are closed so their composites reach the history.
            while (builders.size() != 0) {
                endBuilder();
            }
            return true;
        }
        return false;
    }

    /**
     * Clear all pending or running actions and reset history
     */
    public final void clear() {
        // The listener is kept.
        history.clear();
        queue.clear();
        builders.clear();
        historyIndex = -1;
        current = null;
    }

    /**
     * Advance the actions to the next frame
     *
     * @return true if more frames are needed
     */
    public final boolean advance() {
        // An action still in progress ends this call. One that finishes lets the next queued
        // action start in the same call.
        while (queue.size() != 0 || current != null) {
            if (current == null) {
                current = (BaseAction) queue.poll();
            }
            if (current == null) {
                return false;
            }
            if (!current.tick()) {
                return true;
            }
            BaseAction a = current;
            current = null;
            finishAction(a);
        }
        return false;
    }

    /**
     * @return true if the current action retains the screen and requires redraws
     */
    public final boolean isDrawable() {
        return needsRedraw || (current != null && current.isVisible());
    }

    /**
     * @return true if the action again requires a redraw
     */
    public final boolean isDirty() {
        return needsRedraw || (current != null && current.isDirty());
    }

    /**
     * Begin a serial action builder
     */
    public final void beginSerial() {
        // Builders nest. execute and endBuilder act on the most recently begun one.
        SerialActionBuilder builder = new SerialActionBuilder();
        builders.push(builder);
    }

    /**
     * End the most recently opened builder.
     * This call is ignored if there are no active builders.
     */
    public final void endBuilder() {
        if (builders.size() != 0) {
            ActionBuilder builder = (ActionBuilder) builders.pop();
            CompositeAction action = builder.build();
            if (!action.isEmpty()) {
                // ignore empty actions
                pushHistory(action);
                if (!builder.isTransparent()) {
                    // transparent builders do not schedule themselves
                    enqueue(action);
                }
            }
        }
    }

    /**
     * Check if no builder is active or the topmost builder's actions have all finished
     *
     * @return true if the manager is not busy
     */
    public final boolean isIdle() {
        // Only the innermost builder is checked.
        if (builders.size() == 0) {
            return true;
        } else {
            return ((ActionBuilder) builders.peek()).isComplete();
        }
    }
}
