/*
 * Checks the frames the game thread paints into pixAll by predicting which colours a given face
 * can take. addShades repeats paintFace's colouring: each channel is darkened by how far the face
 * turns from the light, blended towards the object's backdrop colour by its objPPR, and also
 * recorded as a shadowed variant 20 darker. frame copies a finished frame while holding the
 * panel's lock. pixelAt projects a world point with a new Projector, which uses the game's current
 * static camera, and offsets the result by the screen centre gcx, gcy. The tests poll because
 * frames arrive on the game thread.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Label;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The frames paintFrame draws into pixAll, and the labels it keeps up to date.
 */
class RenderTest extends GameTest {
	/** The colours paintFace gives face f of colour rgb on object obj (shade, distance fog), and those less a shadow. */
	void addShades(Set<Integer> cols, Face f, int rgb, int shadeDepth, int obj) {
		// l is the dot product of the light direction with the face normal, so col runs from 0 to
		// twice shadeDepth; with l = 0 and shadeDepth 80, each channel loses 80.
		double l = game.getDouble("RayL") * f.nx + game.getDouble("RayM") * f.ny + game.getDouble("RayN") * f.nz;
		int col = (int) ((l + 1) * shadeDepth);
		// The blend is capped at 1, so objects with objPPR of 1/6 or more keep their own colour;
		// objPPR 0.1 gives 60 percent own colour and 40 percent backdrop.
		double ratio = Math.min(1, 6 * ((double[]) game.get("objPPR"))[obj]);
		int back = ((int[]) game.get("objBackCol"))[obj];
		int c = 0;
		// The loop runs over red, green and blue in turn, clamping each at 0 before the blend.
		for (int sh = 16; sh >= 0; sh -= 8) {
			int v = Math.max(0, (rgb >> sh & 0xff) - col);
			c |= (int) (v * ratio + (back >> sh & 0xff) * (1 - ratio)) << sh;
		}
		cols.add(c);
		// The shadowed variant takes 20 off each channel, floored at 0.
		cols.add(Math.max(0, (c >> 16) - 20) << 16 | Math.max(0, (c >> 8 & 0xff) - 20) << 8 | Math.max(0, (c & 0xff) - 20));
	}

	/** A finished frame: the game thread paints a frame while it holds the panel's lock. */
	int[] frame() {
		synchronized (game.panel) {
			// The copy keeps this frame from changing under the next paint once the lock is
			// released.
			return ((int[]) game.get("pixAll")).clone();
		}
	}

	/** The pixel where the world point (x, y, z) lands, or -1. */
	int pixelAt(int[] pix, double x, double y, double z) {
		Projector p = new Projector();
		if (!p.displayPos(x, y, z))
			return -1;
		int sx = p.dcx + game.getInt("gcx"), sy = p.dcy + game.getInt("gcy");
		int w = game.getInt("stageW");
		// Off-screen points give -1, which no colour set can contain because built colours never
		// carry alpha bits.
		return sx < 0 || sx >= w || sy < 0 || sy >= game.getInt("stageH") ? -1 : pix[sy * w + sx];
	}

	@Test
	void aFrameHoldsSkyGroundAndTheCraftInFrontOfTheCamera() {
		int w = game.getInt("stageW"), h = game.getInt("stageH");
		int sky = game.getInt("skyCol");
		int[] back = (int[]) game.get("pixBack");
		GameDriver.waitFor(() -> {
			Set<Integer> cols = new HashSet<>();
			for (int i = 0; i < craft().Fs; i++)
				addShades(cols, craft().faces[i], craft().col[i], 80, game.getInt("objCraft"));
			int[] pix = frame();
			int skyN = 0, grndN = 0, craftN = 0;
			for (int x = 0; x < w; x++) {
				// The top row should show the sky colour, and the bottom row should match the
				// background picture pixBack.
				skyN += pix[x] == sky ? 1 : 0;
				grndN += pix[(h - 1) * w + x] == back[(h - 1) * w + x] ? 1 : 0;
			}
			int gcx = game.getInt("gcx"), gcy = game.getInt("gcy");
			// The craft is searched for in a 300 by 120 box around the screen centre.
			for (int y = gcy - 60; y < gcy + 60; y++)
				for (int x = gcx - 150; x < gcx + 150; x++)
					craftN += cols.contains(pix[y * w + x]) ? 1 : 0;
			return skyN > w / 2 && grndN > w / 10 && craftN > 300;
		}, 5000, "sky on top, ground at the bottom and the craft at the centre");
	}

	@Test
	void aBuildingInViewCoversTheGroundAndTheHillBehindIt() {
		// 建物0と丘3の中心を結ぶ線上、建物から1500手前に置き、丘の方を向く
		Building b = ((Building[]) game.get("bldg"))[0];
		Hill hl = ((Hill[]) game.get("hill"))[3];
		double dx = b.CX - hl.CX, dz = b.CZ - hl.CZ, d = Math.hypot(dx, dz);
		Craft c = craft();
		// The craft stands 1500 from the building on the side away from the hill. Its heading
		// points from the building towards the hill, since vecX and vecZ come out as -dx/d and
		// -dz/d.
		c.CX = b.CX + 1500 * dx / d;
		c.CY = 60;
		c.CZ = b.CZ + 1500 * dz / d;
		c.beta = Math.atan2(dz / d, -dx / d);
		c.vecX = Math.cos(c.beta);
		c.vecZ = -Math.sin(c.beta);
		c.Posture();
		c.vtxPos();
		// This gives the game thread time to draw from the new viewpoint.
		game.sleep(500);
		int obj = ((int[]) game.get("objBldg"))[0];
		// 正面の壁: 中心が視点に最も近い壁
		Face wall = null;
		for (int i = 0; i < 4; i++)
			if (wall == null || Math.hypot(b.mFaceCenter[i][0] - c.CX, b.mFaceCenter[i][2] - c.CZ) < Math.hypot(wall.getFaceCenter()[0] - c.CX, wall.getFaceCenter()[2] - c.CZ))
				wall = b.mFaces[i];
		double[] wc = wall.getFaceCenter();
		GameDriver.waitFor(() -> {
			Set<Integer> cols = new HashSet<>();
			for (int i = 0; i < b.Fs; i++)
				addShades(cols, b.faces[i], game.getInt(i < b.topStartFace ? "bldgWallCol" : "bldgTopCol"), 50, obj);
			int[] pix = frame();
			// 丘の中の点（画面では丘の面の上）、壁の下の方（後ろは地面）、壁の中ほど（後ろは空）
			return cols.contains(pixelAt(pix, hl.CX, 0.6 * (hl.CY + hl.motherR), hl.CZ))
					&& cols.contains(pixelAt(pix, wc[0], 20, wc[2]))
					&& cols.contains(pixelAt(pix, wc[0], wc[1], wc[2]));
		}, 5000, "the building's walls over the hill, the ground and the sky");
	}

	@Test
	void theAltitudeLabelFollowsTheCraftsHeight() {
		Label alt = (Label) game.get("lblAltitudeValue");
		// The label shows CY/20 truncated to an int, so on the ground it stays below 5.
		GameDriver.waitFor(() -> alt.getText().equals(Integer.toString((int) (craft().CY / 20))), 2000, "the altitude on the ground");
		assertTrue(Integer.parseInt(alt.getText()) < 5, alt.getText());
		// Raised to 3000, the label should read about 150.
		craft().CY = 3000;
		craft().vtxPos();
		GameDriver.waitFor(() -> Math.abs(Integer.parseInt(alt.getText()) - craft().CY / 20) < 3 && Integer.parseInt(alt.getText()) > 100,
				2000, "the altitude in the air");
	}

	@Test
	void theDateBoxHoldsADateWithTwoDigitMonthAndDay() {
		// paintFrame draws the date at x 2 in dateFont into a picture dateW wide
		String date = ((DateFormat) game.get("df1")).format(new GregorianCalendar(2026, 11, 17).getTime());
		int w = game.panel.getFontMetrics((Font) game.get("dateFont")).stringWidth(date);
		assertTrue(2 + w <= game.getInt("dateW"), date + " is " + w + " px wide");
	}
}
