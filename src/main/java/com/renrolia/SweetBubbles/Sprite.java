/*
 * Wraps a BufferedImage that is either a blank transparent ARGB canvas or an image decoded from a
 * classpath resource, and hands out the game's Graphics for drawing into it.
 */
package com.renrolia.SweetBubbles;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * An image: blank to draw into, or loaded from a classpath resource.
 */
public final class Sprite {
	final BufferedImage image;

	/** A blank, transparent sprite. */
	public Sprite(int width, int height) {
		this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

	private Sprite(BufferedImage image) {
		this.image = image;
	}

	/** Loads the resource at path, e.g. "/5.png"; a missing one throws. */
	public static Sprite load(String path) throws IOException {
		InputStream in = Sprite.class.getResourceAsStream(path);
		// getResourceAsStream returns null for a missing resource, which is turned here into a
		// FileNotFoundException naming the path.
		if (in == null) {
			throw new FileNotFoundException(path);
		}
		// The stream is closed after decoding, whether or not decoding succeeds.
		try (in) {
			return new Sprite(ImageIO.read(in));
		}
	}

	public int width() {
		return image.getWidth();
	}

	public int height() {
		return image.getHeight();
	}

	/** Half the height. */
	public int offsetY() {
		// The right shift rounds odd heights down, so 21 gives 10.
		return image.getHeight() >> 1;
	}

	/** A Graphics drawing into this sprite. */
	public Graphics graphics() {
		// Each call makes a new Graphics2D on the image.
		return new Graphics(image.createGraphics());
	}
}
