import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

/**
 * Painting is done into pixAll, and isPaintedOnObj marks pixels already darkened by these methods.
 */
@SuppressWarnings("serial")
public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {

	private Polygon polyScrn;
	private Polygon polyFaceOnScrn;
	private Rectangle rectFaceOnScrn;
	/**
	 * Packed 0xRRGGBB pixels, in rows of width stageW.
	 */
	private int[] pixAll;

	// 太陽を無限遠と仮定
	private final double RayL = +1d / Math.sqrt(3);	// 光
	private final double RayM = -1d / Math.sqrt(3);
	private final double RayN = -1d / Math.sqrt(3);

	private Car[] car;

	private Craft craft = new Craft();
	private Jet[] jet;
	private AirShip ship;
	/**
	 * Indexed the same way as pixAll, as y * stageW + x.
	 */
	private boolean[] isPaintedOnObj;	// 面による影濃淡をつけたかどうか（二重につけないように）

	private int stageW;
	private int stageH;

	private int gcx, gcy;

	private final Projector PRJ;

	// 面を薄く染める
	void paintCraftFace_s( Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Casts the lit craft faces fn[0..plane_n-1] onto the plane of f and darkens the covered
		// pixels. f needs at least one vertex, and fn needs plane_n entries.
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * craft.faces[fn[i]].nx + RayM * craft.faces[fn[i]].ny + RayN * craft.faces[fn[i]].nz;
			// The face's normal does not point against the ray, so the face is unlit and casts
			// nothing.
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[craft.faces[fn[i]].vn];
			int[] cy = new int[craft.faces[fn[i]].vn];
			boolean iv = false;
			int valid_cnt = 0;
			for (int vi = 0; vi < craft.faces[fn[i]].vn; vi++) {
				v0x = craft.faces[fn[i]].v[vi].rx;
				v0y = craft.faces[fn[i]].v[vi].ry;
				v0z = craft.faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				// RayL, RayM and RayN square to 1/3 each, so this sum is just k. A negative k
				// means the plane through f lies back toward the sun from this vertex, so the
				// vertex casts no shadow onto it.
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にある頂点を数える
					valid_cnt++;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				// A vertex that displayPos rejects aborts the face, and the face is then left
				// unpainted.
				if ( !iv) {
					break;
				} else {
					// gcx and gcy are added to the projector output before it is used as a pixel
					// position.
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			// For craft and jet faces, the face is skipped only when every vertex has a negative
			// k. A face with vn of 0 also lands here, because iv keeps its false start.
			if ( !iv || valid_cnt == craft.faces[fn[i]].vn ) {
				// 投影できない頂点がある場合と、全頂点の投射点が光の逆側にある場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, craft.faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				// Three cheap bounding tests reject a shadow before the per-pixel scan.
				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				// x1 and y1 are taken from the unclamped origin, so raising x0 or y0 to 0 below
				// does not move the far edge.
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				// Clamping keeps y * stageW + x inside the stageW by stageH grid. The scan ends
				// are exclusive.
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						// The shadow is cut to polyFaceOnScrn, so only pixels inside both shapes
						// are darkened.
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							// A pixel already flagged is never darkened again here, so overlapping
							// shadows do not stack.
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								// Each channel loses 20, floored at 0, and anything above the low
								// 24 bits is dropped. For example, 0xFF8010 becomes 0xEB6C00.
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		return;
	}

	// 面を薄く染める
	void paintShipFace_s( Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Same as the craft method for ship faces, except that any vertex with a negative k drops
		// its face.
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * ship.faces[fn[i]].nx + RayM * ship.faces[fn[i]].ny + RayN * ship.faces[fn[i]].nz;
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[ship.faces[fn[i]].vn];
			int[] cy = new int[ship.faces[fn[i]].vn];
			boolean iv = true;
			for (int vi = 0; vi < ship.faces[fn[i]].vn; vi++) {
				v0x = ship.faces[fn[i]].v[vi].rx;
				v0y = ship.faces[fn[i]].v[vi].ry;
				v0z = ship.faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				// Unlike the craft and jet methods, a single vertex with a negative k drops the
				// whole face.
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にあるので着色しない
					iv = false;
					break;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				if ( !iv) {
					break;
				} else {
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			if ( !iv ) {
				// 一角でも投射できない場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, ship.faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		return;
	}

	// 面を薄く染める
	void paintJetFace_s(int _jn,  Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Same as the craft method, for the faces of jet[_jn].
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * jet[_jn].faces[fn[i]].nx + RayM * jet[_jn].faces[fn[i]].ny + RayN * jet[_jn].faces[fn[i]].nz;
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[jet[_jn].faces[fn[i]].vn];
			int[] cy = new int[jet[_jn].faces[fn[i]].vn];
			boolean iv = false;
			int valid_cnt = 0;
			for (int vi = 0; vi < jet[_jn].faces[fn[i]].vn; vi++) {
				v0x = jet[_jn].faces[fn[i]].v[vi].rx;
				v0y = jet[_jn].faces[fn[i]].v[vi].ry;
				v0z = jet[_jn].faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にある頂点を数える
					valid_cnt++;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				if ( !iv) {
					break;
				} else {
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			if ( !iv || valid_cnt == jet[_jn].faces[fn[i]].vn ) {
				// 投影できない頂点がある場合と、全頂点の投射点が光の逆側にある場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, jet[_jn].faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		return;
	}

	// 面を薄く染める（車体の面と各タイヤの面）
	void paintCarFace_s( int _cn, Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Body faces of car[_cn] follow the ship rule. Then the four wheels, two faces each, are
		// cast onto the same plane of f.
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * car[_cn].faces[fn[i]].nx + RayM * car[_cn].faces[fn[i]].ny + RayN * car[_cn].faces[fn[i]].nz;
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[car[_cn].faces[fn[i]].vn];
			int[] cy = new int[car[_cn].faces[fn[i]].vn];
			boolean iv = true;
			for (int vi = 0; vi < car[_cn].faces[fn[i]].vn; vi++) {
				v0x = car[_cn].faces[fn[i]].v[vi].rx;
				v0y = car[_cn].faces[fn[i]].v[vi].ry;
				v0z = car[_cn].faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				// As with the ship, one vertex with a negative k drops the whole body face.
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にあるので着色しない
					iv = false;
					break;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				if ( !iv) {
					break;
				} else {
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			if ( !iv ) {
				// 一角でも投射できない場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, car[_cn].faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		// 各タイヤ（4 本 × 2 面）
		for ( int i = 0 ; i < 4 ; i++ ) {
			for ( int i2 = 0 ; i2 < 2 ; i2++ ) {
				// The lit test and the plane through f are the same as for the body faces.
				double lam = RayL * car[_cn].wheelFaces[i][i2].nx + RayM * car[_cn].wheelFaces[i][i2].ny + RayN * car[_cn].wheelFaces[i][i2].nz;
				if (lam >= 0) {
					continue;
				}

				// 投射点を求める。
				int[] cx = new int[car[_cn].wheelFaces[i][i2].vn];
				int[] cy = new int[car[_cn].wheelFaces[i][i2].vn];
				boolean iv = true;
				for (int vi = 0; vi < car[_cn].wheelFaces[i][i2].vn; vi++) {
					v0x = car[_cn].wheelFaces[i][i2].v[vi].rx;
					v0y = car[_cn].wheelFaces[i][i2].v[vi].ry;
					v0z = car[_cn].wheelFaces[i][i2].v[vi].rz;

					// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
					double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
					// Wheel faces follow the ship rule: one vertex with a negative k drops the
					// face.
					if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
						// 投射点が光の逆側にあるので着色しない
						iv = false;
						break;
					}

					// 投射点をスクリーンに投影
					iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
					if ( !iv) {
						break;
					} else {
						cx[vi] = PRJ.dcx + gcx;
						cy[vi] = PRJ.dcy + gcy;
					}
				}

				if ( !iv ) {
					continue;
				} else {
					// plygon 描画法
					Polygon plygn = new Polygon(cx, cy, car[_cn].wheelFaces[i][i2].vn);
					Rectangle plygn_r = new Rectangle(plygn.getBounds());

					if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
					if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
					if ( !polyScrn.intersects(plygn_r) ) continue;

					int x0, y0, x1, y1;
					// rect 内をスキャン
					x0 = (int) (plygn_r.getX());
					y0 = (int) (plygn_r.getY());
					x1 = x0 + (int) (plygn_r.getWidth() );
					y1 = y0 + (int) (plygn_r.getHeight() );
					if ( x0 < 0 ) {
						x0 = 0;
					}
					if ( y0 < 0 ) {
						y0 = 0;
					}
					if ( x1 > stageW ) {
						x1 = stageW;
					}
					if ( y1 > stageH ) {
						y1 = stageH;
					}

					for ( int y = y0 ; y < y1 ; y++ ) {
						for ( int x = x0 ; x < x1 ; x++ ) {
							if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
								if ( !isPaintedOnObj[ y * stageW + x] ) {
									int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
									int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
									int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
									if ( tr < 0 ) tr = 0;
									if ( tg < 0 ) tg = 0;
									if ( tb < 0 ) tb = 0;
									pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
									isPaintedOnObj[ y * stageW + x] = true;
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
