/*
 * Base for the game tests: before each test it clears static fields a previous test could leave
 * set, then runs init.
 */
package com.renrolia.SweetBubbles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the game on an empty save folder and plays it as the window does: a key goes down and
 * up, then a 50 ms frame runs.
 */
abstract class Play {
	static final int UP = 0, DOWN = 1, RIGHT = 3, FIRE = 4, LEFT_SOFT = 5, RIGHT_SOFT = 6;

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Before
	public void start() {
		// Points user.home at the per-test temporary folder, so each test starts on an empty home
		// folder.
		System.setProperty("user.home", home.getRoot().getPath());
		// What a fresh start has before the records load
		PlayerData.playMode = 0;
		GameThread.worldType = 0;
		Rankings.scoreA = 0;
		java.util.Arrays.fill(GameScreen.earnedBadges, false);
		GameThread.init();
	}

	static void press(int... keys) {
		for (int key : keys) {
			// Down and up both come before the frame runs, so each key is one tap.
			GameThread.keyEvent(key, true);
			GameThread.keyEvent(key, false);
			frames(1);
		}
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			GameThread.frame(50);
		}
	}
}
