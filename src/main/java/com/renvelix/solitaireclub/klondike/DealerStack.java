/*
 * Shows the waste pile and lets the player drag its top card away. Its cursor marks where the
 * latest dealt batch begins, and DealerBackStack sets that cursor before each deal. draw,
 * pickCards and getSlotBounds each apply the same cursor clamp and offsets, so the hit area and
 * slot positions match what is drawn. Cards are never dropped onto it, and taps are ignored.
 */
package com.renvelix.solitaireclub.klondike;

import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;

import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public class DealerStack extends BaseStack {
	private int cardSpacing;

	public DealerStack(int x, int y, int width, int height, int cardSpacing) {
		super(x, y, width, height);
		this.cardSpacing = cardSpacing;
	}

	/**
	 * The card just below the cursor peeks out by width/40, and the cards from the cursor up are
	 * fanned by cardSpacing.
	 */
	@Override
	public final Rectangle draw(Object m) {
		// A cursor equal to the size, as after a recycle, is clamped to the last card so at least
		// one card is drawn.
		int cursor = getCursor();
		if (cursor == cards.size()) {
			cursor -= 1;
		}
		if (cursor < 0) {
			cursor = 0;
		}
		int x = bounds.left;
		if (cursor > 0 && cursor < cards.size()) {
			CardHelper.renderer.drawCard(cards.get(cursor - 1), m, x, bounds.top);
			x += bounds.width / 40;
		}
		for (int i = cursor; i < cards.size(); ++i) {
			CardHelper.renderer.drawCard(cards.get(i), m, x, bounds.top);
			x += cardSpacing;
		}
		if (getTopSlot().isHighlighted()) {
			Rectangle r = getTopSlot().getBounds();
			CardHelper.renderer.drawCard(8449, m, r.left, r.top);
		}
		return Rectangle.EMPTY;
	}

	/**
	 * Only a drag takes a card, and it is always just the top one; it returns 4 so Klondike starts
	 * a drag.
	 */
	@Override
	public final int pickCards(int x, int y, boolean isTap, Point cardsOrigin, List outCards) {
		if (!isTap && cards.size() > 0) {
			int cursor = getCursor();
			if (cursor == cards.size()) {
				cursor -= 1;
			}
			if (cursor < 0) {
				cursor = 0;
			}
			// Works out the x of the top card as draw places it.
			int left = bounds.left;
			if (cursor > 0 && cursor < cards.size()) {
				left += bounds.width / 40;
			}
			// For example, 5 cards with cursor 2 give bounds.left + width/40 + 2 * cardSpacing,
			// where card 4 is drawn.
			for (int i = cursor; i < cards.size() - 1; ++i) {
				left += cardSpacing;
			}
			// The origin is the touch point's offset within the top card, so the dragged card does
			// not jump under the finger.
			cardsOrigin.x = x - left;
			cardsOrigin.y = y - bounds.top;
			int card = cards.get(cards.size() - 1);
			outCards.add(card);
			cards.remove(cards.size() - 1);
			return 4;
		}
		return 0;
	}

	@Override
	public final boolean acceptCards(int[] card) {
		return false;
	}

	@Override
	public final int getCardAt(int y) {
		return getTopCard();
	}

	@Override
	public final int getTopCard() {
		if (cards.size() == 0) {
			return 0;
		}
		return cards.get(cards.size() - 1);
	}

	/**
	 * Uses the same clamp and offsets as draw; a slot below the cursor gives an x left of the fan.
	 */
	@Override
	public final Rectangle getSlotBounds(int slot) {
		int cursor = getCursor();
		if (cursor == cards.size()) {
			cursor -= 1;
		}
		if (cursor < 0) {
			cursor = 0;
		}
		int x = bounds.left;
		if (cursor > 0 && cursor < cards.size()) {
			x += bounds.width / 40;
		}
		x += (slot - cursor) * cardSpacing;
		return new Rectangle(x, bounds.top, CardHelper.renderer.getCardWidth(), CardHelper.renderer.getCardHeight());
	}

	public final List<Integer> getCards() {
		return cards;
	}
}
