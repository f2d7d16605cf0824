/*
 * Drives the pause menu during a round: pausing, resuming with the score kept, quitting through
 * menu 107, toggling sound, and the restart confirmation at 106.
 */
package com.renrolia.SweetBubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RoundTest extends Play {

	@Test
	public void pauseResumeAndQuit() {
		GameThread.changeState(101);
		press(FIRE, FIRE);
		press(LEFT_SOFT);
		assertEquals(105, GameThread.menuId);
		// Choices wait until the board has slid away
		frames(3);
		press(FIRE);
		assertEquals(105, GameThread.menuId);
		// Ten more frames let the board slide away, so this fire takes the choice.
		frames(10);
		press(FIRE);
		frames(15);
		assertEquals(104, GameThread.menuId);
		press(FIRE);
		// One more pop after resuming: 200 from before the pause plus 100.
		assertEquals(300, PlayerData.score);

		press(LEFT_SOFT);
		frames(15);
		press(UP, FIRE);
		frames(8);
		assertEquals(107, GameThread.menuId);
		press(UP, FIRE);
		frames(4);
		assertEquals(50, GameThread.menuId);
	}

	@Test
	public void soundRowAndRestart() {
		GameThread.changeState(101);
		press(FIRE);
		press(LEFT_SOFT);
		frames(15);
		press(DOWN, DOWN, FIRE);
		frames(1);
		assertFalse(GameThread.soundOn);
		GameThread.soundOn = true;
		// Reloading from SYSDATA proves the sound setting was saved.
		Storage.access("SYSDATA", 1);
		assertFalse(GameThread.soundOn);

		// Restart: no goes back to the pause menu, yes starts afresh
		press(UP, FIRE);
		frames(8);
		assertEquals(106, GameThread.menuId);
		press(FIRE);
		frames(8);
		assertEquals(105, GameThread.menuId);
		press(DOWN, FIRE);
		frames(8);
		press(UP, FIRE);
		frames(4);
		assertEquals(101, GameThread.menuId);
		assertEquals(0, PlayerData.score);
	}
}
