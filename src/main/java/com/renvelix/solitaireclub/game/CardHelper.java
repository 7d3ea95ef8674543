package com.renvelix.solitaireclub.game;

/**
 * Cards helper. Bits 4-7 hold the card type and the lowest 4 bits hold the card value
 * <code>
 * Card type:
 * Clubs 0xC0
 * Diamonds 0xD0
 * Hearts 0xE0
 * Spades 0xF0
 * Card value: 0000 - 1111 [0 - 15]
 * Hidden: 0x2000
 * </code>
 *
 */
public abstract class CardHelper {

	public static CardHelper renderer;
	
	public static final int[] ALL_CARDS = new int[52];
	
	static {
		int n = 0;
		// The suits and TYPE are declared below, but as compile-time constants they are already
		// usable here when qualified. Four suits of values 1 to 13 give 52 cards, e.g.
		// ALL_CARDS[13] = 0xD1.
		for (int t = CardHelper.CLUBS; t <= CardHelper.SPADES; t += CardHelper.TYPE) {
			for (int v = 1; v <= 13; v++) {
				ALL_CARDS[n++] = t | v;
			}
		}
	}
	
	
	public static final int TYPE = 0x10;

	public static final int CLUBS = 0xC0;
	public static final int DIAMONDS = CLUBS + TYPE;
	public static final int HEARTS = CLUBS + TYPE * 2;
	public static final int SPADES = CLUBS + TYPE * 3;
	
	/**
	 * Bit 13, the bit isHidden tests.
	 */
	public static final int HIDDEN = 0x2000;
	
	public abstract int getCardWidth();
	public abstract int getCardHeight();
	public abstract void drawCard(int card, Object c, int x, int y);
	public abstract void playSound();

	/**
	 * Convert cards to string
	 * @param cards cards to convert
	 * @return cards string
	 */
	public static String cardsToString(int[] cards) {
		// The result ends with a trailing ", ".
		StringBuilder sb = new StringBuilder(cards.length * 6);
		for (int i = 0; i < cards.length; i++) {
			sb.append(toCardName(cards[i]));
			sb.append(", ");
		}
		return sb.toString();
	}
	public static int getCardType(int card) {
		// Masks only bits 4-7, so the hidden bit does not change the type.
		return card & 0xF0;
	}
	public static int getValue(int card) {
		return card & 0xF;
	}
	/**
	 * Does this card hidden?
	 * @param card card
	 * @return true if card is hidden
	 */
	public static boolean isHidden(int card) {
		return (card & HIDDEN) != 0;
	}
	/**
	 * Only the type bits are checked; the value may be anything from 0 to 15.
	 */
	public static boolean isCard(int card) {
		int t = card & 0xF0;
		return  t == CLUBS || t == DIAMONDS || t == HEARTS || t == SPADES;
	}
	public static boolean oppositeColors(int card1, int card2) {
		// true when card1 is black exactly when card2 is red
		return (getCardType(card1) == SPADES || getCardType(card1) == CLUBS) == (getCardType(card2) == HEARTS || getCardType(card2) == DIAMONDS);
	}
	/**
	 * Builds value, "o", suit: 0xEC gives "QoH". Values other than 1 and 11-13 print as numbers,
	 * and any type outside the four suits throws AssertionError.
	 */
	public static String toCardName(int card) {
		String result;
		switch (getValue(card)) {
		case 1:
			result = "A";
			break;
		case 11:
			result = "J";
			break;
		case 12:
			result = "Q";
			break;
		case 13:
			result = "K";
			break;
		default:
			result = getValue(card) + "";
			break;
		}
		result += "o";

		String suit;
		switch (getCardType(card)) {
		case CLUBS:
			suit = "C";
			break;
		case HEARTS:
			suit = "H";
			break;
		case SPADES:
			suit = "S";
			break;
		case DIAMONDS:
			suit = "D";
			break;
		default:
			throw new AssertionError("Unknown card type: " + getCardType(card));
		}
		result += suit;

		return result;
	}
}
