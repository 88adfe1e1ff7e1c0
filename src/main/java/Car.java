public class Car {

	/*回転用変数*/
	public double CX, CY, CZ;
	public double carAlpha, carAlphaBase, carAlphaSum;  //横転角 (正で-z側が上がる)
	public double carCosAlpha = 1, carSinAlpha;  //carAlphaSumのcos,sin
	public double carBeta;  //向き
	public double carVecX = 1, carVecZ;  //cos(carBeta), -sin(carBeta)
	public double carGanma, carGanmaBase, carGanmaSum;  //縦転角 (正で前が上がる)
	public double carCosGanma = 1, carSinGanma;  //carGanmaSumのcos,sin

	/**
	 * Model frame as Craft: +x the nose, +y up, +z the right side. The wheels and the proxy bottom
	 * reach y = -9, so a car with CY = 9 stands on the ground. The body is 92 long and 28 wide (35
	 * with the spoiler end plates, 40 with the wheels), well under the 100 between starting cars.
	 */
	private final int Vs = 96;
	private final int Fs = 62;

	/**
	 * Index layout: 0–23 four sections of six points (bottom, sill top and top on the -z side,
	 * then top, sill top and bottom on the +z side) at x = -46, -20, 14 and 46; 24–27 the hood
	 * stripe; 28–39 the cabin (base, roof, pillar split); 40–47 the spoiler wing; 48–63 the two
	 * end plates; 64–79 the two struts; 80–87 the rear markers; 88–95 the head lamps.
	 */
	private final double[] mdlX = {
			-46, -46, -46, -46, -46, -46, -20, -20, -20, -20, -20, -20,
			+14, +14, +14, +14, +14, +14, +46, +46, +46, +46, +46, +46,
			+14, +14, +46, +46,
			-20, -20, +14, +14, -14, -14, +4, +4, -8, -10, -8, -10,
//		spoiler
			-39, -39, -47, -47, -39, -39, -47, -47,
			-38, -38, -48, -48, -38, -38, -48, -48, -38, -38, -48, -48, -38, -38, -48, -48,
			-41, -41, -44, -44, -41, -41, -44, -44, -41, -41, -44, -44, -41, -41, -44, -44,
//		markers, lamps
			-46.5, -46.5, -46.5, -46.5, -46.5, -46.5, -46.5, -46.5,
			+46.5, +46.5, +46.5, +46.5, +46.5, +46.5, +46.5, +46.5,
	};
	private final double[] mdlY = {
			-3, +2, +8, +8, +2, -3, -3, +2, +8, +8, +2, -3,
			-3, +2, +8, +8, +2, -3, -3, +1, +4, +4, +1, -3,
			+8, +8, +4, +4,
			+8, +8, +8, +8, +17, +17, +17, +17, +8, +17, +8, +17,
//		spoiler
			+12, +13, +14.5, +13, +12, +13, +14.5, +13,
			+10, +13.5, +16, +10, +10, +13.5, +16, +10, +10, +13.5, +16, +10, +10, +13.5, +16, +10,
			+8, +12.8, +12.8, +8, +8, +12.8, +12.8, +8, +8, +12.8, +12.8, +8, +8, +12.8, +12.8, +8,
//		markers, lamps
			+4, +7, +7, +4, +4, +7, +7, +4,
			+1.5, +3.5, +3.5, +1.5, +1.5, +3.5, +3.5, +1.5,
	};
	private final double[] mdlZ = {
			-14, -14, -14, +14, +14, +14, -14, -14, -14, +14, +14, +14,
			-14, -14, -14, +14, +14, +14, -12, -12, -12, +12, +12, +12,
			-3, +3, -3, +3,
			-12, +12, -12, +12, -10, +10, -10, +10, -12, -10, +12, +10,
//		spoiler
			-16.5, -16.5, -16.5, -16.5, +16.5, +16.5, +16.5, +16.5,
			-17.5, -17.5, -17.5, -17.5, -15.5, -15.5, -15.5, -15.5, +15.5, +15.5, +15.5, +15.5, +17.5, +17.5, +17.5, +17.5,
			-8, -8, -8, -8, -6, -6, -6, -6, +6, +6, +6, +6, +8, +8, +8, +8,
//		markers, lamps
			-12, -12, -8, -8, +8, +8, +12, +12,
			-11, -11, -6, -6, +6, +6, +11, +11,
	};
	private Vertex[] vertices = new Vertex[Vs];
	/**
	 * One face per colour slot of MainPanel's carCol: 0 roof (body colour), 1–4 glass, 5–20 paint
	 * (14 the white hood stripe), 21–25 lower panels, 26–57 floor ends, skirts and the rear
	 * spoiler, 58–59 rear markers, 60–61 head lamps. Faces 0–31 close the body; the wing, end
	 * plates and struts are closed parts of their own, and the markers and lamps lie half a unit
	 * off the body.
	 */
	public Face[] faces = new Face[Fs];

	/*タイヤ*/
	private final double wheelR = 9;  //半径
	private final double[] mdlWheelCX = {+30, +30, -30, -30};  //0:左前 1:右前 2:左後 3:右後
	private final double mdlWheelCY = 0;
	private final double[] mdlWheelCZ = {-17, +17, -17, +17};
	/**
	 * One wheel about its own centre: 0–11 the rim at z = +3, 12–23 the rim at z = -3, point k at
	 * the angle k·30°, so point 9 is the bottom.
	 */
	private final double[] mdlWheelX = new double[24];
	private final double[] mdlWheelY = new double[24];
	private final double[] mdlWheelZ = new double[24];
	private Vertex[][] wheelVertices = new Vertex[4][24];
	/** [wheel][0] the outer cap, [1] the inner cap, [2..13] the tread. */
	public Face[][] wheelFaces = new Face[4][14];
	public double wheelAngle;  //タイヤの回転角 (前進で増える)
	public double[] wheelBeta = new double[4];  //タイヤの向き (carBetaと同じ基準の絶対角)
	public double[] wheelCX = new double[4], wheelCY = new double[4], wheelCZ = new double[4];  //タイヤ中心

	/*当たり判定用プロクシ*/
	/**
	 * 0–3 cabin base, 4–7 roof, 8–11 belt line, 12–15 bottom. Faces 7 rear, 8 front, 9 left (-z),
	 * 10 right (+z) and 11 the bottom (12, 13, 14, 15) carry meaning in MainPanel.moveCar.
	 */
	private final double[] mdlProxyX = {-26, +18, +18, -26, -18, +6, +6, -18, -48, +48, +48, -48, -48, +48, +48, -48};
	private final double[] mdlProxyY = {+8, +8, +8, +8, +19, +19, +19, +19, +8, +8, +8, +8, -9, -9, -9, -9};
	private final double[] mdlProxyZ = {+20, +20, -20, -20, +16, +16, -16, -16, +20, +20, -20, -20, +20, +20, -20, -20};
	public Vertex[] proxyVertices = new Vertex[16];
	public Face[] proxyFaces = new Face[12];
	public double lowestCarProxyVtxY;  //最も低いプロクシ頂点のy
	private int lowestCarProxyVtxNo;  //最も低いプロクシ頂点No

	/*当たり判定用の球*/
	/**
	 * 0–5 over the cabin, index 2·col + row; 6–17 low over the floor, index 6 + 4·col + row; col 0
	 * is the -z side, 1 the middle, 2 the +z side; row 0 is the rearmost. moveCar picks the roll
	 * and spin from these indices.
	 */
	private final double[] mdlElemX = {-12, +4, -12, +4, -12, +4, -36, -12, +12, +36, -36, -12, +12, +36, -36, -12, +12, +36};
	private final double[] mdlElemY = {+13, +13, +13, +13, +13, +13, +2, +2, +2, +2, +2, +2, +2, +2, +2, +2, +2, +2};
	private final double[] mdlElemZ = {-8, -8, 0, 0, +8, +8, -10, -10, -10, -10, 0, 0, 0, 0, +10, +10, +10, +10};
	public static final int[] carElemR = {8, 8, 8, 8, 8, 8, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11};
	public double[] carElemCX = new double[18], carElemCY = new double[18], carElemCZ = new double[18];
	/** Above the farthest proxy vertex, body point or sphere surface (53.5, an end plate corner). */
	public static final int maxR = 56;

	// 座標変換用ベースxyz (プロクシ底面の左後, 後中央, 前中央)
	private final int[] carBaseX = {-48, -48, 48};
	private final int[] carBaseY = {0, 0, 0};
	private final int[] carBaseZ = {-20, 0, 0};
	private final int carBaseWidth = 20;
	private final int carBaseLength = 96;

	private final double[] m = new double[9];  //回転行列

	public Car() {
		for (int i = 0; i < Vs; i++) {
			vertices[i] = new Vertex();
		}
		/**--- 面の定義 ---**/
		faces[0] = new Face(vertices[34], vertices[35], vertices[33], vertices[32]); //roof
		//glass
		faces[1] = new Face(vertices[30], vertices[31], vertices[35], vertices[34]); //windshield
		faces[2] = new Face(vertices[32], vertices[33], vertices[29], vertices[28]); //rear window
		faces[3] = new Face(vertices[36], vertices[30], vertices[34], vertices[37]); //left window
		faces[4] = new Face(vertices[39], vertices[35], vertices[31], vertices[38]); //right window
		//paint
		faces[5] = new Face(vertices[8], vertices[9], vertices[3], vertices[2]); //rear deck
		faces[6] = new Face(vertices[7], vertices[8], vertices[2], vertices[1]); //rear left side
		faces[7] = new Face(vertices[4], vertices[3], vertices[9], vertices[10]); //rear right side
		faces[8] = new Face(vertices[13], vertices[14], vertices[8], vertices[7]); //left door
		faces[9] = new Face(vertices[10], vertices[9], vertices[15], vertices[16]); //right door
		faces[10] = new Face(vertices[19], vertices[20], vertices[14], vertices[13]); //front left side
		faces[11] = new Face(vertices[16], vertices[15], vertices[21], vertices[22]); //front right side
		faces[12] = new Face(vertices[20], vertices[26], vertices[24], vertices[14]); //hood left
		faces[13] = new Face(vertices[27], vertices[21], vertices[15], vertices[25]); //hood right
		faces[14] = new Face(vertices[26], vertices[27], vertices[25], vertices[24]); //hood stripe
		faces[15] = new Face(vertices[1], vertices[2], vertices[3], vertices[4]); //rear panel
		faces[16] = new Face(vertices[22], vertices[21], vertices[27], vertices[26], vertices[20], vertices[19]); //nose
		faces[17] = new Face(vertices[8], vertices[14], vertices[30], vertices[28]); //left shoulder
		faces[18] = new Face(vertices[29], vertices[31], vertices[15], vertices[9]); //right shoulder
		faces[19] = new Face(vertices[28], vertices[36], vertices[37], vertices[32]); //left pillar
		faces[20] = new Face(vertices[33], vertices[39], vertices[38], vertices[29]); //right pillar
		//lower panels
		faces[21] = new Face(vertices[11], vertices[17], vertices[12], vertices[6]); //floor middle
		faces[22] = new Face(vertices[23], vertices[22], vertices[19], vertices[18]); //front apron
		faces[23] = new Face(vertices[0], vertices[1], vertices[4], vertices[5]); //rear apron
		faces[24] = new Face(vertices[12], vertices[13], vertices[7], vertices[6]); //left sill
		faces[25] = new Face(vertices[11], vertices[10], vertices[16], vertices[17]); //right sill
		faces[26] = new Face(vertices[5], vertices[11], vertices[6], vertices[0]); //floor rear
		faces[27] = new Face(vertices[17], vertices[23], vertices[18], vertices[12]); //floor front
		faces[28] = new Face(vertices[6], vertices[7], vertices[1], vertices[0]); //rear left skirt
		faces[29] = new Face(vertices[5], vertices[4], vertices[10], vertices[11]); //rear right skirt
		faces[30] = new Face(vertices[18], vertices[19], vertices[13], vertices[12]); //front left skirt
		faces[31] = new Face(vertices[17], vertices[16], vertices[22], vertices[23]); //front right skirt
		//spoiler wing
		faces[32] = new Face(vertices[45], vertices[46], vertices[42], vertices[41]); //top
		faces[33] = new Face(vertices[40], vertices[43], vertices[47], vertices[44]); //bottom
		faces[34] = new Face(vertices[44], vertices[45], vertices[41], vertices[40]); //leading edge
		faces[35] = new Face(vertices[46], vertices[47], vertices[43], vertices[42]); //trailing edge
		faces[36] = new Face(vertices[40], vertices[41], vertices[42], vertices[43]);
		faces[37] = new Face(vertices[47], vertices[46], vertices[45], vertices[44]);
		//spoiler end plates (top, bottom, front, rear, -z, +z)
		for (int j = 38, o = 48; j < 50; j += 6, o += 8) {
			faces[j] = new Face(vertices[o + 5], vertices[o + 6], vertices[o + 2], vertices[o + 1]);
			faces[j + 1] = new Face(vertices[o], vertices[o + 3], vertices[o + 7], vertices[o + 4]);
			faces[j + 2] = new Face(vertices[o + 4], vertices[o + 5], vertices[o + 1], vertices[o]);
			faces[j + 3] = new Face(vertices[o + 6], vertices[o + 7], vertices[o + 3], vertices[o + 2]);
			faces[j + 4] = new Face(vertices[o], vertices[o + 1], vertices[o + 2], vertices[o + 3]);
			faces[j + 5] = new Face(vertices[o + 7], vertices[o + 6], vertices[o + 5], vertices[o + 4]);
		}
		//spoiler struts (front, rear, -z, +z; the ends are hidden in the deck and the wing)
		for (int j = 50, o = 64; j < 58; j += 4, o += 8) {
			faces[j] = new Face(vertices[o + 4], vertices[o + 5], vertices[o + 1], vertices[o]);
			faces[j + 1] = new Face(vertices[o + 6], vertices[o + 7], vertices[o + 3], vertices[o + 2]);
			faces[j + 2] = new Face(vertices[o], vertices[o + 1], vertices[o + 2], vertices[o + 3]);
			faces[j + 3] = new Face(vertices[o + 7], vertices[o + 6], vertices[o + 5], vertices[o + 4]);
		}
		//markers, lamps
		faces[58] = new Face(vertices[80], vertices[81], vertices[82], vertices[83]);
		faces[59] = new Face(vertices[84], vertices[85], vertices[86], vertices[87]);
		faces[60] = new Face(vertices[91], vertices[90], vertices[89], vertices[88]);
		faces[61] = new Face(vertices[95], vertices[94], vertices[93], vertices[92]);

		/*** タイヤ ***/
		for (int k = 0; k < 12; k++) {
			mdlWheelX[k] = mdlWheelX[k + 12] = wheelR * Math.cos(Math.PI / 6 * k);
			mdlWheelY[k] = mdlWheelY[k + 12] = wheelR * Math.sin(Math.PI / 6 * k);
			mdlWheelZ[k] = +3;
			mdlWheelZ[k + 12] = -3;
		}
		for (int w = 0; w < 4; w++) {
			Vertex[] wv = wheelVertices[w];
			for (int i = 0; i < 24; i++) {
				wv[i] = new Vertex();
			}
			// 外側の面を[w][0]に (左のタイヤは-z側が外)
			Face capP = new Face(wv[11], wv[10], wv[9], wv[8], wv[7], wv[6], wv[5], wv[4], wv[3], wv[2], wv[1], wv[0]);
			Face capN = new Face(wv[12], wv[13], wv[14], wv[15], wv[16], wv[17], wv[18], wv[19], wv[20], wv[21], wv[22], wv[23]);
			wheelFaces[w][0] = mdlWheelCZ[w] > 0 ? capP : capN;
			wheelFaces[w][1] = mdlWheelCZ[w] > 0 ? capN : capP;
			for (int k = 0; k < 12; k++) {
				int k1 = (k + 1) % 12;
				wheelFaces[w][2 + k] = new Face(wv[k], wv[k1], wv[12 + k1], wv[12 + k]);
			}
		}

		/*** プロクシ ***/
		for (int i = 0; i < 16; i++) {
			proxyVertices[i] = new Vertex();
		}
		proxyFaces[0] = new Face(proxyVertices[1], proxyVertices[2], proxyVertices[10], proxyVertices[9]); //hood
		proxyFaces[1] = new Face(proxyVertices[1], proxyVertices[5], proxyVertices[6], proxyVertices[2]); //windshield
		proxyFaces[2] = new Face(proxyVertices[4], proxyVertices[7], proxyVertices[6], proxyVertices[5]); //roof
		proxyFaces[3] = new Face(proxyVertices[0], proxyVertices[3], proxyVertices[7], proxyVertices[4]); //rear window
		proxyFaces[4] = new Face(proxyVertices[8], proxyVertices[11], proxyVertices[3], proxyVertices[0]); //trunk
		proxyFaces[5] = new Face(proxyVertices[0], proxyVertices[4], proxyVertices[5], proxyVertices[1]); //cabin right
		proxyFaces[6] = new Face(proxyVertices[3], proxyVertices[2], proxyVertices[6], proxyVertices[7]); //cabin left
		proxyFaces[7] = new Face(proxyVertices[12], proxyVertices[15], proxyVertices[11], proxyVertices[8]); //rear
		proxyFaces[8] = new Face(proxyVertices[13], proxyVertices[9], proxyVertices[10], proxyVertices[14]); //front
		proxyFaces[9] = new Face(proxyVertices[15], proxyVertices[14], proxyVertices[10], proxyVertices[11]); //left
		proxyFaces[10] = new Face(proxyVertices[12], proxyVertices[8], proxyVertices[9], proxyVertices[13]); //right
		// moveCar takes (v[1]-mid(v[0],v[3]))×(v[2]-mid(v[0],v[3])) of this face as the upward
		// normal of the ground, which holds for this order.
		proxyFaces[11] = new Face(proxyVertices[12], proxyVertices[13], proxyVertices[14], proxyVertices[15]); //bottom

		vtxPos();
	}

	/**
	 * R = Ry(carBeta)·Rz(carGanmaSum)·Rx(carAlphaSum) from the cached values, written out as in
	 * Craft.vtxPos. moveCar and initStage keep the caches, so no angle is read here.
	 */
	private void matrix() {
		final double ca = carCosAlpha, sa = carSinAlpha;
		final double cb = carVecX, sb = -carVecZ;
		final double cg = carCosGanma, sg = carSinGanma;
		m[0] = cb * cg;
		m[1] = -ca * cb * sg + sa * sb;
		m[2] = sa * cb * sg + ca * sb;
		m[3] = sg;
		m[4] = ca * cg;
		m[5] = -sa * cg;
		m[6] = -sb * cg;
		m[7] = ca * sb * sg + sa * cb;
		m[8] = -sa * sb * sg + ca * cb;
	}

	private void place(Vertex v, double x, double y, double z) {
		v.rx = m[0] * x + m[1] * y + m[2] * z + CX;
		v.ry = m[3] * x + m[4] * y + m[5] * z + CY;
		v.rz = m[6] * x + m[7] * y + m[8] * z + CZ;
	}

	/**
	 * Moves the proxy, the spheres and the wheel centres to the current pose, and finds the lowest
	 * proxy vertex (a tie keeps the lower index).
	 */
	public void carProxyVtxPos() {
		matrix();
		for (int i = 0; i < 16; i++) {
			place(proxyVertices[i], mdlProxyX[i], mdlProxyY[i], mdlProxyZ[i]);
		}
		lowestCarProxyVtxNo = 0;
		for (int i = 1; i < 16; i++) {
			if (proxyVertices[i].ry < proxyVertices[lowestCarProxyVtxNo].ry) {
				lowestCarProxyVtxNo = i;
			}
		}
		lowestCarProxyVtxY = proxyVertices[lowestCarProxyVtxNo].ry;

		for (int e = 0; e < 18; e++) {
			final double x = mdlElemX[e], y = mdlElemY[e], z = mdlElemZ[e];
			carElemCX[e] = m[0] * x + m[1] * y + m[2] * z + CX;
			carElemCY[e] = m[3] * x + m[4] * y + m[5] * z + CY;
			carElemCZ[e] = m[6] * x + m[7] * y + m[8] * z + CZ;
		}
		for (int w = 0; w < 4; w++) {
			final double x = mdlWheelCX[w], y = mdlWheelCY, z = mdlWheelCZ[w];
			wheelCX[w] = m[0] * x + m[1] * y + m[2] * z + CX;
			wheelCY[w] = m[3] * x + m[4] * y + m[5] * z + CY;
			wheelCZ[w] = m[6] * x + m[7] * y + m[8] * z + CZ;
		}
	}

	/**
	 * CarCenterのみを移動: with the new cached angles, puts the centre where the lowest proxy
	 * vertex of the last carProxyVtxPos stays where it was, so the car turns about its ground
	 * contact. No vertex moves here.
	 */
	public void carCenterPos() {
		matrix();
		final int lv = lowestCarProxyVtxNo;
		final Vertex p = proxyVertices[lv];
		final double x = mdlProxyX[lv], y = mdlProxyY[lv], z = mdlProxyZ[lv];
		CX = p.rx - (m[0] * x + m[1] * y + m[2] * z);
		CY = p.ry - (m[3] * x + m[4] * y + m[5] * z);
		CZ = p.rz - (m[6] * x + m[7] * y + m[8] * z);
	}

	/**
	 * Everything carProxyVtxPos does, plus the body and the wheels. Each wheel is spun by
	 * wheelAngle about its axle, turned by wheelBeta[w] - carBeta and then carried by the body.
	 */
	public void vtxPos() {
		carProxyVtxPos();
		for (int i = 0; i < Vs; i++) {
			place(vertices[i], mdlX[i], mdlY[i], mdlZ[i]);
		}
		final double cp = Math.cos(wheelAngle), sp = Math.sin(wheelAngle);
		for (int w = 0; w < 4; w++) {
			final double cs = Math.cos(wheelBeta[w] - carBeta), ss = Math.sin(wheelBeta[w] - carBeta);
			for (int i = 0; i < 24; i++) {
				// 前進方向の回転で上側が+xへ
				final double x = mdlWheelX[i] * cp + mdlWheelY[i] * sp;
				final double y = -mdlWheelX[i] * sp + mdlWheelY[i] * cp;
				place(wheelVertices[w][i], x * cs + mdlWheelZ[i] * ss + mdlWheelCX[w], y + mdlWheelCY,
						-x * ss + mdlWheelZ[i] * cs + mdlWheelCZ[w]);
			}
		}
	}

	/**
	 * 基準点の回転から車の基準姿勢角を割り出す: Craft.angleBase on the car's base points, for the
	 * ground normal (nx, ny, nz) with beta2 its heading and tilt its angle from the vertical. Then
	 * the sums and the cached cos/sin are refreshed as Craft.Posture does, since moveCar only calls
	 * carProxyVtxPos next.
	 */
	public void angleBase(double beta2, double tilt, double nx, double ny, double nz) {
		double[] sum = new double[3];
		final double cos = Math.cos(beta2), sin = Math.sin(beta2);
		final double cos1 = Math.cos(tilt), sin1 = Math.sin(tilt);
		final double angle = corrAngle180(carBeta - beta2);
		final double cos2 = Math.cos(angle), sin2 = Math.sin(angle);
		for (int i = 0; i < 3; i++) {
			final double sumX = carBaseX[i] * cos * cos1 + carBaseY[i] * (-cos * sin1) + carBaseZ[i] * sin;
			final double sumY = carBaseX[i] * sin1 + carBaseY[i] * (cos1);
			final double sumZ = carBaseX[i] * (-sin * cos1) + carBaseY[i] * (sin * sin1) + carBaseZ[i] * (cos);
			sum[i] = sumX * ((1 - cos2) * nx * ny + sin2 * nz) + sumY * (cos2 + (1 - cos2) * ny * ny) + sumZ * ((1 - cos2) * nz * ny - sin2 * nx);
		}
		carAlphaBase = Math.asin((sum[0] - sum[1]) / carBaseWidth);
		carGanmaBase = Math.asin((sum[2] - sum[1]) / carBaseLength);

		carAlphaSum = corrAngle180(carAlpha + carAlphaBase);
		carCosAlpha = Math.cos(carAlphaSum);
		carSinAlpha = Math.sin(carAlphaSum);
		carGanmaSum = corrAngle180(carGanma + carGanmaBase);
		carCosGanma = Math.cos(carGanmaSum);
		carSinGanma = Math.sin(carGanmaSum);
	}

	private double corrAngle180(double angle) {
		if (angle > Math.PI) return angle - 2 * Math.PI;
		if (angle < -Math.PI) return angle + 2 * Math.PI;
		return angle;
	}
}
