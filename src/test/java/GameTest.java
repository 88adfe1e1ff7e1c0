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
}
