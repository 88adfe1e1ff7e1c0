import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

/**
 * Panel that is also its own Runnable and input listener. bullExplSmoke moves bullet explosions
 * and their smoke trails forward one step per call.
 */
public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {
	private int bullExplStartIndex, bullSmokeStartIndex;
	private int[] objDistance;
	private boolean[] objVisible;
			private Jet[] jet;
			private AirShip ship;
			private int[] explObj, explObjNo, smokeObj, smokeObjNo;
			private double[] bullExplCX, bullExplCY, bullExplCZ;
			private int[] bullExplTimes;
			private int bullExpls, bullSmokes;
			private int[] bullExplX, bullExplY, bullExplSize;
			private int[] bullSmokeX, bullSmokeY, bullSmokeSize;					
			private int[][] bullSmokePreX, bullSmokePreY, bullSmokePreSize; 
			private int[] bullPreSmokes;
			private boolean[][] bullSmokeV;
			private double[] bullSmokeCX, bullSmokeCY, bullSmokeCZ;			
			private double[][] bullSmokePreCX, bullSmokePreCY, bullSmokePreCZ; 
			private double[] bullSmokeBlur;
			private int[] bullSmokeTimes, bullSmokeMTimes, bullSmokeTTimes; 
			private final Projector PRJ;
					
	private int gcx, gcy;
	
	private void bullExplSmoke() {
		// Trail visibility flags are reallocated on every call. Every flag starts false, and only
		// points projected this step read true. The 40 x 12 shape must match the smoke cap of 40
		// and the 12 trail points.
		bullSmokeV = new boolean[40][12]; 
		
		// advances bullet explosions, spawns their smoke and drops finished ones
		for (int i = 0; i < bullExpls; i++) {
			bullExplTimes[i]++;
			int objIndex = bullExplStartIndex + i;			
			double expCX, expCY, expCZ;
			// Code 5 ties the explosion to jet[explObjNo[i]] and code 6 to ship. Their explPos
			// call sets explCX/Y/Z, so it must run before those are read. Any other code uses the
			// stored coordinates directly.
			if (explObj[i] == 5) {
				jet[explObjNo[i]].explPos(bullExplCX[i],
				bullExplCY[i], bullExplCZ[i]);
				expCX = jet[explObjNo[i]].explCX;
				expCY = jet[explObjNo[i]].explCY;
				expCZ = jet[explObjNo[i]].explCZ;
			}
			else if (explObj[i] == 6) {
				ship.explPos(bullExplCX[i],
				bullExplCY[i], bullExplCZ[i]);
				expCX = ship.explCX;
				expCY = ship.explCY;
				expCZ = ship.explCZ;
			}
			else {
				expCX = bullExplCX[i];
				expCY = bullExplCY[i];
				expCZ = bullExplCZ[i];
			}
			// The assignment records visibility and tests it in one step. When hidden, the screen
			// x, y and size keep their previous values.
			if (objVisible[objIndex] = 
				PRJ.displayPos(expCX, expCY, expCZ)) {
					objDistance[objIndex] = PRJ.distance;
					bullExplX[i] = PRJ.dcx + gcx;
					bullExplY[i] = PRJ.dcy + gcy;
					// For example, ppr 0.3 gives a size of 30.
					bullExplSize[i] = (int) (PRJ.ppr * 100);
			}
				
			// Smoke is spawned exactly once, on the fourth step. It copies the stored coordinates
			// rather than the resolved ones, so attached smoke can be resolved through explPos
			// again on each step.
			if (bullExplTimes[i] == 4) {
				// At the cap of 40, the oldest smoke at index 0 is dropped by shifting the rest
				// down, which frees index 39.
				if (bullSmokes == 40) {
				    bullSmokes--;
				    for (int j = 0; j < bullSmokes; j++) {
						bullSmokeCX[j] = bullSmokeCX[j+1];
						bullSmokeCY[j] = bullSmokeCY[j+1];
						bullSmokeCZ[j] = bullSmokeCZ[j+1];
						bullSmokeTimes[j] = bullSmokeTimes[j+1];
						bullSmokeMTimes[j] = bullSmokeMTimes[j+1];
						bullSmokeTTimes[j] = bullSmokeTTimes[j+1];
						bullSmokeBlur[j] = bullSmokeBlur[j+1];
						smokeObj[j] = smokeObj[j+1];
						smokeObjNo[j] = smokeObjNo[j+1];
						for (int k = 0; k < 12; k++) {
							bullSmokePreCX[j][k] = bullSmokePreCX[j+1][k];
							bullSmokePreCY[j][k] = bullSmokePreCY[j+1][k];
							bullSmokePreCZ[j][k] = bullSmokePreCZ[j+1][k];
						}
				    }
				} 
				bullSmokeCX[bullSmokes] = bullExplCX[i];
				bullSmokeCY[bullSmokes] = bullExplCY[i];
				bullSmokeCZ[bullSmokes] = bullExplCZ[i];
				// All 12 trail points start at the explosion centre, so the whole trail holds
				// defined values before it is first drawn.
				for (int j = 0; j < 12; j++) {
				   bullSmokePreCX[bullSmokes][j] 
							= bullExplCX[i];
				   bullSmokePreCY[bullSmokes][j] 
							= bullExplCY[i];
				   bullSmokePreCZ[bullSmokes][j] 
							= bullExplCZ[i];
				}
				bullSmokeTimes[bullSmokes] = 0;
				bullSmokeMTimes[bullSmokes] = 0;
				bullSmokeTTimes[bullSmokes] = 0;
				bullSmokeBlur[bullSmokes] = 1.0;
				smokeObj[bullSmokes] = explObj[i];
				smokeObjNo[bullSmokes] = explObjNo[i];
				bullSmokes++;
			}
			
			// An explosion lasts 9 steps. After removal i is decremented, so the entry shifted
			// into slot i is still processed in this pass.
			if (bullExplTimes[i] > 8) {
				bullExpls--;
				for (int j = i; j < bullExpls; j++) {
					bullExplCX[j] = bullExplCX[j+1];
					bullExplCY[j] = bullExplCY[j+1];
					bullExplCZ[j] = bullExplCZ[j+1];
					bullExplTimes[j] = bullExplTimes[j+1];
					explObj[j] = explObj[j+1];
					explObjNo[j] = explObjNo[j+1];
				}
				i--;
			}
		}
		
		// advances the smoke trails: growing, full length, then shrinking until removed
		for (int i = 0; i < bullSmokes; i++) {
			// Blur shrinks by 4% per step and stops once it is at or below 0.1. Starting from 1.0
			// this takes 57 steps and ends near 0.097.
			if (bullSmokeBlur[i] > 0.1) 
					bullSmokeBlur[i] *= 0.96;
			int objIndex = bullSmokeStartIndex + i;
			// Smoke attached to a jet or the ship is resolved through explPos on every step, so
			// its head follows that object.
			if (smokeObj[i] == 5) {
				Jet jt = jet[smokeObjNo[i]];
				jt.explPos(bullSmokeCX[i],
				bullSmokeCY[i], bullSmokeCZ[i]);
				if (objVisible[objIndex] = PRJ.displayPos(
					jt.explCX, jt.explCY, jt.explCZ))
				{
					// Smoke with a projected scale of 2 or more is hidden and its trail is not
					// advanced. Its timers below still advance.
					if (PRJ.ppr < 2) {
						objDistance[objIndex] = PRJ.distance;
						bullSmokeX[i] = PRJ.dcx + gcx;
						bullSmokeY[i] = PRJ.dcy + gcy;
						bullSmokeSize[i] = (int) (PRJ.ppr * 20);	
							
				        // Growing phase. The trail holds bullSmokeTimes[i] + 1 points, and
				        // bullSmokeTimes[i] is at most 7 here. So the shift reaches index 7 at
				        // most and stays within the 12 slots.
				        if (bullSmokeMTimes[i] < 8) {
				        	// shift arrays rear
					    	for (int j = bullSmokeTimes[i]; 
							    j > 0; j--) {
								bullSmokePreCX[i][j] 
								= bullSmokePreCX[i][j-1];
								bullSmokePreCY[i][j] 
								= bullSmokePreCY[i][j-1];
								bullSmokePreCZ[i][j] 
								= bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    		bullSmokePreCX[i][0] = jt.explCX;
				    		bullSmokePreCY[i][0] = jt.explCY;
				    		bullSmokePreCZ[i][0] = jt.explCZ;	
				    	
							// Jitter bounds grow with j, so older points (further from index 0)
							// scatter more. X and Z subtract 5 and (j + 1) / 2 from their random
							// terms. The Y term, with its (j + 1) * 8 bound, has no matching
							// subtraction beyond the 5.
							for (int j = 0; 
							    j <= bullSmokeTimes[i]; j++) {
							bullSmokePreCX[i][j] += 
									intRand(10) - 5 + 				
									intRand(j + 1) 
									- (j + 1) / 2;
							bullSmokePreCY[i][j] += 											 intRand(10) - 5 + 								    				intRand((j + 1) * 8);
							bullSmokePreCZ[i][j] += 							intRand(10) - 5 + 									intRand(j + 1)
								   - (j + 1) / 2;	
							if (bullSmokeV[i][j] 
						      = PRJ.displayPos(
							    bullSmokePreCX[i][j], 
							    bullSmokePreCY[i][j], 
							    bullSmokePreCZ[i][j])){
								 bullSmokePreX[i][j] 
								 =  PRJ.dcx + gcx;
								 bullSmokePreY[i][j] 
								 =  PRJ.dcy + gcy;
								 // Point size scales with j, so index 0, the newest point, always
								 // has size 0. For ppr 0.5, point 6 gets 30.
								 bullSmokePreSize[i][j] = 
								 (int) 
								   (PRJ.ppr * 10 * j);
								}							}
					    } else if (bullSmokeTTimes[i] 
							   < 100) { 
							// Full phase. All 12 points move back one slot and the old index 11 is
							// discarded.
							for (int j = 11; j > 0; j--) {
								bullSmokePreCX[i][j] 
								     = bullSmokePreCX[i][j-1];
								bullSmokePreCY[i][j] 
								     = bullSmokePreCY[i][j-1];
								bullSmokePreCZ[i][j] 
								     = bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    			 bullSmokePreCX[i][0] = jt.explCX;
				    			 bullSmokePreCY[i][0] = jt.explCY;
				    			 bullSmokePreCZ[i][0] = jt.explCZ;	
				    	
							for (int j = 0; j < 12; j++) {
							    bullSmokePreCX[i][j] += 
									intRand(10) - 5 + 
									intRand(j + 1) 
									- (j + 1) / 2;
							    bullSmokePreCY[i][j] += 											    	intRand(10) - 5 + 								    				    			intRand((j + 1) * 8);
							   bullSmokePreCZ[i][j] += 
								    					 intRand(10) - 5 + 									    			intRand(j + 1)
								   					   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						   		= PRJ.displayPos(
							    	bullSmokePreCX[i][j], 
							    	bullSmokePreCY[i][j], 
							    	bullSmokePreCZ[i][j]))
								{
								 bullSmokePreX[i][j] =  
								 					PRJ.dcx + gcx;
								 bullSmokePreY[i][j] =  
								 					PRJ.dcy + gcy;
								 bullSmokePreSize[i][j] = 
								 	  (int) (PRJ.ppr * 10 * j);
							    															}
							}
					    } else { 
							// Shrinking phase. size is bullSmokeTimes[i] capped at 11, so the
							// trail drops to 11 points at once. Once bullSmokeTimes[i] falls below
							// 11, it loses one more point per step.
							int size = 
								bullSmokeTimes[i] > 11 ? 
								11 : bullSmokeTimes[i];
							// Only slots below size are shifted and jittered. Slots from size up
							// keep old values that are not counted for drawing.
							for (int j = size-1; j > 0; j--) 
							{
									bullSmokePreCX[i][j] = 
								    	bullSmokePreCX[i][j-1];
									bullSmokePreCY[i][j] = 
										bullSmokePreCY[i][j-1];
									bullSmokePreCZ[i][j] = 
										bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    		bullSmokePreCX[i][0] = jt.explCX;
				    		bullSmokePreCY[i][0] = jt.explCY;
				    		bullSmokePreCZ[i][0] = jt.explCZ;	
				    	
							for (int j = 0; j < size; j++) {
							    bullSmokePreCX[i][j] +=         						    intRand(10) - 5 + 									   	intRand(j + 1) 
										- (j + 1) / 2;
							    bullSmokePreCY[i][j] += 											intRand(10) - 5 + 								    					intRand((j + 1) * 8);
							    bullSmokePreCZ[i][j] += 						intRand(10) - 5 + 									   	intRand(j + 1)
								   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						      		= PRJ.displayPos(
							      	   bullSmokePreCX[i][j], 
							      	   bullSmokePreCY[i][j], 
							      	   bullSmokePreCZ[i][j]))
								{
									bullSmokePreX[i][j] = PRJ.dcx + gcx;
									bullSmokePreY[i][j] = PRJ.dcy + gcy;
									bullSmokePreSize[i][j] = (int) 
											 (PRJ.ppr * 10 * j);
						    	}
							}
							// In this phase only the first size points are reported for drawing.
							bullPreSmokes[i] = size;
					    }	
					} else 
						objVisible[objIndex] = false;
				}
			} 
			else if (smokeObj[i] == 6) {
				// Same three phases as the jet branch, resolved through ship instead.
				ship.explPos(bullSmokeCX[i],
				bullSmokeCY[i], bullSmokeCZ[i]);
				if (objVisible[objIndex] = PRJ.displayPos(
					ship.explCX, ship.explCY, ship.explCZ))
				{
					if (PRJ.ppr < 2) {
						objDistance[objIndex] = PRJ.distance;
						bullSmokeX[i] = PRJ.dcx + gcx;
						bullSmokeY[i] = PRJ.dcy + gcy;
						bullSmokeSize[i] = (int) 
								(PRJ.ppr * 20);	
				        if (bullSmokeMTimes[i] < 8) {
				    		for (int j = bullSmokeTimes[i]; 
							    j > 0; j--) {
								bullSmokePreCX[i][j] 
								= bullSmokePreCX[i][j-1];
								bullSmokePreCY[i][j] 
								= bullSmokePreCY[i][j-1];
								bullSmokePreCZ[i][j] 
								= bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    		bullSmokePreCX[i][0] = ship.explCX;
				    		bullSmokePreCY[i][0] = ship.explCY;
				    		bullSmokePreCZ[i][0] = ship.explCZ;	
			
							for (int j = 0; 
							    j <= bullSmokeTimes[i]; j++) {
							bullSmokePreCX[i][j] += 
							       intRand(10) - 5 + 
								   intRand(j + 1) 
									- (j + 1) / 2;
							bullSmokePreCY[i][j] += 											 intRand(10) - 5 + 								   	         intRand((j + 1) * 8);
							bullSmokePreCZ[i][j] += 							intRand(10) - 5 + intRand(j + 1)
								   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						   		    = PRJ.displayPos(
							   		bullSmokePreCX[i][j], 
							   		bullSmokePreCY[i][j], 
							   		bullSmokePreCZ[i][j])){
								bullSmokePreX[i][j] = 
									 PRJ.dcx + gcx;
								bullSmokePreY[i][j] = 
									 PRJ.dcy + gcy;
								bullSmokePreSize[i][j] = 
								    (int) 
								   (PRJ.ppr * 10 * j);
								}
							}							
					   } else if (bullSmokeTTimes[i]<100){ 
							for (int j = 11; j > 0; j--) {
								bullSmokePreCX[i][j] 
								     = bullSmokePreCX[i][j-1];
								bullSmokePreCY[i][j] 
								     = bullSmokePreCY[i][j-1];
								bullSmokePreCZ[i][j] 
								     = bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    		bullSmokePreCX[i][0] = ship.explCX;
				    		bullSmokePreCY[i][0] = ship.explCY;
				    		bullSmokePreCZ[i][0] = ship.explCZ;	
				    	
							for (int j = 0; j < 12; j++) {
							bullSmokePreCX[i][j] += 
								   intRand(10) - 5 + 
								   intRand(j + 1) 
									- (j + 1) / 2;
								    bullSmokePreCY[i][j] += 
									intRand(10) - 5 + 								    intRand((j + 1) * 8);
								    bullSmokePreCZ[i][j] += 
								    intRand(10) - 5 + 								    intRand(j + 1)
								   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						   		= PRJ.displayPos(
							   		bullSmokePreCX[i][j], 
							   		bullSmokePreCY[i][j], 
							   		bullSmokePreCZ[i][j])){
								bullSmokePreX[i][j] = 
									 PRJ.dcx + gcx;
								bullSmokePreY[i][j] = 
									 PRJ.dcy + gcy;
								bullSmokePreSize[i][j] = 
								    (int) 
								   (PRJ.ppr * 10 * j);
								}
							}
					    } else { 
							int size = 
								bullSmokeTimes[i] > 11 ? 
								11 : bullSmokeTimes[i];
							for (int j = size-1; j > 0; j--) 
							{
									bullSmokePreCX[i][j] = 
								    	bullSmokePreCX[i][j-1];
									bullSmokePreCY[i][j] = 
										bullSmokePreCY[i][j-1];
									bullSmokePreCZ[i][j] = 
										bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    bullSmokePreCX[i][0] = ship.explCX;
				    bullSmokePreCY[i][0] = ship.explCY;
				    bullSmokePreCZ[i][0] = ship.explCZ;	
				    	
							for (int j = 0; j < size; j++) {
							 bullSmokePreCX[i][j] += 
								   intRand(10) - 5 + 
									intRand(j + 1) 
										- (j + 1) / 2;
							bullSmokePreCY[i][j] += 
									intRand(10) - 5 + 									intRand((j + 1) * 8);
							bullSmokePreCZ[i][j] += 
								   intRand(10) - 5 + 								   	intRand(j + 1)
									   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						      = PRJ.displayPos(
							      bullSmokePreCX[i][j], 
							      bullSmokePreCY[i][j], 
							      bullSmokePreCZ[i][j]))
								{
								 bullSmokePreX[i][j] = 
									 PRJ.dcx + gcx;
								 bullSmokePreY[i][j] = 
									 PRJ.dcy + gcy;
								 bullSmokePreSize[i][j] = 
								   (int) (PRJ.ppr * 10 * j);
						    	}
							}
							bullPreSmokes[i] = size;
					    }	
					} else 
						objVisible[objIndex] = false;
				}
			} else {
				// Unattached smoke keeps the fixed centre it was spawned at.
				if (objVisible[objIndex] = 
				    PRJ.displayPos(bullSmokeCX[i], 
				    bullSmokeCY[i], bullSmokeCZ[i])) {
					if (PRJ.ppr < 2) {
						objDistance[objIndex] = PRJ.distance;
						bullSmokeX[i] = PRJ.dcx + gcx;
						bullSmokeY[i] = PRJ.dcy + gcy;
						bullSmokeSize[i] = (int) 
								(PRJ.ppr * 20);	
				        if (bullSmokeMTimes[i] < 8) {
				    		for (int j = 
						   bullSmokeTimes[i]; j > 0; j--) {
								bullSmokePreCX[i][j] 
								     = bullSmokePreCX[i][j-1];
								bullSmokePreCY[i][j] 
								     = bullSmokePreCY[i][j-1];
								bullSmokePreCZ[i][j] 
								     = bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    		bullSmokePreCX[i][0] = bullSmokeCX[i];
				    		bullSmokePreCY[i][0] = bullSmokeCY[i];
				    		bullSmokePreCZ[i][0] = bullSmokeCZ[i];
			
							for (int j = 0; j <= bullSmokeTimes[i]; j++) {
							bullSmokePreCX[i][j] += 
								  intRand(10) - 5 + 
								   intRand(j + 1) 
									- (j + 1) / 2;
							bullSmokePreCY[i][j] += 
								  intRand(10) - 5 + 									  intRand((j + 1) * 8);
							bullSmokePreCZ[i][j] += 
								   intRand(10) - 5 + 					   				   intRand(j + 1)
								   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						      = PRJ.displayPos(
							      bullSmokePreCX[i][j], 
							      bullSmokePreCY[i][j], 
							      bullSmokePreCZ[i][j]))
								{
								bullSmokePreX[i][j] = 
									 PRJ.dcx + gcx;
								bullSmokePreY[i][j] = 
									 PRJ.dcy + gcy;
								bullSmokePreSize[i][j] = (int) 
						   	    (PRJ.ppr * 10 * j);
								}
							}							
					   } else if (bullSmokeTTimes[i] < 100) { 
						for (int j = 11; j > 0; j--) {
								bullSmokePreCX[i][j] = 
									   bullSmokePreCX[i][j-1];
								bullSmokePreCY[i][j] = 
									   bullSmokePreCY[i][j-1];
								bullSmokePreCZ[i][j] = 
									   bullSmokePreCZ[i][j-1];
						}						
						    // insert
				    bullSmokePreCX[i][0] = bullSmokeCX[i];
				    bullSmokePreCY[i][0] = bullSmokeCY[i];
				    bullSmokePreCZ[i][0] = bullSmokeCZ[i];	
						
						for (int j = 0; j < 12; j++) {
							bullSmokePreCX[i][j] += 
								   intRand(10) - 5 + 
								   intRand(j + 1) 
									- (j + 1) / 2;
						    bullSmokePreCY[i][j] += 
									intRand(10) - 5 + 								    	 	intRand((j + 1) * 8);
						    bullSmokePreCZ[i][j] += 
									intRand(10) - 5 + 										intRand(j + 1)
								   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						      = PRJ.displayPos(
							      bullSmokePreCX[i][j], 
							      bullSmokePreCY[i][j], 
							      bullSmokePreCZ[i][j]))
								{
								 bullSmokePreX[i][j] = 
									 PRJ.dcx + gcx;
								 bullSmokePreY[i][j] = 
									 PRJ.dcy + gcy;
								 bullSmokePreSize[i][j] = (int) 
									   (PRJ.ppr * 10 * j);
								}
					    }
					} else { 
							int size = 
								bullSmokeTimes[i] > 11 ? 
								11 : bullSmokeTimes[i];
							for (int j = size-1; j > 0; j--) 
							{
									bullSmokePreCX[i][j] = 
										  bullSmokePreCX[i][j-1];
									bullSmokePreCY[i][j] = 
										 bullSmokePreCY[i][j-1];
									bullSmokePreCZ[i][j] = 
										 bullSmokePreCZ[i][j-1];
							}						
						    // insert
				    bullSmokePreCX[i][0] = bullSmokeCX[i];
				    bullSmokePreCY[i][0] = bullSmokeCY[i];
				    bullSmokePreCZ[i][0] = bullSmokeCZ[i];	
				    	
							for (int j = 0; j < size; j++) {
							 bullSmokePreCX[i][j] += 
							    intRand(10) - 5 + intRand(j + 1) 
									- (j + 1) / 2;
							bullSmokePreCY[i][j] += 
							    intRand(10) - 5 + 									intRand((j + 1) * 8);
							bullSmokePreCZ[i][j] += 
							    intRand(10) - 5 + 							        intRand(j + 1)
									   - (j + 1) / 2;	
								if (bullSmokeV[i][j] 
						      = PRJ.displayPos(
									   bullSmokePreCX[i][j], 
									   bullSmokePreCY[i][j], 
									   bullSmokePreCZ[i][j]))
								{
								 bullSmokePreX[i][j] =  
								 	     PRJ.dcx + gcx;
								 bullSmokePreY[i][j] =  
									     PRJ.dcy + gcy;
								 bullSmokePreSize[i][j] = (int)
								     (PRJ.ppr * 10 * j);
						    	}
							}
							bullPreSmokes[i] = size;
					    }	
					} else 
						objVisible[objIndex] = false;
				}
			}
			// Phases change here, after the trail work, so the code above always uses the previous
			// step's phase. Growing lasts 8 steps, with bullSmokeMTimes following bullSmokeTimes
			// up to 8. Full length lasts 92 steps, with bullSmokeTTimes following it from 9 to
			// 100. Shrinking then counts bullSmokeTimes down from 99, so a smoke lives about 199
			// steps.
			if (bullSmokeMTimes[i] < 8) {
				bullSmokeTimes[i]++;
				bullPreSmokes[i] = bullSmokeMTimes[i] = bullSmokeTimes[i];
			}
			else if (bullSmokeTTimes[i] < 100) {
				bullSmokeTimes[i]++;
				bullSmokeTTimes[i] = bullSmokeTimes[i];
				// In the full phase all 12 points are reported, even when the smoke was hidden
				// this step.
				bullPreSmokes[i] = 12;
			}
			else {	
				bullSmokeTimes[i]--;
				// When the count falls below 2 the smoke is removed. i is then decremented so the
				// entry shifted into slot i is processed in this same pass.
				if (bullSmokeTimes[i] < 2) {
					bullSmokes--;
					for (int j = i; j < bullSmokes; j++) {
						bullSmokeCX[j] = bullSmokeCX[j+1];
						bullSmokeCY[j] = bullSmokeCY[j+1];
						bullSmokeCZ[j] = bullSmokeCZ[j+1];
						bullSmokeTimes[j] = 
									 bullSmokeTimes[j+1];
						bullSmokeMTimes[j] = 
									 bullSmokeMTimes[j+1];
						bullSmokeTTimes[j] = 
									 bullSmokeTTimes[j+1];
						bullSmokeBlur[j] = 
									 bullSmokeBlur[j+1];
						smokeObj[j] = 
									 smokeObj[j+1];
						smokeObjNo[j] = 
									 smokeObjNo[j+1];
						for (int k = 0; k < 12; k++) {
							bullSmokePreCX[j][k] = 
								 bullSmokePreCX[j+1][k];
							bullSmokePreCY[j][k] = 
								 bullSmokePreCY[j+1][k];
							bullSmokePreCZ[j][k] = 
								 bullSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}
		}
	}
}
