/*
 * Keeps the game's images in a fixed table indexed by number. Callers request indices, and
 * loadPending later reads each requested image from the classpath file named by its index.
 */
package com.renrolia.SweetBubbles;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The images, by index: requested first, then loaded together from /index.png.
 */
public final class Resources {
	public static final Sprite[] images = new Sprite[126];

	private static final List<Integer> pending = new ArrayList<>();
	private static final Random random = new Random();

	public static void request(int index) {
		pending.add(index);
	}

	/** Loads every requested image; with clear the requests are dropped once loaded. */
	public static void loadPending(boolean clear) {
		for (int index : pending) {
			try {
				// Index 5 loads /5.png; a missing file throws an UncheckedIOException and stops
				// the remaining loads.
				images[index] = Sprite.load("/" + index + ".png");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (clear) {
			pending.clear();
		}
	}

	/** A random offset from -n/2 to n/2. */
	public static int randomOffset(int n) {
		// nextInt(n + 1) gives 0 to n, which is then shifted down by n / 2, so n = 4 gives -2 to
		// 2.
		return random.nextInt(n + 1) - n / 2;
	}
}
