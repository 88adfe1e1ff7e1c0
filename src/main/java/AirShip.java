public class AirShip {

	/*回転用変数*/
	public double CX, CY, CZ;
	public double alpha, beta, ganma;  //自転角 (Posture無し、vtxPosが直接使う)

	/*モデルデータ*/
	private final int Vs = 202;
	public final int Fs = 188;
	private final int allVs = 214;
	/** Every vertex and element sphere lies within this distance of the centre (510.8 at most). */
	public final int motherR = 520;

	/**
	 * Index layout: 0 the nose at x = 500; 1–165 fifteen rings of 11 points, ring r at x =
	 * 500·cos((r+1)π/16) with radius 170·sin((r+1)π/16), point j at the angle 2πj/11 from the
	 * bottom towards +z; 166 the tail. 167–174 the gondola, 170 its front bottom corner where the
	 * bombs leave; 175–186 the top, left and right fins; 187–201 spare points at the centre, which
	 * are never the lowest; 202–213 the three projection planes.
	 */
	private final double[] mdlX = new double[allVs];
	private final double[] mdlY = new double[allVs];
	private final double[] mdlZ = new double[allVs];
	private final double[] mdlGondolaX = {+100, +100, +100, +100, -100, -100, -100, -100};
	private final double[] mdlGondolaY = {-150, -150, -210, -210, -150, -150, -210, -210};
	private final double[] mdlGondolaZ = {-40, +40, +40, -40, -40, +40, +40, -40};
	private final double[] mdlFinX = {-330, -400, -470, -480};  //翼根前, 翼端前, 翼端後, 翼根後
	private final double[] mdlFinR = {120, 200, 200, 40};  //船体軸からの距離
	private final double[] mdlPlaneX = {-100, +100, +100, -100, 0, 0, 0, 0, -100, +100, +100, -100};
	private final double[] mdlPlaneY = {+100, +100, -100, -100, -100, -100, +100, +100, 0, 0, 0, 0};
	private final double[] mdlPlaneZ = {0, 0, 0, 0, -100, +100, +100, -100, -100, -100, +100, +100};

	public Vertex[] vertices = new Vertex[allVs];
	/**
	 * 0–175 the envelope (nose fan, 14 rings of quads, tail fan), 176–181 the gondola, 182–187
	 * the fins, each a pair of faces back to back.
	 */
	public Face[] faces = new Face[Fs];
	public Face xyFace, yzFace, zxFace;  //投影面
	public int[] col = new int[Fs];
	public int lowestVtxNo; //最も低い頂点No
	public Vertex lowestVtx; //最も低い頂点
	public double explCX, explCY, explCZ;  //爆発エフェクト位置

	/*当たり判定用の球: 0–6 船体の軸上、7–8 ゴンドラ*/
	private final double[] mdlElemX = {+390, +260, +130, 0, -130, -260, -390, +60, -60};
	private final double[] mdlElemY = {0, 0, 0, 0, 0, 0, 0, -180, -180};
	public final int[] elemR = {110, 150, 165, 170, 165, 150, 110, 60, 60};
	public double[] elemCX = new double[9], elemCY = new double[9], elemCZ = new double[9];

	public AirShip() {
		mdlX[0] = 500;
		for (int r = 0; r < 15; r++) {
			final double th = Math.PI * (r + 1) / 16;
			for (int j = 0; j < 11; j++) {
				final double ph = Math.PI * 2 * j / 11;
				mdlX[1 + 11 * r + j] = 500 * Math.cos(th);
				mdlY[1 + 11 * r + j] = -170 * Math.sin(th) * Math.cos(ph);
				mdlZ[1 + 11 * r + j] = 170 * Math.sin(th) * Math.sin(ph);
			}
		}
		mdlX[166] = -500;
		for (int i = 0; i < 8; i++) {
			mdlX[167 + i] = mdlGondolaX[i];
			mdlY[167 + i] = mdlGondolaY[i];
			mdlZ[167 + i] = mdlGondolaZ[i];
		}
		for (int i = 0; i < 4; i++) {
			mdlX[175 + i] = mdlX[179 + i] = mdlX[183 + i] = mdlFinX[i];
			mdlY[175 + i] = mdlFinR[i];
			mdlZ[179 + i] = -mdlFinR[i];
			mdlZ[183 + i] = mdlFinR[i];
		}
		for (int i = 0; i < 12; i++) {
			mdlX[Vs + i] = mdlPlaneX[i];
			mdlY[Vs + i] = mdlPlaneY[i];
			mdlZ[Vs + i] = mdlPlaneZ[i];
		}
		for (int i = 0; i < allVs; i++) {
			vertices[i] = new Vertex();
		}

		/**--- 面の定義 ---**/
		for (int j = 0; j < 11; j++) {
			final int j1 = (j + 1) % 11;
			faces[j] = new Face(vertices[0], vertices[1 + j], vertices[1 + j1]);  //nose
			for (int r = 0; r < 14; r++) {
				faces[11 + 11 * r + j] = new Face(vertices[1 + 11 * r + j], vertices[12 + 11 * r + j], vertices[12 + 11 * r + j1], vertices[1 + 11 * r + j1]);
			}
			faces[165 + j] = new Face(vertices[166], vertices[155 + j1], vertices[155 + j]);  //tail
		}
		//gondola
		faces[176] = new Face(vertices[170], vertices[169], vertices[168], vertices[167]); //front
		faces[177] = new Face(vertices[171], vertices[172], vertices[173], vertices[174]); //rear
		faces[178] = new Face(vertices[167], vertices[168], vertices[172], vertices[171]); //top
		faces[179] = new Face(vertices[174], vertices[173], vertices[169], vertices[170]); //bottom
		faces[180] = new Face(vertices[171], vertices[174], vertices[170], vertices[167]); //left
		faces[181] = new Face(vertices[168], vertices[169], vertices[173], vertices[172]); //right
		//fins
		faces[182] = new Face(vertices[175], vertices[176], vertices[177], vertices[178]); //top
		faces[183] = new Face(vertices[178], vertices[177], vertices[176], vertices[175]);
		faces[184] = new Face(vertices[179], vertices[180], vertices[181], vertices[182]); //left
		faces[185] = new Face(vertices[182], vertices[181], vertices[180], vertices[179]);
		faces[186] = new Face(vertices[183], vertices[184], vertices[185], vertices[186]); //right
		faces[187] = new Face(vertices[186], vertices[185], vertices[184], vertices[183]);

		//投影時の投影面
		xyFace = new Face(vertices[Vs], vertices[Vs + 1], vertices[Vs + 2], vertices[Vs + 3]);
		yzFace = new Face(vertices[Vs + 4], vertices[Vs + 5], vertices[Vs + 6], vertices[Vs + 7]);
		zxFace = new Face(vertices[Vs + 8], vertices[Vs + 9], vertices[Vs + 10], vertices[Vs + 11]);

		/*** 色 ***/
		for (int f = 0; f < Fs; f++) {
			col[f] = 0xCCCCBB;  //船体
		}
		for (int j = 0; j < 11; j++) {
			col[j] = col[165 + j] = 0xAA3333;  //機首と尾
		}
		for (int f = 176; f < 182; f++) {
			col[f] = 0x776655;  //ゴンドラ
		}
		for (int f = 182; f < 188; f++) {
			col[f] = 0xAA3333;  //尾翼
		}

		vtxPos();
	}

	public void vtxPos() /*ローカル座標を回転させ中心位置(CX,CY,CZ)へ移動させる座標計算*/ {
		// Nothing keeps cached sines for the ship, so they come from the raw angles each time.
		final double sa = Math.sin(alpha), ca = Math.cos(alpha);
		final double sb = Math.sin(beta), cb = Math.cos(beta);
		final double sg = Math.sin(ganma), cg = Math.cos(ganma);
		final double m0 = cb * cg, m1 = -ca * cb * sg + sa * sb, m2 = sa * cb * sg + ca * sb;
		final double m3 = sg, m4 = ca * cg, m5 = -sa * cg;
		final double m6 = -sb * cg, m7 = ca * sb * sg + sa * cb, m8 = -sa * sb * sg + ca * cb;

		for (int i = 0; i < allVs; i++) {
			vertices[i].rx = m0 * mdlX[i] + m1 * mdlY[i] + m2 * mdlZ[i] + CX;
			vertices[i].ry = m3 * mdlX[i] + m4 * mdlY[i] + m5 * mdlZ[i] + CY;
			vertices[i].rz = m6 * mdlX[i] + m7 * mdlY[i] + m8 * mdlZ[i] + CZ;
		}
		for (int e = 0; e < 9; e++) {
			elemCX[e] = m0 * mdlElemX[e] + m1 * mdlElemY[e] + CX;
			elemCY[e] = m3 * mdlElemX[e] + m4 * mdlElemY[e] + CY;
			elemCZ[e] = m6 * mdlElemX[e] + m7 * mdlElemY[e] + CZ;
		}

		lowestVtx = vertices[0];
		lowestVtxNo = 0;
		// Only the first Vs (202) vertices count; with the strict < a tie keeps the lower index.
		for (int i = 1; i < Vs; i++) {
			if (vertices[i].ry < lowestVtx.ry) {
				lowestVtx = vertices[i];
				lowestVtxNo = i;
			}
		}
	}

	public void explPos(double eX, double eY, double eZ) {
		double sinA = Math.sin(alpha), cosA = Math.cos(alpha);
		double sinB = Math.sin(beta), cosB = Math.cos(beta);
		double sinG = Math.sin(ganma), cosG = Math.cos(ganma);
		explCX = eX * cosB * cosG + (-cosA * cosB * sinG + sinA * sinB) * eY + (sinA * cosB * sinG + cosA * sinB) * eZ + CX;
		explCY = sinG * eX + (cosA * cosG) * eY + (-sinA * cosG) * eZ + CY;
		explCZ = -sinB * cosG * eX + (cosA * sinB * sinG + sinA * cosB) * eY + (-sinA * sinB * sinG + cosA * cosB) * eZ + CZ;
	}

	/**
	 * Puts the centre where lowestVtx, as the last vtxPos left it, keeps its place under the
	 * current angles, so the ship turns about the vertex it rests on.
	 */
	public void CenterPos() {
		final int lv = lowestVtxNo;
		final double x = mdlX[lv], y = mdlY[lv], z = mdlZ[lv];
		final double sa = Math.sin(alpha), ca = Math.cos(alpha);
		final double sb = Math.sin(beta), cb = Math.cos(beta);
		final double sg = Math.sin(ganma), cg = Math.cos(ganma);
		CX = lowestVtx.rx - (cb * cg * x + (-ca * cb * sg + sa * sb) * y + (sa * cb * sg + ca * sb) * z);
		CY = lowestVtx.ry - (sg * x + ca * cg * y - sa * cg * z);
		CZ = lowestVtx.rz - (-sb * cg * x + (ca * sb * sg + sa * cb) * y + (-sa * sb * sg + ca * cb) * z);
	}
}
