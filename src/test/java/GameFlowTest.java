/*
 * Plays a live game through GameDriver, which reads and writes the panel's fields by name and
 * sends key presses, and checks what a player sees. The tests cover the layout at start-up,
 * gameStatus moving from 0 through 1 and 2 to 3 or back to 0, the throttle, turn and pitch keys,
 * landings and crashes, and the record written to info.txt. GameTest gives each test a fresh game.
 * The game runs on its own thread, so results are polled with timeouts, and fields that move the
 * craft are set while holding the panel's lock so no frame sees them half changed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The game as a player starts and plays it: start-up, the game states, the controls, the record.
 */
class GameFlowTest extends GameTest {
	@Test
	void startUpLaysOutTheControlsAndRestsTheCraftOnTheGround() {
		// Every named component must have been laid out to a positive width; the name doubles as
		// the failure message.
		for (String name : new String[] {"lblJetDamage", "lblDistance", "lblCraftDamage", "lblScore", "btnUpdate"})
			assertTrue(((Component) game.get(name)).getWidth() > 0, name);
		assertEquals(11, ((List) game.get("lstStageNo")).getItemCount());
		assertEquals(12, ((List) game.get("lstTarget")).getItemCount());
		assertEquals(0, game.getInt("gameStatus"));
		// The craft's lowest vertex lies within 1 of height 0, so it starts on the ground.
		assertEquals(0.0, craft().lowestVtx.ry, 1.0);
	}

	@Test
	void startingAtStage1ShowsItsJetSelectedInTheTargetList() throws Exception {
		// The default game is stopped so that a new window can start from an info.txt that picks
		// stage 1 with sound and music off.
		game.stop();
		Files.writeString(Path.of("info.txt"), "width=800,height=560,bgm=0,sound=0,stage=1,prevscore=0,prevstartstage=0,prevendstage=0,"
				+ "prevdate=-,prevtime=-,hiscore=0,histartstage=0,hiendstage=0,hidate=-,hitime=-,");
		// Swing is loaded, so the window's lists exist before the game thread selects in them
		SwingUtilities.invokeAndWait(() -> new JFrame().pack());
		// The window just opened is taken to be the last frame in Frame.getFrames.
		MainFrame.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		MainFrame frame = (MainFrame) frames[frames.length - 1];
		try {
			// Replacing the driver makes GameTest's stop end this window's game thread after the
			// test.
			game = new GameDriver((MainPanel) frame.getContentPane().getComponent(0));
			List target = (List) game.get("lstTarget");
			assertEquals(2, target.getSelectedIndex());
			game.sleep(500);
			// 選ばれた行（ジェット0）は暗い帯で描かれる。見えていなければ、暗いのは文字だけ
			Point p = target.getLocationOnScreen();
			// The capture leaves out the rightmost 20 pixels of the list.
			BufferedImage shot = new Robot().createScreenCapture(new Rectangle(p.x, p.y, target.getWidth() - 20, target.getHeight()));
			int dark = 0;
			for (int y = 0; y < shot.getHeight(); y++)
				for (int x = 0; x < shot.getWidth(); x++)
					dark += (shot.getRGB(x, y) & 0xc0c0c0) == 0 ? 1 : 0;
			// This needs more dark pixels than ten full rows of the capture, for example over 1800
			// when it is 180 wide.
			assertTrue(dark > shot.getWidth() * 10, "dark pixels: " + dark);
		} finally {
			// The window is disposed even when an assertion fails.
			frame.dispose();
		}
	}

	@Test
	void enterStartsAGameAndResetReturnsToFreeFlight() {
		game.tap(KeyEvent.VK_ENTER);
		GameDriver.waitFor(() -> game.getInt("gameStatus") == 1, 2000, "countdown");
		// The countdown must reach play within 6 seconds.
		GameDriver.waitFor(() -> game.getInt("gameStatus") == 2, 6000, "play");
		game.tap(KeyEvent.VK_8);
		// Key 8 opens the throttle, and the craft moves away from its start at CZ 10000.
		GameDriver.waitFor(() -> craft().CZ < 9000, 10000, "the craft to move");
		game.tap(KeyEvent.VK_R);
		GameDriver.waitFor(() -> game.getInt("gameStatus") == 0, 2000, "free flight");
		// Reset puts the craft back at CZ 10000.
		assertEquals(10000.0, craft().CZ, 1.0);
	}

	@Test
	void throttleArrowsAndPitchFlyTheCraft() {
		game.tap(KeyEvent.VK_8);
		GameDriver.waitFor(() -> game.getDouble("craftVel") >= 60, 5000, "speed");
		double beta = craft().beta;
		game.press(KeyEvent.VK_LEFT);
		game.sleep(500);
		game.release(KeyEvent.VK_LEFT);
		// Holding left for half a second must raise the heading beta by more than 0.1.
		assertTrue(craft().beta > beta + 0.1, "left turns left");
		game.press(KeyEvent.VK_UP);
		// Take-off is counted when craftPos reads 4 and the lowest vertex is above 50.
		GameDriver.waitFor(() -> game.getInt("craftPos") == 4 && craft().lowestVtx.ry > 50, 5000, "take-off");
		game.release(KeyEvent.VK_UP);
		// Key 1 closes the throttle and speed falls below 10.
		game.tap(KeyEvent.VK_1);
		GameDriver.waitFor(() -> game.getDouble("craftVel") < 10, 5000, "slowing down");
	}

	@Test
	void gameEndedByDamageShowsGameOverAndWritesTheRecord() throws Exception {
		Path info = Path.of("info.txt");
		game.tap(KeyEvent.VK_ENTER);
		GameDriver.waitFor(() -> game.getInt("gameStatus") == 2, 6000, "play");
		// 試合中のEnterは GAME OVER を飛ばさない
		game.tap(KeyEvent.VK_ENTER);
		game.set("gotScore", 7);
		// Damage of 1000 ends the game, which should record the score of 7.
		game.set("craftDamage", 1000.0);
		GameDriver.waitFor(() -> game.getInt("gameStatus") != 2, 8000, "game over");
		// This gives the game thread time to write info.txt before it is read.
		game.sleep(500);
		assertEquals(3, game.getInt("gameStatus"));
		String record = Files.readString(info);
		assertTrue(record.contains(",prevscore=7,prevstartstage=0,prevendstage=0,"), record);
		// 記録がまだないので、この試合が最高記録になる
		assertTrue(record.contains(",hiscore=7,histartstage=0,hiendstage=0,"), record);
	}

	@Test
	void aGentleDescentLandsAndADiveCrashes() {
		Craft c = craft();
		synchronized (game.panel) {
			// 失速して毎コマ10ずつ沈む (LandingFailure以内)
			c.CY += 60;
			// With craftPos 4 the craft is treated as airborne, so the game thread lets it sink.
			game.set("craftPos", 4);
		}
		GameDriver.waitFor(() -> game.getInt("craftPos") == 0, 3000, "landing");
		assertEquals(0.0, game.getDouble("craftDamage"));
		assertTrue((boolean) game.get("isCraftDust"));
		synchronized (game.panel) {
			// The craft is raised 2000, pitched nose down to -0.6 and sent at speed 80 with full
			// throttle, so it hits the ground steeply.
			c.CY += 2000;
			c.ganma = -0.6;
			c.Posture();
			game.set("craftPos", 4);
			game.set("craftVel", 80.0);
			game.set("keyNumber", 8);
		}
		GameDriver.waitFor(() -> game.getDouble("craftDamage") > 0, 5000, "the crash");
		assertEquals(false, game.get("isCraftCtrl"));
	}

	@Test
	void aDiveIntoAHillCrashesAndControlComesBack() {
		Craft c = craft();
		Hill h = ((Hill[]) game.get("hill"))[0];
		synchronized (game.panel) {
			// 丘の頂の西の上から東向きに、ほぼ真下へ全速で突っ込む
			c.CX = h.CX - 400;
			c.CZ = h.CZ;
			c.CY = h.CY + h.motherR + 400;
			c.beta = c.alpha = c.alphaBase = c.ganmaBase = 0;
			c.vecX = 1;
			c.vecZ = 0;
			// A pitch of -1.29 rad is about 74 degrees below level.
			c.ganma = -1.29;
			c.Posture();
			// vtxPos moves the vertices to the new pose before the next frame tests them for
			// collisions.
			c.vtxPos();
			game.set("craftPos", 4);
			game.set("craftVel", 80.0);
			game.set("keyNumber", 8);
		}
		GameDriver.waitFor(() -> game.getDouble("craftDamage") > 0, 5000, "the crash");
		GameDriver.waitFor(() -> (boolean) game.get("isCraftCtrl"), 15000, "control back");
	}

	@Test
	void aSpinThatEndsFarFromLevelGivesControlBack() {
		Craft c = craft();
		synchronized (game.panel) {
			// 墜落のスピンが弱まったところ、機首は水平から遠い
			c.ganma = -2.5;
			c.Posture();
			c.vtxPos();
			// These flags imitate a crash spin that is already under way.
			game.set("isCraftCtrl", false);
			game.set("isCraftSpinning", true);
			game.set("isCraftSpinGanma", true);
			game.set("craftLongiRoll", 1);
			game.set("craftGanmaV", -0.1);
		}
		GameDriver.waitFor(() -> (boolean) game.get("isCraftCtrl"), 8000, "control back");
		// Even from -2.5 the pitch ends exactly level once control returns.
		assertEquals(0.0, c.ganma, 1e-9);
	}
}
