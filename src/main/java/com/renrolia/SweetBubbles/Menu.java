/*
 * A framed, scrolling text box held as an instance. addItem sets the text and starts the box
 * opening. update() moves the open or close animation on by a quarter of the height per call and,
 * while open and focused, scrolls by keys or drag; draw() paints the box. The scroll limit uses
 * the text height that the last draw measured, so draw and update depend on each other from frame
 * to frame.
 */
package com.renrolia.SweetBubbles;

/**
 * The shop's description box: one text, wrapped in a framed box centred on (x, y), that opens,
 * scrolls with up and down or a drag, and closes again.
 */
final class Menu {
	private String text;
	private int font, x, y, width, height, bgColor, border, textColor;

	/** 0 closed, 1 opening, 2 open, 3 closing */
	private int state;
	/** The shown height while opening or closing */
	private int size;
	private boolean focus;
	private int scroll;
	private int textHeight;
	private int lastTouchY;

	/** Replaces the text and opens the box. */
	void addItem(String text, int font, int x, int y, int width, int height, int bgColor,
			int border, int textColor) {
		this.text = text;
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.border = border;
		this.textColor = textColor;
		scroll = 0;
		// An already open box just swaps its text without animating again; a closing box turns
		// back and grows from its current size.
		if (state != 2) {
			state = 1;
		}
	}

	/** Only a focused box scrolls. */
	void setFocus(boolean focus) {
		this.focus = focus;
	}

	int state() {
		return state;
	}

	void close() {
		if (state != 0) {
			state = 3;
		}
	}

	void update(boolean touching, boolean up, boolean down, int touchX, int touchY,
			boolean pressed, boolean dragged, boolean released) {
		// Opening takes four steps: a 60 px box shows 15, 30, 45, then 60.
		if (state == 1 && (size += height >> 2) >= height) {
			size = height;
			state = 2;
		} else if (state == 3 && (size -= height >> 2) <= 0) {
			size = 0;
			state = 0;
		}
		if (state != 2 || !focus) {
			return;
		}
		if (up) {
			scroll -= 2;
		}
		if (down) {
			scroll += 2;
		}
		if (touching && dragged) {
			// Dragging up moves the content up: a drag from y 90 to 80 scrolls 10 px further down.
			scroll += lastTouchY - touchY;
		}
		// Updated on every open, focused update, so a press sets the start point that the next
		// drag measures from.
		lastTouchY = touchY;
		// The max is applied last, so text shorter than the box clamps scroll to 0.
		scroll = Math.max(0, Math.min(scroll, textHeight - inner()));
	}

	/** The height inside the border and its margin. */
	private int inner() {
		// Subtracts two borders and a 2 px margin above and below, so height 60 with border 2
		// leaves 52.
		return height - (border << 1) - 4;
	}

	void draw(Graphics g) {
		if (state == 0) {
			return;
		}
		int left = x - (width >> 1);
		int top = y - (size >> 1);
		g.setClip(0, 0, 128, 160);
		g.setColor(textColor);
		// The outer rectangle in the text colour forms the border, and the inner one in bgColor
		// covers all of it but border px on each side.
		g.fillRect(left, top, width, size);
		g.setColor(bgColor);
		g.fillRect(left + border, top + border, width - (border << 1), size - (border << 1));
		if (state != 2) {
			return;
		}
		g.clipRect(left + border, top + border + 2, width - (border << 1), inner());
		// Lines scrolled above the box are drawn but clipped away, and the height limit inner() +
		// scroll stops at the visible bottom. The returned full height feeds the next update's
		// clamp.
		textHeight = Fonts.drawText(g, font, new String[] { text }, x, top + border + 2 - scroll,
				width - (border << 1) - 4, inner() + scroll, 1, 1, textColor, true);
		g.setClip(0, 0, 128, 160);
	}
}
