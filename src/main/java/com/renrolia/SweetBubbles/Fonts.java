/*
 * Measures and draws text with two fixed AWT fonts, whose metrics are taken once at class load
 * from a throwaway 1x1 image so widths are known before any screen exists. The single-line
 * drawText places text by the game's anchors. The multi-line drawText splits and wraps lines
 * through wrap, draws those that fit and returns the total height, which the scrolling box uses to
 * bound its scroll.
 */
package com.renrolia.SweetBubbles;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The two fonts: 0 is the larger, bold one and 1 the smaller one. Anchors are those of
 * Graphics.drawSprite.
 */
public final class Fonts {
	private static final Font[] FONTS = { new Font(Font.SANS_SERIF, Font.BOLD, 11),
			new Font(Font.SANS_SERIF, Font.PLAIN, 10) };
	private static final FontMetrics[] METRICS = new FontMetrics[FONTS.length];

	static {
		java.awt.Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
		for (int i = 0; i < FONTS.length; i++) {
			METRICS[i] = g.getFontMetrics(FONTS[i]);
		}
	}

	public static void drawText(Graphics g, int font, String text, int x, int y, int anchor, int rgb) {
		g.setColor(rgb);
		// Sets the font directly on the wrapped Graphics2D, since the game's Graphics has no font
		// call.
		g.g2.setFont(FONTS[font]);
		// drawString takes a baseline, so the ascent is added to the anchored top: centred (anchor
		// 3) at y 80 with a 13 px line and ascent 10, the top is 74 and the baseline 84.
		g.g2.drawString(text, Graphics.anchorX(x, textWidth(font, text), anchor),
				Graphics.anchorY(y, textHeight(font), anchor) + METRICS[font].getAscent());
	}

	/**
	 * Draws the lines one under another from y down, spacing px apart, each anchored horizontally
	 * at x; with wrap, a line wider than width breaks between words. Lines past height are not
	 * drawn. Returns the height of all the lines.
	 */
	public static int drawText(Graphics g, int font, String[] lines, int x, int y, int width,
			int height, int anchor, int spacing, int rgb, boolean wrap) {
		int top = 0;
		for (String text : lines) {
			if (text == null) {
				continue;
			}
			// Without wrap the width is Integer.MAX_VALUE, so only newlines split the text.
			for (String line : wrap(font, text, wrap ? width : Integer.MAX_VALUE)) {
				// A line whose bottom passes height is skipped but still advances top, so the
				// returned height counts every line.
				if (top + textHeight(font) <= height) {
					// Masking with 13 keeps HCENTER, LEFT and RIGHT and drops the vertical bits,
					// so each line's top is exactly y + top.
					drawText(g, font, line, x, y + top, anchor & 13, rgb);
				}
				top += textHeight(font) + spacing;
			}
		}
		return top;
	}

	private static List<String> wrap(int font, String text, int width) {
		List<String> lines = new ArrayList<>();
		for (String paragraph : text.split("\n")) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				// A break happens only once the line already has a word, so a word wider than
				// width stands alone on an overlong line instead of being split.
				if (!line.isEmpty() && textWidth(font, longer) > width) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			// Every paragraph adds at least one line, so an empty paragraph between two newlines
			// keeps its blank line.
			lines.add(line);
		}
		return lines;
	}

	public static int textWidth(int font, String text) {
		return METRICS[font].stringWidth(text);
	}

	/** The height of a line of text, without the leading. */
	public static int textHeight(int font) {
		return METRICS[font].getAscent() + METRICS[font].getDescent();
	}

	/** The distance from one line to the next. */
	public static int getLineHeight(int font) {
		return METRICS[font].getHeight();
	}
}
