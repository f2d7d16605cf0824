/*
 * Loads every game text once, when the class is first used, by splitting the UTF-8 resource into
 * lines; texts[n] is line n counting from 0.
 */
package com.renrolia.SweetBubbles;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The game's texts, read from the resource /texts.txt: line N is text N.
 */
public final class Texts {
	public static final String[] texts = load();

	private static String[] load() {
		try (InputStream in = Texts.class.getResourceAsStream("/texts.txt")) {
			// The -1 limit keeps trailing empty lines, so blank texts at the end still have their
			// indices.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n", -1);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
