import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener{
	private Polygon polyScrn,polyFaceOnScrn;
	private Rectangle rectFaceOnScrn;
	/**
	 * pixAll holds one RGB pixel per cell, row by row, at index y*stageW+x.
	 */
	private int[] pixAll;

	/**
	 * The light ray direction is (1,-1,-1)/√3, a unit vector. The projection and the t test below
	 * rely on its length being 1.
	 */
	private final double RayL = 1/Math.sqrt(3),RayM = -1/Math.sqrt(3),RayN = -1/Math.sqrt(3);

	private Car[] car;
	private boolean[] isPaintedOnObj;

	private int stageW,stageH;

		private int gcx,gcy;

	// 透視投影 座標変換用インスタンス
	private final Projector PRJ;

	void paintCarFace_s(Face g0, int[] iCar, int[] iFac, int fn, int[] iCr, int wn) {
		double sL = g0.nx,sM = g0.ny,sN = g0.nz;
		double sX = g0.v[0].rx,sY = g0.v[0].ry,sZ = g0.v[0].rz;

		for(int n=0; n<fn; n++) {
			int	cartarget = iCar[n], facetarget = iFac[n];
			Car car_ = car[cartarget];		//為念てせせこましい

			// Faces whose normal points along the ray face away from the light and cast no shadow
			// from this side.
			if( RayL*car_.faces[facetarget].nx + RayM*car_.faces[facetarget].ny + RayN*car_.faces[facetarget].nz >= 0 ) {
				continue;
			} else {
				int[] x = new int[car_.faces[facetarget].vn],y = new int[car_.faces[facetarget].vn];
				boolean fNoDisp = false;

				for(int j=0; j<car_.faces[facetarget].vn; j++) {		//そもそも描画しない視点とかの処理
					double fX;

					fX = car_.faces[facetarget].v[j].rx;
					double fY = car_.faces[facetarget].v[j].ry;
					double fZ = car_.faces[facetarget].v[j].rz;

					// t is the distance along the light ray from this vertex to the plane of g0,
					// which passes through g0.v[0] with normal (sL,sM,sN). If the ray runs
					// parallel to that plane, the divisor is 0 and t is infinite or NaN.
					double t = (sL*(sX-fX) + sM*(sY-fY) + sN*(sZ-fZ)) / (sL*RayL + sM*RayM + sN*RayN);

					// Since the ray vector has length 1, this sum equals t. A negative t means the
					// plane lies behind the vertex against the light, so the whole face casts no
					// shadow here.
					if(RayL*t*RayL + RayM*t*RayM + RayN*t*RayN < 0) {
						fNoDisp = true;
						break;
					}

					fNoDisp = !PRJ.displayPos(RayL*t + fX ,RayM*t + fY , RayN*t + fZ );	//表示されるなら描画点更新
					if(fNoDisp) break;

					// dcx and dcy are read only after displayPos has returned true for this point.
					x[j] = PRJ.dcx+gcx;
					y[j] = PRJ.dcy+gcy;
				}

				if(fNoDisp) continue;

				Polygon pfromgobj = new Polygon(x,y,car_.faces[facetarget].vn);
				Rectangle r = new Rectangle(pfromgobj.getBounds() );

				// Skip the face unless its bounds touch the face on screen, the screen polygon and
				// the face rectangle.
				if(!polyFaceOnScrn.intersects(r) || !pfromgobj.intersects(rectFaceOnScrn) || !polyScrn.intersects(r)) continue;

				// rw and rh are exclusive end coordinates, clamped to the stage so that id stays
				// inside pixAll.
				int rx = (int)r.getX(),ry = (int)r.getY(),rw = rx+(int)r.getWidth(),rh = ry+(int)r.getHeight();
				if(rx < 0) rx = 0;
				if(ry < 0) ry = 0;
				if(rw > stageW) rw = stageW;
				if(rh > stageH) rh = stageH;

				for(int R=ry; R<rh; R++) for(int C=rx; C<rw; C++) {
					int id = R*stageW+C;
					if(pfromgobj.contains(C,R) && polyFaceOnScrn.contains(C,R) ) {
						// Each pixel is darkened at most once while its flag stays set, so shadows
						// that overlap do not stack.
						if(!isPaintedOnObj[id]) {
							// Each channel drops by 20 and is clamped at 0, and the alpha byte is
							// dropped. For example, 0x0A8040 becomes 0x006C2C.
							int rc = ((pixAll[id] >> 16) & 0xFF)-20;
							int gc = ((pixAll[id] >> 8) & 0xFF)-20;
							int bc = (pixAll[id] & 0xFF)-20;
							pixAll[id] = (rc<0?0:rc)<<16 | (gc<0?0:gc)<<8 | (bc<0?0:bc);
							isPaintedOnObj[id]=true;
						}
					}
				}

			}

		}

		//タイヤの描画
		for(int n=0; n<wn; n++) {
			int	cartarget = iCr[n];
			Car car_ = car[cartarget];		//為念てせせこましい

			// This loop covers 4 wheel faces for each of 2 bodies.
			for(int face=0; face<4; face++) for(int wbody = 0; wbody < 2; wbody++) {
				if( RayL*car_.wheelFaces[face][wbody].nx + RayM*car_.wheelFaces[face][wbody].ny
						+ RayN*car_.wheelFaces[face][wbody].nz >= 0 ) {
					continue;
				} else {
					int[] x2 = new int[car_.wheelFaces[face][wbody].vn],y2 = new int[car_.wheelFaces[face][wbody].vn];
					boolean fNoDisp2 = false;

					for(int j=0; j<car_.wheelFaces[face][wbody].vn; j++) {		//そもそも描画しない視点とかの処理
						double fX,fY,fZ;
						fX = car_.wheelFaces[face][wbody].v[j].rx;
						fY = car_.wheelFaces[face][wbody].v[j].ry;
						fZ = car_.wheelFaces[face][wbody].v[j].rz;

						double t = (sL*(sX-fX) + sM*(sY-fY) + sN*(sZ-fZ)) / (sL*RayL + sM*RayM + sN*RayN);

						if(RayL*t*RayL + RayM*t*RayM + RayN*t*RayN < 0) {
							fNoDisp2 = true;
							break;
						}

						fNoDisp2 = !PRJ.displayPos(RayL*t + fX ,RayM*t + fY , RayN*t + fZ );	//表示されるなら描画点更新
						if(fNoDisp2) break;

						x2[j] = PRJ.dcx+gcx;
						y2[j] = PRJ.dcy+gcy;
					}

					if(fNoDisp2) continue;

					Polygon pfromgobj = new Polygon(x2,y2,car_.wheelFaces[face][wbody].vn);
					Rectangle r = new Rectangle(pfromgobj.getBounds() );

					if(!polyFaceOnScrn.intersects(r) || !pfromgobj.intersects(rectFaceOnScrn) || !polyScrn.intersects(r)) continue;

					int rx = (int)r.getX(),ry = (int)r.getY(),rw = rx+(int)r.getWidth(),rh = ry+(int)r.getHeight();
					if(rx < 0) rx = 0;
					if(ry < 0) ry = 0;
					if(rw > stageW) rw = stageW;
					if(rh > stageH) rh = stageH;

					for(int R=ry; R<rh; R++) for(int C=rx; C<rw; C++) {
						int id = R*stageW+C;
						if(pfromgobj.contains(C,R) && polyFaceOnScrn.contains(C,R) ) {
							if(!isPaintedOnObj[id]) {
								int rc = ((pixAll[id] >> 16) & 0xFF)-20;
								int gc = ((pixAll[id] >> 8) & 0xFF)-20;
								int bc = (pixAll[id] & 0xFF)-20;
								pixAll[id] = (rc<0?0:rc)<<16 | (gc<0?0:gc)<<8 | (bc<0?0:bc);
								isPaintedOnObj[id]=true;
							}
						}
					}

				}

			}


		}

	}


	private void paintCircle(int xc,int yc,int r,int rgb, double k) {
		//入力：点座標、描画色RGB
		int yr;

		double rc = ( (rgb>>16) & 0xFF)*k, gc = ( (rgb>>8) & 0xFF)*k, bc = ( (rgb) & 0xFF)*k;
		double k2 = 1 - k;	//下地の残る割合

		try {
			// Ring i is the outline of a square with side 2i+1. Each of the four sides gives 2i
			// pixels (offsets -i+1..i), so a ring has 8i pixels. The centre pixel (i=0) is never
			// painted.
			for(int i=1; i<r; i++) for(int j=0; j<2*i; j++) {
				if(distancePP(-i+1+j,-i,0)>r) continue;
				if(polyScrn.contains(xc+(-i+1+j),yc-i)) {
					yr = (yc-i)*stageW+(xc+(-i+1+j));
					// out = color*k + under*(1-k), capped at 255. With k=0.5, drawing 0xFF0000
					// over black gives red 127.
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}

				if(polyScrn.contains(xc-(-i+1+j),yc+i)) {
					yr = (yc+i)*stageW+(xc-(-i+1+j));
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}

				if(polyScrn.contains(xc-i,yc-(-i+1+j))) {
					yr = (yc-(-i+1+j))*stageW+(xc-i);
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}

				if(polyScrn.contains(xc+i,yc+(-i+1+j))) {
					yr = (yc+(-i+1+j))*stageW+(xc+i);
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	private void paintPolygon(Polygon poly_s, int rgb, double k) {
		//入力：描画ポリゴン(x,y座標をフレーム端に合わせて)、描画色RGB(透明度)
		Rectangle polyRect = new Rectangle(poly_s.getBounds() );
		if(!polyScrn.contains(polyRect)) {
			if(!polyScrn.intersects(polyRect)) return;
		}
		int yr;
		int bx = (int)polyRect.getX(), by = (int)polyRect.getY(), bw = (int)polyRect.getWidth(), bh = (int)polyRect.getHeight();

		double rc = ( (rgb>>16) & 0xFF)*k, gc = ( (rgb>>8) & 0xFF)*k, bc = ( (rgb) & 0xFF)*k;
		double k2 = 1 - k;	//下地の残る割合

		try {
			for(int sdy=0; sdy<bh; sdy++) {
				int dy = by+sdy;
				// Rows only grow, so the first row below the stage ends the whole fill.
				if(dy >= stageH) return;
				if(dy < 0) continue;
				int row = dy*stageW;
				for(int sdx=0; sdx<bw; sdx++) {
					int dx = bx+sdx;
					if(dx >= stageW) break;
					if(dx < 0) continue;

					yr = row+dx;
					if(poly_s.contains(dx,dy)) {
						int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
						int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
						int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
						pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
					}
				}
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	private void drawLine(int x0,int y0,int x1,int y1,int rgb,double k) {
		//入力：点座標(2つ)、描画色RGB(透明度)
		//判定用左右区別
		int x0_s,x1_s;
		if(x0 < x1) {x0_s = x0;x1_s = x1;}
		else {x0_s = x1;x1_s = x0;}
		//判定用上下区別
		int y0_s,y1_s;
		if(y0 < y1) {y0_s = y0;y1_s = y1;}
		else {y0_s = y1;y1_s = y0;}
		int sdx=0,sdy=0,dx,dy;
		int w = x1_s-x0_s+1,h = y1_s-y0_s+1;
		int yr;
		double rc,gc,bc;
		rc = ( (rgb>>16) & 0xFF)*(k); gc = ( (rgb>>8) & 0xFF)*(k); bc = ( (rgb) & 0xFF)*(k);

		double k2 = 1-k;	//前データの輝度(指定データと加色)
		try {

			// Step along the longer axis so every step plots one pixel. In this branch w≥2, so
			// x0≠x1 and the slope is finite.
			if(w>h) {	//縦軸での走査は行わない
				double p = (double)(y0-y1)/(x0-x1);
				if(p==0) if(y0<0||y0>=stageH) return;
				if(x0_s<0) sdx = -x0_s;
				dx = sdx+x0_s;
				dy = (int)(p*(dx-x1)+y1);

				// Jump ahead to the x where the line reaches y=0: x = x1 - y1/p.
				if(p>0&&dy<0) {
					sdx = (int)(x1-x0_s-y1/p);
				}
				else if(p<0&&dy>=stageH) {
					sdx = (int)(x1-x0_s+(stageH-y1)/p);
				}

				for(int sdx2=sdx; sdx2<w; sdx2++) {
					dx = sdx2+x0_s;
					if(dx<0) continue;
					else if(dx>=stageW) break;
					dy = (int)(p*(dx-x1)+y1);
					// With a positive slope, y grows with x, so rows above the stage are skipped
					// and the first row below ends the loop. A negative slope is the reverse.
					if(p>0) {
						if(dy<0) continue;
						else if(dy>=stageH) break;
					} else if(p<0) {
						if(dy<0) break;
						else if(dy>=stageH) continue;
					}
					yr = dy*stageW+dx;
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}
			} else {		//縦軸走査
				double p = (double)(x0-x1)/(y0-y1);
				if(p==0) if(x0<0||x0>=stageW) return;
				if(y0_s<0) sdy = -y0_s;
				dy = sdy+y0_s;
				dx = (int)(p*(dy-y1)+x1);

				if(p>0&&dx<0) {
					sdy = (int)(y1-y0_s-x1/p);
				}
				else if(p<0&&dx>=stageW) {
					sdy = (int)(y1-y0_s+(stageW-x1)/p);
				}

				for(int sdy2=sdy; sdy2<h; sdy2++) {
					dy = sdy2+y0_s;
					if(dy<0) continue;
					else if(dy>=stageH) break;
					dx = (int)(p*(dy-y1)+x1);
					if(p>0) {
						if(dx<0) continue;
						else if(dx>=stageW) break;
					} else if(p<0) {
						if(dx<0) break;
						else if(dx>=stageW) continue;
					}
					yr = dy*stageW+dx;
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}


}
