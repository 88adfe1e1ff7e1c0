import java.applet.AudioClip;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Random;
import javax.swing.JPanel;

public class MainPanel extends JPanel
		implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {
	private Craft craft = new Craft();

	private Jet jet[];
	private boolean isJetSpinAlpha[];
	private boolean isJetSpinBeta[];
	private boolean isJetSpinGanma[];
	private double jetVel[]; // ジェット機の速度
	private double jetBetaV[]; // ジェット機のヨー計算に必要な速度
	private double jetVX[], jetVY[], jetVZ[]; // ジェット機の速度ベクトル
	private double jetVY0[]; // jet鉛直軸方向初速度
	private double jetTime[]; // jet落下開始からの経過時間

	private int bldgs; // ビルの棟数
	private Building bldg[];
	private Polygon polyBldgAllowance[];

	private Box box; // ボックス
	private Polygon polyBoxAllowance; // ボックス存在位置

	private int hls; // 丘の個数
	private Hill hill[];

	private AirShip ship; // 飛行船

	private double shipVY; // 飛行船　鉛直速度
	private double shipVY0; // 飛行船　鉛直軸方向初速度
	private int shipTime; // 飛行船落下開始からの経過時間
	private double shipAlphaV; // 飛行船横転角速度
	private double shipGanmaV; // 飛行船縦転角速度

	private boolean isSound; // サウンド有効か
	private int gameStatus; // ゲーム状態
	/*---------- 弾関係 基本情報 ----------------------------------------------*/
	private double[][] bullTime; // 弾経過時間
	private double[] bullVX0, bullVY0, bullVZ0; // 各弾x,y,z初速度成分値
	private double[][] bullCX, bullCY, bullCZ; // 各弾現在位置
	private double[][] bullCX0, bullCY0, bullCZ0; // 各弾発射初期位置
	private double[][][] preBullCX, preBullCY, preBullCZ; // 各弾現在位置計算で用いる前回位置
	private int[] aliveBulls;
	private int[] explObj; // 弾爆発対象種 0:地面,1:丘,2:建物,3:ボックス,5:ジェット機,6:飛行船
	private int[] explObjNo; // 弾爆発対象の各識別番号
	private double[] bullExplCX, bullExplCY, bullExplCZ; // 各弾爆発開始時位置
	private int[] bullExplTimes; // 各弾爆発の継続ステップ数
	private int bullExpls; // 弾爆発の個数
	private AudioClip sndBullJet, sndBullGrnd; // 弾の着弾時に鳴らす爆発音

	private static final Random rand = new Random(); // 0.0以上 1.0未満の実数乱数値を生成

	private boolean isJetAlive[]; // ジェット機生存か
	private boolean isShipAlive; // 飛行船生存か
	private final int JetMaxVel[]; // ジェット機最高速（定期値）
	private int bullPower; // 各弾威力(弾一発当たりの単絶対威力値)
	private final int jetLim[]; // ジェット機の各威力累加値の機毎限界値
	private double jetDamage[]; // 各ジェット機累加威力(+が壊されていく方向に変化)
	private double shipDamage; // 飛行船累加威力(+が壊されていく方向に変化)
	private double craftDamage; // クラフト累加威力(+が壊されていく方向に変化)
	private int gotScore;

	/**
	 * Advances every live bullet of both groups j by one step and tests it for collisions. The
	 * first hit found records an explosion, removes that bullet and returns, so at most one bullet
	 * is removed per call.
	 */
	private void driveBull() { // 弾の移動と衝突処理
		for (int j = 0; j < 2; j++) {
			if (aliveBulls[j] != 0) {
				for (int i = 0; i < aliveBulls[j]; i++) {
					for (int q = 0; q > 0; q--) {
						preBullCX[j][i][q] = preBullCX[j][i][q - 1];
						preBullCY[j][i][q] = preBullCY[j][i][q - 1];
						preBullCZ[j][i][q] = preBullCZ[j][i][q - 1];
					}
					preBullCX[j][i][0] = bullCX[j][i];
					preBullCY[j][i][0] = bullCY[j][i];
					preBullCZ[j][i][0] = bullCZ[j][i];

					// The time step is 0.2 per call, and vertical speed is VY0 - 9.8 * t. Example:
					// VY0 49 after 5 calls gives t 1.0, so y per substep is 39.2 / 200 = 0.196,
					// and the whole call moves 39.2.
					bullTime[j][i] += 0.2; // 弾経過時間
					// 1ステップの移動量を200分割して少しずつ進める
					double x = bullVX0[i] / 200.0;
					double y = (bullVY0[i] - 9.8 * bullTime[j][i]) / 200.0;
					double z = bullVZ0[i] / 200.0;
					// 発射方向へ移動しながら各弾種の存在を判断
					for (int m = 0; m < 200; m++) {
						bullCX[j][i] += x;
						bullCY[j][i] += y;
						bullCZ[j][i] += z;
						// ～★地面に達したか★～～～～～～～～～～～～～～～～～～
						if (bullCY[j][i] < 0) { // 弾が地面に達した時
							// ★爆発音の生成★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
							if (isSound) { // 効果音有りの時の爆発音
								// The explosion sound plays only when the impact is within 2000 of
								// the craft.
								if (distancePP(bullCX[j][i] - craft.CX, bullCY[j][i] - craft.CY,
										bullCZ[j][i] - craft.CZ) < 2000)
									sndBullGrnd.play();
							}
							// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
							if (bullExpls == 40) { // 爆発数が上限に達したら最古のものを捨てる
								bullExpls--;
								for (int q = 0; q < bullExpls; q++) {
									bullExplCX[q] = bullExplCX[q + 1];
									bullExplCY[q] = bullExplCY[q + 1];
									bullExplCZ[q] = bullExplCZ[q + 1];
									bullExplTimes[q] = bullExplTimes[q + 1];
									explObj[q] = explObj[q + 1];
									explObjNo[q] = explObjNo[q + 1];
								}
							}
							bullExplCX[bullExpls] = bullCX[j][i];
							// Ground explosions are pinned to y = 0 even though the bullet has
							// dipped below it.
							bullExplCY[bullExpls] = 0; // 地面なのでy方向は０
							bullExplCZ[bullExpls] = bullCZ[j][i];
							bullExplTimes[bullExpls] = 0;
							explObj[bullExpls] = 0;
							explObjNo[bullExpls] = 0;
							bullExpls++;
							// ★弾移動停止処理★～～～～～～～～～～～～～～～～～～～～～～～～～～～～
							decBull(j, i);
							i--;
							return;
						}
						// ～★丘が邪魔する★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
						for (int c = 0; c < hls; c++) {
							if (distancePP((bullCX[j][i] - hill[c].CX), (bullCY[j][i] - hill[c].CY),
									(bullCZ[j][i] - hill[c].CZ)) <= hill[c].motherR) { // 弾の存在点Pが丘内部にある
								// ★爆発音の生成★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
								if (isSound) {
									if (distancePP(bullCX[j][i] - craft.CX, bullCY[j][i] - craft.CY,
											bullCZ[j][i] - craft.CZ) < 2000)
										sndBullGrnd.play();
								}
								// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
								if (bullExpls == 40) {
									bullExpls--;
									for (int q = 0; q < bullExpls; q++) {
										bullExplCX[q] = bullExplCX[q + 1];
										bullExplCY[q] = bullExplCY[q + 1];
										bullExplCZ[q] = bullExplCZ[q + 1];
										bullExplTimes[q] = bullExplTimes[q + 1];
										explObj[q] = explObj[q + 1];
										explObjNo[q] = explObjNo[q + 1];
									}
								}
								bullExplCX[bullExpls] = bullCX[j][i];
								// Places the hill explosion on the sphere surface straight above
								// the bullet's x,z. Example: motherR 100 and dx 60, dz 0 give
								// sqrt(10000 - 3600) = 80, so y = CY + 80. The bullet is inside
								// the sphere, so the root's argument is never negative.
								bullExplCY[bullExpls] = Math.sqrt(hill[c].motherR * hill[c].motherR
										- (bullCX[j][i] - hill[c].CX) * (bullCX[j][i] - hill[c].CX)
										- (bullCZ[j][i] - hill[c].CZ) * (bullCZ[j][i] - hill[c].CZ)) + hill[c].CY;
								bullExplCZ[bullExpls] = bullCZ[j][i];
								bullExplTimes[bullExpls] = 0;
								explObj[bullExpls] = 1;
								explObjNo[bullExpls] = c;
								bullExpls++;
								// ★弾移動停止処理★～～～～～～～～～～～～～～～～～～～～～～～～～～～～
								decBull(j, i);
								i--;
								return;
							}
						}
						// ～★建物が邪魔する★～～～～～～～～～～～～～～～～～～～～～～～～～～～～
						for (int b = 0; b < bldgs; b++) {
							// ～★弾と建物の存在位置判定★～～～～～～～～～～～～～～～～～～～～～～～～～
							if (polyBldgAllowance[b].contains(bullCX[j][i], bullCZ[j][i])
									&& !(bullCY[j][i] > bldg[b].height)) {
								// ★その弾の建物衝撃点★～～～～～～～～～～～～～～～～～～～～～～～～～～～
								for (int f = 0; f < bldg[b].Fs; f++) {
									Face fc = bldg[b].faces[f];
									fc.setFaceNormal();
									// The dot product of the per-substep motion with the face
									// normal is negative only when the bullet moves toward the
									// face's outer side. Faces it is leaving or moving parallel to
									// are skipped.
									if (x * fc.nx + y * fc.ny + z * fc.nz >= 0)
										continue; // 立方体内から立方体外側に向かう弾は無視
									double[] FC = fc.getFaceCenter();
									// With a unit normal, d is the bullet's offset from the face
									// plane along the normal, and subtracting normal times d below
									// gives the foot of the perpendicular (CX, CY, CZ) on that
									// plane. judgeHit then decides whether that point lies on the
									// face.
									double d = (bullCX[j][i] - FC[0]) * fc.nx + (bullCY[j][i] - FC[1]) * fc.ny
											+ (bullCZ[j][i] - FC[2]) * fc.nz;
									if (d <= 0)
										continue; // 弾存在点から各フェイスの平面に下した垂線の
									// 長さが0以下は建物内部にあるのでその建物の別フェイスに移る。
									if (distanceHP(fc.nx, fc.ny, fc.nz, FC, bullCX[j][i], bullCY[j][i],
											bullCZ[j][i]) > 10)
										continue; // 弾存在点と各フェイスの平面との間の距離が10より
									// 大きい場合はそのフェイスに当たっていないので別フェイスに移る
									double CX = bullCX[j][i] - fc.nx * d, CY = bullCY[j][i] - fc.ny * d,
											CZ = bullCZ[j][i] - fc.nz * d;
									if (judgeHit(fc, CX, CY, CZ)) { // その弾の建物衝撃点がフェイス上と判断された場合
										// ★爆発音の生成★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (isSound) {
											if (distancePP(bullCX[j][i] - craft.CX, bullCY[j][i] - craft.CY,
													bullCZ[j][i] - craft.CZ) < 2000)
												sndBullGrnd.play();
										}
										// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (bullExpls == 40) {
											bullExpls--;
											for (int q = 0; q < bullExpls; q++) {
												bullExplCX[q] = bullExplCX[q + 1];
												bullExplCY[q] = bullExplCY[q + 1];
												bullExplCZ[q] = bullExplCZ[q + 1];
												bullExplTimes[q] = bullExplTimes[q + 1];
												explObj[q] = explObj[q + 1];
												explObjNo[q] = explObjNo[q + 1];
											}
										}
										// Moves the explosion 10 units out along the normal. This
										// matches the 10-unit hit margin, so the blast sits
										// outside the surface.
										bullExplCX[bullExpls] = CX + fc.nx * 10;
										bullExplCY[bullExpls] = CY + fc.ny * 10;
										bullExplCZ[bullExpls] = CZ + fc.nz * 10;
										bullExplTimes[bullExpls] = 0;
										explObj[bullExpls] = 2;
										explObjNo[bullExpls] = b;
										bullExpls++;
										// ★弾移動停止処理★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										decBull(j, i);
										i--;
										return;
									}
								}
							}
						}
						// ～★ボックスが邪魔する★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
						if (polyBoxAllowance.contains(bullCX[j][i], bullCZ[j][i])
								&& bullCY[j][i] < box.boxH + 10) { // 弾とボックスの存在位置判定
							// ～★その弾のボックスとの衝撃点★～～～～～～～～～～～～～～～～～～～～～～～～
							for (int s = 0; s < 6; s++) {
								for (int f = 0; f < box.Fs[s]; f++) {
									Face fc = box.faces[s][f];
									fc.setFaceNormal();
									if (x * fc.nx + y * fc.ny + z * fc.nz >= 0)
										continue; // 弾がフェイス内部からフェイス外側に向かう時は無視
									double[] FC = fc.getFaceCenter();
									double d = (bullCX[j][i] - FC[0]) * fc.nx + (bullCY[j][i] - FC[1]) * fc.ny
											+ (bullCZ[j][i] - FC[2]) * fc.nz;
									if (d <= 0)
										continue; // 弾存在点から各フェイスの平面に下した垂線の
									// 長さが0以下は立方体内部にあるのでその別フェイスに移る。
									if (distanceHP(fc.nx, fc.ny, fc.nz, FC, bullCX[j][i], bullCY[j][i],
											bullCZ[j][i]) > 10)
										continue; // 弾存在点と各フェイスの平面との間の距離が10より
									// 大きい時はそのフェイスに当たっていないので別フェイスに移る
									double CX = bullCX[j][i] - fc.nx * d, CY = bullCY[j][i] - fc.ny * d,
											CZ = bullCZ[j][i] - fc.nz * d;
									if (judgeHit(fc, CX, CY, CZ)) { // その弾のボックス衝撃点がフェイス上と判断された場合
										// ★爆発音の生成★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (isSound) {
											if (distancePP(bullCX[j][i] - craft.CX, bullCY[j][i] - craft.CY,
													bullCZ[j][i] - craft.CZ) < 2000)
												sndBullGrnd.play();
										}
										// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (bullExpls == 40) {
											bullExpls--;
											for (int q = 0; q < bullExpls; q++) {
												bullExplCX[q] = bullExplCX[q + 1];
												bullExplCY[q] = bullExplCY[q + 1];
												bullExplCZ[q] = bullExplCZ[q + 1];
												bullExplTimes[q] = bullExplTimes[q + 1];
												explObj[q] = explObj[q + 1];
												explObjNo[q] = explObjNo[q + 1];
											}
										}
										bullExplCX[bullExpls] = CX + fc.nx * 10;
										bullExplCY[bullExpls] = CY + fc.ny * 10;
										bullExplCZ[bullExpls] = CZ + fc.nz * 10;
										bullExplTimes[bullExpls] = 0;
										explObj[bullExpls] = 3;
										explObjNo[bullExpls] = 0;
										bullExpls++;
										// ★弾移動停止処理★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										decBull(j, i);
										i--;
										return;
									}
								}
							}
						}

						// ～★ジェットが邪魔する★～～～～～～～～～～～～～～～～～～～～～～～～～～～
						for (int k = 0; k < 10; k++) {
							if (distancePP(jet[k].CX - bullCX[j][i], jet[k].CY - bullCY[j][i],
									jet[k].CZ - bullCZ[j][i]) < (jet[k].maxR + 10)) { // 弾と敵ジェット機の距離値判定
								for (int f = 0; f < jet[k].Fs; f++) {
									Face fc = jet[k].faces[f];
									fc.setFaceNormal();
									if (x * fc.nx + y * fc.ny + z * fc.nz >= 0)
										continue; // 弾がフェイス内部からフェイス外側に向かう時は無視
									double[] FC = fc.getFaceCenter();
									double d = (bullCX[j][i] - FC[0]) * fc.nx + (bullCY[j][i] - FC[1]) * fc.ny
											+ (bullCZ[j][i] - FC[2]) * fc.nz;
									if (d <= 0)
										continue; // 弾存在点から各フェイスの平面に下した垂線の
									// 長さが0以下は機体内部にあるので別フェイスに移る。
									if (distanceHP(fc.nx, fc.ny, fc.nz, FC, bullCX[j][i], bullCY[j][i],
											bullCZ[j][i]) > 10)
										continue; // 弾存在点と各フェイスの平面との間の距離が10より
									// 大きい時はそのフェイスに当たっていないので別フェイスに移る
									double CX = bullCX[j][i] - fc.nx * d, CY = bullCY[j][i] - fc.ny * d,
											CZ = bullCZ[j][i] - fc.nz * d;
									if (judgeHit(fc, CX, CY, CZ)) { // その弾の機体衝撃点がフェイス上と判断された場合
										// ★被弾ジェット機のスピン処理★～～～～～～～～～～～～～～～～～～～～～
										isJetSpinAlpha[k] = false;
										isJetSpinGanma[k] = false;
										// Each wing is the two consecutive faces starting at
										// wingLFace or wingRFace. A wing hit sets a yaw rate of
										// PI/3 scaled by speed over top speed, positive for the
										// left wing and negative for the right. Example: speed 150
										// of 300 gives PI/6.
										if (f == jet[k].wingLFace || f == jet[k].wingLFace + 1) {
											jetBetaV[k] = StrictMath.PI / 3 * jetVel[k] / JetMaxVel[k];
											isJetSpinBeta[k] = true;
										} else if (f == jet[k].wingRFace || f == jet[k].wingRFace + 1) {
											jetBetaV[k] = -StrictMath.PI / 3 * jetVel[k] / JetMaxVel[k];
											isJetSpinBeta[k] = true;
										}
										startJetSpin(k, (CX - jet[k].CX), (CZ - jet[k].CZ));
										// ★衝突時ジェットのｘｙｚ速度修正処理★～～～～～～～～～～～～～～～～
										double xa = jet[k].CX - bullCX[j][i], ya = jet[k].CY - bullCY[j][i],
												za = jet[k].CZ - bullCZ[j][i];
										// d1 is the jet's velocity relative to a tenth of the
										// bullet's launch velocity, projected onto the unit vector
										// from bullet to jet centre. The jet's velocity is then
										// replaced by d1 along the struck face's normal.
										double d1 = (jetVX[k] - bullVX0[i] / 10.0) * xa
												+ (jetVY[k] - bullVY0[i] / 10.0) * ya
												+ (jetVZ[k] - bullVZ0[i] / 10.0) * za;
										d1 /= distancePP(xa, ya, za);
										jetVX[k] = fc.nx * d1;
										jetVY[k] = fc.ny * d1;
										jetVZ[k] = fc.nz * d1;
										// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										double[] explMdlPos = getExplMdlPos(jet[k].xyFace, jet[k].yzFace, jet[k].zxFace,
												CX, CY, CZ, jet[k].maxR);
										if (bullExpls == 40) {
											bullExpls--;
											for (int q = 0; q < bullExpls; q++) {
												bullExplCX[q] = bullExplCX[q + 1];
												bullExplCY[q] = bullExplCY[q + 1];
												bullExplCZ[q] = bullExplCZ[q + 1];
												bullExplTimes[q] = bullExplTimes[q + 1];
												explObj[q] = explObj[q + 1];
												explObjNo[q] = explObjNo[q + 1];
											}
										}
										bullExplCX[bullExpls] = explMdlPos[0];
										bullExplCY[bullExpls] = explMdlPos[1];
										bullExplCZ[bullExpls] = explMdlPos[2];
										bullExplTimes[bullExpls] = 0;
										explObj[bullExpls] = 5;
										explObjNo[bullExpls] = k;
										bullExpls++;
										// ★弾移動停止処理★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										decBull(j, i);
										i--;
										// ★ジェット機累加威力処理★～～～～～～～～～～～～～～～～～～～～～
										if (gameStatus == 2)
											gotScore += bullPower;
										jetDamage[k] += bullPower;
										// Damage is clamped to the limit and the fall clock
										// restarts from the current vertical speed. The bonus is
										// the distance to the craft / 100, truncated by the int
										// compound assignment. Example: gotScore 10 and distance
										// 1550 give 25.
										if (jetDamage[k] >= jetLim[k]) { // ★ジェット機撃墜処理★～～～～～～～～～～
											jetDamage[k] = jetLim[k];
											isJetAlive[k] = false;
											jetVY0[k] = jetVY[k]; // 撃墜時の鉛直速度を落下の初速度に採用
											jetTime[k] = 0; // 撃墜ジェットの計時開始
											if (gameStatus == 2) {
												gotScore += distancePP((jet[k].CX - craft.CX), (jet[k].CY - craft.CY),
														(jet[k].CZ - craft.CZ)) / 100;
											}
										}
										// ★爆発音の生成★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (isSound) {
											if (distancePP(jet[k].CX - craft.CX, jet[k].CY - craft.CY,
													jet[k].CZ - craft.CZ) < 2000)
												sndBullJet.play();
										}
										return;
									}
								}
							}
						}

						// ～★飛行船が邪魔する★～～～～～～～～～～～～～～～～～～～～～～～～～～～
						ship.vtxPos();
						if (distancePP(ship.CX - bullCX[j][i], ship.CY - bullCY[j][i],
								ship.CZ - bullCZ[j][i]) < (520 + 10)) { // 弾と敵飛行船の距離値判定(520:飛行船の最大半径)
							for (int f = 0; f < 188; f++) { // 188:飛行船のフェイス数
								Face fc = ship.faces[f];
								fc.setFaceNormal();
								if (x * fc.nx + y * fc.ny + z * fc.nz >= 0)
									continue; // 弾がフェイス内部からフェイス外側に向かう時は無視
								double[] FC = fc.getFaceCenter();
								double d = (bullCX[j][i] - FC[0]) * fc.nx + (bullCY[j][i] - FC[1]) * fc.ny
										+ (bullCZ[j][i] - FC[2]) * fc.nz;
								if (d <= 0)
									continue; // 弾存在点から各フェイスの平面に下した垂線の
								// 長さが0以下は船体内部にあるので別フェイスに移る。
								if (distanceHP(fc.nx, fc.ny, fc.nz, FC, bullCX[j][i], bullCY[j][i],
										bullCZ[j][i]) > 10)
									continue; // 弾存在点と各フェイスの平面との間の距離が10より
								// 大きい時はそのフェイスに当たっていないので別フェイスに移る
								double CX = bullCX[j][i] - fc.nx * d, CY = bullCY[j][i] - fc.ny * d,
										CZ = bullCZ[j][i] - fc.nz * d;
								if (judgeHit(fc, CX, CY, CZ)) { // その弾の船体衝撃点がフェイス上と判断された場合
									// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
									double[] explMdlPos = getExplMdlPos(ship.xyFace, ship.yzFace, ship.zxFace, CX, CY,
											CZ, 520.0);
									if (bullExpls == 40) {
										bullExpls--;
										for (int q = 0; q < bullExpls; q++) {
											bullExplCX[q] = bullExplCX[q + 1];
											bullExplCY[q] = bullExplCY[q + 1];
											bullExplCZ[q] = bullExplCZ[q + 1];
											bullExplTimes[q] = bullExplTimes[q + 1];
											explObj[q] = explObj[q + 1];
											explObjNo[q] = explObjNo[q + 1];
										}
									}
									bullExplCX[bullExpls] = explMdlPos[0];
									bullExplCY[bullExpls] = explMdlPos[1];
									bullExplCZ[bullExpls] = explMdlPos[2];
									bullExplTimes[bullExpls] = 0;
									explObj[bullExpls] = 6;
									explObjNo[bullExpls] = 0;
									bullExpls++;
									// ★爆発音の生成★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
									if (isSound) {
										if (distancePP(ship.CX - craft.CX, ship.CY - craft.CY,
												ship.CZ - craft.CZ) < 2000)
											sndBullJet.play();
									}
									// ★弾移動停止処理★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
									decBull(j, i);
									i--;
									// ★飛行船累加威力処理★～～～～～～～～～～～～～～～～～～～～～～～
									if (gameStatus == 2)
										gotScore += bullPower;
									shipDamage += bullPower;
									// The fall setup below runs only while isShipAlive is true.
									// This method does not change that flag.
									if (shipDamage >= 20) { // 飛行船爆発状態スタート
										if (isShipAlive) { // ★飛行船縦転横転先決め処理★～～～～～～～～～～
											shipVY0 = shipVY; // 撃墜時の鉛直速度を落下の初速度に採用
											shipTime = 0;
											// Roll direction comes from the sign of y*z of the
											// explosion point. A zero product keeps the previous
											// shipAlphaV.
											if (explMdlPos[1] * explMdlPos[2] > 0)
												shipAlphaV = StrictMath.PI / 6;
											else if (explMdlPos[1] * explMdlPos[2] < 0)
												shipAlphaV = -StrictMath.PI / 6;
											// Pitch magnitude is random in [PI/18, PI/9), with
											// sign opposite to the sign of x*y. A zero product
											// keeps the previous shipGanmaV.
											if (explMdlPos[0] * explMdlPos[1] > 0)
												shipGanmaV = -rand.nextDouble() * (StrictMath.PI / 18) - StrictMath.PI / 18;
											else if (explMdlPos[0] * explMdlPos[1] < 0)
												shipGanmaV = rand.nextDouble() * (StrictMath.PI / 18) + StrictMath.PI / 18;
											// Bringing down the airship repairs the craft by
											// bullPower, floored at 0.
											craftDamage -= bullPower;
											if (craftDamage < 0)
												craftDamage = 0;
											if (gameStatus == 2) {
												gotScore += distancePP((ship.CX - craft.CX), (ship.CY - craft.CY),
														(ship.CZ - craft.CZ)) / 100;
											}
										}
									} else {
										// Below the threshold, each hit pushes the airship down by
										// bullPower, but only while shipVY is above -bullPower.
										// Example: bullPower 3 takes shipVY from 0 to -3, and
										// further hits leave it there.
										if (shipVY > -bullPower)
											shipVY -= bullPower;
									}
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	/** 弾の消滅処理と、消えた弾より後ろの配列要素の繰り上げ */
	private void decBull(int mom, int num) {
		aliveBulls[mom]--;
		for (int k = num; k < aliveBulls[mom]; k++) {
			bullCX[mom][k] = bullCX[mom][k + 1];
			bullCX0[mom][k] = bullCX0[mom][k + 1];
			bullCY[mom][k] = bullCY[mom][k + 1];
			bullCY0[mom][k] = bullCY0[mom][k + 1];
			bullCZ[mom][k] = bullCZ[mom][k + 1];
			bullCZ0[mom][k] = bullCZ0[mom][k + 1];
			// Only history index 0 is copied, matching the single saved previous position.
			for (int q = 0; q < 1; q++) {
				preBullCX[mom][k][q] = preBullCX[mom][k + 1][q];
				preBullCY[mom][k][q] = preBullCY[mom][k + 1][q];
				preBullCZ[mom][k][q] = preBullCZ[mom][k + 1][q];
			}
			bullTime[mom][k] = bullTime[mom][k+1];
			// Launch velocities are indexed by slot only, not by group, and shift with the slot.
			bullVX0[k] = bullVX0[k + 1];
			bullVY0[k] = bullVY0[k + 1];
			bullVZ0[k] = bullVZ0[k + 1];
		}
	}
}
