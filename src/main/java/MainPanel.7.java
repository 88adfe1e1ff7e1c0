import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {
	private int orgnCol[]; //Original colour

	private boolean[] objVisible; //Visible on Border (Not including explosion etc.)
	private int[] objDistance;
	
	//---------- (Accessary created by 3D object definition) ----------------
	private Craft craft = new Craft();
	/**
	 * A jet's nozzles use consecutive slots in objVisible and objDistance, starting here.
	 */
	private int jetSmokeStartIndex[] = new int[10];
	private Jet[] jet;
	private int launchExplStartIndex[] = new int[2];
	private int launchSmokeStartIndex[] = new int[2];
	//-----------------------------------------------------------------------

	//------ (Variables of 3D objects maintained by cycle) ----
	private int[] jetSmokeTimes;

	private int[][] launchExplTimes;
	private int[] launchExpls;
	private int[] launchSmokes;

	private int[][] launchExplX;
	private int[][] launchExplY;
	private int[][] launchExplSize;
	private int[][] launchSmokeTimes;
	private int[][] launchSmokeMTimes;
	private int[][] launchSmokeTTimes;
	private int[][] launchSmokeX;
	private int[][] launchSmokeY;
	private int[][] launchSmokeSize;
	private int[][][] launchSmokePreX;
	private int[][][] launchSmokePreY;
	private int[][][] launchSmokePreSize;
	private int[][] launchPreSmokes;
	private double[][] launchSmokeCX;
	private double[][] launchSmokeCY;
	private double[][] launchSmokeCZ;
	private double[][][] launchSmokePreCX;
	private double[][][] launchSmokePreCY;
	private double[][][] launchSmokePreCZ;
	private double[][] launchSmokeBlur;

	private int[][] jetSmokeX;
	private int[][] jetSmokeY;
	private int[][] jetSmokeSize;
	private int[][][] jetSmokePreX;
	private int[][][] jetSmokePreY;
	private int[][][] jetSmokePreSize;
	private double[][][] jetSmokePreCX;
	private double[][][] jetSmokePreCY;
	private double[][][] jetSmokePreCZ;
	private double[][] jetSmokeBlur;
	//-------------------------------------------------------------------------

	private int stageW, stageH;
	private int gcx, gcy;

	private final Projector PRJ;

	private int getObjBackCol(int x, int y) {
		// Points past the right or bottom edge are clamped to the last column or row. For example,
		// stageW 100 with x=120, y=5 gives index 599.
		int i = stageW * (y < stageH ? y : stageH - 1) + (x < stageW ? x : stageW - 1);
		// Any index past the stored colours gives 0.
		if (i < orgnCol.length)
			return orgnCol[i];
		else
			return 0;
	}

	private double[] getExplMdlPos(Face faf, Face faf2, Face faf3,
			double px, double py, double pz) { //Explosion model position
		double[] centerOfFace = new double[3];
		double elr;
		double edp[] = new double[3];

		faf.setFaceNormal();
		centerOfFace = faf.getFaceCenter();
		elr = distanceHP(faf.nx, faf.ny, faf.nz, centerOfFace,
				px, py, pz);
		// The sign of the dot product with the face normal gives the side of the face the point
		// lies on. It sets the sign of that coordinate.
		if ((px - centerOfFace[0]) * faf.nx +
				(py - centerOfFace[1]) * faf.ny +
				(pz - centerOfFace[2]) * faf.nz < 0) {
			// Truncated toward zero. faf gives z, faf2 gives x and faf3 gives y.
			edp[2] = (int) -elr;
		} else {
			edp[2] = (int) elr;
		}

		faf2.setFaceNormal();
		centerOfFace = faf2.getFaceCenter();
		elr = distanceHP(faf2.nx, faf2.ny, faf2.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * faf2.nx +
				(py - centerOfFace[1]) * faf2.ny +
				(pz - centerOfFace[2]) * faf2.nz < 0) {
			edp[0] = (int) -elr;
		} else {
			edp[0] = (int) elr;
		}
		faf3.setFaceNormal();
		centerOfFace = faf3.getFaceCenter();
		elr = distanceHP(faf3.nx, faf3.ny, faf3.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * faf3.nx +
				(py - centerOfFace[1]) * faf3.ny +
				(pz - centerOfFace[2]) * faf3.nz < 0) {
			edp[1] = (int) -elr;
		} else {
			edp[1] = (int) elr;
		}
		return edp;
	}

	private double[] getExplMdlPos(Face faf, Face faf2, Face faf3,
			double px, double py, double pz, double r2) { //Explosion model position
		double[] centerOfFace = new double[3];
		double elr;
		double edp[] = new double[3];

		faf.setFaceNormal();
		centerOfFace = faf.getFaceCenter();
		elr = distanceHP(faf.nx, faf.ny, faf.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * faf.nx +
				(py - centerOfFace[1]) * faf.ny +
				(pz - centerOfFace[2]) * faf.nz < 0) {
			edp[2] = (int) -elr;
		} else {
			edp[2] = (int) elr;
		}

		faf2.setFaceNormal();
		centerOfFace = faf2.getFaceCenter();
		elr = distanceHP(faf2.nx, faf2.ny, faf2.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * faf2.nx +
				(py - centerOfFace[1]) * faf2.ny +
				(pz - centerOfFace[2]) * faf2.nz < 0) {
			edp[0] = (int) -elr;
		} else {
			edp[0] = (int) elr;
		}
		faf3.setFaceNormal();
		centerOfFace = faf3.getFaceCenter();
		elr = distanceHP(faf3.nx, faf3.ny, faf3.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * faf3.nx +
				(py - centerOfFace[1]) * faf3.ny +
				(pz - centerOfFace[2]) * faf3.nz < 0) {
			edp[1] = (int) -elr;
		} else {
			edp[1] = (int) elr;
		}
		// Clamp the position to the given radius.
		elr = distancePP(edp);
		// Scales all three components by r2/elr, which keeps the direction. For example (6,0,8)
		// with elr 10 and r2 5 becomes (3,0,4).
		if (elr > r2) {
			r2 /= elr;
			edp[0] *= r2;
			edp[1] *= r2;
			edp[2] *= r2;
		}
		return edp;
	}

	private void jetExplSmoke(int ji) {
		int n, i, j;
		double osb = 0;

		// Caps the trail at three earlier positions. Each call shifts one more position in, until
		// three are kept.
		if (jetSmokeTimes[ji] < 3) //Preceding pictures (motion guides).
			jetSmokeTimes[ji]++;

		for (n = 0; n < jet[ji].nozzles; n++) {
			i = jetSmokeStartIndex[ji] + n;
			jet[ji].explPos(jet[ji].nozzlePosX[n],
					jet[ji].nozzlePosY[n],
					jet[ji].nozzlePosZ[n]);

			// The assignment is meant. It records this cycle's visibility for the nozzle's slot,
			// start index plus nozzle number.
			if (objVisible[i] = PRJ.displayPos(jet[ji].explCX, jet[ji].explCY, jet[ji].explCZ)) {
				// Smoke is drawn only while ppr is below 2; at 2 or more the slot is marked
				// invisible.
				if (PRJ.ppr < 2) {
					objDistance[i] = PRJ.distance;
					jetSmokeX[ji][n] = PRJ.dcx + gcx;
					jetSmokeY[ji][n] = PRJ.dcy + gcy;
					jetSmokeSize[ji][n] = (int)(PRJ.ppr * 10);

					osb = 1;
					jetSmokeBlur[ji][0] = 1;
					// Shifts from the oldest end down to index 1 so no slot is overwritten before
					// it is copied. The newest position then goes into index 0.
					for (j = jetSmokeTimes[ji] - 1; j > 0; j--) {
						jetSmokePreCX[ji][n][j] = jetSmokePreCX[ji][n][j - 1];
						jetSmokePreCY[ji][n][j] = jetSmokePreCY[ji][n][j - 1];
						jetSmokePreCZ[ji][n][j] = jetSmokePreCZ[ji][n][j - 1];
					}
					jetSmokePreCX[ji][n][0] = jet[ji].explCX;
					jetSmokePreCY[ji][n][0] = jet[ji].explCY;
					jetSmokePreCZ[ji][n][0] = jet[ji].explCZ;

					for (j = 0; j < jetSmokeTimes[ji]; j++) {
						// Trail opacity falls by 0.8 per step. For example 0.8, 0.64, 0.512 for
						// three positions.
						osb *= 0.8;
						jetSmokeBlur[ji][j] = osb;
						PRJ.displayPos(jetSmokePreCX[ji][n][j],
								jetSmokePreCY[ji][n][j],
								jetSmokePreCZ[ji][n][j]);
						jetSmokePreX[ji][n][j] = PRJ.dcx + gcx;
						jetSmokePreY[ji][n][j] = PRJ.dcy + gcy;
						// Trail sizes shrink with age: ppr*20, ppr*15, ppr*10.
						jetSmokePreSize[ji][n][j] = (int) (PRJ.ppr * (20 - (j * 5)));
					}
				} else
					objVisible[i] = false;
			}
		}
	}

	private void launchExplSmoke() {
		int n, cmi, i, j, lm;
		double px, py, pz;

		// Two barrels, each with its own flash and smoke lists.
		for (n = 0; n < 2; n++) {

			for (i = 0; i < launchExpls[n]; i++) {
				launchExplTimes[n][i]++;
				cmi = launchExplStartIndex[n] + i;
				if (objVisible[cmi] = PRJ.displayPos(craft.barrelTopVertex[n].rx,
						craft.barrelTopVertex[n].ry, craft.barrelTopVertex[n].rz)) {

					objDistance[cmi] = PRJ.distance;
					launchExplX[n][i] = PRJ.dcx + gcx;
					launchExplY[n][i] = PRJ.dcy + gcy;
					launchExplSize[n][i] = (int) (PRJ.ppr * 10);
				}
				//----------------- Smoke on the launching of a missile
				if (launchExplTimes[n][i] == 2) {
					// The per-barrel smoke list holds 20 entries. When it is full, entry 0 (the
					// oldest) is dropped by shifting the rest down.
					if (launchSmokes[n] == 20) {
						launchSmokes[n]--;
						for (j = 0; j < launchSmokes[n]; j++) {
							launchSmokeTimes[n][j] = launchSmokeTimes[n][j + 1];
							launchSmokeMTimes[n][j] = launchSmokeMTimes[n][j + 1];
							launchSmokeTTimes[n][j] = launchSmokeTTimes[n][j + 1];
							launchSmokeBlur[n][j] = launchSmokeBlur[n][j + 1];
						}
					}
					launchSmokeTimes[n][launchSmokes[n]] = 0;
					launchSmokeMTimes[n][launchSmokes[n]] = 0;
					launchSmokeTTimes[n][launchSmokes[n]] = 0;
					launchSmokeBlur[n][launchSmokes[n]] = 1;
					launchSmokes[n]++;
				}
				//---------------

				if (launchExplTimes[n][i] > 4) {
					launchExpls[n]--;
					for (j = i; j < launchExpls[n]; j++)
						launchExplTimes[n][j] = launchExplTimes[n][j + 1];
					i--;
				}
			}

			//---------------
			for (i = 0; i < launchSmokes[n]; i++) {
				//----------------- Smoke sublimation
				launchSmokeBlur[n][i] *= 0.95;
				//----------------

				cmi = launchSmokeStartIndex[n] + i;
				if (objVisible[cmi] = PRJ.displayPos(craft.barrelTopVertex[n].rx,
						craft.barrelTopVertex[n].ry, craft.barrelTopVertex[n].rz)) {
					if (PRJ.ppr < 2) {
						objDistance[cmi] = PRJ.distance;
						launchSmokeX[n][i] = PRJ.dcx + gcx;
						launchSmokeY[n][i] = PRJ.dcy + gcy;
						launchSmokeSize[n][i] = (int) (PRJ.ppr * 5);

						//------------------- Preceding smokes
						if (launchSmokeMTimes[n][i] < 4) { //Spouting with fire
							px = craft.barrelVecX;
							py = craft.barrelVecY;
							pz = craft.barrelVecZ;

							launchSmokePreCX[n][i][0] = craft.barrelTopVertex[n].rx;
							launchSmokePreCY[n][i][0] = craft.barrelTopVertex[n].ry;
							launchSmokePreCZ[n][i][0] = craft.barrelTopVertex[n].rz;
							// launchSmokeMTimes below 4 keeps launchSmokeTimes at most 3 here. So
							// j stays within the four trail slots.
							for (j = 1; j <= launchSmokeTimes[n][i]; j++) {
								launchSmokePreCX[n][i][j] = launchSmokePreCX[n][i][j - 1] + px * intRand(10);
								launchSmokePreCY[n][i][j] = launchSmokePreCY[n][i][j - 1] + py * intRand(10);
								launchSmokePreCZ[n][i][j] = launchSmokePreCZ[n][i][j - 1] + pz * intRand(10);
								PRJ.displayPos(launchSmokePreCX[n][i][j],
										launchSmokePreCY[n][i][j],
										launchSmokePreCZ[n][i][j]);
								launchSmokePreX[n][i][j] = PRJ.dcx + gcx;
								launchSmokePreY[n][i][j] = PRJ.dcy + gcy;
								launchSmokePreSize[n][i][j] = (int) (PRJ.ppr * 5);
							}
						} else if (launchSmokeTTimes[n][i] < 4) {
							px = craft.barrelVecX;
							py = craft.barrelVecY;
							pz = craft.barrelVecZ;

							launchSmokePreCX[n][i][0] = craft.barrelTopVertex[n].rx;
							launchSmokePreCY[n][i][0] = craft.barrelTopVertex[n].ry;
							launchSmokePreCZ[n][i][0] = craft.barrelTopVertex[n].rz;
							for (j = 1; j < 4; j++) {
								launchSmokePreCX[n][i][j] = launchSmokePreCX[n][i][j - 1] + px * intRand(10);
								launchSmokePreCY[n][i][j] = launchSmokePreCY[n][i][j - 1] + py * intRand(10);
								launchSmokePreCZ[n][i][j] = launchSmokePreCZ[n][i][j - 1] + pz * intRand(10);
								PRJ.displayPos(launchSmokePreCX[n][i][j],
										launchSmokePreCY[n][i][j],
										launchSmokePreCZ[n][i][j]);
								launchSmokePreX[n][i][j] = PRJ.dcx + gcx;
								launchSmokePreY[n][i][j] = PRJ.dcy + gcy;
								launchSmokePreSize[n][i][j] = (int) (PRJ.ppr * 5);
							}
						} else {
							// The trail is capped at three points. The loop below adds preSmokes-1
							// of them after the barrel tip.
							int preSmokes = launchSmokeTimes[n][i] > 3 ? 3 : launchSmokeTimes[n][i];
							px = craft.barrelVecX;
							py = craft.barrelVecY;
							pz = craft.barrelVecZ;

							launchSmokePreCX[n][i][0] = craft.barrelTopVertex[n].rx;
							launchSmokePreCY[n][i][0] = craft.barrelTopVertex[n].ry;
							launchSmokePreCZ[n][i][0] = craft.barrelTopVertex[n].rz;
							for (j = 1; j < preSmokes; j++) {
								launchSmokePreCX[n][i][j] = launchSmokePreCX[n][i][j - 1] + px * intRand(10);
								launchSmokePreCY[n][i][j] = launchSmokePreCY[n][i][j - 1] + py * intRand(10);
								launchSmokePreCZ[n][i][j] = launchSmokePreCZ[n][i][j - 1] + pz * intRand(10);
								PRJ.displayPos(launchSmokePreCX[n][i][j],
										launchSmokePreCY[n][i][j],
										launchSmokePreCZ[n][i][j]);
								launchSmokePreX[n][i][j] = PRJ.dcx + gcx;
								launchSmokePreY[n][i][j] = PRJ.dcy + gcy;
								launchSmokePreSize[n][i][j] = (int) (PRJ.ppr * 5);
							}
							launchPreSmokes[n][i] = preSmokes;
						}
					} else
						objVisible[cmi] = false;
				}

				// Life of a launch smoke, counted in launchSmokeTimes. It rises 1,2,3,4 in this
				// branch and reaches 5 in the next. It then falls 4,3,2,1 and is removed on the
				// ninth cycle after it was spawned.
				if (launchSmokeMTimes[n][i] < 4) { //Initial smoke
					launchSmokeTimes[n][i]++;
					launchSmokeMTimes[n][i] = launchSmokeTimes[n][i];
					launchPreSmokes[n][i] = launchSmokeMTimes[n][i];
				}

				else if (launchSmokeTTimes[n][i] < 4) {
					launchSmokeTimes[n][i]++;
					launchSmokeTTimes[n][i] = launchSmokeTimes[n][i];
					launchPreSmokes[n][i] = 4;

				} else {
					launchSmokeTimes[n][i]--;

					//----------------
					if (launchSmokeTimes[n][i] < 2) {
						launchSmokes[n]--;

						for (j = i; j < launchSmokes[n]; j++) {
							launchSmokeCX[n][j] = launchSmokeCX[n][j + 1];
							launchSmokeCY[n][j] = launchSmokeCY[n][j + 1];
							launchSmokeCZ[n][j] = launchSmokeCZ[n][j + 1];
							launchSmokeTimes[n][j] = launchSmokeTimes[n][j + 1];
							launchSmokeMTimes[n][j] = launchSmokeMTimes[n][j + 1];
							launchSmokeTTimes[n][j] = launchSmokeTTimes[n][j + 1];
							launchSmokeBlur[n][j] = launchSmokeBlur[n][j + 1];

							//Preceding smokes
							for (lm = 0; lm < 4; lm++) {
								launchSmokePreCX[n][j][lm] = launchSmokePreCX[n][j + 1][lm];
								launchSmokePreCY[n][j][lm] = launchSmokePreCY[n][j + 1][lm];
								launchSmokePreCZ[n][j][lm] = launchSmokePreCZ[n][j + 1][lm];
							}
						}
						// Stepping i back makes the loop revisit the entry that was shifted into
						// this slot.
						i--;
					} else
						if (launchSmokeBlur[n][i] < 0.1) 
							launchSmokeBlur[n][i] = 0.1;
				}
			}
		}
	}

}
