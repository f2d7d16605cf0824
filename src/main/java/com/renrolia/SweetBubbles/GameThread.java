/*
 * Runs the game on one thread. Each pass of run() measures the last frame's length, calls frame(),
 * asks the window to repaint and sleeps to hold about 50 ms per frame. frame() takes the input
 * gathered by the window's listeners, then updates and draws the state chosen by menuId, with the
 * message box, notice band and wipe drawn on top. All of this happens while holding the screen's
 * lock, which the window also takes to copy the frame. States change through changeState or
 * pushState, which set menuId and prepare the new screen. Input is read through keyHit,
 * backPressed and the touch arrays, which hold one frame's snapshot.
 */
package com.renrolia.SweetBubbles;

import java.awt.Component;
import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import unnamed.LevelSelect;
import unnamed.Popup;
import unnamed.Popups;
import unnamed.WipeTransition;

/**
 * The game loop. About 20 times a second it takes the input, updates the current state
 * (menuId), draws it with the message box and the overlays on top, and shows the frame.
 */
public final class GameThread extends Thread {
	/** The shop's description box */
	static final Menu menu = new Menu();
	/** The message box */
	public static final Popups dialog = new Popups();
	/** The notice band */
	static final Popup warning = Popup.getInstance(128, 160, 10);
	public static final WipeTransition overlay = WipeTransition.getInstance(128, 160, 10);

	/** The length of the current frame, in ms */
	public static long frameTime;
	/** The sum of the frame times, which the blinking follows */
	private static long clock;

	/** Whether the pointer is down, and this frame's touch: -1 none, 1 pressed, 2 dragged, 0 released */
	static boolean touching;
	/**
	 * One-element arrays holding this frame's touch, copied from the pending values in takeInput;
	 * touchState is -1 when the frame had no touch event.
	 */
	public static final int[] touchX = { 0 }, touchY = { 0 }, touchState = { -1 };

	static int worldType;
	/** The current state */
	static int menuId;
	/** Whether the pause menu has the sound row */
	static boolean hasOptionalItem = true;
	static boolean soundOn = true;

	/** Keys: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft, 6 right soft, 7 back, 10-19 the digits */
	static final int BACK = 7;
	/**
	 * held follows each key's current up or down state; pressed collects downs between frames, and
	 * hit is the snapshot takeInput makes of pressed.
	 */
	private static final boolean[] held = new boolean[20], pressed = new boolean[20],
			hit = new boolean[20];
	/**
	 * The last touch event since the previous frame, waiting for takeInput; nextState -1 means
	 * none.
	 */
	private static int nextX, nextY, nextState = -1;

	private static final Random random = new Random();

	/** The images the screens read beside those of the level select */
	private static final int[] IMAGES = { 3, 5, 13, 14, 38, 48, 49, 55, 56, 57, 58, 59, 60, 73,
			74, 75, 76, 77, 78, 79, 81, 82, 83, 84 };

	/** The main menu's rows: the levels, play modes 1 and 2, the rankings */
	private static final byte[][] MAIN_MENU = { { 2 }, { 74 }, { 75 }, { 3 } };

	/** The frame the window shows */
	static final Sprite screen = new Sprite(128, 160);
	private static final Graphics graphics = screen.graphics();

	private final Component view;

	GameThread(Component view) {
		this.view = view;
	}

	/** Loads the images and the saved records, and shows the title. */
	static void init() {
		// The images are requested before LevelSelect.initialize, which loads the requests, so
		// this order must stay.
		for (int index : IMAGES) {
			Resources.request(index);
		}
		// Loads PLYDATA and every requested image
		LevelSelect.initialize();
		Storage.access("SYSDATA", 1);
		Storage.access("RNKDATA", 1);
		// Starts on state 6, which leaves for the main menu (state 12) on fire or either soft key.
		changeState(6);
	}

	@Override
	public void run() {
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			frame(now - last);
			last = now;
			view.repaint();
			try {
				// Sleeps for the rest of a 50 ms frame, but at least 5 ms: a frame that took 12 ms
				// sleeps 38. The next frame's length is measured from now, so it includes this
				// sleep.
				Thread.sleep(Math.max(5, 50 - (System.currentTimeMillis() - now)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs one frame of the given length into the screen. */
	static void frame(long time) {
		frameTime = time;
		clock += time;
		takeInput();
		// The window's paintComponent locks the same sprite, so it never copies a half-drawn
		// frame.
		synchronized (screen) {
			update();
			graphics.setClip(0, 0, 128, 160);
			draw(graphics);
			dialog.draw(graphics);
			warning.paint(graphics);
			WipeTransition.paint(graphics);
		}
	}

	private static void update() {
		switch (menuId) {
		case 6:
			if (keyHit((byte) 4, true) || keyHit((byte) 5, true) || keyHit((byte) 6, true)) {
				changeState(12);
			}
			break;
		case 12:
			Dialog.update();
			if (Dialog.isConfirm()) {
				// Rows 1 and 2 pick those play modes and any other row plays mode 0. Row 0 goes to
				// state 50, row 3 to the rankings (13), and rows 1 and 2 to state 101.
				PlayerData.playMode = Dialog.cursor == 1 || Dialog.cursor == 2 ? Dialog.cursor : 0;
				changeState(Dialog.cursor == 0 ? 50 : Dialog.cursor == 3 ? 13 : 101);
			} else if (Dialog.isBack()) {
				changeState(6);
			}
			break;
		case 13:
			GameScreen.updateRankings();
			break;
		case 50:
			LevelSelect.update(frameTime);
			break;
		case 100:
			GameScreen.updateShop();
			break;
		case 102:
			GameScreen.updateBadge(LevelSelect.selectedLevel + 1);
			break;
		case 105:
			GameScreen.updatePauseMenu();
			break;
		case 106:
			GameScreen.updateRestartMenu();
			break;
		case 107:
			GameScreen.updateQuitMenu();
			break;
		case 109:
			// The achievement dialog closes on OK, then the soft keys choose
			if (dialog.state() != 0) {
				// OK closes the popup only when its state is 2. The popup keeps getting the keys
				// and touch every frame until its state is 0, and the screen below learns each
				// frame whether it has reached 0. keyHit(0) with an int is the left softkey touch,
				// not key 0.
				if (dialog.state() == 2 && (dialog.isPressed(0) || keyHit((byte) 5, true)
						|| keyHit(0) || keyHit((byte) 4, true) || keyHit((byte) 15, true))) {
					Popups.close();
				}
				dialog.update(frameTime, keyHit((byte) 0, false), keyHit((byte) 1, false),
						touchX[0], touchY[0], touchState[0] == 1, touchState[0] == 2,
						touchState[0] == 0);
			}
			GameScreen.updateWorldComplete(dialog.state() == 0);
			break;
		case 991:
			GameScreen.updateLevelResult(true);
			break;
		case 992:
		case 993:
			GameScreen.updateModeResult(true);
			break;
		// Every state without a case here, such as 101 or 104, runs the board.
		default:
			Board.update();
		}
	}

	private static void draw(Graphics g) {
		switch (menuId) {
		case 6:
			GameScreen.drawTitle(g);
			break;
		case 12:
			Rankings.drawPanel(g, 0, false);
			Dialog.draw(g);
			drawHud(g, 17, -1, 18);
			break;
		case 13:
			Rankings.drawPanel(g, 0, true);
			drawHud(g, -1, -1, 18);
			break;
		case 50:
			LevelSelect.paint(g);
			break;
		case 100:
			GameScreen.drawShop(g);
			break;
		case 102:
			GameScreen.drawBadgeAward(g);
			break;
		case 105:
		case 106:
		case 107:
			GameScreen.drawPauseMenu(g);
			break;
		case 109:
			GameScreen.drawWorldComplete(g, 0);
			break;
		case 991:
			GameScreen.drawLevelResult(g, 0);
			break;
		case 992:
		case 993:
			GameScreen.drawModeResult(g, 0);
			break;
		default:
			Board.draw(g);
		}
	}

	/** Leaves the current screen, and the round if one runs, for state s. */
	public static void changeState(int s) {
		// Resetting the board first is the only difference from pushState, which the pause menus
		// use so the round survives.
		Board.reset();
		pushState(s);
	}

	/** Moves to state s, keeping the round: the round and its pause menus use it. */
	static void pushState(int s) {
		// menuId is set before the switch, so a case may still replace it, as state 101 does with
		// 102.
		menuId = s;
		switch (s) {
		case 12:
			// Opens the main menu box centred (anchor 3) at 64, 80, with text 1 as its title. The
			// row height is one and a half times half the height of image 3: 10 + 5 = 15 for a 20
			// px tall image.
			Dialog.open(Texts.texts, MAIN_MENU, 1, 64, 80, 0, MAIN_MENU.length, 3, 0, 0,
					Resources.images[3].offsetY() + (Resources.images[3].offsetY() >> 1));
			break;
		case 100:
			GameScreen.pendingState = -1;
			GameScreen.slideOffset = 128;
			GameScreen.lastSelection = -1;
			GameScreen.optionCount = 4;
			PlayerData.displayedCoins = PlayerData.coins;
			break;
		case 101:
			PlayerData.score = 0;
			PlayerData.panelOffset = PlayerData.panelTarget;
			// A level that brings a power-up shows it first
			if (PlayerData.playMode == 0 && GameScreen.isBadgeEarned(LevelSelect.selectedLevel + 1)) {
				menuId = 102;
				GameScreen.showBadgeAward(LevelSelect.selectedLevel + 1);
			}
			break;
		case 104:
			GameScreen.clearImage();
			break;
		case 105:
			GameScreen.showPauseMenu();
			break;
		case 106:
			GameScreen.showRestartMenu();
			break;
		case 107:
			GameScreen.showQuitMenu();
			break;
		case 109:
			if (LevelSelect.world < 3) {
				GameScreen.showWorldComplete();
			} else {
				GameScreen.showAllWorldsComplete();
			}
			break;
		}
	}

	/** Ends the round: a new best score of play mode 1 or 2 is marked, then the result shows. */
	static void endRound(boolean bonus) {
		// Only a strictly higher score marks a record, so a tie leaves the flag unset; play mode 0
		// never marks one.
		if (PlayerData.playMode == 1 && PlayerData.score > Rankings.scoreA) {
			PlayerData.rankPendingA = true;
		} else if (PlayerData.playMode == 2 && PlayerData.score > Rankings.scoreB) {
			PlayerData.rankPendingB = true;
		}
		GameScreen.startResult(bonus);
		// Play modes 0, 1 and 2 lead to states 991, 992 and 993, which update and draw route to
		// the level or mode result.
		changeState(991 + PlayerData.playMode);
	}

	/** A key going down or up in the window. */
	static synchronized void keyEvent(int key, boolean down) {
		// Runs on the window's event thread, synchronized with takeInput. pressed is only set here
		// and cleared there, so a key pressed and released before the next frame still counts as
		// one hit.
		held[key] = down;
		pressed[key] |= down;
	}

	/** A touch in screen pixels: 1 pressed, 2 dragged, 0 released. */
	static synchronized void touchEvent(int x, int y, int state) {
		nextX = x;
		nextY = y;
		nextState = state;
		// touching follows the event at once rather than waiting for the frame snapshot.
		touching = state != 0;
	}

	/** Takes the keys hit and the touch since the last frame. */
	private static synchronized void takeInput() {
		// Moves the presses into hit and clears them, so keyHit with once reports each press in
		// exactly one frame.
		for (int i = 0; i < hit.length; i++) {
			hit[i] = pressed[i];
			pressed[i] = false;
		}
		touchX[0] = nextX;
		touchY[0] = nextY;
		touchState[0] = nextState;
		// A touch event therefore shows in one frame only, and frames without one see -1.
		nextState = -1;
	}

	/** With once, whether the key was hit this frame; else whether it is held. */
	public static boolean keyHit(byte key, boolean once) {
		// With once false a held key also counts, so keyHit((byte) 0, false) stays true while up
		// is held.
		return hit[key] || !once && held[key];
	}

	/** Whether a touch was released on the left (0) or right (1) softkey caption. */
	public static boolean keyHit(int softkey) {
		// Counts only a release in the bottom strip, from 156 minus the small font's height down.
		// Softkey 0 needs x below 48 and softkey 1 needs x from 80, so the middle 32 px match
		// neither. Callers reach this overload with an int literal; a byte reaches the key
		// overload.
		return touchState[0] == 0 && touchY[0] >= 156 - Fonts.textHeight(1)
				&& (softkey == 0 ? touchX[0] < 48 : touchX[0] >= 80);
	}

	static boolean backPressed() {
		return hit[BACK];
	}

	/** Blinks: true for the first half of every n x 10 ms. */
	public static boolean isVisible(int n) {
		// clock advances by the frame times: with n = 50 the period is 500 ms, and the result is
		// true during its first 250 ms.
		return clock % (n * 10) < n * 5;
	}

	/** The softkey captions, as text indices; -1 shows none. */
	public static void drawHud(Graphics g, int left, int middle, int right) {
		g.setClip(0, 0, 128, 160);
		// Anchors 36, 33 and 40 are BOTTOM combined with LEFT, HCENTER and RIGHT, so the captions
		// sit on y 158 at the left edge, the centre and the right edge.
		if (left != -1) {
			Fonts.drawText(g, 1, Texts.texts[left], 2, 158, 36, -1);
		}
		if (middle != -1) {
			Fonts.drawText(g, 1, Texts.texts[middle], 64, 158, 33, -1);
		}
		if (right != -1) {
			Fonts.drawText(g, 1, Texts.texts[right], 126, 158, 40, -1);
		}
	}

	/** Plays a beep of ms milliseconds; silent where no audio line exists. */
	static void playTone(int ms) {
		// Each tone runs on its own thread, so the blocking write and drain never stall the frame
		// loop.
		new Thread(() -> {
			AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
			// At 8000 signed 8-bit mono samples a second there are 8 samples per ms. sin(i * pi /
			// 8) repeats every 16 samples, giving a 500 Hz tone of amplitude 60.
			byte[] wave = new byte[8 * ms];
			for (int i = 0; i < wave.length; i++) {
				wave[i] = (byte) (Math.sin(i * Math.PI / 8) * 60);
			}
			try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
				line.open(format);
				line.start();
				line.write(wave, 0, wave.length);
				line.drain();
			} catch (LineUnavailableException | IllegalArgumentException e) {
				// No audio line: the tone stays silent
			}
		}).start();
	}

	/** A random number from 0 to n - 1. */
	static int randomRange(int n) {
		// Throws for n of 0 or less, as Random.nextInt does.
		return random.nextInt(n);
	}
}
