/*
 * Checks Projector, whose camera is held in static fields shared by every instance. displayPos
 * turns a world point into a screen offset from the centre (dcx, dcy), a distance and a scale ppr,
 * and refuses points behind the eye. setScrn derives a screen plane, given as an origin and two
 * axis vectors, from the camera. A pixel traced back through that plane must meet the point that
 * projected there. camera resets all of this state before each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProjectorTest {

	/**
	 * setScrn must come last because it derives the screen plane from the fields set before it.
	 * With eyeLen 400, a point 1000 away gets ppr 400/1000 = 0.4.
	 */
	static void camera(double ex, double ey, double ez, double a, double b, double g) {
		Projector.eyeX = ex;
		Projector.eyeY = ey;
		Projector.eyeZ = ez;
		Projector.alpha = a;
		Projector.beta = b;
		Projector.ganma = g;
		Projector.eyeLen = 400;
		Projector.setScrn();
	}

	@Test
	void backProjectionOfAPixelMeetsThePointProjectedThere() {
		camera(120, 300, 5000, 0.3, Math.PI / 2 + 0.2, -0.25);
		Projector prj = new Projector();
		double px = 300, py = 150, pz = 4200;
		assertTrue(prj.displayPos(px, py, pz));
		// the ray that paintFace casts through that pixel, met with a face through the point that
		// faces the eye
		double len = Math.sqrt(Math.pow(120 - px, 2) + Math.pow(300 - py, 2) + Math.pow(5000 - pz, 2));
		// The unit normal points from the point towards the eye, so the plane through the point
		// faces the camera.
		double nx = (120 - px) / len, ny = (300 - py) / len, nz = (5000 - pz) / len;
		// The pixel is turned into screen-plane steps with dcx negated and dcy kept.
		int xScrn = -prj.dcx, yScrn = prj.dcy;
		double xl = Projector.onscreenX0 + Projector.axisX_l * xScrn + Projector.axisY_l * yScrn;
		double yl = Projector.onscreenY0 + Projector.axisX_m * xScrn + Projector.axisY_m * yScrn;
		double zl = Projector.onscreenZ0 + Projector.axisX_n * xScrn + Projector.axisY_n * yScrn;
		double rx = Projector.eyeX - xl, ry = Projector.eyeY - yl, rz = Projector.eyeZ - zl;
		// t is the step along the ray from the screen-plane point towards the eye at which the ray
		// meets the plane through (px, py, pz).
		double t = -(nx * (xl - px) + ny * (yl - py) + nz * (zl - pz)) / (rx * nx + ry * ny + rz * nz);
		double error = Math.sqrt(Math.pow(rx * t + xl - px, 2) + Math.pow(ry * t + yl - py, 2)
				+ Math.pow(rz * t + zl - pz, 2));
		// within the pixel the int truncation leaves, at this depth
		assertTrue(error < 3.0 / prj.ppr, "error " + error);
	}

	@Test
	void screenAxesFollowTheView() {
		// looking along -z (beta pi/2): a point to the right is drawn right, one above is drawn up
		camera(0, 100, 0, 0, Math.PI / 2, 0);
		Projector prj = new Projector();
		assertTrue(prj.displayPos(0, 100, -1000));
		// A point straight ahead lands on the centre, 1000 away.
		assertEquals(0, prj.dcx);
		assertEquals(0, prj.dcy);
		assertEquals(1000, prj.distance);
		assertEquals(0.4, prj.ppr, 1e-12);
		assertTrue(prj.displayPos(100, 100, -1000));
		// 100 to the right at distance 1000 times ppr 0.4 gives 40 px, with a tolerance of 1 for
		// truncation.
		assertEquals(40, prj.dcx, 1);
		assertTrue(prj.displayPos(0, 200, -1000));
		// Screen y grows downward, so a point 100 higher lands at -40.
		assertEquals(-40, prj.dcy, 1);
	}

	@Test
	void pointBehindTheEyeIsRefusedAndKeepsTheLastResult() {
		camera(0, 100, 0, 0, Math.PI / 2, 0);
		Projector prj = new Projector();
		assertTrue(prj.displayPos(50, 80, -500));
		int dcx = prj.dcx, dcy = prj.dcy, distance = prj.distance;
		// Looking along -z, z 500 is behind the eye. The eye's own position is refused too, and
		// the fields keep the values of the last accepted point.
		assertFalse(prj.displayPos(50, 80, 500));
		assertFalse(prj.displayPos(0, 100, 0));
		assertEquals(dcx, prj.dcx);
		assertEquals(dcy, prj.dcy);
		assertEquals(distance, prj.distance);
	}
}
