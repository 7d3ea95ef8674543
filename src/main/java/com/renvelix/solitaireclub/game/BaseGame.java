package com.renvelix.solitaireclub.game;

import com.renvelix.solitaireclub.game.actions.ActionManager;
import com.renvelix.solitaireclub.game.actions.moves.BaseCardsMove;
import com.renvelix.solitaireclub.game.actions.moves.CancelCardsDrag;
import com.renvelix.solitaireclub.game.actions.moves.CardsMoveFactory;
import com.renvelix.solitaireclub.game.dpad.DPadController;

import net.garvavex.monoHelper.Rectangle;

/**
 * Base game implementation
 */
public abstract class BaseGame {
	
	/**
	 * Time GameTime.time had when resetTimer was last called; getElapsedMs measures from here.
	 */
	protected long startTime;
	protected int delay;
	private boolean timerPaused;
	private boolean dirty;

	/**
	 * Is game finished?
	 * @return true if player solved the game correctly
	 */
	public abstract boolean isFinished();

	/**
	 * Update game state
	 */
	public abstract void update();

	/**
	 * Does this game supports dpad?
	 * @return true if dpad is supported
	 */
	public boolean hasDpad() {
		return false;
	}

	public DPadController getDpad() {
		throw new UnsupportedOperationException("DPad is not supported");
	}

	public DPadController getDpadController() {
		throw new UnsupportedOperationException("DPad is not supported");
	}
	
	public void onCardsMoveDone(BaseCardsMove action) {
		
	}

	public void onCancelDrag(CancelCardsDrag action) {
		
	}

	public void onCardsMoveUndone(BaseCardsMove action) {
		
	}

	/**
	 * Draw game at specified context
	 * @param context target context
	 * @return dirty area
	 */
	public final Rectangle draw(Object context) {
		// dirty is cleared only after the subclass has computed its bounds; in this class only
		// resetTimer sets it again.
		Rectangle rc = computeBounds(context);
		dirty = false;
		return rc;
	}

	/**
	  * Draw game content at specified context
	  * @param context target context
	  */
	public abstract Rectangle computeBounds(Object context);

	/**
	 * Handle key input
	 * @param key key code
	 * @return true if key was handled
	 */
	public final boolean handleKey(int key) {
		// Pending actions come first: while ActionManager.update() reports work, the key counts as
		// handled and never reaches the dpad.
		if (ActionManager.getInstance().update()) {
			return true;
		}
		else if (hasDpad()) {
			// getDpad throws by default, so a subclass that returns true from hasDpad must also
			// override getDpad.
			return getDpad().handleAction(key);
		}
		else {
			return false;
		}
	}

	/**
	 * Process touch event at this moment
	 * @param x absolute screen X
	 * @param y absolute screen Y
	 * @param current true if selected component is current
	 * @param drag true if this event is drag event (pointerMove while pointerDown)
	 * @param release true if user released pointer
	 * @return true if touch was handled
	 */
	public abstract boolean handleTouch(int x, int y, boolean current, boolean drag, boolean release);

	public abstract void setActive(boolean active);
	
	/**
	 * The pause argument is not read. The timer always restarts unpaused with 1000 ms already
	 * counted, so getElapsedMs returns 1000 right after a reset.
	 */
	public void resetTimer(boolean pause) {
		dirty = true;
		startTime = GameTime.time;
		delay = 1000;
		timerPaused = false;
	}
	
	public final int getElapsedMs() {
		// Measured against GameTime.time, so GameTime pauses are excluded; timerPaused is not
		// consulted. The long difference is cast to int, which wraps after about 24.8 days.
		return (int) (GameTime.time - startTime) + delay;
	}
	
	public final void pauseTimer() {
		timerPaused = true;
	}

	protected float progress;
	public final float getProgress() {
		return progress;
	}
	
	public final void resumeTimer() {
		timerPaused = false;
	}

	public CardsMoveFactory getCardsMoveFactory() {
		throw new UnsupportedOperationException("getCardsMoveFactory is not supported");
	}

	public abstract int getCardCount();

	public abstract int getStackCount();
	
	public boolean isBusy() {
		if (ActionManager.getInstance() != null) {
			// Polling isBusy advances pending actions as a side effect.
			ActionManager.getInstance().advance();
		}
		return dirty || ActionManager.getInstance().isDirty();
	}

	public void reset() {
		
	}
}
