/*
 * Keeps the face-down stock pile for Klondike and deals from it onto the DealerStack it is given,
 * so both stacks must share that instance. A tap moves a batch of up to cardsPerDeal cards onto
 * the waste. When the stock is empty and redeals remain, a tap turns the waste back into a fresh
 * stock. The pickCards return code tells Klondike whether a deal (2) or a recycle (3) happened.
 * The remaining redeal count is saved and restored through the inherited cursor value.
 */
package com.renvelix.solitaireclub.klondike;

import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;

import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public class DealerBackStack extends BaseStack {
	/**
	 * Waste stack that deals land on and that recycles empty back into this stack.
	 */
	private final DealerStack dealerStack;
	private final int maxRedeals;
	private final int cardsPerDeal;
	/**
	 * Starts at maxRedeals, loses one per recycle, and is kept in the cursor while serialized.
	 */
	private int redealsLeft;

	public DealerBackStack(int x, int y, int width, int height, DealerStack dealerStack, int maxRedeals, int cardsPerDeal) {
		super(x, y, width, height);
		this.dealerStack = dealerStack;
		this.maxRedeals = maxRedeals;
		redealsLeft = maxRedeals;
		this.cardsPerDeal = cardsPerDeal;
	}

	/**
	 * Draws a stacked pile of backs offset by width/25 and height/50 per ten cards; an empty pile
	 * shows one of two images depending on whether redeals remain.
	 */
	@Override
	public final Rectangle draw(Object m) {
		if (cards.size() != 0) { // One card back per ten cards in the pile
			int cx = bounds.left;
			int cy = bounds.top;

			for (int i = 0; i < cards.size(); i += 10) {
				CardHelper.renderer.drawCard(513, m, cx, cy);
				cx += bounds.width / 25;
				cy += bounds.height / 50;
			}
			if (getTopSlot().isHighlighted()) {
				Rectangle r = getTopSlot().getBounds();
				CardHelper.renderer.drawCard(8449, m, r.left, r.top);
			}
		} else if (redealsLeft <= 0) {
			CardHelper.renderer.drawCard(260, m, bounds.left, bounds.top);
		} else {
			CardHelper.renderer.drawCard(258, m, bounds.left, bounds.top);
		}
		return Rectangle.EMPTY;
	}

	/**
	 * Acts only on taps. It returns 2 after a deal and 3 after a recycle; otherwise it returns 0,
	 * and an empty waste uses up no redeal.
	 */
	@Override
	public final int pickCards(int x, int y, boolean isTap, Point cardsOrigin, List outCards) {
		if (isTap) {
			if (cards.size() != 0) {
				// For example, 2 cards left with cardsPerDeal 3 deals just those 2.
				int count = cardsPerDeal;
				if (count > cards.size()) {
					count = cards.size();
				}
				// The waste cursor marks where this batch starts, so the waste fans only the newly
				// dealt cards.
				dealerStack.setCursor(dealerStack.getCardCount());
				for (int i = 0; i < count; ++i) {
					int card = cards.get(cards.size() - 1);
					dealerStack.pushCard(card);
					cards.remove(cards.size() - 1);
				}
				return 2;
			} else if (redealsLeft > 0) {
				if (dealerStack.getCards().size() != 0) {
					--redealsLeft;
					// Copying from the last waste card down puts the first-dealt card back on top,
					// so the next pass deals in the same order.
					for (int i = dealerStack.getCards().size() - 1; i >= 0; --i) {
						cards.add(dealerStack.getCards().get(i));
					}
					dealerStack.getCards().clear();
					dealerStack.setCursor(0);
					return 3;
				}
			}
		}
		return 0;
	}

	@Override
	public final boolean acceptCards(int[] card) {
		return false;
	}

	@Override
	public final int getCardAt(int y) {
		return 0;
	}

	@Override
	public final int getTopCard() {
		return 0;
	}

	@Override
	public final Rectangle getSlotBounds(int slot) {
		// Uses the same per-ten offsets as draw; for example, slot 25 lands on the third
		// drawn back.
		int x = bounds.left + slot / 10 * (bounds.width / 25);
		int y = bounds.top + slot / 10 * (bounds.height / 50);
		return new Rectangle(x, y, CardHelper.renderer.getCardWidth(), CardHelper.renderer.getCardHeight());
	}

	/**
	 * The base state restores the cursor, which serialize filled with redealsLeft.
	 */
	@Override
	public final int loadState(String state) {
		int res = super.loadState(state);
		redealsLeft = getCursor();
		// A limit above 3 is restored in full rather than read back; Klondike passes
		// Integer.MAX_VALUE outside Vegas mode.
		if (maxRedeals > 3) {
			redealsLeft = maxRedeals;
		}
		return res;
	}

	/**
	 * Stores redealsLeft in the cursor before the base class writes it out; loadState reads it
	 * back.
	 */
	@Override
	public final String serialize(BaseStack draggedFrom, int[] cards) {
		setCursor(redealsLeft);
		return super.serialize(draggedFrom, cards);
	}

	public final boolean hasRedeals() {
		return redealsLeft > 0;
	}
}
