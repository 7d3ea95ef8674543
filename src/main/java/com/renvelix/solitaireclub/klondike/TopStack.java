/*
 * Holds a pile that builds up one card at a time and can animate its top card bouncing away.
 * acceptCards takes an ace on an empty pile and otherwise only a card of the same type one value
 * higher. For the flight, startFlying sets a start point and a random velocity, stepFlight is
 * called once per frame until it returns true, and draw shows the moving card while animating is
 * set.
 */
package com.renvelix.solitaireclub.klondike;

import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;
import com.renvelix.solitaireclub.game.IndexedStackSlot;

import java.util.List;
import java.util.Random;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;

public class TopStack extends BaseStack {
	
	private int floorY;
	private int posX, posY;
	private int velocityX, velocityY;
	private boolean flipDirection;
	private boolean animating = false;

	/**
	 * The flight starts at x and floorY. When reverse is set, the card flies the other way
	 * horizontally.
	 */
	public TopStack(int x, int y, int w, int h, int floorY, boolean reverse) {
		super(x, y, w, h);
		this.floorY = floorY;
		this.posX = x;
		this.posY = floorY;
		flipDirection = reverse;
	}

	@Override
	public int pickCards(int x, int y, boolean isTap, Point pivot, List<Integer> result) {
		// A tap never picks from this pile. A press removes the top card and stores
		// the touch offset from the pile's corner in pivot.
		if ((!isTap)&&(cards.size() > 0)) {
			pivot.x = x-bounds.x;
			pivot.y = y-bounds.y;
			result.add(cards.get(cards.size()-1));
			cards.remove(cards.size()-1);
			// Returns 4 after a card is taken and 0 when nothing is picked.
			return 4;
		}
		return 0;
	}
	
	/**
	 * Only a single card is accepted. For example, on a top card of value 3, a card of the same
	 * type with value 4 passes and any other card fails.
	 */
	@Override
	public boolean acceptCards(int[] add) {
		if (add.length > 1)
			return false;
		int c = add[0];
		int v = CardHelper.getValue(c);
		if (cards.size() == 0)
			return v == 1;
		c = cards.get(cards.size()-1);
		if (CardHelper.getCardType(add[0]) != CardHelper.getCardType(c))
			return false;
		return v == CardHelper.getValue(c)+1;
	}

	@Override
	public Rectangle draw(Object graphics) {
		if (animating) {
			// Once the pile is empty or the card has settled on the floor, nothing is drawn and an
			// empty rectangle is returned.
			if ((cards.size() == 0)||((Math.abs(velocityY) <= 1)&&(posY >= floorY)))
				return Rectangle.EMPTY;
			CardHelper.renderer.drawCard(cards.get(cards.size()-1), graphics, posX, posY);
			return new Rectangle(posX, posY, CardHelper.renderer.getCardWidth(), CardHelper.renderer.getCardHeight());
		}
		IndexedStackSlot slot;
		if (cards.size() == 0) {
			CardHelper.renderer.drawCard(257, graphics, bounds.x, bounds.y);
			slot = slots.get(0);
		} else {
			CardHelper.renderer.drawCard(cards.get(cards.size()-1), graphics, bounds.x, bounds.y);
			// The highlight state comes from the slot of the top card, or from slot 0 when the
			// pile is empty.
			slot = slots.get(cards.size()-1);
		}
		if (slot.isHighlighted())
			CardHelper.renderer.drawCard(8449, graphics, bounds.x, bounds.y);
		return new Rectangle(bounds.x, bounds.y, CardHelper.renderer.getCardWidth(), CardHelper.renderer.getCardHeight());
	}

	@Override
	public int getCardAt(int x) {
		return 0;
	}

	@Override
	public int getTopCard() {
		if (isEmpty())
			return 0;
		return cards.get(cards.size()-1);
	}

	@Override
	public Rectangle getSlotBounds(int index) {
		return new Rectangle(bounds.x, bounds.y, CardHelper.renderer.getCardWidth(), CardHelper.renderer.getCardHeight());
	}

	/**
	 * When called while a flight is already running, the card that was flying is dropped first, so
	 * repeated calls send the cards off one by one.
	 */
	public void startFlying() {
		if (cards.size() == 0)
			return;
		if (animating)
			cards.remove(cards.size()-1);
		if (cards.size() == 0)
			return;
		animating = true;
		Random rand = new Random();
		// The vertical speed starts between 0 and -3 (upward). The horizontal speed is between -1
		// and -4, so the card always moves sideways.
		velocityY = -rand.nextInt(4);
		velocityX = -rand.nextInt(4)-1;
		if (flipDirection)
			velocityX = -velocityX;
		posX = bounds.x;
		posY = bounds.y;
		animating = true;
	}

	/**
	 * Moves the card by its velocity, bounces it off floorY and adds 1 of gravity each step.
	 * Returns true once the card rests on the floor with a vertical speed of at most 1.
	 */
	public boolean stepFlight() {
		posX += velocityX;
		posY += velocityY;
		if (posY >= floorY) {
			posY = floorY;
			// A bounce reverses the speed and keeps nine tenths of it with integer truncation. For
			// example, 10 becomes -9, and 1 becomes 0, which then turns into 1 after gravity and
			// ends the flight.
			velocityY = -velocityY*9/10;
		}
		velocityY++;
		if ((Math.abs(velocityY) <= 1)&&(posY >= floorY))
			return true;
		else
			return false;
	}

}
