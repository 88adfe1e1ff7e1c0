import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {
	private Polygon polyScrn;
	private Polygon polyFaceOnScrn;
	private Rectangle rectFaceOnScrn;
	/**
	 * Row-major 0xRRGGBB pixels of the stage, indexed y * stageW + x.
	 */
	private int[] pixAll;
	/**
	 * The light direction (1, -1, -1)/sqrt(3) has unit length.
	 */
	private final double RayL = 1D / Math.sqrt(3); // ライト
	private final double RayM = -1D/Math.sqrt(3);
	private final double RayN = -1D/Math.sqrt(3);
	private Building[] bldg;
	/**
	 * One flag per pixel, using the same index as pixAll.
	 */
	private boolean[] isPaintedOnGrnd;
	private boolean[] isPaintedOnObj;
	private int stageW, stageH;
	/**
	 * Added to projected positions to turn them into pixel coordinates.
	 */
	private int gcx, gcy; // 画面上の原点位置
	private final Projector PRJ;

	// Draw explosion with red effect only
	private void drawExpl(int x, int y, int L) {
		boolean is_in_range;
		double dist_center, dist_center_edge = 0.0;

		if (x >= 0 && x < stageW && y >= 0 && y < stageH) {
			is_in_range = true;
		} else {
			is_in_range = false;
			// When the centre is off stage, each ray stops as soon as it gets farther from the
			// stage centre than the explosion centre, so only rays heading inward are drawn.
			dist_center_edge = distancePP(x - stageW / 2, 0, y - stageH / 2);
		}

		// 36 rays, 10 degrees apart, cover the full circle.
		for (int j = 0; j < 36; j++) { // Draw radiation
			double Cos = Math.cos(10D * (Math.PI / 180D) * j);
			double Sin = Math.sin(10D * (Math.PI / 180D) * j);
			int x_to = 0;
			int y_to = 0;
			for (int k = 0; k < L; k++) {
				x_to = x + (int) (k * Cos);
				y_to = y + (int) (k * Sin);
				if (is_in_range) {
					if (x_to < 0 || x_to >= stageW || y_to < 0 || y_to >= stageH)
						break;
				} else { // center is out of range
					dist_center = distancePP(x_to - stageW / 2, 0, y_to
							- stageH / 2);
					// Off-stage steps use continue, not break, so an inward ray can keep going
					// until it enters the stage.
					if (dist_center > dist_center_edge) // out of range
						break;
					else if (x_to < 0 || x_to >= stageW || y_to < 0
							|| y_to >= stageH)
						continue;
				}
				// The red boost falls off along the ray; with L = 20, the step at k = 5 adds 30.
				// The result is capped at 255, green and blue are kept, and the top byte is
				// dropped.
				int red = 2 * (L - k) + ((pixAll[y_to * stageW + x_to] & 0x00ff0000) >> 16);
				pixAll[y_to * stageW + x_to] = (red > 255 ? 255 : red) << 16
						| (pixAll[y_to * stageW + x_to] & 0x0000ffff);
			}
		}
		return;
	}

	// Draw explosion with parameterized colors
	private void drawExpl(int x, int y, int L, int r, int g, int b) {
		// A zero length draws nothing and returns before intRand is reached.
		if (L == 0)
			return;
		boolean is_in_range;
		double dist_center, dist_center_edge = 0.0;

		if (x >= 0 && x < stageW && y >= 0 && y < stageH) {
			is_in_range = true;
		} else {
			is_in_range = false;
			dist_center_edge = distancePP(x - stageW / 2, 0, y - stageH / 2);
		}

		try {
			for (int j = 0; j < 36; j++) { // Draw radiation
				double Cos = Math.cos(10D * (Math.PI / 180D) * j);
				double Sin = Math.sin(10D * (Math.PI / 180D) * j);
				double length = intRand(L) + 1;
				int x_to = 0;
				int y_to = 0;
				int rc, gc, bc;
				double percent, opposite;
				for (int k = 0; k < length; k++) {
					x_to = x + (int) (k * Cos);
					y_to = y + (int) (k * Sin);
					if (is_in_range) {
						if (x_to < 0 || x_to >= stageW || y_to < 0
								|| y_to >= stageH)
							break;
					} else { // center is out of range
						dist_center = distancePP(x_to - stageW / 2, 0, y_to
								- stageH / 2);
						if (dist_center > dist_center_edge) // out of range
							break;
						else if (x_to < 0 || x_to >= stageW || y_to < 0
								|| y_to >= stageH)
							continue;
					}
					// The colour weight fades from 1 at the centre toward 1/length at the tip;
					// with length 10, k = 9 mixes 10% of the explosion colour with 90% of the
					// existing pixel.
					percent = (length - k) / length;
					opposite = 1 - percent;
					rc = (int) (r * percent + ((pixAll[y_to * stageW + x_to] & 0x00ff0000) >> 16)
							* opposite);
					gc = (int) (g * percent + ((pixAll[y_to * stageW + x_to] & 0x0000ff00) >> 8)
							* opposite);
					bc = (int) (b * percent + (pixAll[y_to * stageW + x_to] & 0x000000ff)
							* opposite);
					pixAll[y_to * stageW + x_to] = (rc > 255 ? 255 : rc) << 16
							| (gc > 255 ? 255 : gc) << 8
							| (bc > 255 ? 255 : bc);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();

		}

		return;
	}

	// Paint a face with a blend color
	private boolean paintFace(Face f, int RGB, int RGB_2, double ratio_color,
			int daarnn) {
		// Scaling by 6 and capping at 1 means any ratio of 1/6 or more shows only the shaded face
		// colour; a ratio of 0.1 gives 60% face colour and 40% RGB_2.
		ratio_color *= 6D;
		if (ratio_color > 1.0D)
			ratio_color = 1.0D;

		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			// If any vertex cannot be projected, the whole face is skipped.
			if (!PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz))
				return false;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}
		polyFaceOnScrn = new Polygon(xs, ys, vn);
		rectFaceOnScrn = new Rectangle(polyFaceOnScrn.getBounds());
		if (!this.polyScrn.intersects(rectFaceOnScrn))
			return false;

		// The bounds are clipped to the stage, with x2 and y2 exclusive, so every index stays
		// inside pixAll.
		int x1 = (int) rectFaceOnScrn.getX(),
				y1 = (int) rectFaceOnScrn.getY(),
				x2 = x1 + (int) rectFaceOnScrn.getWidth(),
				y2 = y1 + (int) rectFaceOnScrn.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		// With a unit normal the dot product lies in -1..1, so col lies in 0..2*daarnn; with
		// daarnn 80 and a normal at right angles to the light, col is 80.
		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * daarnn);
		// The shade is subtracted from each channel, floored at 0.
		int r = ((RGB & 0x00ff0000) >> 16) > col ? ((RGB & 0x00ff0000) >> 16)
				- col : 0, g = ((RGB & 0x0000ff00) >> 8) > col ? ((RGB & 0x0000ff00) >> 8)
				- col : 0, b = (RGB & 0x000000ff) > col ? (RGB & 0x000000ff)
				- col : 0;
				double opposite_percent = 1 - ratio_color;
				r = (int) (r * ratio_color + ((RGB_2 & 0x00ff0000) >> 16)
						* opposite_percent);
				g = (int) (g * ratio_color + ((RGB_2 & 0x0000ff00) >> 8)
						* opposite_percent);
				b = (int) (b * ratio_color + (RGB_2 & 0x000000ff)
						* opposite_percent);
				int rgb = (r > 255 ? 255 : r << 16)
						| (g > 255 ? 255 : g << 8) | (b > 255 ? 255 : b);
				int y_spl;
				for (y_spl = y1; y_spl < y2; y_spl++)
					for (int x_spl = x1, y_gap_scrnW = y_spl
					* stageW; x_spl < x2; x_spl++)
						if (polyFaceOnScrn.contains(x_spl, y_spl))
							pixAll[y_gap_scrnW + x_spl] = rgb;
				return true;
	}

	// Paint face with image mapping; ratio_img is the ratio of the image
	// (1: complete removal of actual color), cx/cy/cz are the image axes
	private void paintFace(Face f, double ratio_img, int daarnn, double[] cx,
			double[] cy, double[] cz, int[][] imgbuf)
	{
		if (ratio_img > 1.0D)
			ratio_img = 1.0D;

		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			if (!PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz))
				return;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}
		polyFaceOnScrn = new Polygon(xs, ys, vn);
		rectFaceOnScrn = new Rectangle(polyFaceOnScrn.getBounds());
		if (!this.polyScrn.intersects(rectFaceOnScrn))
			return;

		int x1 = (int) rectFaceOnScrn.getX(),
				y1 = (int) rectFaceOnScrn.getY(),
				x2 = x1 + (int) rectFaceOnScrn.getWidth(),
				y2 = y1 + (int) rectFaceOnScrn.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * daarnn);

		double opposite_percent = 1 - ratio_img;
		for (int y_spl = y1; y_spl < y2; y_spl++) {
			int y_gap_scrnW = y_spl * stageW;
			int y_scrn = y_spl - gcy;
			for (int x_spl = x1; x_spl < x2; x_spl++) {
				if (polyFaceOnScrn.contains(x_spl, y_spl)) { // The face contains the dot
					// Only x changes sign when converting from pixel to screen coordinates.
					int x_scrn = -(x_spl - gcx);
					double x_lp = Projector.onscreenX0 + Projector.axisX_l * x_scrn + Projector.axisY_l * y_scrn; // local
					// coordinate
					double y_lp = Projector.onscreenY0 + Projector.axisX_m * x_scrn + Projector.axisY_m * y_scrn;
					double z_lp = Projector.onscreenZ0 + Projector.axisX_n * x_scrn + Projector.axisY_n * y_scrn;
					double rayX = Projector.eyeX - x_lp;
					double rayY = Projector.eyeY - y_lp;
					double rayZ = Projector.eyeZ - z_lp;
					double t = -(f.nx * x_lp + f.ny * y_lp + f.nz * z_lp - f.nx
							* f.v[0].rx - f.ny * f.v[0].ry - f.nz * f.v[0].rz)
							/ (rayX * f.nx + rayY * f.ny + rayZ * f.nz);
					double projX = rayX * t + x_lp;
					double projY = rayY * t + y_lp;
					double projZ = rayZ * t + z_lp;
					int u = (int) distanceLP(cx, cz, projX, projY, projZ); // IMG件目の写真のLocalにおけるu座標
					int v = (int) distanceLP(cy, cz, projX, projY, projZ); // v座標
					// Pixels whose u or v fall outside imgbuf are left unchanged.
					try {
						int pixel = imgbuf[v][u];
						int rc = ((pixel & 0x00ff0000) >> 16) > col ? ((pixel & 0x00ff0000) >> 16)
								- col : 0;
						int gc = ((pixel & 0x0000ff00) >> 8) > col ? ((pixel & 0x0000ff00) >> 8)
								- col : 0;
						int bc = (pixel & 0x000000ff) > col ? (pixel & 0x000000ff)
								- col : 0;
						int r = (int) (rc * ratio_img + ((pixAll[y_gap_scrnW + x_spl] & 0x00ff0000) >> 16)
								* opposite_percent);
						int g = (int) (gc * ratio_img + ((pixAll[y_gap_scrnW + x_spl] & 0x0000ff00) >> 8)
								* opposite_percent);
						int b = (int) (bc * ratio_img + (pixAll[y_gap_scrnW + x_spl] & 0x000000ff)
								* opposite_percent);
						pixAll[y_gap_scrnW + x_spl] = (r > 255 ? 255 : r) << 16
								| (g > 255 ? 255 : g) << 8
										| (b > 255 ? 255 : b);
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				}
			}
		}
	}

	// Paint face with simple color (no image mapping)
	private boolean paintFace(Face f, int RGB, int daarnn) {
		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			if (!(PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz)))
				return false;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}

		Polygon poly = new Polygon(xs, ys, vn); // relative coordinates on the screen
		Rectangle rect = new Rectangle(poly.getBounds());
		if (!this.polyScrn.intersects(rect))
			return false;

		int x1 = (int) rect.getX(), y1 = (int) rect.getY(), x2 = x1
				+ (int) rect.getWidth(), y2 = y1 + (int) rect.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * daarnn);
		int r = ((RGB & 0x00ff0000) >> 16) > col ? ((RGB & 0x00ff0000) >> 16)
				- col : 0, g = ((RGB & 0x0000ff00) >> 8) > col ? ((RGB & 0x0000ff00) >> 8)
				- col : 0, b = (RGB & 0x000000ff) > col ? (RGB & 0x000000ff)
				- col : 0;
				int rgb = (r > 255 ? 255 : r) << 16 | (g > 255 ? 255 : g) << 8
						| (b > 255 ? 255 : b);
				for (int y_spl = y1; y_spl < y2; y_spl++)
					for (int x_spl = x1, y_gap_scrnW = y_spl
					* stageW; x_spl < x2; x_spl++)
						if (poly.contains(x_spl, y_spl))
							pixAll[y_gap_scrnW + x_spl] = rgb;

				return true;
	}

	// Paint prop face
	private void paintPropFace(Face f, int RGB, double ratio_color) {
		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			if (!PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz))
				return;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}

		Polygon poly = new Polygon(xs, ys, vn); // relative coordinates on the screen
		Rectangle rect = new Rectangle(poly.getBounds());
		if (!this.polyScrn.intersects(rect))
			return;

		int x1 = (int) rect.getX(), y1 = (int) rect.getY(), x2 = x1
				+ (int) rect.getWidth(), y2 = y1 + (int) rect.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		// Prop faces use a fixed shade strength of 80.
		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * 80);
		double rc = ((RGB & 0x00ff0000) >> 16) > col ? ((RGB & 0x00ff0000) >> 16)
				- col : 0, gc = ((RGB & 0x0000ff00) >> 8) > col ? ((RGB & 0x0000ff00) >> 8)
						- col : 0, bc = (RGB & 0x000000ff) > col ? (RGB & 0x000000ff)
								- col : 0;
								// The face colour is pre-weighted by ratio_color, and the existing
								// pixel gets the rest; the ratio is not capped here.
								rc *= ratio_color;
								gc *= ratio_color;
								bc *= ratio_color;
								double opposite_percent = 1 - ratio_color;
								try {
									for (int x_spl = x1; x_spl < x2; x_spl++)
										for (int y_gap_scrnW, r, g, b, y_spl = y1; y_spl < y2; y_spl++) {
											y_gap_scrnW = y_spl * stageW;
											if (poly.contains(x_spl, y_spl)) {
												r = (int) (rc + ((pixAll[y_gap_scrnW + x_spl] & 0x00ff0000) >> 16)
														* opposite_percent);
												g = (int) (gc + ((pixAll[y_gap_scrnW + x_spl] & 0x0000ff00) >> 8)
														* opposite_percent);
												b = (int) (bc + ((pixAll[y_gap_scrnW + x_spl]) & 0x000000ff)
														* opposite_percent);
												pixAll[y_gap_scrnW + x_spl] = (r > 255 ? 255 : r) << 16
														| (g > 255 ? 255 : g) << 8 | (b > 255 ? 255 : b);
											}
										}
								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();
								}

								return;
	}

	// Paint shadow on ground
	void paintFace_s(Polygon pt[], int ptn) {
		int i_t;
		for (i_t = 0; i_t < ptn; i_t++) {
			boolean is_abort = false;
			int xs[] = new int[pt[i_t].npoints];
			int ys[] = new int[pt[i_t].npoints];
			// The loop condition records a projection failure in is_abort and stops at the first
			// vertex that cannot be shown.
			for (int jj = 0; jj < pt[i_t].npoints
					&& !(is_abort = !PRJ.displayPos(pt[i_t].xpoints[jj], 0,
							pt[i_t].ypoints[jj])); jj++) {
				xs[jj] = PRJ.dcx + gcx;
				ys[jj] = PRJ.dcy + gcy;
			}
			if (!is_abort) {
				Polygon poly = new Polygon(xs, ys, pt[i_t].npoints);
				Rectangle rect = new Rectangle(poly.getBounds());
				if (this.polyScrn.intersects(rect)) {
					int x_gap_scrnW, x1 = (int) rect.getX(),
							y1 = (int) rect.getY(), x2 = x1
							+ (int) rect.getWidth(), y2 = y1
							+ (int) rect.getHeight();
					if (x1 < 0)
						x1 = 0;
					if (y1 < 0)
						y1 = 0;
					if (x2 > stageW)
						x2 = stageW;
					if (y2 > stageH)
						y2 = stageH;
					for (int x_spl, y_spl = y1; y_spl < y2; y_spl++) {
						x_gap_scrnW = y_spl * stageW;
						for (x_spl = x1; x_spl < x2; x_spl++) {
							// isPaintedOnGrnd lets overlapping shadows darken a pixel only once
							// (-10 per channel, floored at 0) until the flags are reset.
							if (poly.contains(x_spl, y_spl)
									&& !isPaintedOnGrnd[x_gap_scrnW + x_spl]) {
								int r = ((pixAll[x_gap_scrnW + x_spl] & 0x00ff0000) >> 16) - 10, // R
										g = ((pixAll[x_gap_scrnW + x_spl] & 0x0000ff00) >> 8) - 10, // G
										b = ((pixAll[x_gap_scrnW + x_spl]) & 0x000000ff) - 10; // B

								pixAll[x_gap_scrnW + x_spl] = (r < 0 ? 0 : r) << 16
										| (g < 0 ? 0 : g) << 8 | (b < 0 ? 0 : b);
								isPaintedOnGrnd[x_gap_scrnW + x_spl] = true;
							}
						}
					}
				}
			}
		}
	}

	// Paint shadows of faces on the ground
	void paintFace_s(Face[] f, int ft) {
		int i, j;
		for (i = 0; i < ft; i++) {
			// A face whose normal points along the light faces away from it and casts no shadow
			// here.
			if (RayL * f[i].nx + RayM * f[i].ny + RayN * f[i].nz >= 0)
				continue; // back surface

			boolean is_abort = false;
			int[] xs = new int[f[i].vn];
			int[] ys = new int[f[i].vn];
			for (j = 0; j < f[i].vn; j++) {
				double k = f[i].v[j].ry;
				// Moving a vertex along the light down to y = 0 gives t = -ry / RayM, and with
				// these light values x = rx + ry and z = rz - ry; for example, (0, 10, 0) casts
				// its shadow at (10, 0, -10).
				double x = -RayL * k / RayM + f[i].v[j].rx;
				k = f[i].v[j].ry;
				double z = -RayN * k / RayM + f[i].v[j].rz;
				if (!(is_abort = !PRJ.displayPos(x, 0, z)))
					; else
						break;

				xs[j] = PRJ.dcx + gcx;
				ys[j] = PRJ.dcy + gcy;
			}
			if (!is_abort) {
				Polygon poly = new Polygon(xs, ys, f[i].vn);
				Rectangle rect = new Rectangle(poly.getBounds());
				if (this.polyScrn.intersects(rect)) {
					int x_gap_scrnW, x1 = (int) rect.getX(),
							y1 = (int) rect.getY(), x2 = x1
							+ (int) rect.getWidth(), y2 = y1
							+ (int) rect.getHeight();
					if (x1 < 0)
						x1 = 0;
					if (y1 < 0)
						y1 = 0;
					if (x2 > stageW)
						x2 = stageW;
					if (y2 > stageH)
						y2 = stageH;
					for (int x_spl, y_spl = y1; y_spl < y2; y_spl++) {
						x_gap_scrnW = y_spl * stageW;
						for (x_spl = x1; x_spl < x2; x_spl++) {
							if (poly.contains(x_spl, y_spl)
									&& !isPaintedOnGrnd[x_gap_scrnW + x_spl]) {
								int r = ((pixAll[x_gap_scrnW + x_spl] & 0x00ff0000) >> 16) - 10, // R
										g = ((pixAll[x_gap_scrnW + x_spl] & 0x0000ff00) >> 8) - 10, // G
										b = ((pixAll[x_gap_scrnW + x_spl]) & 0x000000ff) - 10; // B

								pixAll[x_gap_scrnW + x_spl] = (r < 0 ? 0 : r) << 16
										| (g < 0 ? 0 : g) << 8 | (b < 0 ? 0 : b);
								isPaintedOnGrnd[x_gap_scrnW + x_spl] = true;
							}
						}
					}
				}
			}
		}
		return;
	}

	// Paint shadow on buildings
	void paintBldgFace_s(Face f, int[] bl0, int[] wl0, int bl_size) { // bl_size
																// is the number
																// of entries
																// used
		int i, j;
		for (i = 0; i < bl_size; i++) {
			boolean is_abort = false;
			int x1, y1, x2, y2;
			int bldg_num = bl0[i], wall_num = wl0[i];
			int[] xs = new int[this.bldg[bldg_num].faces[wall_num].vn];
			int[] ys = new int[this.bldg[bldg_num].faces[wall_num].vn];
			double nume, deno;
			for (j = 0; j < this.bldg[bldg_num].faces[wall_num].vn; j++) {
				double vx = this.bldg[bldg_num].faces[wall_num].v[j].rx;
				double vy = this.bldg[bldg_num].faces[wall_num].v[j].ry;
				double vz = this.bldg[bldg_num].faces[wall_num].v[j].rz;
				// distance along the light ray from the vertex to the plane of f
				nume = f.nx * (f.v[0].rx - vx) + f.ny * (f.v[0].ry - vy)
						+ f.nz * (f.v[0].rz - vz);
				deno = f.nx * RayL + f.ny * RayM + f.nz * RayN;
				double t = nume / deno;
				if (is_abort = !PRJ.displayPos(RayL * t + vx, RayM * t + vy, RayN * t + vz))
					break;
				xs[j] = PRJ.dcx + gcx;
				ys[j] = PRJ.dcy + gcy;
			}
			if (!is_abort) {
				Polygon poly = new Polygon(xs, ys, this.bldg[bldg_num].faces[wall_num].vn);
				Rectangle rect = new Rectangle(poly.getBounds());
				// The face bounds tested here are polyFaceOnScrn and rectFaceOnScrn, which only
				// the first two paintFace overloads store, so this method must run right after one
				// of them has painted f; otherwise the shadow is clipped against whichever face
				// was projected last.
				if (polyFaceOnScrn.intersects(rect)) {
					if (poly.intersects(this.rectFaceOnScrn)) {
						if (polyScrn.intersects(rect)) {
							int x_gap_scrnW;
							x1 = (int) rect.getX();
							y1 = (int) rect.getY();
							x2 = x1 + (int) rect.getWidth();
							y2 = y1 + (int) rect.getHeight();
							if (x1 < 0)
								x1 = 0;
							if (y1 < 0)
								y1 = 0;
							if (x2 > stageW)
								x2 = stageW;
							if (y2 > stageH)
								y2 = stageH;
							for (int x_spl, y_spl = y1; y_spl < y2; y_spl++) {
								x_gap_scrnW = y_spl * stageW;
								for (x_spl = x1; x_spl < x2; x_spl++) {
									// The pixel must lie in both the shadow and the face polygon,
									// and isPaintedOnObj darkens it at most once.
									if (poly.contains(x_spl, y_spl)
											&& polyFaceOnScrn.contains(x_spl, y_spl)
											&& !isPaintedOnObj[x_gap_scrnW + x_spl]) {
										int r = ((this.pixAll[x_gap_scrnW + x_spl] & 0x00ff0000) >> 16) - 20, // R
												g = ((this.pixAll[x_gap_scrnW + x_spl] & 0x0000ff00) >> 8) - 20, // G
												b = (this.pixAll[x_gap_scrnW + x_spl] & 0x000000ff) - 20; // B

										this.pixAll[x_gap_scrnW + x_spl] = (r < 0 ? 0 : r) << 16
												| (g < 0 ? 0 : g) << 8 | (b < 0 ? 0 : b);
										this.isPaintedOnObj[x_gap_scrnW + x_spl] = true;
									}
								}
							}
						}
					}
				}
			}
		}
		return;
	}

}
