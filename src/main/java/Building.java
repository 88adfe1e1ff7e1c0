public class Building {

	/*建物の位置と大きさ*/
	public double CX, CZ;
	public double height;  //屋上の高さ(絶対座標のy)
	public double radius;  //中心から一番遠い角までの水平距離

	/**
	 * Footprint corners i = 0..3 at y = 0, in the order of the walls: wall i runs from corner i to
	 * corner i + 1. Polygon(baseX, baseZ) gives polyBldg; a margin m is added by moving corner i
	 * by m along the outward normals of mFaces[i - 1] and mFaces[i].
	 */
	public double[] baseX = new double[4], baseZ = new double[4];

	/*分割した面*/
	private final int bays = 2;  //壁1枚の横の分割数、屋上は bays x bays
	public final int Fs;
	public final int topStartFace;  //これ以降は屋上の面
	public Face[] faces;
	public double[][] faceCenter;

	/*分割しない面 0..3 壁, 4 屋上*/
	public Face[] mFaces = new Face[5];
	public double[][] mFaceCenter = new double[5][];

	/**
	 * A box-shaped building of width w (model x) and depth d (model z) standing on y = 0, turned by
	 * beta like the craft (world x = cx + cos(beta)·x + sin(beta)·z, world z = cz − sin(beta)·x +
	 * cos(beta)·z). Each wall is split into stairs storeys and 2 bays, the roof into 2 x 2, so
	 * Fs = 8·stairs + 4. With beta a multiple of π/2, judgeHit misses the −x and −z walls.
	 */
	public Building(double cx, double cz, double w, double d, double height, double beta, int stairs) {
		CX = cx;
		CZ = cz;
		this.height = height;
		radius = Math.hypot(w, d) / 2;
		final double cb = Math.cos(beta), sb = Math.sin(beta);
		final double a = w / 2, b = d / 2;
		final double[] cornerX = {a, -a, -a, a};
		final double[] cornerZ = {-b, -b, b, b};

		// 壁の周りの点: 角 i から角 i+1 へ bays 等分
		final int ring = 4 * bays;
		double[] ringX = new double[ring], ringZ = new double[ring];
		for (int i = 0; i < 4; i++) {
			for (int c = 0; c < bays; c++) {
				double x = cornerX[i] + (cornerX[(i + 1) % 4] - cornerX[i]) * c / bays;
				double z = cornerZ[i] + (cornerZ[(i + 1) % 4] - cornerZ[i]) * c / bays;
				ringX[i * bays + c] = cx + cb * x + sb * z;
				ringZ[i * bays + c] = cz - sb * x + cb * z;
			}
			baseX[i] = ringX[i * bays];
			baseZ[i] = ringZ[i * bays];
		}
		// 各階の高さの頂点 (同じ列は同じx,zなので壁の ny は 0)
		Vertex[][] wall = new Vertex[stairs + 1][ring];
		for (int s = 0; s <= stairs; s++) {
			for (int k = 0; k < ring; k++) {
				wall[s][k] = new Vertex();
				wall[s][k].rx = ringX[k];
				wall[s][k].ry = s == stairs ? height : height * s / stairs;
				wall[s][k].rz = ringZ[k];
			}
		}
		// 屋上の格子: u は角0から角1へ, v は角0から角3へ
		Vertex[][] roof = new Vertex[bays + 1][bays + 1];
		for (int u = 0; u <= bays; u++) {
			for (int v = 0; v <= bays; v++) {
				double x = a - w * u / bays, z = -b + d * v / bays;
				roof[u][v] = new Vertex();
				roof[u][v].rx = cx + cb * x + sb * z;
				roof[u][v].ry = height;
				roof[u][v].rz = cz - sb * x + cb * z;
			}
		}

		/**--- 面の定義 ---**/
		topStartFace = ring * stairs;
		Fs = topStartFace + bays * bays;
		faces = new Face[Fs];
		faceCenter = new double[Fs][];
		int j = 0;
		// walls: (下, 上, 上の次, 下の次), v[3]-v[0] は水平な下辺
		for (int k = 0; k < ring; k++) {
			for (int s = 0; s < stairs; s++) {
				faces[j++] = new Face(wall[s][k], wall[s + 1][k], wall[s + 1][(k + 1) % ring], wall[s][(k + 1) % ring]);
			}
		}
		// roof
		for (int u = 0; u < bays; u++) {
			for (int v = 0; v < bays; v++) {
				faces[j++] = new Face(roof[u][v], roof[u][v + 1], roof[u + 1][v + 1], roof[u + 1][v]);
			}
		}
		for (j = 0; j < Fs; j++) {
			faces[j].setFaceNormal();
			faceCenter[j] = faces[j].getFaceCenter();
		}

		for (int i = 0; i < 4; i++) {
			int k = i * bays, k1 = (k + bays) % ring;
			mFaces[i] = new Face(wall[0][k], wall[stairs][k], wall[stairs][k1], wall[0][k1]);
		}
		mFaces[4] = new Face(roof[0][0], roof[0][bays], roof[bays][bays], roof[bays][0]);
		for (int f = 0; f < 5; f++) {
			mFaces[f].setFaceNormal();
			mFaceCenter[f] = mFaces[f].getFaceCenter();
		}
	}
}
