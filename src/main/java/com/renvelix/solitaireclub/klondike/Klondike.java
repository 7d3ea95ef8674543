/*
 * Runs one Klondike game: it lays out seven tableau columns, four foundations, the stock and the
 * waste, deals, and turns touch and d-pad input into moves run through the shared ActionManager.
 * Moves report back through the ActionManagerEventListener callbacks, which add score, chain
 * auto-moves to the foundations and check for a win. saveState writes every stack, the score and
 * the timer to Preferences before each player move, and undo simply reloads that snapshot through
 * startGame(true). While won, isBusy drives a flying animation one foundation at a time.
 */
package com.renvelix.solitaireclub.klondike;

import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;
import com.renvelix.solitaireclub.game.CardStack;
import com.renvelix.solitaireclub.game.Preferences;
import com.renvelix.solitaireclub.game.actions.ActionManager;
import com.renvelix.solitaireclub.game.actions.ActionManagerEventListener;
import com.renvelix.solitaireclub.game.actions.BaseAction;
import com.renvelix.solitaireclub.game.actions.moves.AnimatedCardsMoveFactory;
import com.renvelix.solitaireclub.game.actions.moves.BaseCardsMove;
import com.renvelix.solitaireclub.game.actions.moves.CancelCardsDrag;
import com.renvelix.solitaireclub.game.actions.moves.CardsDragHandler;
import com.renvelix.solitaireclub.game.actions.moves.CardsMoveFactory;
import com.renvelix.solitaireclub.game.dpad.DPadBoundsBasedNavigator;
import com.renvelix.solitaireclub.game.dpad.DPadController;
import com.renvelix.solitaireclub.game.dpad.FocusableStackDefaultDragHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public class Klondike extends BaseGame implements ActionManagerEventListener {
	private final Preferences prefs;
	private final int boardWidth;
	private final CardStack[] tableau;
	private final TopStack[] foundations;
	private final DealerStack dealer;
	private final DealerBackStack stock;
	private final BaseStack[] allStacks;
	private final boolean timerEnabled;
	private final int scoreMode;
	private final boolean dealerOnLeft;
	private final int drawCount;
	private final boolean autoPlayEnabled;
	private final boolean animatedMoves;

	/**
	 * The value -100000 marks a mode without scoring; addScore leaves it unchanged.
	 */
	private int score;
	private boolean finished;
	/**
	 * Set through setSaveScore; in Vegas mode it makes the score carry over under the
	 * "vegas_score" key.
	 */
	private boolean useVegasScore;
	/**
	 * Elapsed milliseconds when the last time penalty was checked.
	 */
	private int lastPenaltyTime;
	private DPadController dpadController;
	private BaseCardsMove lastMove;
	private int fanOffset;
	private CardsMoveFactory moveFactory;
	/**
	 * When set, the next getCardsMoveFactory call builds a new factory once.
	 */
	private boolean reuseMoveFactory;
	private boolean winAnimating;
	/**
	 * Index of the foundation whose cards are currently flying in the win animation.
	 */
	private int activeFoundation = 0;
	private CardsDragHandler cardsDragHandler;
	private FocusableStackDefaultDragHandler focusDragHandler;
	private KlondikeDealerBackStackHandler dealerBackHandler;

	public Klondike(Preferences prefs, int cardWidth, int cardHeight, int boardWidth, int boardHeight,
	                boolean fullSize, boolean timerEnabled, int scoreMode, int drawCount, boolean dealVertical,
	                boolean dealerOnLeft, boolean autoPlayEnabled, boolean animatedMoves) {
		ActionManager.getInstance().clear();
		ActionManager.getInstance().setListener(this);
		this.prefs = prefs;
		this.boardWidth = boardWidth;
		this.timerEnabled = timerEnabled;
		this.scoreMode = scoreMode;
		winAnimating = false;
		this.dealerOnLeft = dealerOnLeft;
		this.drawCount = drawCount;
		this.autoPlayEnabled = autoPlayEnabled;
		this.animatedMoves = animatedMoves;

		// The board is split into seven columns. For example, boardWidth 700 gives slot 100 and
		// minSpacing 10, so cards up to 90 wide keep full size; a 120-wide card gets scale
		// 90/120 = 0.75.
		int slotWidth = boardWidth / 7;
		int minSpacing = boardWidth / 64;
		if (minSpacing < 4) {
			minSpacing = 4;
		}
		if (slotWidth - minSpacing >= cardWidth && fullSize) {
			scale = 1.0f;
		} else {
			scale = (float) (slotWidth - minSpacing) / cardWidth;
		}
		cardWidth *= scale;
		cardHeight *= scale;

		// isTall is true when the board is taller than wide; that layout gets larger gaps and fan
		// offsets.
		boolean isTall = boardHeight > boardWidth;
		int spacing = (slotWidth - cardWidth) / 2;
		int baseY = spacing;
		if (isTall || dealVertical) {
			baseY = cardHeight / 5;
		}
		int tableY = baseY;
		tableY += cardHeight;
		tableY += isTall ? 3 * spacing : (dealVertical ? 2 * spacing : spacing);
		int tableHeight = cardHeight * 5;
		fanOffset = isTall ? cardHeight / 5 : (dealVertical ? cardHeight / 6 : cardHeight / 7);
		int compactAll = isTall ? cardHeight / 8 : cardHeight / 16;

		tableau = new CardStack[7];
		for (int i = 0; i < tableau.length; ++i) {
			tableau[i] = new CardStack(i * slotWidth + spacing, tableY,
					cardWidth, tableHeight, fanOffset, compactAll);
		}

		// In Vegas mode the redeal limit is drawCount - 1, for example 2 with draw three and 0
		// with draw one; other modes have no practical limit.
		int redealsLimit = scoreMode == 1 ? drawCount - 1 : Integer.MAX_VALUE;

		foundations = new TopStack[4];
		// With the dealer on the left, the stock sits over column 6, the waste to its left and the
		// foundations over columns 0 to 3. Otherwise the stock is over column 0, the waste over
		// column 1 and the foundations over columns 3 to 6. A waste for draw-three is 8/5 card
		// wide so the fan fits.
		if (dealerOnLeft) {
			dealer = new DealerStack(drawCount == 1 ? tableau[5].getX()
					: tableau[4].getX() + cardWidth / 2, baseY, drawCount == 1 ? cardWidth : 8 * cardWidth / 5, cardHeight, cardWidth / 5);
			stock = new DealerBackStack(tableau[6].getX() - cardWidth / 20, baseY, cardWidth, cardHeight,
					dealer, redealsLimit, this.drawCount);
			for (int i = 0; i < foundations.length; ++i)
				foundations[i] = new TopStack(tableau[i].getX(), baseY, cardWidth, cardHeight,
						boardHeight - cardHeight, dealerOnLeft);
		} else {
			dealer = new DealerStack(tableau[1].getX(), baseY, drawCount == 1 ? cardWidth : 8 * cardWidth / 5, cardHeight,
					cardWidth / 5);
			stock = new DealerBackStack(tableau[0].getX(), baseY, cardWidth, cardHeight,
					dealer, redealsLimit, this.drawCount);
			for (int i = 0; i < foundations.length; ++i)
				foundations[i] = new TopStack(tableau[i + 3].getX(), baseY, cardWidth, cardHeight,
						boardHeight - cardHeight, dealerOnLeft);
		}

		// The order matters: hit tests walk this array and stop at the first stack that contains
		// the point.
		List allStacks = new ArrayList(12);
		for (int i = 0; i < tableau.length; ++i)
			allStacks.add(tableau[i]);
		allStacks.add(stock);
		allStacks.add(dealer);
		for (int i = 0; i < foundations.length; ++i)
			allStacks.add(foundations[i]);
		this.allStacks = new BaseStack[allStacks.size()];
		for (int i = 0; i < this.allStacks.length; ++i)
			this.allStacks[i] = (BaseStack) allStacks.get(i);
	}

	/**
	 * Moves at most one card to a foundation, trying the tableau columns first and then the waste,
	 * and skipping src. It returns whether a move was started.
	 */
	private boolean tryAutoMove(BaseStack src) {
		boolean canMove = false;
		if (autoPlayEnabled) {
			for (CardStack stack : tableau) {
				if (stack != src && autoMoveToFoundation(stack)) {
					canMove = true;
					break;
				}
			}
			if (!canMove && dealer != src && autoMoveToFoundation(dealer)) {
				canMove = true;
			}
		}
		return canMove;
	}

	/**
	 * Standard and other non-Vegas modes clamp the score at 0, while Vegas may go negative.
	 */
	private void addScore(int points) {
		if (score == -100000 || scoreMode == 2 || points == 0) {
			return;
		}

		score += points;
		if (scoreMode != 1) {
			if (score < 0) {
				score = 0;
			}
		}
	}

	/**
	 * Cards of value 1 or 2 always go up. A higher card goes up only if it is exactly one above
	 * the lowest foundation and no foundation lags two or more behind it. For example, tops
	 * 4,5,4,6 let a 5 move but not a 6; an empty foundation counts as 0.
	 */
	private boolean autoMoveToFoundation(BaseStack src) {
		BaseStack foundation = null;
		int card = src.getTopCard();
		if (card != 0) {
			if (CardHelper.getValue(card) > 2) {
				int minimal = 13;
				for (int i = 0; i < foundations.length; ++i) {
					BaseStack moveTo = foundations[i];
					int top = 0;
					if (!moveTo.isEmpty()) {
						top = CardHelper.getValue(moveTo.getCard(moveTo.getCardCount() - 1));
					}
					if (CardHelper.getValue(card) > top + 1) {
						return false;
					}
					if (top < minimal) {
						minimal = top;
					}
				}
				if (CardHelper.getValue(card) != minimal + 1) {
					return false;
				}
			}

			int[] cards = {card};
			for (BaseStack canAccept : foundations) {
				if (canAccept.acceptCards(cards)) {
					foundation = canAccept;
					break;
				}
			}
			if (foundation != null) {
				CardsMoveFactory f = getCardsMoveFactory();
				BaseCardsMove mv = f.createMove(cards, src, foundation);
				ActionManager.getInstance().execute(mv);
				return true;
			}
		}

		return false;
	}

	/**
	 * Dpad focus follows the move's target stack.
	 */
	private void rememberMove(BaseCardsMove mv) {
		// Plays the move sound and records the move; onRedone reads it to continue auto-play from
		// its target.
		CardHelper.renderer.playSound();
		if (dpadController != null) {
			dpadController.setFocus(mv.getTarget().getDpadFocusable(), true);
		}
		lastMove = mv;
	}

	/**
	 * Returns whether the input was consumed by the d-pad: stop turns it off, otherwise only an
	 * existing focus is cleared.
	 */
	private boolean releaseDpad(boolean stop) {
		boolean eat = false;
		if (dpadController != null && dpadController.isEnabled()) {
			eat = true;
			if (stop) {
				dpadController.setEnabled(false);
			} else {
				if (dpadController.hasFocus()) {
					dpadController.clearFocus();
				} else {
					eat = false;
				}
			}
			if (focusDragHandler != null) {
				focusDragHandler.reset();
			}
		}
		return eat;
	}

	/**
	 * Resets per-game state but not the score, which startGame sets afterwards.
	 */
	private void clearState() {
		winAnimating = false;
		cardsDragHandler = null;
		dpadController = null;
		focusDragHandler = null;
		ActionManager.getInstance().clear();
		lastPenaltyTime = 0;
		finished = false;
		lastMove = null;
	}

	/**
	 * A win is 52 cards on the foundations, and it is recorded only once.
	 */
	private void checkFinished() {
		if (finished) {
			return;
		}

		int cardCount = 0;
		for (TopStack foundation : foundations) {
			cardCount += foundation.getCardCount();
		}

		if (cardCount == 52) {
			finished = true;
			if (!timerEnabled) {
				return;
			}
			switch (scoreMode) {
				case 0: // Standard
					// Standard bonus: for example, 120 seconds gives 700000 / 120 = 5833, rounded
					// down to 5800.
					int secs = getElapsedMs() / 1000;
					if (secs > 30) {
						addScore(700000 / secs / 100 * 100);
					}
					break;
				case 1: // Vegas
					addScore(100);
					break;
			}
		} else {
			// The timestamp advances even with the timer off, so penalties stay on a 10-second
			// grid.
			if (getElapsedMs() - lastPenaltyTime >= 10000) {
				if (timerEnabled && scoreMode == 0) {
					addScore(-2);
				}
				lastPenaltyTime = getElapsedMs();
			}
		}
	}

	/**
	 * Any touch turns off d-pad mode. Then it finishes a drag in progress, handles a double tap,
	 * or picks from the stack under the point.
	 */
	@Override
	public final boolean handleTouch(int x, int y, boolean isPress, boolean isRelease, boolean isDoubleTap) {
		boolean eat = false;
		if (releaseDpad(true)) {
			eat = true;
		}

		// A press that ActionManager consumes, such as finishing a running action, is not passed
		// on to the stacks.
		if (isPress && ActionManager.getInstance().update()) {
			eat = true;
		} else {
			if (cardsDragHandler != null) {
				eat = cardsDragHandler.moveTo(x, y);
				if (isRelease) {
					// The snapshot is taken only when the drop lands, so undo returns to the state
					// before it.
					if (cardsDragHandler.drop(allStacks)) {
						saveState();
						ActionManager.getInstance().beginSerial();
					}
					BaseAction action = cardsDragHandler.createMove();
					if (action != null) {
						ActionManager.getInstance().execute(action);
					}
					// A drag that is returning to its source is not a move, so the touch carries
					// on to the checks below.
					boolean failed = cardsDragHandler.isReturning();
					cardsDragHandler = null;
					if (!failed) {
						return true;
					}
					eat = true;
				}
			}
			// A double tap moves the card under it to the first foundation that accepts it. Only
			// the first stack hit is checked.
			if (isDoubleTap && isRelease) {
				BaseStack source = null, target = null;
				for (BaseStack stack : allStacks) {
					if (stack.containsPoint(x, y)) {
						source = stack;
						int card = stack.getCardAt(y);
						if (card != 0) {
							int[] cards = {card};
							for (TopStack foundation : foundations) {
								if (foundation.acceptCards(cards)) {
									target = foundation;
									break;
								}
							}
							if (target != null) {
								saveState();
								ActionManager.getInstance().beginSerial();
								BaseAction action = getCardsMoveFactory().createMove(card, source, target);
								ActionManager.getInstance().execute(action);
								return true;
							}
						}
						break;
					}
				}
			}
			// Taps act on release; drags start on press, when pickCards is called with isTap
			// false.
			if (!isDoubleTap && (isRelease || isPress)) {
				ArrayList picked = new ArrayList();
				BaseStack source = null;
				for (BaseStack stack : allStacks) {
					if (stack.containsPoint(x, y)) {
						source = stack;
						// The snapshot comes before the stock changes so that undo restores the
						// pile as it was before the deal or recycle.
						if (stack instanceof DealerBackStack) {
							saveState();
						}
						Point origin = new Point(0, 0);
						// Codes 2 and 3 come from the stock, and 4 comes from a stack handing over
						// cards for a drag.
						switch (stack.pickCards(x, y, isRelease, origin, picked)) {
							case 0:
								break;
							case 2:
								dealCards();
								return true;
							case 3:
								recycleWaste();
								return true;
							case 4:
								cardsDragHandler =
										new CardsDragHandler(getCardsMoveFactory(), fanOffset);
								cardsDragHandler.begin(picked, source, new Point(x, y), origin);
								return true;
							default:
								return eat;
						}
					}
				}
			}
		}

		return eat;
	}

	public final void dealCards() {
		CardHelper.renderer.playSound();
		tryAutoMove(null);
	}

	public final void recycleWaste() {
		CardHelper.renderer.playSound();
		// Only Standard draw-one pays 100 points per recycle.
		if (scoreMode == 0 && drawCount == 1) {
			addScore(-100);
		}
		tryAutoMove(null);
	}

	@Override
	public final void onCardsMoveUndone(BaseCardsMove mv) {
		rememberMove(mv);
		if (dpadController != null) {
			dpadController.requestFocus(mv.getSource().getDpadFocusable());
		}
	}

	@Override
	public final void onCancelDrag(CancelCardsDrag mv) {
		if (dpadController != null) {
			dpadController.requestFocus(mv.getSource().getDpadFocusable());
		}
	}

	@Override
	public final void onUndone() {
	}

	/**
	 * While ActionManager is idle, it tries one more auto-move from the last target. Only when
	 * none is made does it close the builder and move d-pad focus to that target.
	 */
	@Override
	public final void onRedone() {
		if (ActionManager.getInstance().isIdle()) {
			boolean autoMoved = !finished && lastMove != null && tryAutoMove(lastMove.getTarget());
			if (!autoMoved) {
				ActionManager.getInstance().endBuilder();
				if (dpadController != null && lastMove != null) {
					dpadController.requestFocus(lastMove.getTarget().getDpadFocusable());
				}
			}
		}
	}

	/**
	 * Standard gives +10 to a foundation, -15 from one, +5 from the waste and +5 for turning over
	 * a tableau card, so waste to foundation earns 15. Vegas gives +5 and -5.
	 */
	@Override
	public final void onCardsMoveDone(BaseCardsMove mv) {
		rememberMove(mv);
		// Points depend on the types of the target and source stacks, and differ per
		// mode.
		if (mv.getTarget() instanceof TopStack) {
			switch (scoreMode) {
				case 0: // Standard
					addScore(10);
					break;
				case 1: // Vegas
					addScore(5);
					break;
			}
		}
		BaseStack source = mv.getSource();
		if (source instanceof TopStack) {
			switch (scoreMode) {
				case 0:
					addScore(-15);
					break;
				case 1:
					addScore(-5);
					break;
			}
		}
		if (scoreMode == 0 && source instanceof DealerStack) {
			addScore(5);
		}
		if (mv.isFlipped()) {
			if (scoreMode == 0 && source instanceof CardStack) {
				addScore(5);
			}
		}

		checkFinished();
	}

	@Override
	public final void setSaveScore(boolean saveScore) {
		useVegasScore = saveScore;
	}

	/**
	 * Restoring reads every stack from Preferences and keeps that game only if the stacks hold 52
	 * cards in total; otherwise it falls through and deals a new game.
	 */
	@Override
	public final void startGame(boolean restore) {
		super.startGame(restore);
		clearState();

		if (restore) {
			elapsedBefore = prefs.getInt("timer");
			lastPenaltyTime = prefs.getInt("last_time");
			finished = prefs.getInt("finished") == 1;
			int stackCount = 0;
			if (scoreMode == 1 && useVegasScore) {
				score = prefs.getInt("vegas_score");
			} else {
				score = prefs.getInt("score");
			}
			dealer.clear();
			stackCount += dealer.loadState(prefs.getString("dealer"));
			stock.clear();
			stackCount += stock.loadState(prefs.getString("dealer_back"));
			for (int i = 0; i < foundations.length; ++i) {
				foundations[i].clear();
				stackCount += foundations[i].loadState(prefs.getString("top_" + i));
			}
			for (int i = 0; i < tableau.length; ++i) {
				tableau[i].clear();
				stackCount += tableau[i].loadState(prefs.getString("stack_" + i));
			}
			checkFinished();
			if (stackCount == 52) {
				return;
			}
			clearState();
		}

		// Vegas starts at -52, plus the carried-over total when scores are saved; other modes get
		// the no-score marker.
		switch (scoreMode) {
			case 0:
				score = 0;
				break;
			case 1:
				score = -52;
				if (useVegasScore) {
					score += prefs.getInt("vegas_score");
				}
				break;
			default:
				score = -100000;
				break;
		}

		// Cards are drawn at random from the full deck without replacement: column i gets i + 1
		// cards, and the rest go to the stock.
		List<Integer> cardList = new ArrayList<Integer>();
		for (int allCard : CardHelper.ALL_CARDS)
			cardList.add(allCard);
		Random r = new Random();
		for (int i = 0; i < tableau.length; ++i) {
			tableau[i].clear();
			for (int j = 0; j <= i; ++j) {
				int idx = r.nextInt(cardList.size());
				int card = cardList.get(idx);
				cardList.remove(idx);
				tableau[i].pushCard(card);
			}
			// Setting the cursor to i marks cards below it in column i differently from the last
			// one dealt to it.
			tableau[i].setCursor(i);
		}
		stock.clear();
		while (cardList.size() > 0) {
			int idx = r.nextInt(cardList.size());
			int card = cardList.get(idx);
			cardList.remove(idx);
			stock.pushCard(card);
		}
		dealer.clear();
		for (TopStack foundation : foundations) {
			foundation.clear();
		}
	}

	/**
	 * During the win animation only the flying foundation is drawn. Otherwise it draws all stacks,
	 * then cards being dragged, then any running action on top.
	 */
	@Override
	public final Rectangle drawContent(Object m) {
		if (winAnimating) {
			return foundations[activeFoundation].draw(m);
		}
		for (BaseStack stack : allStacks) {
			stack.draw(m);
		}

		if (cardsDragHandler != null) {
			cardsDragHandler.draw(m);
		}
		if (focusDragHandler != null) {
			focusDragHandler.drawDraggedCards(m);
		}

		if (ActionManager.getInstance().isDrawable()) {
			ActionManager.getInstance().draw(m);
		}
		return Rectangle.EMPTY;
	}

	@Override
	public final int getScore() {
		return score;
	}

	@Override
	public final int getScoreMode() {
		return scoreMode;
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * The dragged cards and their source go to each stack's serialize so cards in flight are
	 * written with the stacks. The snapshot doubles as the undo point.
	 */
	@Override
	public final void saveState() {
		prefs.load();

		prefs.putInt("timer", getElapsedMs());
		prefs.putInt("last_time", lastPenaltyTime);
		if (scoreMode == 1 && useVegasScore) {
			prefs.putInt("vegas_score", score);
		} else {
			prefs.putInt("score", score);
		}
		prefs.putInt("finished", finished ? 1 : 0);

		int[] draggedCards = null;
		BaseStack draggedFrom = null;
		if (cardsDragHandler != null) {
			draggedCards = cardsDragHandler.getCards();
			draggedFrom = cardsDragHandler.getSource();
		} else if (focusDragHandler != null && focusDragHandler.getMode() == FocusableStackDefaultDragHandler.MODE_DRAG) {
			draggedCards = focusDragHandler.getDraggedCards();
			draggedFrom = focusDragHandler.getDragSource().getStack();
		}
		prefs.putString("dealer", dealer.serialize(draggedFrom,
				draggedCards));
		prefs.putString("dealer_back", stock.serialize(draggedFrom,
				draggedCards));
		for (int i = 0; i < foundations.length; ++i) {
			prefs.putString("top_" + i, foundations[i].serialize(draggedFrom,
					draggedCards));
		}
		for (int i = 0; i < tableau.length; ++i) {
			prefs.putString("stack_" + i, tableau[i].serialize(draggedFrom,
					draggedCards));
		}
		prefs.save();
	}

	@Override
	public final boolean hasDpad() {
		return true;
	}

	/**
	 * Built on first request. The stock gets its own handler, while the other stacks share one
	 * drag handler.
	 */
	@Override
	public final DPadController getDpad() {
		if (dpadController == null) {
			DPadBoundsBasedNavigator navigator = new DPadBoundsBasedNavigator();
			focusDragHandler = new FocusableStackDefaultDragHandler(this);
			for (CardStack cardStack : tableau) {
				navigator.add(cardStack.bindDpadHandler(focusDragHandler));
			}
			for (TopStack foundation : foundations) {
				navigator.add(foundation.bindDpadHandler(focusDragHandler));
			}
			navigator.add(dealer.bindDpadHandler(focusDragHandler));
			dealerBackHandler = new KlondikeDealerBackStackHandler(this);
			navigator.add(stock.bindDpadHandler(dealerBackHandler));
			dpadController = new DPadController(navigator);
		}
		return dpadController;
	}

	@Override
	public final DPadController getDpadController() {
		return dpadController;
	}

	/**
	 * It returns the cached factory and builds a new one only if none exists or reuseMoveFactory
	 * was set.
	 */
	@Override
	public final CardsMoveFactory getCardsMoveFactory() {
		boolean reuseFactory = false;
		if (moveFactory != null) {
			reuseFactory = reuseMoveFactory;
			reuseMoveFactory = false;
			if (!reuseFactory) {
				return moveFactory;
			}
		}
		if (animatedMoves) {
			moveFactory = new AnimatedCardsMoveFactory(this, boardWidth * 2,
					fanOffset);
		} else {
			moveFactory = new CardsMoveFactory(this);
		}
		return moveFactory;
	}

	/**
	 * Once the game is finished, each call steps the win animation. When one foundation finishes
	 * flying, the next starts, cycling modulo 4. It stays busy until every foundation is empty.
	 */
	@Override
	public final boolean isBusy() {
		if (finished) {
			if (!winAnimating) {
				foundations[0].startFlying();
				activeFoundation = 0;
			}
			winAnimating = true;

			if (foundations[activeFoundation].stepFlight()) {
				++activeFoundation;
				activeFoundation %= foundations.length;
				foundations[activeFoundation].startFlying();
			}

			int finishedStacks = 0;
			for (int i = 0; i < foundations.length; ++i) {
				if (foundations[i].getCardCount() == 0) {
					++finishedStacks;
				}
			}

			winAnimating = finishedStacks < foundations.length;
			return winAnimating;
		}
		return super.isBusy();
	}

	@Override
	public final void undo() {
		// Reloads the saved game; startGame deals anew if the saved stacks do not hold 52 cards.
		releaseDpad(false);
		ActionManager.getInstance().update();

		startGame(true);
	}

	public final FocusableStackDefaultDragHandler getDragHandler() {
		return focusDragHandler;
	}
}
