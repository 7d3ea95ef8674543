package net.garvavex.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;

import com.renvelix.solitaireclub.R;

import org.junit.Test;

/**
 * Score and time, save and resume, and play by keys.
 */
public class ScoreSaveKeysTest extends GameTestBase {
	@Test
	public void vegasChargesTheDealAndPaysFiveAFoundationCard() {
		prefs().edit().putString("scoring_type", "1").commit();
		saveBoard(COLUMNS, "0");
		prefs().edit().putInt("Klondike_score", -52).commit();
		start();
		assertEquals("Score: -$52", text(R.id.label_score));
		doubleTap(169, 111);
		assertEquals("Score: -$47", text(R.id.label_score));
	}

	@Test
	public void savedVegasScoreCarriesToTheNextDeal() {
		prefs().edit().putString("scoring_type", "1").putBoolean("save_score", true).putBoolean("save_session", false).commit();
		start();
		assertEquals("Score: -$52", text(R.id.label_score));
		click(R.id.button_refresh);
		assertEquals("Score: -$104", text(R.id.label_score));
	}

	@Test
	public void vegasScoreStartsAfreshWithoutSaveScore() {
		prefs().edit().putString("scoring_type", "1").putBoolean("save_session", false).commit();
		start();
		click(R.id.button_refresh);
		assertEquals("Score: -$52", text(R.id.label_score));
	}

	@Test
	public void noScoringShowsADash() {
		prefs().edit().putString("scoring_type", "2").commit();
		saveBoard(COLUMNS, "0");
		start();
		doubleTap(169, 111);
		assertEquals("Score: -", text(R.id.label_score));
	}

	@Test
	public void timeCountsWholeSecondsAndStopsInTheBackground() throws InterruptedException {
		prefs().edit().putBoolean("save_session", false).commit();
		start();
		int shown = activity.game.getElapsedMs();
		controller.pause();
		Thread.sleep(1200);
		controller.resume();
		idle();
		assertTrue("paused time is not counted", activity.game.getElapsedMs() - shown < 600);
		Thread.sleep(1100);
		idle();
		int elapsed = activity.game.getElapsedMs();
		assertTrue(elapsed - shown >= 1100);
		assertEquals("Time: " + elapsed / 1000, text(R.id.label_time));
	}

	@Test
	public void standardScoringRules() {
		// 20 s played and no penalty yet: a card to a foundation earns 10 and the time costs 2
		saveBoard(COLUMNS, "0");
		prefs().edit().putInt("Klondike_timer", 20000).putInt("Klondike_score", 50).commit();
		start();
		doubleTap(169, 111);
		assertEquals("Score: 58", text(R.id.label_score));
		// a card back from a foundation costs 15
		drag(237, 56, 237, 250);
		assertEquals("Score: 43", text(R.id.label_score));
	}

	@Test
	public void aWinAfter95SecondsEarnsA7300Bonus() {
		saveBoard(new String[] {"0,253", "", "", "", "", "", ""}, "0",
			run(C, 13), run(D, 13), run(H, 13), run(S, 12));
		prefs().edit().putInt("Klondike_timer", 95000).putInt("Klondike_last_time", 90000).commit();
		start();
		doubleTap(33, 111);
		assertEquals("Score: 7310", text(R.id.label_score));
	}

	@Test
	public void theGameIsSavedOnStopAndResumedAtTheNextStart() {
		start();
		tapStock();
		tapStock();
		String played = board();
		controller.pause().stop().destroy();
		start();
		assertEquals(played, board());
	}

	@Test
	public void withoutSaveSessionTheNextStartDealsAnew() {
		saveBoard(COLUMNS, "0");
		prefs().edit().putBoolean("save_session", false).commit();
		start();
		assertEquals(7, stack("tableau", 6).getCardCount());
		assertEquals(24, stack("stock").getCardCount());
	}

	@Test
	public void aSavedBoardWithoutAll52CardsIsDealtAnew() {
		saveBoard(COLUMNS, "0");
		prefs().edit().putString("Klondike_dealer_back", "0,193").commit();
		start();
		assertEquals(7, stack("tableau", 6).getCardCount());
		assertEquals(24, stack("stock").getCardCount());
	}

	@Test
	public void theBoardSurvivesARotation() {
		saveBoard(COLUMNS, "0");
		start();
		doubleTap(169, 111);
		String played = board();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(played, board());
	}

	@Test
	public void keysMoveTheHighlightPickUpAndPutDownCardsAndDeal() {
		saveBoard(new String[] {"0,253", "0,199", "0,236", "", "", "", ""}, "0");
		start();
		// the first key only shows the highlight, on the first column
		keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
			KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue("the Queen of hearts is picked up", stack("tableau", 2).isEmpty());
		// the 7 of clubs refuses the Queen, so Left goes on to the King of spades
		keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);
		assertEquals("253,236", cards(stack("tableau", 0)));
		assertEquals("199", cards(stack("tableau", 1)));
		// from the first column up to the stock, where Space deals
		keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_SPACE);
		assertEquals(1, stack("dealer").getCardCount());
		// Undo takes back the deal alone
		click(R.id.button_back);
		assertTrue(stack("dealer").isEmpty());
		assertEquals("253,236", cards(stack("tableau", 0)));
	}

	@Test
	public void aFocusThatNoStackTakesLeavesTheHighlightShown() {
		saveBoard(new String[] {"0,253", "", "", "", "", "", ""}, "0");
		start();
		// the top slot of an empty stack is its first slot
		assertEquals(stack("dealer").getX(), stack("dealer").getTopSlot().getBounds().x);
		keys(KeyEvent.KEYCODE_DPAD_RIGHT);
		// the empty column can't take the focus and the King's, the nearest, keeps it
		activity.game.getDpad().requestFocus(stack("tableau", 1).getDpadFocusable());
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue("the King is picked up", stack("tableau", 0).isEmpty());
	}

	@Test
	public void upAndDownGrowAndShrinkThePickedRun() {
		saveBoard(new String[] {"0,205,236,203", "", "", "", "", "", "0,237"}, "0");
		start();
		// the whole run is picked at first; Down twice leaves the Jack alone, Up adds the Queen
		keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("205", cards(stack("tableau", 0)));
	}
}
