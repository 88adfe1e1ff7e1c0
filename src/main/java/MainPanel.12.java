import java.applet.AudioClip;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.Random;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable,MouseListener,KeyListener,ActionListener,ItemListener,ComponentListener
{
	private int stageNo=0;//ステージ

	//飛行機（craft）
	private Craft craft=new Craft();
	private double craftVel;//速度の大きさ
	private double craftBetaV;//姿勢変数の変化
	private double craftAlphaV;
	private int craftTransRoll;
	private boolean isCraftSpinAlpha;//craftのalpha回転のみ
	private boolean isCraftSpinBeta;
	private boolean isCraftSpinGanma;
	private boolean isCraftCtrl;//任意に
	private double craftVX;//x軸方向の速度成分
	private double craftVY;
	private double craftVZ;
	private double craftVY0;//y軸方向の初速
	private double craftTime;//コントロールできなくなってからの
	private double craftDamage;
	
	private int bldgs;//建物の数
	private Building[] bldg;//建物
	private Polygon[] polyBldgAllowance;
	private Box box;//基地
	private Polygon polyBoxAllowance;
	private int hls;//丘の数
	private Hill[] hill;//丘
	private AirShip ship;//小型飛行船
	private double shipVY;
	private double shipAlphaV;
	private double shipGanmaV;
	
	private boolean isSound;//音入れるかセレクト
	private int aliveBombs;//存在している爆弾の数
	private double[] bombCX;//爆弾の現在の座標x
	private double[] bombCY;
	private double[] bombCZ;
	private double[][] preBombCX;//爆弾の過去の座標x
	private double[][] preBombCY;
	private double[][] preBombCZ;
	private double[] bombVX0;//爆弾の初期速度x軸成分
	private double[] bombVY0;//爆弾の初期速度y軸成分
	private double[] bombVZ0;
	private double[] bombTime;//爆弾の経過時間
	
	private int[] explObj;//0:地面・・・
	private int[] explObjNo;//explObjが0のときはいらないけど、こっちに入れてしまおう
	private double[] bullExplCX;
	private double[] bullExplCY;
	private double[] bullExplCZ;
	private int[] bullExplTimes;//爆発の回数
	private int bullExpls;//表示されている爆発の数(爆弾の数で上書きされることないように)0~40
	
	private AudioClip sndCraftJet;
	private AudioClip sndBombGrnd;
	private AudioClip sndBullJet;
	
	private static final Random rand=new Random();
	
	private int craftLim;
	private int bullPower;
	private final int[] bombPower;//ステージごと
	

	private void driveBomb(){
		for(int i=0;i<aliveBombs;i++){
			for(int k=0;k>0;k--){//historyに記録
				preBombCX[i][k]=preBombCX[i][k-1];
				preBombCY[i][k]=preBombCY[i][k-1];
				preBombCZ[i][k]=preBombCZ[i][k-1];
			}
			preBombCX[i][0]=bombCX[i];
			preBombCY[i][0]=bombCY[i];
			preBombCZ[i][0]=bombCZ[i];//履歴を更新
	
			// Each call adds 1/(1000*0.005) = 0.2 to the bomb clock, so after five calls bombTime
			// is 1.0.
			bombTime[i]+=1/(1000.0*0.005);//この単位に合わせる
			double vX=bombVX0[i]/200.0;
			// Vertical speed uses the clock already advanced above. For example, with bombVY0 = 0
			// and bombTime = 0.2, vY = -1.96/200 per substep.
			double vY=(bombVY0[i]-9.8*bombTime[i])/200.0;
			double vZ=bombVZ0[i]/200.0;//200の細分化

			int dmg=0;
			Face musashi;//判定中の面
			double[] benkeiFace;//面の中心・爆発位置
			double matrixNY,kTRight,kTLeft,kTLower;
			double cNX,cNY,cNZ,masukaraAlpha;
			Face FXY,FYZ,FZX;
			// The frame's motion is split into 200 small steps so a bomb cannot pass through a
			// thin face between two checks.
			for(int k=0;k<200;k++){
				bombCX[i]+=vX;
				bombCY[i]+=vY;
				bombCZ[i]+=vZ;
				
				/***ここから*****************************************************************/
				//同じ処理を幾度も用いている。本当はfor文でまとめることができるのだが...
				/****************************************************************************/
				//地面(PJT)
				if(bombCY[i]<0){
					if(isSound){
						 if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<2000.0) sndBombGrnd.play();//距離を考慮
					}
					// The explosion table holds at most 40 entries. When it is full, entry 0 (the
					// oldest) is dropped and the rest shift down, so the new one always lands at
					// index bullExpls.
					if(bullExpls==40){
						bullExpls--;//いらないやつ消す
						for(int kk=0;kk<bullExpls;kk++){
							bullExplCX[kk]=bullExplCX[kk+1];
							bullExplCY[kk]=bullExplCY[kk+1];
							bullExplCZ[kk]=bullExplCZ[kk+1];
							bullExplTimes[kk]=bullExplTimes[kk+1];
							explObj[kk]=explObj[kk+1];
							explObjNo[kk]=explObjNo[kk+1];
						}				
					}//一番古い爆発を消して配列の位置をずらした
					bullExplCX[bullExpls]=bombCX[i];//初期値で座標x
					bullExplCY[bullExpls]=0;//cyの値を変える（値0だけど）
					bullExplCZ[bullExpls]=bombCZ[i];
					bullExplTimes[bullExpls]=0;
					// explObj codes used here: 0 ground, 1 hill, 2 building, 3 base box, 6 ship, 7
					// craft.
					explObj[bullExpls]=0;
					explObjNo[bullExpls]=0;
					bullExpls++;

					decBomb(i);//弾を消す
					i--;
					// The return leaves driveBomb at once, so at most one impact is handled per
					// call.
					return;
				}//end+地面(PJT)
				int j=0;
				while(j<hls){

					// A hill is tested as a sphere of radius motherR around its centre.
					if(distancePP((bombCX[i]-hill[j].CX),(bombCY[i]-hill[j].CY),(bombCZ[i]-hill[j].CZ))>hill[j].motherR){
						j++;
						continue;//接触なし
					}


					if(isSound){
						if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<2000.0) sndBombGrnd.play();//距離を考慮
					}
					if(bullExpls==40){
						bullExpls--;
						for(int kk=0;kk<bullExpls;kk++){
							bullExplCX[kk]=bullExplCX[kk+1];
							bullExplCY[kk]=bullExplCY[kk+1];
							bullExplCZ[kk]=bullExplCZ[kk+1];
							bullExplTimes[kk]=bullExplTimes[kk+1];//爆発回数もずれる！
							explObj[kk]=explObj[kk+1];
							explObjNo[kk]=explObjNo[kk+1];
						}				
					}//一番古い爆発を消して配列の位置をずらした

					bullExplCX[bullExpls]=bombCX[i];//初期値で座標x
					// This is the height of the sphere's upper surface at the bomb's x and z. The
					// root is real because the 3D distance above was at most motherR.
					bullExplCY[bullExpls]=Math.sqrt(hill[j].motherR*hill[j].motherR-(bombCX[i]-hill[j].CX)*(bombCX[i]-hill[j].CX)-(bombCZ[i]-hill[j].CZ)*(bombCZ[i]-hill[j].CZ))+hill[j].CY;//丘の表面の高さ
					bullExplCZ[bullExpls]=bombCZ[i];
					bullExplTimes[bullExpls]=0;
					explObj[bullExpls]=1;
					explObjNo[bullExpls]=j;//hillの何番目か
					bullExpls++;

					decBomb(i);
					i--;
					return;
				}
				int idx=0;
				while(idx<bldgs){
					// A cheap footprint-and-height test runs first, so the per-face tests only run
					// for buildings the bomb can actually be inside.
					if(polyBldgAllowance[idx].contains(bombCX[i],bombCZ[i])==false || bombCY[i]>bldg[idx].height){
						idx++;
						continue;//範囲外
					}//進入可能
					int ll=0;
					while(ll<bldg[idx].Fs){
						musashi=bldg[idx].faces[ll];
						musashi.setFaceNormal();

						// Faces whose normal does not oppose the bomb's motion are skipped, so
						// only faces being approached from the front count.
						if((vX*musashi.nx+vY*musashi.ny+vZ*musashi.nz)>=0){//正反対じゃねば
							++ll;
							continue;
						}
						benkeiFace=musashi.getFaceCenter();

						// This is the signed distance from the face plane along its normal. Zero
						// or less means the bomb is on or behind the plane.
						matrixNY=(bombCX[i]-benkeiFace[0])*musashi.nx+(bombCY[i]-benkeiFace[1])*musashi.ny+(bombCZ[i]-benkeiFace[2])*musashi.nz;
						if(matrixNY<=0.0){
							++ll;
							continue;//法線の方向にそって上にあるわけ
						}
						if(distanceHP(musashi.nx,musashi.ny,musashi.nz,benkeiFace,bombCX[i],bombCY[i],bombCZ[i])>10.0){
							++ll;
							continue;//距離の判定
						}

						// The bomb is projected onto the face plane, giving the point that
						// judgeHit tests against the face edges.
						kTRight=bombCX[i]-musashi.nx*matrixNY;//face平面上の基準点座標
						kTLeft=bombCY[i]-musashi.ny*matrixNY;
						kTLower=bombCZ[i]-musashi.nz*matrixNY;

						if(judgeHit(musashi,kTRight,kTLeft,kTLower)==false){
							++ll;
							continue;//境界の判定
						}

						if(isSound){
							if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<2000.0) sndBombGrnd.play();//距離を考慮
						}
						if(bullExpls==40){
							bullExpls--;
							for(int kk=0;kk<bullExpls;kk++){
								bullExplCX[kk]=bullExplCX[kk+1];
								bullExplCY[kk]=bullExplCY[kk+1];
								bullExplCZ[kk]=bullExplCZ[kk+1];
								bullExplTimes[kk]=bullExplTimes[kk+1];
								explObj[kk]=explObj[kk+1];
								explObjNo[kk]=explObjNo[kk+1];
							}				
						}//一番古い爆発を消して配列の位置をずらした
						// The explosion is drawn 10 units out along the normal, in front of the
						// face rather than on it.
						bullExplCX[bullExpls]=kTRight+musashi.nx*10.0;//初期値で座標x
						bullExplCY[bullExpls]=kTLeft+musashi.ny*10.0;
						bullExplCZ[bullExpls]=kTLower+musashi.nz*10.0;
						bullExplTimes[bullExpls]=0;
						explObj[bullExpls]=2;
						explObjNo[bullExpls]=idx;//渡すbldgの何番目の要素か
						bullExpls++;
						decBomb(i);
						i--;
						return;
					}//end+if
					idx++;
				}//end+while
				// The base uses the same tests as a building, with a 10-unit margin above boxH.
				if(polyBoxAllowance.contains(bombCX[i],bombCZ[i]) && bombCY[i]<box.boxH+10){//進入可能
					for(int ii=0;ii<6;ii++){
						for(int jj=0;jj<box.Fs[ii];jj++){
							musashi=box.faces[ii][jj];
							musashi.setFaceNormal();

							if((vX*musashi.nx+vY*musashi.ny+vZ*musashi.nz)>=0){//正反対じゃねば
								continue;
							}
							benkeiFace=musashi.getFaceCenter();

							matrixNY=(bombCX[i]-benkeiFace[0])*musashi.nx+(bombCY[i]-benkeiFace[1])*musashi.ny+(bombCZ[i]-benkeiFace[2])*musashi.nz;
							if(matrixNY<=0.0){
								continue;//法線の方向にそって上にあるわけ
							}
							if(distanceHP(musashi.nx,musashi.ny,musashi.nz,benkeiFace,bombCX[i],bombCY[i],bombCZ[i])>10.0){
								continue;//距離の判定
							}

							kTRight=bombCX[i]-musashi.nx*matrixNY;//face平面上の基準点座標
							kTLeft=bombCY[i]-musashi.ny*matrixNY;
							kTLower=bombCZ[i]-musashi.nz*matrixNY;

							if(judgeHit(musashi,kTRight,kTLeft,kTLower)==false){
								continue;//境界の判定
							}

							if(isSound){
								if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<2000.0) sndBombGrnd.play();//距離を考慮
							}
							if(bullExpls==40){
								bullExpls--;
								for(int kk=0;kk<bullExpls;kk++){
									bullExplCX[kk]=bullExplCX[kk+1];
									bullExplCY[kk]=bullExplCY[kk+1];
									bullExplCZ[kk]=bullExplCZ[kk+1];
									bullExplTimes[kk]=bullExplTimes[kk+1];
									explObj[kk]=explObj[kk+1];
									explObjNo[kk]=explObjNo[kk+1];
								}				
							}//一番古い爆発を消して配列の位置をずらした
							bullExplCX[bullExpls]=kTRight+musashi.nx*10.0;//初期値で座標x
							bullExplCY[bullExpls]=kTLeft+musashi.ny*10.0;
							bullExplCZ[bullExpls]=kTLower+musashi.nz*10.0;
							bullExplTimes[bullExpls]=0;
							explObj[bullExpls]=3;
							explObjNo[bullExpls]=0;
							bullExpls++;
							decBomb(i);
							i--;
							return;
						}
					}
				}
				
				// The craft's bounding sphere, widened by 10, filters bombs before any face is
				// tested.
				if((distancePP((craft.CX-bombCX[i]),(craft.CY-bombCY[i]),(craft.CZ-bombCZ[i]))<(craft.motherR+10.0))){
					//+10:着弾のみ
					int jj=0;
					while(jj<craft.Fs){
						musashi=craft.faces[jj];
						musashi.setFaceNormal();

						if((vX*musashi.nx+vY*musashi.ny+vZ*musashi.nz)>=0){//正反対じゃねば
							++jj;
							continue;
						}
						benkeiFace=musashi.getFaceCenter();

						matrixNY=(bombCX[i]-benkeiFace[0])*musashi.nx+(bombCY[i]-benkeiFace[1])*musashi.ny+(bombCZ[i]-benkeiFace[2])*musashi.nz;
						if(matrixNY<=0.0){
							++jj;
							continue;//法線の方向にそって上にあるわけ
						}
						if(distanceHP(musashi.nx,musashi.ny,musashi.nz,benkeiFace,bombCX[i],bombCY[i],bombCZ[i])>10.0){
							++jj;
							continue;//距離の判定
						}

						kTRight=bombCX[i]-musashi.nx*matrixNY;//face平面上の基準点座標
						kTLeft=bombCY[i]-musashi.ny*matrixNY;
						kTLower=bombCZ[i]-musashi.nz*matrixNY;

						if(judgeHit(musashi,kTRight,kTLeft,kTLower)==false){
							++jj;
							continue;//境界の判定
						}

						if(isSound){
							sndCraftJet.play();
						}
						isCraftSpinAlpha=false;
						isCraftSpinGanma=false;
						// Each wing is the face at wingLFace or wingRFace plus the next index.
						if(jj==craft.wingLFace||jj==craft.wingLFace+1){//LRのメインの四角（avoid:サブメインの三角）
							// Spin speed grows with craft speed. At craftVel 80 it is PI/6; at 40
							// it is PI/12.
							craftBetaV=Math.PI/6.0*craftVel/80.0;
							isCraftSpinBeta=true;//Betaは左
						}
						else if(jj==craft.wingRFace||jj==craft.wingRFace+1){//右翼のメインの四角（avoid:サブメインの三角）
							craftBetaV=-Math.PI/6.0*craftVel/80.0;
							isCraftSpinBeta=true;//Beta（今回は右）
						}
						startSpin(kTRight-craft.CX,kTLower-craft.CZ);
	
						/***ここから弾相対***********************************************************************************/						
						cNX=craft.CX-bombCX[i];
						cNY=craft.CY-bombCY[i];
						cNZ=craft.CZ-bombCZ[i];
						// Dividing by (1/0.1) is the same as multiplying by 0.1. The result is the
						// relative velocity projected onto the unit vector from bomb to craft.
						masukaraAlpha=((craftVX-bombVX0[stageNo]/(1/0.1))*cNX+(craftVY-bombVY0[stageNo]/(1/0.1))*cNY+(craftVZ-bombVZ0[stageNo]/(1/0.1))*cNZ)/distancePP(cNX,cNY,cNZ);//弾の中から眺めたときの速度の大きさ
						// The craft's velocity is replaced by the hit face's normal scaled by that
						// projected speed.
						craftVX=musashi.nx*masukaraAlpha;//単位法線ベクトルにかける
						craftVY=musashi.ny*masukaraAlpha;
						craftVZ=musashi.nz*masukaraAlpha;
						/***ここまで弾相対***********************************************************************************/

						craftDamage+=(double)bombPower[stageNo];
						// Once the damage total reaches craftLim, control is lost. The current
						// vertical speed becomes the start speed of the fall, and its clock
						// restarts.
						if(craftDamage>=craftLim){
							isCraftCtrl=false;//操縦を受け付けない
							craftVY0=craftVY;
							craftTime=0;
						}
				
						FXY=craft.xyFace;
						FYZ=craft.yzFace;
						FZX=craft.zxFace;
						
						benkeiFace=getExplMdlPos(FXY,FYZ,FZX,kTRight,kTLeft,kTLower,craft.motherR);

						if(bullExpls==40){
							bullExpls--;
							for(int kk=0;kk<bullExpls;kk++){
								bullExplCX[kk]=bullExplCX[kk+1];
								bullExplCY[kk]=bullExplCY[kk+1];
								bullExplCZ[kk]=bullExplCZ[kk+1];
								bullExplTimes[kk]=bullExplTimes[kk+1];
								explObj[kk]=explObj[kk+1];
								explObjNo[kk]=explObjNo[kk+1];
							}				
						}//一番古い爆発を消して配列の位置をずらした
						bullExplCX[bullExpls]=benkeiFace[0];//初期値で座標x
						bullExplCY[bullExpls]=benkeiFace[1];
						bullExplCZ[bullExpls]=benkeiFace[2];
						bullExplTimes[bullExpls]=0;
						explObj[bullExpls]=7;
						explObjNo[bullExpls]=0;
						bullExpls++;
						decBomb(i);
						i--;
						return;
					}//end+for
				}//end+if
				// Ship vertices are refreshed before its faces are tested, so the tests see its
				// current position.
				ship.vtxPos();
				if(distancePP(ship.CX-bombCX[i],ship.CY-bombCY[i],ship.CZ-bombCZ[i])<(ship.motherR+10.0)){

					int jj=0;
					while(jj<ship.Fs){
						musashi=ship.faces[jj];
						musashi.setFaceNormal();
						if((vX*musashi.nx+vY*musashi.ny+vZ*musashi.nz)>=0){//正反対じゃねば
							++jj;
							continue;
						}
						benkeiFace=musashi.getFaceCenter();

						matrixNY=(bombCX[i]-benkeiFace[0])*musashi.nx+(bombCY[i]-benkeiFace[1])*musashi.ny+(bombCZ[i]-benkeiFace[2])*musashi.nz;
						if(matrixNY<=0.0){
							++jj;
							continue;//法線の方向にそって上にあるわけ
						}
						if(distanceHP(musashi.nx,musashi.ny,musashi.nz,benkeiFace,bombCX[i],bombCY[i],bombCZ[i])>10.0){
							++jj;
							continue;//距離の判定
						}

						kTRight=bombCX[i]-musashi.nx*matrixNY;//face平面上の基準点座標
						kTLeft=bombCY[i]-musashi.ny*matrixNY;
						kTLower=bombCZ[i]-musashi.nz*matrixNY;

						if(judgeHit(musashi,kTRight,kTLeft,kTLower)==false){
							++jj;
							continue;//境界の判定
						}

						FXY=ship.xyFace;
						FYZ=ship.yzFace;
						FZX=ship.zxFace;
						
						benkeiFace=getExplMdlPos(FXY,FYZ,FZX,kTRight,kTLeft,kTLower,ship.motherR);

						if(bullExpls==40){
							bullExpls--;
							for(int kk=0;kk<bullExpls;kk++){
								bullExplCX[kk]=bullExplCX[kk+1];
								bullExplCY[kk]=bullExplCY[kk+1];
								bullExplCZ[kk]=bullExplCZ[kk+1];
								bullExplTimes[kk]=bullExplTimes[kk+1];
								explObj[kk]=explObj[kk+1];
								explObjNo[kk]=explObjNo[kk+1];
							}				
						}//一番古い爆発を消して配列の位置をずらした
						bullExplCX[bullExpls]=benkeiFace[0];//初期値で座標x
						bullExplCY[bullExpls]=benkeiFace[1];
						bullExplCZ[bullExpls]=benkeiFace[2];
						bullExplTimes[bullExpls]=0;
						explObj[bullExpls]=6;
						explObjNo[bullExpls]=0;
						bullExpls++;

						decBomb(i);//弾を消す
						i--;
						// The bomb is already removed at this point, so the sound distance uses
						// the hit point instead.
						if(isSound){
							if(distancePP((kTRight-craft.CX),(kTLeft-craft.CY),(kTLower-craft.CZ))<2000.0) sndBullJet.play();//距離を考慮
						}
						// Downward speed is only added while shipVY is above -bullPower, which
						// bounds how far repeated hits can push it.
						if(shipVY>-bullPower) shipVY-=bullPower;
						
						// The sign of each product of components picks the spin direction. The
						// ganma magnitude falls in [PI/18, PI/9).
						if(benkeiFace[1]*benkeiFace[2]>0) shipAlphaV=Math.PI/6.0;
						else if(benkeiFace[1]*benkeiFace[2]<0) shipAlphaV=-Math.PI/6.0;
						if(benkeiFace[0]*benkeiFace[1]>0) shipGanmaV=-rand.nextDouble()*Math.PI/18.0-Math.PI/18.0;
						else if(benkeiFace[0]*benkeiFace[1]<0) shipGanmaV=rand.nextDouble()*Math.PI/18.0+Math.PI/18.0;
						
						return;
					}//end+for
				}//if+end
				/***ここまで*******************************************************************************/
			}
		}//end+for
	}//end+method
	
	/**
	 * Removes bomb ii by shifting every later bomb down one place, keeping their order. ii must be
	 * below aliveBombs.
	 */
	private void decBomb(int ii){
		
		aliveBombs--;
		for(int maaPontaMabooos=ii;maaPontaMabooos<aliveBombs;maaPontaMabooos++){
			bombCX[maaPontaMabooos]=bombCX[maaPontaMabooos+1];
			bombCY[maaPontaMabooos]=bombCY[maaPontaMabooos+1];
			bombCZ[maaPontaMabooos]=bombCZ[maaPontaMabooos+1];
			// Only history slot 0 is copied.
			for(int kar=0;kar<1;kar++){//historyを貯める変数がひとつだけなのでこれで十分に安定
				preBombCX[maaPontaMabooos][kar]=preBombCX[maaPontaMabooos+1][kar];
				preBombCY[maaPontaMabooos][kar]=preBombCY[maaPontaMabooos+1][kar];
				preBombCZ[maaPontaMabooos][kar]=preBombCZ[maaPontaMabooos+1][kar];
			}
			bombTime[maaPontaMabooos]=bombTime[maaPontaMabooos+1];
			bombVX0[maaPontaMabooos]=bombVX0[maaPontaMabooos+1];
			bombVY0[maaPontaMabooos]=bombVY0[maaPontaMabooos+1];
			bombVZ0[maaPontaMabooos]=bombVZ0[maaPontaMabooos+1];
		}
	}


	
	/**
	 * Orders by distance, farthest first. Equal distances compare as 0.
	 */
	class ObjDepthComparator implements Comparator{//reverse
		public int compare(Object arg0,Object arg1){
			int comparison=0;
			if(((ObjDepth)arg0).distance<((ObjDepth)arg1).distance){//普通昇順
				comparison = 1;//reverse
			} else if(((ObjDepth)arg0).distance>((ObjDepth)arg1).distance){
				comparison = -1;
			}
			return comparison;
		}
	}

	/**
	 * Returns alpha toward compalfa while it increases. Below plus1 past compalfa, or when no
	 * return is under way, speed is set to vel1 and craftTransRoll to 2. Otherwise speed becomes
	 * vel2 times abs of the current speed, and once plus2 is passed alpha snaps to compalfa and
	 * the spin ends.
	 */
	private void restoreCraftAlphaInc(double compalfa,double plus1,double plus2,double vel1,double vel2){
		if(craft.alpha-compalfa<plus1){//一周したやつのことは忘れて潔く直そう
			craftAlphaV=vel1;
			craftTransRoll=2;//反転回数２
		}
		//(回転方向が付加か減算か)によって強制的にCenterでもないのに判定が狂って反転を始める
		else if(craftTransRoll==0){//こっちは条件付け注意
			craftAlphaV=vel1;
			craftTransRoll=2;
		}
		else {
			craftAlphaV=vel2*abs(craftAlphaV);
			if(craft.alpha-compalfa>plus2){
				craft.alpha=compalfa;
				
				craftAlphaV=0;
				craftTransRoll=0;
				craft.Posture();//とりあえずここでpostureか

				isCraftSpinAlpha=false;
			}
		}
	}
	/**
	 * Mirror of restoreCraftAlphaInc for decreasing alpha: the comparisons are reversed and the
	 * return speed is negated.
	 */
	private void restoreCraftAlphaDec(double compalfa,double plus1,double plus2,double vel1,double vel2){
		if(craft.alpha-compalfa>plus1){//一周したやつのことは忘れて潔く直そう	
			craftAlphaV=vel1;
			craftTransRoll=2;//反転回数２
		}
		//(回転方向が付加か減算か)によって強制的にCenterでもないのに判定が狂って反転を始める
		else if(craftTransRoll==0){//ここは条件つけ注意
			craftAlphaV=vel1;
			craftTransRoll=2;
		}
		else {
			craftAlphaV=-vel2*abs(craftAlphaV);
			if(craft.alpha-compalfa<plus2){
				craft.alpha=compalfa;
				
				craftAlphaV=0;
				craftTransRoll=0;
				craft.Posture();

				isCraftSpinAlpha=false;

			}
		}
	}

}
