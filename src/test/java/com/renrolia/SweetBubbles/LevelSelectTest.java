/*
 * Plays the level-select screen, state 50, from 250 coins: buying the second world, refusing the
 * third, and choosing in an unlocked world, which leads to menu 100.
 */
package com.renrolia.SweetBubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LevelSelect;

public class LevelSelectTest extends Play {

	@Test
	public void buyingAWorldWithEnoughAndTooFewCoins() {
		PlayerData.coins = 250;
		GameThread.changeState(50);
		frames(10);
		press(RIGHT);
		frames(30);
		assertEquals(1, LevelSelect.world);

		// The locked world asks, left soft buys: 200 of the 250 coins
		press(FIRE);
		frames(4);
		press(LEFT_SOFT);
		assertEquals(50, PlayerData.coins);
		assertTrue(LevelSelect.worldUnlocked[1]);
		press(RIGHT_SOFT);
		frames(4);
		// Clearing the fields and reloading PLYDATA proves the purchase was stored, not just held
		// in memory.
		PlayerData.coins = 0;
		LevelSelect.worldUnlocked[1] = false;
		Storage.access("PLYDATA", 1);
		assertEquals(50, PlayerData.coins);
		assertTrue(LevelSelect.worldUnlocked[1]);

		// World 3 costs 275: nothing changes
		press(RIGHT);
		frames(30);
		press(FIRE);
		frames(4);
		press(LEFT_SOFT);
		// 275 is more than the 50 left, so world 3 stays locked.
		assertEquals(50, PlayerData.coins);
		assertFalse(LevelSelect.worldUnlocked[2]);
		press(RIGHT_SOFT);
		frames(4);

		// The open world's first level goes to the shop
		GameThread.changeState(50);
		LevelSelect.world = 1;
		press(FIRE);
		assertEquals(100, GameThread.menuId);
	}
}
