/*
 * Saves or loads one named record as a properties file under the user's home directory. Both
 * directions share one pass that visits the record's fields in a fixed order through value(). On
 * save, value() writes each current value into the properties; on load, it reads each value back
 * and falls back to the current value for a missing key. The name picks the group of fields;
 * loading reads the file before the pass and saving writes it after.
 */
package com.renrolia.SweetBubbles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import unnamed.LevelSelect;

/**
 * The saved records, one properties file each under ~/.SweetBubbles/: PLYDATA (coins, items,
 * levels, worlds and best scores), SYSDATA (sound and badges) and RNKDATA (the two best scores).
 */
public final class Storage {

	/** Mode 0 saves the record and mode 1 loads it; a record never saved leaves the defaults. */
	public static void access(String name, int mode) {
		File file = new File(System.getProperty("user.home"), ".SweetBubbles/" + name);
		Properties record = new Properties();
		// Only mode 1 loads; every other mode saves.
		boolean load = mode == 1;
		if (load) {
			if (!file.exists()) {
				// A record that was never saved leaves the fields untouched.
				return;
			}
			try (InputStream in = new FileInputStream(file)) {
				record.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		if (name.equals("PLYDATA")) {
			PlayerData.coins = value(record, load, "coins", PlayerData.coins);
			for (int i = 0; i < PlayerData.counts.length; i++) {
				PlayerData.counts[i] = value(record, load, "count" + i, PlayerData.counts[i]);
			}
			for (int w = 0; w < 4; w++) {
				LevelSelect.unlockedLevels[w] = (byte) value(record, load, "unlocked" + w,
						LevelSelect.unlockedLevels[w]);
				LevelSelect.worldUnlocked[w] = value(record, load, "world" + w,
						LevelSelect.worldUnlocked[w] ? 1 : 0) == 1;
				for (int l = 0; l < 20; l++) {
					LevelSelect.scores[w][l] = (short) value(record, load, "score" + w + "-" + l,
							LevelSelect.scores[w][l]);
				}
			}
		} else if (name.equals("SYSDATA")) {
			GameThread.soundOn = value(record, load, "sound", GameThread.soundOn ? 1 : 0) == 1;
			for (int i = 0; i < GameScreen.earnedBadges.length; i++) {
				GameScreen.earnedBadges[i] = value(record, load, "badge" + i,
						GameScreen.earnedBadges[i] ? 1 : 0) == 1;
			}
		} else {
			Rankings.scoreA = value(record, load, "scoreA", Rankings.scoreA);
			Rankings.scoreB = value(record, load, "scoreB", Rankings.scoreB);
		}

		if (!load) {
			// Creates the directory on the first save.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				record.store(out, name);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** Loads the key, or stores the current value under it and returns that. */
	private static int value(Properties record, boolean load, String key, int current) {
		if (load) {
			// A key absent from the file keeps its current value; a value that is not an integer
			// throws NumberFormatException.
			return Integer.parseInt(record.getProperty(key, Integer.toString(current)));
		}
		record.setProperty(key, Integer.toString(current));
		return current;
	}
}
