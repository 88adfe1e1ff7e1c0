/*
 * Inspects the world the running game has built: the order of object indices, the crash polygons
 * around the start, where cars start and how they move, and how moveCraft handles crashes. Private
 * methods are reached through GameTest.call while holding the panel's lock, so the game thread
 * cannot run a step between the setup and the check.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Polygon;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The world built by MainPanel.buildWorld, seen through the running game.
 */
class WorldTest extends GameTest {
	@Test
	void setStartIndexTakesTheWorldAndTheStartIsClear() {
		int[] objRock = (int[]) game.get("objRock");
		// Rock 15 has a later object index than rock 0, and rock 0's index is above 0.
		assertTrue(objRock[15] > objRock[0] && objRock[0] > 0);
		for (String p : new String[] {"polyBldgCraft", "polyRockCraft", "polyAllHl"})
			for (Polygon poly : (Polygon[]) game.get(p))
				assertFalse(poly.contains(0, 10000), p);
		assertFalse(((Polygon) game.get("polyBoxCraft")).contains(0, 10000));
	}

	@Test
	void aCarStartsOnTheRoad() throws Exception {
		Car car;
		synchronized (game.panel) {
			// The car is read under the same lock, so it is seen just as initStage placed it.
			call("initStage");
			car = ((Car[]) game.get("car"))[0];
		}
		// Inside the outer road boundary and outside the inner one means the car is on the road
		// band between them.
		assertTrue(((Polygon) game.get("polyRAExt")).contains(car.CX, car.CZ));
		assertFalse(((Polygon) game.get("polyRAInn")).contains(car.CX, car.CZ));
		int on = -1;
		Polygon[] parts = (Polygon[]) game.get("polyRoadPart");
		for (int k = 0; k < parts.length; k++)
			if (parts[k].contains(car.CX, car.CZ))
				on = k;
		assertTrue(on >= 0);
		// The car's heading equals the heading of the road part it stands on.
		assertEquals(car.carBeta, ((double[]) game.get("roadBeta"))[on], 1e-9);
	}

	@Test
	void aCarClimbsTheFootOfAHillOnItsFirstLap() {
		// 発進した車は最初の周回で丘の裾を登る (moveCar の丘の処理が carStatus を1にする)
		int[] status = (int[]) game.get("carStatus");
		GameDriver.waitFor(() -> Arrays.stream(status).anyMatch(s -> s == 1), 30000, "a car on a hill");
	}

	@Test
	void theCraftCrashesIntoABuildingAHillAndTheBox() throws Exception {
		Building b = ((Building[]) game.get("bldg"))[0];
		Hill h = ((Hill[]) game.get("hill"))[0];
		Box box = (Box) game.get("box");
		// top is the highest point of the hill's sphere.
		double top = h.CY + h.motherR;
		// {from x, y, z, to x, y, z}
		double[][] flights = {{b.CX - 700, b.height / 2, b.CZ, b.CX, b.height / 2, b.CZ},
				{h.CX - 400, top + 400, h.CZ, h.CX, 0, h.CZ},
				{box.CX - 1200, box.boxH / 2, box.CZ, box.CX, box.boxH / 2, box.CZ},
				// nose first onto the roofs: one crash, however many of the craft's lines cross them
				{b.CX - 100, b.height + 400, b.CZ, b.CX, b.height - 100, b.CZ},
				{box.CX - 100, box.boxH + 400, box.CZ, box.CX, box.boxH - 100, box.CZ}};
		for (double[] f : flights) {
			Craft c = (Craft) game.get("craft");
			synchronized (game.panel) {
				call("startStage"); // 前の衝突のスピンを残さない
				double dx = f[3] - f[0], dy = f[4] - f[1], dz = f[5] - f[2];
				double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
				c.CX = f[0];
				c.CY = f[1];
				c.CZ = f[2];
				// The bank is cleared. The heading comes from atan2(-dz, dx), so vecX and vecZ
				// point along the flight, and ganma is its climb angle.
				c.alpha = c.alphaBase = c.ganmaBase = 0;
				c.beta = Math.atan2(-dz, dx);
				c.vecX = Math.cos(c.beta);
				c.vecZ = -Math.sin(c.beta);
				c.ganma = Math.atan2(dy, Math.hypot(dx, dz));
				c.Posture();
				c.vtxPos();
				game.set("craftPos", 4);
				game.set("craftVel", 40.0);
				game.set("craftDamage", 0.0);
				game.set("isCraftCtrl", true);
				// Fills in which craft vertices lie near hills before moveCraft tests them.
				call("getCraftVtxNearHill");
				// The path is flown in len/4 steps of 4 units each, for example 175 steps for the
				// 700-unit run at the building.
				call("moveCraft", (int) (len / 4), new double[] {dx / len * 4, dy / len * 4, dz / len * 4}, new double[3]);
				// 箱の上面への衝突は10を二度足す
				assertEquals(f == flights[4] ? 20.0 : 10.0, game.getDouble("craftDamage"), "damaged once");
				if (f == flights[1]) // 丘からは当たった速さで跳ね返る
					assertEquals(40.0, Math.hypot(Math.hypot(game.getDouble("craftVX"), game.getDouble("craftVY")), game.getDouble("craftVZ")), 1e-6);
				assertFalse((Boolean) game.get("isCraftCtrl"), "out of control");
				// The crash must stop the craft more than 100 short of the target horizontally, or
				// keep it over 100 above the target height.
				assertTrue(Math.hypot(c.CX - f[3], c.CZ - f[5]) > 100 || c.CY > f[4] + 100, "stopped short");
			}
		}
	}
}
