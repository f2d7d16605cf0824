/*
 * Plays rounds to their end and checks the result paths: level results paying coins and unlocking,
 * a saved new record leading to rankings, a power-up notice shown once, and the world-complete
 * step after the last level.
 */
package com.renrolia.SweetBubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LevelSelect;

public class ResultTest extends Play {

	/** Plays a round of the current mode to its end: all twenty bubbles popped. */
	private static void clearBoard() {
		GameThread.changeState(101);
		// Board pops one bubble per fire, so twenty presses end the round with a clear.
		for (int i = 0; i < 20; i++) {
			press(FIRE);
		}
	}

	@Test
	public void levelResultThenGivingUpWithNoPoints() {
		LevelSelect.selectedLevel = 0;
		clearBoard();
		assertEquals(991, GameThread.menuId);
		frames(40);
		// 2000 points: 2 coins and the 10 bonus, counted once
		assertEquals(100 + 12, PlayerData.coins);
		press(FIRE);
		assertEquals(50, GameThread.menuId);
		assertEquals(1, LevelSelect.unlockedLevels[0]);
		assertEquals(2000, LevelSelect.scores[0][0]);

		// Giving up at once still reaches result menu 991, with no points.
		GameThread.changeState(101);
		press(RIGHT_SOFT);
		assertEquals(991, GameThread.menuId);
		assertEquals(0, GameScreen.points);
	}

	@Test
	public void newRecordOpensOnceThenRankings() {
		PlayerData.playMode = 1;
		GameThread.changeState(101);
		// Three pops make 300 points, then the right soft key gives up, which in play mode 1 leads
		// to menu 992.
		press(FIRE, FIRE, FIRE, RIGHT_SOFT);
		assertEquals(992, GameThread.menuId);
		frames(20);
		assertNotEquals(0, GameThread.dialog.state());
		Rankings.scoreA = 0;
		// Reloading RNKDATA after zeroing proves the 300 was stored.
		Storage.access("RNKDATA", 1);
		assertEquals(300, Rankings.scoreA);
		frames(4);
		press(FIRE);
		frames(5);
		assertEquals(13, GameThread.menuId);
	}

	@Test
	public void powerUpShownOnceBeforeTheRound() {
		LevelSelect.selectedLevel = 1;
		GameThread.changeState(101);
		assertEquals(102, GameThread.menuId);
		frames(25);
		press(FIRE);
		frames(5);
		assertEquals(103, GameThread.menuId);
		GameScreen.earnedBadges[0] = false;
		Storage.access("SYSDATA", 1);
		assertTrue(GameScreen.earnedBadges[0]);
		// With the badge now earned, the notice at 102 is skipped.
		GameThread.changeState(101);
		assertEquals(101, GameThread.menuId);
	}

	@Test
	public void lastLevelShowsWorldComplete() {
		LevelSelect.selectedLevel = 19;
		LevelSelect.unlockedLevels[0] = 19;
		clearBoard();
		frames(40);
		press(FIRE);
		assertEquals(109, GameThread.menuId);
		frames(4);
		press(FIRE);
		frames(5);
		assertFalse(GameThread.dialog.state() != 0);
		press(RIGHT_SOFT);
		assertEquals(50, GameThread.menuId);
	}
}
