/*
 * Walks from title menu 6 to main menu 12, picks rankings 13 by cursor wrap, and backs out to 6.
 */
package com.renrolia.SweetBubbles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends Play {

	@Test
	public void titleToMainMenuToRankingsAndBack() {
		assertEquals(6, GameThread.menuId);
		press(FIRE);
		assertEquals(12, GameThread.menuId);
		frames(3);
		// The cursor wraps from the first row to the last, the rankings
		press(DOWN, UP, UP);
		// Down to 1, up to 0, up again wraps to 3.
		assertEquals(3, Dialog.cursor);
		press(FIRE);
		assertEquals(13, GameThread.menuId);
		press(RIGHT_SOFT);
		assertEquals(6, GameThread.menuId);
	}
}
