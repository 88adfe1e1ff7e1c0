public class Rock {

	public int type;  //岩の種類 0..2
	public double CX, CZ;

	/*種類ごとの岩の高さ(絶対座標のy)と丸の数*/
	public final double[] height = {20, 32, 44};
	public final int[] elems = {3, 7, 14};

	/**
	 * Element balls (radius 10, fixed by the callers) in layers: layerN[type][l] balls on a
	 * circle of radius layerR at y = layerY. The top ball of each type touches height[type].
	 */
	private final int[][] layerN = {{3}, {6, 1}, {9, 4, 1}};
	private final double[][] layerR = {{10}, {20, 0}, {28, 14, 0}};
	private final double[][] layerY = {{10}, {10, 22}, {10, 24, 34}};
	public double[] elemCX, elemCY, elemCZ;  //rockのそれぞれの丸の中心(絶対座標)

	/**
	 * The drawn rock is two stacked frusta over one irregular heptagon: bottom ring (radius
	 * mdlRB) on y = 0, middle ring (mdlRM) at mdlYM, top ring (mdlRT) at height. Every ring uses
	 * the same angles and the same factors mdlF, so each side face is planar.
	 */
	private final int n = 7;
	private final double[] mdlF = {1.0, 0.92, 1.06, 0.95, 1.08, 0.9, 1.03};
	private final double[] mdlRB = {25, 36, 44};
	private final double[] mdlYM = {8, 12, 16};
	private final double[] mdlRM = {25, 35, 43};
	private final double[] mdlRT = {15, 15, 18};
	public final int Fs = 2 * n + 1;  //側面2段 + 上面
	public Face[] faces = new Face[Fs];
	public double[][] faceCenter = new double[Fs][];

	/*車との当たり判定用のプロクシ: 四角錐台 0..3 側面, 4 上面, 5 底面*/
	public final int proxyFs = 6;
	public Face[] proxyFaces = new Face[proxyFs];
	public double[][] proxyFaceCenter = new double[proxyFs][];
	/**
	 * The proxy's bottom corners (= proxyFaces[5].v[0..3]) on y = 0, for rockBX/rockBZ and the
	 * rock footprint polygons.
	 */
	public double[] baseX = new double[4], baseZ = new double[4];

	public Rock(int type, double cx, double cz) {
		this.type = type;
		CX = cx;
		CZ = cz;

		elemCX = new double[elems[type]];
		elemCY = new double[elems[type]];
		elemCZ = new double[elems[type]];
		int e = 0;
		for (int l = 0; l < layerN[type].length; l++) {
			for (int i = 0; i < layerN[type][l]; i++) {
				double th = 2 * Math.PI * i / layerN[type][l];
				elemCX[e] = cx + layerR[type][l] * Math.cos(th);
				elemCY[e] = layerY[type][l];
				elemCZ[e] = cz + layerR[type][l] * Math.sin(th);
				e++;
			}
		}

		// 頂点: 下, 中, 上の輪
		final double[] ringR = {mdlRB[type], mdlRM[type], mdlRT[type]};
		final double[] ringY = {0, mdlYM[type], height[type]};
		Vertex[][] ring = new Vertex[3][n];
		for (int k = 0; k < 3; k++) {
			for (int s = 0; s < n; s++) {
				double th = 2 * Math.PI * s / n + 0.3;
				Vertex p = ring[k][s] = new Vertex();
				p.rx = cx + ringR[k] * mdlF[s] * Math.cos(th);
				p.ry = ringY[k];
				p.rz = cz + ringR[k] * mdlF[s] * Math.sin(th);
			}
		}

		/**--- 面の定義 ---**/
		int j = 0;
		for (int k = 0; k < 2; k++) {
			for (int s = 0; s < n; s++) {
				int s1 = (s + 1) % n;
				faces[j++] = new Face(ring[k + 1][s], ring[k][s], ring[k][s1], ring[k + 1][s1]);
			}
		}
		faces[j] = new Face(ring[2]);
		for (j = 0; j < Fs; j++) {
			faces[j].setFaceNormal();
			faceCenter[j] = faces[j].getFaceCenter();
		}

		/*プロクシ: 下の輪に内接する大きさ*/
		final double bp = 0.75 * mdlRB[type], tp = 0.75 * mdlRT[type];
		final double[] cornerX = {1, -1, -1, 1};
		final double[] cornerZ = {-1, -1, 1, 1};
		Vertex[] bot = new Vertex[4], top = new Vertex[4];
		for (int i = 0; i < 4; i++) {
			bot[i] = new Vertex();
			bot[i].rx = baseX[i] = cx + bp * cornerX[i];
			bot[i].rz = baseZ[i] = cz + bp * cornerZ[i];
			top[i] = new Vertex();
			top[i].rx = cx + tp * cornerX[i];
			top[i].ry = height[type];
			top[i].rz = cz + tp * cornerZ[i];
		}
		for (int i = 0; i < 4; i++) {
			int i1 = (i + 1) % 4;
			proxyFaces[i] = new Face(bot[i], top[i], top[i1], bot[i1]);
		}
		proxyFaces[4] = new Face(top[0], top[3], top[2], top[1]);
		proxyFaces[5] = new Face(bot[0], bot[1], bot[2], bot[3]);
		for (j = 0; j < proxyFs; j++) {
			proxyFaces[j].setFaceNormal();
			proxyFaceCenter[j] = proxyFaces[j].getFaceCenter();
		}
	}
}
