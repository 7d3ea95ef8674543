package com.renvelix.solitaireclub.game;

import com.renvelix.solitaireclub.game.dpad.DPadFocusable;
import com.renvelix.solitaireclub.game.dpad.DPadFocusableStack;
import com.renvelix.solitaireclub.game.dpad.FocusableStackDPadHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

/**
 * Cards stack
 */
public abstract class BaseStack {
	public static final int[] EMPTY_CARDS = new int[0];
	
	private String name = "";

	/**
	 * slots always holds one more entry than cards: slot i belongs to card i, and the last slot is
	 * the empty position above the top card.
	 */
	protected final List<Integer> cards = new ArrayList<Integer>();
	protected final List<IndexedStackSlot> slots = new ArrayList<IndexedStackSlot>();
	private StackTopCardSlot topSlot;

	private StackEventListener listener;
	
	/**
	 * In CardStack, cards below this index are face down and drawn with the card back.
	 */
	private int cursor;

	private DPadFocusableStack dpadStack;

	protected Rectangle bounds;
	
	protected BaseStack() {
		slots.add(new IndexedStackSlot(this, 0));
	}

	protected BaseStack(int x, int y, int w, int h) {
		this();

		bounds = new Rectangle(x, y, w, h);
	}

	/**
	 * Get card at specified index
	 * @param index card index
	 * @return card
	 */
	public final int getCard(int index) {
		// Index 0 is the first card pushed; the last index is the top.
		return cards.get(index);
	}
	
	/**
	 * Remove cards from this stack
	 * @param cards cards to remove
	 * @throws AssertionError can't remove these cards
	 */
	public final void removeCards(int[] cards) {
		// The given cards must equal the top of the stack, compared from the last element down. A
		// mismatch throws after any earlier matches were already removed.
		if (this.cards.size() < cards.length) {
			throw new AssertionError(this.toString() + " doesn't contain these cards: " + CardHelper.cardsToString(cards));
		}
		
		for (int i = cards.length - 1, j = this.cards.size() - 1; i >= 0 && j >= 0; i--, j--) {
			if (this.cards.get(j) != cards[i]) {
				throw new AssertionError(this.toString() + " doesn't contain this card: " + CardHelper.cardsToString(cards));
			}

			// Release the card's own slot, then drop the slot above it, so slot j becomes the new
			// empty slot. Example: removing [B,C] from [A,B,C] leaves slots 0 and 1.
			this.cards.remove(j);
			releaseSlot(slots.get(j));
			
			slots.remove(j + 1);
		}
	}
	
	public final Rectangle getBounds() {
		return bounds;
	}

	public final void setCursor(int cursorCardIndex) {
		this.cursor = cursorCardIndex;
	}
	
	/**
	 * Get cards count
	 * @return cards count
	 */
	public final int getCardCount() {
		return cards.size();
	}
	
	/**
	 * Is this stack empty?
	 * @return true if stack doesn't contain cards
	 */
	public final boolean isEmpty() {
		return cards.size() == 0;
	}
	
	/**
	 * Check that this point contains within stack bounds
	 * @param x absolute screen X
	 * @param y absolute screen Y
	 * @return true if this point must be processed by this stack
	 */
	public final boolean containsPoint(int x, int y) {
		return bounds.contains(x, y);
	}
	
	public final boolean intersects(Rectangle rc) {
		return bounds.intersects(rc);
	}
	
	public final void addCards(int[] cards) {
		pushCards(cards);
	}
	
	public abstract boolean acceptCards(int[]cards);

	public boolean canDragFrom(int lowerCardIndex) {
		return false;
	}
	
	public final void clear() {
		// Back to the empty-stack state of one slot; the listener is not notified.
		cursor = 0;
		cards.clear();
		slots.clear();
		slots.add(new IndexedStackSlot(this, 0));
	}

	/**
	 * Remove cards from specified index (from top to the specified index)
	 * @param lowerCardIndex lowest card index
	 * @return removed cards
	 */
	public final int[] removeCardsFrom(int lowerCardIndex) {
		// Valid range is 0 to size-1, so an empty stack always throws.
		if (lowerCardIndex < 0 || lowerCardIndex >= cards.size()) {
			throw new ArrayIndexOutOfBoundsException("lowerCardIndex = " + lowerCardIndex);
		}
		// Removed cards keep bottom-to-top order: index 1 on a 4-card stack returns cards 1, 2 and
		// 3.
		int[] rc = new int[cards.size() - lowerCardIndex];
		for (int i = rc.length - 1, j = cards.size() - 1; i >= 0 && j >= 0; i--, j--) {
			rc[i] = cards.get(j);
			slots.remove(j + 1);
			cards.remove(j);
			
			releaseSlot(slots.get(j));
			
		}
		return rc;
	}
	
	/**
	 * Get top card
	 * @return top card or 0 if stack is empty
	 */
	public abstract int getTopCard();

	/**
	 * Push card
	 * @param card card to push
	 */
	public final void pushCard(int card) {
		cards.add(card);
		// The new slot's index equals the new size, which keeps the extra empty slot above the top
		// card.
		IndexedStackSlot s = new IndexedStackSlot(this, cards.size());
		slots.add(s);
		
		// Fires once per card, so pushCards and loadState notify repeatedly.
		if (listener != null) {
			listener.onCardAdded();
		}
	}
	
	/**
	 * Get card position within stack bounds
	 * @param cardIndex card index
	 * @return card position
	 */
	public final Point getCardPosition(int cardIndex) {
		Rectangle rc = getSlotBounds(cardIndex);
		return new Point(rc.left, rc.top);
	}

	public abstract Rectangle getSlotBounds(int index);

	/**
	 * Draw cards at specified context
	 * @param context target context
	 */
	public abstract Rectangle draw(Object context);

	public abstract int getCardAt(int y);

	/**
	 * Pick cards at specified absolute screen coordinates
	 * @param x pick X
	 * @param y pick Y
	 * @param isTap true if this pick ends a tap, false if it starts a drag
	 * @param info picked cards info OUT
	 * @param cards picked cards OUT
	 * @return pick operation code, 0 if nothing was picked
	 */
	public abstract int pickCards(int x, int y, boolean isTap, Point info, List<Integer> cards);

	public final int getX() {
		return bounds.left;
	}
	
	public final boolean clampCursor() {
		// Pulls a cursor past the top onto the top card; an empty stack leaves it unchanged and
		// returns false.
		if (cursor >= getCardCount() && getCardCount() > 0) {
			cursor = getCardCount() - 1;
			return true;
		}
		return false;
	}
	
	public final IndexedStackSlot getSlot(int index) {
		// Valid indexes run 0 to getCardCount() inclusive because of the extra empty slot;
		// anything else gives null.
		return index >= 0 && index < slots.size() ? slots.get(index) : null;
	}
	
	public final StackTopCardSlot getTopSlot() {
		if (topSlot == null) {
			topSlot = new StackTopCardSlot(this);
		}
		return topSlot;
	}
	
	public final int getCursor() {
		return cursor;
	}

	
	private void releaseSlot(IndexedStackSlot slot) {
		slot.setHighlighted(false);
		if (listener != null) {
			listener.onCardRemoved();
		}
	}
	
	protected final void notifyChanged() {
		if (listener != null) {
			listener.onBeforeChange();
		}
	}

	/**
	 * Load game state
	 * @param value stack saved state
	 * @return cards count
	 */
	public int loadState(String value) {
		// Format is "cursor,card,card,...", as written by serialize. Cards are appended to what
		// the stack already holds; a non-numeric field throws NumberFormatException.
		if (value == null || value.length() == 0) {
			return 0;
		}
		String[] s = value.split(",");
		cursor = Integer.parseInt(s[0]);
		for (int i = 1; i < s.length; i++) {
			pushCard(Integer.parseInt(s[i]));
		}
		return cards.size();
	}
	
	/**
	 * Get serialized stack content
	 * @return serialized content
	 */
	public String serialize(BaseStack stackWithCursorCards, int[] cursorCards) {
		// Capacity assumes about four characters per entry.
		StringBuilder rc = new StringBuilder((cards.size() + 1 + (cursorCards == null ? 0 : cursorCards.length)) * 4);
		rc.append(cursor).append(',');
		for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
			Integer card = (Integer) iterator.next();
			rc.append(card).append(',');
		}
		// Cards in flight are saved as if dropped back on this stack; cursorCards must be non-null
		// here.
		if (stackWithCursorCards == this) {
			for (int i = 0; i < cursorCards.length; i++) {
				int c = cursorCards[i];
				rc.append(c).append(',');
			}
		}
		// Drops the trailing comma. Cursor 2 with cards 0xC1 and 0xC2 gives "2,193,194".
		return rc.substring(0, rc.length() - 1);
	}

	public final void pushCards(int[] cursorCards) {
		for (int i = 0; i < cursorCards.length; i++) {
			pushCard(cursorCards[i]);
		}
	}

	public final DPadFocusable bindDpadHandler(FocusableStackDPadHandler handler) {
		if (dpadStack == null) {
			dpadStack = new DPadFocusableStack(this);
			dpadStack.setHandler(handler);
		}
		// Created lazily on first bind; a later call with a different handler replaces it.
		if (dpadStack.getHandler() != handler) {
			dpadStack.setHandler(handler);
		}
		return dpadStack;
	}

	public final DPadFocusable getDpadFocusable() {
		if (dpadStack == null) {
			dpadStack = new DPadFocusableStack(this);
		}
		return dpadStack;
	}

	@Override
	public String toString() {
		return name != null && name.length() > 0 ? name : super.toString();
	}
}
