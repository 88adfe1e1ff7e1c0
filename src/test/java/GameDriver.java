import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Starts a real MainPanel (its own thread runs the game) and plays it as a player would, through
 * its key handlers; reads its state by reflection. stop() ends the game thread.
 */
class GameDriver {
	final MainPanel panel;

	GameDriver() {
		this(defaultPanel());
	}

	/** A game started elsewhere, for example by MainFrame.main. */
	GameDriver(MainPanel panel) {
		this.panel = panel;
		waitFor(panel::getReady, 20000, "start-up");
		// the second frame has begun, so the first is drawn
		waitFor(() -> ((Number) get("preMSec")).longValue() != 0, 5000, "the first frame");
	}

	private static MainPanel defaultPanel() {
		// every game starts from the default settings, not from what an earlier test saved or
		// resized (the panel size is static)
		try {
			Files.deleteIfExists(Path.of("info.txt"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		MainPanel.userPanelWIDTH = MainPanel.userPanelHEIGHT = 0;
		return new MainPanel();
	}

	void stop() {
		Thread t = (Thread) get("thread");
		set("thread", null);
		try {
			t.join(5000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	Object get(String name) {
		try {
			return field(name).get(panel);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	int getInt(String name) {
		return ((Number) get(name)).intValue();
	}

	double getDouble(String name) {
		return ((Number) get(name)).doubleValue();
	}

	void set(String name, Object value) {
		try {
			field(name).set(panel, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field f = MainPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	void press(int keyCode) {
		panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	void release(int keyCode) {
		panel.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	void tap(int keyCode) {
		press(keyCode);
		release(keyCode);
	}

	static void waitFor(BooleanSupplier condition, long millis, String what) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
