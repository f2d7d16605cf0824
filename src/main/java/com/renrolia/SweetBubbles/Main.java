/*
 * Loads the game state, builds a window whose panel paints the 128x160 screen sprite scaled three
 * times, routes key and mouse events to GameThread, and then starts the frame loop. Keys are
 * translated to the game's key numbers in key(), and mouse positions are divided by the scale so
 * touches arrive in screen pixels.
 */
package com.renrolia.SweetBubbles;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Starts the game: a window showing the 128x160 screen three times larger. Arrows, Enter or
 * Space (fire), F1 and F2 (the soft keys), the digits and Escape (back) are the keys, and the
 * mouse touches.
 */
public final class Main {
	private static final int SCALE = 3;

	public static void main(String[] args) {
		// init runs first so images and saved records are in place before the window or the loop
		// can draw.
		GameThread.init();
		JPanel view = new JPanel() {
			@Override
			protected void paintComponent(java.awt.Graphics g) {
				// Locks the sprite that frame() draws under, so a half-updated frame is never
				// copied.
				synchronized (GameThread.screen) {
					g.drawImage(GameThread.screen.image, 0, 0, 128 * SCALE, 160 * SCALE, null);
				}
			}
		};
		view.setPreferredSize(new Dimension(128 * SCALE, 160 * SCALE));
		view.setFocusable(true);
		// Delivers keys such as Tab as ordinary key events instead of letting them move focus.
		view.setFocusTraversalKeysEnabled(false);
		view.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				key(e.getKeyCode(), true);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				key(e.getKeyCode(), false);
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Window pixels are divided by 3, so a click at x 300 touches screen x 100.
				GameThread.touchEvent(e.getX() / SCALE, e.getY() / SCALE, 1);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				GameThread.touchEvent(e.getX() / SCALE, e.getY() / SCALE, 2);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				GameThread.touchEvent(e.getX() / SCALE, e.getY() / SCALE, 0);
			}
		};
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);

		JFrame frame = new JFrame("Sweet Bubbles");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.add(view);
		frame.pack();
		frame.setVisible(true);
		view.requestFocusInWindow();
		// The loop starts last, once the panel it repaints is shown.
		new GameThread(view).start();
	}

	/** Maps a window key onto the game's keys. */
	private static void key(int code, boolean down) {
		int key = code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9 ? 10 + code - KeyEvent.VK_0
				: code == KeyEvent.VK_UP ? 0
				: code == KeyEvent.VK_DOWN ? 1
				: code == KeyEvent.VK_LEFT ? 2
				: code == KeyEvent.VK_RIGHT ? 3
				: code == KeyEvent.VK_ENTER || code == KeyEvent.VK_SPACE ? 4
				: code == KeyEvent.VK_F1 ? 5
				: code == KeyEvent.VK_F2 ? 6
				: code == KeyEvent.VK_ESCAPE ? GameThread.BACK : -1;
		// Any other key maps to -1 and is dropped, so keyEvent only sees indices within its
		// 20-slot arrays.
		if (key != -1) {
			GameThread.keyEvent(key, down);
		}
	}
}
