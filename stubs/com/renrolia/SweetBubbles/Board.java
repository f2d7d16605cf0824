/*
 * Bubbles draw as 16-px squares, five to a row, 20 px apart, under the score.
 */
package com.renrolia.SweetBubbles;

/**
 * Stand-in for the bubble board, which is not in this source: twenty bubbles, fire pops one for
 * 100 points and the last pop ends the round with the bonus; the right soft key gives up, and the
 * left soft key or back pauses.
 */
final class Board {
	private static final int BUBBLES = 20;
	private static int left = BUBBLES;

	static void reset() {
		left = BUBBLES;
	}

	static void update() {
		if (GameThread.keyHit((byte) 4, true) || GameThread.keyHit((byte) 15, true)) {
			left--;
			PlayerData.score += 100;
			if (left == 0) {
				GameThread.endRound(true);
			}
		} else if (GameThread.keyHit((byte) 6, true) || GameThread.keyHit(1)) {
			GameThread.endRound(false);
		} else if (GameThread.keyHit((byte) 5, true) || GameThread.keyHit(0)
				|| GameThread.backPressed()) {
			GameThread.pushState(105);
		}
	}

	static void draw(Graphics g) {
		Rankings.drawPanel(g, 0, false);
		g.setColor(0x3C8CFF);
		for (int i = 0; i < left; i++) {
			g.fillRect(16 + i % 5 * 20, 30 + i / 5 * 20, 16, 16);
		}
		Fonts.drawText(g, 0, "" + PlayerData.score, 64, 12, 3, -1);
		GameThread.drawHud(g, 26, -1, 21);
	}
}
