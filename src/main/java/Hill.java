public class Hill {

	/*丘は母球の y >= 0 の部分(球冠)*/
	public double CX, CY, CZ;  //母球の中心, CY <= 0
	public double motherR;  //母球の半径
	public double footR;  //母球が y = 0 を切る円の半径

	/**
	 * The bottom ring of the mesh: sectors points on y = 0 at distance footR from (CX, CZ), in
	 * order. Polygon(baseX, baseZ) gives polyAllHl, inscribed in the foot circle.
	 */
	public double[] baseX, baseZ;

	private final int rings = 4;  //頂上から裾までの段数
	private final int sectors = 16;  //周方向の分割数
	public final int Fs = sectors * rings;  //頂上の三角形 sectors 枚 + 四角形
	public Face[] faces = new Face[Fs];

	/**
	 * A hill of foot radius footR and peak height height (0 < height <= footR) centred on (cx, cz).
	 * The mother sphere has motherR = (footR² + height²) / (2·height) and CY = height − motherR.
	 */
	public Hill(double cx, double cz, double footR, double height) {
		CX = cx;
		CZ = cz;
		this.footR = footR;
		motherR = (footR * footR + height * height) / (2 * height);
		CY = height - motherR;
		baseX = new double[sectors];
		baseZ = new double[sectors];

		// 頂点: 頂上, その下に rings 段の輪 (最後の段は y = 0, 半径 footR)
		final double footAngle = Math.atan2(footR, -CY);
		Vertex peak = new Vertex();
		peak.rx = cx;
		peak.ry = height;
		peak.rz = cz;
		Vertex[][] ring = new Vertex[rings + 1][sectors];  //ring[0] は使わない
		for (int k = 1; k <= rings; k++) {
			double r = k == rings ? footR : motherR * Math.sin(footAngle * k / rings);
			double y = k == rings ? 0 : CY + motherR * Math.cos(footAngle * k / rings);
			for (int s = 0; s < sectors; s++) {
				double th = 2 * Math.PI * s / sectors;
				Vertex p = ring[k][s] = new Vertex();
				p.rx = cx + r * Math.cos(th);
				p.ry = y;
				p.rz = cz + r * Math.sin(th);
			}
		}
		for (int s = 0; s < sectors; s++) {
			baseX[s] = ring[rings][s].rx;
			baseZ[s] = ring[rings][s].rz;
		}

		/**--- 面の定義 ---**/
		int j = 0;
		for (int s = 0; s < sectors; s++) {
			faces[j++] = new Face(peak, ring[1][s], ring[1][(s + 1) % sectors]);
		}
		for (int k = 1; k < rings; k++) {
			for (int s = 0; s < sectors; s++) {
				int s1 = (s + 1) % sectors;
				faces[j++] = new Face(ring[k][s], ring[k + 1][s], ring[k + 1][s1], ring[k][s1]);
			}
		}
		for (Face f : faces) {
			f.setFaceNormal();
		}
	}
}
