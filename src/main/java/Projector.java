/**
 * The camera and its perspective projection.
 *
 * The camera is shared (static): the eye, its angles alpha, beta, ganma (turned as the models are,
 * R = Ry(beta)·Rz(ganma)·Rx(alpha), so it looks along R·(1,0,0) with R·(0,1,0) up), and eyeLen, the
 * distance from the eye to the projection plane in pixels. setScrn works out the screen from them.
 * Each instance projects one point at a time and keeps its own result.
 */
public class Projector {
	public static double eyeX, eyeY, eyeZ;
	public static double alpha, beta, ganma;
	public static double eyeLen = 400;

	/*
	 * The centre of the screen, eyeLen ahead of the eye, and the screen axes: a pixel dx right and
	 * dy down of the centre lies at onscreen0 - dx·axisX + dy·axisY.
	 */
	public static double onscreenX0, onscreenY0, onscreenZ0;
	public static double axisX_l, axisX_m, axisX_n;
	public static double axisY_l, axisY_m, axisY_n;

	// view direction F, screen up U and screen right S
	private static double fX, fY, fZ, uX, uY, uZ, sX, sY, sZ;

	// points nearer than this along the view are behind the eye
	private static final double Near = 1.0;
	private static final double MaxOffset = 1.0e6;

	/* results of displayPos */
	public int dcx, dcy;
	public double ppr;
	public int distance;

	static {
		setScrn();
	}

	public Projector() {
	}

	/**
	 * Run after the angles and the eye are set.
	 */
	public static void setScrn() {
		double ca = Math.cos(alpha), sa = Math.sin(alpha);
		double cb = Math.cos(beta), sb = Math.sin(beta);
		double cg = Math.cos(ganma), sg = Math.sin(ganma);

		fX = cb * cg;
		fY = sg;
		fZ = -sb * cg;
		uX = -ca * cb * sg + sa * sb;
		uY = ca * cg;
		uZ = ca * sb * sg + sa * cb;
		sX = sa * cb * sg + ca * sb;
		sY = -sa * cg;
		sZ = -sa * sb * sg + ca * cb;

		axisX_l = -sX;
		axisX_m = -sY;
		axisX_n = -sZ;
		axisY_l = -uX;
		axisY_m = -uY;
		axisY_n = -uZ;
		onscreenX0 = eyeX + eyeLen * fX;
		onscreenY0 = eyeY + eyeLen * fY;
		onscreenZ0 = eyeZ + eyeLen * fZ;
	}

	/**
	 * Projects a world point: dcx, dcy its pixel offset from the screen centre (right, down), ppr
	 * the pixels per world unit at its depth, distance its distance from the eye. Returns false,
	 * and keeps the last results, for a point behind the eye; a point in front that falls off the
	 * screen still returns true.
	 */
	public boolean displayPos(double x, double y, double z) {
		double dx = x - eyeX, dy = y - eyeY, dz = z - eyeZ;
		double zc = dx * fX + dy * fY + dz * fZ;
		if (!(zc > Near))
			return false;
		double p = eyeLen / zc;
		double xs = (dx * sX + dy * sY + dz * sZ) * p;
		double ys = -(dx * uX + dy * uY + dz * uZ) * p;
		ppr = p;
		dcx = (int) Math.max(-MaxOffset, Math.min(MaxOffset, xs));
		dcy = (int) Math.max(-MaxOffset, Math.min(MaxOffset, ys));
		distance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);
		return true;
	}
}
