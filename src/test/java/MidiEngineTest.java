import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class MidiEngineTest {

	@Test
	void missingFileThrowsAndPlayThenDoesNothing() {
		assertThrows(IOException.class, () -> MidiEngine.load("midis/no_such_file.mid"));
		assertDoesNotThrow(() -> {
			MidiEngine.play(0);
			MidiEngine.play(7);
			MidiEngine.stop();
		});
	}
}
