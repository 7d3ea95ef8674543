/*
 * Plays moves by touch and checks the stacks, the score label and the views after each one. Most
 * tests first write a board with saveBoard, often COLUMNS with an empty waste, so that start
 * resumes it instead of dealing afresh. Those columns hold 7 cards, which leaves the stock with
 * 45. The touch points come from GameTestBase's layout: x 33, 101, 169, and so on, 68 px apart,
 * are the centres of columns 0 to 6, and y 111 falls just inside a column's top card.
 */
package net.garvavex.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.renvelix.solitaireclub.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * Deal, drag, double-tap, auto-moves, undo, new game, win and sound, played by touch.
 */
public class PlayTest extends GameTestBase {
	@Test
	public void tapOnTheStockDealsOntoTheWaste() {
		saveBoard(COLUMNS, "0");
		start();
		// The stock's last card is its top, so one tap moves just that card to the waste, leaving
		// 45 - 1 = 44.
		int top = stack("stock").getCard(stack("stock").getCardCount() - 1);
		tapStock();
		assertEquals(String.valueOf(top), cards(stack("dealer")));
		assertEquals(44, stack("stock").getCardCount());
	}

	@Test
	public void dealThreeDealsThreeCards() {
		prefs().edit().putBoolean("deal_three", true).commit();
		saveBoard(COLUMNS, "0");
		start();
		tapStock();
		assertEquals(3, stack("dealer").getCardCount());
	}

	@Test
	public void tapOnTheEmptyStockTurnsTheWasteBackForOneHundred() {
		saveBoard(COLUMNS, "0");
		prefs().edit().putInt("Klondike_score", 150).commit();
		start();
		// Starting from a score of 150, 45 taps deal the whole 45-card stock onto the waste.
		for (int i = 0; i < 45; i++)
			tapStock();
		String waste = cards(stack("dealer"));
		assertTrue(stack("stock").isEmpty());
		// A tap on the empty stock turns the waste back, so all 45 cards return and the waste
		// empties.
		tapStock();
		assertTrue(stack("dealer").isEmpty());
		assertEquals(45, stack("stock").getCardCount());
		// dealt again, the first card dealt comes first again
		tapStock();
		assertEquals(waste.split(",")[0], cards(stack("dealer")));
		// The turn-back cost 100: 150 - 100 = 50.
		assertEquals(50, activity.game.getScore());
	}

	@Test
	public void aKingDraggedToAnEmptyColumnLandsThereAndTurnsTheCardUnder() {
		saveBoard(COLUMNS, "0");
		start();
		// Column 1 has a face-down card at y 109 and the King of hearts 10 px lower, so y 126
		// grabs the King; x 441 is column 6, which is empty.
		drag(101, 126, 441, 111);
		assertEquals("237", cards(stack("tableau", 6)));
		assertEquals("197", cards(stack("tableau", 1)));
		assertEquals("the 5 of clubs turns face up", 0, stack("tableau", 1).getCursor());
		assertEquals("Score: 5", text(R.id.label_score));
	}

	@Test
	public void aDropThatNoStackTakesSendsTheCardsBackAnimated() throws InterruptedException {
		prefs().edit().putBoolean("animate_moves", true).commit();
		saveBoard(COLUMNS, "0");
		start();
		// The drop lands on empty screen below every stack. With animations on, the King is still
		// in flight just after it, so column 0 reads empty.
		drag(33, 111, 300, 650);
		assertTrue("the King flies back", stack("tableau", 0).isEmpty());
		// Waits up to 100 steps of 20 ms, about 2 s of real time, and stops as soon as the King is
		// back.
		for (int i = 0; i < 100 && stack("tableau", 0).isEmpty(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("253", cards(stack("tableau", 0)));
		assertEquals("1:197,237", stack("tableau", 1).getCursor() + ":" + cards(stack("tableau", 1)));
	}

	@Test
	public void aRunTheWasteTopAndAFoundationTopGoToColumns() {
		saveBoard(new String[] {"1,200,236,203", "", "0,205", "0,228", "", "", ""}, "0,198,218", run(C, 3));
		start();
		// the Queen of hearts and the Jack of clubs onto the King of clubs
		drag(33, 121, 169, 111);
		assertEquals("205,236,203", cards(stack("tableau", 2)));
		assertEquals("0:200", stack("tableau", 0).getCursor() + ":" + cards(stack("tableau", 0)));
		// the 10 of diamonds from the waste onto the Jack
		drag(101, 56, 169, 250);
		assertEquals("205,236,203,218", cards(stack("tableau", 2)));
		assertEquals("198", cards(stack("dealer")));
		// the 3 of clubs from its foundation onto the 4 of hearts
		drag(237, 56, 237, 200);
		assertEquals("228,195", cards(stack("tableau", 3)));
		assertEquals(run(C, 2), cards(stack("foundations", 0)));
	}

	@Test
	public void aDoubleTappedAceGoesToAFoundation() {
		saveBoard(COLUMNS, "0");
		start();
		doubleTap(169, 111);
		assertTrue(stack("tableau", 2).isEmpty());
		// With every foundation empty, the Ace lands in foundation 0 and earns 10 points.
		assertEquals("241", cards(stack("foundations", 0)));
		assertEquals("Score: 10", text(R.id.label_score));
	}

	@Test
	public void autoMovesPlaySafeCardsToTheFoundations() {
		prefs().edit().putBoolean("enable_auto_moves", true).commit();
		saveBoard(new String[] {"0,253", "1,197,237", "0,242,241", "0,226", "0,225", "0,199", ""}, "0");
		start();
		// Moving the King to column 6 is any move at all, made so that the auto-moves then carry
		// both spades and both hearts up.
		drag(101, 126, 441, 111);
		assertEquals("241,242", cards(stack("foundations", 0)));
		assertEquals("225,226", cards(stack("foundations", 1)));
		assertTrue(stack("tableau", 2).isEmpty());
	}

	@Test
	public void noAutoMovesWithoutTheSetting() {
		saveBoard(new String[] {"0,253", "1,197,237", "0,242,241", "0,226", "0,225", "0,199", ""}, "0");
		start();
		drag(101, 126, 441, 111);
		// The same board and move without enable_auto_moves leave the Ace on the 2 of spades.
		assertEquals("242,241", cards(stack("tableau", 2)));
	}

	@Test
	public void undoButtonTakesBackTheLastMove() {
		saveBoard(COLUMNS, "0");
		start();
		String before = board();
		doubleTap(169, 111);
		assertNotEquals(before, board());
		click(R.id.button_back);
		// board() covers every stack and each face-down count, so the undo must restore all of
		// them, and the score too.
		assertEquals(before, board());
		assertEquals("Score: 0", text(R.id.label_score));
	}

	@Test
	public void withBackType0TheBackKeyUndoes() {
		// back_type "0" hides the Undo button and gives its job to the Back key, which must then
		// leave the activity open.
		prefs().edit().putString("back_type", "0").commit();
		saveBoard(COLUMNS, "0");
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.button_back).getVisibility());
		String before = board();
		doubleTap(169, 111);
		keys(KeyEvent.KEYCODE_BACK);
		assertEquals(before, board());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void newButtonDealsAfresh() {
		saveBoard(COLUMNS, "0");
		start();
		click(R.id.button_refresh);
		for (int i = 0; i < 7; i++)
			assertEquals(i + 1, stack("tableau", i).getCardCount());
		// A fresh deal puts 1 to 7 cards in the columns, 28 in all, and the other 24 in the stock.
		assertEquals(24, stack("stock").getCardCount());
		assertTrue(stack("foundations", 0).isEmpty());
	}

	@Test
	public void theLastCardFinishesTheGameShowsTheBarAndTheCardsBounce() {
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		// The foundations hold 51 cards, all but the King of spades, and the hardware menu key
		// keeps the bar hidden until the win.
		saveBoard(new String[] {"0,253", "", "", "", "", "", ""}, "0",
			run(C, 13), run(D, 13), run(H, 13), run(S, 12));
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.menu).getVisibility());
		doubleTap(33, 111);
		assertTrue(activity.game.isFinished());
		assertEquals("Score: 10", text(R.id.label_score));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
		// Two minutes of looper time let the win animation run long enough to take cards off the
		// foundations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		int left = 0;
		for (int i = 0; i < 4; i++)
			left += stack("foundations", i).getCardCount();
		assertTrue("cards leave the foundations", left < 52);
		// the board, drawn now through its cache, shows on each redraw the system asks for
		View canvas = activity.findViewById(R.id.canvas);
		// The board is drawn twice to check that a repeat redraw still shows it. A bitmap with
		// nothing drawn has a shadow description of just its size.
		for (int i = 0; i < 2; i++) {
			Bitmap screen = Bitmap.createBitmap(480, 748, Bitmap.Config.ARGB_8888);
			canvas.draw(new Canvas(screen));
			assertNotEquals("nothing drawn", "Bitmap (480 x 748)", shadowOf(screen).getDescription());
		}
	}

	@Test
	public void aMovePlaysTheTock() throws ReflectiveOperationException {
		saveBoard(COLUMNS, "0");
		start();
		doubleTap(169, 111);
		// soundPool is private, so it is read by reflection; the Robolectric shadow records which
		// resources were played.
		Field pool = KlondikeActivity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(activity)).wasResourcePlayed(R.raw.tock));
	}

	@Test
	public void columnsAndFoundationsRefuseWhatTheRulesForbid() {
		saveBoard(new String[] {"0,253", "0,236", "0,204", "", "0,194", "", "0,210"}, "0", run(C, 1));
		start();
		// the Queen of clubs onto the King of spades: the same colour
		drag(169, 111, 33, 127);
		// the Queen of hearts onto the empty column: not a King
		drag(101, 111, 373, 111);
		// the 2 of diamonds onto the Ace of clubs: another suit
		drag(441, 111, 237, 26);
		// Each refused drop must leave its card where it was: (33,127) is on column 0's King,
		// (373,111) is empty column 5, and (237,26) is foundation 0.
		assertEquals("253", cards(stack("tableau", 0)));
		assertEquals("236", cards(stack("tableau", 1)));
		assertEquals("204", cards(stack("tableau", 2)));
		assertEquals("210", cards(stack("tableau", 6)));
		assertTrue(stack("tableau", 5).isEmpty());
		// the 2 of clubs goes up on the Ace of clubs
		drag(305, 111, 237, 26);
		assertEquals(run(C, 2), cards(stack("foundations", 0)));
	}

	@Test
	public void vegasDrawOneAllowsNoRedeal() {
		prefs().edit().putString("scoring_type", "1").putBoolean("save_session", false).commit();
		start();
		// Vegas without a saved session deals afresh with 24 in the stock. 24 taps empty it, and
		// the 25th turns nothing back.
		for (int i = 0; i < 25; i++)
			tapStock();
		assertTrue(stack("stock").isEmpty());
		assertEquals(24, stack("dealer").getCardCount());
	}
}
