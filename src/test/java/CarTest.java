import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CarTest {

	/** Car i as MainPanel.initStage puts it on the start line. */
	private static Car startingCar(int i) {
		Car c = new Car();
		c.CX = 100 * i; c.CY = 9; c.CZ = -20000;
		c.carCosAlpha = 1; c.carSinAlpha = 0;
		c.carBeta = Math.PI / 2;
		c.carVecX = Math.cos(c.carBeta); c.carVecZ = -Math.sin(c.carBeta);
		c.carCosGanma = 1; c.carSinGanma = 0;
		for (int w = 0; w < 4; w++) c.wheelBeta[w] = c.carBeta;
		c.carProxyVtxPos();
		return c;
	}

	@Test
	void startingCarStandsOnTheGroundInItsLane() {
		Car c = startingCar(3);
		assertEquals(0.0, c.lowestCarProxyVtxY, 1e-9);
		c.proxyFaces[11].setFaceNormal();
		assertEquals(-1.0, c.proxyFaces[11].ny, 1e-12);
		for (Vertex v : c.proxyVertices) assertTrue(Math.abs(v.rx - c.CX) < 50, "cars start 100 apart");
	}

	@Test
	void turningTurnsHeadingAndWheels() {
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
