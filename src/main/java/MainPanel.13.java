import java.applet.AudioClip;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

//*******************************************************************
//  class MainPanel
//*******************************************************************
public class MainPanel extends JPanel implements Runnable, MouseListener,KeyListener, ActionListener , ItemListener , ComponentListener {
	private int stageNo = 0;
	
	private Craft craft = new Craft();
	
	private int bldgs;
	private Building[] bldg;
	
	private Box box;
	private Polygon polyBoxShip;
	
	private Hill[] hill;
	
	private int preShipLowestVtxNo;
	private AirShip ship;
	private int shipMoveCount;
	private double shipVel;
	private double properShipVel;
	private double shipVY;
	private double shipVY0;
	private int shipTime;
	private double shipAlphaV;
	private double shipBetaV;
	private double shipGanmaV;
	private double shipEnergy;
	private int shipGanmaDir;
	
	private boolean isNearShipBldg;
	private int nearShipBldg;
	
	private boolean isSound;
	private int gameStatus;
	private boolean isStageCleared;
	
	private int aliveBombs;
	private double[] bombCX;
	private double[] bombCY;
	private double[] bombCZ;
	private double[][] preBombCX;
	private double[][] preBombCY;
	private double[][] preBombCZ;
	private double[] bombVX0;
	private double[] bombVY0;
	private double[] bombVZ0;
	private double[] bombTime;
	private long bombDropStartTime;
	private boolean isBombDrop;
	private int dropBombNo;
	
	private AudioClip car_car;
	private AudioClip sndBombGrnd;
	
	private int craftPos;
	private int shipPos;
	private boolean isShipAlive;
	private boolean isShipRising;
	private boolean isShipEnding;
	private long shipEndTime;
	private double ActiveShipY;
	private boolean isShipGo;
	
	private int bullPower;
	
	private double shipDamage;
	private double craftDamage;
	
	private final int[] 	BombFreq;
	private final int[] 	BombInterval;
	private final int[] 	equippedBombs;
	
	private void moveShip(){
		double[] shipRock;
		double[] shipBldg;
		double[] shipBox;
		double tVal, vec, vX, vY , vZ, theta;
		int sepCnt;
		int hillNo, bldgNo;
		double sepSV01, sepSV02, sepSH02;
		double[] sepGSXT=new double[3];
		int shipPos2;
		Vertex sepVtx;

		// Rises 50 per tick until above 4000, then becomes active with damage reset.
		if( isShipRising ){
			ship.CY += 50.0;
			if( ship.CY > 4000.0 ){
				isShipRising = false;
				isShipAlive = true;
				shipDamage = 0.0;
			}
			ship.vtxPos();
			return;
		}
// 味方機飛行中
		if( isShipAlive  ){
			shipMoveCount++;
			// The counter cycles 0 to 100, so stage 0 damage decays by 1 every 101 ticks.
			if( shipMoveCount > 100 ){
				shipMoveCount = 0;
			}
		// 速度変更
			if( shipVel > properShipVel ){
				shipVel -= 1.0;
			}else if ( shipVel < properShipVel ){
				shipVel += 1.0;
			}
			if( stageNo == 0 ){
				if( shipMoveCount == 0 ){
					shipDamage -= 1.0;
					if( shipDamage < 0.0 ){ shipDamage = 0.0; }
				}
				if( craftPos == 4 ){
					// In stage 0 the target altitude follows the craft, capped at 4000, when
					// craftPos is 4. Otherwise it is 400.
					ActiveShipY = craft.CY < 4000.0 ? craft.CY : 4000.0 ;
				}else{
					ActiveShipY = 400.0;
				}
				if( ship.CY < ActiveShipY - intRand(100) ){
					// Adds bullPower while under 10, so the climb rate can exceed 10 by up to
					// bullPower.
					shipVY += shipVY<10? bullPower:0.0;
				}else if ( ship.CY > ActiveShipY + 1000.0 ){
					shipVY = -100.0;
				}else if ( ship.CY > ActiveShipY + 100.0 ){
					shipVY = -10.0;
				}else{
					shipVY = 0.0;
				}
			}else{
				if( ship.CY < 3900.0 ){
					shipVY =  10.0;
				}else if ( ship.CY > 4100.0 ){
					shipVY = -10.0;
				}else{
					shipVY = 0.0;
				}
			}
		// アルファ角(機軸)の変更
			if( shipAlphaV != 0.0 ){
			    // Above 2 degrees per tick the rate decays by 4% each tick. Below that it snaps to
			    // 2 degrees per tick until alpha is within 5 degrees, then both are zeroed.
			    if( abs( shipAlphaV ) > 0.03490658503988659 ){
					shipAlphaV *= 0.96;
				}else{
				    if( abs( shipAlphaV ) < 0.03490658503988659 ){
						shipAlphaV = shipAlphaV>0.0 ? 0.03490658503988659 : -0.03490658503988659; 
					}
					if( abs( ship.alpha ) < 0.08726646259971647 ){
						shipAlphaV = 0.0;
						ship.alpha = 0.0;
					}
				}
			}else{
				// When idle but tilted, the ship starts rolling back toward zero at 2 degrees per
				// tick.
				if( ship.alpha != 0.0 ){
					shipAlphaV = ship.alpha>0.0 ? -0.03490658503988659 : 0.03490658503988659;
				}
			}
		// ガンマ角(機軸)の変更
			if( shipGanmaV != 0.0 ){
			    if( abs( shipGanmaV ) > 0.06981317007977318 ){
					shipGanmaV *= 0.96;
				}else {
					if( abs( ship.ganma ) < 0.08726646259971647 ){
						ship.ganma = 0.0;
						shipGanmaV = 0.0;
					}
				}
			}else{
				if( ship.ganma > 0.0 ){
					shipGanmaV = -0.03490658503988659;
				}else if ( ship.ganma < 0.0 ){
					shipGanmaV = 0.03490658503988659;
				}
			}
			vX = craft.CX - ship.CX;
			vY = 0.0;
			vZ = craft.CZ - ship.CZ;
			vec      = distancePP(vX,vY,vZ);
			theta = aCos(vX,vec,vZ);
			theta = theta - ship.beta;
			theta = corrAngle180(theta);
		// ベータ角(機首)の変更
			if( stageNo == 0 ){
				// isShipGo latches on beyond 3000 and off once the craft is more than 90 degrees
				// off the nose. This makes the ship overshoot, then turn back.
				if( vec > 3000.0 ){
					isShipGo = true;
				}else if ( abs(theta) > 1.5707963267948966 ){
					isShipGo = false;
				}
				if( isShipGo ){
					if( theta > 0.0 ){
						// Within 10 degrees the ship turns a fifth of the error per tick. Beyond
						// that it turns at 2 degrees per tick.
						shipBetaV = theta < 0.17453292519943295 ? theta/5.0 : 0.03490658503988659;
					}else if( theta < 0.0 ){
						shipBetaV = theta > -0.17453292519943295 ? theta/5.0 : -0.03490658503988659;
					}
				}else{
					shipBetaV = 0.0;
				}
			}else{
				if( vec > 3000.0 ){
					if( theta > 0.0 ){
						shipBetaV = theta < 0.17453292519943295 ? theta/5.0 : 0.03490658503988659;
					}else if( theta < 0.0 ){
						shipBetaV = theta > -0.17453292519943295 ? theta/5.0 : -0.03490658503988659;
					}
				}else if ( abs(theta) > 1.5707963267948966 ){
					shipBetaV = 0.0;
				}
			}
			
		}else if( shipPos < 4 ){  //味方機墜落
		//速度
			if( shipVel > 0.0 ){
				shipVel *= 0.95;
				if( shipVel < 0.017453292519943295 ){
					shipVel = 0.0;
				}
			}
		//アルファ角(機軸)の変更
			if( abs( shipAlphaV ) > 0.03490658503988659 ){
				shipAlphaV *= 0.96;
			}else if( ship.lowestVtxNo < 167 ){
				shipAlphaV = 0.0;
			}
		//ベータ角(機首)の変更
			if( abs( shipBetaV ) > 0.0 ){
				shipBetaV *= 0.96;
			}
			if( abs( shipBetaV ) < 0.017453292519943295 ){
				shipBetaV = 0.0;
			}
		//ガンマ角(機首)の変更
			if( shipEnergy > 0.0 ){
				// Pendulum-style energy check with arm 520: gIF is twice the energy left after
				// lifting to the current roll. When gIF is negative, vec is NaN, but only the
				// other branch reads it.
				double gIF = (shipEnergy - 9.8*520.0*abs(Math.sin(ship.ganma)) )*2.0;
				shipEnergy *= 0.96;
				vec =  Math.sqrt(gIF)/520.0;
				// Too little energy to keep rolling, so the roll reverses toward the side
				// tan(ganma) points down, at no less than 1 degree per tick.
				if( gIF < 0.0 ){
					if( abs( shipGanmaV ) < 0.05235987755982988 ){
						shipGanmaDir = Math.tan(ship.ganma) > 0.0 ? -1 : 1;
						if( abs( shipGanmaV ) < 0.017453292519943295 ){
							shipGanmaV = 0.017453292519943295;
						}
						shipGanmaV = shipGanmaDir*abs( shipGanmaV );
					}
				}else{
					vec = vec < 0.017453292519943295 ? 0.017453292519943295 : vec;
					shipGanmaV = shipGanmaDir * vec;
				}
			}
			hillNo = getHillNearShip();
			sepVtx = getShipVtxNearHill(hillNo);
			sepSV02 = distancePP( sepVtx.rx - hill[hillNo].CX , 0.0 , sepVtx.rz - hill[hillNo].CZ );
			// Outside the hill foot, the rocking settles once energy is low. On the hill, minimum
			// rates keep the ship rolling, and the energy is refreshed.
			if( sepSV02 > hill[hillNo].footR ){
				if( shipGanmaV != 0 ){
					if( shipEnergy < 10.0 ){
						shipGanmaV *= 0.96;
						if( abs( shipGanmaV ) < 0.017453292519943295 ){
							if( abs( ship.ganma ) < 0.03490658503988659 ){
								ship.ganma = 0.0;
								shipGanmaV = 0.0;
							}else if( abs( ship.ganma )  > 3.1066860685499065 ){
								ship.ganma = Math.PI;
								shipGanmaV = 0.0;
							}else{
								shipGanmaV = shipGanmaV > 0.0 ?
													0.017453292519943295 : -0.017453292519943295 ;
							}
						}
						ship.vtxPos();
						// Once settled, a ship with its lowest vertex above the ground falls
						// freely again.
						if( ship.lowestVtx.ry > 0.0){
							shipPos = 4;
						}
					}
				}
			}else{
				if( abs( shipAlphaV ) < 0.017453292519943295 ){
					shipAlphaV += shipAlphaV > 0 ? 0.017453292519943295 : -0.017453292519943295;
				}
				if( abs( shipGanmaV ) < 0.08726646259971647 ){
					shipGanmaV += shipGanmaV > 0 ? 0.03490658503988659 : -0.03490658503988659;
				}
				getShipEnergy();
			}
		}else{                      //味方機墜落
			shipVel *= 0.99;
			shipTime += 1;
			shipVY = shipVY0 - 9.8*shipTime;
			if( ship.lowestVtx.ry < 0.0 ){
				ship.CY -= ship.lowestVtx.ry;
				ship.vtxPos();
				shipPos = 0;
			}
		}
		
		// Keeps the lowest vertex from ever going below y = 0.
		if( ship.lowestVtx.ry < 0.0 ){
			ship.CY -= ship.lowestVtx.ry;
		}
		
	//位置の総合計
		double cosBeta=Math.cos(ship.beta);
		double sinBeta=-Math.sin(ship.beta);
		double cosBetaA=Math.cos(shipBetaV);
		double sinBetaA=Math.sin(shipBetaV);
		double cosGanma=Math.cos(ship.ganma);
		// The heading rotated by shipBetaV in angle-difference form. Horizontal speed is
		// shipVel·cos(ganma) along (cos(beta−shipBetaV), −sin(beta−shipBetaV)).
		vX = shipVel * cosBeta*cosGanma *cosBetaA 
			+ shipVel*sinBeta*cosGanma*(-sinBetaA);
		vZ = shipVel * cosBeta*cosGanma *sinBetaA 
			+ shipVel*sinBeta*cosGanma*cosBetaA;
		vY = shipVY;
		// One substep per 4 units of speed, at least one. For example, shipVel 36 gives 9 substeps
		// of 4 units each.
		sepCnt = (int)( shipVel / 4.0 );
		sepCnt = sepCnt < 1 ? 1 : sepCnt;
		vX /= sepCnt;
		vY /= sepCnt;
		vZ /= sepCnt;
		sepSV01= shipAlphaV / sepCnt;
		sepSV02= shipBetaV  / sepCnt;
		sepSH02= shipGanmaV / sepCnt;
		// Rotation per substep as arc length at radii 320 and 200. The loop halves the step and
		// doubles sepCnt until the combined arc is at most 8. For example, a 10 degree roll gives
		// 34.9, which needs three halvings and 8 substeps.
		double sepS01R = sepSV01*320.0;
		double sepS02R = sepSV02*200.0;
		double sepSH02R= sepSH02*200.0;
		double sepGMaxDimen,sepGDimen;
		int sepGCnt;
	//一回の回転による移動量が大きすぎるときは分割数を倍にする
		while( distancePP( sepS01R , sepS02R , sepSH02R ) > 8.0 ){
			vX *= 0.5;
			vY *= 0.5;
			vZ *= 0.5;
			sepSV01 *= 0.5;
			sepSV02 *= 0.5;
			sepSH02 *= 0.5;
			sepCnt *= 2;
			sepS01R = sepSV01*320.0;
			sepS02R = sepSV02*200.0;
			sepSH02R = sepSH02*200.0;
		}
		// shipPos stays 4 unless a collision in the loop changes it. shipPos2 keeps the state from
		// before the step, so CenterPos runs only for a ship that was already resting.
		shipPos2 = shipPos;
		shipPos = 4;
		for( sepGCnt = 0 ; sepGCnt<sepCnt ; sepGCnt++){
			ship.CX += vX;
			ship.CY += vY;
			ship.CZ += vZ;
			ship.vtxPos();
			ship.alpha = corrAngle180(ship.alpha+sepSV01);
			ship.beta =  corrAngle360(ship.beta +sepSV02);
			ship.ganma = corrAngle180(ship.ganma+sepSH02);
			if( ship.alpha <0.0 ){
				ship.alpha += 6.283185307179586;
			}else if( ship.alpha > 6.283185307179586 ){
				ship.alpha -= 6.283185307179586;
			}
			if( abs( shipAlphaV ) < 0.03490658503988659 && 
				abs( ship.alpha ) < 0.03490658503988659 ){
				shipAlphaV = 0.0;
				ship.alpha = 0.0;
			}
			if(shipPos2 < 4 ){
				ship.CenterPos();
			}
			if( ship.beta <0.0 ){
				ship.beta += 6.283185307179586;
			}else if( ship.beta > 6.283185307179586 ){
				ship.beta -= 6.283185307179586;
			}   
			if( abs( ship.ganma ) > Math.PI ){
				corrAngle180( ship.ganma );
			}
			if( abs( shipGanmaV ) < 0.03490658503988659 && 
				abs( ship.ganma ) < 0.017453292519943295 ){
				shipGanmaV = 0.0;
				ship.ganma = 0.0;
			}
			if(shipPos2 < 4 ){
				ship.CenterPos();
			}
			ship.vtxPos();
			hillNo = getHillNearShip(); 
			sepVtx = getShipVtxNearHill(hillNo); 
			vec = distancePP(
					sepVtx.rx - hill[hillNo].CX
					,sepVtx.ry - hill[hillNo].CY
					,sepVtx.rz - hill[hillNo].CZ
					);
			if(vec < hill[hillNo].motherR ){
				// Lifts the ship so the deepest vertex sits on the hill sphere, at height CY +
				// sqrt(motherR² − dx² − dz²).
				vec = Math.sqrt(hill[hillNo].motherR*hill[hillNo].motherR 
					- ( (sepVtx.rx - hill[hillNo].CX)*(sepVtx.rx - hill[hillNo].CX ) )
					- ( (sepVtx.rz - hill[hillNo].CZ)*(sepVtx.rz - hill[hillNo].CZ ) )
					)+hill[hillNo].CY;
				shipPos = 1;
				tVal = sepVtx.ry - vec;
				ship.CY -= tVal;
				ship.vtxPos();
				// The first contact kills the ship, sets its tumble rates and ends the substeps.
				// Later contacts add effects only when the lowest vertex changes, so one resting
				// vertex does not repeat them.
				if( isShipAlive ){
					shipAlphaV = intRand( 3 ) - 1 == 0 ? -0.3490658503988659 
														:  0.3490658503988659;
					shipGanmaDir = -1;
					shipGanmaV = -0.03490658503988659;
					isShipAlive = false;
					getShipEnergy();
					break;
				}else{
					if( ship.lowestVtxNo != preShipLowestVtxNo ){
						preShipLowestVtxNo = ship.lowestVtxNo;

						onHillAdd(
							sepVtx.rx, 
							sepVtx.ry,
							sepVtx.rz
						);

						sepGSXT = getExplMdlPos(
							ship.xyFace, 
							ship.yzFace, 
							ship.zxFace,
							sepVtx.rx,
							sepVtx.ry,
							sepVtx.rz,
							520.0 
						);
						onShipAdd(sepGSXT[0], sepGSXT[1], sepGSXT[2]);
					}
				}
			}else if( ship.lowestVtx.ry < 0.0 ){
				shipPos = 0;
				ship.CY -= ship.lowestVtx.ry;
				ship.vtxPos();
				if( isShipAlive ){
					if( shipAlphaV == 0.0 ){
						shipAlphaV = intRand( 2 ) - 1 == 0 ? -0.3490658503988659 
															: 0.3490658503988659;
					}
					shipGanmaDir = -1;
					shipGanmaV = -0.17453292519943295;
					isShipAlive = false;
					getShipEnergy();
					break;
				}else{
					if( ship.lowestVtxNo != preShipLowestVtxNo ){
						preShipLowestVtxNo = ship.lowestVtxNo;
						onGrndAdd(
							ship.lowestVtx.rx,
							ship.lowestVtx.ry,
							ship.lowestVtx.rz
						);
						sepGSXT = getExplMdlPos(
							ship.xyFace, 
							ship.yzFace, 
							ship.zxFace,
							ship.lowestVtx.rx,
							ship.lowestVtx.ry,
							ship.lowestVtx.rz,
							520.0
						);
						onShipAdd(sepGSXT[0], sepGSXT[1], sepGSXT[2]);
					}
				}
			}
			shipRock=getShipRock();
			if( shipRock[3] > 0.0 ){
				shipPos = 0;
				ship.CY -= ship.lowestVtx.ry;
				ship.vtxPos();
				if( isShipAlive ){
					shipAlphaV = -shipAlphaV;
					shipBetaV  = -shipBetaV;
					shipGanmaDir = -1;
					shipGanmaV = -0.17453292519943295;
					isShipAlive = false;
					getShipEnergy();
					if( isSound ){
						vec = distancePP(
							craft.CX - ship.CX,
							craft.CY - ship.CY,
							craft.CZ - ship.CZ
						);
						if( vec < 2000.0 ){
							car_car.play();
						}
					}
				}
				
				onGrndAdd(shipRock[0],shipRock[1],shipRock[2]);
				sepGSXT = getExplMdlPos(
					ship.xyFace, 
					ship.yzFace, 
					ship.zxFace,
					shipRock[0],
					shipRock[1],
					shipRock[2],
					520.0
				);
				onShipAdd(sepGSXT[0], sepGSXT[1], sepGSXT[2]);				
				break;
			}
			shipBldg=getShipBldg();
			// A value of 0 in shipBldg[4] means no building was hit. The box is tested only while
			// the ship centre is inside its footprint and below boxH.
			if( shipBldg[4] == 0.0 ){
				if( polyBoxShip.contains(ship.CX,ship.CZ)
					&& ship.lowestVtx.ry < box.boxH 
				){ 
					shipBox=getShipBox();
					if( shipBox[3] != 0.0 ){
						sepGSXT = getExplMdlPos(
									ship.xyFace, 
									ship.yzFace, 
									ship.zxFace,
									shipBox[0],
									shipBox[1],
									shipBox[2],
									520.0
						);
						// A value of 1.0 rests the ship on the box (shipPos 3). Any other nonzero
						// value deflects the ship with a 10 degree yaw whose sign follows the
						// contact point.
						if( shipBox[3] == 1.0 ){
							shipPos = 3;
							if( isShipAlive ){
								shipAlphaV = -shipAlphaV;
								shipBetaV  = 0.0;
								shipGanmaV = -0.17453292519943295;
								isShipAlive = false;
								getShipEnergy();
							}
							if( isSound ){
								vec = distancePP(
									ship.CX - craft.CX,
									ship.CY - craft.CY,
									ship.CZ - craft.CZ
								);
								if( vec < 2000.0 ){
									sndBombGrnd.play();
								}
							}
						}else{
							if( isShipAlive ){
								shipAlphaV = 0.0;
								shipBetaV = 
									sepGSXT[0]*sepGSXT[2]>0 ? 
											 0.17453292519943295 : -0.17453292519943295;
								shipGanmaV = 0.17453292519943295;
								isShipAlive = false;
								getShipEnergy();
							}
							if( isSound ){
								vec = distancePP(
									ship.CX - craft.CX,
									ship.CY - craft.CY,
									ship.CZ - craft.CZ
								);
								if( vec < 2000.0 ){
									sndBombGrnd.play();
								}
							}
						}
						onBoxAdd(shipBox[0],shipBox[1],shipBox[2]);
						onShipAdd(sepGSXT[0], sepGSXT[1], sepGSXT[2]);
						break;
					}
				}
			}else{
				sepGSXT = getExplMdlPos(
									ship.xyFace, 
									ship.yzFace, 
									ship.zxFace,
									shipBldg[0],
									shipBldg[1],
									shipBldg[2],
									520.0
				);
				// A positive flag rests the ship on the building roof, with the lowest vertex
				// moved to the roof height. Otherwise the ship is deflected.
				if( shipBldg[4] > 0.0 ){
					shipPos = 2;
					//shipBldg[3]はビル番号
					tVal = ship.lowestVtx.ry - bldg[(int)shipBldg[3]].height;
					ship.CY -= tVal;
					ship.vtxPos();
					if( isShipAlive ){
						shipAlphaV = -shipAlphaV;
						shipGanmaDir = -1;
						shipGanmaV = -0.17453292519943295;
						isShipAlive = false;
						getShipEnergy();
					}
					if( isSound ){
						vec = distancePP(
							ship.CX - craft.CX,
							ship.CY - craft.CY,
							ship.CZ - craft.CZ
						);
						if( vec < 2000.0 ){
							sndBombGrnd.play();
						}
					}
				}else{
					if( isShipAlive ){
						shipAlphaV = 0.0;
						shipBetaV = 
							sepGSXT[0]*sepGSXT[2]>0 ? 
									 0.17453292519943295 : -0.17453292519943295;
						shipGanmaV = 0.17453292519943295;
						isShipAlive = false;
						getShipEnergy();
					}
					if( isSound ){
						vec = distancePP(
							ship.CX - craft.CX,
							ship.CY - craft.CY,
							ship.CZ - craft.CZ
						);
						if( vec < 2000.0 ){
							sndBombGrnd.play();
						}
					}
				}
				onBldgAdd(shipBldg[0],shipBldg[1],shipBldg[2]);
				onShipAdd(sepGSXT[0], sepGSXT[1], sepGSXT[2]);
				break;
			}
			
		} //for(sepGCnt) - end
		
//ビルとの距離  --味方機が存在時
		if( isShipAlive ){
			if( isNearShipBldg == false ){
				nearShipBldg = -1;
				// Takes the first building within 520 plus its radius horizontally and taller than
				// CY − 100.
				for( bldgNo = 0 ; bldgNo < bldgs ; bldgNo++ ){
					sepSH02 = distancePP( 
								bldg[bldgNo].CX - ship.CX
								,0.0
								,bldg[bldgNo].CZ - ship.CZ 
								);
					if( sepSH02 < 520.0 + bldg[bldgNo].radius 
						&& bldg[bldgNo].height > ship.CY - 100.0 
					  ){
						nearShipBldg = bldgNo;
						break;
					}
				}
				if( nearShipBldg > -1 ){
				//ベータアングル(機首)の変更					
					vX = bldg[nearShipBldg].CX - ship.CX;
					vY = 0.0;
					vZ = bldg[nearShipBldg].CZ - ship.CZ;
					theta = aCos( vX , sepSH02 , vZ );
					theta = corrAngle360(theta);
					vec = corrAngle180( ship.beta - theta );
					// A building ahead within 90 degrees makes the ship turn away at 3 degrees per
					// tick and slow to 18. The avoidance stays latched until the building is
					// behind and farther than 2·520 plus its radius.
					if( abs(vec) < 1.5707963267948966 ){
						shipBetaV = vec > 0 ? 0.05235987755982988 : -0.05235987755982988;
						isNearShipBldg = true;
						properShipVel = 18.0;
					}
				}else{
				//ベータアングル(機首)の変更
					vX = craft.CX - ship.CX;
					vY = 0.0;
					vZ = craft.CZ - ship.CZ;
					vec      = distancePP(vX,vY,vZ);
					theta = aCos(vX,vec,vZ);
					theta = theta - ship.beta;
					theta = corrAngle180(theta);
					if( vec > 3000 ){
						isShipGo = true;
					}else if ( abs(theta) > 1.5707963267948966 ){
						isShipGo = false;
					}
					if( isShipGo ){
						if( theta > 0.0 ){
							shipBetaV = theta < 0.17453292519943295 ? theta/4.0 : 0.04363323129985824;
						}else if( theta < 0.0){
							shipBetaV = theta > -0.17453292519943295 ?  theta/4.0 : -0.04363323129985824;
						}	
					}else{
							shipBetaV = 0.0;
					}
				}
			}else{
				bldgNo = nearShipBldg;
				sepSH02 = distancePP(
                          bldg[bldgNo].CX-ship.CX
                          ,0.0
                          ,bldg[bldgNo].CZ-ship.CZ
                          );
				theta = aCos( bldg[bldgNo].CX - ship.CX , sepSH02 , bldg[bldgNo].CZ - ship.CZ );
				vec = corrAngle180( ship.beta - theta );
			//ベータアングル(機首)の変更
				if( abs( vec ) > 1.5707963267948966 ){
					sepSH02 = distancePP(
					  bldg[bldgNo].CX-ship.CX
					  ,0.0
					  ,bldg[bldgNo].CZ-ship.CZ
					  );
					if( sepSH02 > (2*520.0+bldg[bldgNo].radius) ){
						isNearShipBldg = false;
						properShipVel = 36.0;
						shipBetaV = 0.0;
					}else{
						shipBetaV *= 0.5;
					}
				}
			}
			if( ship.CY >= ActiveShipY - 200.0 && stageNo == 0 ){
				// A new salvo starts only when no bombs are alive, the craft is within 3000 and 30
				// degrees of the nose, and intRand(BombFreq[stageNo]) returns 0.
				if( aliveBombs == 0 ){
					vec   =  distancePP(craft.CX - ship.CX, 0.0, craft.CZ - ship.CZ);
					theta = aCos(craft.CX - ship.CX, vec, craft.CZ - ship.CZ);
					theta = corrAngle180( theta - ship.beta );
					if( vec < 3000 && abs( theta ) < 0.5235987755982988 && 
					intRand(BombFreq[stageNo]) == 0 
					){
						isBombDrop = true;
						dropBombNo = 0;
					}
				}
				if( isBombDrop ){
					if( dropBombNo < equippedBombs[stageNo] ){
						if( System.currentTimeMillis() - bombDropStartTime > BombInterval[stageNo] ){
							// aliveBombs is the next free slot, so it must stay below the bomb
							// array lengths.
							int tBomb = aliveBombs;
							//爆弾の発射位置は頂点170
							bombCX[tBomb] 
								= (int) ship.vertices[170].rx;
							bombCY[tBomb] 
								= (int) ship.vertices[170].ry;
							bombCZ[tBomb] 
								= (int) ship.vertices[170].rz;
							for( int i=0 ; i<1 ; i++ ){
								preBombCX[tBomb][i] = bombCX[tBomb];
								preBombCY[tBomb][i] = bombCY[tBomb];
								preBombCZ[tBomb][i] = bombCZ[tBomb];
							}
							vec   = distancePP(craft.CX - ship.CX, 0.0, craft.CZ - ship.CZ);
							theta = aCos(craft.CX - ship.CX, vec, craft.CZ - ship.CZ);
							theta = corrAngle180( theta - ship.beta );
							// Returning before aliveBombs++ leaves the salvo armed. The slot is
							// rewritten on the next try.
							if( dropBombNo == 0 && abs( theta ) > 0.06981317007977318 ) return;
							sepGMaxDimen   =  distancePP(craft.CX - ship.CX, craft.CY - ship.CY, craft.CZ - ship.CZ);
							sepGDimen = Math.asin(( craft.CY - ship.CY ) / sepGMaxDimen );
							theta = corrAngle180( sepGDimen - ship.ganma );
							if( dropBombNo == 0 && abs( theta ) > 0.17453292519943295  ) return;
							// Bomb pitch is clamped to within 6 degrees of ganma. The first bomb
							// waits if the craft is more than 10 degrees off.
							if( abs( theta ) > 0.10471975511965977 ){
								sepGDimen = corrAngle180( ship.ganma + 
									( theta > 0.0 ?0.10471975511965977 : -0.10471975511965977 ) );
							}
							vec = 500.0 + shipVel;
							bombVX0[tBomb] = vec 
										* Math.cos(ship.ganma) * Math.cos(ship.beta);
							bombVY0[tBomb] = vec * Math.sin(sepGDimen);
							bombVZ0[tBomb] = -vec 
										* Math.cos(ship.ganma) * Math.sin(ship.beta);
							bombTime[tBomb] = 0.0;
							bombDropStartTime = System.currentTimeMillis();
							dropBombNo++;
							aliveBombs++;
						}
					}else{
						isBombDrop = false;
					}
				}
			}
			// Returning here means craftDamage decays only after the ship is gone.
			return;
		}else if( ! isShipEnding ){
			// Runs once, on the first tick after the ship dies.
			isShipEnding = true;
			shipEndTime = System.currentTimeMillis();
			if( gameStatus == 2 ){
				isStageCleared = true;
			}
		}
		craftDamage -= (double)bullPower;
		if( craftDamage < 0.0 ){
			craftDamage = 0.0;
		}
	}

    /**
     * Energy of a roll at radius 520: (shipGanmaV·520)²/2 plus 9.8·520·|sin ganma|. For example, 2
     * degrees per tick at ganma 0 gives 18.15²/2 ≈ 164.7.
     */
    private void getShipEnergy(){
		double tVel = shipGanmaV*520.0;
		shipEnergy  = tVel*tVel / 2.0;
		shipEnergy += 9.8*520.0*abs(Math.sin(ship.ganma) );
	}
	
}  //MainPanel  - end
