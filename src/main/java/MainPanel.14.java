import java.applet.AudioClip;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable,MouseListener,KeyListener,ActionListener,ItemListener,ComponentListener{

	//craft
	private Craft craft = new Craft();
	private double craftVel;		//飛竜スピード
	private double craftBetaV;		//βの角速度
	private double craftGanmaV;		//γの角速度
	private double craftAlphaV;		//αの角速度
	private int craftLongiRoll;		//ロール　０何もなし　１発動中　２復活中
	private int craftTransRoll;		//0:なし1:発動     2:復活
	private boolean isCraftSpinning; //激突後のスピン状態/
	private boolean isCraftSpinAlpha; //α方向スピン中/
	private boolean isCraftSpinBeta; //β方向スピン中/
	private boolean isCraftSpinGanma; //γ方向スピン中/
	private boolean isCraftCtrl; //falseで慣性運動時の無操作状態/
	private int craftOnBldgNo; //着陸してるビルの番号/
	private double craftVX,craftVY,craftVZ; //無操作走行時の速度ベクトル/
	private double craftPhiV; //ϕの角速度/
	private double craftPhiDir; //スピン開始時のβ方向/
	private int preCraftLowestVtxNo; //前の時間でのcraftの底にある頂点の番号/
	private double craftFinishGanma; //ロールから戻るときの最終状態のγ角//
	private double[] craftDustLX,craftDustLY,craftDustLZ,craftDustRX,craftDustRY,craftDustRZ;
	private boolean isCraftDust;
	private int craftDustCount;
	private double craftDustBlur;
	private double craftVY0;
	private double craftTime;

	//variables relating to building
	private int bldgs;		//何個のビルがあるか
	private Building[] bldg;	//buildingのインスタンス
	private Polygon[] polyBldg;	//buildingの２Ｄポリゴン
	private Polygon[] polyBldgCraft;
	private Box box;
	private Polygon polyBox;
	private Polygon polyBoxCraft;

	//variables relating to hill
	private Hill[] hill;
	private Polygon[] polyAllHl;
	private int nearCraftVtxNo;
	private int craftNearHl;
	private Vertex nearHillCraftVtx;

	//variables relating to rock
	private int rocks;
	private Rock[] rock;
	private Polygon[] polyRockCraft;
	private boolean[] isRockBump;

	//飛行船
	private AirShip ship;
	private double shipVY,shipVY0;
	private int shipTime;
	private double shipAlphaV,shipBetaV,shipGanmaV;

	private boolean isSound;

	private AudioClip car_car,sndCraftJet;
	private int craftPos; //0:飛んでいる 1:丘 2:ビル 3:箱 4:地面

	private boolean isShipAlive;

	private double shipDamage,craftDamage;


	/**
	 * Moves the craft in up to count sub-steps of move and turn. Any collision response returns at
	 * once, and the remaining sub-steps are dropped.
	 */
	private void moveCraft(int count,double[] move,double[] turn){
		int a=0;
		boolean isBreak=false;

		while(a<count){
			//機体を動かす
			a++;
			craft.CX+= move[0];
			craft.CY+=move[1];
			craft.CZ+=move[2];
			craft.vtxPos();
			//機体の横軸の角度を変化させる
			if(craftTransRoll!=0){
				craft.alpha = corrAngle180(craft.alpha + turn[0]);
				craft.Posture();
				if(craftPos <4)	craft.CenterPos();
			}
			//機体の横軸の平面での角度を変化させる
			if(turn[1] != 0){
				craft.beta = corrAngle360(craft.beta + turn[1]);
				craft.vecX = Math.cos(craft.beta);
				craft.vecZ = -Math.sin(craft.beta);
			}
			//機体の横軸のロール
			if(craftLongiRoll!=0){
				if(craftLongiRoll==2){
					// The roll back ends once ganma is within PI/36 (5 degrees) of the target. It
					// then snaps to the target and clears the roll state.
					if(abs(craft.ganma -craftFinishGanma )>Math.PI/36){
						craft.ganma = corrAngle180(craft.ganma + turn[2]);
					}else{
						craft.ganma = craftFinishGanma;
						craftGanmaV = 0;
						craftLongiRoll =0;
						isCraftSpinGanma=false;
					}
				}else{
					if(turn[2]!=0)craft.ganma = corrAngle180(craft.ganma + turn[2]);
				}
				craft.Posture();
				if(craftPos <4)	craft.CenterPos();
			}
			// Vertices are recomputed after the posture change, because every test below reads
			// them.
			craft.vtxPos();

			//hillとcraftの頂点との距離の計算
			if(distancePP(nearHillCraftVtx.rx-hill[craftNearHl].CX,nearHillCraftVtx.ry-hill[craftNearHl].CY,nearHillCraftVtx.rz-hill[craftNearHl].CZ)<hill[craftNearHl].motherR){//craftの頂点が丘にめりこんだか
				craftPos=1;
				if(!craft.isReverse){

					//丘に接している3つの足の高さから機体の傾きを合わせる
					Vertex lfp = craft.vertices[70];
					Vertex rfp = craft.vertices[82];
					Vertex pfp = craft.vertices[99];
					double lfpy=0,rfpy=0,pfpy=0;
					int feetContHill =0;
					if(polyAllHl[craftNearHl].contains(lfp.rx,lfp.rz)){
						// Height of the hill sphere surface above (x, z): CY + sqrt(R² - dx² -
						// dz²). A foot outside the hill outline keeps height 0.
						lfpy = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(lfp.rx-hill[craftNearHl].CX)*(lfp.rx-hill[craftNearHl].CX)-(lfp.rz-hill[craftNearHl].CZ)*(lfp.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY;
						feetContHill++;
					}
					if(polyAllHl[craftNearHl].contains(rfp.rx,rfp.rz)){
						rfpy = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(rfp.rx-hill[craftNearHl].CX)*(rfp.rx-hill[craftNearHl].CX)-(rfp.rz-hill[craftNearHl].CZ)*(rfp.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY;
						feetContHill++;
					}
					if(polyAllHl[craftNearHl].contains(pfp.rx,pfp.rz)){
						pfpy = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(pfp.rx-hill[craftNearHl].CX)*(pfp.rx-hill[craftNearHl].CX)-(pfp.rz-hill[craftNearHl].CZ)*(pfp.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY;
						feetContHill++;
					}
					if(feetContHill > 0&&!isCraftSpinning){
						double rfplfp_x = lfp.rx-pfp.rx;	//丘の表面上のベクトル1
						double rfplfp_y = lfpy-pfpy;
						double rfplfp_z = lfp.rz-pfp.rz;

						double rfprrfp_x = rfp.rx-pfp.rx;	//丘の表面上のベクトル2
						double rfprrfp_y = rfpy-pfpy;
						double rfprrfp_z = rfp.rz-pfp.rz;

						// The cross product of the two surface vectors (vector 2 × vector 1) gives
						// the slope normal, which is normalised below.
						double nx=rfplfp_z*rfprrfp_y-rfplfp_y*rfprrfp_z;		//丘の表面の法線ベクトル
						double ny=rfplfp_x*rfprrfp_z-rfplfp_z*rfprrfp_x;		//丘の表面の法線ベクトル
						double nz=rfplfp_y*rfprrfp_x-rfplfp_x*rfprrfp_y;		//丘の表面の法線ベクトル

						double nlen = distancePP(nx,ny,nz);

						nx /= nlen;
						ny /= nlen;
						nz /= nlen;

						double na,ng;
						// When ny is ±1 the normal is vertical and its horizontal length is 0, so
						// the azimuth is fixed at 0.
						if(abs(ny)!= 1)	na = aCos(-nx,distancePP(nx,0,nz),-nz);
						else na = 0;
						ng = Math.acos(ny);

						craft.angleBase(na,ng,nx,ny,nz);
						craft.vtxPos();
					}

				}

				//めりこんだ頂点を丘の表面まで持ち上げる
				double cy2 = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(nearHillCraftVtx.rx-hill[craftNearHl].CX)*(nearHillCraftVtx.rx-hill[craftNearHl].CX)-(nearHillCraftVtx.rz-hill[craftNearHl].CZ)*(nearHillCraftVtx.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY ;
				// Lifts the craft by the depth of penetration, so the chosen vertex rests on the
				// sphere surface.
				craft.CY-=(nearHillCraftVtx.ry - cy2);
				craft.vtxPos();

				//丘にぶつかった跳ね返りをする
				if(nearCraftVtxNo < 66){

					// Effects are spawned only when the lowest vertex changes, so resting on the
					// same vertex does not add effects every step.
					if(craft.lowestVtxNo != preCraftLowestVtxNo){
						preCraftLowestVtxNo = craft.lowestVtxNo;
						onHillAdd(nearHillCraftVtx.rx,nearHillCraftVtx.ry,nearHillCraftVtx.rz);
						double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,nearHillCraftVtx.rx,nearHillCraftVtx.ry,nearHillCraftVtx.rz,160.0);
						onCraftAdd(cp[0],cp[1],cp[2]);
					}

					double cnx,cnz;
					if(!craft.isReverse){
						cnx = craft.mdlX[nearCraftVtxNo]; //法線方向ベクトルの向き
						cnz = -craft.mdlZ[nearCraftVtxNo]; //法線方向ベクトルの向き
					}else{
						cnx = -craft.mdlX[nearCraftVtxNo]; //法線方向ベクトルの向き
						cnz = craft.mdlZ[nearCraftVtxNo]; //法線方向ベクトルの向き
					}

					if(startSpin(cnx,cnz)){
						 double hlncx = craft.CX - hill[craftNearHl].CX; //丘の球の中心から船の中心へのベクトルの向き
						 double hlncy = craft.CY - hill[craftNearHl].CY; //丘の球の中心から船の中心へのベクトルの向き
						 double hlncz = craft.CZ - hill[craftNearHl].CZ; //丘の球の中心から船の中心へのベクトルの向き
						 double hlnclen = distancePP(hlncx,hlncy,hlncz);
						 // When startSpin returns true it has already set craftVel to 0, so sp
						 // comes out as the floor of 10 here.
						 double sp = craftVel > 10?craftVel:10;
						 craftVX = hlncx/hlnclen*sp;
						 craftVY = hlncy/hlnclen*sp;
						 craftVZ = hlncz/hlnclen*sp;
					}
					isCraftCtrl=false;			//無操作状態へ
					craftTime=0;
					craftVY0=craftVY;
					craftDamage+=10;
					return;

				}


			}

			////////////////　以下craftと構造物の当たり判定　////////////////
			//rockとの当たり判定///
			for(int r=0;r<rocks;r++){
				if(polyRockCraft[r].contains(craft.CX,craft.CZ)	//rockの真上にいるか
					&& craft.lowestVtx.ry < rock[r].height[rock[r].type]		//rockの高さより低いか
					){
					for(int l=0;l<98;l++){	//船の全線分とrockのそれぞれの丸の距離の計算
						Line l0 = craft.lines[l];
						l0.setLineDirection();
						double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
						 double lx0 = l0.v[0].rx;
						 double ly0 = l0.v[0].ry;
						 double lz0 = l0.v[0].rz;
						 double lx1 = l0.v[1].rx;
						 double ly1 = l0.v[1].ry;
						 double lz1 = l0.v[1].rz;

						for(int e=0;e<rock[r].elems[rock[r].type];e++){

							if(distanceLP(dv,lx0,ly0,lz0, rock[r].elemCX[e],rock[r].elemCY[e],rock[r].elemCZ[e]) < 10){
								// t projects the sphere centre onto the line: t = (c - p0)·d /
								// |d|². p0 + t·d is then the closest point on the line.
								double t = (	(rock[r].elemCX[e]-lx0)*l0.dx
												+ (rock[r].elemCY[e]-ly0)*l0.dy
												+ (rock[r].elemCZ[e]-lz0)*l0.dz ) /
												(l0.dx*l0.dx + l0.dy*l0.dy + l0.dz*l0.dz);

								double a0 = l0.dx * t + lx0;
								double a1 = l0.dy * t + ly0;
								double a2 = l0.dz * t + lz0;


								// Only x is checked. A positive product means the closest point
								// lies past an end of the segment. This also rearms the rock so it
								// can be bumped again.
								if((a0 - lx0)*(a0 - lx1) > 0){
									isRockBump[r] = false;
									continue;
								}

								// The rock is already in contact from an earlier hit, so no second
								// response is given until the craft has missed it once.
								if(isRockBump[r])return;
								isRockBump[r] =  true;
								// The rebound speed is half the craft speed plus 1, so it is never
								// below 1. For example, craftVel 8 gives cv 5.
								double cv = abs(craftVel)/2 +1;
								if(craft.lineBelongTo[l] == 3){
									 // Lines of group 3 and group 4 get opposite yaw rates. For
									 // example, craftVel 60 gives PI/6 per step.
									 craftBetaV = craftVel*Math.PI/6/60;
									 isCraftSpinBeta=true;
								}else if(craft.lineBelongTo[l] == 4){
									 craftBetaV = -craftVel*Math.PI/6/60;
									 isCraftSpinBeta=true;
								}

								// startSpin must come after cv and craftBetaV are set. It reads
								// craftBetaV for its roll rates and then sets craftVel to 0, so cv
								// has to be taken first.
								startSpin(a0-craft.CX , a2-craft.CZ);

								 //半径10の丸の表面とcraftの距離を計算
								 double distLE = distancePP(rock[r].elemCX[e]-a0, rock[r].elemCY[e]-a1, rock[r].elemCZ[e]-a2);
								 double dx = (a0 - rock[r].elemCX[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
								 double dy = (a1 - rock[r].elemCY[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
								 double dz = (a2 - rock[r].elemCZ[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き

								 // Pushes the craft out by 10, the radius of the rock spheres,
								 // along the direction from the centre to the contact.
								 craft.CX += dx*10;
								 craft.CY += dy*10;
								 craft.CZ += dz*10;

								craftVX = dx*cv;
								craftVY = dy*cv;
								craftVZ = dz*cv;

								isCraftCtrl=false;			//無操作状態へ
								craftTime=0;
								craftVY0=craftVY;

								craftDamage+=10;
								double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,160.0);
								onCraftAdd(cp[0],cp[1],cp[2]);
								if(isSound)car_car.play();
								return; //1つrockにあたるだけに制限
							}
						}
					}
				}
			}



				//buildingとの当たり判定
				if(craftPos != 2){
					for(int i=0;i<bldgs;i++){
							if(polyBldgCraft[i].contains(craft.CX,craft.CZ)
								&& craft.lowestVtx.ry < bldg[i].height){
								for(int l=0;l<98;l++){
									Line l0 = craft.lines[l];
									l0.setLineDirection();
									double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
									 double lx0 = l0.v[0].rx;
									 double ly0 = l0.v[0].ry;
									 double lz0 = l0.v[0].rz;
									 double lx1 = l0.v[1].rx;
									 double ly1 = l0.v[1].ry;
									 double lz1 = l0.v[1].rz;
								 for(int f=0;f<5;f++){	//5つの面

										Face face = bldg[i].mFaces[f];
										 double[] fc = bldg[i].mFaceCenter[f];

										 // Intersection of the line with the face plane: t = n·(fc
										 // - p0) / n·d.
										 double t = ((face.nx*(fc[0]-lx0) + face.ny*(fc[1]-ly0) + face.nz*(fc[2]-lz0))/
												(face.nx*dv[0] + face.ny*dv[1] + face.nz*dv[2]) );

										 double a0 = dv[0] * t + lx0;
										 double a1 = dv[1] * t + ly0;
										 double a2 = dv[2] * t + lz0;

										// Faces that point away from the craft centre cannot be
										// hit and are skipped.
										if(	(fc[0]-craft.CX)*face.nx + (fc[1]-craft.CY)*face.ny + (fc[2]-craft.CZ)*face.nz >0){		//法線ベクトルが自機から遠い向きの面は無視
											continue;
										}

										 // Face 4 is the roof. A hit counts only if the
										 // intersection height lies between the two segment end
										 // heights.
										 if(f==5-1){//最上面
											 if(	(a1 - ly0)*(a1 - ly1) > 0){
												 continue;
											 }
											 if(polyBldg[i] .contains(a0,a2)){
												double cv = abs(craftVel)/2 +1;
												if(craft.lineBelongTo[l] == 3){
													 craftBetaV = craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}else if(craft.lineBelongTo[l] == 4){
													 craftBetaV = -craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}
												else if(craft.lineBelongTo[l] == 5){
													craft.alpha=0;
													 craft.ganma=0;
													 craft.Posture();
													 craft.CY-=(craft.lowestVtx.ry - bldg[i].height);
													 craft.vtxPos();

													 // Dust starts only when the craft first lands. It is
													 // placed at vertices 68 and 80, shifted back by a
													 // quarter of the velocity.
													 if(craftPos != 2){
														 craftPos = 2;
														 craftOnBldgNo = i;
														 isCraftDust=true;
														 craftDustCount=0;
														 craftDustBlur=0.4;
														 double dmx = craft.vecX*craftVel/4;
														 double dmz = craft.vecZ*craftVel/4;
														 craftDustLX[0] = craft.vertices[68].rx - dmx;
														 craftDustLY[0] = craft.vertices[68].ry;
														 craftDustLZ[0] = craft.vertices[68].rz - dmz;
														 craftDustRX[0] = craft.vertices[80].rx - dmx;
														 craftDustRY[0] = craft.vertices[80].ry;
														 craftDustRZ[0] = craft.vertices[80].rz - dmz;
													 }
													 return;
												}
												startSpin(a0-craft.CX,a2-craft.CZ);
												craftOnBldgNo = i;
												craftDamage += 10;
												isCraftCtrl=false;
												craftVY0=craftVY;
												craftTime=0;
												onBldgAdd(a0,a1,a2);
												double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,160.0);
												onCraftAdd(cp[0],cp[1],cp[2]);
												if(isSound)car_car.play();
												isBreak=true;
												 break;
											 }
										 }
										 else{
											 // Side faces need the intersection to lie within the
											 // segment's x and z ranges.
											 if(		(a0 - lx0)*(a0 - lx1) > 0 ||
													  (a2 - lz0)*(a2 - lz1) > 0
												  )continue;
											 int[] ar0 = new int[face.vn];
											 int[] ar1 = new int[face.vn];
											 int[] ar2 = new int[face.vn];
											 for(int v=0;v<face.vn;v++){
												 ar0[v] = (int)face.v[v].rx;
												 ar1[v] = (int)face.v[v].ry;
												 ar2[v] = (int)face.v[v].rz;
											 }
											 // The face is tested in its xy and yz projections,
											 // using coordinates truncated to int. A hit in either
											 // projection counts.
											 Polygon polygon0 = new Polygon(ar0,ar1,face.vn);
											 Polygon polygon1 = new Polygon(ar1,ar2,face.vn);
											 if(polygon0.contains(a0,a1) || polygon1.contains(a1,a2)){
												double cv = abs(craftVel)/2 +1;
												if(craft.lineBelongTo[l] == 3){
													 craftBetaV = craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}else if(craft.lineBelongTo[l] == 4){
													 craftBetaV = -craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}
												startSpin(a0-craft.CX, a2-craft.CZ);

												// Steps the craft out along the face normal by cv at
												// a time, until it leaves the footprint or rises
												// above the roof.
												while(polyBldgCraft[i].contains(craft.CX,craft.CZ)
													&& craft.lowestVtx.ry < bldg[i].height){
													craft.CX += cv * face.nx;
													craft.CY += cv * face.ny;
													craft.CZ += cv * face.nz;
													craft.vtxPos();
												}
												 isCraftCtrl=false;
												 craftVY0=craftVY;
												 craftTime=0;
												craftDamage+=10;
												onBldgAdd(a0,a1,a2);
												double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,160.0);
												onCraftAdd(cp[0],cp[1],cp[2]);
												if(isSound)car_car.play();
												isBreak=true;
												break;
											 }
										 }

									 }

								 }
								if(isBreak) return;
							}
						}
					}else{
						// Stepping off the roof outline puts the craft on the ground and clears
						// the building index.
						if(!polyBldg[craftOnBldgNo].contains(craft.lowestVtx.rx,craft.lowestVtx.rz)){
							craftPos=4;
							craftOnBldgNo = -1;
						}
					}
				//boxとの当たり判定
				if(craftPos != 3){
					if(polyBoxCraft.contains(craft.CX,craft.CZ)
						&& craft.lowestVtx.ry < box.boxH){
						for(int l=0;l<98;l++){
							Line l0 = craft.lines[l];
							l0.setLineDirection();
							double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
							 double lx0 = l0.v[0].rx;
							 double ly0 = l0.v[0].ry;
							 double lz0 = l0.v[0].rz;
							 double lx1 = l0.v[1].rx;
							 double ly1 = l0.v[1].ry;
							 double lz1 = l0.v[1].rz;
							 // Same plane test as for buildings, but with 6 faces; face 4 is again
							 // the top.
							 for(int f=0;f<6;f++){	//6つの面

								Face face = box.mFaces[f];
								 double[] fc = box.mFaceCenter[f];

								if(	(fc[0]-craft.CX)*face.nx + (fc[1]-craft.CY)*face.ny + (fc[2]-craft.CZ)*face.nz >0){		//法線ベクトルが自機から遠い向きの面は無視
									continue;
								}

								 double t = ((face.nx*(fc[0]-lx0) + face.ny*(fc[1]-ly0) + face.nz*(fc[2]-lz0))/
										(face.nx*dv[0] + face.ny*dv[1] + face.nz*dv[2]) );

								 double a0 = dv[0] * t + lx0;
								 double a1 = dv[1] * t + ly0;
								 double a2 = dv[2] * t + lz0;

								 if(f == 5-1){//最上面
									 if(	(a1 - ly0)*(a1 - ly1) > 0){
										 continue;
									 }

									 if(	polyBox .contains(a0,a2)){
										double cv = abs(craftVel)/2 +1;
										if(craft.lineBelongTo[l] == 3){
											 // The box top gives twice the building yaw rate,
											 // PI/3/80 against PI/6/80.
											 craftBetaV = craftVel*Math.PI/3/80;
											 isCraftSpinBeta=true;
										}else if(craft.lineBelongTo[l] == 4){
											 craftBetaV = -craftVel*Math.PI/3/80;
											 isCraftSpinBeta=true;
										}
										else if(craft.lineBelongTo[l] == 5){
											craft.alpha=0;
											 craft.ganma=0;
											 craft.Posture();
											 craft.CY-=(craft.lowestVtx.ry - box.boxH);
											 craft.vtxPos();

											 if(craftPos != 3){
												 craftPos = 3;
												 isCraftDust=true;
												 craftDustCount=0;
												 craftDustBlur=0.4;
												 double dmx = craft.vecX*craftVel/4;
												 double dmz = craft.vecZ*craftVel/4;
												 craftDustLX[0] = craft.vertices[68].rx - dmx;
												 craftDustLY[0] = craft.vertices[68].ry;
												 craftDustLZ[0] = craft.vertices[68].rz - dmz;
												 craftDustRX[0] = craft.vertices[80].rx - dmx;
												 craftDustRY[0] = craft.vertices[80].ry;
												 craftDustRZ[0] = craft.vertices[80].rz - dmz;
											 }
											 return;
										}
										startSpin(a0-craft.CX,a2-craft.CZ);
										craftDamage += 10;
										craftVY0=craftVY;
										craftTime=0;
										 isCraftCtrl=false;

													// Together with the add above, a hit on the box top
													// adds 20 damage.
													craftDamage+=10;

													if(craft.lowestVtxNo != preCraftLowestVtxNo){
														preCraftLowestVtxNo = craft.lowestVtxNo;
														onBoxAdd(a0,a1,a2);
														double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,160.0);
														onCraftAdd(cp[0],cp[1],cp[2]);
													}

										if(isSound)car_car.play();
										isBreak=true;
										break;
									 }
								 }
								 else{
									 if(		(a0 - lx0)*(a0 - lx1) > 0 ||
											 (a2 - lz0)*(a2 - lz1) > 0
										  )continue;
									int[] ar0 = new int[face.vn];
									int[] ar1 = new int[face.vn];
									int[] ar2 = new int[face.vn];
									for(int v=0;v<face.vn;v++){
										ar0[v] = (int)face.v[v].rx;
										ar1[v] = (int)face.v[v].ry;
										ar2[v] = (int)face.v[v].rz;
									}
									Polygon polygon0 = new Polygon(ar0,ar1,face.vn);
									Polygon polygon1 = new Polygon(ar1,ar2,face.vn);
									if(polygon0.contains(a0,a1) || polygon1.contains(a1,a2)){
										double cv = abs(craftVel)/2 +1;
										if(craft.lineBelongTo[l] == 3){
											 craftBetaV = craftVel*Math.PI/6/80;
											 isCraftSpinBeta=true;
										}else if(craft.lineBelongTo[l] == 4){
											 craftBetaV = -craftVel*Math.PI/6/80;
											 isCraftSpinBeta=true;
										}
										startSpin(a0-craft.CX, a2-craft.CZ);
										while(polyBoxCraft.contains(craft.CX,craft.CZ)
													&& craft.lowestVtx.ry < box.boxH){
											craft.CX += cv * face.nx;
											craft.CY += cv * face.ny;
											craft.CZ += cv * face.nz;
											craft.vtxPos();
										}
										craftDamage+=10;
									 craftVY0=craftVY;
									 craftTime=0;
									 isCraftCtrl=false;
										onBoxAdd(a0,a1,a2);
										double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,160.0);
										onCraftAdd(cp[0],cp[1],cp[2]);

										if(isSound)car_car.play();
										isBreak=true;
										break;
									}


								 }
							 }
						}
						if(isBreak)return;
					}

				}else{
					if(!polyBox .contains(craft.lowestVtx.rx,craft.lowestVtx.rz))	craftPos=4;
				}
				if(isBreak)break;

				///////////////////////////////////////////////
				//////////		以下飛行船と飛竜の当たり判定		////////////////////
				////////////////////////////////////////////
				double airLen = distancePP(ship.CX-craft.CX,ship.CY-craft.CY,ship.CZ-craft.CZ);

				// A coarse test on the distance between centres (520 + 160 = 680) before the
				// line-by-line tests.
				if(airLen < 520+160){
					for(int l=0;l<98;l++){
						Line l0 = craft.lines[l];
						l0.setLineDirection();
						double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
						 double lx0 = l0.v[0].rx;
						 double ly0 = l0.v[0].ry;
						 double lz0 = l0.v[0].rz;
						 double lx1 = l0.v[1].rx;
						 double ly1 = l0.v[1].ry;
						 double lz1 = l0.v[1].rz;

						for(int e=0;e<9;e++){
							 if(distanceLP(dv,lx0,ly0,lz0,ship.elemCX[e],ship.elemCY[e],ship.elemCZ[e]) < ship.elemR[e]){

							 	double t = ((ship.elemCX[e]-lx0)*l0.dx
											+ (ship.elemCY[e]-ly0)*l0.dy
											+ (ship.elemCZ[e]-lz0)*l0.dz ) /
											(l0.dx*l0.dx + l0.dy*l0.dy + l0.dz*l0.dz);

								 double a0 = l0.dx * t + lx0;
								 double a1 = l0.dy * t + ly0;
								 double a2 = l0.dz * t + lz0;


								// Unlike the rock test, this branch responds only when the closest
								// point lies strictly within the segment's x range.
								if((a0 - lx0)*(a0 - lx1) < 0){
									double cv = abs(craftVel)/2 +1;

										if(craft.lineBelongTo[l] == 3){
										craftBetaV = craftVel*Math.PI/6/80;
										isCraftSpinBeta=true;
									}else if(craft.lineBelongTo[l] == 4){
										craftBetaV = -craftVel*Math.PI/6/80;
										isCraftSpinBeta=true;
									}
									startSpin(a0-craft.CX, a2-craft.CZ);


									 //めりこんでいる丸の表面まで押し戻す
									 double distLE = distancePP(ship.elemCX[e]-a0, ship.elemCY[e]-a1, ship.elemCZ[e]-a2);
									 double er =(double)ship.elemR[e];
									 double dx = (a0-ship.elemCX[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
									 double dy = (a1-ship.elemCY[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
									 double dz = (a2-ship.elemCZ[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き

									 // The craft and the ship each move er in opposite directions,
									 // so their separation grows by 2·er.
									 craft.CX+=er*dx;
									 craft.CY+=er*dy;
									 craft.CZ+=er*dz;
									craft.vtxPos();
									ship.CX-=er*dx;
									ship.CY-=er*dy;
									ship.CZ-=er*dz;
									ship.vtxPos();

									craftVX = cv*dx;
									craftVY = cv*dy;
									craftVZ = cv*dz;

									 isCraftCtrl=false;

									 craftVY0=craftVY;
									 craftTime=0;
									 craftDamage+=10;

									 isShipAlive=false;
									 shipVY0=shipVY;
									 shipTime=0;
									shipDamage+=10;

									double bm[] = getExplMdlPos(ship.xyFace,ship.yzFace,ship.zxFace,a0,a1,a2,520.0);
									onShipAdd(bm[0],bm[1],bm[2]);

									 // The sign of each nudge comes from which quadrant the hit
									 // offset lies in. Each rate is clamped to ±PI/6. For example,
									 // bm (0, 300, 400) with cv 5 adds 2.5 to alpha, which is
									 // clamped to about 0.524.
									 if(bm[1]*bm[2] > 0){
									 	shipAlphaV +=distancePP(0,bm[1],bm[2])*cv/1000;
										if(shipAlphaV > Math.PI/6)shipAlphaV=Math.PI/6;
										}
										else{
										shipAlphaV -= distancePP(0,bm[1],bm[2])*cv/1000;
										if(shipAlphaV < -Math.PI/6)shipAlphaV=-Math.PI/6;
										}

									 if(bm[0]*bm[2] > 0){
									 	shipBetaV +=distancePP(bm[0],0,bm[2])*cv/4000;
										if(shipBetaV > Math.PI/6)shipBetaV=Math.PI/6;
										}
										else{
										shipBetaV -= distancePP(bm[0],0,bm[2])*cv/4000;
										if(shipBetaV < -Math.PI/6)shipBetaV=-Math.PI/6;
										}

									 if(bm[0]*bm[1] > 0){
										shipGanmaV -=distancePP(bm[0],bm[1],0)*cv/4000;
										if(shipGanmaV < -Math.PI/6)shipGanmaV=-Math.PI/6;
										}
										else{
										shipGanmaV += distancePP(bm[0],bm[1],0)*cv/4000;
										if(shipGanmaV > Math.PI/6)shipGanmaV=Math.PI/6;
										}

									 getShipEnergy();


									double cp[] = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,160.0);
									onCraftAdd(cp[0],cp[1],cp[2]);

									 if(isSound)sndCraftJet.play();

									 return;

								}

							 }

						}

					}
				}
		}
	}

	/**
	 * Starts a crash spin from contact direction (cnx, cnz). It does nothing and returns false if
	 * an alpha or ganma spin is already running. Otherwise it always sets the spin state and
	 * zeroes craftVel, and returns true only if at least one roll branch ran.
	 */
	private boolean startSpin(double cnx,double cnz){
		if(isCraftSpinAlpha||isCraftSpinGanma){
			return false;
		}
		boolean isSpun=false;
		 if(craftTransRoll<2){
			 double vv = craft.mdlZ[35];
			double addV = cnz *craftBetaV/vv *Math.PI/6;
			double nextV = abs(craftVel)/80 + addV;
			// Roll rates never fall below PI/9 per step. For example, craftVel 16 gives 0.2 +
			// addV, and if that is under about 0.349 it is raised to PI/9.
			if(nextV < Math.PI/9) nextV = Math.PI/9;
			craftAlphaV =cnz >0? nextV:- nextV;
			 craftTransRoll=1;
			 isCraftSpinAlpha=true;
			 isSpun=true;
		 }
	if(craftLongiRoll<2){
				double vv = -craft.mdlX[101];
		double addV = abs(craftBetaV*cnx)/vv * Math.PI/6;
		double nextV = abs(craftVel)/80 + addV;
		if(nextV < Math.PI/9) nextV = Math.PI/9;
		craftGanmaV =cnx >0? nextV:- nextV;
		 craftLongiRoll=1;
		 isCraftSpinGanma=true;
		 isSpun=true;
	}
	// For example, craftVel 80 gives PI/9 per step, and craftVel 40 gives PI/18.
	craftPhiV = Math.PI/9 * craftVel /80;
	craftPhiDir = craft.beta;
	isCraftSpinning=true;
	// The spin runs on the rates worked out above, so the forward speed is dropped. craftPhiV is
	// taken from craftVel on the line before, while it still holds the old value.
	craftVel=0;

	 return isSpun;
	}


}
