import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The world is static: its constructors must leave unit outward normals in place, because most
 * readers never call setFaceNormal.
 */
class WorldModelTest {

	/** The constructor's normals point out, and recomputing them changes nothing. */
	static void assertBuiltOutward(Face... fs) {
		double[][] n = new double[fs.length][];
		for (int i = 0; i < fs.length; i++)
			n[i] = new double[] {fs[i].nx, fs[i].ny, fs[i].nz};
		assertEquals(0, ModelGeometryTest.assertOutward(fs, 0, fs.length));
		for (int i = 0; i < fs.length; i++)
			assertTrue(Arrays.equals(n[i], new double[] {fs[i].nx, fs[i].ny, fs[i].nz}),
					"face " + i + " was built without its normal");
	}

	@Test
	void everyWorldFacePointsOutward() {
		Building b = new Building(-3000, 5000, 400, 300, 900, 0.4, 12);
		assertBuiltOutward(b.faces);
		assertBuiltOutward(b.mFaces);
		Box x = new Box(2000, -1000, 1200, 600, 900, 0.3);
		assertBuiltOutward(Arrays.stream(x.faces).flatMap(Arrays::stream).toArray(Face[]::new));
		assertBuiltOutward(x.mFaces);
		assertBuiltOutward(new Hill(800, -700, 1500, 400).faces);
		for (int t = 0; t < 3; t++) {
			Rock r = new Rock(t, -50, 120);
			assertBuiltOutward(r.faces);
			assertBuiltOutward(r.proxyFaces);
		}
	}

	@Test
	void hillMeshIsTheCapAboveGround() {
		Hill h = new Hill(800, -700, 1500, 400);
		assertEquals(0.0, h.CY + Math.sqrt(h.motherR * h.motherR - h.footR * h.footR), 1e-9);
		int foot = 0;
		for (Face f : h.faces) {
			for (Vertex v : f.v) {
				double dx = v.rx - h.CX, dz = v.rz - h.CZ;
				assertEquals(h.motherR, Math.sqrt(dx * dx + (v.ry - h.CY) * (v.ry - h.CY) + dz * dz), 1e-9);
				if (v.ry == 0) {
					assertEquals(h.footR, Math.hypot(dx, dz), 1e-9);
					foot++;
				}
			}
		}
		assertTrue(foot > 0, "bottom ring on y = 0");
	}

	@Test
	void buildingWallsStandAndRoofLiesAtHeight() {
		Building b = new Building(0, 0, 400, 300, 900, 2.0, 12);
		for (int j = 0; j < b.Fs; j++) {
			Face f = b.faces[j];
			assertTrue(f.vn >= 4);
			if (j < b.topStartFace) {
				assertEquals(0.0, f.ny, "wall " + j);
				assertEquals(f.v[0].ry, f.v[3].ry, "bottom edge of wall " + j);
				assertNotEquals(0.0, Math.hypot(f.v[3].rx - f.v[0].rx, f.v[3].rz - f.v[0].rz));
			} else {
				for (Vertex v : f.v)
					assertEquals(b.height, v.ry, "roof " + j);
			}
		}
	}
}
