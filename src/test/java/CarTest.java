import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CarTest extends GameTest {

	/** Car i as the game's initStage starts it; hold the panel's lock. */
	private Car startingCar(int i) throws Exception {
		java.lang.reflect.Method m = MainPanel.class.getDeclaredMethod("initStage");
		m.setAccessible(true);
		m.invoke(game.panel);
		return ((Car[]) game.get("car"))[i];
	}

	@Test
	void startingCarStandsOnTheGroundInItsLane() throws Exception {
		synchronized (game.panel) {
			Car c = startingCar(3);
			assertEquals(0.0, c.lowestCarProxyVtxY, 1e-9);
			c.proxyFaces[11].setFaceNormal();
			assertEquals(-1.0, c.proxyFaces[11].ny, 1e-12);
			for (Vertex v : c.proxyVertices) assertTrue(Math.abs(v.rx - c.CX) < 50, "cars start 100 apart");
		}
	}

	@Test
	void turningTurnsHeadingAndWheels() throws Exception {
		synchronized (game.panel) {
			Car c = startingCar(0);
			c.carBeta = 2.0; // as moveCar turns it
			c.carVecX = Math.cos(c.carBeta); c.carVecZ = -Math.sin(c.carBeta);
			double wb = c.wheelBeta[0] = c.carBeta + 0.3; // front left wheel steered
			c.vtxPos();
			c.proxyFaces[8].setFaceNormal();
			assertEquals(c.carVecX, c.proxyFaces[8].nx, 1e-12);
			assertEquals(c.carVecZ, c.proxyFaces[8].nz, 1e-12);
			// 30 ahead and 17 to the left, its outer cap facing left of its own heading
			assertEquals(c.CX + 30 * c.carVecX + 17 * c.carVecZ, c.wheelCX[0], 1e-9);
			assertEquals(c.CZ + 30 * c.carVecZ - 17 * c.carVecX, c.wheelCZ[0], 1e-9);
			c.wheelFaces[0][0].setFaceNormal();
			assertEquals(-Math.sin(wb), c.wheelFaces[0][0].nx, 1e-9);
			assertEquals(-Math.cos(wb), c.wheelFaces[0][0].nz, 1e-9);
		}
	}
}
