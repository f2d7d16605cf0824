/*
 * Builds a Popup and reads its private fields by reflection while the test sleeps, to check
 * message queueing and horizontal scrolling of text.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class PopupTest {
	private final Popup popup = Popup.getInstance(128, 160, 10);

	private Object field(String name) throws Exception {
		Field field = Popup.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(popup);
	}

	/** Waits up to 15 s for the popup to show its message number, fully slid in. */
	private void waitShowing(int message) throws Exception {
		// 300 tries of 50 ms give the 15 s limit; both state 2 and the wanted message number must
		// hold.
		for (int i = 0; i < 300 && !(Popup.getState() == 2 && field("curMessage").equals(message)); i++) {
			Thread.sleep(50);
		}
		assertEquals(2, Popup.getState());
	}

	@Test
	public void wideTextScrollsAndTwoMoreWaitTheirTurn() throws Exception {
		String wide = "A notice that is much wider than its band";
		popup.show(wide, 1, 0, 0, 0);
		popup.show("one", 1, 0, 0, 0);
		popup.show("two", 1, 0, 0, 0);
		popup.show("three", 1, 0, 0, 0);
		// Only three messages are held; the fourth show is dropped.
		assertArrayEquals(new String[] { wide, "one", "two" }, (String[]) field("messages"));

		waitShowing(0);
		float x = (Float) field("textX");
		Thread.sleep(300);
		// Text wider than the band moves left over 300 ms.
		assertTrue((Float) field("textX") < x);

		// The next one fits, so it stays put
		waitShowing(1);
		x = (Float) field("textX");
		Thread.sleep(300);
		// A delta of 0 requires textX to be unchanged.
		assertEquals(x, (Float) field("textX"), 0);
	}
}
