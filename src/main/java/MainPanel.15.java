import java.applet.AudioClip;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel
    implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener
    						, ComponentListener {

	private AudioClip car_car,
	 				  sndCraftJet;

	  /**
	   * There is one entry per jet, and moveJet loops over 10 jets for the jet-to-jet tests.
	   */
	  private boolean[] jetVisible = new boolean[10];

	  private int stageNo = 0;

	  /******機体データ*********/

	  private Craft craft = new Craft();
	  private double craftVel;
	  private double craftBetaV;
	  private boolean isCraftSpinBeta;
	  private boolean isCraftCtrl;

	  private double craftVX, craftVY, craftVZ, craftVY0; //(世界)スピード
	  private double craftTime; //変位初速からの時間

	  /*****ジェット機データ******/

	  private Jet[] jet;
	  private final int[] JetRange;
	  private final int[] JetMaxVel;
	  /**
	   * This is the damage limit per jet. Damage is clamped here, and reaching it kills the jet.
	   */
	  private final int[] jetLim;

	  //取り付き先の頂点
	  private Vertex[] nearHillJetVtx;
	  //→この頂点の頂点番号
	  private int[] nearHillJetVtxNo;
	  //近い山番号
	  private int[] hillNearJet;
	  private boolean[] isJetSpinBeta,
	  					isJetSpinGanma;

	  //旋回速度,速度,縦回転速度
	  private double[] jetBetaV, jetVel, jetGanmaV;

	  //ジェットの側転フラグ
	  private int[] jetLongiRoll; //(0=>普通)
	  //旋回側転フラグ(0=>普通)
	  private int[] jetTransRoll;

	  private double[] jetVX, jetVY, jetVZ, jetVY0;
	  private double[] jetTime;
	  private int[] preJetLowestVtxNo;  //ダメージ発生で必要
	  private int[] jetOnBldgNo;

	  /******建物*******/
	  private int bldgs;
	  private Building bldg[];
	  private Polygon polyBldg[];
	  private Polygon polyBldgCraft[];

	  /******箱*******/
	  private Box box;
	  private Polygon polyBox;
	  private Polygon polyBoxCraft;

	  /******山******/
	  private Hill hill[];

	  /*****岩****/
	  private int rocks;
	  private Rock rock[];
	  private Polygon[] polyRockCraft;

	  /*******空母*********/
	  private AirShip ship;
	  private boolean shipVisible;
	  private double shipVY,shipVY0;
	  private int shipTime; //沈没からの変位時間
	  private double shipAlphaV, shipBetaV, shipGanmaV;

	  private boolean isSound;

	  /***************共有爆弾***********************/
	  //爆弾数
	  private int aliveBombs;

	  private double bombCX[],
	                 bombCY[],
	                 bombCZ[];

	  private double[][] preBombCX, preBombCY, preBombCZ;

	  private double bombVX0[],
					 bombVY0[],
					 bombVZ0[];

	  private double bombTime[];

	  private long bombDropStartTime; //爆弾投下開始時間

	  private boolean isBombDrop; //ループドロップ状態フラグ
	  private int dropBombNo; //投下爆弾数

	  /**
	   * 1 means on a hill and 3 on the box roof. Values below 4 make moveJet recentre after
	   * posture changes, and 2 skips the building tests.
	   */
	  private int jetPos[]; //接地状態(1=>山,3=>箱の屋根)
	  private boolean isJetAlive[];

	  //****************************パラメータ********************************//

	  //爆弾投下の基準高度
	  private int[] activeJetY;

	  private double[] jetDamage; //ダメージ
	  private double shipDamage;
	  private double craftDamage;

	  private final int[] BombFreq;
	  private final int[] BombInterval;//落とし連続間隔
	  private final int[] equippedBombs;//装備爆弾数

	/**
	 * Moves jet no through loop sub-steps. Each step moves its centre by v and turns it by r: r[0]
	 * about alpha while a trans-roll is active, r[1] heading, r[2] ganma. It then tests hill,
	 * rocks, buildings, box, carrier, player craft and other jets, in that order. The first
	 * contact found ends the whole call, so the remaining sub-steps and the bomb drop run only
	 * when every sub-step was free of contact.
	 */
	private void moveJet(int no, int loop, double[] v, double[] r) {

	int i = 0;

	// Splitting the motion into loop small steps keeps a fast jet from passing through thin
	// geometry between two tests, and each step sees updated vertices.
	while (i < loop) {

	i++;

	  jet[no].CX += v[0];
	  jet[no].CY += v[1];
	  jet[no].CZ += v[2];

	    jet[no].vtxPos();

	    if (jetTransRoll[no] != 0) {

	      jet[no].alpha = corrAngle180(jet[no].alpha + r[0]);
	      jet[no].Posture();

	      if (jetPos[no] < 4)jet[no].CenterPos();

	    }

	    if (r[1] != 0){
	    	jet[no].beta = corrAngle360(jet[no].beta + r[1]);
	    	jet[no].vecX = Math.cos(jet[no].beta);
	    	jet[no].vecZ = -Math.sin(jet[no].beta);
	    }

	    if (jetLongiRoll[no] != 0) {

	      if (jetLongiRoll[no] == 2) {

	        // Mode 2 eases the roll back toward level. Ganma keeps turning by r[2] until it is
	        // within 5 degrees of zero, then snaps to zero and the roll state is cleared so later
	        // steps stop rolling.
	        if (abs(jet[no].ganma) > 5*Math.PI/180) {

	          jet[no].ganma = corrAngle180(jet[no].ganma + r[2]);

	        }
	        else {

	          jet[no].ganma = 0;
	          jetGanmaV[no] = 0;
	          jetLongiRoll[no] = 0;
	          isJetSpinGanma[no] = false;

	        }

	      }
	      else if (r[2] != 0) {

	        jet[no].ganma = corrAngle180(jet[no].ganma + r[2]);

	      }

	      jet[no].Posture();

	      if (jetPos[no] < 4)jet[no].CenterPos();

	    }

	    // Vertices are recomputed after the rotations so the collision tests below see this step's
	    // attitude, not just its translation.
	    jet[no].vtxPos();

	    // Hill contact is decided by the tracked vertex alone. It counts once that vertex lies
	    // inside the sphere of radius motherR around the hill centre.
	    if (distancePP(nearHillJetVtx[no].rx - hill[hillNearJet[no]].CX,
	    		   nearHillJetVtx[no].ry - hill[hillNearJet[no]].CY,
	    		   nearHillJetVtx[no].rz - hill[hillNearJet[no]].CZ)
	    < hill[hillNearJet[no]].motherR) {

	        /****着陸・地中行き******/
	        jetPos[no] = 1; //着陸

	        // This is the height of the sphere surface directly above or below the vertex: CY +
	        // sqrt(R² − dx² − dz²). With R=100, dx=60 and dz=0 it is CY+80, so a vertex at CY+70
	        // makes the next line lift the jet by 10 and the vertex sits on the surface.
	        double influsorY = Math.sqrt(hill[hillNearJet[no]].motherR*hill[hillNearJet[no]].motherR-
	        	(nearHillJetVtx[no].rx-hill[hillNearJet[no]].CX)*
	        	(nearHillJetVtx[no].rx-hill[hillNearJet[no]].CX)-
	        	(nearHillJetVtx[no].rz-hill[hillNearJet[no]].CZ)*
	        	(nearHillJetVtx[no].rz-hill[hillNearJet[no]].CZ))
	        	+hill[hillNearJet[no]].CY;

	        jet[no].CY -= (nearHillJetVtx[no].ry-influsorY);
	        jet[no].vtxPos();
	        // The model-space x and negated z of the contact vertex give the lever arm that
	        // startJetSpin uses to choose the roll. A reversed model mirrors both.
	        double xz = jet[no].mdlJetX[nearHillJetVtxNo[no]],
	               zz = -jet[no].mdlJetZ[nearHillJetVtxNo[no]];

	        //裏面検出(以下すべて同様)
	        if (jet[no].isReverse) {

	          xz *= -1;
	          zz *= -1;

	        }

	        //横転
	        if (startJetSpin(no, xz, zz)) {

	          double lenX = jet[no].CX-hill[hillNearJet[no]].CX,
	                 lenY = jet[no].CY-hill[hillNearJet[no]].CY,
	                 lenZ = jet[no].CZ-hill[hillNearJet[no]].CZ,
	                 len = distancePP(lenX,lenY,lenZ);

	          // The bounce points away from the hill centre with a speed of at least 10, so a slow
	          // or stopped jet is still pushed off instead of resting inside the hill.
	          double vl = jetVel[no] > 10 ? jetVel[no] : 10;
	          jetVX[no] = lenX/len*vl;
	          jetVY[no] = lenY/len*vl;
	          jetVZ[no] = lenZ/len*vl;

	        }

	        // Every contact costs 10 damage. Damage is clamped at jetLim and the jet is marked
	        // dead there, so with a jetLim of 30 the third hit kills it.
	        jetDamage[no] += 10;

	        if (jetDamage[no]>=jetLim[no]) {

	          jetDamage[no] = jetLim[no];
	          isJetAlive[no] = false;

	        }

	        // Effects are added only when the lowest vertex changed since the last contact, so a
	        // jet resting on the same vertex does not spawn a new explosion every step.
	        if (jet[no].lowestVtxNo != preJetLowestVtxNo[no]) {

	          preJetLowestVtxNo[no] = jet[no].lowestVtxNo;

	          onHillAdd(nearHillJetVtx[no].rx,
	        		  	nearHillJetVtx[no].ry,
	        		  	nearHillJetVtx[no].rz);

	          double[] p3 = getExplMdlPos(
	        		  jet[no].xyFace,
	        		  jet[no].yzFace,
	        		  jet[no].zxFace,
	        		  nearHillJetVtx[no].rx,
	        		  nearHillJetVtx[no].ry,
	        		  nearHillJetVtx[no].rz,
	        		  jet[no].maxR);

	          onJetAdd(p3[0], p3[1], p3[2], no);

	        }

	        // Landing ends the call with jetPos at 1, and no other obstacle is checked this time.
	        return;

	    }

	    /**********岩との衝突****************/

	    for (int roc = 0; roc < rocks; roc++) {

	    	// This is a coarse test: the jet centre must be inside the rock's ground polygon and
	    	// the lowest vertex below the rock height for its type. Only then are the jet's edges
	    	// tested against each rock element.
	    	if (polyRockCraft[roc].contains(jet[no].CX,jet[no].CZ) &&
	          jet[no].lowestVtx.ry < rock[roc].height[rock[roc].type]){

	    		for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    			jet[no].lines[lnNo].setLineDirection();

	    			double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    					jet[no].lines[lnNo].dy,
	    					jet[no].lines[lnNo].dz};

	    			double lnAx = jet[no].lines[lnNo].v[0].rx,
	    	               lnAy = jet[no].lines[lnNo].v[0].ry,
	    	               lnAz = jet[no].lines[lnNo].v[0].rz,

	    	               lnBx = jet[no].lines[lnNo].v[1].rx,
	    	               lnBy = jet[no].lines[lnNo].v[1].ry,
	    	               lnBz = jet[no].lines[lnNo].v[1].rz;

	    			for (int elemNo = 0; elemNo < rock[roc].elems[rock[roc].type];
	    					 elemNo++) {

	    				// An element is hit when its centre lies within 10 of the infinite line
	    				// through the edge.
	    				if (distanceLP(vecL,
	    						lnAx,
	    						lnAy,
	    						lnAz,
	    						rock[roc].elemCX[elemNo],
	    						rock[roc].elemCY[elemNo],
	    						rock[roc].elemCZ[elemNo]) < 10) {

	    					// t is the projection parameter of the element centre onto the edge,
	    					// so (cx, cy, cz) is the nearest point of the line to that centre.
	    					double t = (
	    					(rock[roc].elemCX[elemNo]-lnAx)*vecL[0] +
	    					(rock[roc].elemCY[elemNo]-lnAy)*vecL[1] +
	    					(rock[roc].elemCZ[elemNo]-lnAz)*vecL[2]
	    					)/(vecL[0]*vecL[0]+vecL[1]*vecL[1]+vecL[2]*vecL[2]);

	    					double cx = vecL[0]*t + lnAx,
	    		                   cy = vecL[1]*t + lnAy,
	    		                   cz = vecL[2]*t + lnAz;

	    					// The nearest point must fall between the edge's end points. Only x is
	    					// compared, so this checks the span along x.
	    					if ((cx - lnAx)*(cx - lnBx) <= 0) {

	    						if (jet[no].lineBelongTo[lnNo] == 3) {

	    							// Edges tagged 3 or 4 add a heading spin of ±60 degrees scaled
	    							// by speed over maximum speed, so half of maximum speed gives
	    							// 30 degrees. Other tags leave the heading spin as it was.
	    							jetBetaV[no] = 60*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    			                isJetSpinBeta[no] = true;

	    						}
	    						else if (jet[no].lineBelongTo[lnNo] == 4) {

	    			              jetBetaV[no] = -60*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    			              isJetSpinBeta[no] = true;

	    		                }

	    						startJetSpin(no, cx -jet[no].CX,cz-jet[no].CZ);

	    						double len = distancePP(
	    								rock[roc].elemCX[elemNo] - cx,
	    								rock[roc].elemCY[elemNo] - cy,
	    								rock[roc].elemCZ[elemNo] - cz);

	    						// This is the unit vector from the element centre out to the
	    						// contact point. The jet is moved 10 along it and given velocity k
	    						// along it.
	    						double bou_len = (cx - rock[roc].elemCX[elemNo])/len,
	    				               bou_lny = (cy - rock[roc].elemCY[elemNo])/len,
	    				               bou_lnz = (cz - rock[roc].elemCZ[elemNo])/len;

	    						jet[no].CX += bou_len*10;
	    						jet[no].CY += bou_lny*10;
	    						jet[no].CZ += bou_lnz*10;

	    						// k grows with speed and is at least 1, so a jetVel of 40 gives k
	    						// = 21. The same rule is used for every bounce below.
	    						double k = abs(jetVel[no]) / 2 + 1;

	    						jetVX[no] = bou_len*k;
	    						jetVY[no] = bou_lny*k;
	    						jetVZ[no] = bou_lnz*k;

	    		              jetDamage[no] += 10;

	    		              if (jetDamage[no]>=jetLim[no]) {

	    		                jetDamage[no] = jetLim[no];
	    		                isJetAlive[no] = false;

	    		              }

	    		              // Impact sounds play only when the jet is within 2000 of the player
	    		              // craft.
	    		              if (isSound &&
	      		              distancePP(craft.CX-jet[no].CX,
	      		            		  	   craft.CY-jet[no].CY,
	      		            		  	   craft.CZ-jet[no].CZ) < 2000)
	      		            car_car.play();

	    		              return;

	    					}

	    			    }

	    		     }

	          }

	    	}

	    }

	    /**********建物との衝突****************/

	    for (int bno = 0; bno < bldgs; bno++) {

	    	// Jets with jetPos 2 skip the building tests entirely.
	    	if (polyBldgCraft[bno].contains(jet[no].CX,jet[no].CZ) &&
	    			jet[no].lowestVtx.ry < bldg[bno].height && jetPos[no] != 2){

	    			for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    				jet[no].lines[lnNo].setLineDirection();

	    				double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    						jet[no].lines[lnNo].dy,
	    						jet[no].lines[lnNo].dz};

	    				double lnAx = jet[no].lines[lnNo].v[0].rx,
	    		               lnAy = jet[no].lines[lnNo].v[0].ry,
	    		               lnAz = jet[no].lines[lnNo].v[0].rz,

	    		               lnBx = jet[no].lines[lnNo].v[1].rx,
	    		               lnBy = jet[no].lines[lnNo].v[1].ry,
	    		               lnBz = jet[no].lines[lnNo].v[1].rz;

	    		               for (int j = 0; j < bldg[bno].Fs; j++) {

	    		            	   Face fc = bldg[bno].faces[j];

	    		            	   double[] fcCent = bldg[bno].faceCenter[j];

	    		            	   /*機体中心から面中心へのベクトルと
	    		            	    * 外向き法線Fnとの内積を取る
	    		            	    */

	    		            	   boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	    		            	    (fcCent[1] - jet[no].CY)*fc.ny +
	    		            	    (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	    		            	   // Only faces whose plane has the jet centre on its outer side
	    		            	   // are tested, and the edge is intersected with that plane at
	    		            	   // parameter t.
	    		            	   if(!beyond) {

	    		            		   /*内積が正のときはこの面については
	    		            		    * 貫通なし
	    		            		    */

	    		            		   double t = (
	    		            				   fc.nx*(fcCent[0] - lnAx) +
	    		            				   fc.ny*(fcCent[1] - lnAy) +
	    		            				   fc.nz*(fcCent[2] - lnAz))
	    		            				   /(
	    		            				   fc.nx*vecL[0] +
	    		            				   fc.ny*vecL[1] +
	    		            				   fc.nz*vecL[2]);

	    		            		   double cx = vecL[0]*t + lnAx,
	    		            				  cy = vecL[1]*t + lnAy,
	    		            				  cz = vecL[2]*t + lnAz;

	    		            		   /*屋根にあたった場合*****************/

	    		            		   if (j >= bldg[bno].topStartFace) {

	    		            			   // Faces from topStartFace on form the roof. A hit needs
	    		            			   // the edge to cross the roof height and the crossing
	    		            			   // point to lie inside the building footprint polyBldg.
	    		            			   if ((cy - lnAy)*(cy - lnBy) <= 0
	    		            			   && polyBldg[bno].contains(cx,cz)) {

	    		            				   /*共通*/

	    		            				   if (jet[no].lineBelongTo[lnNo] == 3) {

	    		            					 jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				     isJetSpinBeta[no] = true;

	    		            				   }
	    		            				   else if (jet[no].lineBelongTo[lnNo] == 4) {

	    		            				     jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				     isJetSpinBeta[no] = true;

	    		            				   }

	    		            				   startJetSpin(no, cx -jet[no].CX,cz-jet[no].CZ);

	    		            				   // The last building the jet touched is recorded
	    		            				   // here, and only roof hits set it.
	    		            				   jetOnBldgNo[no] = bno;

	    		            				   //ヒットダメージ
	    		            				   jetDamage[no] += 10;

	    		            				   if (jetDamage[no]>=jetLim[no]) {

	    		            				 	jetDamage[no] = jetLim[no];
	    		            					isJetAlive[no] = false;

	    		            					// On the killing hit the fall starts over from the
	    		            					// current vertical speed, with jetTime counting from
	    		            					// zero.
	    		            					jetVY0[no] = jetVY[no];
	    		            					jetTime[no] = 0;

	    		            				   }

	    		            				   if (jet[no].lowestVtxNo != preJetLowestVtxNo[no]) {

	    		            					preJetLowestVtxNo[no] = jet[no].lowestVtxNo;

	    		            					onBldgAdd(cx,cy,cz);

	    		            					double[] p2 = getExplMdlPos(
	    		            							jet[no].xyFace,
	    		            							jet[no].yzFace,
	    		            							jet[no].zxFace,
	    		            							cx,
	    		            							cy,
	    		            							cz,
	    		            							jet[no].maxR);

	    		            					onJetAdd(p2[0], p2[1], p2[2], no);

	    		            				   }

	    		            				   if (isSound &&
	    		            						   distancePP(craft.CX-jet[no].CX,
	    		            			        		  	   craft.CY-jet[no].CY,
	    		            			        		  	   craft.CZ-jet[no].CZ) < 2000)
	    		            			        car_car.play();

	    		            				   return;

	    		            			   }

	    		            		   }

	    		            		   /**壁にあたった場合****************/

	    		            		   else if ((cx - lnAx)*(cx - lnBx) <= 0
	    		            		   && (cz - lnAz)*(cz - lnBz) <= 0) {

	    		            			   // A wall hit needs the crossing point inside the edge's
	    		            			   // x and z spans, and judgeHit must confirm it lies on
	    		            			   // the face.
	    		            			   if (judgeHit(fc,cx,cy,cz)) {

	    		            				    /*共通*/

	    		            				    if (jet[no].lineBelongTo[lnNo] == 3) {

	    		            				         jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				         isJetSpinBeta[no] = true;

	    		            				       }
	    		            				       else if (jet[no].lineBelongTo[lnNo] == 4) {

	    		            				         jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				         isJetSpinBeta[no] = true;

	    		            				       }

	    		            				       startJetSpin(no, cx - jet[no].CX, cz - jet[no].CZ);

	    		            				       //ヒットダメージ
	    		            				       jetDamage[no] += 10;

	    		            				       if (jetDamage[no]>=jetLim[no]) {

	    		            				     	jetDamage[no] = jetLim[no];
	    		            						isJetAlive[no] = false;

	    		            						jetVY0[no] = jetVY[no];
	    		            						jetTime[no] = 0;

	    		            				       }

	    		            				       // The push-out below must call vtxPos on each pass
	    		            				       // because its condition reads lowestVtx. It stops
	    		            				       // once the centre leaves polyBldgCraft or the lowest
	    		            				       // vertex rises above the roof. The contact point
	    		            				       // moves with the jet, so the effect is placed where
	    		            				       // the jet ends up.
	    		            				       double k = abs(jetVel[no]) / 2 + 1;

	    		            				       //建物の外へ押し出す
	    		            				       while (polyBldgCraft[bno].contains(jet[no].CX,jet[no].CZ)&&
	    		            				    		   jet[no].lowestVtx.ry < bldg[bno].height) {

	    		            				    	   cx += fc.nx*k;
	    		                                       cy += fc.ny*k;
	    		                                       cz += fc.nz*k;

	    		                                       jet[no].CX += fc.nx*k;
	    		                                       jet[no].CY += fc.ny*k;
	    		                                       jet[no].CZ += fc.nz*k;

	    		                                       jet[no].vtxPos();

	    		            				       }

	    		            				       onBldgAdd(cx,cy,cz);

	    		            				       double[] p2 = getExplMdlPos(
	    		            				    		   jet[no].xyFace,
	    		            				    		   jet[no].yzFace,
	    		            				    		   jet[no].zxFace,
	    		            				    		   cx,cy,cz,jet[no].maxR);

	    		            				       onJetAdd(p2[0], p2[1], p2[2], no);

	    		            				       if (isSound &&
	      		            				    		   distancePP(craft.CX-jet[no].CX,
	      		            			        				  	   craft.CY-jet[no].CY,
	      		            			        				  	   craft.CZ-jet[no].CZ) < 2000)
	      		            		        	   car_car.play();

	    		            				       return;

	    		            			    }

	    		            		   }

	    		            	   }

	    		               }

	    		       }
	          }
	    }

	    /**********箱との衝突****************/

	    if (polyBoxCraft.contains(jet[no].CX,jet[no].CZ) &&
	    		jet[no].lowestVtx.ry < box.boxH){

	    	for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    		jet[no].lines[lnNo].setLineDirection();

	    		double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    				jet[no].lines[lnNo].dy,
	    				jet[no].lines[lnNo].dz};

	    		double lnAx = jet[no].lines[lnNo].v[0].rx,
	    	           lnAy = jet[no].lines[lnNo].v[0].ry,
	    	           lnAz = jet[no].lines[lnNo].v[0].rz,

	    	           lnBx = jet[no].lines[lnNo].v[1].rx,
	    	           lnBy = jet[no].lines[lnNo].v[1].ry,
	    	           lnBz = jet[no].lines[lnNo].v[1].rz;

	    		//箱の6面
	    		for (int fcNo = 0; fcNo < 6; fcNo++) {

	    		      Face fc = box.mFaces[fcNo];
					  double[] fcCent = fc.getFaceCenter();

	    		      /*機体中心から面中心へのベクトルと
	    		       * 外向き法線Fnとの内積を取る
	    		       */

	    		      boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	    		       (fcCent[1] - jet[no].CY)*fc.ny +
	    		       (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	    		      if(!beyond) {

	    		    	  /*内積が正のときはこの面については
	    		    	   * 貫通なし
	    		    	   */

	    		    	  double t = (
	    		    		      fc.nx*(fcCent[0] - lnAx) +
	    		    		      fc.ny*(fcCent[1] - lnAy) +
	    		    		      fc.nz*(fcCent[2] - lnAz))
	    		    		  /(
	    		    		      fc.nx*vecL[0] +
	    		    		      fc.ny*vecL[1] +
	    		    		      fc.nz*vecL[2]);

	    		    	  double cx = vecL[0]*t + lnAx,
	    		    			 cy = vecL[1]*t + lnAy,
	    		    			 cz = vecL[2]*t + lnAz;

	    		    	  /*屋根にあたった場合*****************/

	    		    	  if (fcNo == 4) {

	    		    		  // Face 4 is treated as the box roof. Landing there sets jetPos to 3
	    		    		  // and takes the spin lever arm from the lowest vertex rather than
	    		    		  // the contact point.
	    		    		  if ((cy - lnAy)*(cy - lnBy) <= 0
	    		    		   && polyBox.contains(cx,cz)) {

	    		    			  /*箱の屋根への着地処理*********************************/

	    		    			  double lenX = jet[no].mdlJetX[jet[no].lowestVtxNo],
	    	                     	 lenZ = -jet[no].mdlJetZ[jet[no].lowestVtxNo];

	    		    			  if (jet[no].isReverse) {

	    	                        lenX *= -1;
	    	                        lenZ *= -1;

	    	                      }

	    		    			  startJetSpin(no,lenX,lenZ);

	    		    			  //ヒットダメージ

	    		    			  jetDamage[no] += 10;

	    		    			  if (jetDamage[no]>=jetLim[no]) {

	    		    			   jetDamage[no] = jetLim[no];
	    		    			   isJetAlive[no] = false;

	    		    				jetVY0[no] = jetVY[no];
	    		    				jetTime[no] = 0;

	    		    			  }

	    		    				if (jet[no].lowestVtxNo != preJetLowestVtxNo[no]) {

	    		    			  preJetLowestVtxNo[no] = jet[no].lowestVtxNo;

	    		    			  onBoxAdd(cx,cy,cz);

	    		    			  double[] p2 = getExplMdlPos(
	    		    					  jet[no].xyFace,
	    		    					  jet[no].yzFace,
	    		    					  jet[no].zxFace,
	    		    					  cx,cy,cz,jet[no].maxR);

	    		    			  onJetAdd(p2[0], p2[1], p2[2], no);

	    		    				}

	    		    				if (isSound &&
	    	        		            distancePP(craft.CX-jet[no].CX,
	    		    		                  craft.CY-jet[no].CY,
	    		    		                  craft.CZ-jet[no].CZ) < 2000)
	    		    		    car_car.play();

	    		    			  // jetPos 3 marks the jet as on the box roof. With values below
	    		    			  // 4, CenterPos is reapplied after every posture change.
	    		    			  jetPos[no] = 3; //箱の上

	    		    			  return;

	    		    		  }

	    		    	  }

	    		    	  /**壁にあたった場合****************/

	    		    	  else if ((cx - lnAx)*(cx - lnBx) <= 0
	    		    			  && (cz - lnAz)*(cz - lnBz) <= 0) {

	    		    		  if (judgeHit(fc,cx,cy,cz)) {

	    		    			      /*共通*/

	    		    				    if (jet[no].lineBelongTo[lnNo] == 3) {

	    		    				         jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		    				         isJetSpinBeta[no] = true;

	    		    				       }
	    		    				       else if (jet[no].lineBelongTo[lnNo] == 4) {

	    		    				         jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		    				         isJetSpinBeta[no] = true;

	    		    				       }

	    		    				       startJetSpin(no, cx - jet[no].CX, cz - jet[no].CZ);

	    		    				       //ヒットダメージ
	    		    				       jetDamage[no] += 10;

	    		    				       if (jetDamage[no]>=jetLim[no]) {

	    		    				     	jetDamage[no] = jetLim[no];
	    		    						isJetAlive[no] = false;

	    		    						jetVY0[no] = jetVY[no];
	    		    						jetTime[no] = 0;

	    		    				       }

	    		    				       double k = abs(jetVel[no]) / 2 + 1;

	    		    				       //箱の外へ押し出す
	    		    				       while (polyBoxCraft.contains(jet[no].CX,jet[no].CZ)&&
	    		    				    		  jet[no].lowestVtx.ry < box.boxH) {

	    		    				    	   cx += fc.nx*k;
	    		                               cy += fc.ny*k;
	    		                               cz += fc.nz*k;

	    		                               jet[no].CX += fc.nx*k;
	    		                               jet[no].CY += fc.ny*k;
	    		                               jet[no].CZ += fc.nz*k;

	    		                               jet[no].vtxPos();

	    		    				       }

	    		    				       onBoxAdd(cx,cy,cz);

	    		    				       double[] p2 = getExplMdlPos(
	    		    				    		   jet[no].xyFace,
	    		    				    		   jet[no].yzFace,
	    		    				    		   jet[no].zxFace,
	    		    				    		   cx,cy,cz,jet[no].maxR);

	    		    				       onJetAdd(p2[0], p2[1], p2[2], no);

	    		    				       if (isSound &&
	      		            				    		   distancePP(craft.CX-jet[no].CX,
	      		            			        				  	   craft.CY-jet[no].CY,
	      		            			        				  	   craft.CZ-jet[no].CZ) < 2000)
	      		            		        	   car_car.play();

	    		    				       return;


	    		    		  }

	    		    	  }

	    		      }

	    		}

	    	}
	    }

	    //空母・自機・他のジェットとの衝突
	    if (jetVisible[no]) {

	      // Only the carrier test sits inside the jetVisible check. The craft and jet-to-jet tests
	      // below run whatever jetVisible[no] holds.
	      if (shipVisible) {

	    	  // A coarse check uses a radius of 520 for the carrier plus the jet's maxR. Then each
	    	  // of the carrier's 9 spheres is tested against the jet's edges.
	    	  if (distancePP(ship.CX - jet[no].CX,
	        		   ship.CY - jet[no].CY,
	        		   ship.CZ - jet[no].CZ) < 520 + jet[no].maxR) {

	    		  for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	        		  jet[no].lines[lnNo].setLineDirection();

	        		  double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	        				  jet[no].lines[lnNo].dy,
	        				  jet[no].lines[lnNo].dz};

	        		  double lnAx = jet[no].lines[lnNo].v[0].rx,
	        		         lnAy = jet[no].lines[lnNo].v[0].ry,
	        		         lnAz = jet[no].lines[lnNo].v[0].rz,

	        		         lnBx = jet[no].lines[lnNo].v[1].rx,
	        		         lnBy = jet[no].lines[lnNo].v[1].ry,
	        		         lnBz = jet[no].lines[lnNo].v[1].rz;

	        		  for (int elemNo = 0; elemNo < 9; elemNo++) {

	        			  if (distanceLP(vecL,
	        					  lnAx,
	        					  lnAy,
	        					  lnAz,
	        					  ship.elemCX[elemNo],
	        					  ship.elemCY[elemNo],
	        					  ship.elemCZ[elemNo])
	        					  < ship.elemR[elemNo]) {

	        				  double t = (
	        						      (ship.elemCX[elemNo]-lnAx)*vecL[0] +
	        						      (ship.elemCY[elemNo]-lnAy)*vecL[1] +
	        						      (ship.elemCZ[elemNo]-lnAz)*vecL[2]
	        						      )/(
	        						      vecL[0]*vecL[0]+vecL[1]*vecL[1]+vecL[2]*vecL[2]);

	        				  double cx = vecL[0]*t + lnAx,
	        		                 cy = vecL[1]*t + lnAy,
	        		                 cz = vecL[2]*t + lnAz;

	        				  // Here the nearest point must lie strictly inside the edge's x span,
	        				  // so touching an end point exactly is not a hit.
	        				  if ((cx - lnAx)*(cx - lnBx) < 0) {


	        					  if (jet[no].lineBelongTo[lnNo] == 3) {

	        						  jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        			              isJetSpinBeta[no] = true;

	        					  }
	        					  else if (jet[no].lineBelongTo[lnNo] == 4) {

	        			            jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        			            isJetSpinBeta[no] = true;

	        		            }

	        					  startJetSpin(no, cx -jet[no].CX,cz-jet[no].CZ);

	        					  double len = distancePP(
	        							  ship.elemCX[elemNo]-cx,
	        							  ship.elemCY[elemNo]-cy,
	        							  ship.elemCZ[elemNo]-cz);

	        					  double bou_len = (cx - ship.elemCX[elemNo])/len,
	        			                 bou_lny = (cy - ship.elemCY[elemNo])/len,
	        			                 bou_lnz = (cz - ship.elemCZ[elemNo])/len;

	        					  // Jet and carrier are pushed apart by the element radius in
	        					  // opposite directions. The carrier's vertices are rebuilt
	        					  // because it moved.
	        					  jet[no].CX += bou_len*ship.elemR[elemNo];
	        					  jet[no].CY += bou_lny*ship.elemR[elemNo];
	        					  jet[no].CZ += bou_lnz*ship.elemR[elemNo];

	        					  ship.CX -= bou_len*ship.elemR[elemNo];
	        					  ship.CY -= bou_lny*ship.elemR[elemNo];
	        					  ship.CZ -= bou_lnz*ship.elemR[elemNo];

	        					  ship.vtxPos();

	        					  double k = abs(jetVel[no]) / 2 + 1;

	        					  jetVX[no] = bou_len*k;
	            				  jetVY[no] = bou_lny*k;
	            				  jetVZ[no] = bou_lnz*k;

	        					  //ヒットダメージ
	        					  shipDamage += 10;

	        					  // Once carrier damage reaches 20, every further hit restarts its
	        					  // sinking from the current vertical speed with shipTime at zero.
	        					  if (shipDamage >= 20) {

	        						  shipVY0 = shipVY;
	        						  shipTime = 0;

	        					  }

	        					  jetDamage[no] += 10;

	        					  if (jetDamage[no]>=jetLim[no]) {

	        						  jetDamage[no] = jetLim[no];
	        						  isJetAlive[no] = false;

	        						  jetVY0[no] = jetVY[no];
	        						  jetTime[no] = 0;

	        					  }

	        					  double[] p = getExplMdlPos(
	        							  ship.xyFace,
	        							  ship.yzFace,
	        							  ship.zxFace,
	        							  cx,
	        							  cy,
	        							  cz,
	        							  520);

	        					  onShipAdd(p[0], p[1], p[2]);

	        					  // The point p is in carrier model coordinates. The sign of each
	        					  // pair product picks the turn direction, and the distance in
	        					  // that plane, scaled by k, gives the size. Each rate is capped
	        					  // at ±30 degrees. With p = (0, 30, 40) and k = 21, alpha gains
	        					  // 50·21/1000 = 1.05 rad, which is capped to about 0.52.
	        					  if (p[1]*p[2] > 0) {

	        						  shipAlphaV += distancePP(0,p[1],p[2])*k/1000;

	        						  if (shipAlphaV > 30*Math.PI/180)shipAlphaV = 30*Math.PI/180;

	        					  }
	        					  else {

	        						  shipAlphaV -= distancePP(0,p[1],p[2])*k/1000;

	        						  if (shipAlphaV < -30*Math.PI/180)shipAlphaV = -30*Math.PI/180;

	        					  }

	        					  if (p[0]*p[2] > 0) {

	        						  shipBetaV += distancePP(p[0],0,p[2])*k/4000;

	        						  if (shipBetaV > 30*Math.PI/180)shipBetaV = 30*Math.PI/180;

	        					  }
	        					  else {

	        						  shipBetaV -= distancePP(p[0],0,p[2])*k/4000;

	        						  if (shipBetaV < -30*Math.PI/180)shipBetaV = -30*Math.PI/180;

	        					  }

	        					  if (p[0]*p[1] > 0) {

	        						  shipGanmaV -= distancePP(p[0],p[1],0)*k/4000;

	        						  if (shipGanmaV < -30*Math.PI/180)shipGanmaV = -30*Math.PI/180;

	        					  }
	        					  else {

	        						  shipGanmaV += distancePP(p[0],p[1],0)*k/4000;

	        						  if (shipGanmaV > 30*Math.PI/180)shipGanmaV = 30*Math.PI/180;

	        					  }


	        					  getShipEnergy();

	        					  p = getExplMdlPos(
	        							  jet[no].xyFace,
	        							  jet[no].yzFace,
	        							  jet[no].zxFace,
	        							  cx,cy,cz,
	        							  jet[no].maxR);

	        					  onJetAdd(p[0], p[1], p[2], no);

	        					  if (isSound &&
	        							  distancePP(craft.CX-jet[no].CX,
	        			        				  	   craft.CY-jet[no].CY,
	        			        				  	   craft.CZ-jet[no].CZ) < 2000)
	        			        	  sndCraftJet.play();
	        					  return;

	        				  }

	        	}

	        }

	      }

	    }

	      }

	      /**********自機との衝突****************/

	      if (distancePP(jet[no].CX - craft.CX,
	    		  jet[no].CY - craft.CY,
	    		  jet[no].CZ - craft.CZ) < jet[no].maxR + 160) {

	    	  for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    		  jet[no].lines[lnNo].setLineDirection();

	    		  double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    				  jet[no].lines[lnNo].dy,
	    				  jet[no].lines[lnNo].dz};

	    		  double lnAx = jet[no].lines[lnNo].v[0].rx,
	    		         lnAy = jet[no].lines[lnNo].v[0].ry,
	    		         lnAz = jet[no].lines[lnNo].v[0].rz,

	    		         lnBx = jet[no].lines[lnNo].v[1].rx,
	    		         lnBy = jet[no].lines[lnNo].v[1].ry,
	    		         lnBz = jet[no].lines[lnNo].v[1].rz;

	    		  // The craft is tested against its 20 proxy faces. Normals are recomputed each
	    		  // time because the craft moves.
	    		  for (int j = 0; j < 20; j++) {

	    			  Face fc = craft.proxyFaces[j];
	    			  fc.setFaceNormal();
	    			  double[] fcCent = fc.getFaceCenter();

	    			  boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	    					  (fcCent[1] - jet[no].CY)*fc.ny +
	    					  (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	    			  if(!beyond) {

	    				  double t = (
	    						  fc.nx*(fcCent[0] - lnAx) +
	    						  fc.ny*(fcCent[1] - lnAy) +
	    						  fc.nz*(fcCent[2] - lnAz))
	    						  /(
	    						  fc.nx*vecL[0] +
	    						  fc.ny*vecL[1] +
	    						  fc.nz*vecL[2]);

	    				  double cx = vecL[0]*t + lnAx,
	    						 cy = vecL[1]*t + lnAy,
	    						 cz = vecL[2]*t + lnAz;

	    				  // Unlike the building walls, the crossing point here must lie within the
	    				  // edge's span on all three axes and on the face itself.
	    				  if ((cx - lnAx)*(cx - lnBx) <= 0
	    						  && (cy - lnAy)*(cy - lnBy) <= 0
	    						  && (cz - lnAz)*(cz - lnBz) <= 0
	    						  && judgeHit(fc,cx,cy,cz)) {

	    					  if (jet[no].lineBelongTo[lnNo] == 3) {

	    						  jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    						  isJetSpinBeta[no] = true;

	    					  }
	    					  else if (jet[no].lineBelongTo[lnNo] == 4) {

	    						  jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    						  isJetSpinBeta[no] = true;

	    					  }

	    					  startJetSpin(no, cx - jet[no].CX, cz - jet[no].CZ);

	    					  if (craft.proxyFaceBelongTo[j] == 3) {

	    						  // Craft spin uses a fixed divisor of 80 for its speed, so a
	    						  // craftVel of 40 gives 15 degrees.
	    						  craftBetaV = 30*Math.PI/180 * craftVel / 80;
	    						  isCraftSpinBeta = true;

	    					  }
	    					  else if (craft.proxyFaceBelongTo[j] == 4) {

	    						  craftBetaV = -30*Math.PI/180 * craftVel / 80;
	    						  isCraftSpinBeta = true;

	    					  }

	    					  startSpin(cx - craft.CX, cz - craft.CZ);

	    					  double len = distancePP(jet[no].CX - cx,
	    							  jet[no].CY - cy,
	    							  jet[no].CZ - cz);

	    					  double bou_len = (cx - jet[no].CX)/len,
	    							 bou_lny = (cy - jet[no].CY)/len,
	    							 bou_lnz = (cz - jet[no].CZ)/len;

	    					  // Jet and craft are moved apart by the jet's maxR along the line
	    					  // from the jet centre to the contact point, and they get opposite
	    					  // velocities of size k.
	    					  jet[no].CX -= bou_len*jet[no].maxR;
	    					  jet[no].CY -= bou_lny*jet[no].maxR;
	    					  jet[no].CZ -= bou_lnz*jet[no].maxR;

	    					  craft.CX += bou_len*jet[no].maxR;
	    					  craft.CY += bou_lny*jet[no].maxR;
	    					  craft.CZ += bou_lnz*jet[no].maxR;

	    					  jet[no].vtxPos();
	    					  craft.vtxPos();

	    					  double k = abs(jetVel[no]) / 2 + 1;

	    					  jetVX[no] = bou_len*k;
	    					  jetVY[no] = bou_lny*k;
	    					  jetVZ[no] = bou_lnz*k;

	    					  craftVX = -bou_len*k;
	    					  craftVY = -bou_lny*k;
	    					  craftVZ = -bou_lnz*k;

	    					  // The craft loses control and starts a free fall from its new
	    					  // vertical speed.
	    					  isCraftCtrl = false;
	    					  craftVY0 = craftVY;
	    					  craftTime = 0;

	    					  //ヒットダメージ(ジェットは撃墜)
	    					  craftDamage += 10;

	    					  // Any contact with the craft shoots the jet down at once, whatever
	    					  // its damage was.
	    					  jetDamage[no] = jetLim[no];
	    					  isJetAlive[no] = false;

	    					  jetVY0[no] = jetVY[no];
	    					  jetTime[no] = 0;

	    					  double[] p = getExplMdlPos(
	    							  craft.xyFace,
	    							  craft.yzFace,
	    							  craft.zxFace,
	    							  cx,cy,cz,
	    							  160);

	    					  onCraftAdd(p[0], p[1], p[2]);

	    					  p = getExplMdlPos(
	    							  jet[no].xyFace,
	    							  jet[no].yzFace,
	    							  jet[no].zxFace,
	    							  cx,cy,cz,
	    							  jet[no].maxR);

	    					  onJetAdd(p[0], p[1], p[2], no);

	    					  // This sound does not depend on distance, since the craft itself is
	    					  // involved.
	    					  if (isSound)
	    						  sndCraftJet.play();

	    					  return;

	    				  }

	    			  }

	    		  }

	    	  }

	      }

	      /**********他のジェットとの衝突****************/

	      for (int no2 = 0; no2 < 10; no2++) {

	        // The bound of 10 matches the jetVisible array. A pair is tested only when the
	        // bounding spheres overlap and jetVisible[no2] is false.
	        if (no2 != no &&
	          !(distancePP(jet[no].CX - jet[no2].CX,
	                     jet[no].CY - jet[no2].CY,
	                     jet[no].CZ - jet[no2].CZ)
	              > jet[no].maxR + jet[no2].maxR) && !jetVisible[no2]) {

	        	for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	        		jet[no].lines[lnNo].setLineDirection();

	        		double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	        				jet[no].lines[lnNo].dy,
	        				jet[no].lines[lnNo].dz};

	        		double lnAx = jet[no].lines[lnNo].v[0].rx,
	        	           lnAy = jet[no].lines[lnNo].v[0].ry,
	        	           lnAz = jet[no].lines[lnNo].v[0].rz,

	        	           lnBx = jet[no].lines[lnNo].v[1].rx,
	        	           lnBy = jet[no].lines[lnNo].v[1].ry,
	        	           lnBz = jet[no].lines[lnNo].v[1].rz;

	        		// Edges of jet no are tested against the proxy faces of jet no2, whose normals
	        		// are refreshed first.
	        		for (int j = 0; j < jet[no2].proxyFs; j++) {

	        		      Face fc = jet[no2].proxyFaces[j];
	        		      fc.setFaceNormal();
						  double[] fcCent = fc.getFaceCenter();

	        		      boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	        		       (fcCent[1] - jet[no].CY)*fc.ny +
	        		       (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	        		      if(!beyond) {

	        		    	  double t = (
	        		    		      fc.nx*(fcCent[0] - lnAx) +
	        		    		      fc.ny*(fcCent[1] - lnAy) +
	        		    		      fc.nz*(fcCent[2] - lnAz))
	        		    		  /(
	        		    		      fc.nx*vecL[0] +
	        		    		      fc.ny*vecL[1] +
	        		    		      fc.nz*vecL[2]);

	        		    	  double cx = vecL[0]*t + lnAx,
	        		    			 cy = vecL[1]*t + lnAy,
	        		    			 cz = vecL[2]*t + lnAz;

	        				      if ((cx - lnAx)*(cx - lnBx) <= 0
	        				       && (cy - lnAy)*(cy - lnBy) <= 0
	        				       && (cz - lnAz)*(cz - lnBz) <= 0
	        				       && judgeHit(fc,cx,cy,cz)) {

	        				    if (jet[no].lineBelongTo[lnNo] == 3) {

	        				      jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        					  isJetSpinBeta[no] = true;

	        				    }
	        				    else if (jet[no].lineBelongTo[lnNo] == 4) {

	        				      jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        					  isJetSpinBeta[no] = true;

	        				    }

	        				    startJetSpin(no, cx - jet[no].CX,cz - jet[no].CZ);

	        				    if (jet[no2].proxyFaceBelongTo[j] == 3) {

	        				      jetBetaV[no2] = 30*Math.PI/180 * jetVel[no2] / JetMaxVel[no2];
	        					  isJetSpinBeta[no2] = true;

	        				    }
	        				    else if (jet[no2].proxyFaceBelongTo[j] == 4) {

	        				      jetBetaV[no2] = -30*Math.PI/180 * jetVel[no2] / JetMaxVel[no2];
	        					  isJetSpinBeta[no2] = true;

	        				    }

	        				    startJetSpin(no2, cx -jet[no2].CX, cz-jet[no2].CZ);

	        				    double len = distancePP(jet[no].CX - cx,
	        				                           jet[no].CY - cy,
	        				                           jet[no].CZ - cz);

	        				    double bou_len = (cx - jet[no].CX)/len,
	        		                 bou_lny = (cy - jet[no].CY)/len,
	        		                 bou_lnz = (cz - jet[no].CZ)/len;

	        		        jet[no].CX -= bou_len*jet[no].maxR;
	        		        jet[no].CY -= bou_lny*jet[no].maxR;
	        		        jet[no].CZ -= bou_lnz*jet[no].maxR;

	        		        // Both jets are pushed apart by their own maxR and leave with opposite
	        		        // velocities sized from jet no's speed.
	        		        jet[no2].CX += bou_len*jet[no2].maxR;
	        		        jet[no2].CY += bou_lny*jet[no2].maxR;
	        		        jet[no2].CZ += bou_lnz*jet[no2].maxR;

	        		        jet[no].vtxPos();
	        		    	jet[no2].vtxPos();

	        		        double k = abs(jetVel[no]) / 2 + 1;

	        		        jetVX[no] = bou_len*k;
	        		        jetVY[no] = bou_lny*k;
	        		        jetVZ[no] = bou_lnz*k;

	        		        jetVX[no2] = -bou_len*k;
	        		        jetVY[no2] = -bou_lny*k;
	        		        jetVZ[no2] = -bou_lnz*k;

	        		        // Only jet no takes damage. Jet no2 is spun and pushed, but its damage
	        		        // is unchanged.
	        		        jetDamage[no] += 10;

	        		        if (jetDamage[no]>=jetLim[no]) {

	        		     	jetDamage[no] = jetLim[no];
	        					isJetAlive[no] = false;

	        					jetVY0[no] = jetVY[no];
	        					jetTime[no] = 0;

	        		        }

	        		        double[] p = getExplMdlPos(jet[no].xyFace,
	        		                                   jet[no].yzFace,
	        		                                   jet[no].zxFace,
	        		                                   cx,
	        		                                   cy,
	        		                                   cz,
	        		                                   jet[no].maxR);

	        		        onJetAdd(p[0], p[1], p[2], no);

	        		        p = getExplMdlPos(jet[no2].xyFace,
	        		                                   jet[no2].yzFace,
	        		                                   jet[no2].zxFace,
	        		                                   cx,cy,cz,jet[no2].maxR);

	        		        onJetAdd(p[0], p[1], p[2], no2);

	        	  	      if (isSound &&
	        	  		     distancePP(craft.CX-jet[no].CX,
	        	  				        craft.CY-jet[no].CY,
	        	  				        craft.CZ-jet[no].CZ) < 2000)
	        	  	    	sndCraftJet.play();

	        				      return;

	        			    }

	        		      }

	        		}

	        	}

	        }

	      }

	    }//衝突チェック完了

	  }//ループ完了

	  /*************爆弾投下********/

	  //速度がある程度速ければ
	  if (jetVel[no] < JetMaxVel[no]/2)return;

	  //高度がそこそこ高くて
	  if (jet[no].CY < activeJetY[no] - 100)return;

	  //生きていて
	  if (!isJetAlive[no])return;

	  //この敵が相手でかつ
	  if (stageNo != no+1)return;

	  //爆弾が残っていなければ投下開始を判定
	  if (aliveBombs == 0) {

	    //接近した時のみ
	    double lenXL = distancePP(craft.CX - jet[no].CX, 0, craft.CZ - jet[no].CZ);

	    // Bombs are considered only after all sub-steps ran without contact. The jet must fly at
	    // least half its maximum speed, be no more than 100 below activeJetY, be alive and be the
	    // opponent of the current stage (stageNo equals no + 1). A new run starts only when no
	    // bombs are alive, the craft is within JetRange horizontally, its bearing is within 10
	    // degrees of the jet's heading, and intRand returns 0.
	    if (lenXL < JetRange[no] && //距離条件
	        abs(corrAngle180(aCos(craft.CX - jet[no].CX, lenXL, craft.CZ - jet[no].CZ) - jet[no].beta)) < 10*Math.PI/180 &&
	        intRand(BombFreq[stageNo]) == 0) {

	      isBombDrop = true;
	      dropBombNo = 0; //ループ初期化
	    }
	  }

	  // The run ends on the call after equippedBombs bombs were dropped.
	  if (isBombDrop) {

	    // BombFreq, equippedBombs and BombInterval are indexed by stageNo, while the jet arrays
	    // use no, which is one lower.
	    if (dropBombNo < equippedBombs[stageNo]) {

	      // Bombs in a run are spaced by at least BombInterval milliseconds, measured from the
	      // previous drop.
	      if (System.currentTimeMillis() - bombDropStartTime > BombInterval[stageNo]) {

	        // Bombs fill slots in order, so the bomb arrays need room for aliveBombs + 1 entries.
	        int bombNo = aliveBombs;

	        bombCX[bombNo] = jet[no].CX;
	        bombCY[bombNo] = jet[no].CY;
	        bombCZ[bombNo] = jet[no].CZ;

	        // Only history slot 0 is seeded with the release point.
	        for(int k = 0;k < 1;k++) {

	        	preBombCX[bombNo][k] = bombCX[bombNo];
	        	preBombCY[bombNo][k] = bombCY[bombNo];
	        	preBombCZ[bombNo][k] = bombCZ[bombNo];

	        }

	        //角度近似で投下
	        double lenXL = distancePP(
	        		craft.CX - jet[no].CX, 0, craft.CZ - jet[no].CZ);

	        double XDelta = corrAngle180(aCos(
	        		craft.CX - jet[no].CX,
	        		lenXL,
	        		craft.CZ - jet[no].CZ) - jet[no].beta);

	        //初弾のみ厳しい設定
	        if (dropBombNo == 0 && abs(XDelta) > 1*Math.PI/180) {

	          // If the first bomb is not aimed within 1 degree of the heading, nothing is dropped
	          // and the run waits for a later call. dropBombNo stays 0.
	          return;

	        }

	        double ralenL = distancePP(craft.CX-jet[no].CX,
	                                   craft.CY-jet[no].CY,
	                                   craft.CZ-jet[no].CZ);

	        // This is the elevation of the craft seen from the jet, taken from the vertical offset
	        // over the straight-line distance.
	        double YAngle = Math.asin((craft.CY-jet[no].CY)/ralenL);

	        //打ち下ろし角度補正
	        double YDelta = corrAngle180(YAngle - jet[no].ganma);

	        //初弾のみ厳しい設定
	        if (dropBombNo == 0 && abs(YDelta) > 6*Math.PI/180) {

	          // The first bomb also needs its pitch within 6 degrees of that elevation.
	          return;

	        }

	        // Later bombs may aim off by at most 4 degrees, so the drop angle is limited to ganma
	        // ± 4 degrees.
	        if (abs(YDelta) > 4*Math.PI/180) {

	            YAngle = corrAngle180((YDelta > 0 ? 4 : -4)*Math.PI/180 + jet[no].ganma);

	          }

	        // The horizontal release speed follows the jet's heading and pitch, and the vertical
	        // speed follows the limited aim angle. With jetVel 100, Vbl is 600, and a YAngle of
	        // −10 degrees gives a vertical start speed of about −104.
	        double Vbl = 500 + jetVel[no];

	        bombVX0[bombNo] = Vbl*Math.cos(jet[no].ganma)*Math.cos(jet[no].beta);
	        bombVY0[bombNo] = Vbl*Math.sin(YAngle);
	        bombVZ0[bombNo] = -Vbl*Math.cos(jet[no].ganma)*Math.sin(jet[no].beta);

	        bombTime[bombNo] = 0;

	        bombDropStartTime = System.currentTimeMillis(); //投下開始時間

	        dropBombNo += 1;

	        aliveBombs += 1;
	      }
	    }
	    else isBombDrop = false; //投下終了
	  }
	}
}
