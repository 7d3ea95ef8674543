/*
 * Tests the options screen on its own, the Options button and the return from it, the two
 * game-menu styles, and the settings for hand, full screen, rotation and card scale. Most tests
 * write preferences and then start the game. Others change preferences mid-game and pass through
 * optionsAndBack, because the tests look for new settings to take effect on that return. Tests of
 * OptionsActivity alone build it through openOptions, with no game behind it. Board checks compare
 * the board() text before and after a step, so a change to any stack shows up.
 */
package net.garvavex.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.renvelix.solitaireclub.OptionsActivity;
import com.renvelix.solitaireclub.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * The options screen, the game menu styles, display settings and rotation.
 */
public class OptionsMenuDisplayTest extends GameTestBase {
	private static PreferenceScreen openOptions() {
		return Robolectric.buildActivity(OptionsActivity.class).setup().get().getPreferenceScreen();
	}

	/**
	 * The Options button, then back from the options screen.
	 */
	private void optionsAndBack() {
		click(R.id.button_menu);
		// The Options button starts OptionsActivity for a result. Sending back a cancelled result
		// stands for the player returning, and idle then lets the game's update loop run once.
		Intent options = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(options, Activity.RESULT_CANCELED, null);
		idle();
	}

	@Test
	public void optionsButtonOpensTheOptionsForAResult() {
		start();
		click(R.id.button_menu);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(OptionsActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void listsShowTheirChoiceAndVegasEnablesSaveScore() {
		PreferenceScreen screen = openOptions();
		// Defaults show as list summaries. save_score stays disabled until scoring_type holds "1",
		// shown as Vegas, while scale is enabled on this 480x800 screen.
		assertEquals("Standard", screen.findPreference("scoring_type").getSummary());
		assertEquals("Undo button", screen.findPreference("back_type").getSummary());
		assertFalse(screen.findPreference("save_score").isEnabled());
		((ListPreference) screen.findPreference("scoring_type")).setValue("1");
		assertEquals("Vegas", screen.findPreference("scoring_type").getSummary());
		assertTrue(screen.findPreference("save_score").isEnabled());
		assertTrue(screen.findPreference("scale").isEnabled());
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void aSmallScreenDisablesScaling() {
		// On a 320x480 screen the scale option is disabled from the start.
		assertFalse(openOptions().findPreference("scale").isEnabled());
	}

	@Test
	public void theLinkOpensThroughAChooserAndTheMenuKeyCloses() {
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		PreferenceScreen screen = options.getPreferenceScreen();
		Preference link = null;
		// The link is the preference whose key begins with "http"; if several match, the last one
		// is kept.
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if (screen.getPreference(i).getKey() != null && screen.getPreference(i).getKey().startsWith("http"))
				link = screen.getPreference(i);
		// Clicking it must start a chooser that wraps a view intent whose data string equals that
		// key.
		options.onPreferenceTreeClick(screen, link);
		Intent chooser = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(link.getKey(), view.getDataString());
		// Releasing the menu key closes the options screen.
		options.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(options.isFinishing());
	}

	@Test
	public void onReturnTheGameResumesUnlessScoringTimerOrDealChanged() {
		saveBoard(COLUMNS, "0");
		start();
		// The Ace of spades tops column 2 at x 169, so the double tap plays it to a foundation.
		doubleTap(169, 111);
		String played = board();
		// A return with no setting changed must leave the played board as it was.
		optionsAndBack();
		assertEquals(played, board());
		prefs().edit().putString("scoring_type", "1").commit();
		optionsAndBack();
		// The saved board puts 7 cards in columns and 45 in the stock, so 24 here means a fresh
		// deal, charged $52 at once under Vegas.
		assertEquals(24, stack("stock").getCardCount());
		assertEquals("Score: -$52", text(R.id.label_score));
	}

	@Test
	public void theDialogMenuStartsOver() {
		// Menu type "1" replaces the button bar with a dialog, so the bar is gone from the start.
		prefs().edit().putString("game_menu_type", "1").commit();
		saveBoard(COLUMNS, "0");
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.menu).getVisibility());
		keys(KeyEvent.KEYCODE_MENU);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// The negative button starts over: the stock goes from the saved 45 cards to a fresh
		// deal's 24.
		menu.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(24, stack("stock").getCardCount());
	}

	@Test
	public void theDialogMenuUndoesTheLastMove() {
		prefs().edit().putString("game_menu_type", "1").commit();
		saveBoard(COLUMNS, "0");
		start();
		String before = board();
		doubleTap(169, 111);
		keys(KeyEvent.KEYCODE_MENU);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(before, board());
	}

	@Test
	public void withAMenuKeyTheBarSlidesInAndOut() {
		// With a hardware menu key the bar starts hidden, the key toggles it, and the info button
		// is hidden while the bar shows.
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		start();
		View bar = activity.findViewById(R.id.menu);
		assertEquals(View.GONE, bar.getVisibility());
		keys(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.button_info).getVisibility());
		keys(KeyEvent.KEYCODE_MENU);
		assertEquals(View.GONE, bar.getVisibility());
		// The info button is checked only after 300 ms of looper time, time for the bar to finish
		// hiding.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_info).getVisibility());
		click(R.id.button_info);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void leftHandedFullScreenPutsTheStockOnTheRight() {
		// Left-handed mirrors the top row: the stock moves past x 400, and the waste lands right
		// of the fourth foundation, normally at x 412.
		prefs().edit().putBoolean("left", true).putBoolean("full_screen", true).commit();
		start();
		assertTrue(stack("stock").getX() > 400);
		assertTrue(stack("dealer").getX() > stack("foundations", 3).getX());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void withoutAutoRotateTheRotateButtonTurnsTheScreen() {
		prefs().edit().putBoolean("auto_rotate", false).commit();
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_rotate).getVisibility());
		// On this portrait screen the rotate button asks for landscape.
		click(R.id.button_rotate);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void turningAutoRotateOffLocksTheOrientationAndOnFollowsTheSensor() {
		start();
		// By default the orientation follows the sensor and the rotate button is hidden.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		assertEquals(View.GONE, activity.findViewById(R.id.button_rotate).getVisibility());
		prefs().edit().putBoolean("auto_rotate", false).commit();
		optionsAndBack();
		// With auto_rotate off, the return from options locks the portrait orientation this tall
		// screen has.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		prefs().edit().putBoolean("auto_rotate", true).commit();
		optionsAndBack();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void scalingFillsTheColumnsAndWithoutItCardsKeepTheirSize() {
		start();
		// a column 114 px wide less 12 px of spacing, over the 73 px card
		assertEquals(102f / 73, activity.game.getScale(), 0.001f);
		// Turning scale off and returning from options brings cards back to 1.0.
		prefs().edit().putBoolean("scale", false).commit();
		optionsAndBack();
		assertEquals(1.0f, activity.game.getScale(), 0.001f);
	}
}
