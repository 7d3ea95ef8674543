package net.garvavex.klondike;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvelix.solitaireclub.game.BaseStack;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * Plays the game on KlondikeActivity as a player does, on a 480x800 mdpi screen: cards 60 px
 * wide, stock at (4,16), waste at (72,16), foundation i at (208 + 68 i, 16), column i at (4 + 68 i,
 * 109), face-down cards 10 px apart and face-up cards 16 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class GameTestBase {
	static final int C = 0xC0, D = 0xD0, H = 0xE0, S = 0xF0;
	/**
	 * King of spades alone; a face-down 5 of clubs under the King of hearts; the Ace of spades;
	 * the 2 of hearts; the 2 of spades; the 7 of clubs; an empty column.
	 */
	static final String[] COLUMNS = {"0,253", "1,197,237", "0,241", "0,226", "0,242", "0,199", ""};

	ActivityController<KlondikeActivity> controller;
	KlondikeActivity activity;
	private int stockTaps;

	@Before
	public void touchDeviceWithoutAnimations() {
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		prefs().edit().putBoolean("animate_moves", false).commit();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
			RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0);
	}

	/**
	 * Saves a board for the next start to resume: the columns and the waste as "cursor,card,...",
	 * the foundations as cards, and every card not named there in the stock.
	 */
	static void saveBoard(String[] columns, String waste, String... foundations) {
		SharedPreferences.Editor e = prefs().edit();
		Set<String> placed = new HashSet<String>();
		for (int i = 0; i < 7; i++) {
			e.putString("Klondike_stack_" + i, columns[i]);
			placed.addAll(Arrays.asList(columns[i].split(",")).subList(1, columns[i].split(",").length));
		}
		placed.addAll(Arrays.asList(waste.split(",")).subList(1, waste.split(",").length));
		for (int i = 0; i < 4; i++) {
			String f = i < foundations.length ? "0," + foundations[i] : "";
			e.putString("Klondike_top_" + i, f);
			placed.addAll(Arrays.asList(f.split(",")));
		}
		StringBuilder stock = new StringBuilder("0");
		for (int t = C; t <= S; t += 0x10)
			for (int v = 1; v <= 13; v++)
				if (!placed.contains(String.valueOf(t | v)))
					stock.append(',').append(t | v);
		e.putString("Klondike_dealer", waste).putString("Klondike_dealer_back", stock.toString()).commit();
	}

	/**
	 * The cards of one suit from the Ace up to the given value, as a foundation holds them.
	 */
	static String run(int suit, int top) {
		StringBuilder sb = new StringBuilder();
		for (int v = 1; v <= top; v++)
			sb.append(v > 1 ? "," : "").append(suit | v);
		return sb.toString();
	}

	void start() {
		controller = Robolectric.buildActivity(KlondikeActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/**
	 * Lets the activity's update loop run once.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.findViewById(com.renvelix.solitaireclub.R.id.canvas).dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void doubleTap(int x, int y) {
		tap(x, y);
		tap(x, y);
	}

	/**
	 * Taps the stock, at its top and bottom in turn, so that quick taps are not double taps.
	 */
	void tapStock() {
		tap(33, (stockTaps++ % 2 == 0) ? 20 : 92);
	}

	void drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	void keys(int... codes) {
		for (int code : codes) {
			activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			idle();
		}
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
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

	static String cards(BaseStack s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.getCardCount(); i++)
			sb.append(i > 0 ? "," : "").append(s.getCard(i));
		return sb.toString();
	}

	/**
	 * The whole board as text: each column with its count of face-down cards, then the waste, the
	 * stock and the foundations.
	 */
	String board() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++)
			sb.append(stack("tableau", i).getCursor()).append(':').append(cards(stack("tableau", i))).append(' ');
		sb.append(cards(stack("dealer"))).append(' ').append(cards(stack("stock")));
		for (int i = 0; i < 4; i++)
			sb.append(' ').append(cards(stack("foundations", i)));
		return sb.toString();
	}
}
