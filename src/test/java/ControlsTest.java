/*
 * Drives a live game through its key and action handlers and checks the panel's fields and the
 * info.txt file it writes. The settings file is one line of name=value pairs, each followed by a
 * comma, so the checks look for ",name=value," with commas on both sides.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The control strip, the camera keys, resizing and closing, through the panel's own handlers.
 */
class ControlsTest extends GameTest {
	/**
	 * Reads the settings file from the working directory.
	 */
	static String info() throws Exception {
		return Files.readString(Path.of("info.txt"));
	}

	@Test
	void cameraKeysPutTheEyeInTheCockpitAndAbove() {
		Craft c = (Craft) game.get("craft");
		game.tap(KeyEvent.VK_A);
		// The eye within 50 of the craft horizontally counts as the cockpit view.
		GameDriver.waitFor(() -> Math.hypot(Projector.eyeX - c.CX, Projector.eyeZ - c.CZ) < 50, 2000, "the cockpit eye");
		game.tap(KeyEvent.VK_A);
		game.press(KeyEvent.VK_SHIFT);
		game.tap(KeyEvent.VK_B);
		game.release(KeyEvent.VK_SHIFT);
		GameDriver.waitFor(() -> Math.abs(Projector.eyeY - c.CY - 1600) < 1, 2000, "the bird's-eye view");
	}

	@Test
	void recordButtonsShowAndRereadTheRecords() throws Exception {
		// The file is written before btnUpdate so that the labels show these values; hiscore=0
		// with an empty date and time is the case with no best record.
		Files.writeString(Path.of("info.txt"), "width=800,height=600,bgm=1,sound=1,stage=0,prevscore=42,prevstartstage=1,"
				+ "prevendstage=3,prevdate=2026/01/02,prevtime=3:04:05,hiscore=0,histartstage=0,hiendstage=0,hidate=,hitime=,");
		game.panel.actionPerformed(new ActionEvent(game.get("btnDispPrev"), ActionEvent.ACTION_PERFORMED, ""));
		assertTrue(((Label) game.get("lblScorePrevValue")).isVisible());
		game.panel.actionPerformed(new ActionEvent(game.get("btnUpdate"), ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("42", ((Label) game.get("lblScorePrevValue")).getText());
		// 最高記録がなければ前回の記録を使う
		assertEquals("42", ((Label) game.get("lblScoreHiScValue")).getText());
	}

	@Test
	void choosingAStageSetsTheTargetAndStartsThere() throws Exception {
		List stages = (List) game.get("lstStageNo");
		stages.select(3);
		// itemStateChanged is called directly because List.select fires no item event.
		game.panel.itemStateChanged(new ItemEvent(stages, ItemEvent.ITEM_STATE_CHANGED, 3, ItemEvent.SELECTED));
		// The target list runs one ahead of the stage list: stage index 3 selects target 4.
		assertEquals(4, ((List) game.get("lstTarget")).getSelectedIndex());
		assertTrue(info().contains(",stage=3,"));
		game.tap(KeyEvent.VK_ENTER);
		// gameStatus 1 is the countdown; the chosen stage carries over into it.
		GameDriver.waitFor(() -> game.getInt("gameStatus") == 1, 2000, "countdown");
		assertEquals(3, game.getInt("stageNo"));
	}

	@Test
	void keysSwitchMusicAndSoundAndSaveThem() throws Exception {
		boolean bgm = (boolean) game.get("isBGM"), sound = (boolean) game.get("isSound");
		// Each key flips its setting once, and both new values must be saved in the file as 0 or
		// 1.
		game.tap(KeyEvent.VK_M);
		game.tap(KeyEvent.VK_S);
		assertEquals(!bgm, game.get("isBGM"));
		assertEquals(!sound, game.get("isSound"));
		assertTrue(info().contains(",bgm=" + (bgm ? 0 : 1) + ",sound=" + (sound ? 0 : 1) + ","));
	}

	@Test
	void resizingRebuildsTheStageAndSavesTheSize() {
		// the resize event reaches componentResized on the event thread
		game.panel.setSize(700, 500);
		// The new pixel buffer is 700 × 420, 80 rows fewer than the panel height.
		GameDriver.waitFor(() -> ((int[]) game.get("pixAll")).length == 700 * 420, 2000, "the new stage");
		// The saved size is polled as well; a failed read just means the file is not written yet.
		GameDriver.waitFor(() -> {
			try {
				return info().startsWith("width=700,height=500,");
			} catch (Exception e) {
				return false;
			}
		}, 2000, "the saved size");
	}

	@Test
	void closingTheWindowSavesTheSettings() throws Exception {
		// Deleting the file first shows that the close handler wrote it.
		Files.deleteIfExists(Path.of("info.txt"));
		MainFrame frame = new MainFrame(game.panel);
		for (WindowListener l : frame.getWindowListeners())
			l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertTrue(info().startsWith("width="));
		frame.dispose();
	}
}
