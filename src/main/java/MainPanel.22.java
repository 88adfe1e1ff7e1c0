import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Random;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener,
		ComponentListener {
	private Polygon polyScrn;	//描画可能なスクリーン領域
	private int[] pixAll;	//ステージスクリーンのピクセル配列
	//スリップ痕の各輪中心位置
	private double[][][] slipWheelCX;
	private double[][][] slipWheelCZ;
	private int[] carSlips;	//各プレイヤーのスリップ痕数
	private int[] carAxes;	//各プレイヤーの車軸数
	private int[] firstAx;	//各プレイヤーの描画する最初の軸添え字
	private double[][] axLX;
	private double[][] axLY;
	private double[][] axLZ;
	private double[][] axRX;
	private double[][] axRY;
	private double[][] axRZ;
	private double[][] axSize;
	//メインスクリーン（ステージスクリーン）は純粋に競技領域。リアルタイム用データ配列もこれにしたがう
	private int stageW, stageH, stageSize;
	private int gcx, gcy;	//画面中心

	//ﾗﾝﾀﾞﾑ値供給用
	private static final Random rand = new Random();
	private final Projector PRJ;

	//２Dグラフィック（ピクセル）直線プロット
	private void drawLine(final int[] p1, final int[] p2, final int c) {
		if (Projector.eyeY <= 0d) return;
		final Projector p1Prj = new Projector();
		final Projector p2Prj = new Projector();
		final boolean p1Visi = p1Prj.displayPos(p1[0], p1[1], p1[2]);
		final boolean p2Visi = p2Prj.displayPos(p2[0], p2[1], p2[2]);
		final double[] cc_p1 = new double[] { p1[0], p1[1], p1[2] };
		final double[] cc_p2 = new double[] { p2[0], p2[1], p2[2] };
		final double[] vec = new double[3];
		final int[] xyz = new int[2];	//最大軸以外の2軸
		double dx = vec[0] = p2[0] - p1[0], M = dx;
		int Max = 0;	//最大軸
		for (int i = 1; i < 3; i++) {
			vec[i] = p2[i] - p1[i];
			if (abs(vec[i]) > abs(M)) {
				M = vec[i];
				Max = i;
			}
		}
		dx = M;
		// The longest component is zero only when both points coincide. Returning here also keeps
		// the divisions by dx below from dividing by zero.
		if (dx == 0d) return;	//2点が同一位置を表す
		if (Max == 0) {
			xyz[0] = 1;
			xyz[1] = 2;
		} else if (Max == 1) {
			xyz[0] = 0;
			xyz[1] = 2;
		} else if (Max == 2) {
			xyz[0] = 0;
			xyz[1] = 1;
		}
		final int DIV = 32;
		// The end of p1 advances toward p2 in steps of 32 units along the longest axis. For
		// example, with p1[Max] = 0 and p2[Max] = 100 it tries 32, 64, 96 and then 128, which
		// passes p2 and returns.
		final int inc = (p1[Max] < p2[Max]) ? DIV : -DIV;
		if (!p1Visi) {	//p1がカメラに映らないとき、映る位置までp2側へ進める
			while (!p1Prj.displayPos(cc_p1[0], cc_p1[1], cc_p1[2])) { //最大軸のインクリメントによる計算処理
				cc_p1[Max] += inc;
				// Passing the other end means no sampled point on the segment was visible, so
				// nothing is drawn.
				if (inc * (cc_p1[Max] - cc_p2[Max]) > 0d) return;
				//増分処理
				cc_p1[xyz[0]] = (cc_p1[Max] - p1[Max]) / dx * vec[xyz[0]] + p1[xyz[0]];
				cc_p1[xyz[1]] = (cc_p1[Max] - p1[Max]) / dx * vec[xyz[1]] + p1[xyz[1]];
			}
		}
		if (!p2Visi) { //p2がカメラに映らないとき、映る位置までp1側へ進める
			while (!p2Prj.displayPos(cc_p2[0], cc_p2[1], cc_p2[2])) {
				cc_p2[Max] -= inc;
				if (inc * (cc_p1[Max] - cc_p2[Max]) > 0d) return;
				cc_p2[xyz[0]] = (cc_p2[Max] - p2[Max]) / dx * vec[xyz[0]] + p2[xyz[0]];
				cc_p2[xyz[1]] = (cc_p2[Max] - p2[Max]) / dx * vec[xyz[1]] + p2[xyz[1]];
			}
		}
		// Skips a segment that projects to one pixel, or a vertical or horizontal line that lies
		// wholly off the screen.
		if (p1Prj.dcx == p2Prj.dcx && p1Prj.dcy == p2Prj.dcy) return;	//2点が同一位置を表す
		if (p1Prj.dcx == p2Prj.dcx && (p1Prj.dcx < -gcx || p1Prj.dcx >= stageW - gcx)) return;
		if (p1Prj.dcy == p2Prj.dcy && (p1Prj.dcy < -gcy || p1Prj.dcy >= stageH - gcy)) return;
		final int dcx1 = p1Prj.dcx + gcx, dcy1 = p1Prj.dcy + gcy;
		final int dcx2 = p2Prj.dcx + gcx, dcy2 = p2Prj.dcy + gcy;
		final double ppr1 = p1Prj.ppr, ppr2 = p2Prj.ppr;
		final int cR = c >> 16 & 0xff, cG = c >> 8 & 0xff, cB = c & 0xff;
		final int MinDcx, MaxDcx, MaxDcy, MinDcy;
		if (dcx1 < dcx2) {
			MinDcx = dcx1;
			MaxDcx = dcx2;
		} else {
			MinDcx = dcx2;
			MaxDcx = dcx1;
		}
		if (dcy1 < dcy2) {
			MinDcy = dcy1;
			MaxDcy = dcy2;
		} else {
			MinDcy = dcy2;
			MaxDcy = dcy1;
		}
		int xStart = 0, yStart = 0;
		final int xLoops = MaxDcx - MinDcx + 1, yLoops = MaxDcy - MinDcy + 1;
		try {
			if (xLoops > yLoops) { //x長軸
				final double k = (double) (dcy1 - dcy2) / (dcx1 - dcx2);
				final int Loops = xLoops;
				double kk, kc;
				if (MinDcx == dcx1) {//長軸の始点がp1
					// Brightness is interpolated from the ppr at the MinDcx end. For example, ppr
					// 1.0 to 0.5 over 51 pixels gives kk of about -0.0098 per pixel.
					kk = (ppr2 - ppr1) / Loops;
					kc = ppr1;
				} else {
					kk = (ppr1 - ppr2) / Loops;
					kc = ppr2;
				}
				if (MinDcx < 0) xStart = -MinDcx;
				int dyy = (int) (k * (xStart + MinDcx - dcx2) + dcy2);	//開始位置の短軸座標
				// For k > 0, y rises with x, so the start jumps to where y reaches 0. For k < 0
				// (next line) it jumps to where y drops below stageH.
				if (k > 0d && dyy < 0) xStart = (int) (dcx2 - MinDcx - dcy2 / k);
				else if (k < 0d && dyy >= stageH) xStart = (int) (dcx2 - MinDcx + (stageH - dcy2) / k);
				for (int i = xStart, x = 0, y = 0; i < Loops; i++) {
					x = MinDcx + i;
					if (x < 0) continue;
					if (x >= stageW) break;
					y = (int) (k * (x - dcx2) + dcy2);
					// With a positive slope, rows above the screen still lead into it, but a row
					// past the bottom ends the line. A negative slope reverses this.
					if (k > 0d) {
						if (y < 0) continue;
						if (y >= stageH) break;
					} else if (k < 0d) {
						if (y < 0) break;
						if (y >= stageH) continue;
					}
					final int ix = y * stageW + x;
					final double b = kk * i + kc;
					// A negative interpolated ppr is clamped so it adds no color.
					final double a = b > 0.0 ? b : 0.0;
					// Each channel is added and capped at 255. When c is not positive, the old
					// pixel is dropped and the new value replaces it.
					pixAll[ix] = ((Math.min((int) (cR * a) + (pixAll[ix] >> 16 & 0xff) * (c > 0 ? 1 : 0), 255)) << 16) | ((Math.min(
							(int) (cG * a) + (pixAll[ix] >> 8 & 0xff) * (c > 0 ? 1 : 0), 255)) << 8)
							| (Math.min((int) (cB * a) + (pixAll[ix] & 0xff) * (c > 0 ? 1 : 0), 255));
				}
			}
			else { //y軸長軸
				final double k = (double) (dcx1 - dcx2) / (dcy1 - dcy2);
				final int Loops = yLoops;
				double kk, kc;
				if (MinDcy == dcy1) {//長軸の始点がp1
					kk = (ppr2 - ppr1) / Loops;
					kc = ppr1;
				} else {
					kk = (ppr1 - ppr2) / Loops;
					kc = ppr2;
				}
				if (MinDcy < 0) yStart = -MinDcy;
				int dxx = (int) (k * (yStart + MinDcy - dcy2) + dcx2);
				if (k > 0d && dxx < 0) yStart = (int) (dcy2 - MinDcy - dcx2 / k);
				else if (k < 0d && dxx >= stageW) yStart = (int) (dcy2 - MinDcy + (stageW - dcx2) / k);
				for (int i = yStart, x = 0, y = 0; i < Loops; i++) {
					y = MinDcy + i;
					if (y < 0) continue;
					if (y >= stageH) break;
					x = (int) (k * (y - dcy2) + dcx2);
					if (k > 0d) {
						if (x < 0) continue;
						if (x >= stageW) break;
					} else if (k < 0d) {
						if (x < 0) break;
						if (x >= stageW) continue;
					}
					final int ix = y * stageW + x;
					final double b = kk * i + kc;
					final double a = b > 0.0 ? b : 0.0;
					pixAll[ix] = ((Math.min((int) (cR * a) + (pixAll[ix] >> 16 & 0xff) * (c > 0 ? 1 : 0), 255)) << 16) | ((Math.min(
							(int) (cG * a) + (pixAll[ix] >> 8 & 0xff) * (c > 0 ? 1 : 0), 255)) << 8)
							| (Math.min((int) (cB * a) + (pixAll[ix] & 0xff) * (c > 0 ? 1 : 0), 255));
				}
			}
		} catch (final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	//スリップ痕の生成
	private void paintSlip(final int ai, final int from, final int c) {
		if (Projector.eyeY <= 0d) return;
		final int cR = c >> 16 & 0xff, cG = c >> 8 & 0xff, cB = c & 0xff;
		final Projector prj0 = new Projector();
		final Projector prj1 = new Projector();
		// Segment i joins point i to point i+1, so each wheel array must hold at least
		// carSlips[ai] + 1 points.
		for (int i = from; i < carSlips[ai]; i++) { //描画点毎
			for (int j = 0; j < 4; j++) { //四輪毎
				// The flags are new for each wheel segment, so overlapping smear columns brighten
				// a pixel only once within that segment.
				final boolean[] paintFlag = new boolean[stageSize];
				//痕の始点と終点をカメラから各々投影してみる(y=0で)
				if (prj0.displayPos(slipWheelCX[ai][j][i], 0d, slipWheelCZ[ai][j][i])) {
					if (prj1.displayPos(slipWheelCX[ai][j][i + 1], 0d, slipWheelCZ[ai][j][i + 1])) {
						final int p0x = prj0.dcx + gcx, p0y = prj0.dcy + gcy;
						final int p1x = prj1.dcx + gcx, p1y = prj1.dcy + gcy;
						//濃度は両端のpprの平均から上方向へランダムに薄くする
						final double ppr_match = (prj1.ppr + prj0.ppr) / 2.0;
						if (p0x != p1x || p0y != p1y) {
							final int minx, maxx, miny, maxy;
							if (p0x < p1x) {
								minx = p0x;
								maxx = p1x;
							} else {
								minx = p1x;
								maxx = p0x;
							}
							if (p0y < p1y) {
								miny = p0y;
								maxy = p1y;
							} else {
								miny = p1y;
								maxy = p0y;
							}
							int sx = 0, sy = 0;
							final int loopX = maxx - minx, loopY = maxy - miny;
							if (loopX > loopY) { //x長軸
								final double k = (double) (p0y - p1y) / (p0x - p1x);
								// A horizontal segment is drawn only if its row is on the screen.
								if (k != 0d || p0y >= 0 && p0y < stageH) {
									if (minx < 0) sx = -minx;
									int dyy = (int) (k * (sx + minx - p1x) + p1y);	//開始位置の短軸座標
									if (k > 0d && dyy < 0) sx = (int) (p1x - minx - p1y / k);
									else if (k < 0d && dyy >= stageH) sx = (int) (p1x - minx + (stageH - p1y) / k);
									for (int k2 = sx, x = 0, y = 0; k2 < loopX; k2++) {
										x = minx + k2;
										if (x < 0) continue;
										if (x >= stageW) break;
										y = (int) (k * (x - p1x) + p1y);
										if (k > 0d) {
											if (y < 0) continue;
											if (y >= stageH) break;
										} else if (k < 0d) {
											if (y < 0) break;
											if (y >= stageH) continue;
										}
										final int ix = y * stageW + x;
										boolean cont = false;	//その列の描画処理が完了したとき
										int ix2 = ix;
										double a = ppr_match;
										while (!cont) {	//上方向へ進行
											if (ix2 >= 0 && ix2 < pixAll.length && !paintFlag[ix2]) {
												pixAll[ix2] = ((Math.min((int) (cR * a + (pixAll[ix2] >> 16 & 0xff)), 255)) << 16) | ((Math.min((int) (cG * a + (pixAll[ix2] >> 8 & 0xff)), 255)) << 8)
														| (Math.min((int) (cB * a + (pixAll[ix2] & 0xff)), 255));
												paintFlag[ix2] = true;
											}
											// Each row upward keeps 80–90% of the shade. Starting
											// from 1.0, the column ends after roughly 15 to 31
											// rows once a falls below 0.04.
											a *= rand.nextDouble() * 0.1 + 0.8; //薄くなる割合
											ix2 -= stageW;
											// The column also stops before it enters the top row.
											if (a < 0.04 || ix2 < stageW) cont = true;
										}
									}
								}
							} else { //y軸長軸
								final double k = (double) (p0x - p1x) / (p0y - p1y);
								if (k != 0d || p0x >= 0 && p0x < stageW) {
									if (miny < 0) sy = -miny;
									int dxx = (int) (k * (sy + miny - p1y) + p1x);
									if (k > 0d && dxx < 0) sy = (int) (p1y - miny - p1x / k);
									else if (k < 0d && dxx >= stageW) sy = (int) (p1y - miny + (stageW - p1x) / k);
									for (int k2 = sy, x = 0, y = 0; k2 < loopY; k2++) {
										y = miny + k2;
										if (y < 0) continue;
										if (y >= stageH) break;
										x = (int) (k * (y - p1y) + p1x);
										if (k > 0d) {
											if (x < 0) continue;
											if (x >= stageW) break;
										} else if (k < 0d) {
											if (x < 0) break;
											if (x >= stageW) continue;
										}
										final int ix = y * stageW + x;
										//左方向へ列を広げながら各列を上方向へプロット
										int x2 = x, ix2 = ix;
										// Neighbour columns start at 60–80% of the previous one's
										// shade, so the mark widens sideways and fades. The x2 > 0
										// bound keeps it out of column 0.
										for (double a = ppr_match; a > 0.04 && x2 > 0; a *= rand.nextDouble() * 0.2 + 0.6) {
											boolean cont = false;
											double a2 = a;
											while (!cont) {
												// These columns have no row limit, so this index
												// check is what stops writes above the top edge.
												if (ix2 >= 0 && ix2 < pixAll.length && !paintFlag[ix2]) {
													pixAll[ix2] = ((Math.min((int) (cR * a2 + (pixAll[ix2] >> 16 & 0xff)), 255)) << 16) | ((Math.min((int) (cG * a2 + (pixAll[ix2] >> 8 & 0xff)), 255)) << 8)
															| (Math.min((int) (cB * a2 + (pixAll[ix2] & 0xff)), 255));
													paintFlag[ix2] = true;
												}
												ix2 -= stageW;
												a2 *= rand.nextDouble() * 0.2 + 0.8; //薄くなる割合
												if (a2 < 0.04) cont = true;
											}
											x2--;
											ix2 = y * stageW + x2;
										}
										//右方向へ列を広げながら各列を上方向へプロット
										x2 = x;
										ix2 = ix;
										for (double a = ppr_match; a > 0.04 && x2 < stageW; a *= rand.nextDouble() * 0.2 + 0.6) {
											boolean cont2 = false;
											double a2 = a;
											while (!cont2) {
												if (ix2 >= 0 && ix2 < pixAll.length && !paintFlag[ix2]) {
													pixAll[ix2] = ((Math.min((int) (cR * a2 + (pixAll[ix2] >> 16 & 0xff)), 255)) << 16) | ((Math.min((int) (cG * a2 + (pixAll[ix2] >> 8 & 0xff)), 255)) << 8)
															| (Math.min((int) (cB * a2 + (pixAll[ix2] & 0xff)), 255));
													paintFlag[ix2] = true;
												}
												a2 *= rand.nextDouble() * 0.2 + 0.8; //薄くなる割合
												ix2 -= stageW;
												if (a2 < 0.04 || x2 >= stageW) cont2 = true;
											}
											x2++;
											ix2 = y * stageW + x2;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	//タイヤ軸の描画
	private void paintAx(final int ai) {
		// The left and right points of the last axis set the starting strength. If either is
		// off-camera, nothing is drawn.
		if (!PRJ.displayPos(axLX[ai][carAxes[ai] - 1], axLY[ai][carAxes[ai] - 1], axLZ[ai][carAxes[ai] - 1])) return;
		// Capped at 1 because it is used as a blend weight.
		double ppr_match_l = PRJ.ppr > 1d ? 1d : PRJ.ppr;	//左側のppr（1以下）
		if (!PRJ.displayPos(axRX[ai][carAxes[ai] - 1], axRY[ai][carAxes[ai] - 1], axRZ[ai][carAxes[ai] - 1])) return;
		double ppr_match_r = PRJ.ppr > 1d ? 1d : PRJ.ppr;	//右側のppr（1以下）
		int ax_cnt = 0;	//軸本数カウンタ（左右交互に描く）
		// ax_cnt starts at 1, so the side matching st_gen draws first, and the sides then
		// alternate.
		final int st_gen = intRand(2);	//左右どちらから始めるか
		for (int i = carAxes[ai] - 1; i >= firstAx[ai]; i--) {
			ax_cnt++;
			final int tx, ty;
			final double r, step;
			double a;
			if (ax_cnt % 2 == st_gen) {
				// This reads index i + 1, which is carAxes[ai] on the first pass, so the axis
				// arrays need carAxes[ai] + 1 entries. An off-camera point ends all remaining
				// marks.
				if (!PRJ.displayPos(axLX[ai][i + 1], axLY[ai][i + 1], axLZ[ai][i + 1])) return;
				tx = PRJ.dcx + gcx;
				ty = PRJ.dcy + gcy;
				// Older marks are larger. For example, axSize 2, ppr 0.5 and the third mark from
				// the end (carAxes - i = 3) give r = 3.
				r = axSize[ai][i] * ppr_match_l * (carAxes[ai] - i);
				// Weight drops by step per ring, reaching about 0 at radius r. Since j < r, a
				// stays positive.
				step = ppr_match_l / r;
				a = ppr_match_l;
				// Each later mark on the same side is drawn at 0.8 times the strength.
				ppr_match_l *= 0.8;
			} else {
				if (!PRJ.displayPos(axRX[ai][i + 1], axRY[ai][i + 1], axRZ[ai][i + 1])) return;
				tx = PRJ.dcx + gcx;
				ty = PRJ.dcy + gcy;
				r = axSize[ai][i] * ppr_match_r * (carAxes[ai] - i);
				step = ppr_match_r / r;
				a = ppr_match_r;
				ppr_match_r *= 0.8;
			}
			double b = 1d - a;
			if (polyScrn.contains(tx, ty)) {
				final int cix = ty * stageW + tx;
				// Blends toward color (160, 144, 68) by weight a.
				pixAll[cix] = ((Math.min((int) (160d * a + (pixAll[cix] >> 16 & 0xff) * b), 255)) << 16)
						| ((Math.min((int) (144d * a + (pixAll[cix] >> 8 & 0xff) * b), 255)) << 8)
						| (Math.min((int) (68d * a + (pixAll[cix] & 0xff) * b), 255));
				//中心から外側の輪へ広げながら薄くする
				for (int j = 1; j < r; j++) {
					a -= step;
					b = 1d - a;
					// Ring j is the outline of a square of side 2j, drawn as four edges of 2j
					// pixels. Points farther than r are skipped, which rounds the corners.
					for (int k = 0; k < 2 * j; k++)
						if (!(distancePP(-j + 1 + k, -j, 0) > r)) {
							{
								final int px = tx - j + 1 + k, py = ty - j; //左上から右上へ
								// Every write is limited to the drawable screen polygon.
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
							{
								final int px = tx + j - 1 - k, py = ty + j; //右下から左下へ
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
							{
								final int px = tx - j, py = ty + j - 1 - k; //左下から左上へ
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
							{
								final int px = tx + j, py = ty - j + 1 + k; //右上から右下へ
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
						}
				}
			}
		}
	}
}
