import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Random;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable,MouseListener,KeyListener,ActionListener,ItemListener,ComponentListener {
	private int userStageNo = 0;
	private Polygon polyScrn;
	private int[] pixAll;
	//Car
	private int Cars                    = 8;
	private Car[] car;
	private boolean[] carRestoreAlpha;
	private boolean[] carRestoreGanma;
	private boolean[] isCarControl;
	private int[] carHitBldg;
	private int[] carHitRock;
	private int[] carTransRoll;
	private int[] carLongiRoll;
	private int[] carNowPart;
	private int[] carNextPart;
	private int[] carStatus;
	private int[] carPos;
	private double[] carVel;
	private boolean[] isCarDetRoad;
	private boolean[] isCarGoStraight;
	private double[] carAlphaV;
	private double[] carBetaV;
	private double[] carGanmaV;
	//Craft
	private Craft craft = new Craft();
	private double craftVel;
	private boolean isCraftCtrl;
	private double[] craftDustLX;
	private double[] craftDustLY;
	private double[] craftDustLZ;
	private double[] craftDustRX;
	private double[] craftDustRY;
	private double[] craftDustRZ;
	private int[] craftDustSize;
	private int craftDusts;
	private double craftDustBlur;
	private double craftDustPPR;
	private boolean[] isCarSlip;
	private boolean[] isSlipMode;
	private boolean[] isCarAx;
	private boolean[] isCarContiBeta;
	//ArmyJet
	private Jet[] jet;
	private double[] jetVel;
	private double[] jetBetaV;
	private double[] jetGanmaV;
	private double[] jetAlphaV;
	//Eye Param
	private int eyeRelX,eyeRelY,eyeRelZ;
	private double eyeDepression;
	//ShipBldg
	private AirShip ship;
	private double shipVel;
	private double properShipVel;
	private double shipAlphaV;
	private double shipBetaV;
	private double shipGanmaV;
	private boolean isNearShipBldg;
	private int nearShipBldg;
	//BackFunc
	private boolean isKeyLaunch0,isKeyLaunch1;
	private boolean isPrologue;
	private boolean isStageCleared;
	//Bullet and Bomb
	private int[] aliveBulls;
	private int aliveBombs;
	private boolean isBombDrop;
	//Draw Param
	private int stageW;
	private int gcx,gcy;
	//Cloud Param
	private int[][] cloudCol;
	private int[][] cloudSX;
	private int[][] cloudSY;
	private int[][] cloudSR;
	private long endTime;
	private static final Random rand = new Random();
	
	private int[] jetPos;
	private int craftPos;
	private int shipPos;
	private boolean[] isJetAlive;
	private boolean isShipAlive;
	private final int[] RefugeJetY;
	private boolean isShipGo;
	private final int[] JetMaxVel;
	private int craftLim;
	private int bullPower;
	private double[] jetDamage;
	private double shipDamage,craftDamage;
	private final int[] bombPower;
	
	//機体のダスト粒子をぼかして描画する
	private void paintDust(){
		double dx;
		int x,y,r,g,b;
		int dustR;
		double a,alpha;

		Projector p = new Projector();
		r = 255;
		g = 204;
		b = 170;
		alpha = craftDustBlur;
		// craftDusts is the last valid index, not a count, because the loop runs through it. Each
		// particle randomly takes its left or right trail point.
		for(int dust=0;dust<=craftDusts;dust++){
			if(intRand(2)==0){
				// Returning here stops the whole trail for this frame, not just this particle,
				// once one projected point fails.
				if(!p.displayPos(craftDustLX[dust],craftDustLY[dust],craftDustLZ[dust])) return;
			}else{
				if(!p.displayPos(craftDustRX[dust],craftDustRY[dust],craftDustRZ[dust])) return;
			}
			x = p.dcx+gcx;
			y = p.dcy+gcy;
			if(!polyScrn.contains(x,y)) continue;
			dustR = (int)(craftDustSize[dust] * craftDustPPR);
			// The opacity falls linearly ring by ring. With alpha 0.6 and dustR 3, the rings get
			// 0.6, 0.4 and 0.2.
			dx = alpha/dustR;
			a  = alpha;
			// Each later particle is fainter: a blur of 0.5 gives 0.5, 0.4, 0.32 and so on.
			alpha *= 0.8;
			// Blend per channel as colour*a + old*(1-a), capped at 255. The top byte of the pixel
			// is written as zero.
			pixAll[y*stageW+x] = Math.min(255,(int)(r*a+(1-a)*((pixAll[y*stageW+x]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[y*stageW+x]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[y*stageW+x]&0xFF)));
			for(int k=1;k<dustR;k++){
				a -= dx;
				// Ring k is a square of side 2k. Each pass writes one pixel on each of its four
				// edges, so 2k passes cover the whole perimeter.
				for(int l=0;l<2*k;l++){
					if(polyScrn.contains(x-k+1+l,y-k)) {
						pixAll[(y-k)*stageW+x-k+1+l]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y-k)*stageW+x-k+1+l]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y-k)*stageW+x-k+1+l]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y-k)*stageW+x-k+1+l]&0xFF)));
					}
					if(polyScrn.contains(x+k-1-l,y+k)) {
						pixAll[(y+k)*stageW+x+k-1-l]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y+k)*stageW+x+k-1-l]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y+k)*stageW+x+k-1-l]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y+k)*stageW+x+k-1-l]&0xFF)));
					}
					if(polyScrn.contains(x-k,y+k-1-l)) {
						pixAll[(y+k-1-l)*stageW+x-k]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y+k-1-l)*stageW+x-k]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y+k-1-l)*stageW+x-k]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y+k-1-l)*stageW+x-k]&0xFF)));
					}
					if(polyScrn.contains(x+k,y-k+1+l)) {
						pixAll[(y-k+1+l)*stageW+x+k]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y-k+1+l)*stageW+x+k]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y-k+1+l)*stageW+x+k]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y-k+1+l)*stageW+x+k]&0xFF)));
					}
				}
			}
		}
	}
	
	//指定座標を中心に色をぼかして重ねる処理
	private void paintDust(int x,int y,int d,int r,int g,int b,double alpha){
		double[] dxs;
		double[] dis;
		double[] diss;
		int dtmp,xtmp,ytmp;
		
		// A zero size would leave the weight arrays empty, so nothing is drawn.
		if(d==0) return;
		if(!polyScrn.contains(x,y)) return;
		dis = new double[d];
		diss = new double[d];
		dxs = new double[d];
		for(int i=0;i<d;i++) {
			// The weight at distance i falls linearly to zero at d. With d=4 and alpha=1 it gives
			// 1, 0.75, 0.5 and 0.25.
			dxs[i] = alpha*(d-i)/d;
			dis[i] = (1-dxs[i]);
			diss[i] = alpha*(d-i)/(2*d);
			diss[i] = 1<diss[i]?1:diss[i];
			diss[i] = 1-diss[i];
		}
		// An out-of-range index ends this blot. Pixels already written stay blended.
		try{
			pixAll[y*stageW+x] = Math.min(255,(int)(r*dxs[0]+dis[0]*((pixAll[y*stageW+x]>>16)&0xFF)))<<16|Math.min(255,(int)(g*dxs[0]+dis[0]*((pixAll[y*stageW+x]>>8)&0xFF)))<<8|Math.min(255,(int)(b*dxs[0]+dis[0]*(pixAll[y*stageW+x]&0xFF)));
			for(int k=1;k<d;k++){
				for(int l=0;l<2*k;l++){
					// Pixels whose distancePP value is d or more are skipped, which keeps the
					// index inside dxs and rounds off the square.
					if((dtmp=(int)distancePP(-k+1+l,-k,0))<d){
						if(polyScrn.contains(xtmp=x+(-k+1+l),ytmp=y-k)) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*dxs[dtmp]+dis[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
						if(polyScrn.contains(xtmp=x-(-k+1+l),ytmp=y+k)) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*dxs[dtmp]+dis[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
						
						if(polyScrn.contains(xtmp=x-k,ytmp=y-(-k+1+l))) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*dxs[dtmp]+dis[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
						if(polyScrn.contains(xtmp=x+k,ytmp=y+(-k+1+l))) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*dxs[dtmp]+dis[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*dxs[dtmp]+dis[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
					}
				}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
	
	//雲の粒をぼかして描画する処理
	private void paintCloud(int i,int k,double alphaCloud){	//alphaCloud:濃さ(1以下に制限)
		int r,g,b;
		int				m;
		int				pos;
		double[] alp = new double[cloudSR[i][k]];
		r=(cloudCol[i][k]>>16)&0xFF;
		g=(cloudCol[i][k]>>8)&0xFF;
		b=cloudCol[i][k]&0xFF;
		alphaCloud = alphaCloud<1?alphaCloud:1;
		
		for(int j=0;j<cloudSR[i][k];j++) {
			// The opacity falls with distance. With radius 5 and full density it gives 1, 0.8,
			// 0.6, 0.4 and 0.2.
			alp[j] = (double)(cloudSR[i][k]-j) / cloudSR[i][k];
			alp[j] = alp[j]*alphaCloud;
		}
		
		// The centre pixel is not checked against polyScrn, so the cloud centre must lie inside
		// pixAll. cloudSR must be at least 1 for alp[0] to exist.
		pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]] = Math.min(255,(int)(r*alp[0]+(1-alp[0])*((pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[0]+(1-alp[0])*((pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[0]+(1-alp[0])*(pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]]&0xFF)));
		for(int j=1;j<cloudSR[i][k];j++){
			for(int l=0;l<2*j;l++){
				// Subtracting a random amount from the radius gives the cloud edge a ragged
				// outline.
				if((m=(int)distancePP(-j+1+l,-j,0))<cloudSR[i][k]-intRand(cloudSR[i][k])/4) {
					if(polyScrn.contains(cloudSX[i][k]-j+1+l,cloudSY[i][k]-j)) {
						pos = (cloudSY[i][k]-j)*stageW+(cloudSX[i][k]-j+1+l);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
					if(polyScrn.contains(cloudSX[i][k]+j-1-l,cloudSY[i][k]+j)) {
						pos = (cloudSY[i][k]+j)*stageW+(cloudSX[i][k]+j-1-l);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
					if(polyScrn.contains(cloudSX[i][k]-j,cloudSY[i][k]+j-1-l)) {
						pos = (cloudSY[i][k]+j-1-l)*stageW+(cloudSX[i][k]-j);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
					if(polyScrn.contains(cloudSX[i][k]+j,cloudSY[i][k]-j+1+l)) {
						pos = (cloudSY[i][k]-j+1+l)*stageW+(cloudSX[i][k]+j);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
				}
			}
		}
	}
	
	private void setGameInf(int stageNo){
		// no indexes bombPower, so stageNo must stay within bombPower's range above userStageNo.
		int no=stageNo-userStageNo;
		bullPower = no+1;
		// For example, no=1 with bombPower[1]=2 gives bullPower 2 and craftLim 20+20=40.
		craftLim = 10*bullPower+10*bombPower[no];
	}
	
	private void initStage(){
		int rdx;
		isStageCleared = false;
		isKeyLaunch1   = false;
		isKeyLaunch0   = false;
		bullPower      = 1;
		craftLim       = 40;
		craftDamage    = 0;
		isCraftCtrl    = true;
		craft.CX       = 0;
		craft.CY       = 100;
		craft.CZ       = 10000;
		craft.alpha    = craft.alphaBase=craft.alphaSum=0;
		craft.cosAlpha = 1;
		craft.sinAlpha = 0;
		craft.beta = Math.PI/2;
		craft.vecX = 0;
		craft.vecZ = -1;
		craft.ganma = craft.ganmaBase=craft.ganmaSum=0;
		craft.cosGanma = 1;
		craft.sinGanma = 0;
		craftVel=0;
		craftPos=0;
		craft.isAlphaReverse = craft.isGanmaReverse = craft.isReverse = false;
		// Jets and their per-jet arrays need at least 10 entries.
		for(int j=0;j<10;j++){
			jetDamage[j]=0;
			isJetAlive[j]=true;
			jetPos[j]=4;
			rdx  =intRand(2);
			// Jets start on a random side, 800 further out per index: jet 0 at ±800, jet 9 at
			// ±8000.
			jet[j].CX=rdx==0?((j+1)*800):-(j+1)*800;
			jet[j].CY=RefugeJetY[j];
			jet[j].CZ=12000;
			jet[j].alpha=0;
			jet[j].beta=Math.PI/2;
			jet[j].ganma=0;
			jetAlphaV[j]=jetBetaV[j]=jetGanmaV[j]=0;
			jetVel[j]=JetMaxVel[j];
		}
		aliveBombs=0;
		isBombDrop=false;
		for(int j=0;j<2;j++){
			aliveBulls[j]=0;
		}
		isShipAlive       =true;
		shipDamage        =0;
		shipPos=4;
		ship.CX           =0;
		ship.CY           =4000;
		ship.CZ           =10000;
		ship.alpha        =0;
		// The ship starts with a random heading between 0 and 2π.
		ship.beta         =rand.nextDouble()*Math.PI*2;
		ship.ganma        =0;
		shipAlphaV        =0;
		shipBetaV         =0;
		shipGanmaV        =0;
		shipVel           =36;
		isShipGo		  =true;
		properShipVel     =shipVel;
		isNearShipBldg    =false;
		nearShipBldg      =-1;
		endTime			  =0;
		int StartTime[]   =new int[Cars];
		// With Cars=8, the starts fall about 125 apart, plus a random jitter.
		for(int i=0;i<Cars;i++) StartTime[i]=intRand(50)+i*1000/Cars;
		for(int i=0;i<Cars;){
			isCarDetRoad[i]=false;
			isCarGoStraight[i]=false;
			carPos[i]=-1;
			carStatus[i]=0;
			isCarContiBeta[i]=false;
			isCarSlip[i]=false;
			isSlipMode[i]=false;
			isCarAx[i]=false;
			isCarControl[i]=true;
			carHitBldg[i]=0;
			carHitRock[i]=0;
			carNowPart[i]=0;
			carNextPart[i]=0;
			// Cars line up 100 apart in X at the same Z.
			car[i].CX=0+100*i;
			car[i].CY=9;
			car[i].CZ=-20000;
			
			car[i].carAlpha = car[i].carAlphaBase = car[i].carAlphaSum = 0;
			car[i].carCosAlpha = 1;
			car[i].carSinAlpha = 0;
			car[i].carBeta = Math.PI/2;
			// With beta at π/2 this gives a heading of (0,-1), the same as the craft's.
			car[i].carVecX = Math.cos(car[i].carBeta);
			car[i].carVecZ = -Math.sin(car[i].carBeta);
			car[i].carGanma = car[i].carGanmaBase = car[i].carGanmaSum = 0;
			car[i].carCosGanma = 1;
			car[i].carSinGanma = 0;
			carVel[i] = 0;
			carAlphaV[i] = 0;
			car[i].wheelAngle = 0;
			carBetaV[i] = 0;
			carGanmaV[i] = 0;
			carTransRoll[i]=0;
			carLongiRoll[i]=0; 
			carRestoreAlpha[i]=carRestoreGanma[i]=false;
			
			//車輪の向きを車体に揃える
			for(int w=0;w<4;w++) car[i].wheelBeta[w]=car[i].carBeta;
			// This runs after all orientation fields and wheel angles are reset, so it works from
			// the fresh pose.
			car[i].carProxyVtxPos();		
			
			i++;
		}
		
		
		Projector.alpha = 0;
		Projector.beta = Math.PI/2;
		Projector.ganma = -eyeDepression;
		// With the craft heading (0,-1), this puts the eye at CX+eyeRelZ and CZ-eyeRelX.
		Projector.eyeX  = craft.CX+eyeRelZ*(-craft.vecZ)+eyeRelX*craft.vecX;
		Projector.eyeY  = craft.CY+eyeRelY;
		Projector.eyeZ  = craft.CZ+eyeRelZ*craft.vecX+eyeRelX*(craft.vecZ);
		// This runs only after the static angles and eye position are assigned for this stage.
		Projector.setScrn();
		
		isPrologue = false;
	}
}
