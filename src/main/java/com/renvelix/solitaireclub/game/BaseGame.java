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
	 * Time GameTime.time had when startGame was last called; getElapsedMs measures from here.
	 */
	protected long startTime;
	protected int elapsedBefore;
	private boolean timerPaused;
	private boolean dirty;

	/**
	 * Is game finished?
	 * @return true if player solved the game correctly
	 */
	public abstract boolean isFinished();

	/**
	 * Save game state
	 */
	public abstract void saveState();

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
		// dirty is cleared only after the subclass has drawn its content; in this class only
		// startGame sets it again.
		Rectangle rc = drawContent(context);
		dirty = false;
		return rc;
	}

	/**
	  * Draw game content at specified context
	  * @param context target context
	  */
	public abstract Rectangle drawContent(Object context);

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
	 * @param press true if user pressed pointer
	 * @param release true if user released pointer
	 * @param doubleTap true if this event is part of a double tap
	 * @return true if touch was handled
	 */
	public abstract boolean handleTouch(int x, int y, boolean press, boolean release, boolean doubleTap);

	public abstract void setSaveScore(boolean saveScore);
	
	/**
	 * Here restore is not read; subclasses restore the saved game with it. The timer always
	 * restarts unpaused with 1000 ms already counted, so getElapsedMs returns 1000 right after a
	 * reset.
	 */
	public void startGame(boolean restore) {
		dirty = true;
		startTime = GameTime.time;
		elapsedBefore = 1000;
		timerPaused = false;
	}
	
	public final int getElapsedMs() {
		// Measured against GameTime.time, so GameTime pauses are excluded; timerPaused is not
		// consulted. The long difference is cast to int, which wraps after about 24.8 days.
		return (int) (GameTime.time - startTime) + elapsedBefore;
	}
	
	public final void pauseTimer() {
		timerPaused = true;
	}

	protected float scale;
	public final float getScale() {
		return scale;
	}
	
	public final void resumeTimer() {
		timerPaused = false;
	}

	public CardsMoveFactory getCardsMoveFactory() {
		throw new UnsupportedOperationException("getCardsMoveFactory is not supported");
	}

	public abstract int getScore();

	public abstract int getScoreMode();
	
	public boolean isBusy() {
		if (ActionManager.getInstance() != null) {
			// Polling isBusy advances pending actions as a side effect.
			ActionManager.getInstance().advance();
		}
		return dirty || ActionManager.getInstance().isDirty();
	}

	public void undo() {
		
	}
}
