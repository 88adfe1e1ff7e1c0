import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The models' faces, turned and moved by their own vtxPos, give unit normals pointing out of the
 * body: away from the model's centre, or, on a thin part drawn from both sides, opposite to the
 * twin face that points out.
 */
class ModelGeometryTest {

	/** Asserts faces from..to-1 point away from the mean of their centres; returns how many are twins. */
	static int assertOutward(Face[] fs, int from, int to) {
		int twins = 0;
		double cx = 0, cy = 0, cz = 0;
		for (int i = from; i < to; i++) {
			fs[i].setFaceNormal();
			double[] c = fs[i].getFaceCenter();
			cx += c[0] / (to - from);
			cy += c[1] / (to - from);
			cz += c[2] / (to - from);
		}
		for (int i = from; i < to; i++) {
			Face f = fs[i];
			assertEquals(1.0, f.nx * f.nx + f.ny * f.ny + f.nz * f.nz, 1e-9, "unit normal of face " + i);
			double[] c = f.getFaceCenter();
			if ((c[0] - cx) * f.nx + (c[1] - cy) * f.ny + (c[2] - cz) * f.nz > 0)
				continue;
			boolean twin = false;
			for (int k = from; k < to; k++) {
				double[] e = fs[k].getFaceCenter();
				twin |= Math.abs(e[0] - c[0]) + Math.abs(e[1] - c[1]) + Math.abs(e[2] - c[2]) < 1e-6
						&& fs[k].nx * f.nx + fs[k].ny * f.ny + fs[k].nz * f.nz < -0.999;
			}
			assertTrue(twin, "face " + i + " points inward");
			twins++;
		}
		return twins;
	}

	@Test
	void craftBodyFacesPointOutward() {
		Craft c = new Craft();
		c.CX = 100; c.CY = 200; c.CZ = 300;
		c.alpha = 0.3; c.beta = 1.0; c.ganma = 0.2;
		c.Posture();
		c.vecX = Math.cos(c.beta);
		c.vecZ = -Math.sin(c.beta);
		c.vtxPos();
		// faces 0-38 close the body
		assertEquals(0, assertOutward(c.faces, 0, 39));
	}

	@Test
	void everyJetModelPointsOutward() {
		for (int n = 0; n < 5; n++) {
			Jet j = new Jet(n);
			j.CX = -500; j.CY = 1000; j.CZ = 40;
			j.alpha = -0.4; j.beta = 2.0; j.ganma = 0.5;
			j.Posture();
			j.vtxPos();
			int twins = assertOutward(j.faces, 0, j.Fs);
			assertTrue(twins < 10, "jet " + n + " wings and fins are the only twins");
		}
	}

	@Test
	void projectionPlanesGiveModelAxes() {
		// getExplMdlPos reads z, x and y from the xy, yz and zx planes, so their normals are +z, +x, +y
		Craft c = new Craft();
		c.Posture();
		c.vecX = 1.0;
		c.vtxPos();
		c.xyFace.setFaceNormal();
		c.yzFace.setFaceNormal();
		c.zxFace.setFaceNormal();
		assertEquals(1.0, c.xyFace.nz, 1e-12);
		assertEquals(1.0, c.yzFace.nx, 1e-12);
		assertEquals(1.0, c.zxFace.ny, 1e-12);
	}
}
