/*
 * A tableau-style column: cards below the cursor are drawn face down at faceDownOffset spacing,
 * and the rest face up at faceUpOffset spacing, all measured from bounds.top. acceptCards,
 * canDragFrom and pickCards check moves against the numeric rule fields set in the constructor,
 * with canDragPair testing each adjacent pair in a drag. pickCards lifts a run out of cards into
 * the caller's list, and draw overlays an extra image from the first highlighted slot upward.
 */
package com.renvelix.solitaireclub.game;

import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public class CardStack extends BaseStack {
	
	private int faceUpOffset;
	private int faceDownOffset;

	/**
	 * Card code drawn in place of every card below the cursor; the real card values stay in cards.
	 */
	private int cardBackCard;

	private int acceptTypeRule;
	private int acceptValueRule;
	private int acceptEmptyRule;
	private int dragTypeRule;
	private int dragValueRule;

	public CardStack(int x, int y, int w, int h, int faceUpOffset, int faceDownOffset) {
		super(x, y, w, h);
		this.faceUpOffset = faceUpOffset;
		this.faceDownOffset = faceDownOffset;
		// With these rules an empty stack takes only a 13, and a card goes on one exactly one
		// higher with oppositeColors true; dragged runs must follow the same order.
		cardBackCard = 513;
		acceptTypeRule = 3;
		acceptValueRule = 2;
		acceptEmptyRule = 2;
		dragTypeRule = 3;
		dragValueRule = 2;
	}

	private int getFaceUpOffset() {
		return Math.round(faceUpOffset * 1F);
	}
	
	private int getFaceDownOffset() {
		return Math.round(faceDownOffset * 1F);
	}
	
	@Override
	public final boolean acceptCards(int[] cards) {
		// cards[0] is the lowest card of the incoming run, so an empty array fails here; only this
		// card is checked against the stack, and the rest of the run is not examined.
		int c = cards[0];
		int v = CardHelper.getValue(c);
		
		boolean rc;
		if (this.cards.size() == 0) {
			switch (acceptEmptyRule) {
			case 1:
				rc = true;
				break;
			case 2:
				rc = v == 13;
				break;
			default:
				throw new AssertionError("Unknown acceptCardsEmptyStackRule: " + acceptEmptyRule);
			}
		}
		else {
			int lastCard = this.cards.get(this.cards.size() - 1);
			int cv = CardHelper.getValue(lastCard);
			
			// check stack value rule
			switch (acceptValueRule) {
			// Rule 2 needs the incoming card one below the current top, e.g. 7 onto 8; rule 1
			// needs it one above.
			case 2:
				if (v != cv - 1) {
					return false;
				}
				break;
			case 1:
				if (v != cv + 1) {
					return false;
				}
				break;
			default:
				throw new AssertionError("Unknown acceptCardsValueRule: " + acceptValueRule);
			}
			
			// check stack color rule
			switch (acceptTypeRule) {
			// Rule 3 uses oppositeColors, 2 its negation, 4 the same suit, 1 anything.
			case 3:
				rc = CardHelper.oppositeColors(c, lastCard);
				break;
			case 2:
				rc = !CardHelper.oppositeColors(c, lastCard);
				break;
			case 4:
				rc = CardHelper.getCardType(c) == CardHelper.getCardType(lastCard);
				break;
			case 1:
				rc = true;
				break;
			default:
				throw new AssertionError("Unknown acceptCardsTypeRule: " + acceptTypeRule);
			}
		}
		return rc;
	}

	@Override
	public final int getCardAt(int y) {
		if (cards.size() == 0) {
			return 0;
		}
		int result;
		
		// Only the top card's vertical band is tested and x is ignored; that card's top edge is
		// bounds.top + cursor*faceDown + (size-1-cursor)*faceUp.
		int offsetY = bounds.top;

		int faceUpOffset = getFaceUpOffset();
		int faceDownOffset = getFaceDownOffset();

		for (int i = 0; i < getCursor(); i++) {
			offsetY += faceDownOffset;
		}

		for (int i = getCursor(); i < cards.size() - 1; i++) {
			offsetY += faceUpOffset;
		}

		if (y >= offsetY && y <= offsetY + CardHelper.renderer.getCardHeight()) {
			result = cards.get(cards.size() - 1);
		}
		else {
			result = 0;
		}
		
		return result;
	}

	@Override
	public final boolean canDragFrom(int lowerCardIndex) {
		int v, lc;
		
		// -1 means no card above yet, so canDragPair passes the first check; the loop walks from
		// the top card down to lowerCardIndex, pairing each card with the one above it.
		lc = -1;
		
		for (int i = cards.size() - 1; i >= lowerCardIndex; i--) {
			v = cards.get(i);
			if (!canDragPair(v, lc)) {
				return false;
			}
			lc = v;
		}
		
		return true;
	}
	
	private boolean canDragPair(int card1, int card2) {
		boolean rc = true;
		
		if (card1 == -1 || card2 == -1) {
			return true;
		}

		int t = CardHelper.getValue(card1);
		int v = CardHelper.getValue(card2);
		// card1 is the lower card and card2 the one laid on it; rule 2 needs card2 one below
		// card1, e.g. 9 then 8.
		switch (dragValueRule) {
		case 1:
			t ++;
			if (v != t) {
				return false;
			}
			break;
		case 2:
			t--;
			if (v != t) {
				return false;
			}
			break;
		default:
			throw new AssertionError("Unknown dragCardsValueRule: " + dragValueRule);
		}
		
		switch (dragTypeRule) {
		case 1:
			rc = true;
			break;
		case 2:
			rc = !CardHelper.oppositeColors(card2, card1);
			break;
		case 3:
			rc = CardHelper.oppositeColors(card2, card1);
			break;
		case 4:
			rc = CardHelper.getCardType(card1) == CardHelper.getCardType(card2);
			break;
		default:
			throw new AssertionError("Unknown dragCardsTypeRule: " + dragTypeRule);
		}
		return rc;
	}

	@Override
	public final Rectangle getSlotBounds(int index) {
		int offsetY = 0;

		int faceUpOffset = getFaceUpOffset();
		int faceDownOffset = getFaceDownOffset();

		// With cursor 2 and offsets 5 (face down) and 20 (face up), index 3 sits 2*5 + 1*20 = 30
		// below bounds.top.
		if (index < getCursor()) {
			offsetY += faceDownOffset * index;
		}
		else {
			offsetY = getCursor() * faceDownOffset;
			offsetY += (index - getCursor()) * faceUpOffset;
		}
			
		return new Rectangle(bounds.left, offsetY + bounds.top, 
				CardHelper.renderer.getCardWidth(), CardHelper.renderer.getCardHeight());
	}

	@Override
	public final int getTopCard() {
		return cards.size() == 0 ? 0 : cards.get(cards.size() - 1);
	}
	
	@Override
	public final int pickCards(int x, int y, boolean isTap, Point pickInfo, List moveCards) {
		int rc = 0;
		// A tap never picks anything.
		if (cards.size() > 0 && !isTap) {
			// offsetY ends one faceUpOffset past the top card, so the decrement at the start of
			// each pass below gives card i's top edge.
			int offsetY = bounds.top;

			int faceUpOffset = getFaceUpOffset();
			int faceDownOffset = getFaceDownOffset();

			for (int i = 0; i < getCursor(); i++) {
				offsetY += faceDownOffset;
			}

			for (int i = getCursor(); i < cards.size(); i++) {
				offsetY += faceUpOffset;
			}

			int c = -1;
			boolean canDragTo = true;
			for (int i = cards.size() - 1; i >= getCursor(); i--) {
				offsetY -= faceUpOffset;
				// Scanning from the top down, the first card whose top is at or above y is the
				// hit, and the card at the cursor also takes any y above it. Example: top 100,
				// cursor 2, offsets 5 and 20, five cards: y=140 misses card 4 at 150 and hits card
				// 3 at 130, picking cards 3 and 4 with pickInfo.y 10.
				if (i == getCursor() || y >= offsetY) {
					if (y <= offsetY + CardHelper.renderer.getCardHeight()) {
						
						// scan top stack cards
						
						for (int j = i; j < cards.size(); j++) {
							int v = cards.get(j);
							if (!canDragPair(c, v)) {
								canDragTo = false;
								break;
							}
							c = v;
						}
						
						if (canDragTo) {
							// cards were picked for moving
							rc = 4;
							// Each removal at i shifts the next card down into place, so this
							// takes cards i to size-1 in bottom-to-top order; the slots list and
							// the listener are not updated here.
							for (int k = 0, n = cards.size() - i; k < n; k++) {
								moveCards.add(cards.get(i));
								cards.remove(i);
							}
							// pickInfo receives the grab point relative to the picked card's
							// top-left corner.
							pickInfo.x = x - bounds.left;
							pickInfo.y = y - offsetY;
						}
					
						break;
					}
				}
			}
		}
		return rc;
	}

	@Override
	public final Rectangle draw(Object c) {
		if (!isEmpty()) {
			int offsetY = bounds.top;
			// Once any highlighted slot is met, selected stays true, so every card above it is
			// drawn with the overlay as well.
			boolean selected = false;

			int faceUpOffset = getFaceUpOffset();
			int faceDownOffset = getFaceDownOffset();

			for (int i = 0; i < getCursor(); i++) {
				if (!selected) {
					selected = getSlot(i).isHighlighted();
				}
				CardHelper.renderer.drawCard(cardBackCard, c, bounds.left, offsetY);
				if (selected) {
					CardHelper.renderer.drawCard(8449, c, bounds.left, offsetY);
				}
				offsetY += faceDownOffset;
			}

			for (int i = getCursor(); i < cards.size(); i++) {
				if (!selected) { 
					selected = getSlot(i).isHighlighted();
				}
				CardHelper.renderer.drawCard(cards.get(i), c, bounds.left, offsetY);
				if (selected) {
					CardHelper.renderer.drawCard(8449, c, bounds.left, offsetY);
				}
				offsetY += faceUpOffset;
			}
		}
		else {
			if (getSlot(0).isHighlighted()) {
				CardHelper.renderer.drawCard(8449, c, bounds.left, bounds.top);
			}
		}
		return Rectangle.EMPTY;
	}
}
