package net.garvavex.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvelix.solitaireclub.R;
import com.renvelix.solitaireclub.game.BaseStack;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game; run alone, this is the way to start it here.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KlondikeActivityTest extends GameTestBase {
	static final int BACK = 0xff1e5aaa, TABLE = 0xff008000;

	@Test
	public void startDealsAFreshBoardAndShowsIt() {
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
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());

		Bitmap shown = Bitmap.createBitmap(480, 748, Bitmap.Config.ARGB_8888);
		activity.findViewById(R.id.canvas).draw(new Canvas(shown));
		assertEquals("the stock shows the card back", BACK, shown.getPixel(33, 56));
		assertEquals("a face-down card", BACK, shown.getPixel(441, 114));
		assertNotEquals("the top card shows its face", BACK, shown.getPixel(441, 200));
		assertNotEquals(TABLE, shown.getPixel(441, 200));
		assertEquals(TABLE, shown.getPixel(200, 700));
	}
}
