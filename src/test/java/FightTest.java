import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.List;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * The fight and the traffic (playFight): firing, the airship, the jets, the stage clear, the cars.
 */
class FightTest extends GameTest {
	void play(int stage) {
		game.set("userStageNo", stage);
		game.tap(KeyEvent.VK_ENTER);
		GameDriver.waitFor(() -> game.getInt("gameStatus") == 2, 8000, "play");
	}

	@Test
	void spaceFiresBulletsThatTravelAndHitTheAirship() {
		play(0);
		Craft c = (Craft) game.get("craft");
		AirShip s = (AirShip) game.get("ship");
		synchronized (game.panel) {
			// 空中の自機 (北向き)、飛行船は後ろで止める (降りてくる間に何かにぶつかっていても生き返らせる)
			game.set("isShipAlive", true);
			game.set("isShipEnding", false);
			game.set("shipDamage", 0.0);
			c.CY = 3000;
			s.CX = c.CX;
			s.CZ = c.CZ + 8000;
			game.set("shipVel", 0.0);
			game.set("properShipVel", 0.0);
		}
		int[] alive = (int[]) game.get("aliveBulls");
		double[][] bullCZ = (double[][]) game.get("bullCZ");
		game.press(KeyEvent.VK_SPACE);
		GameDriver.waitFor(() -> alive[0] == 1, 1000, "a bullet");
		double z0 = bullCZ[0][0];
		GameDriver.waitFor(() -> bullCZ[0][0] < z0 - 1000, 2000, "the bullet to fly ahead");
		synchronized (game.panel) {
			s.CX = c.CX;
			s.CY = c.CY;
			s.CZ = c.CZ - 1500;
		}
		game.release(KeyEvent.VK_SPACE);
		GameDriver.waitFor(() -> game.getDouble("shipDamage") > 0, 2000, "a hit on the airship");
		assertTrue(game.getInt("gotScore") > 0);
	}

	@Test
	void aJetInRangeTurnsTowardTheCraft() {
		Craft c = (Craft) game.get("craft");
		Jet jt = ((Jet[]) game.get("jet"))[0];
		synchronized (game.panel) {
			// 自機の東3000 (射程3400の内)、自機の方角から60度左を向く
			jt.CX = c.CX + 3000;
			jt.CZ = c.CZ;
			jt.beta = Math.PI + Math.PI / 3;
			((boolean[]) game.get("isJetGo"))[0] = true;
		}
		GameDriver.waitFor(() -> {
			double b = Math.atan2(-(c.CZ - jt.CZ), c.CX - jt.CX) - jt.beta;
			return Math.abs(Math.atan2(Math.sin(b), Math.cos(b))) < 0.1;
		}, 4000, "jet 0 heading for the craft");
	}

	@Test
	void destroyingTheStagesJetClearsTheStageAndTheNextBegins() {
		play(1);
		assertEquals(1, game.getInt("stageNo"));
		// driveBullの撃墜と同じ
		((boolean[]) game.get("isJetAlive"))[0] = false;
		GameDriver.waitFor(() -> (boolean) game.get("isStageCleared"), 2000, "stage clear");
		GameDriver.waitFor(() -> game.getInt("stageNo") == 2 && game.getInt("gameStatus") == 1, 5000, "stage 2");
		// リセットでリストも最初のステージに戻る
		game.tap(KeyEvent.VK_R);
		List stages = (List) game.get("lstStageNo"), targets = (List) game.get("lstTarget");
		GameDriver.waitFor(() -> stages.getSelectedIndex() == 1 && targets.getSelectedIndex() == 2, 2000, "the lists on stage 1");
	}

	@Test
	void aCarFollowsTheRoadRoundTheSouthBend() {
		Car car = ((Car[]) game.get("car"))[0];
		// 西の直線を南へ、半径2000のカーブ (中心 (2000, -24000)) で東の直線へ
		GameDriver.waitFor(() -> {
			if (car.CZ < -24000)
				assertEquals(2000, Math.hypot(car.CX - 2000, car.CZ + 24000), 180, "on the road in the bend");
			return car.CZ > -23000 && car.CX > 3800 && Math.abs(car.carBeta - 1.5 * Math.PI) < 0.1;
		}, 20000, "car 0 on the east straight heading north");
	}
}
