/*
 * Runs the screens around play on a 128x160 canvas: a coin shop for three items, the pause,
 * restart and quit dialogs, the level and mode result screens with a counting score,
 * world-complete and badge dialogs, a rankings exit, and tiled backgrounds. Each screen pairs an
 * update method, which reads key and touch input through GameThread and then changes or pushes a
 * numeric state, with a draw method that renders from the same static fields. The score count-up
 * flows from startResult through tick to finishRound and shares points, pendingCoins, step and
 * finished, so startResult must run before the result screens update. In the dialogs, nextState
 * holds the chosen target until the close animation reports done.
 */
package com.renrolia.SweetBubbles;

import java.io.IOException;

import unnamed.LevelSelect;
import unnamed.Popups;

final public class GameScreen extends PlayerData {
	/**
	 * Horizontal offset subtracted from every shop x coordinate; updateShop eases it to zero
	 * before it reads any input.
	 */
	static float slideOffset;

	/**
	 * -1 while the shop is active, which also enables soft keys 5 and 6; otherwise it is the state
	 * to enter once the menu has closed.
	 */
	static int pendingState;

	private static int OPTIONS_SPACING = 32;
	/**
	 * Coin price of each item slot, indexed by selection 0..2; updateShop caps the matching counts
	 * entry at 99.
	 */
	private static int[] OPTIONS_COST = { 40, 60, 30 };
	static int selection;
	/**
	 * Starts at -1 so the first updateShop always builds the menu item for the initial selection.
	 */
	static int lastSelection = -1;

	/**
	 * Number of cursor positions; the last one is a non-item position that can only be reached
	 * when worldType is 2.
	 */
	static int optionCount;

	/**
	 * Per-slot pop animation: state 1 starts it, state 2 shrinks the offset, and state 0 is idle.
	 */
	static int[] popOffsets = new int[3];
	static int[] popStates = new int[3];

	/**
	 * Five-slot version of the pop animation, stepped by updateFlies.
	 */
	static int[] flyOffsets = new int[5];
	static int[] flyStates = new int[5];

	/**
	 * Score counted up so far on the result screens; pendingCoins are coins earned during the
	 * count-up but not yet added to coins.
	 */
	static int points;
	static int pendingCoins;
	private static int tickAccumulator;
	private static boolean finished;
	/**
	 * Points added per tick, chosen by startResult.
	 */
	private static int step;

	/**
	 * Each row lists the text indices Dialog shows for one entry; showPauseMenu uses rows 0, 1, 3
	 * (only with the optional item) and 4, in that order.
	 */
	private static final byte[][] PAUSE_ROWS = {
			{ 20 },
			{ 41 },
			{ 11, 12, 13, 14 },
			{ 16, 15 },
			{ 21 } };

	private static final byte[][] YES_NO_ROWS = {
			{ 7 },
			{ 8 } };

	private static int nextState;

	/**
	 * Sway state for the side decorations in drawLevelResult, advanced once per draw call.
	 */
	private static boolean swayRight = true;
	private static int swayCounter = 0;
	private static int swayOffset = 0;

	/**
	 * Title bounce height and direction, advanced once per draw call in drawLevelResult.
	 */
	private static int bounce = 0;
	private static boolean bouncing = false;

	/**
	 * Set by showWorldComplete and showAllWorldsComplete respectively.
	 */
	static boolean[] achieved = { false, false };
	static boolean[] earnedBadges = { false, false, false, false, false };
	/**
	 * Badge references; a badge's position here indexes earnedBadges, the title and body texts 86+
	 * and 91+, and the image /pw_upN.png with N = position + 1.
	 */
	private static byte[] badgeIds = { 2, 4, 6, 8, 10 };
	/**
	 * Sum of frameTime since the badge dialog opened; timeoutShown limits the warning to one
	 * showing when fullVersion is off.
	 */
	private static long elapsedTime;
	private static boolean timeoutShown;
	/**
	 * Random shake set on every updateDrift call.
	 */
	static int driftX = 0;
	static int driftY = 0;

	static void updateShop() {
		if (slideOffset > 0) {

			// Each frame removes three quarters of the remaining offset plus 0.001, e.g. 100 ->
			// 24.999 -> 6.249 -> 1.561. The small constant makes the value go non-positive in a
			// finite number of frames, where a pure ratio would only approach zero.
			slideOffset = (float) (slideOffset - (slideOffset / 8.0F * 6.0F + 0.001));
		} else {
			slideOffset = 0;

			// The shown coin total walks one unit per frame toward the real total, so a purchase
			// counts down visibly.
			if (displayedCoins > coins) {
				displayedCoins--;
			} else if (displayedCoins < coins) {
				displayedCoins++;
			}

			updatePops();

			// Input is handled while the menu is open or the shop is active; once a target is set
			// and the menu reports state 0, the else branch performs the state change.
			if ((GameThread.menu.state() != 0)
					|| (pendingState == -1)) {

				// Key 5 counts only while the shop is active, but key 0 always counts; both choose
				// state 101 and close the menu, and the change then waits for the close to finish.
				if ((pendingState == -1 && GameThread.keyHit((byte) 5,
						true)) || GameThread.keyHit(0)) {
					pendingState = 101;
					GameThread.menu.close();
					return;
				} else if ((pendingState == -1 && GameThread.keyHit(
						(byte) 6, true))
						|| GameThread.keyHit(1)) {
					pendingState = 50;
					GameThread.menu.close();
					return;
				}

				if (GameThread.keyHit((byte) 3, true)
						|| GameThread.keyHit((byte) 16, true)) {
					// Wraps rightward over all positions when worldType is 2, otherwise over every
					// position but the last; e.g. with optionCount 4 and another worldType, 2 ->
					// 0.
					selection = (selection + 1)
							% (GameThread.worldType == 2 ? optionCount
									: optionCount - 1);
				}

				if (GameThread.keyHit((byte) 2, true)
						|| GameThread.keyHit((byte) 14, true)) {
					// Leftward mirror of the wrap above: from 0 it jumps to the last position that
					// is reachable in the current worldType.
					selection = selection == 0 ? (GameThread.worldType == 2 ? optionCount - 1
							: optionCount - 2)
							: selection - 1;

				}

				// Rebuilds the menu item (text 50 + selection) only when the cursor has moved, so
				// it is not re-added every frame.
				if (lastSelection != selection) {
					GameThread.menu.addItem(Texts.texts[50
							+ selection], 1, 64, 112, 88, 60, -207917,
							2, -1);
					GameThread.menu.setFocus(true);

					lastSelection = selection;
				}

				GameThread.menu.update(GameThread.touching,
						GameThread.keyHit((byte) 0, false)
								|| GameThread.keyHit((byte) 12, false),
						GameThread.keyHit((byte) 1, false)
								|| GameThread.keyHit((byte) 18, false),
						GameThread.touchX[0], GameThread.touchY[0],
						GameThread.touchState[0] == 1,
						(GameThread.touchState[0] == 2),
						(GameThread.touchState[0] == 0));

				if (GameThread.keyHit((byte) 4, true)
						|| GameThread.keyHit((byte) 15, true)) {
					// Confirming on the extra last position only closes the menu and buys nothing.
					if (selection == optionCount - 1
							&& GameThread.worldType == 2) {
						GameThread.menu.close();
						return;
					}
					boolean bought = false;

					// A purchase needs enough coins and a count below 99; on success the price is
					// deducted, the count rises, PLYDATA is accessed and the slot's pop starts.
					if (coins >= OPTIONS_COST[selection]
							&& counts[selection] < 99) {
						coins -= OPTIONS_COST[selection];
						bought = true;
					}

					if (bought) {
						counts[selection]++;
						Storage.access("PLYDATA", 0);
						startPop(selection);
					}

				}

			} else {
				GameThread.changeState(pendingState);
			}
		}
	}

	static void drawShop(Graphics g) {
		g.setColor(-4267280);
		g.setClip(0, 0, 128, 160);
		g.fillRect(0, 0, 128, 160);
		// If panel image 5 is not loaded, only the background fill is drawn this frame.
		if (Resources.images[5] == null) {
			return;
		}
		g.drawSprite(Resources.images[5], 64 - (int) slideOffset,
				80, 3);
		Fonts.drawText(g, 0, Texts.texts[83], 64,
				160
						- Resources.images[5].height() >> 2,
				3, -1);

		int panelTop = 80 - (Resources.images[5].height() >> 1);
		int textwidth = Resources.images[69].width() + Fonts.textWidth(0, " " + displayedCoins);
		int imagewidth = Resources.images[69].width();
		g.drawSprite(Resources.images[69], 64
				- (textwidth >> 1)
				- (int) slideOffset, panelTop
				+ (Resources.images[5].height() >> 4)
				+ 5, 6);
		Fonts.drawText(g, 0, " " + displayedCoins, 64
				- (int) slideOffset
				- (textwidth >> 1) + imagewidth, panelTop
				+ (Resources.images[5].height() >> 4)
				+ 5, 6, -1);

		int offset = Resources.images[38].height() >> 2;

		// The cursor blinks through isVisible(50); item positions sit at x = 32, 64 and 96 before
		// slideOffset, and any other position draws the cursor near the bottom edge.
		if (GameThread.isVisible(50)) {
			if (selection < optionCount - 1) {
				g.drawSprite(
						Resources.images[38],
                        64 - (int) slideOffset	
								+ (selection == 0 ? -OPTIONS_SPACING
										: selection == 1 ? 0
												: OPTIONS_SPACING),
						panelTop + (Resources.images[5].height() >> 2),
						3);
			} else {
				// cursor on the last option
				g.drawSprite(Resources.images[38],
						64 - (int) slideOffset,
						160
								- Resources.images[38]
										.height()
								+ (Resources.images[38]
										.height() >> 1) - offset,
						3);
			}
		}

		for (int i = 0; i < 3; i++) {
            g.clipRect(0, 0, 128, 160);
			// Slots the player cannot afford use images 49 and 58+i instead of 48 and 55+i, unless
			// the slot is mid-pop.
			g.drawSprite(
					(coins < OPTIONS_COST[i] && popStates[i] == 0) ? Resources.images[49]
							: Resources.images[48],
                    64 - (int) slideOffset
							+ (i == 0 ? -OPTIONS_SPACING
									: i == 1 ? 0 : OPTIONS_SPACING), panelTop
							+ (Resources.images[5].height() >> 2),
					3);
			// The same offset is applied to x and y, so a popping icon starts 160 pixels down and
			// to the right and slides back diagonally.
			g.translate(popOffsets[i],
					popOffsets[i]);
			g.drawSprite(
					(coins < OPTIONS_COST[i] && popStates[i] == 0) ? Resources.images[i
							+ 58]
							: Resources.images[i
									+ 55],
                    64 - (int) slideOffset
							+ (i == 0 ? -OPTIONS_SPACING
									: i == 1 ? 0 : OPTIONS_SPACING), panelTop
							+ (Resources.images[5].height() >> 2),
					3);
			// Undoes the translation so the count, coin icon and price text are drawn at the
			// resting slot position.
			g.translate(-popOffsets[i], -popOffsets[i]);
            g.clipRect(0, 0, 128, 160);
            Fonts.drawText(g, 1, "X " + counts[i], 64
					- (int) slideOffset
					+ (i == 0 ? -OPTIONS_SPACING : i == 1 ? 0
							: OPTIONS_SPACING),
					panelTop
							+ (Resources.images[5].height() >> 2)
							+ (Resources.images[5].height() >> 4),
                    17, -1);
			g.drawSprite(
					Resources.images[69],
                    64
							- (int) slideOffset
							+ (i == 0 ? -OPTIONS_SPACING : i == 1 ? 0
									: OPTIONS_SPACING),
					panelTop
							+ (Resources.images[5].height() >> 1)
							- Resources.images[69].height(),
					10);
			Fonts.drawText(
					g,
                    1,
					"" + OPTIONS_COST[i],
                    64
							- (int) slideOffset
							+ (i == 0 ? -OPTIONS_SPACING : i == 1 ? 0
									: OPTIONS_SPACING),
					panelTop
							+ (Resources.images[5].height() >> 1)
							- Resources.images[69].height()
							+ (Resources.images[69].height() >> 3),
					6, -1);
		}

		GameThread.menu.draw(g);

        g.clipRect(0, 0, 128, 160);
        GameThread.drawHud(g, 20,
				-1, 18);

	}

	/**
	 * The zero set here is overwritten on the next updatePops, where state 1 sets the offset to
	 * 160.
	 */
	static void startPop(int slot) {
		popOffsets[slot] = 0;
		popStates[slot] = 1;
	}

	static void updatePops() {
		for (int i = 0; i < 3; i++) {
			switch (popStates[i]) {

			case 1:
				popOffsets[i] = 160;
				popStates[i] = 2;
				break;

			// 160 falls by 36 each frame, 124, 88, 52, 16, and then -20 is clamped to 0, so the
			// slide ends five frames after the start frame.
			case 2:
				if (popOffsets[i] > 0) {
					popOffsets[i] -= 36;

					if (popOffsets[i] <= 0) {
						popOffsets[i] = 0;
						popStates[i] = 0;
					}
				}
				break;
			}
		}
	}

	/**
	 * Same start logic as startPop, for the five fly slots; updateFlies advances them the same
	 * way.
	 */
	static void resetFly(int slot) {
		flyOffsets[slot] = 0;
		flyStates[slot] = 1;
	}

	static void updateFlies() {
		for (int i = 0; i < 5; i++) {
			switch (flyStates[i]) {
			case 1:
				flyOffsets[i] = 160;
				flyStates[i] = 2;

				break;
			case 2:
				if (flyOffsets[i] > 0) {
					flyOffsets[i] -= 36;

					if (flyOffsets[i] <= 0) {
						flyOffsets[i] = 0;
						flyStates[i] = 0;
					}
				}
				break;
			}
		}

	}

	public static void startResult(boolean bonus) {
		// A zero score skips the count-up: finished is set with zero points, so the finishRound
		// guard credits nothing.
		if (score == 0) {
			points = 0;
			finished = true;
			return;
		}
		// The bonus is credited at once, ahead of the count-up.
		if (bonus) {
			coins += 10;
		}
		tickAccumulator = 0;
		pendingCoins = 0;
		points = 0;
		finished = false;
		// score/64 clamped to 1..16 and then multiplied by 6 gives 6..96 points per tick; e.g.
		// score 500 -> 7 -> 42, so twelve ticks; score 2000 -> 31 -> 16 -> 96.
		step = score / 64;

		if (step <= 0) {
			step = 1;
		} else if (step > 16) {
			step = 16;
		}
		step *= 6;
	}

	/**
	 * points can pass score by up to step - 1 before finishRound sets it back to exactly score.
	 */
	private static void tick(int score) {
		if (!finished && points < score) {
			points += step;
			tickAccumulator += step;

			// Every 1000 points counted adds one provisional coin, which is shown as coins +
			// pendingCoins.
			if (tickAccumulator >= 1000) {
				tickAccumulator = 0;
				pendingCoins++;
			}

			if (points >= score) {
				if (pendingCoins < (score / 1000)) {
					pendingCoins = (score / 1000);
				}
				finishRound(score);
			}
		}
	}

	/**
	 * The finished guard ensures the score / 1000 coins are credited only once, whether the
	 * count-up completes or is skipped. pendingCoins is zeroed at the same time so the displayed
	 * total does not double.
	 */
	private static void finishRound(int score) {
		if (!finished) {
			points = score;
			coins += score / 1000;
			pendingCoins = 0;
			finished = true;
			Storage.access("SYSDATA", 0);
		}
	}

	/**
	 * Builds three or four rows, depending on hasOptionalItem, and counts them so the last row is
	 * always count - 1 in updatePauseMenu.
	 */
	static void showPauseMenu() {
		int rows = 3;
		if (GameThread.hasOptionalItem)
			rows++;

		byte[][] items = new byte[rows][];

		int count = 0;
		items[count++] = PAUSE_ROWS[0];
		items[count++] = PAUSE_ROWS[1];

		if (GameThread.hasOptionalItem) {
			items[count++] = PAUSE_ROWS[3];
		}

		items[count++] = PAUSE_ROWS[4];

		Dialog.open(Texts.texts, items, 26, 64,
				80, 0, count, 3, 0, 0, Resources.images[3]
						.offsetY()
						+ (Resources.images[3].offsetY() >> 1));

		if (GameThread.hasOptionalItem) {
			// The optional row sits at count - 2 and opens with its toggle matching the current
			// sound setting.
			Dialog.setOption(count - 2, GameThread.soundOn ? 1 : 0);
		}
		Dialog.visible = true;

		// A pending save is parked in saveFlag while paused; updatePauseMenu restores it only when
		// the player resumes through state 104.
		if (pendingSave) {
			pendingSave = false;
			saveFlag = true;
		}

		captureBoard();
	}

	/**
	 * Input is read only after the dialog has finished animating and the panel has reached -160.
	 * The panel moves 160 pixels per 500 ms of frameTime; e.g. with a 50 ms frame that is 16
	 * pixels per frame, ten frames in all.
	 */
	static void updatePauseMenu() {
		Dialog.update();
		if (!Dialog.isAnimating()) {
			if (Dialog.isBack() && panelOffset <= -160) {
				nextState = 104;
				Dialog.close();
			} else if (Dialog.isConfirm() && panelOffset <= -160) {
				if (Dialog.cursor == 0) {
					nextState = 104;
					Dialog.close();
				} else if (Dialog.cursor == 1) {
					nextState = 106;
					Dialog.close();
				} else if (GameThread.hasOptionalItem && Dialog.cursor == 2) {
					Dialog.openPrompt();
				} else if (Dialog.cursor == Dialog.count - 1) {
					nextState = 107;
					Dialog.close();
				}
			} else if (Dialog.isToggle() && GameThread.hasOptionalItem
					&& Dialog.selectedIndex() == 2) {

				// The assignment flips soundOn, and a tone plays only when sound was just turned
				// on; SYSDATA is accessed either way.
				if (GameThread.soundOn = !GameThread.soundOn) {
					GameThread.playTone(150);
				}
				Storage.access("SYSDATA", 0);
			}

			if (panelOffset > -160) {
				panelOffset = (int) (panelOffset - 160L * GameThread.frameTime / 500L);
				if (panelOffset < -160) {
					panelOffset = -160;
				}
			}
		} else {
			// Only resuming (state 104) slides the panel back toward panelTarget; the push at the
			// end waits until the panel has arrived.
			if (nextState == 104 && panelOffset < panelTarget) {
				panelOffset = (int) (panelOffset + 160L * GameThread.frameTime / 500L);
			}

			if (panelOffset >= panelTarget) {
				panelOffset = panelTarget;
			}

			if (Dialog.isDone()) {
				if (saveFlag && nextState == 104) {
					pendingSave = true;
					saveFlag = false;
				}

				if (panelOffset != panelTarget && nextState == 104) {
					return;
				}

				GameThread.pushState(nextState);
			}
		}

	}

	static void drawPauseMenu(Graphics g) {
		// For menuId 106 and 107 the tiled background replaces the game scene behind the dialog.
		if (GameThread.menuId > 105
				&& GameThread.menuId < 108) {
			drawTiled(g, Resources.images[70], 0, 0);
		} else {
			drawGame(g, 11);
		}

		Dialog.draw(g);

		GameThread.drawHud(g, 17,
				-1, 18);
	}

	/**
	 * Opens with the cursor on the second row. In updateRestartMenu, state 101 replaces the
	 * current state and any other target is pushed.
	 */
	static void showRestartMenu() {
		Dialog.open(Texts.texts, YES_NO_ROWS, 54,
				64, 80, 1, YES_NO_ROWS.length,
				3, 0, 0, Resources.images[3]
						.offsetY()
						+ (Resources.images[3].offsetY() >> 1));
		Dialog.setCursor(1);
	}

	/**
	 * Back and row 1 both lead to state 105; only row 0 leads to state 101.
	 */
	static void updateRestartMenu() {

		Dialog.update();

		if (!Dialog.isAnimating()) {
			if (Dialog.isBack()) {
				nextState = 105;
				Dialog.close();
				return;
			} else if (Dialog.isConfirm()) {
				if (Dialog.cursor == 0) {
					nextState = 101;
					Dialog.close();
					return;
				} else if (Dialog.cursor == 1) {
					nextState = 105;
					Dialog.close();
					return;
				}
			}
		} else {
			if (Dialog.isDone()) {
				if (nextState == 101) {
					GameThread.changeState(nextState);
				} else {
					GameThread.pushState(nextState);
				}
			}
		}
	}

	static void showQuitMenu() {
		// Same yes/no rows as the restart dialog with title text 21, opened with the cursor on row
		// 1.
		Dialog.open(Texts.texts, YES_NO_ROWS, 21, 64,
				80, 1, YES_NO_ROWS.length, 3, 0, 0,
				Resources.images[3].offsetY()
						+ (Resources.images[3].offsetY() >> 1));

		Dialog.setCursor(1);
	}

	/**
	 * Row 0 goes to state 50 in play mode 0, otherwise to the title (state 6) with the rankings at
	 * page 0. Only state 105 is pushed; the others replace the current state.
	 */
	static void updateQuitMenu() {
		Dialog.update();

		if (!Dialog.isAnimating()) {
			if (Dialog.isBack()) {
				nextState = 105;
				Dialog.close();
				return;
			} else if (Dialog.isConfirm()) {
				if (Dialog.cursor == 0) {
					if (playMode == 0) {
						nextState = 50;
					} else {
						Rankings.page = 0;
						Rankings.mode = -1;
						nextState = 6;
					}
					Dialog.close();
					return;
				} else if (Dialog.cursor == 1) {
					nextState = 105;
					Dialog.close();
					return;
				}
			}
		} else {
			if (Dialog.isDone()) {
				if (nextState == 105) {
					GameThread.pushState(nextState);
				} else {
					GameThread.changeState(nextState);
				}
			}
		}

	}

	private static void saveBestScore() {
		// Stored scores are shorts read back as unsigned 0..65535, so a stored (short) 40000 still
		// compares as 40000; PLYDATA is accessed even when the best score does not change.
		int previous = (LevelSelect.scores[LevelSelect.world][LevelSelect.selectedLevel]) & 65535;

		if (score > previous) {
			LevelSelect.scores[LevelSelect.world][LevelSelect.selectedLevel] = (short) score;
		}

		Storage.access("PLYDATA", 0);
	}

	/**
	 * While counting, a confirm or back key calls finishRound, and the tick in the same frame then
	 * does nothing because finished is set.
	 */
	static void updateLevelResult(boolean updateScoring) {
		if (updateScoring) {
			if (!finished) {
				if ((GameThread.keyHit((byte) 5, true)
						|| GameThread.keyHit(0)
						|| GameThread.keyHit((byte) 4, true)
						|| GameThread.keyHit((byte) 15, true) || GameThread
						.backPressed())) {
					finishRound(score);
				}
				tick(score);
			} else {
				if (GameThread.keyHit((byte) 5, true)
						|| GameThread.keyHit(0)
						|| GameThread.keyHit((byte) 4, true)
						|| GameThread.keyHit((byte) 15, true)) {
					// Finishing the highest unlocked level unlocks the next one, except for level
					// 19, which saves and goes to state 109 instead of 50.
					if (LevelSelect.selectedLevel == LevelSelect.unlockedLevels[LevelSelect.world]) {
						if (LevelSelect.selectedLevel == 19) {
							saveBestScore();
							GameThread
									.changeState(109);
							return;
						} else {
							LevelSelect.unlockedLevels[LevelSelect.world]++;
						}
					}
					saveBestScore();
					GameThread.changeState(50);
				}

			}
		}
	}

	static void drawLevelResult(Graphics g, int offset) {
		int title = 80 + (Resources.images[74]
				.height() >> 2) + offset;

		int panelTop = title
				- (Resources.images[77].height() >> 1);

		int hud = title
				- (Resources.images[77].height() >> 1)
				+ (Resources.images[73].height() >> 1);
		int sweets_x = 64
				+ (Resources.images[74].width() >> 1)
				+ (Resources.images[75].width() >> 1);
		int sweets_y = panelTop
				- (Resources.images[75].height() >> 2);
		int sweets_x2 = 64
				- (Resources.images[74].width() >> 1)
				- (Resources.images[75].width() >> 1);

		// side decorations sway back and forth
		swayCounter++;

		// The offset moves one pixel every sixth draw and reverses when the counter reaches half
		// the width of image 75; e.g. width 24 reverses at 12, after two pixels.
		if (swayRight && swayCounter % 6 == 0) {
			swayOffset += 1;
		}

		if (!swayRight && swayCounter % 6 == 0) {
			swayOffset -= 1;
		}

		if (swayCounter == (Resources.images[75]
				.width() >> 1)) {
			swayCounter = 0;
			swayRight = !swayRight;
		}

		// title bounces up and down
		if (bouncing) {
			bounce -= 1;
			if (bounce < 0)
				bouncing = false;
		}

		if (!bouncing) {
			bounce += 2;
			if (bounce > 7)
				bouncing = true;
		}

		drawTiled(g, Resources.images[70], 0, 0);

		g.drawSprite(Resources.images[74], 64, panelTop - bounce,
				3);
		g.drawSprite(Resources.images[77], 64, title,
				3);
		g.drawSprite(Resources.images[75], sweets_x
				+ (swayOffset), sweets_y, 3);
		g.drawSprite(Resources.images[75], sweets_x2
				- (swayOffset), sweets_y, 3);
		g.drawSprite(Resources.images[76], sweets_x2
				- (swayOffset), panelTop, 3);
		g.drawSprite(Resources.images[76], sweets_x
				+ (swayOffset), panelTop, 3);
		g.drawSprite(Resources.images[73], 64, hud, 3);

		int labelY = hud - (Resources.images[73].height() >> 1)
				+ (Resources.images[73].height() >> 2)
				- (Resources.images[73].height() >> 4);
		int textY = hud + (Resources.images[73].height() >> 1)
				+ (Resources.images[78].height() >> 4);

		g.drawSprite(Resources.images[78], 64, textY,
				3);

		Fonts.drawText(g, 0, Texts.texts[81], 64, labelY,
				17, -1);

		int pointsWidth = Resources.images[79].width()
				+ Fonts.textWidth(0, " " + points);
		int pointsY = title + Resources.images[79].height()
				+ Resources.images[79].offsetY();

		g.drawSprite(Resources.images[79]
				, 64 - (pointsWidth >> 1), pointsY, 6);
		Fonts.drawText(g, 0, " " + points, 64 - (pointsWidth >> 1)
				+ Resources.images[79].width(), pointsY,
				6, -1);

		// Coins are shown with pendingCoins added, so the total appears to rise during the
		// count-up.
		int pwidth = Resources.images[69].width()
				+ Fonts.textWidth(0, " " + (coins + pendingCoins));
		int coinsY = textY + Resources.images[78].offsetY() - (Fonts.textHeight(0) >> 1) + pointsY >> 1;

		g.drawSprite(Resources.images[69]
				, 64 - (pwidth >> 1), coinsY, 6);
		Fonts.drawText(g, 0, " " + (coins + pendingCoins), 64
				- (pwidth >> 1) + Resources.images[69].width(), coinsY,
				6, -1);

		// The HUD variant shown switches from 17 to 24 once the count-up is finished.
		if (!finished) {
            GameThread.drawHud(g, 17,
					-1, -1);
		} else {
            GameThread.drawHud(g, 24,
					-1, -1);
		}
	}

	/**
	 * With no dialog open, the count-up and its keys run as on the level result screen. A pending
	 * ranking opens the dialog once, stores the score in scoreA (which takes precedence) or
	 * scoreB, and clears both flags. After the dialog is dismissed, rankingClosed sends the next
	 * frame to the rankings (state 13).
	 */
	public static void updateModeResult(boolean endGame) {
		if (endGame) {
			if (GameThread.dialog.state() == 0) {
				if (rankingClosed) {
					rankingClosed = false;
					Rankings.mode = (playMode == 1) ? 0
							: 2;
					GameThread.changeState(13);
					return;
				}

				if (!finished) {
					if ((GameThread.keyHit((byte) 6, true)
							|| GameThread.keyHit(1)
							|| GameThread.keyHit((byte) 5, true)
							|| GameThread.keyHit(0)
							|| GameThread.keyHit((byte) 4, true)
							|| GameThread.keyHit((byte) 15, true) || GameThread
							.backPressed())) {
						finishRound(score);
					}

					tick(score);
				} else {
					if (rankPendingA || rankPendingB) {
						GameThread.dialog.open(Texts.texts[77],
								1, Texts.texts[78], 1,
								new Sprite[] {
								Resources.images[17], null,
								null }, 64, 80, 112, 140, -292728, -207917,
								-1);
						if (rankPendingA) {
							Rankings.scoreA = score;
						} else if (rankPendingB) {
							Rankings.scoreB = score;
						}

						rankPendingA = false;
						rankPendingB = false;
						Storage.access("RNKDATA", 0);

					}

					if ((GameThread.keyHit((byte) 5, true) || GameThread
							.keyHit(0)
							|| GameThread.keyHit((byte) 4, true) || GameThread
								.keyHit((byte) 15, true))) {
						// Confirming plays again, choosing play mode 1 when menuId is 992 and 2
						// otherwise, and changes to state 101.
						PlayerData.playMode = GameThread.menuId == 992 ? 1
								: 2;
						GameThread.changeState(101);
					} else if (GameThread.keyHit((byte) 6, true)
							|| GameThread.keyHit(1)) {

						if (GameThread.menuId == 992) {
							Rankings.mode = 1;
						} else if (GameThread.menuId == 993) {
							Rankings.mode = 2;
						}

						Rankings.page = 0;
						GameThread.changeState(13);
					}
				}

			} else {
				if (GameThread.dialog.isPressed(0)
						|| GameThread.keyHit((byte) 5, true)
						|| GameThread.keyHit(0)
						|| GameThread.keyHit((byte) 4, true)
						|| GameThread.keyHit((byte) 15, true)) {

					Popups.close();
					rankingClosed = true;
				}
			}

			// The dialog is updated on every endGame frame, open or not, so its open and close
			// animations keep moving.
			GameThread.dialog.update(GameThread.frameTime, GameThread.keyHit(
					(byte) 12, false)
					|| GameThread.keyHit((byte) 0, false), GameThread.keyHit(
							(byte) 18, false)
							|| GameThread.keyHit((byte) 1, false),
					GameThread.touchX[0], GameThread.touchY[0],
					GameThread.touchState[0] == 1,
					GameThread.touchState[0] == 2, GameThread.touchState[0] == 0);
		}
	}

	static void drawModeResult(Graphics g, int offset) {
        g.clipRect(0, 0, 128, 160);
        g.setClip(0, 0, 128, 160);
		drawTiled(g, Resources.images[70], 0, 0);
		int y = panelOffset + 35 + offset;
		String text;
		int height;

		// menuId 992 selects title text 74 and image 13; any other id selects text 75 and image
		// 14.
		if (GameThread.menuId == 992) {
			text = Texts.texts[74];
			height = y + 10
					+ (Resources.images[13].height() >> 1);
			g.drawSprite(Resources.images[77], 64, height,
					3);
			if (Resources.images[13] != null)
				g.drawSprite(Resources.images[13], 64, y
						- 10, 3);
		} else {
			text = Texts.texts[75];
			height = y + 10
					+ (Resources.images[14].height() >> 1);
			g.drawSprite(Resources.images[77], 64, height,
					3);
			if (Resources.images[14] != null)
				g.drawSprite(Resources.images[14], 64, y
						- 10, 3);

		}

		Fonts.drawText(g, 0, text, 64, offset + 20, 3, -1);

		int iconWidth = Resources.images[69].width();
		int textWidth = Fonts.textWidth(0, " " + (coins + pendingCoins));
		int pts_iconWidth = Resources.images[79].width();
		int pts_textWidth = Fonts.textWidth(0, " " + points);

		// The coins line is raised and the points line lowered by a quarter minus an eighth of
		// image 77's height from its centre line.
		g.drawSprite(Resources.images[69]
				, 64 - (iconWidth + textWidth >> 1),
				height
						- ((Resources.images[77].height() >> 2) - (Resources.images[77].height() >> 3)),
				6);
		Fonts.drawText(g, 0, " " + (coins + pendingCoins), 64
				- (iconWidth + textWidth >> 1) + iconWidth, height
				- ((Resources.images[77].height() >> 2) - (Resources.images[77].height() >> 3)),
				6, -1);

		g.drawSprite(Resources.images[79]
				, 64 - (pts_iconWidth + pts_textWidth >> 1),
				height
						+ ((Resources.images[77].height() >> 2) - (Resources.images[77].height() >> 3)),
				6);
		Fonts.drawText(g, 0, " " + points, 64
				- (pts_iconWidth + pts_textWidth >> 1) + pts_iconWidth, height
				+ ((Resources.images[77].height() >> 2) - (Resources.images[77].height() >> 3)),
				6, -1);

		// The HUD is hidden while the ranking dialog is open.
		if (GameThread.dialog.state() == 0) {
            GameThread.drawHud(g, 23,
					-1, 18);
		}
	}

	/**
	 * Both choices access PLYDATA before changing state: soft key 6 leads to state 50 and the
	 * confirm keys to state 101.
	 */
	static void updateWorldComplete(boolean dialogClosed) {
		if (dialogClosed) {
			if (GameThread.keyHit((byte) 6, true)
					|| GameThread.keyHit(1)) {
				Storage.access("PLYDATA", 0);

				GameThread.changeState(50);
			} else if (GameThread.keyHit((byte) 5, true)
					|| GameThread.keyHit(0)
					|| GameThread.keyHit((byte) 4, true)
					|| GameThread.keyHit((byte) 15, true)) {
				Storage.access("PLYDATA", 0);

				GameThread.changeState(101);
			}
		}
	}

	static void drawWorldComplete(Graphics g, int offset) {
		int midY = offset + (80);
		int select_y = (midY - (Resources.images[84].height() >> 1) + (Resources.images[82].height() >> 1));

		drawTiled(g, Resources.images[70], 0, 0);
		g.drawSprite(Resources.images[84], 64, midY,
				3);
		g.drawSprite(Resources.images[82], 64, select_y,
				3);
		// A new random offset every frame makes the label text jitter vertically.
		int shake = Resources.randomOffset(8);

		Fonts.drawText(g, 0, Texts.texts[80], 64, select_y
				- (Resources.images[82].height() >> 2) + shake,
				3, -1);

		g.drawSprite(Resources.images[83], 64, midY,
				3);

        GameThread.drawHud(g, 23,
				-1, 25);

	}

	/**
	 * Any confirm, soft or back key resets the rankings page and returns to state 6.
	 */
	static void updateRankings() {
		if (GameThread.keyHit((byte) 5, true) || GameThread.keyHit(0)
				|| GameThread.keyHit((byte) 6, true) || GameThread.keyHit(1)
				|| GameThread.keyHit((byte) 15, true)
				|| GameThread.keyHit((byte) 4, true) 
				|| GameThread.backPressed()) {
			Rankings.page = 0;
			GameThread.changeState(6);
		}
	}

	static void drawTitle(Graphics g) {
        g.clipRect(0, 0, 128, 160);
		Rankings.drawPanel(g, 0, false);

		// The vertical space left over after the logo and one text line is split in thirds; e.g. a
		// logo 80 high and text 10 high give a gap of 70, the logo centred at 63 and the text at
		// 131.
		int gap = 160
				- (Resources.images[81].height() + Fonts.textHeight(1));
		g.drawSprite(Resources.images[81], 64, (Resources.images[81].height() >> 1)
				+ gap / 3,
				3);

		if (GameThread.isVisible(100)) {
			Fonts.drawText(g, 0, Texts.texts[43], 64,
					Resources.images[81].height() + (gap / 3 << 1)
							+ (Fonts.textHeight(1) >> 1),
					3, -1);
		}
	}

	/**
	 * Linear search; returns -1 for a reference that is not in badgeIds.
	 */
	private static int indexOfBadge(int ref) {
		for (int i = 0; i < badgeIds.length; i++) {
			if (ref == badgeIds[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * False for unknown references and, when fullVersion is off, for badges already earned; true
	 * in every other case.
	 */
	public static boolean isBadgeEarned(int ref) {
		if (indexOfBadge(ref) == -1 || (earnedBadges[indexOfBadge(ref)] && !PlayerData.fullVersion)) {
			return false;
		}

		return true;
	}

	/**
	 * Texts and image are chosen from the badge's position in badgeIds; if the image fails to
	 * load, no dialog opens and the timers keep their previous values.
	 */
	static void showBadgeAward(int id) {
		try {
			GameThread.dialog.open(Texts.texts[86
					+ indexOfBadge(id)], 1, Texts.texts
					[91 + indexOfBadge(id)],
					1, Sprite.load("/pw_up" + (indexOfBadge(id) + 1) + ".png"),
					new Sprite[] {
							Resources.images[17], null, null },
					64, 80, 130, 140, -292728, -207917,
					-1);

			elapsedTime = 0;
			timeoutShown = false;
		} catch (IOException e) {
		}
	}

	static void showWorldComplete() {
		GameThread.dialog.open(Texts.texts[34], 1,
				Texts.texts[96], 1, new Sprite[] {
						Resources.images[17], null, null }, 64, 80,
				112, 140, -292728, -207917, -1);

		achieved[0] = true;
	}

	static void showAllWorldsComplete() {
		GameThread.dialog.open(Texts.texts[35], 1,
				Texts.texts[97], 1, new Sprite[] {
						Resources.images[17], null, null }, 64, 80,
				112, 140, -292728, -207917, -1);

		achieved[1] = true;
	}

	static void updateBadge(int i) {
		// While the dialog is open, a press closes it only once it reaches state 2.
		if (GameThread.dialog.state() != 0) {
			if (GameThread.dialog.isPressed(0)
					|| GameThread.keyHit((byte) 5, true)
					|| GameThread.keyHit(0)
					|| GameThread.keyHit((byte) 4, true)
					|| GameThread.keyHit((byte) 15, true)) {
				if (GameThread.dialog.state() == 2) {
					Popups.close();
				}
			}

			GameThread.dialog.update(GameThread.frameTime, GameThread.keyHit(
					(byte) 12, false)
					|| GameThread.keyHit((byte) 0, false), GameThread.keyHit(
							(byte) 18, false)
							|| GameThread.keyHit((byte) 1, false),
					GameThread.touchX[0], GameThread.touchY[0],
					GameThread.touchState[0] == 1,
					GameThread.touchState[0] == 2, GameThread.touchState[0] == 0);

			if (playMode == 0) {
				// After more than 1000 ms in play mode 0 the warning is shown and the frame
				// returns early; timeoutShown is set only when fullVersion is off, limiting the
				// warning to once.
				if ((elapsedTime > 1000) && !timeoutShown) {
					if (!PlayerData.fullVersion) {
						timeoutShown = true;
					}

					GameThread.warning.show(Texts.texts[98], 1,
							-292728, -1, 120);
					return;
				}

				elapsedTime += GameThread.frameTime;
			}

		} else {
			// When the dialog has closed, play mode 0 without the full version records the badge
			// and accesses SYSDATA, then state 103 is entered.
			if (playMode == 0 && !PlayerData.fullVersion) {
				earnedBadges[indexOfBadge(i)] = true;
				Storage.access("SYSDATA", 0);
			}

			GameThread.changeState(103);
		}
	}

	static void drawBadgeAward(Graphics g) {
		GameThread.dialog.draw(g);
	}

	static void clearImage() {
		PlayerData.cachedImage = null;
	}

	static Sprite createTile(int w, int h, Sprite sprite) {
		// Each side is rounded up to whole tiles and then given one extra tile; e.g. w 128 with a
		// 24-pixel tile gives 6 tiles, 144 pixels, and w 120 also gives 144.
		int tx = (w / sprite.width()) + 1;

		int ty = (h / sprite.height()) + 1;

		return new Sprite(tx * sprite.width(), ty * sprite.height());
	}

	public static void tileBackground(Sprite backBuffer, Sprite tile,
			int deltaX, int deltaY) {
		// The width serves as the cell size on both axes. Drawing starts one cell before the
		// wrapped offset and runs one cell past each edge, so any delta fills the buffer; e.g.
		// delta -5 with cell 24 stays -5 under Java's % and starts at -29.
		int cellSize = tile.width();
		int xStart = deltaX % cellSize;
		int yStart = deltaY % cellSize;

		for (int y = yStart - cellSize; y < backBuffer.height() + cellSize; y += cellSize) {
			for (int x = xStart - cellSize; x < backBuffer.width() + cellSize; x += cellSize) {
				backBuffer.graphics().drawSprite(tile, x, y,
						0);
			}
		}
	}

	private static void drawTiled(Graphics g, Sprite tile, int deltaX, int deltaY) {
        g.clipRect(0, 0, 128, 160);

		// Same tiling as tileBackground, but bounded by the fixed 128x160 screen instead of a
		// buffer's size.
		int cellSize = tile.width();
		int xStart = deltaX % cellSize;
		int yStart = deltaY % cellSize;

		for (int y = yStart - cellSize; y < cellSize + 160; y += cellSize) {
			for (int x = xStart - cellSize; x < cellSize + 128; x += cellSize) {
				g.drawSprite(tile, x, y, 0);
			}
		}
	}

	static void updateDrift() {
		if (driftEnabled) {
			// A zero step becomes 1, and the sign alternates between calls: a positive drift turns
			// negative, and zero or negative turns positive, so the shake stays around the origin.
			int stepX = GameThread.randomRange(150) / 100;
			int stepY = GameThread.randomRange(100) / 100;
			driftX = driftX > 0 ? -(stepX > 0 ? stepX
					: 1)
					: (stepX > 0 ? stepX : 1);
			if (driftY > 0) {
				driftY = -(stepY > 0 ? stepY
						: 1);
			} else {
				driftY = stepY > 0 ? stepY
						: 1;
			}
		} else {
			driftX = 0;
			driftY = 0;
		}
	}
}
