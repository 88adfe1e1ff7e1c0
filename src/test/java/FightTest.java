/*
 * Tests the fight and the traffic by putting jets, bullets, bombs, the airship and the craft into
 * chosen states while holding the panel's lock. Some tests then call one step such as driveBull,
 * driveBomb or moveJet themselves; others let the game thread run and wait on its fields.
 * Positions near (-30000, -30000) high in the sky keep the set-up away from the other objects.
 * topFace picks a face to aim at, so that a projectile placed 5 units out along its normal meets
 * it on the next step.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.List;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * The fight and the traffic (playFight): firing, the airship, the jets, the stage clear, the cars.
 */
class FightTest extends GameTest {
	/** The most upward-facing of the first n faces. */
	static Face topFace(Face[] fs, int n) {
		// Face 0 is still renormalled inside the loop, so ny is fresh for every face compared;
		// strict > keeps the earliest of equal faces.
		Face top = fs[0];
		for (int i = 0; i < n; i++) {
			fs[i].setFaceNormal();
			if (fs[i].ny > top.ny)
				top = fs[i];
		}
		return top;
	}

	/**
	 * userStageNo picks the start stage; gameStatus 2 is play, reached only after the countdown,
	 * hence the longer wait.
	 */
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
			// At 3000 the craft is airborne, and the airship parked 8000 toward +z, behind a craft
			// facing north, is out of the bullets' path.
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
		// Bullets from a craft facing north fly toward −z, so a drop of 1000 in z shows the bullet
		// has flown ahead.
		double z0 = bullCZ[0][0];
		GameDriver.waitFor(() -> bullCZ[0][0] < z0 - 1000, 2000, "the bullet to fly ahead");
		synchronized (game.panel) {
			// Moving the airship 1500 ahead on the craft's line puts it in the path of the bullets
			// still being fired.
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
			// Bearing from the jet to the craft in the same convention as beta (x = cos, z =
			// −sin); atan2(sin, cos) wraps the difference into (−π, π] before it is compared with
			// 0.1 rad.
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
		// After the reset the stage list is at index 1 and the target list at 2, again one apart.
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

	@Test
	void aHitOnAFallingJetScoresTheHitButNoSecondKill() throws Exception {
		play(1);
		synchronized (game.panel) {
			// 撃墜済みで落下中のジェット0 (遠くの空中)、その上面の5上に弾 (重力で落ちて当たる)
			Jet jt = ((Jet[]) game.get("jet"))[0];
			jt.CX = jt.CZ = -30000;
			jt.CY = 5000;
			jt.vtxPos();
			((boolean[]) game.get("isJetAlive"))[0] = false;
			((double[]) game.get("jetDamage"))[0] = ((int[]) game.get("jetLim"))[0];
			((double[]) game.get("jetTime"))[0] = 1.0;
			game.set("gotScore", 0);
			Face top = topFace(jt.faces, jt.Fs);
			double[] fc = top.getFaceCenter();
			((double[][]) game.get("bullCX"))[0][0] = fc[0] + 5 * top.nx;
			((double[][]) game.get("bullCY"))[0][0] = fc[1] + 5 * top.ny;
			((double[][]) game.get("bullCZ"))[0][0] = fc[2] + 5 * top.nz;
			int[] alive = (int[]) game.get("aliveBulls");
			alive[0] = 1;
			// One step must take the bullet 5 above the top face as a hit.
			call("driveBull");
			assertEquals(0, alive[0], "the bullet hit");
			// With gotScore reset to 0 it holds exactly one hit's bullPower and nothing for a
			// second kill.
			assertEquals(game.getInt("bullPower"), game.getInt("gotScore"));
			// jetTime is unchanged, so the hit does not restart the fall.
			assertEquals(1.0, ((double[]) game.get("jetTime"))[0], "the fall goes on");
		}
	}

	@Test
	void aBombKnocksTheCraftBackWithItsOwnSpeed() throws Exception {
		synchronized (game.panel) {
			// 爆弾0 (stageNo の番号) は遠くの空で止まり、爆弾1が自機の上面へ真下に落ちる
			assertEquals(0, game.getInt("stageNo"));
			// Two bombs alive so that bomb 1 is driven; a hit leaves aliveBombs at 1.
			game.set("aliveBombs", 2);
			double[] bx = (double[]) game.get("bombCX"), by = (double[]) game.get("bombCY"), bz = (double[]) game.get("bombCZ");
			double[] vy = (double[]) game.get("bombVY0");
			bx[0] = bz[0] = -30000;
			by[0] = 9000;
			Face top = topFace(craft().faces, craft().Fs);
			double[] fc = top.getFaceCenter();
			bx[1] = fc[0] + 5 * top.nx;
			by[1] = fc[1] + 5 * top.ny;
			bz[1] = fc[2] + 5 * top.nz;
			vy[1] = -500;
			call("driveBomb");
			assertEquals(1, game.getInt("aliveBombs"), "bomb 1 hit");
			double v = Math.hypot(Math.hypot(game.getDouble("craftVX"), game.getDouble("craftVY")), game.getDouble("craftVZ"));
			// Speed is the 3D length of craftVX, craftVY, craftVZ; above 10 shows the bomb pushed
			// the craft.
			assertTrue(v > 10, "knocked back at " + v);
		}
	}

	@Test
	void twoVisibleJetsCollide() throws Exception {
		synchronized (game.panel) {
			// ジェット0と1が遠くの空中で翼を重ね、どちらも画面に見えている
			Jet[] jet = (Jet[]) game.get("jet");
			for (int k = 0; k < 2; k++) {
				jet[k].CX = -30000;
				jet[k].CY = 5000;
				jet[k].CZ = -30000 + 40 * k;
				jet[k].alpha = jet[k].beta = jet[k].ganma = 0;
				jet[k].Posture();
				jet[k].vtxPos();
				((boolean[]) game.get("jetVisible"))[k] = true;
			}
			call("getJetVtxNearHill", 0);
			call("moveJet", 0, 1, new double[3], new double[3]);
			// One moveJet step of jet 0 against jet 1 leaves jet 0 with exactly 10.0 of damage.
			assertEquals(10.0, ((double[]) game.get("jetDamage"))[0]);
		}
	}

	@Test
	void eachBarrelsBulletKeepsItsOwnLaunchVelocity() throws Exception {
		synchronized (game.panel) {
			// 北向きで銃身0から撃ち、東へ向き直して銃身1から撃つ
			Craft c = craft();
			c.CY = 3000;
			c.vtxPos();
			game.set("isKeyLaunch0", true);
			call("launchBull");
			// Turning beta by −π/2 goes from north to east; vecX and vecZ are derived again from
			// beta, then Posture and vtxPos move the barrels.
			c.beta -= Math.PI / 2;
			c.vecX = Math.cos(c.beta);
			c.vecZ = -Math.sin(c.beta);
			c.Posture();
			c.vtxPos();
			game.set("isKeyLaunch1", true);
			call("launchBull");
			double[][] bx = (double[][]) game.get("bullCX"), bz = (double[][]) game.get("bullCZ");
			double x0 = bx[0][0], z0 = bz[0][0];
			call("driveBull");
			// Bullet 0 still moves north after the turn, so each bullet keeps the velocity it got
			// at launch rather than following the craft's heading.
			assertTrue(z0 - bz[0][0] > 50 && Math.abs(bx[0][0] - x0) < 5, "barrel 0's bullet flies north");
		}
	}

	@Test
	void aBulletFromBelowHitsTheFlatUndersideOfALevelJet() throws Exception {
		synchronized (game.panel) {
			// 水平なジェット3の翼の下面 (法線が真下) を真下から撃ち上げる
			Jet jt = ((Jet[]) game.get("jet"))[3];
			jt.CX = jt.CZ = -30000;
			jt.CY = 5000;
			jt.alpha = jt.beta = jt.ganma = 0;
			jt.Posture();
			jt.vtxPos();
			Face under = null;
			for (int i = 0; i < jt.Fs; i++) {
				jt.faces[i].setFaceNormal();
				// Exact −1 is compared; the last such face is kept.
				if (jt.faces[i].ny == -1)
					under = jt.faces[i];
			}
			double[] fc = under.getFaceCenter();
			Craft c = craft();
			// ganma π/2 turns the craft to fire up at the wing, which sits 600 above it.
			c.ganma = Math.PI / 2;
			c.Posture();
			c.CY = fc[1] - 600;
			c.vtxPos();
			Vertex bt = c.barrelTopVertex[0];
			// Shifts the craft horizontally so that barrel 0's tip sits under the face centre,
			// then vtxPos moves the vertices again.
			c.CX += fc[0] - bt.rx;
			c.CZ += fc[2] - bt.rz;
			c.vtxPos();
			game.set("isKeyLaunch0", true);
			call("launchBull");
			// Three steps cover the 600 gap here; the jet's damage then equals one bullet's power.
			for (int k = 0; k < 3; k++)
				call("driveBull");
			assertEquals(game.getInt("bullPower"), ((double[]) game.get("jetDamage"))[3]);
		}
	}
}
