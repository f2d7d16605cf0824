/*
 * Gives every screen overlay the shared screen size and a per-instance frame delta. Subclasses
 * call update() each frame and then scale their motion by getTimeScale().
 */
package unnamed;

/**
 * Base of the screen overlays: the screen size they share and the time between their updates.
 */
public abstract class Overlay {
	/** A frame at the speed the animations are tuned for */
	private static final float FRAME = 50.0f;

	protected static int screenWidth;
	protected static int screenHeight;

	/** The ms since the last update, at most two frames so a pause does not jump */
	protected long deltaTime;
	private long lastUpdate;

	protected Overlay(int screenWidth, int screenHeight, int drawBufferSize) {
		// These fields are static, so the last overlay constructed sets the size for all of them.
		Overlay.screenWidth = screenWidth;
		Overlay.screenHeight = screenHeight;
	}

	protected void update() {
		long now = System.currentTimeMillis();
		// The delta is capped at 100 ms, so the first update, with lastUpdate still 0, always gets
		// the cap.
		deltaTime = Math.min(now - lastUpdate, 2 * (long) FRAME);
		lastUpdate = now;
	}

	/** The last update's time over a 50 ms frame. */
	protected float getTimeScale() {
		// A 25 ms delta gives 0.5, and the cap gives 2.0.
		return deltaTime / FRAME;
	}
}
