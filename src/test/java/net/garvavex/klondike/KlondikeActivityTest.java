package net.garvavex.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.renvelix.solitaireclub.R;
import com.renvelix.solitaireclub.game.BaseStack;

import org.junit.Test;

/**
 * Starts the game; run alone, this is the way to start it here.
 */
public class KlondikeActivityTest extends GameTestBase {

	@Test
	public void startDealsAFreshBoard() {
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
		assertTrue(((TextView) activity.findViewById(R.id.label_time)).getText().toString().matches("Time: \\d+"));
		assertEquals("Score: 0", ((TextView) activity.findViewById(R.id.label_score)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
	}
}
