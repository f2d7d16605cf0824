/*
 * Keeps one list box as static fields. open() stores the texts, the row table and the layout,
 * resets every row's option to 0 and starts the opening animation. Each frame the caller runs
 * update(), which either advances the animation or, once the box is fully open, reads the keys and
 * sets one-frame confirm, back and toggle flags for the caller to poll. draw() paints the frame
 * growing or shrinking, and the title and rows only when fully open. close() starts the closing
 * animation, and isDone() reports when it has ended.
 */
package com.renrolia.SweetBubbles;

/**
 * A list menu in a framed box: a title over rows, one of them under the cursor. Row r shows
 * texts[items[r][option]], and left and right flip the option of rows that have several. The box
 * opens, takes the keys while open, and closes again; kept as static state like the screens.
 */
final class Dialog {
	static int cursor;
	static int count;
	static boolean visible;

	private static String[] texts;
	private static byte[][] items;
	private static int[] options;
	private static int title, x, y, anchor, titleFont, itemFont, rowHeight;

	/** 0 closed, 1 opening, 2 open, 3 closing */
	private static int state;
	/** The time spent opening or closing */
	private static long progress;
	private static final long ANIMATION = 150;
	private static final int WIDTH = 112;

	private static boolean confirm, back, toggle, prompt;

	static void open(String[] texts, byte[][] items, int title, int x, int y, int cursor,
			int count, int anchor, int titleFont, int itemFont, int rowHeight) {
		Dialog.texts = texts;
		Dialog.items = items;
		Dialog.title = title;
		Dialog.x = x;
		Dialog.y = y;
		Dialog.cursor = cursor;
		Dialog.count = count;
		Dialog.anchor = anchor;
		Dialog.titleFont = titleFont;
		Dialog.itemFont = itemFont;
		Dialog.rowHeight = rowHeight;
		// A fresh array on every open, so every row starts on option 0; setOption only works after
		// open.
		options = new int[count];
		visible = true;
		state = 1;
		progress = 0;
		confirm = back = toggle = prompt = false;
	}

	static void setCursor(int row) {
		cursor = row;
	}

	static void setOption(int row, int option) {
		options[row] = option;
	}

	/** Flips the option of the cursor row; isToggle() reports it on the next update(). */
	static void openPrompt() {
		flip();
		prompt = true;
	}

	private static void flip() {
		// Wraps to 0 after the row's last text, so a row with a single text always stays at 0.
		options[cursor] = (options[cursor] + 1) % items[cursor].length;
	}

	static int selectedIndex() {
		return cursor;
	}

	/** Reads the keys while open, and moves the opening or closing on. */
	static void update() {
		// Moves the prompt flag into toggle and then clears the one-frame flags, so each result
		// lasts exactly one update and the flip from openPrompt is seen on the next one.
		toggle = prompt;
		prompt = confirm = back = false;
		// Keys are ignored while opening or closing; once 150 ms have passed, opening becomes open
		// and closing becomes closed.
		if (state == 1 || state == 3) {
			progress += GameThread.frameTime;
			if (progress >= ANIMATION) {
				state = state == 1 ? 2 : 0;
			}
			return;
		}
		if (state != 2) {
			return;
		}
		if (GameThread.keyHit((byte) 0, true) || GameThread.keyHit((byte) 12, true)) {
			// Adding count before the modulus keeps the index non-negative: with 4 rows, up from
			// row 0 gives (0 + 3) % 4 = 3.
			cursor = (cursor + count - 1) % count;
		}
		if (GameThread.keyHit((byte) 1, true) || GameThread.keyHit((byte) 18, true)) {
			cursor = (cursor + 1) % count;
		}
		if (GameThread.keyHit((byte) 2, true) || GameThread.keyHit((byte) 14, true)
				|| GameThread.keyHit((byte) 3, true) || GameThread.keyHit((byte) 16, true)) {
			flip();
			toggle = true;
		}
		confirm = GameThread.keyHit((byte) 4, true) || GameThread.keyHit((byte) 15, true)
				|| GameThread.keyHit((byte) 5, true) || GameThread.keyHit(0);
		back = GameThread.keyHit((byte) 6, true) || GameThread.keyHit(1) || GameThread.backPressed();
	}

	static boolean isConfirm() {
		return confirm;
	}

	static boolean isBack() {
		return back;
	}

	static boolean isToggle() {
		return toggle;
	}

	static void close() {
		state = 3;
		progress = 0;
	}

	/** True unless the box is fully open: while opening, closing and once closed. */
	static boolean isAnimating() {
		return state != 2;
	}

	static boolean isDone() {
		return state == 0;
	}

	static void draw(Graphics g) {
		if (!visible || state == 0) {
			return;
		}
		int height = (count + 1) * rowHeight + 8;
		// The box grows or shrinks about its centre. With 4 rows of 12 px it is 68 tall, and 75 ms
		// into opening it shows 68 * 75 / 150 = 34 px, with top pushed down (68 - 34) / 2 = 17.
		int shown = state == 2 ? height
				: (int) (height * (state == 1 ? progress : ANIMATION - progress) / ANIMATION);
		int left = Graphics.anchorX(x, WIDTH, anchor);
		int top = Graphics.anchorY(y, height, anchor) + (height - shown) / 2;
		g.setClip(0, 0, 128, 160);
		g.setColor(-207917);
		g.fillRect(left, top, WIDTH, shown);
		g.setColor(-292728);
		g.fillRect(left + 2, top + 2, WIDTH - 4, shown - 4);
		if (state != 2) {
			return;
		}
		int center = left + (WIDTH >> 1);
		Fonts.drawText(g, titleFont, texts[title], center, top + 4 + (rowHeight >> 1), 3, -1);
		for (int row = 0; row < count; row++) {
			// Row 0 sits one row below the title, which takes the first row height.
			int rowY = top + 4 + (row + 1) * rowHeight;
			if (row == cursor) {
				g.setColor(0xB3FFA7);
				g.fillRect(left + 6, rowY + 1, WIDTH - 12, rowHeight - 2);
			}
			Fonts.drawText(g, itemFont, texts[items[row][options[row]]], center,
					rowY + (rowHeight >> 1), 3, row == cursor ? 0 : -1);
		}
	}
}
