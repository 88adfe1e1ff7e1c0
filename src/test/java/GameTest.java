import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A test that plays a real game: a new one before each test, its thread ended after it.
 */
abstract class GameTest {
	GameDriver game;

	@BeforeEach
	void start() {
		game = new GameDriver();
	}

	@AfterEach
	void stop() {
		game.stop();
	}

	Craft craft() {
		return (Craft) game.get("craft");
	}

	/** Calls the panel's own method; hold the panel's lock. */
	Object call(String name, Object... args) throws Exception {
		for (Method m : MainPanel.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(game.panel, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
