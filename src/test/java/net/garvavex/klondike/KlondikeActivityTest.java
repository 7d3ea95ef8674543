package net.garvavex.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

import com.renvelix.solitaireclub.AndroidCardHelper;
import com.renvelix.solitaireclub.R;
import com.renvelix.solitaireclub.game.BaseStack;
import com.renvelix.solitaireclub.game.CardHelper;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Starts the game; run alone, this is the way to start it here.
 */
public class KlondikeActivityTest extends GameTestBase {
	@Test
	public void startDealsAFreshBoardAndShowsIt() throws ReflectiveOperationException {
		start();
		for (int i = 0; i < 7; i++) {
			BaseStack column = stack("tableau", i);
			assertEquals(i + 1, column.getCardCount());
			assertEquals("face-down cards", i, column.getCursor());
		}
		assertEquals(24, stack("stock").getCardCount());
		assertTrue(stack("dealer").isEmpty());
		for (int i = 0; i < 4; i++)
			assertTrue(stack("foundations", i).isEmpty());
		assertTrue(text(R.id.label_time).matches("Time: \\d+"));
		assertEquals("Score: 0", text(R.id.label_score));
		View menu = activity.findViewById(R.id.menu);
		assertEquals(View.VISIBLE, menu.getVisibility());

		// the board fills the screen above the status bar and the buttons, which lie in the window
		View canvas = activity.findViewById(R.id.canvas);
		assertTrue(canvas.getHeight() > 0);
		assertTrue(menu.getBottom() <= menu.getRootView().getHeight());

		// every card face, the back and the placeholders are loaded, scaled to the columns
		Field images = AndroidCardHelper.class.getDeclaredField("bitmapCache");
		images.setAccessible(true);
		assertEquals(57, ((SparseArray<?>) images.get(CardHelper.renderer)).size());
		assertEquals(60, CardHelper.renderer.getCardWidth());
		canvas.draw(new Canvas(Bitmap.createBitmap(480, 748, Bitmap.Config.ARGB_8888)));
	}
}
