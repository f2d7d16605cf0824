/*
 * Wraps an AWT Graphics2D behind the small drawing API the screens use. Sprites and text are
 * positioned through anchorX and anchorY, which turn an anchor point into a top-left corner.
 */
package com.renrolia.SweetBubbles;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws on a sprite or the screen. Colours are 0xRRGGBB (alpha ignored, so -1 is white), and
 * anchors are 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM; 0 is TOP|LEFT.
 */
public final class Graphics {
	final Graphics2D g2;

	Graphics(Graphics2D g2) {
		this.g2 = g2;
	}

	public void setColor(int rgb) {
		// Masking to 24 bits drops any alpha byte, so every colour is opaque and -1 becomes
		// 0xFFFFFF.
		g2.setColor(new Color(rgb & 0xFFFFFF));
	}

	public void setColorRgb(int r, int g, int b) {
		g2.setColor(new Color(r, g, b));
	}

	public void setClip(int x, int y, int width, int height) {
		g2.setClip(x, y, width, height);
	}

	/** Intersects the clip with the rectangle. */
	public void clipRect(int x, int y, int width, int height) {
		g2.clipRect(x, y, width, height);
	}

	/** Moves the origin by (x, y). */
	public void translate(int x, int y) {
		g2.translate(x, y);
	}

	public void fillRect(int x, int y, int width, int height) {
		g2.fillRect(x, y, width, height);
	}

	public void drawRect(int x, int y, int width, int height) {
		g2.drawRect(x, y, width, height);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		g2.fillPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3);
	}

	public void drawSprite(Sprite sprite, int x, int y, int anchor) {
		g2.drawImage(sprite.image, anchorX(x, sprite.width(), anchor),
				anchorY(y, sprite.height(), anchor), null);
	}

	/** The left edge of something width wide anchored at x. */
	static int anchorX(int x, int width, int anchor) {
		// HCENTER is tested before RIGHT and wins if both are set; LEFT or no horizontal bit
		// leaves x unchanged. A 112 px box centred at x 64 starts at 64 - 56 = 8.
		return (anchor & 1) != 0 ? x - (width >> 1) : (anchor & 8) != 0 ? x - width : x;
	}

	/** The top edge of something height tall anchored at y. */
	static int anchorY(int y, int height, int anchor) {
		// VCENTER wins over BOTTOM, and TOP or no vertical bit leaves y unchanged. Something 68
		// tall centred on y 80 starts at 80 - 34 = 46.
		return (anchor & 2) != 0 ? y - (height >> 1) : (anchor & 32) != 0 ? y - height : y;
	}
}
