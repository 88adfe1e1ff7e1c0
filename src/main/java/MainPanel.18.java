import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.Random;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener{

	private int pixAll[];
	
	//自動車
	private Car[] car;
	private Vertex[][] nearCarVtx;
	private int[][] nearCarVtxNo;
	private int[] carNearHL;
	
	//戦闘機
	private Craft craft = new Craft();
	
	//ミサイル
	private Jet jet[];
	private Vertex[] nearHillJetVtx;
	private int[] nearHillJetVtxNo;
	private int[] hillNearJet;
	
	//ビル
	private int bldgs;
	private Building[] bldg;
	private Polygon[] polyBldgShip;
	
	//箱
	private Box box;
	
	//山
	private int hls;
	private Hill[] hill;
	private int nearCraftVtxNo;
	private int craftNearHl;
	private Vertex nearHillCraftVtx;
	
	//岩
	private int rocks;
	private Rock[] rock;
	private Polygon[] polyRockShip;
	
	//飛行船
	private AirShip ship;
	private int nearShipHl;
	private int nearHlShipVtxNo;
	private Vertex nearHlShipVtx;
	
	private int stageW;
	private int stageH;
	
	private int m_wait;
	private long m_lastTime;
	
	private final static Random rand = new Random();


private double[] getShipBox(){

		
	int j,k;
	
	Face fc;
		
	double hp;
	// Result is {x, y, z, flag}, where flag is 1 for face 4 and -1 for any other face. An array of
	// zeros means no element sphere touched the box.
	double[] botB = new double[4];
	

	for(j=0;j<6;j++){	//箱の6面
		fc = box.mFaces[j];
		double[] pc = fc.getFaceCenter();
		for(k=0;k<9;k++){	//要素球をもとに衝突判定を行う
		
			hp = (fc.nx*(ship.elemCX[k]-pc[0])
				 +fc.ny*(ship.elemCY[k]-pc[1])
				 +fc.nz*(ship.elemCZ[k]-pc[2])
				 );
			// A negative value means the center is behind the face, so only spheres on the
			// normal's side can collide.
			if(hp<0){
				continue;
			}else if(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[k],ship.elemCY[k],ship.elemCZ[k])>ship.elemR[k]){
				continue;
			}
			
			//補正座標求める
			double cx = ship.elemCX[k]-hp*fc.nx;
			double cy = ship.elemCY[k]-hp*fc.ny;
			double cz = ship.elemCZ[k]-hp*fc.nz;

			//駄目押し判定
			if(!judgeHit(fc,cx,cy,cz)){
				continue;
			}
			botB[0] = cx;
			botB[1] = cy;
			botB[2] = cz;
			
				//ポリゴン内の点の時
				if(j==4){
					botB[3] = 1;
				}else{
					botB[3] = -1;
				}
				//補正
				while(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[k],ship.elemCY[k],ship.elemCZ[k])<=ship.elemR[k]){
					ship.CX += fc.nx*10;
					ship.CY += fc.ny*10;
					ship.CZ += fc.nz*10;
					
					ship.vtxPos();
				}

				return botB;
		}
	}

	return botB;
}


private double[] getShipBldg(){
	int i,j,k;

	// Result is {x, y, z, building index, roof flag}, and an array of zeros means no contact.
	// Index 0 is also a real building, so callers must test slot 4, which is 1 for a roof face and
	// -1 for a wall.
	double[] botB = new double[5];
	for(k=0;k<bldgs;k++){
		// Ground-plane footprint test on X and Z comes first, then the height test, before any
		// per-face work.
		if(polyBldgShip[k].contains(ship.CX,ship.CZ)){
		}else{
			continue;	
		}
		if(ship.lowestVtx.ry>bldg[k].height){	//飛行船の最下点がビル高さより上にある場合次へ
			continue;
		}

		double hp;
	
	Face fc;

		for(j=0;j<bldg[k].Fs;j++){
			fc = bldg[k].faces[j];
			double[] pc = bldg[k].faceCenter[j];
		for(i=0;i<9;i++){	//要素球をもとに衝突判定を行う
		
			hp = (fc.nx*(ship.elemCX[i]-pc[0])
				 +fc.ny*(ship.elemCY[i]-pc[1])
				 +fc.nz*(ship.elemCZ[i]-pc[2])
				 );
			if(hp<0){
				continue;
			}else if(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[i],ship.elemCY[i],ship.elemCZ[i])>ship.elemR[i]){
				continue;
			}
			
			//補正座標求める
			double cx = ship.elemCX[i]-hp*fc.nx;
			double cy = ship.elemCY[i]-hp*fc.ny;
			double cz = ship.elemCZ[i]-hp*fc.nz;

			//駄目押し判定
			if(!judgeHit(fc,cx,cy,cz)){
				continue;
			}
			botB[0] = cx;
			botB[1] = cy;
			botB[2] = cz;

					//ポリゴン内の点の時
				botB[3] = k;
			if(j>=bldg[k].topStartFace){ //屋上への着陸の時
				botB[4] = 1;
			}else{
				botB[4] = -1;
			}
				//補正
				while(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[i],ship.elemCY[i],ship.elemCZ[i])<=ship.elemR[i]){
					ship.CX += fc.nx*10;
					ship.CY += fc.ny*10;
					ship.CZ += fc.nz*10;
					
					ship.vtxPos();
				}
				
					return botB;
		}
		}
	}
	return botB;
}

private double[] getShipRock(){
	int i,j,k;
	
		double hp;

		Face fc;
		double[] botB = new double[4];
		for(j=0;j<rocks;j++){
			if(polyRockShip[j].contains(ship.CX,ship.CZ)){
			}else{
				continue;	
			}
			if(ship.lowestVtx.ry>rock[j].height[rock[j].type]){	//飛行船の最下点が岩の高さより上にある場合次へ
				continue;
			}
		for(k=0;k<rock[j].Fs;k++){
			fc = rock[j].faces[k];
			// The normal is recomputed before every use of a rock face.
			fc.setFaceNormal();

			double[] pc = rock[j].faceCenter[k];

		for(i=0;i<9;i++){	//要素球をもとに衝突判定を行う
		
		
			hp = (fc.nx*(ship.elemCX[i]-pc[0])
				 +fc.ny*(ship.elemCY[i]-pc[1])
				 +fc.nz*(ship.elemCZ[i]-pc[2])
				 );
			if(hp<0){
				continue;
			}else if(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[i],ship.elemCY[i],ship.elemCZ[i])>ship.elemR[i]){
				continue;
			}
			
			//補正座標求める
			double cx = ship.elemCX[i]-hp*fc.nx;
			double cy = ship.elemCY[i]-hp*fc.ny;
			double cz = ship.elemCZ[i]-hp*fc.nz;

			//駄目押し判定
			if(!judgeHit(fc,cx,cy,cz)){
				continue;
			}
			botB[0] = cx;
			botB[1] = cy;
			botB[2] = cz;

					//ポリゴン内の点の時
				botB[3] = 1;
					return botB;
		}
		}
	}

	return botB;
}


private boolean judgeHit(Face fc,double cx,double cy,double cz) {

	int[] xp = new int[fc.vn];
	int[] yp = new int[fc.vn];
	int[] zp = new int[fc.vn];

	
	for(int k=0;k<fc.vn;k++){
		// Vertex coordinates are truncated to int for Polygon.
		xp[k] = (int)fc.v[k].rx;
		yp[k] = (int)fc.v[k].ry;
		zp[k] = (int)fc.v[k].rz;
	}
	//絶対座標のポリゴン領域を作る
	Polygon polyXY = new Polygon(xp,yp,fc.vn);
	Polygon polyYZ = new Polygon(yp,zp,fc.vn);
	Polygon polyZX = new Polygon(zp,xp,fc.vn);
	
	// Polygon is 2D, so the face is tested in projections. A face whose normal component is
	// exactly 1 uses the one projection facing it, and other faces must contain the point in two
	// of the three.
	if(fc.nx==1){
		if(polyYZ.contains(cy,cz)){
			return true;
		}
	}else if(fc.ny==1){
		if(polyZX.contains(cz,cx)){
			return true;
		}
	}else if(fc.nz==1){
		if(polyXY.contains(cx,cy)){
			return true;
		}
	}else{
		if((polyXY.contains(cx,cy)&&polyYZ.contains(cy,cz))||
				(polyYZ.contains(cy,cz)&&polyZX.contains(cz,cx))||
				(polyZX.contains(cz,cx)&&polyXY.contains(cx,cy))){
			return true;
		}
	}
	
	return false;
}

	


	
	//飛行船と一番近い小山を判定する
	private int getHillNearShip(){
		nearShipHl=0;
		// Distance to the hill's sphere surface, negative inside. It needs at least one hill, and
		// if the ship is inside hill 0, hill 0 is kept without scanning the rest.
		double hp = distancePP(ship.CX-hill[0].CX,ship.CY-hill[0].CY,ship.CZ-hill[0].CZ)-hill[0].motherR;
		double rlyhp;
		if(hp>0){	//山の外にいる時のみ
		for(int i=1;i<hls;i++){
			if((rlyhp =	distancePP(ship.CX-hill[i].CX,ship.CY-hill[i].CY,ship.CZ-hill[i].CZ)-hill[i].motherR)<hp){
				nearShipHl = i;
				hp = rlyhp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
		return nearShipHl;
	}
	
	//小山に一番近い飛行船の頂点を探す
	private Vertex getShipVtxNearHill(int i) {
		nearHlShipVtx = ship.vertices[0];
		nearHlShipVtxNo = 0;
		double hp = distancePP(nearHlShipVtx.rx-hill[i].CX,nearHlShipVtx.ry-hill[i].CY,nearHlShipVtx.rz-hill[i].CZ);
		// Assumes the ship has at least 202 vertices.
		for(int m=1;m<202;m++){	//飛行船の頂点数
			double rlyhp;
			if((rlyhp = distancePP(ship.vertices[m].rx-hill[i].CX,ship.vertices[m].ry-hill[i].CY,ship.vertices[m].rz-hill[i].CZ))<hp){
				nearHlShipVtx = ship.vertices[m];
				nearHlShipVtxNo = m;
				hp = rlyhp;
			}
		}
		return nearHlShipVtx;
	}
	//小山に一番近い戦闘機の頂点を探す
	private void getCraftVtxNearHill() {

		craftNearHl=0;
		double hp = distancePP(craft.CX-hill[0].CX,craft.CY-hill[0].CY,craft.CZ-hill[0].CZ)-hill[0].motherR;
		double rlyhp;
		if(hp>0){	//山の外にいる時のみ
		for(int i=1;i<hls;i++){
			if((rlyhp =	distancePP(craft.CX-hill[i].CX,craft.CY-hill[i].CY,craft.CZ-hill[i].CZ)-hill[i].motherR)<hp){
				craftNearHl = i;
				hp = rlyhp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
		nearHillCraftVtx = craft.vertices[0];
		nearCraftVtxNo=0;
		hp = distancePP(nearHillCraftVtx.rx-hill[craftNearHl].CX,nearHillCraftVtx.ry-hill[craftNearHl].CY,nearHillCraftVtx.rz-hill[craftNearHl].CZ);
		
		// Assumes the craft has at least 102 vertices.
		for(int m=1;m<102;m++){	//戦闘機の頂点数
			if((rlyhp = distancePP(craft.vertices[m].rx-hill[craftNearHl].CX,craft.vertices[m].ry-hill[craftNearHl].CY,craft.vertices[m].rz-hill[craftNearHl].CZ))<hp){
				nearHillCraftVtx = craft.vertices[m];
				nearCraftVtxNo = m;
				hp = rlyhp;
			}
		}

	}
	
	//小山に一番近いミサイルの頂点を探す
	private void getJetVtxNearHill(int i) {

		hillNearJet[i]=0;
		double hp = distancePP(craft.CX-hill[0].CX,craft.CY-hill[0].CY,craft.CZ-hill[0].CZ)-hill[0].motherR;
		double rlyhp;
		if(hp>0){	//山の外にいる時のみ
		for(int j=1;j<hls;j++){
			if((rlyhp =	distancePP(craft.CX-hill[j].CX,craft.CY-hill[j].CY,craft.CZ-hill[j].CZ)-hill[j].motherR)<hp){
				hillNearJet[i] = j;
				hp = rlyhp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
			nearHillJetVtx[i]=jet[i].vertices[0];
			nearHillJetVtxNo[i]=0;
			hp = distancePP(nearHillJetVtx[i].rx-hill[hillNearJet[i]].CX,nearHillJetVtx[i].ry-hill[hillNearJet[i]].CY,nearHillJetVtx[i].rz-hill[hillNearJet[i]].CZ);
		
			for(int m=1;m<jet[i].Vs;m++){
				if((rlyhp = distancePP(jet[i].vertices[m].rx-hill[hillNearJet[i]].CX,jet[i].vertices[m].ry-hill[hillNearJet[i]].CY,jet[i].vertices[m].rz-hill[hillNearJet[i]].CZ))<hp){
					nearHillJetVtx[i] = jet[i].vertices[m];
					nearHillJetVtxNo[i] = m;
					hp = rlyhp;
				}
			}

	}
	

	
	//小山に一番近い自動車の頂点を探す
	private void getCarVtxNearHill(int i) {
		// With no hills, nothing is updated and earlier results stay.
		if(hls>0){
		carNearHL[i]=0;
		// Horizontal distance only (y is zeroed), measured against the hill foot radius.
		double hp = distancePP(car[i].CX-hill[0].CX,0,car[i].CZ-hill[0].CZ)-hill[0].footR;
		double rlyhp;
		if(hp>0){	//山の外にいる時のみ
		for(int j=1;j<hls;j++){
			if((rlyhp =	distancePP(car[i].CX-hill[j].CX,0,car[i].CZ-hill[j].CZ)-hill[j].footR)<hp){
				carNearHL[i] = j;
				hp = rlyhp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
		int nearhill=carNearHL[i];
		
			// Results are stored per [hill][car].
			nearCarVtx[nearhill][i]=car[i].proxyVertices[0];
			nearCarVtxNo[nearhill][i]=0;
			hp = distancePP(car[i].proxyVertices[0].rx-hill[nearhill].CX,car[i].proxyVertices[0].ry-hill[nearhill].CY,car[i].proxyVertices[0].rz-hill[nearhill].CZ);
		
			for(int m=1;m<16;m++){
				if((rlyhp = distancePP(car[i].proxyVertices[m].rx-hill[nearhill].CX,car[i].proxyVertices[m].ry-hill[nearhill].CY,car[i].proxyVertices[m].rz-hill[nearhill].CZ))<hp){
					nearCarVtx[nearhill][i] = car[i].proxyVertices[m];
					nearCarVtxNo[nearhill][i] = m;
					hp = rlyhp;
				}
			}
		}
	}

	/**
	 * Returns |n·p - n·pc| / |n|. Example: n=(0,2,0), pc=(0,5,0) and p=(3,9,1) give |18-10|/2 = 4.
	 */
	double distanceHP(double nx,double ny,double nz,double[] np,double fp,double gp,double hp){	//面と点の距離（面ベクトルの始点を基準）
		double pnorm = -(nx*np[0]+ny*np[1]+nz*np[2]);
		double hpt = nx*fp+ny*gp+nz*hp;				//中の点
		double dist = abs(hpt+pnorm)/distancePP(nx,ny,nz);
		return dist;
	}
	double distanceHP(double nx,double ny,double nz,double[] np,double[] t){	//面と点の距離（面ベクトルの始点を基準）
		double pnorm = -(nx*np[0]+ny*np[1]+nz*np[2]);
		double hpt = nx*t[0]+ny*t[1]+nz*t[2];				//中の点
		double dist = abs(hpt+pnorm)/distancePP(nx,ny,nz);
		return dist;
	}
	
	
	/**
	 * len is the line parameter of the foot of the perpendicular. Example: l=(1,0,0), a=origin and
	 * point (5,3,4) give len 5, foot (5,0,0), distance 5. A zero l divides by zero.
	 */
	double distanceLP(double[] l,double[] a,int x,int y,int z){			//直線と点の距離
		double len = (l[0]*(x-a[0])+l[1]*(y-a[1])+l[2]*(z-a[2]))
					/(l[0]*l[0]+l[1]*l[1]+l[2]*l[2]);
		return distancePP(x-(len*l[0]+a[0]),y-(len*l[1]+a[1]),z-(len*l[2]+a[2]));
	}
	double distanceLP(double[] l,double[] a,double x,double y,double z){	//直線と点の距離
		double len = (l[0]*(x-a[0])+l[1]*(y-a[1])+l[2]*(z-a[2]))
					/(l[0]*l[0]+l[1]*l[1]+l[2]*l[2]);
		return distancePP(x-(len*l[0]+a[0]),y-(len*l[1]+a[1]),z-(len*l[2]+a[2]));
	}
	double distanceLP(double[] l,double ax,double ay,double az,double x,double y,double z){	//直線と点の距離
		double len = (l[0]*(x-ax)+l[1]*(y-ay)+l[2]*(z-az))
					/(l[0]*l[0]+l[1]*l[1]+l[2]*l[2]);
		return distancePP(x-(len*l[0]+ax),y-(len*l[1]+ay),z-(len*l[2]+az));
	}
	double distancePP(double v[]){		//ベクトルの長さ
		return Math.sqrt(v[0]*v[0]+v[1]*v[1]+v[2]*v[2]);
	}
	
	/**
	 * Squares are int, so a component beyond 46340 overflows.
	 */
	double distancePP(int x1,int y1,int z1){		//点間の距離
		return Math.sqrt(x1*x1+y1*y1+z1*z1);
	}
	double distancePP(double x1,double y1,double z1){		//点間の距離
		return Math.sqrt(x1*x1+y1*y1+z1*z1);
	}
	double distancePP(double[] p1,double[] p2){		//点間の距離(double[],double[])
		return Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1])+(p1[2]-p2[2])*(p1[2]-p2[2]));
	}
	double distancePP(int[] p1,int[] p2){		//点間の距離(int[],int[])
		return Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1])+(p1[2]-p2[2])*(p1[2]-p2[2]));
	}

	
	/**
	 * Wraps only once, so inputs must lie in (-3π, 3π). Example: 4 gives 4 - 2π ≈ -2.28.
	 */
	private double corrAngle180(double r){
		if(r>Math.PI){
			return r-Math.PI*2;
		}else if(r<-Math.PI){
			return r+Math.PI*2;
		}
		return r;
	}
	
	/**
	 * Wraps only once, so inputs must lie in [-2π, 4π].
	 */
	private double corrAngle360(double r){
		if(r>Math.PI*2){
			return r-Math.PI*2;
		}else if(r<0){
			return r+Math.PI*2;
		}
		return r;
	}
	
	/**
	 * The result of acos, which is in [0, π], is mirrored into [π, 2π] when x > 0. rr must be
	 * nonzero and |yy/rr| ≤ 1, or the result is NaN.
	 */
	private double aCos(double yy,double rr,double x){
		double th = Math.acos(yy/rr);
		
		if(x>0){
			th = Math.PI*2-th;
		}
		return th;
	}
//------------------------共通メソッド-------------------------------	//
	private static final int abs(int i){	//絶対値
		if(i>0){
			return i;
		}else{
			return -i;
			}
	}
	private static final double abs(double i){	//絶対値
		if(i>0){
			return i;
		}else{
			return -i;
			}
	}
	//乱数生成
	private static final int intRand(int num){
		// The result lies in 0..num-1, and num must not be 0.
		int d = rand.nextInt()%num;
		if(d<0){
			d = -d ;
		}
		return d;
	}

	private final synchronized void sleepThread(){
		Thread.yield();
		
		long ctm = System.currentTimeMillis();
		// Sleeps the rest of the m_wait frame since the last return. Example: m_wait 30 with 12 ms
		// elapsed sleeps 18 ms. The sleep is never under 1 ms.
		int sleeptm = (int)(m_wait - (ctm - m_lastTime));
		if( sleeptm > 0){
			try { Thread.sleep(sleeptm); } catch( InterruptedException e ){}
		}else{
			try { Thread.sleep(1); } catch( InterruptedException e ){}
		}
		m_lastTime = System.currentTimeMillis();
					
	}

	private int[] getPixels(Image img){
		MediaTracker mdt = new MediaTracker(this);
		mdt.addImage(img, 0);
		int w, h;
		
		try{
			mdt.waitForAll();
			mdt.removeImage(img);
			
			w = img.getWidth(this);
			h = img.getHeight(this);
		}catch(InterruptedException e){
			return null;
		}
		
		// Returns null when interrupted or aborted.
		int[] p = new int[w * h];
		
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, p, 0, w);
		
		try{
			pg.grabPixels();
		}catch(InterruptedException e){
			return null;
		}
		
		if((pg.getStatus() & ImageObserver.ABORT) != 0){
			return null;
		}
		
		return p;
	}

	
	private int[] getPixels(Image img, int w, int h){
		MediaTracker mdt = new MediaTracker(this);
		mdt.addImage(img, 0);
		
		try{
			mdt.waitForAll();
			mdt.removeImage(img);
		}catch(InterruptedException e){
			return null;
		}
		
		int[] p = new int[w * h];
		
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, p, 0, w);
		
		try{
			pg.grabPixels();
		}catch(InterruptedException e){
			return null;
		}
		
		if((pg.getStatus() & ImageObserver.ABORT) != 0){
			return null;
		}
		
		return p;
	}
	
	/**
	 * Blends with weight bk. Example: bk 0.25, source 200 and destination 100 give 50 + 75 = 125.
	 * The alpha bits are dropped.
	 */
	private void drawObj(int[] x, int[] y, int[] p, int ox, int oy, double bk){
		int ox1, oy1;
		int bd = stageW;
		int p1, r2, g2, b2;
		
		double sb = 1.0 - bk;

		for(int i = 0; i < p.length; i++){
			ox1 = ox + x[i];
			if(ox1 < 0 || ox1 >= bd) continue;
			oy1 = oy + y[i];
			if(oy1 < 0) continue;
			// Stops at the first point below the stage, so points must come in nondecreasing y.
			if(oy1 >= stageH) return;
			// pixAll is stageW by stageH, row-major.
			p1 = oy1 * bd + ox1;
			r2 = (int)((p[i] >> 16 & 0xFF) * bk + (pixAll[p1] >> 16 & 0xFF) * sb);
			g2 = (int)((p[i] >> 8 & 0xFF) * bk + (pixAll[p1] >> 8 & 0xFF) * sb);
			b2 = (int)((p[i] & 0xFF) * bk + (pixAll[p1] & 0xFF) * sb);
			pixAll[p1] = (r2 > 255 ? 255 : r2) << 16 | (g2 > 255 ? 255 : g2) << 8 | (b2 > 255 ? 255 : b2);
		}
	}
	
	/**
	 * Draws a bw by bh image centered at (bx, by). Zero pixels are transparent, and bar needs
	 * bw*bh entries.
	 */
	private void drawInfo(int[] bar, int bx, int by, int bw, int bh){
		
	
		int bd = stageW;
		
		int pos, pos2;
		int cbar;
		
		try{
			for(int y = 0; y < bh; y++){
				pos = (by - bh / 2 + y) * bd;
				if((by - bh / 2 + y) >= stageH) break;
				if((by - bh / 2 + y) < 0) continue;
				pos2 = y * bw;
				for(int x = 0; x < bw; x++){
					if((cbar = bar[x + pos2]) != 0){
						if((bx - bw / 2 + x) >= stageW) break;
						if((bx - bw / 2 + x) < 0) continue;
						pixAll[x + bx - bw / 2 + pos] = cbar;
					}
				}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}

}
