public class Box {

	/*基地の箱の位置と大きさ*/
	public double CX, CZ;
	public double boxH;  //上面の高さ(絶対座標のy)

	/**
	 * Footprint corners i = 0..3 at y = 0; wall i runs from corner i to corner i + 1, as in
	 * Building. Polygon(baseX, baseZ) gives polyBox.
	 */
	public double[] baseX = new double[4], baseZ = new double[4];

	/*分割した面 faces[s][f], s は mFaces と同じ面*/
	private final int cols = 3, rows = 2;  //壁の横と縦の分割数、上面は cols x cols
	public final int[] Fs = {cols * rows, cols * rows, cols * rows, cols * rows, cols * cols, 1};
	public Face[][] faces = new Face[6][];

	/*分割しない面 0..3 壁, 4 上面, 5 底面*/
	public Face[] mFaces = new Face[6];
	public double[][] mFaceCenter = new double[6][];

	/**
	 * A box of width w (model x), height h and depth d (model z) on y = 0, turned by beta as a
	 * Building is. With beta a multiple of π/2, judgeHit misses the −x and −z walls.
	 */
	public Box(double cx, double cz, double w, double h, double d, double beta) {
		CX = cx;
		CZ = cz;
		boxH = h;
		final double cb = Math.cos(beta), sb = Math.sin(beta);
		final double a = w / 2, b = d / 2;
		final double[] cornerX = {a, -a, -a, a};
		final double[] cornerZ = {-b, -b, b, b};

		// 壁の周りの点: 角 i から角 i+1 へ cols 等分
		final int ring = 4 * cols;
		Vertex[][] wall = new Vertex[rows + 1][ring];
		for (int i = 0; i < 4; i++) {
			for (int c = 0; c < cols; c++) {
				double x = cornerX[i] + (cornerX[(i + 1) % 4] - cornerX[i]) * c / cols;
				double z = cornerZ[i] + (cornerZ[(i + 1) % 4] - cornerZ[i]) * c / cols;
				for (int r = 0; r <= rows; r++) {
					Vertex p = wall[r][i * cols + c] = new Vertex();
					p.rx = cx + cb * x + sb * z;
					p.ry = r == rows ? h : h * r / rows;
					p.rz = cz - sb * x + cb * z;
				}
			}
			baseX[i] = wall[0][i * cols].rx;
			baseZ[i] = wall[0][i * cols].rz;
		}
		// 上面の格子: u は角0から角1へ, v は角0から角3へ
		Vertex[][] top = new Vertex[cols + 1][cols + 1];
		for (int u = 0; u <= cols; u++) {
			for (int v = 0; v <= cols; v++) {
				double x = a - w * u / cols, z = -b + d * v / cols;
				top[u][v] = new Vertex();
				top[u][v].rx = cx + cb * x + sb * z;
				top[u][v].ry = h;
				top[u][v].rz = cz - sb * x + cb * z;
			}
		}

		/**--- 面の定義 ---**/
		for (int s = 0; s < 6; s++) {
			faces[s] = new Face[Fs[s]];
		}
		// walls: (下, 上, 上の次, 下の次)
		for (int i = 0; i < 4; i++) {
			int j = 0;
			for (int c = 0; c < cols; c++) {
				int k = i * cols + c, k1 = (k + 1) % ring;
				for (int r = 0; r < rows; r++) {
					faces[i][j++] = new Face(wall[r][k], wall[r + 1][k], wall[r + 1][k1], wall[r][k1]);
				}
			}
		}
		// top
		int j = 0;
		for (int u = 0; u < cols; u++) {
			for (int v = 0; v < cols; v++) {
				faces[4][j++] = new Face(top[u][v], top[u][v + 1], top[u + 1][v + 1], top[u + 1][v]);
			}
		}
		// bottom
		faces[5][0] = new Face(wall[0][0], wall[0][cols], wall[0][2 * cols], wall[0][3 * cols]);

		for (int i = 0; i < 4; i++) {
			int k = i * cols, k1 = (k + cols) % ring;
			mFaces[i] = new Face(wall[0][k], wall[rows][k], wall[rows][k1], wall[0][k1]);
		}
		mFaces[4] = new Face(top[0][0], top[0][cols], top[cols][cols], top[cols][0]);
		mFaces[5] = faces[5][0];
		for (int s = 0; s < 6; s++) {
			for (Face f : faces[s]) {
				f.setFaceNormal();
			}
			mFaces[s].setFaceNormal();
			mFaceCenter[s] = mFaces[s].getFaceCenter();
		}
	}
}
