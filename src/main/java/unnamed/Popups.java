/*
 * Runs a message box that grows open over 200 units of frame time, scrolls and reports button
 * releases while open, and shrinks shut after close. The state and the animation time are static,
 * so all instances share one box state while each keeps its own content. Each frame, a caller
 * passes the elapsed time and input to update, then reads isPressed and calls draw. Scroll stays 0
 * until draw has measured the text.
 */
package unnamed;

import com.renrolia.SweetBubbles.Fonts;
import com.renrolia.SweetBubbles.Graphics;
import com.renrolia.SweetBubbles.Sprite;

/**
 * The message box: a title, a text, an optional icon and up to three button sprites (left,
 * middle, right) in a framed box centred on (x, y). It opens, stays until closed, and closes.
 */
public final class Popups {

	/** The box states */
	private static final int CLOSED = 0, OPENING = 1, OPEN = 2, CLOSING = 3;
	private static int state = CLOSED;

	/** The time spent opening or closing */
	private static long progress;
	private static final long ANIMATION = 200;

	private String title, text;
	private int titleFont, textFont;
	private Sprite icon;
	private Sprite[] buttons;
	private int x, y, width, height, bgColor, borderColor, textColor;

	/** The text's scroll, and its height when last drawn */
	private int scroll, textHeight;
	/** The button a touch was released on in the last update, or -1 */
	private int pressed = -1;

	public void open(String title, int titleFont, String text, int textFont, Sprite[] buttons,
			int x, int y, int width, int height, int bgColor, int borderColor, int textColor) {
		open(title, titleFont, text, textFont, null, buttons, x, y, width, height, bgColor,
				borderColor, textColor);
	}

	/** Opens the box, or replaces the content of the open one. */
	public void open(String title, int titleFont, String text, int textFont, Sprite icon,
			Sprite[] buttons, int x, int y, int width, int height, int bgColor, int borderColor,
			int textColor) {
		this.title = title;
		this.titleFont = titleFont;
		this.text = text;
		this.textFont = textFont;
		this.icon = icon;
		this.buttons = buttons;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.borderColor = borderColor;
		this.textColor = textColor;
		scroll = 0;
		// Replacing content while open shows it at once; from CLOSED or CLOSING the box grows
		// again from zero height.
		if (state != OPEN) {
			state = OPENING;
			progress = 0;
		}
	}

	public int state() {
		return state;
	}

	/** Starts closing the box. */
	public static void close() {
		if (state == OPENING || state == OPEN) {
			// A box still opening closes from the height it has reached
			progress = state == OPENING ? ANIMATION - progress : 0;
			// For example, 150 of 200 opened becomes 50 into closing, so draw starts at 150/200 of
			// the height.
			state = CLOSING;
		}
	}

	/** Whether a touch was released on that button. */
	public boolean isPressed(int button) {
		return pressed == button;
	}

	public void update(long frameTime, boolean up, boolean down, int touchX, int touchY,
			boolean touchPressed, boolean dragged, boolean released) {
		// Cleared first, so a release is reported for only one update.
		pressed = -1;
		if (state == OPENING || state == CLOSING) {
			progress += frameTime;
			if (progress >= ANIMATION) {
				state = state == OPENING ? OPEN : CLOSED;
			}
			return;
		}
		if (state != OPEN) {
			return;
		}
		if (up) {
			scroll -= 2;
		}
		if (down) {
			scroll += 2;
		}
		// Scroll runs from 0 to the measured text height less the visible area; e.g. 100 and 60
		// give 0..40, and text that fits, or is not yet drawn, stays at 0.
		scroll = Math.max(0, Math.min(scroll, textHeight - (textBottom() - textTop())));

		// Reads three entries, so buttons needs at least three, null where a slot is empty; if two
		// overlap, the higher index wins.
		for (int i = 0; i < 3; i++) {
			if (released && buttons[i] != null && touchX >= buttonX(i)
					&& touchX < buttonX(i) + buttons[i].width() && touchY >= buttonY(i)
					&& touchY < buttonY(i) + buttons[i].height()) {
				pressed = i;
			}
		}
	}

	private int buttonX(int i) {
		int left = x - (width >> 1) + 4;
		// Left sits 4 px inside the left edge, middle is centred on x, right ends 4 px inside the
		// right edge; with x 64, width 120 and 30-px buttons they start at 8, 49 and 90.
		return i == 0 ? left : i == 1 ? x - (buttons[i].width() >> 1)
				: left + width - 8 - buttons[i].width();
	}

	private int buttonY(int i) {
		return y + (height >> 1) - 4 - buttons[i].height();
	}

	private int textTop() {
		return y - (height >> 1) + 8 + Fonts.textHeight(titleFont);
	}

	/** Above the icon and the buttons */
	private int textBottom() {
		// The text stops 8 px above the box bottom, raised by the tallest button, and by the icon
		// plus a 4-px gap when there is one.
		int bottom = y + (height >> 1) - 8;
		for (Sprite button : buttons) {
			if (button != null) {
				bottom = Math.min(bottom, y + (height >> 1) - 8 - button.height());
			}
		}
		return icon == null ? bottom : bottom - icon.height() - 4;
	}

	public void draw(Graphics g) {
		if (state == CLOSED) {
			return;
		}
		// While animating, the frame height scales with time; e.g. height 100 and progress 50
		// while opening draws 25.
		int shown = state == OPEN ? height
				: (int) (height * (state == OPENING ? progress : ANIMATION - progress) / ANIMATION);
		int left = x - (width >> 1);
		g.setClip(0, 0, 128, 160);
		g.setColor(borderColor);
		g.fillRect(left, y - (shown >> 1), width, shown);
		g.setColor(bgColor);
		g.fillRect(left + 2, y - (shown >> 1) + 2, width - 4, shown - 4);
		if (state != OPEN) {
			return;
		}
		Fonts.drawText(g, titleFont, title, x, y - (height >> 1) + 4, 17, textColor);
		// Clips to the text area so scrolled lines don't draw over the title, icon or buttons.
		g.clipRect(left + 4, textTop(), width - 8, textBottom() - textTop());
		textHeight = Fonts.drawText(g, textFont, new String[] { text }, x, textTop() - scroll,
				width - 8, textBottom() - textTop() + scroll, 1, 1, textColor, true);
		g.setClip(0, 0, 128, 160);
		if (icon != null) {
			g.drawSprite(icon, x, textBottom() + 2, 17);
		}
		for (int i = 0; i < 3; i++) {
			if (buttons[i] != null) {
				g.drawSprite(buttons[i], buttonX(i), buttonY(i), 0);
			}
		}
	}
}
