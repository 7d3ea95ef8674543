package net.garvavex.klondike;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.renvelix.solitaireclub.game.BaseStack;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * Plays the game on KlondikeActivity as a player does, at a 480x800 mdpi screen: cards 61x81,
 * stock at (3,16), waste at (71,16), foundations at x 207 + 68 i, column i at x 3 + 68 i, y 106.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class GameTestBase {
	static final int C = 0xC0, D = 0xD0, H = 0xE0, S = 0xF0;

	ActivityController<KlondikeActivity> controller;
	KlondikeActivity activity;

	@Before
	public void noMenuKeyAndNoAnimation() {
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		prefs().edit().putBoolean("animate_moves", false).commit();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
			RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0);
	}

	/**
	 * Saves a board that the next start resumes: seven columns, then the waste and the stock, each
	 * "cursor,card,...", and the foundations.
	 */
	static void saveBoard(String[] columns, String waste, String stock, String... foundations) {
		SharedPreferences.Editor e = prefs().edit();
		for (int i = 0; i < 7; i++)
			e.putString("Klondike_stack_" + i, columns[i]);
		for (int i = 0; i < 4; i++)
			e.putString("Klondike_top_" + i, i < foundations.length ? foundations[i] : "");
		e.putString("Klondike_dealer", waste).putString("Klondike_dealer_back", stock).commit();
	}

	/**
	 * Saves the given columns, waste and foundations with every other card in the stock, so the
	 * board holds 52 cards.
	 */
	static void saveBoardWithStock(String[] columns, String waste, String... foundations) {
		java.util.Set<String> placed = new java.util.HashSet<String>();
		for (String s : (String.join(";", columns) + ";" + waste + ";" + String.join(";", foundations)).split(";"))
			placed.addAll(java.util.Arrays.asList(s.split(",")).subList(Math.min(1, s.split(",").length), s.split(",").length));
		StringBuilder stock = new StringBuilder("0");
		for (int t = C; t <= S; t += 0x10)
			for (int v = 1; v <= 13; v++)
				if (!placed.contains(String.valueOf(t | v)))
					stock.append(',').append(t | v);
		saveBoard(columns, waste, stock.toString(), foundations);
	}

	void start() {
		controller = Robolectric.buildActivity(KlondikeActivity.class).setup();
		activity = controller.get();
	}

	void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.canvas.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/**
	 * One of the game's stacks: "tableau" and "foundations" take an index, "dealer" (the waste)
	 * and "stock" none.
	 */
	BaseStack stack(String name, int... index) {
		try {
			Field f = activity.game.getClass().getDeclaredField(name);
			f.setAccessible(true);
			Object o = f.get(activity.game);
			return (BaseStack) (index.length > 0 ? Array.get(o, index[0]) : o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int[] cards(BaseStack s) {
		int[] rc = new int[s.getCardCount()];
		for (int i = 0; i < rc.length; i++)
			rc[i] = s.getCard(i);
		return rc;
	}
}
