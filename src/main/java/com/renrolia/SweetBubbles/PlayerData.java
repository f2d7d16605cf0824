/*
 * Holds the player's and the current round's state as static fields that the screens, the round
 * and Storage read and write directly. reset() sets the defaults that loading PLYDATA then
 * overrides. captureBoard() and drawGame() let menus over a paused round show a still picture of
 * the board instead of running it live.
 */
package com.renrolia.SweetBubbles;

import java.util.Arrays;

/**
 * The player's coins and items, and the current round's score, pause panel and result flags,
 * kept as static state for the screens.
 */
public class PlayerData {
	public static int coins;
	static int displayedCoins;
	/** The owned count of each shop item */
	static int[] counts = new int[3];
	public static int score;
	/** 0 plays the levels; 1 and 2 are the two ranked modes */
	static int playMode;
	/** The board picture's y under the pause menu, and where it rests */
	static int panelOffset, panelTarget;
	static boolean pendingSave, saveFlag, rankingClosed;
	/** Set when the round's score beats the best of play mode 1 (A) or 2 (B) */
	static boolean rankPendingA, rankPendingB;
	static boolean driftEnabled;
	/** The board as it was when the round paused */
	static Sprite cachedImage;
	/** The purchase flag: this trial build is not the full version. */
	static final boolean fullVersion = false;

	/** Puts the coins and the items back to their defaults, before PLYDATA loads. */
	public static void reset() {
		coins = 100;
		Arrays.fill(counts, 0);
	}

	/** Draws the round's board into cachedImage. */
	static void captureBoard() {
		cachedImage = new Sprite(128, 160);
		// Draws into a sprite of its own so later frames can show the picture without drawing the
		// board again.
		Board.draw(cachedImage.graphics());
	}

	/** The background, then the board picture moved down by panelOffset; layer is not used. */
	static void drawGame(Graphics g, int layer) {
		Rankings.drawPanel(g, 0, false);
		if (cachedImage != null) {
			// Skipped until captureBoard has run once; panelOffset slides the picture vertically
			// over the background.
			g.drawSprite(cachedImage, 0, panelOffset, 0);
		}
	}
}
