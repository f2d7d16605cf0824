/*
 * Buys the first shop item, reloads PLYDATA to prove it was stored, and samples drawn pixels. It
 * then shows that too few coins, a count already at 99 and the world-type-2 exit entry all buy
 * nothing.
 */
package com.renrolia.SweetBubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest extends Play {

	@Test
	public void purchaseAndRefusedPurchase() throws Exception {
		GameThread.changeState(100);
		frames(10);
		press(FIRE);
		// From the starting 100 coins the first item costs 40: 100 - 40 = 60.
		assertEquals(60, PlayerData.coins);
		assertEquals(1, PlayerData.counts[0]);
		PlayerData.coins = 0;
		Storage.access("PLYDATA", 1);
		assertEquals(60, PlayerData.coins);
		assertEquals(1, PlayerData.counts[0]);

		// The bought icon drops back into its slot over the filled background
		frames(10);
		assertEquals(0x282828, GameThread.screen.image.getRGB(32, 50) & 0xFFFFFF);
		assertEquals(0xBEE2F0, GameThread.screen.image.getRGB(2, 2) & 0xFFFFFF);

		// Too few coins, then a full count: nothing changes
		PlayerData.coins = 30;
		press(FIRE);
		assertEquals(30, PlayerData.coins);
		assertEquals(1, PlayerData.counts[0]);
		PlayerData.coins = 100;
		// A count of 99 is treated as full: fire with 100 coins still buys nothing.
		PlayerData.counts[0] = 99;
		press(FIRE);
		assertEquals(100, PlayerData.coins);
		assertEquals(99, PlayerData.counts[0]);

		// In world type 2 the fourth entry is the exit: confirming it buys nothing
		GameThread.worldType = 2;
		press(RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(100, PlayerData.coins);
		// and its cursor blinks at the bottom of the screen
		boolean shown = false;
		// The cursor blinks, so ten frames are sampled and one match is enough.
		for (int i = 0; i < 10; i++) {
			frames(1);
			shown |= (GameThread.screen.image.getRGB(64, 148) & 0xFFFFFF) == 0xFFE650;
		}
		assertTrue(shown);

		press(LEFT_SOFT);
		frames(5);
		assertEquals(101, GameThread.menuId);
	}
}
