/*
 * Stores the two ranked best scores and draws a full-screen background tiled once from image 70,
 * optionally with the scores laid over it.
 */
package com.renrolia.SweetBubbles;

/**
 * The best scores of play modes 1 (A) and 2 (B), and the tiled background panel that shows them.
 */
final class Rankings {
	static int mode;
	static int page;
	static int scoreA;
	static int scoreB;

	/** The background tiled once, for every screen that shows it */
	private static Sprite background;

	static void drawPanel(Graphics g, int offset, boolean scores) {
		// Built lazily on first use, so image 70 must be loaded before any screen draws the panel.
		if (background == null) {
			background = GameScreen.createTile(128, 160, Resources.images[70]);
			GameScreen.tileBackground(background, Resources.images[70], 0, 0);
		}
		g.setClip(0, 0, 128, 160);
		g.drawSprite(background, 0, 0, 0);
		if (scores) {
			// The title and both scores are centred at x 64 and shifted down by offset.
			Fonts.drawText(g, 0, Texts.texts[3], 64, offset + 30, 3, -1);
			Fonts.drawText(g, 1, Texts.texts[74] + ": " + scoreA, 64, offset + 70, 3, -1);
			Fonts.drawText(g, 1, Texts.texts[75] + ": " + scoreB, 64, offset + 95, 3, -1);
		}
	}
}
