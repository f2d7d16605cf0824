/*
 * Calls update on the given Popup every 50 ms while the static Popup state is nonzero; being a
 * daemon, it also ends on interrupt.
 */
package unnamed;

/**
 * Runs a Popup: updates it about every 50 ms until it is off.
 */
final class PopupThread extends Thread {
	private final Popup popup;

	PopupThread(Popup popup) {
		this.popup = popup;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (Popup.getState() != 0) {
			popup.update();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
