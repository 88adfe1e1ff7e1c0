/*
 * Places an airship at a turned pose and checks that the first 202 vertices, and the first 9
 * element spheres with their radii, stay within motherR of the ship centre, and that sphere 0 lies
 * on the line from the centre to the nose.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AirShipTest {

	private static AirShip turnedShip() {
		AirShip s = new AirShip();
		s.CX = 300; s.CY = 4000; s.CZ = -700;
		s.alpha = 0.4; s.beta = 2.5; s.ganma = -0.3;
		s.vtxPos();
		return s;
	}

	@Test
	void vtxPosKeepsEverythingWithinMotherRAndCarriesTheSpheres() {
		AirShip s = turnedShip();
		for (int i = 0; i < 202; i++) {
			Vertex v = s.vertices[i];
			// Nested hypot gives the 3D distance from the ship centre.
			assertTrue(Math.hypot(Math.hypot(v.rx - s.CX, v.ry - s.CY), v.rz - s.CZ) <= s.motherR, "vertex " + i);
		}
		for (int e = 0; e < 9; e++)
			assertTrue(Math.hypot(Math.hypot(s.elemCX[e] - s.CX, s.elemCY[e] - s.CY), s.elemCZ[e] - s.CZ)
					+ s.elemR[e] <= s.motherR, "sphere " + e);
		// the front sphere sits on the axis, 390 of the nose's 500 out from the centre
		Vertex nose = s.vertices[0];
		// Scaling the nose offset by 0.78 holds under any rotation, so the turned pose checks that
		// sphere 0 turns with the hull.
		assertEquals(s.CX + 0.78 * (nose.rx - s.CX), s.elemCX[0], 1e-9);
		assertEquals(s.CY + 0.78 * (nose.ry - s.CY), s.elemCY[0], 1e-9);
		assertEquals(s.CZ + 0.78 * (nose.rz - s.CZ), s.elemCZ[0], 1e-9);
	}
}
