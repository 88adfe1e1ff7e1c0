import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener,
												KeyListener, ActionListener, ItemListener, ComponentListener {
	
	/**
	 * Each effect type owns a run of slots in objVisible and objDistance. Slot i of that type is
	 * its start index + i, so each run must be as long as that type's cap.
	 */
	private int onCraftExplStartIndex, onCraftSmokeStartIndex;
	private int onJetExplStartIndex, onJetSmokeStartIndex;
	private int onShipExplStartIndex, onShipSmokeStartIndex;
	
	private int onGrndExplStartIndex, onGrndSmokeStartIndex;
	private int onHillExplStartIndex, onHillSmokeStartIndex;
	private int onBldgExplStartIndex, onBldgSmokeStartIndex;
	private int onBoxExplStartIndex, onBoxSmokeStartIndex;
	
	/**
	 * Shared per-object slots. objDistance is written only while the object is visible, so a
	 * hidden slot keeps an old value.
	 */
	private int[] objDistance;
	private boolean[] objVisible;
	
	private Craft craft = new Craft();
	private Jet[] jet;
	private AirShip ship;
	private boolean isSound;


	//buildings
	private int onBldgExpls, onBldgSmokes;
	
	
	//smoke
	private double[] onBldgSmokeCX, onBldgSmokeCY, onBldgSmokeCZ;
	/**
	 * Each smoke keeps a trail of 8 puff positions. Index 0 is the newest, and higher indices are
	 * older and have drifted further.
	 */
	private double[][] onBldgSmokePreCX, onBldgSmokePreCY, onBldgSmokePreCZ;
	/**
	 * Times drives the three smoke phases. MTimes and TTimes record how far the growth and steady
	 * phases have progressed.
	 */
	private int[]    onBldgSmokeTimes, onBldgSmokeMTimes, onBldgSmokeTTimes;
	/**
	 * Starts at 1.0 for each new smoke and only decreases.
	 */
	private double[] onBldgSmokeBlur;

	//box
	private double[] onBoxSmokeCX, onBoxSmokeCY, onBoxSmokeCZ;
	private double[][] onBoxSmokePreCX, onBoxSmokePreCY, onBoxSmokePreCZ;
	private int[]    onBoxSmokeTimes, onBoxSmokeMTimes, onBoxSmokeTTimes;
	private double[] onBoxSmokeBlur;
	
	//ground
	private double[] onGrndSmokeCX, onGrndSmokeCY, onGrndSmokeCZ;
	private double[][] onGrndSmokePreCX, onGrndSmokePreCY, onGrndSmokePreCZ;
	private int[] onGrndSmokeTimes, onGrndSmokeMTimes, onGrndSmokeTTimes;
	private double[] onGrndSmokeBlur;

	//hill
	private double[] onHillSmokeCX, onHillSmokeCY, onHillSmokeCZ;
	private double[][] onHillSmokePreCX, onHillSmokePreCY, onHillSmokePreCZ;
	private int[]    onHillSmokeTimes;
	private double[] onHillSmokeBlur;
	
	/**
	 * Screen positions and sizes from the most recent frame in which the smoke was visible.
	 */
	private int[] onGrSmokeX, onGrSmokeY, onGrSmokeSize;
	private int[][] onGrSmokePreX, onGrSmokePreY, onGrSmokePreSize;
	/**
	 * Number of trail puffs to draw for each smoke: up to 8 in growth and steady phases, and up to
	 * 7 while fading.
	 */
	private int[] onGrPreSmokes;
	/**
	 * Per-puff visibility for this frame, rebuilt on every call.
	 */
	private boolean[][] onGrSmokeV;
	
	private int[] onHiSmokeX, onHiSmokeY, onHiSmokeSize;
	private int[][] onHiSmokePreX, onHiSmokePreY, onHiSmokePreSize;
	private int[] onHiPreSmokes;
	private boolean[][] onHiSmokeV;
	
	private int[] onBlSmokeX, onBlSmokeY, onBlSmokeSize;
	private int[][] onBlSmokePreX, onBlSmokePreY, onBlSmokePreSize;
	private int[] onBlPreSmokes;
	private boolean[][] onBlSmokeV;

	private int[] onBoSmokeX, onBoSmokeY, onBoSmokeSize;
	private int[][] onBoSmokePreX, onBoSmokePreY, onBoSmokePreSize;
	private int[] onBoPreSmokes;
	private boolean[][] onBoSmokeV;
	
	//bldg explosion
	private double[] onBldgCX,onBldgCY,onBldgCZ;
	/**
	 * Frames since the explosion started, counted from 1 on the first call.
	 */
	private int[] onBldgTimes;
	private int[] onBlExplX, onBlExplY, onBlExplSize;
	
	//box
	private double[] onBoxCX, onBoxCY, onBoxCZ;
	private int[] onBoxTimes;
	private int onBoxExpls, onBoxSmokes;
	private int[] onBoExplX, onBoExplY, onBoExplSize;
	
	//ground
	private double[] onGrndCX, onGrndCY, onGrndCZ;
	private int[] onGrndTimes;
	private int onGrndExpls, onGrndSmokes;
	private int[] onGrExplX, onGrExplY, onGrExplSize;
	
	//hill
	private double[] onHillCX, onHillCY, onHillCZ;
	private int[] onHillTimes;
	private int onHillExpls, onHillSmokes;
	private int[] onHiExplX, onHiExplY, onHiExplSize;
	
	/**
	 * Advances every explosion and smoke by one frame. It ages the effects, spawns smoke at
	 * explosion frame 4, removes expired entries in place, and projects what is visible into
	 * screen positions and sizes. Each list is kept packed, with live entries in 0..count-1.
	 */
	private void setExplSmoke(){
		
		int i,j,k;
		int iA; //index of array
		
		//craft explosion
		for(i=0; i<onCraftExpls; i++){
			onCraftTimes[i]++;
			iA = onCraftExplStartIndex + i;
			craft.explPos(onCraftCX[i],onCraftCY[i],onCraftCZ[i]);
			// craft.explPos turns the stored explosion point into the position that is projected.
			// Its result is read from craft.explCX/CY/CZ.
			objVisible[iA] = PRJ.displayPos(craft.explCX,craft.explCY,craft.explCZ);
			if(objVisible[iA]) {
				objDistance[iA] = PRJ.distance;
				// The projected point is offset by gcx and gcy before it is stored as a screen
				// position.
				onCrExplX[i] = PRJ.dcx + gcx;
				onCrExplY[i] = PRJ.dcy + gcy;
				// Explosion sizes scale with PRJ.ppr: 20 for craft, 50 for ground and hill, and
				// 100 for jet, ship, building and box.
				onCrExplSize[i] = (int)(PRJ.ppr*20.0);
			}
			// Smoke and sound start on the fourth frame of the explosion, not the first. An
			// explosion removed before its timer reaches 4 leaves no smoke.
			if(onCraftTimes[i]==4){
				if(isSound) sndBullJet.play();
				//craft smoke			
				if(onCraftSmokes==10){
					onCraftSmokes--;
					for(j=0; j<onCraftSmokes; j++){
						onCraftSmokeCX[j] = onCraftSmokeCX[j+1];
						onCraftSmokeCY[j] = onCraftSmokeCY[j+1];
						onCraftSmokeCZ[j] = onCraftSmokeCZ[j+1];
						for(k=0; k<8; k++){
							onCraftSmokePreCX[j][k] = onCraftSmokePreCX[j+1][k];
							onCraftSmokePreCY[j][k] = onCraftSmokePreCY[j+1][k];
							onCraftSmokePreCZ[j][k] = onCraftSmokePreCZ[j+1][k];
						}
						onCraftSmokeTimes[j]  = onCraftSmokeTimes[j+1];
						onCraftSmokeMTimes[j] = onCraftSmokeMTimes[j+1];
						onCraftSmokeTTimes[j] = onCraftSmokeTTimes[j+1];
						onCraftSmokeBlur[j] = onCraftSmokeBlur[j+1];
					}
				}
				onCraftSmokeCX[onCraftSmokes] = onCraftCX[i];
				onCraftSmokeCY[onCraftSmokes] = onCraftCY[i];
				onCraftSmokeCZ[onCraftSmokes] = onCraftCZ[i];
				// All 8 trail slots start at the explosion point. Any slot that is read or shifted
				// before its first update then still holds a real position.
				for(j=0; j<8; j++){
					onCraftSmokePreCX[onCraftSmokes][j] = onCraftCX[i];
					onCraftSmokePreCY[onCraftSmokes][j] = onCraftCY[i];
					onCraftSmokePreCZ[onCraftSmokes][j] = onCraftCZ[i];
				}				
				onCraftSmokeTimes[onCraftSmokes]  = 0;
				onCraftSmokeMTimes[onCraftSmokes] = 0;
				onCraftSmokeTTimes[onCraftSmokes] = 0;
				onCraftSmokeBlur[onCraftSmokes] = 1.0;
				onCraftSmokes++;
			}
			// An explosion is drawn for 21 frames. The timer is incremented before this test, so
			// removal happens on the frame it reaches 21.
			if(onCraftTimes[i]>20){
				onCraftExpls--;
				// Only the world position and timer are shifted. The screen fields
				// (onCrExplX/Y/Size) for the moved entry are rewritten when the loop revisits slot
				// i.
				for(j=i; j<onCraftExpls; j++){
					onCraftCX[j]    = onCraftCX[j+1];
					onCraftCY[j]    = onCraftCY[j+1];
					onCraftCZ[j]    = onCraftCZ[j+1];
					onCraftTimes[j] = onCraftTimes[j+1];
				}
				// The entry that was shifted into slot i has not been processed yet. Stepping i
				// back makes the loop visit it in this same pass; without this, one explosion
				// would skip a frame each time another is removed.
				i--;
			}
		}
		
		// The flags are reallocated every frame so that trail puffs which are not projected this
		// frame read as false. That includes slots left behind by removed or shifted smokes. The
		// 10 by 8 shape must match the smoke cap and the 8-entry trails.
		onCrSmokeV = new boolean[10][8];
		for(i=0; i<onCraftSmokes; i++){
			// Blur shrinks by 10% per frame until it is 0.1 or less. From 1.0 that takes 22 frames
			// and stops near 0.098.
			if(onCraftSmokeBlur[i] > 0.1) onCraftSmokeBlur[i] *= 0.9;
			iA = onCraftSmokeStartIndex + i;
			craft.explPos(onCraftSmokeCX[i],onCraftSmokeCY[i],onCraftSmokeCZ[i]);
			objVisible[iA] = PRJ.displayPos(craft.explCX,craft.explCY,craft.explCZ);
			if(objVisible[iA]) {
				// Smoke is drawn only while PRJ.ppr is below 2.0. Otherwise it is marked hidden
				// and its trail is not advanced, although its lifecycle counters still move below.
				if(PRJ.ppr<2.0){
					objDistance[iA] = PRJ.distance;
					onCrSmokeX[i] = PRJ.dcx + gcx;
					onCrSmokeY[i] = PRJ.dcy + gcy;
					onCrSmokeSize[i] = (int)(PRJ.ppr*40.0);
					// Growth phase: the trail holds Times + 1 puffs, so one more slot fills each
					// frame until all 8 are used. MTimes is still the value from before this
					// frame's update below.
					if(onCraftSmokeMTimes[i]<8){
						
						// Shifting from index Times down to 1 ages every puff by one slot and
						// frees index 0. Times is at most 7 in this phase, so index 7 is the
						// highest written.
						for(j=onCraftSmokeTimes[i]; j>0; j--){
							onCraftSmokePreCX[i][j] = onCraftSmokePreCX[i][j-1];
							onCraftSmokePreCY[i][j] = onCraftSmokePreCY[i][j-1];
							onCraftSmokePreCZ[i][j] = onCraftSmokePreCZ[i][j-1];
						}
						// The newest puff (index 0) always starts at the current smoke centre as
						// returned by explPos.
						onCraftSmokePreCX[i][0] = craft.explCX;
						onCraftSmokePreCY[i][0] = craft.explCY;
						onCraftSmokePreCZ[i][0] = craft.explCZ;	
						
						// Every live puff is moved randomly each frame. The random range widens
						// with j, so older puffs spread further. The Y term has no centring
						// subtraction, unlike X and Z.
						for(j=0; j<=onCraftSmokeTimes[i]; j++){
							onCraftSmokePreCX[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);	
							onCraftSmokePreCY[i][j] += (double) (intRand(10) - 5  + intRand((j+1)*8));
							onCraftSmokePreCZ[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);
							onCrSmokeV[i][j] = PRJ.displayPos(onCraftSmokePreCX[i][j],onCraftSmokePreCY[i][j],onCraftSmokePreCZ[i][j]);
							if(onCrSmokeV[i][j]){
								onCrSmokePreX[i][j] = PRJ.dcx + gcx;	
								onCrSmokePreY[i][j] = PRJ.dcy + gcy;
								// Puff size grows with age: with PRJ.ppr 0.5, puff 3 is 15. Puff 0
								// always has size 0.
								onCrSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}				
					} else if(onCraftSmokeTTimes[i]<50){
						
						// Steady phase: all 8 slots are in use. The oldest puff (index 7) is
						// overwritten, and the rest move down one slot.
						for(j=7; j>0; j--){
							onCraftSmokePreCX[i][j] = onCraftSmokePreCX[i][j-1];
							onCraftSmokePreCY[i][j] = onCraftSmokePreCY[i][j-1];
							onCraftSmokePreCZ[i][j] = onCraftSmokePreCZ[i][j-1];
						}
						onCraftSmokePreCX[i][0] = craft.explCX;
						onCraftSmokePreCY[i][0] = craft.explCY;
						onCraftSmokePreCZ[i][0] = craft.explCZ;	
									
						for(j=0; j<8; j++){
							onCraftSmokePreCX[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);	
							onCraftSmokePreCY[i][j] += (double) (intRand(10) - 5  + intRand((j+1)*8));
							onCraftSmokePreCZ[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);
							onCrSmokeV[i][j] = PRJ.displayPos(onCraftSmokePreCX[i][j],onCraftSmokePreCY[i][j],onCraftSmokePreCZ[i][j]);
							if(onCrSmokeV[i][j]){
								onCrSmokePreX[i][j] = PRJ.dcx + gcx;	
								onCrSmokePreY[i][j] = PRJ.dcy + gcy;
								onCrSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}else{
						// Fade phase: the trail keeps min(Times, 7) puffs, so it shortens as Times
						// falls below 7. At Times 2 only one puff is left.
						onCrPreSmokes[i] = (onCraftSmokeTimes[i]>7) ? 7 :onCraftSmokeTimes[i];
						for(j=onCrPreSmokes[i]-1; j>0; j--){
							onCraftSmokePreCX[i][j] = onCraftSmokePreCX[i][j-1];
							onCraftSmokePreCY[i][j] = onCraftSmokePreCY[i][j-1];
							onCraftSmokePreCZ[i][j] = onCraftSmokePreCZ[i][j-1];
						}
						onCraftSmokePreCX[i][0] = craft.explCX;
						onCraftSmokePreCY[i][0] = craft.explCY;
						onCraftSmokePreCZ[i][0] = craft.explCZ;									
						for(j=0; j<onCrPreSmokes[i]; j++){
							onCraftSmokePreCX[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);	
							onCraftSmokePreCY[i][j] += (double) (intRand(10) - 5  + intRand((j+1)*8));
							onCraftSmokePreCZ[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);
							onCrSmokeV[i][j] = PRJ.displayPos(onCraftSmokePreCX[i][j],onCraftSmokePreCY[i][j],onCraftSmokePreCZ[i][j]);
							if(onCrSmokeV[i][j]){
								onCrSmokePreX[i][j] = PRJ.dcx + gcx;	
								onCrSmokePreY[i][j] = PRJ.dcy + gcy;
								onCrSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}					
				}else{
					// Overrides the visible result from displayPos, so the draw pass skips this
					// smoke while PRJ.ppr is 2.0 or more.
					objVisible[iA] = false;
				}	
			}
			// Each smoke runs through three phases, and the same phase test also picks the trail
			// branch above. While MTimes is below 8, Times grows and MTimes copies it. After that,
			// Times keeps growing and TTimes copies it until TTimes reaches the limit (50 here).
			// Then Times counts down, and the smoke is removed once it drops below 2. For a craft
			// smoke that is 8 + 42 + 49 = 99 frames. These counters advance whether or not the
			// smoke is on screen.
			if(onCraftSmokeMTimes[i]<8){
				onCraftSmokeTimes[i]++;
				onCrPreSmokes[i] =onCraftSmokeMTimes[i] = onCraftSmokeTimes[i];				
			}else if(onCraftSmokeTTimes[i]<50){
				onCraftSmokeTimes[i]++;
				onCraftSmokeTTimes[i] = onCraftSmokeTimes[i];
				onCrPreSmokes[i] = 8;
			}else{
				onCraftSmokeTimes[i]--;
				if(onCraftSmokeTimes[i]<2){
					onCraftSmokes--;
					for(j=i; j<onCraftSmokes; j++){
						onCraftSmokeCX[j]     = onCraftSmokeCX[j+1];
						onCraftSmokeCY[j]     = onCraftSmokeCY[j+1];
						onCraftSmokeCZ[j]     = onCraftSmokeCZ[j+1];	
						onCraftSmokeTimes[j]  = onCraftSmokeTimes[j+1];
						onCraftSmokeMTimes[j] = onCraftSmokeMTimes[j+1];
						onCraftSmokeTTimes[j] = onCraftSmokeTTimes[j+1];
						onCraftSmokeBlur[j]   = onCraftSmokeBlur[j+1];
						for(k=0; k<8; k++){							
							onCraftSmokePreCX[j][k] = onCraftSmokePreCX[j+1][k];
							onCraftSmokePreCY[j][k] = onCraftSmokePreCY[j+1][k];
							onCraftSmokePreCZ[j][k] = onCraftSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}				
		}

		//jet explosion
		for(i=0; i<onJetExpls; i++){
			onJetTimes[i]++;
			iA = onJetExplStartIndex + i;
			// onJetJetNo ties each explosion to the jet it is placed around. vtxPos is called
			// before explPos on every frame.
			Jet jt = jet[onJetJetNo[i]];
			jt.vtxPos(); 
			jt.explPos(onJetCX[i], onJetCY[i], onJetCZ[i]);
			objVisible[iA] = PRJ.displayPos(jt.explCX, jt.explCY, jt.explCZ);
			if(objVisible[iA]) {
				objDistance[iA] = PRJ.distance;
				onJeExplX[i] = PRJ.dcx + gcx;
				onJeExplY[i] = PRJ.dcy + gcy;
				onJeExplSize[i] = (int)(PRJ.ppr*100.0);
			}
			if(onJetTimes[i]==4){
				if(isSound){
					// Jet explosion sound is skipped when the jet is 2000 units or more from the
					// craft. Craft explosion sound has no distance check.
					if(distancePP(jt.CX-craft.CX,jt.CY-craft.CY,jt.CZ-craft.CZ)<2000.0){
						sndBullJet.play();
					}
				}			
				//jet smoke			
				if(onJetSmokes==10){
					onJetSmokes--;
					for(j=0; j<onJetSmokes; j++){
						onJetSmokeCX[j] = onJetSmokeCX[j+1];
						onJetSmokeCY[j] = onJetSmokeCY[j+1];
						onJetSmokeCZ[j] = onJetSmokeCZ[j+1];
						for(k=0; k<8; k++){
							onJetSmokePreCX[j][k] = onJetSmokePreCX[j+1][k];
							onJetSmokePreCY[j][k] = onJetSmokePreCY[j+1][k];
							onJetSmokePreCZ[j][k] = onJetSmokePreCZ[j+1][k];
						}
						onJetSmokeTimes[j]  = onJetSmokeTimes[j+1];
						onJetSmokeMTimes[j] = onJetSmokeMTimes[j+1];
						onJetSmokeTTimes[j] = onJetSmokeTTimes[j+1];
						onJetSmokeBlur[j] = onJetSmokeBlur[j+1];
						onJetSmokeJetNo[j] = onJetSmokeJetNo[j+1];
					}
				}
				onJetSmokeCX[onJetSmokes] = onJetCX[i];
				onJetSmokeCY[onJetSmokes] = onJetCY[i];
				onJetSmokeCZ[onJetSmokes] = onJetCZ[i];
				for(j=0; j<8; j++){
					onJetSmokePreCX[onJetSmokes][j] = onJetCX[i];
					onJetSmokePreCY[onJetSmokes][j] = onJetCY[i];
					onJetSmokePreCZ[onJetSmokes][j] = onJetCZ[i];
				}				
				onJetSmokeTimes[onJetSmokes]  = 0;
				onJetSmokeMTimes[onJetSmokes] = 0;
				onJetSmokeTTimes[onJetSmokes] = 0;
				onJetSmokeBlur[onJetSmokes] = 1.0;
				// The jet number is stored with the smoke, so later frames place the smoke with
				// explPos of the same jet.
				onJetSmokeJetNo[onJetSmokes] = onJetJetNo[i];
				onJetSmokes++;				
			}
			if(onJetTimes[i]>20){
				onJetExpls--;
				for(j=i; j<onJetExpls; j++){
					onJetCX[j]    = onJetCX[j+1];
					onJetCY[j]    = onJetCY[j+1];
					onJetCZ[j]    = onJetCZ[j+1];
					onJetTimes[j] = onJetTimes[j+1];
					onJetJetNo[j] = onJetJetNo[j+1];
				}
				i--;
			}
		}
		
		// Reset each frame like the craft flags. The 10 by 8 shape matches the jet smoke cap.
		onJeSmokeV = new boolean[10][8];
		for(i=0; i<onJetSmokes; i++){
			if(onJetSmokeBlur[i] > 0.1) onJetSmokeBlur[i] *= 0.9;
			iA = onJetSmokeStartIndex + i;
			// Uses the jet number saved at spawn. It must stay aligned with the other smoke
			// arrays, which is why every shift also moves onJetSmokeJetNo.
			Jet jt = jet[onJetSmokeJetNo[i]];
			jt.explPos(onJetSmokeCX[i],onJetSmokeCY[i],onJetSmokeCZ[i]);
			objVisible[iA] = PRJ.displayPos(jt.explCX,jt.explCY,jt.explCZ);
			if(objVisible[iA]) {
				if(PRJ.ppr<2.0){
					objDistance[iA] = PRJ.distance;
					onJeSmokeX[i] = PRJ.dcx + gcx;
					onJeSmokeY[i] = PRJ.dcy + gcy;
					// Jet smoke has a fixed size of 4, while craft, ship and ground smoke sizes
					// scale with PRJ.ppr.
					onJeSmokeSize[i] = 4;
					if(onJetSmokeMTimes[i]<8){
						
						for(j=onJetSmokeTimes[i]; j>0; j--){
							onJetSmokePreCX[i][j] = onJetSmokePreCX[i][j-1];
							onJetSmokePreCY[i][j] = onJetSmokePreCY[i][j-1];
							onJetSmokePreCZ[i][j] = onJetSmokePreCZ[i][j-1];
						}
						onJetSmokePreCX[i][0] = jt.explCX;
						onJetSmokePreCY[i][0] = jt.explCY;
						onJetSmokePreCZ[i][0] = jt.explCZ;	
						
						for(j=0; j<=onJetSmokeTimes[i]; j++){
							onJetSmokePreCX[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);	
							onJetSmokePreCY[i][j] += (double) (intRand(10) - 5  + intRand((j+1)*8));
							onJetSmokePreCZ[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);
							onJeSmokeV[i][j] = PRJ.displayPos(onJetSmokePreCX[i][j],onJetSmokePreCY[i][j],onJetSmokePreCZ[i][j]);
							if(onJeSmokeV[i][j]){
								onJeSmokePreX[i][j] = PRJ.dcx + gcx;	
								onJeSmokePreY[i][j] = PRJ.dcy + gcy;
								onJeSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}				
					} else if(onJetSmokeTTimes[i]<100){
						
						for(j=7; j>0; j--){
							onJetSmokePreCX[i][j] = onJetSmokePreCX[i][j-1];
							onJetSmokePreCY[i][j] = onJetSmokePreCY[i][j-1];
							onJetSmokePreCZ[i][j] = onJetSmokePreCZ[i][j-1];
						}
						onJetSmokePreCX[i][0] = jt.explCX;
						onJetSmokePreCY[i][0] = jt.explCY;
						onJetSmokePreCZ[i][0] = jt.explCZ;	
									
						for(j=0; j<8; j++){
							onJetSmokePreCX[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);	
							onJetSmokePreCY[i][j] += (double) (intRand(10) - 5  + intRand((j+1)*8));
							onJetSmokePreCZ[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);
							onJeSmokeV[i][j] = PRJ.displayPos(onJetSmokePreCX[i][j],onJetSmokePreCY[i][j],onJetSmokePreCZ[i][j]);
							if(onJeSmokeV[i][j]){
								onJeSmokePreX[i][j] = PRJ.dcx + gcx;	
								onJeSmokePreY[i][j] = PRJ.dcy + gcy;
								onJeSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}else{
						onJePreSmokes[i] = (onJetSmokeTimes[i]>7) ? 7 :onJetSmokeTimes[i];
						for(j=onJePreSmokes[i]-1; j>0; j--){
							onJetSmokePreCX[i][j] = onJetSmokePreCX[i][j-1];
							onJetSmokePreCY[i][j] = onJetSmokePreCY[i][j-1];
							onJetSmokePreCZ[i][j] = onJetSmokePreCZ[i][j-1];
						}
						onJetSmokePreCX[i][0] = jt.explCX;
						onJetSmokePreCY[i][0] = jt.explCY;
						onJetSmokePreCZ[i][0] = jt.explCZ;									
						for(j=0; j<onJePreSmokes[i]; j++){
							onJetSmokePreCX[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);	
							onJetSmokePreCY[i][j] += (double) (intRand(10) - 5  + intRand((j+1)*8));
							onJetSmokePreCZ[i][j] += (double) (intRand(10) - 5  + intRand(j+1) - (j+1)/2);
							onJeSmokeV[i][j] = PRJ.displayPos(onJetSmokePreCX[i][j],onJetSmokePreCY[i][j],onJetSmokePreCZ[i][j]);
							if(onJeSmokeV[i][j]){
								onJeSmokePreX[i][j] = PRJ.dcx + gcx;	
								onJeSmokePreY[i][j] = PRJ.dcy + gcy;
								onJeSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}					
				}else{
					objVisible[iA] = false;
				}	
			}
			// Same three-phase lifecycle as craft smoke, but the middle phase runs until TTimes
			// reaches 100. A jet smoke therefore lasts 8 + 92 + 99 = 199 frames.
			if(onJetSmokeMTimes[i]<8){
				onJetSmokeTimes[i]++;
				onJePreSmokes[i] = onJetSmokeMTimes[i] = onJetSmokeTimes[i];				
			}else if(onJetSmokeTTimes[i]<100){
				onJetSmokeTimes[i]++;
				onJetSmokeTTimes[i] = onJetSmokeTimes[i];
				onJePreSmokes[i] = 8;
			}else{
				onJetSmokeTimes[i]--;
				if(onJetSmokeTimes[i]<2){
					onJetSmokes--;
					for(j=i; j<onJetSmokes; j++){
						onJetSmokeCX[j]     = onJetSmokeCX[j+1];
						onJetSmokeCY[j]     = onJetSmokeCY[j+1];
						onJetSmokeCZ[j]     = onJetSmokeCZ[j+1];	
						onJetSmokeTimes[j]  = onJetSmokeTimes[j+1];
						onJetSmokeMTimes[j] = onJetSmokeMTimes[j+1];
						onJetSmokeTTimes[j] = onJetSmokeTTimes[j+1];
						onJetSmokeBlur[j]  = onJetSmokeBlur[j+1];
						onJetSmokeJetNo[j] = onJetSmokeJetNo[j+1];
						for(k=0; k<8; k++){							
							onJetSmokePreCX[j][k] = onJetSmokePreCX[j+1][k];
							onJetSmokePreCY[j][k] = onJetSmokePreCY[j+1][k];
							onJetSmokePreCZ[j][k] = onJetSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}				
		}
		
		//ship explosion
		for(i=0; i<onShipExpls; i++){
			// Ship explosion sound plays on the first frame, before the timer increments, and only
			// within 2000 units of the craft. Craft and jet explosions play theirs at frame 4
			// instead.
			if(onShipTimes[i]==0 && isSound && 
				distancePP(ship.CX - craft.CX, ship.CY - craft.CY,ship.CZ - craft.CZ) < 2000.0){
				 sndCraftJet.play();
			}
			onShipTimes[i]++;
			iA = onShipExplStartIndex + i;
			ship.explPos(onShipCX[i],onShipCY[i],onShipCZ[i]);
			objVisible[iA] = PRJ.displayPos(ship.explCX,ship.explCY,ship.explCZ);
			if(objVisible[iA]) {
				onShExplX[i] = PRJ.dcx + gcx;
				onShExplY[i] = PRJ.dcy + gcy;
				onShExplSize[i] = (int)(PRJ.ppr*100.0);
				objDistance[iA] = PRJ.distance;
			}
			if(onShipTimes[i]==4){
				onShipSmokeCX[onShipSmokes] = onShipCX[i];
				onShipSmokeCY[onShipSmokes] = onShipCY[i];
				onShipSmokeCZ[onShipSmokes] = onShipCZ[i];
				for(j=0; j<8; j++){
					onShipSmokePreCX[onShipSmokes][j] = onShipCX[i];
					onShipSmokePreCY[onShipSmokes][j] = onShipCY[i];
					onShipSmokePreCZ[onShipSmokes][j] = onShipCZ[i];
				}				
				onShipSmokeTimes[onShipSmokes]  = 0;
				onShipSmokeMTimes[onShipSmokes] = 0;
				onShipSmokeTTimes[onShipSmokes] = 0;
				onShipSmokeBlur[onShipSmokes] = 1.0;
				onShipSmokes++;
				// Unlike the other types, ship smoke is appended first and the oldest entry is
				// dropped afterwards. Slot 9 is written before the shift, so the arrays need room
				// for 10, yet at most 9 ship smokes stay live.
				if(onShipSmokes==10){
					onShipSmokes--;
					for(j=0; j<onShipSmokes; j++){
						onShipSmokeCX[j] = onShipSmokeCX[j+1];
						onShipSmokeCY[j] = onShipSmokeCY[j+1];
						onShipSmokeCZ[j] = onShipSmokeCZ[j+1];
						for(k=0; k<8; k++){
							onShipSmokePreCX[j][k] = onShipSmokePreCX[j+1][k];
							onShipSmokePreCY[j][k] = onShipSmokePreCY[j+1][k];
							onShipSmokePreCZ[j][k] = onShipSmokePreCZ[j+1][k];
						}
						onShipSmokeTimes[j]  = onShipSmokeTimes[j+1];
						onShipSmokeMTimes[j] = onShipSmokeMTimes[j+1];
						onShipSmokeTTimes[j] = onShipSmokeTTimes[j+1];
						onShipSmokeBlur[j]  = onShipSmokeBlur[j+1];
					}
				}
			}
			if(onShipTimes[i]>20){
				onShipExpls--;
				for(j=i; j<onShipExpls; j++){
					onShipCX[j]    = onShipCX[j+1];
					onShipCY[j]    = onShipCY[j+1];
					onShipCZ[j]    = onShipCZ[j+1];
					onShipTimes[j] = onShipTimes[j+1];
				}
				i--;
			}
		}
		
		onShSmokeV = new boolean[10][8];
		for(i=0; i<onShipSmokes; i++){
			if(onShipSmokeBlur[i] > 0.1) onShipSmokeBlur[i] *= 0.9;
			iA = onShipSmokeStartIndex + i;
			ship.explPos(onShipSmokeCX[i],onShipSmokeCY[i],onShipSmokeCZ[i]);
			objVisible[iA] = PRJ.displayPos(ship.explCX,ship.explCY,ship.explCZ);
			if(objVisible[iA]) {
				
				if(PRJ.ppr<2.0){
					onShSmokeX[i] = PRJ.dcx + gcx;
					onShSmokeY[i] = PRJ.dcy + gcy;
					onShSmokeSize[i] = (int)(PRJ.ppr*10.0);

					if(onShipSmokeMTimes[i]<8){
						
						for(j=onShipSmokeTimes[i]; j>0; j--){
							onShipSmokePreCX[i][j] = onShipSmokePreCX[i][j-1];
							onShipSmokePreCY[i][j] = onShipSmokePreCY[i][j-1];
							onShipSmokePreCZ[i][j] = onShipSmokePreCZ[i][j-1];
						}
						onShipSmokePreCX[i][0] = ship.explCX;
						onShipSmokePreCY[i][0] = ship.explCY;
						onShipSmokePreCZ[i][0] = ship.explCZ;	
						
						for(j=0; j<=onShipSmokeTimes[i]; j++){
							// Ship smoke gets twice the base jitter of craft and jet smoke.
							onShipSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onShipSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onShipSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onShSmokeV[i][j] = PRJ.displayPos(onShipSmokePreCX[i][j],onShipSmokePreCY[i][j],onShipSmokePreCZ[i][j]);
							if(onShSmokeV[i][j]){
								onShSmokePreX[i][j] = PRJ.dcx + gcx;	
								onShSmokePreY[i][j] = PRJ.dcy + gcy;
								onShSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}				
					} else if(onShipSmokeTTimes[i]<40){
						
						for(j=7; j>0; j--){
							onShipSmokePreCX[i][j] = onShipSmokePreCX[i][j-1];
							onShipSmokePreCY[i][j] = onShipSmokePreCY[i][j-1];
							onShipSmokePreCZ[i][j] = onShipSmokePreCZ[i][j-1];
						}
						onShipSmokePreCX[i][0] = ship.explCX;
						onShipSmokePreCY[i][0] = ship.explCY;
						onShipSmokePreCZ[i][0] = ship.explCZ;	
									
						for(j=0; j<8; j++){
							onShipSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onShipSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onShipSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onShSmokeV[i][j] = PRJ.displayPos(onShipSmokePreCX[i][j],onShipSmokePreCY[i][j],onShipSmokePreCZ[i][j]);
							if(onShSmokeV[i][j]){
								onShSmokePreX[i][j] = PRJ.dcx + gcx;	
								onShSmokePreY[i][j] = PRJ.dcy + gcy;
								// In the steady phase, ship puffs are sized at 20 per slot instead
								// of 10, so they are twice as large as in the growth and fade
								// phases.
								onShSmokePreSize[i][j] = (int)(PRJ.ppr*20.0*j);
							}
						}
					}else{
						// lm is min(Times, 7), and it is stored in onShPreSmokes after the loop so
						// the draw pass uses the same count.
						int lm = (onShipSmokeTimes[i]>7) ? 7 :onShipSmokeTimes[i];
						for(j=lm-1; j>0; j--){
							onShipSmokePreCX[i][j] = onShipSmokePreCX[i][j-1];
							onShipSmokePreCY[i][j] = onShipSmokePreCY[i][j-1];
							onShipSmokePreCZ[i][j] = onShipSmokePreCZ[i][j-1];
						}
						onShipSmokePreCX[i][0] = ship.explCX;
						onShipSmokePreCY[i][0] = ship.explCY;
						onShipSmokePreCZ[i][0] = ship.explCZ;									
						for(j=0; j<lm; j++){
							onShipSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onShipSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onShipSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onShSmokeV[i][j] = PRJ.displayPos(onShipSmokePreCX[i][j],onShipSmokePreCY[i][j],onShipSmokePreCZ[i][j]);
							if(onShSmokeV[i][j]){
								onShSmokePreX[i][j] = PRJ.dcx + gcx;	
								onShSmokePreY[i][j] = PRJ.dcy + gcy;
								onShSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
						onShPreSmokes[i] = lm;
					}
					
					// PRJ.distance is read here after the trail projections above. The other smoke
					// loops read it right after projecting the smoke centre.
					objDistance[iA] = PRJ.distance;
				}else{
					objVisible[iA] = false;
				}	
			}
			// Same lifecycle with a limit of 40: 8 + 32 + 39 = 79 frames.
			if(onShipSmokeMTimes[i]<8){
				onShipSmokeTimes[i]++;
				onShPreSmokes[i] = onShipSmokeMTimes[i] = onShipSmokeTimes[i];				
			}else if(onShipSmokeTTimes[i]<40){
				onShipSmokeTimes[i]++;
				onShipSmokeTTimes[i] = onShipSmokeTimes[i];
				onShPreSmokes[i] = 8;
			}else{
				onShipSmokeTimes[i]--;
				if(onShipSmokeTimes[i]<2){
					onShipSmokes--;
					for(j=i; j<onShipSmokes; j++){
						onShipSmokeCX[j]     = onShipSmokeCX[j+1];
						onShipSmokeCY[j]     = onShipSmokeCY[j+1];
						onShipSmokeCZ[j]     = onShipSmokeCZ[j+1];	
						onShipSmokeTimes[j]  = onShipSmokeTimes[j+1];
						onShipSmokeMTimes[j] = onShipSmokeMTimes[j+1];
						onShipSmokeTTimes[j] = onShipSmokeTTimes[j+1];
						onShipSmokeBlur[j]  = onShipSmokeBlur[j+1];
						for(k=0; k<8; k++){							
							onShipSmokePreCX[j][k] = onShipSmokePreCX[j+1][k];
							onShipSmokePreCY[j][k] = onShipSmokePreCY[j+1][k];
							onShipSmokePreCZ[j][k] = onShipSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}				
		}		
		
		//ground explosion
		for(i=0; i<onGrndExpls; i++){
			onGrndTimes[i]++;
			iA = onGrndExplStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onGrndCX[i],onGrndCY[i],onGrndCZ[i]);
			if(objVisible[iA]) {
				objDistance[iA] = PRJ.distance;
				onGrExplX[i] = PRJ.dcx + gcx;
				onGrExplY[i] = PRJ.dcy + gcy;
				onGrExplSize[i] = (int)(PRJ.ppr*50.0);
			}
			if(onGrndTimes[i]==4){
				// Ground smoke has a cap of 20, not 10. This must match the 20-row onGrSmokeV
				// allocation and the sizes of the ground smoke arrays.
				if(onGrndSmokes==20){
					onGrndSmokes--;
					for(j=0; j<onGrndSmokes; j++){
						onGrndSmokeCX[j] = onGrndSmokeCX[j+1];
						onGrndSmokeCY[j] = onGrndSmokeCY[j+1];
						onGrndSmokeCZ[j] = onGrndSmokeCZ[j+1];
						for(k=0; k<8; k++){
							onGrndSmokePreCX[j][k] = onGrndSmokePreCX[j+1][k];
							onGrndSmokePreCY[j][k] = onGrndSmokePreCY[j+1][k];
							onGrndSmokePreCZ[j][k] = onGrndSmokePreCZ[j+1][k];
						}
						onGrndSmokeTimes[j]  = onGrndSmokeTimes[j+1];
						onGrndSmokeMTimes[j] = onGrndSmokeMTimes[j+1];
						onGrndSmokeTTimes[j] = onGrndSmokeTTimes[j+1];
						onGrndSmokeBlur[j]   = onGrndSmokeBlur[j+1];
					}
				}
				onGrndSmokeCX[onGrndSmokes] = onGrndCX[i];
				onGrndSmokeCY[onGrndSmokes] = onGrndCY[i];
				onGrndSmokeCZ[onGrndSmokes] = onGrndCZ[i];
				for(j=0; j<8; j++){
					onGrndSmokePreCX[onGrndSmokes][j] = onGrndCX[i];
					onGrndSmokePreCY[onGrndSmokes][j] = onGrndCY[i];
					onGrndSmokePreCZ[onGrndSmokes][j] = onGrndCZ[i];
				}				
				onGrndSmokeTimes[onGrndSmokes]  = 0;
				onGrndSmokeMTimes[onGrndSmokes] = 0;
				onGrndSmokeTTimes[onGrndSmokes] = 0;
				onGrndSmokeBlur[onGrndSmokes] = 1.0;
				onGrndSmokes++;
			}
			// Ground explosions last 9 frames, against 21 for craft, jet and ship explosions.
			// Smoke is still spawned at frame 4.
			if(onGrndTimes[i]>8){
				onGrndExpls--;
				for(j=i; j<onGrndExpls; j++){
					onGrndCX[j]    = onGrndCX[j+1];
					onGrndCY[j]    = onGrndCY[j+1];
					onGrndCZ[j]    = onGrndCZ[j+1];
					onGrndTimes[j] = onGrndTimes[j+1];
				}
				i--;
			}
		}
		
		// 20 rows to match the ground smoke cap.
		onGrSmokeV = new boolean[20][8];
		for(i=0; i<onGrndSmokes; i++){
			// Ground, hill, building and box smoke fade more slowly, by 5% per frame. From 1.0
			// this stops near 0.099 after 45 frames.
			if(onGrndSmokeBlur[i] > 0.1) onGrndSmokeBlur[i] *= 0.95;
			iA = onGrndSmokeStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onGrndSmokeCX[i],onGrndSmokeCY[i],onGrndSmokeCZ[i]);
			if(objVisible[iA]) {
				if(PRJ.ppr<2.0){
					objDistance[iA] = PRJ.distance;
					onGrSmokeX[i] = PRJ.dcx + gcx;
					onGrSmokeY[i] = PRJ.dcy + gcy;
					onGrSmokeSize[i] = (int)(PRJ.ppr*20.0);

					if(onGrndSmokeMTimes[i]<8){
						
						for(j=onGrndSmokeTimes[i]; j>0; j--){
							onGrndSmokePreCX[i][j] = onGrndSmokePreCX[i][j-1];
							onGrndSmokePreCY[i][j] = onGrndSmokePreCY[i][j-1];
							onGrndSmokePreCZ[i][j] = onGrndSmokePreCZ[i][j-1];
						}
						// Ground, hill, building and box smoke use the stored centre directly as
						// the newest puff, with no explPos step.
						onGrndSmokePreCX[i][0] = onGrndSmokeCX[i];
						onGrndSmokePreCY[i][0] = onGrndSmokeCY[i];
						onGrndSmokePreCZ[i][0] = onGrndSmokeCZ[i];	
						
						for(j=0; j<=onGrndSmokeTimes[i]; j++){
							onGrndSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onGrndSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onGrndSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onGrSmokeV[i][j] = PRJ.displayPos(onGrndSmokePreCX[i][j],onGrndSmokePreCY[i][j],onGrndSmokePreCZ[i][j]);
							if(onGrSmokeV[i][j]){
								onGrSmokePreX[i][j] = PRJ.dcx + gcx;	
								onGrSmokePreY[i][j] = PRJ.dcy + gcy;
								onGrSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}				
					} else if(onGrndSmokeTTimes[i]<40){
						
						for(j=7; j>0; j--){
							onGrndSmokePreCX[i][j] = onGrndSmokePreCX[i][j-1];
							onGrndSmokePreCY[i][j] = onGrndSmokePreCY[i][j-1];
							onGrndSmokePreCZ[i][j] = onGrndSmokePreCZ[i][j-1];
						}
						onGrndSmokePreCX[i][0] = onGrndSmokeCX[i];
						onGrndSmokePreCY[i][0] = onGrndSmokeCY[i];
						onGrndSmokePreCZ[i][0] = onGrndSmokeCZ[i];	
									
						for(j=0; j<8; j++){
							onGrndSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onGrndSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onGrndSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onGrSmokeV[i][j] = PRJ.displayPos(onGrndSmokePreCX[i][j],onGrndSmokePreCY[i][j],onGrndSmokePreCZ[i][j]);
							if(onGrSmokeV[i][j]){
								onGrSmokePreX[i][j] = PRJ.dcx + gcx;	
								onGrSmokePreY[i][j] = PRJ.dcy + gcy;
								onGrSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}else{
						onGrPreSmokes[i] = (onGrndSmokeTimes[i]>7) ? 7 :onGrndSmokeTimes[i];
						for(j=onGrPreSmokes[i]-1; j>0; j--){
							onGrndSmokePreCX[i][j] = onGrndSmokePreCX[i][j-1];
							onGrndSmokePreCY[i][j] = onGrndSmokePreCY[i][j-1];
							onGrndSmokePreCZ[i][j] = onGrndSmokePreCZ[i][j-1];
						}
						onGrndSmokePreCX[i][0] = onGrndSmokeCX[i];
						onGrndSmokePreCY[i][0] = onGrndSmokeCY[i];
						onGrndSmokePreCZ[i][0] = onGrndSmokeCZ[i];									
						for(j=0; j<onGrPreSmokes[i]; j++){
							onGrndSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onGrndSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onGrndSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onGrSmokeV[i][j] = PRJ.displayPos(onGrndSmokePreCX[i][j],onGrndSmokePreCY[i][j],onGrndSmokePreCZ[i][j]);
							if(onGrSmokeV[i][j]){
								onGrSmokePreX[i][j] = PRJ.dcx + gcx;	
								onGrSmokePreY[i][j] = PRJ.dcy + gcy;
								onGrSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}					
				}else{
					objVisible[iA] = false;
				}	
			}
			// Same lifecycle with a limit of 40 (79 frames), over up to 20 slots instead of 10.
			if(onGrndSmokeMTimes[i]<8){
				onGrndSmokeTimes[i]++;
				onGrPreSmokes[i] = onGrndSmokeMTimes[i] = onGrndSmokeTimes[i];				
			}else if(onGrndSmokeTTimes[i]<40){
				onGrndSmokeTimes[i]++;
				onGrndSmokeTTimes[i] = onGrndSmokeTimes[i];
				onGrPreSmokes[i] = 8;
			}else{
				onGrndSmokeTimes[i]--;
				if(onGrndSmokeTimes[i]<2){
					onGrndSmokes--;
					for(j=i; j<onGrndSmokes; j++){
						onGrndSmokeCX[j]     = onGrndSmokeCX[j+1];
						onGrndSmokeCY[j]     = onGrndSmokeCY[j+1];
						onGrndSmokeCZ[j]     = onGrndSmokeCZ[j+1];	
						onGrndSmokeTimes[j]  = onGrndSmokeTimes[j+1];
						onGrndSmokeMTimes[j] = onGrndSmokeMTimes[j+1];
						onGrndSmokeTTimes[j] = onGrndSmokeTTimes[j+1];
						onGrndSmokeBlur[j]  = onGrndSmokeBlur[j+1];
						for(k=0; k<8; k++){							
							onGrndSmokePreCX[j][k] = onGrndSmokePreCX[j+1][k];
							onGrndSmokePreCY[j][k] = onGrndSmokePreCY[j+1][k];
							onGrndSmokePreCZ[j][k] = onGrndSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}				
		}
		
		//hill explosion
		for(i=0; i<onHillExpls; i++){
			onHillTimes[i]++;
			iA = onHillExplStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onHillCX[i],onHillCY[i],onHillCZ[i]);
			if(objVisible[iA]) {
				objDistance[iA] = PRJ.distance;
				onHiExplX[i] = PRJ.dcx + gcx;
				onHiExplY[i] = PRJ.dcy + gcy;
				onHiExplSize[i] = (int)(PRJ.ppr*50.0);
			}
			if(onHillTimes[i]==4){	
				//hills smoke			
				if(onHillSmokes==10){
					onHillSmokes--;
					for(j=0; j<onHillSmokes; j++){
						onHillSmokeCX[j] = onHillSmokeCX[j+1];
						onHillSmokeCY[j] = onHillSmokeCY[j+1];
						onHillSmokeCZ[j] = onHillSmokeCZ[j+1];
						for(k=0; k<8; k++){
							onHillSmokePreCX[j][k] = onHillSmokePreCX[j+1][k];
							onHillSmokePreCY[j][k] = onHillSmokePreCY[j+1][k];
							onHillSmokePreCZ[j][k] = onHillSmokePreCZ[j+1][k];
						}
						onHillSmokeTimes[j]  = onHillSmokeTimes[j+1];
						onHillSmokeMTimes[j] = onHillSmokeMTimes[j+1];
						onHillSmokeTTimes[j] = onHillSmokeTTimes[j+1];
						onHillSmokeBlur[j]   = onHillSmokeBlur[j+1];
					}
				}
				onHillSmokeCX[onHillSmokes] = onHillCX[i];
				onHillSmokeCY[onHillSmokes] = onHillCY[i];
				onHillSmokeCZ[onHillSmokes] = onHillCZ[i];
				for(j=0; j<8; j++){
					onHillSmokePreCX[onHillSmokes][j] = onHillCX[i];
					onHillSmokePreCY[onHillSmokes][j] = onHillCY[i];
					onHillSmokePreCZ[onHillSmokes][j] = onHillCZ[i];
				}				
				onHillSmokeTimes[onHillSmokes]  = 0;
				onHillSmokeMTimes[onHillSmokes] = 0;
				onHillSmokeTTimes[onHillSmokes] = 0;
				onHillSmokeBlur[onHillSmokes] = 1.0;
				onHillSmokes++;				
			}
			if(onHillTimes[i]>8){
				onHillExpls--;
				for(j=i; j<onHillExpls; j++){
					onHillCX[j]    = onHillCX[j+1];
					onHillCY[j]    = onHillCY[j+1];
					onHillCZ[j]    = onHillCZ[j+1];
					onHillTimes[j] = onHillTimes[j+1];
				}
				i--;
			}
		}
		
		onHiSmokeV = new boolean[10][8];
		for(i=0; i<onHillSmokes; i++){
			if(onHillSmokeBlur[i] > 0.1) onHillSmokeBlur[i] *= 0.95;
			iA = onHillSmokeStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onHillSmokeCX[i],onHillSmokeCY[i],onHillSmokeCZ[i]);
			if(objVisible[iA]) {
				if(PRJ.ppr<2.0){
					objDistance[iA] = PRJ.distance;
					onHiSmokeX[i] = PRJ.dcx + gcx;
					onHiSmokeY[i] = PRJ.dcy + gcy;
					onHiSmokeSize[i] = (int)(PRJ.ppr*40.0);
					
					if(onHillSmokeMTimes[i]<8){
						
						for(j=onHillSmokeTimes[i]; j>0; j--){
							onHillSmokePreCX[i][j] = onHillSmokePreCX[i][j-1];
							onHillSmokePreCY[i][j] = onHillSmokePreCY[i][j-1];
							onHillSmokePreCZ[i][j] = onHillSmokePreCZ[i][j-1];
						}
						onHillSmokePreCX[i][0] = onHillSmokeCX[i];
						onHillSmokePreCY[i][0] = onHillSmokeCY[i];
						onHillSmokePreCZ[i][0] = onHillSmokeCZ[i];	
						
						for(j=0; j<=onHillSmokeTimes[i]; j++){
							onHillSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onHillSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onHillSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onHiSmokeV[i][j] = PRJ.displayPos(onHillSmokePreCX[i][j],onHillSmokePreCY[i][j],onHillSmokePreCZ[i][j]);
							if(onHiSmokeV[i][j]){
								onHiSmokePreX[i][j] = PRJ.dcx + gcx;	
								onHiSmokePreY[i][j] = PRJ.dcy + gcy;
								onHiSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}				
					} else if(onHillSmokeTTimes[i]<40){
						
						for(j=7; j>0; j--){
							onHillSmokePreCX[i][j] = onHillSmokePreCX[i][j-1];
							onHillSmokePreCY[i][j] = onHillSmokePreCY[i][j-1];
							onHillSmokePreCZ[i][j] = onHillSmokePreCZ[i][j-1];
						}
						onHillSmokePreCX[i][0] = onHillSmokeCX[i];
						onHillSmokePreCY[i][0] = onHillSmokeCY[i];
						onHillSmokePreCZ[i][0] = onHillSmokeCZ[i];	
									
						for(j=0; j<8; j++){
							onHillSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onHillSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onHillSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onHiSmokeV[i][j] = PRJ.displayPos(onHillSmokePreCX[i][j],onHillSmokePreCY[i][j],onHillSmokePreCZ[i][j]);
							if(onHiSmokeV[i][j]){
								onHiSmokePreX[i][j] = PRJ.dcx + gcx;	
								onHiSmokePreY[i][j] = PRJ.dcy + gcy;
								onHiSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}else{
						onHiPreSmokes[i] = (onHillSmokeTimes[i]>7) ? 7 :onHillSmokeTimes[i];
						for(j=onHiPreSmokes[i]-1; j>0; j--){
							onHillSmokePreCX[i][j] = onHillSmokePreCX[i][j-1];
							onHillSmokePreCY[i][j] = onHillSmokePreCY[i][j-1];
							onHillSmokePreCZ[i][j] = onHillSmokePreCZ[i][j-1];
						}
						onHillSmokePreCX[i][0] = onHillSmokeCX[i];
						onHillSmokePreCY[i][0] = onHillSmokeCY[i];
						onHillSmokePreCZ[i][0] = onHillSmokeCZ[i];									
						for(j=0; j<onHiPreSmokes[i]; j++){
							onHillSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onHillSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onHillSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onHiSmokeV[i][j] = PRJ.displayPos(onHillSmokePreCX[i][j],onHillSmokePreCY[i][j],onHillSmokePreCZ[i][j]);
							if(onHiSmokeV[i][j]){
								onHiSmokePreX[i][j] = PRJ.dcx + gcx;	
								onHiSmokePreY[i][j] = PRJ.dcy + gcy;
								onHiSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}					
				}else{
					objVisible[iA] = false;
				}	
			}
			if(onHillSmokeMTimes[i]<8){
				onHillSmokeTimes[i]++;
				onHiPreSmokes[i] =onHillSmokeMTimes[i] = onHillSmokeTimes[i];				
			}else if(onHillSmokeTTimes[i]<40){
				onHillSmokeTimes[i]++;
				onHillSmokeTTimes[i] = onHillSmokeTimes[i];
				onHiPreSmokes[i] = 8;
			}else{
				onHillSmokeTimes[i]--;
				if(onHillSmokeTimes[i]<2){
					onHillSmokes--;
					for(j=i; j<onHillSmokes; j++){
						onHillSmokeCX[j]     = onHillSmokeCX[j+1];
						onHillSmokeCY[j]     = onHillSmokeCY[j+1];
						onHillSmokeCZ[j]     = onHillSmokeCZ[j+1];	
						onHillSmokeTimes[j]  = onHillSmokeTimes[j+1];
						onHillSmokeMTimes[j] = onHillSmokeMTimes[j+1];
						onHillSmokeTTimes[j] = onHillSmokeTTimes[j+1];
						onHillSmokeBlur[j]  = onHillSmokeBlur[j+1];
						for(k=0; k<8; k++){							
							onHillSmokePreCX[j][k] = onHillSmokePreCX[j+1][k];
							onHillSmokePreCY[j][k] = onHillSmokePreCY[j+1][k];
							onHillSmokePreCZ[j][k] = onHillSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}				
		}
		
		//building explosion
		for(i=0; i<onBldgExpls; i++){
			onBldgTimes[i]++;
			iA = onBldgExplStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onBldgCX[i],onBldgCY[i],onBldgCZ[i]);
			if(objVisible[iA]) {
				objDistance[iA] = PRJ.distance;
				onBlExplX[i] = PRJ.dcx + gcx;
				onBlExplY[i] = PRJ.dcy + gcy;
				onBlExplSize[i] = (int)(PRJ.ppr*100.0);
			}
			if(onBldgTimes[i]==4){
			
				//building smoke			
				if(onBldgSmokes==10){
					onBldgSmokes--;
					for(j=0; j<onBldgSmokes; j++){
						onBldgSmokeCX[j] = onBldgSmokeCX[j+1];
						onBldgSmokeCY[j] = onBldgSmokeCY[j+1];
						onBldgSmokeCZ[j] = onBldgSmokeCZ[j+1];
						for(k=0; k<8; k++){
							onBldgSmokePreCX[j][k] = onBldgSmokePreCX[j+1][k];
							onBldgSmokePreCY[j][k] = onBldgSmokePreCY[j+1][k];
							onBldgSmokePreCZ[j][k] = onBldgSmokePreCZ[j+1][k];
						}
						onBldgSmokeTimes[j]  = onBldgSmokeTimes[j+1];
						onBldgSmokeMTimes[j] = onBldgSmokeMTimes[j+1];
						onBldgSmokeTTimes[j] = onBldgSmokeTTimes[j+1];
						onBldgSmokeBlur[j]   = onBldgSmokeBlur[j+1];
					}
				}
				onBldgSmokeCX[onBldgSmokes] = onBldgCX[i];
				onBldgSmokeCY[onBldgSmokes] = onBldgCY[i];
				onBldgSmokeCZ[onBldgSmokes] = onBldgCZ[i];
				for(j=0; j<8; j++){
					onBldgSmokePreCX[onBldgSmokes][j] = onBldgCX[i];
					onBldgSmokePreCY[onBldgSmokes][j] = onBldgCY[i];
					onBldgSmokePreCZ[onBldgSmokes][j] = onBldgCZ[i];
				}				
				onBldgSmokeTimes[onBldgSmokes]  = 0;
				onBldgSmokeMTimes[onBldgSmokes] = 0;
				onBldgSmokeTTimes[onBldgSmokes] = 0;
				onBldgSmokeBlur[onBldgSmokes] = 1.0;
				onBldgSmokes++;				
			}
			if(onBldgTimes[i]>8){
				onBldgExpls--;
				for(j=i; j<onBldgExpls; j++){
					onBldgCX[j]    = onBldgCX[j+1];
					onBldgCY[j]    = onBldgCY[j+1];
					onBldgCZ[j]    = onBldgCZ[j+1];
					onBldgTimes[j] = onBldgTimes[j+1];
				}
				i--;
			}
		}
		
		onBlSmokeV = new boolean[10][8];
		for(i=0; i<onBldgSmokes; i++){
			if(onBldgSmokeBlur[i] > 0.1) onBldgSmokeBlur[i] *= 0.95;
			iA = onBldgSmokeStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onBldgSmokeCX[i],onBldgSmokeCY[i],onBldgSmokeCZ[i]);
			if(objVisible[iA]) {
				if(PRJ.ppr<2.0){
					objDistance[iA] = PRJ.distance;
					onBlSmokeX[i] = PRJ.dcx + gcx;
					onBlSmokeY[i] = PRJ.dcy + gcy;
					onBlSmokeSize[i] = (int)(PRJ.ppr*40.0);
					
					if(onBldgSmokeMTimes[i]<8){
						
						for(j=onBldgSmokeTimes[i]; j>0; j--){
							onBldgSmokePreCX[i][j] = onBldgSmokePreCX[i][j-1];
							onBldgSmokePreCY[i][j] = onBldgSmokePreCY[i][j-1];
							onBldgSmokePreCZ[i][j] = onBldgSmokePreCZ[i][j-1];
						}
						onBldgSmokePreCX[i][0] = onBldgSmokeCX[i];
						onBldgSmokePreCY[i][0] = onBldgSmokeCY[i];
						onBldgSmokePreCZ[i][0] = onBldgSmokeCZ[i];	
						
						for(j=0; j<=onBldgSmokeTimes[i]; j++){
							onBldgSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onBldgSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onBldgSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onBlSmokeV[i][j] = PRJ.displayPos(onBldgSmokePreCX[i][j],onBldgSmokePreCY[i][j],onBldgSmokePreCZ[i][j]);
							if(onBlSmokeV[i][j]){
								onBlSmokePreX[i][j] = PRJ.dcx + gcx;	
								onBlSmokePreY[i][j] = PRJ.dcy + gcy;
								onBlSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}				
					} else if(onBldgSmokeTTimes[i]<40){
						
						for(j=7; j>0; j--){
							onBldgSmokePreCX[i][j] = onBldgSmokePreCX[i][j-1];
							onBldgSmokePreCY[i][j] = onBldgSmokePreCY[i][j-1];
							onBldgSmokePreCZ[i][j] = onBldgSmokePreCZ[i][j-1];
						}
						onBldgSmokePreCX[i][0] = onBldgSmokeCX[i];
						onBldgSmokePreCY[i][0] = onBldgSmokeCY[i];
						onBldgSmokePreCZ[i][0] = onBldgSmokeCZ[i];	
									
						for(j=0; j<8; j++){
							onBldgSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onBldgSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onBldgSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onBlSmokeV[i][j] = PRJ.displayPos(onBldgSmokePreCX[i][j],onBldgSmokePreCY[i][j],onBldgSmokePreCZ[i][j]);
							if(onBlSmokeV[i][j]){
								onBlSmokePreX[i][j] = PRJ.dcx + gcx;	
								onBlSmokePreY[i][j] = PRJ.dcy + gcy;
								onBlSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}else{
						onBlPreSmokes[i] = (onBldgSmokeTimes[i]>7) ? 7 :onBldgSmokeTimes[i];
						for(j=onBlPreSmokes[i]-1; j>0; j--){
							onBldgSmokePreCX[i][j] = onBldgSmokePreCX[i][j-1];
							onBldgSmokePreCY[i][j] = onBldgSmokePreCY[i][j-1];
							onBldgSmokePreCZ[i][j] = onBldgSmokePreCZ[i][j-1];
						}
						onBldgSmokePreCX[i][0] = onBldgSmokeCX[i];
						onBldgSmokePreCY[i][0] = onBldgSmokeCY[i];
						onBldgSmokePreCZ[i][0] = onBldgSmokeCZ[i];									
						for(j=0; j<onBlPreSmokes[i]; j++){
							onBldgSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onBldgSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onBldgSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onBlSmokeV[i][j] = PRJ.displayPos(onBldgSmokePreCX[i][j],onBldgSmokePreCY[i][j],onBldgSmokePreCZ[i][j]);
							if(onBlSmokeV[i][j]){
								onBlSmokePreX[i][j] = PRJ.dcx + gcx;	
								onBlSmokePreY[i][j] = PRJ.dcy + gcy;
								onBlSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}					
				}else{
					objVisible[iA] = false;
				}	
			}
			if(onBldgSmokeMTimes[i]<8){
				onBldgSmokeTimes[i]++;
				onBlPreSmokes[i] =onBldgSmokeMTimes[i] = onBldgSmokeTimes[i];				
			}else if(onBldgSmokeTTimes[i]<40){
				onBldgSmokeTimes[i]++;
				onBldgSmokeTTimes[i] = onBldgSmokeTimes[i];
				onBlPreSmokes[i] = 8;
			}else{
				onBldgSmokeTimes[i]--;
				if(onBldgSmokeTimes[i]<2){
					onBldgSmokes--;
					for(j=i; j<onBldgSmokes; j++){
						onBldgSmokeCX[j]     = onBldgSmokeCX[j+1];
						onBldgSmokeCY[j]     = onBldgSmokeCY[j+1];
						onBldgSmokeCZ[j]     = onBldgSmokeCZ[j+1];	
						onBldgSmokeTimes[j]  = onBldgSmokeTimes[j+1];
						onBldgSmokeMTimes[j] = onBldgSmokeMTimes[j+1];
						onBldgSmokeTTimes[j] = onBldgSmokeTTimes[j+1];
						onBldgSmokeBlur[j]  = onBldgSmokeBlur[j+1];
						for(k=0; k<8; k++){							
							onBldgSmokePreCX[j][k] = onBldgSmokePreCX[j+1][k];
							onBldgSmokePreCY[j][k] = onBldgSmokePreCY[j+1][k];
							onBldgSmokePreCZ[j][k] = onBldgSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}				
		}
		
		//box explosion
		for(i=0; i<onBoxExpls; i++){
			onBoxTimes[i]++;
			iA = onBoxExplStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onBoxCX[i],onBoxCY[i],onBoxCZ[i]);
			if(objVisible[iA]) {
				objDistance[iA] = PRJ.distance;
				onBoExplX[i] = PRJ.dcx + gcx;
				onBoExplY[i] = PRJ.dcy + gcy;
				onBoExplSize[i] = (int)(PRJ.ppr*100.0);
			}
			if(onBoxTimes[i]==4){
			
				//box smoke			
				if(onBoxSmokes==10){
					onBoxSmokes--;
					for(j=0; j<onBoxSmokes; j++){
						onBoxSmokeCX[j] = onBoxSmokeCX[j+1];
						onBoxSmokeCY[j] = onBoxSmokeCY[j+1];
						onBoxSmokeCZ[j] = onBoxSmokeCZ[j+1];
						for(k=0; k<8; k++){
							onBoxSmokePreCX[j][k] = onBoxSmokePreCX[j+1][k];
							onBoxSmokePreCY[j][k] = onBoxSmokePreCY[j+1][k];
							onBoxSmokePreCZ[j][k] = onBoxSmokePreCZ[j+1][k];
						}
						onBoxSmokeTimes[j]  = onBoxSmokeTimes[j+1];
						onBoxSmokeMTimes[j] = onBoxSmokeMTimes[j+1];
						onBoxSmokeTTimes[j] = onBoxSmokeTTimes[j+1];
						onBoxSmokeBlur[j]   = onBoxSmokeBlur[j+1];
					}
				}
				onBoxSmokeCX[onBoxSmokes] = onBoxCX[i];
				onBoxSmokeCY[onBoxSmokes] = onBoxCY[i];
				onBoxSmokeCZ[onBoxSmokes] = onBoxCZ[i];
				for(j=0; j<8; j++){
					onBoxSmokePreCX[onBoxSmokes][j] = onBoxCX[i];
					onBoxSmokePreCY[onBoxSmokes][j] = onBoxCY[i];
					onBoxSmokePreCZ[onBoxSmokes][j] = onBoxCZ[i];
				}				
				onBoxSmokeTimes[onBoxSmokes]  = 0;
				onBoxSmokeMTimes[onBoxSmokes] = 0;
				onBoxSmokeTTimes[onBoxSmokes] = 0;
				onBoxSmokeBlur[onBoxSmokes] = 1.0;
				onBoxSmokes++;				
			}
			if(onBoxTimes[i]>8){
				onBoxExpls--;
				for(j=i; j<onBoxExpls; j++){
					onBoxCX[j]    = onBoxCX[j+1];
					onBoxCY[j]    = onBoxCY[j+1];
					onBoxCZ[j]    = onBoxCZ[j+1];
					onBoxTimes[j] = onBoxTimes[j+1];
				}
				i--;
			}
		}
		
		onBoSmokeV = new boolean[10][8];
		for(i=0; i<onBoxSmokes; i++){
			if(onBoxSmokeBlur[i] > 0.1) onBoxSmokeBlur[i] *= 0.95;
			iA = onBoxSmokeStartIndex + i;
			objVisible[iA] = PRJ.displayPos(onBoxSmokeCX[i],onBoxSmokeCY[i],onBoxSmokeCZ[i]);
			if(objVisible[iA]) {
				if(PRJ.ppr<2.0){
					objDistance[iA] = PRJ.distance;
					onBoSmokeX[i] = PRJ.dcx + gcx;
					onBoSmokeY[i] = PRJ.dcy + gcy;
					onBoSmokeSize[i] = (int)(PRJ.ppr*40.0);
					
					if(onBoxSmokeMTimes[i]<8){
						
						for(j=onBoxSmokeTimes[i]; j>0; j--){
							onBoxSmokePreCX[i][j] = onBoxSmokePreCX[i][j-1];
							onBoxSmokePreCY[i][j] = onBoxSmokePreCY[i][j-1];
							onBoxSmokePreCZ[i][j] = onBoxSmokePreCZ[i][j-1];
						}
						onBoxSmokePreCX[i][0] = onBoxSmokeCX[i];
						onBoxSmokePreCY[i][0] = onBoxSmokeCY[i];
						onBoxSmokePreCZ[i][0] = onBoxSmokeCZ[i];	
						
						for(j=0; j<=onBoxSmokeTimes[i]; j++){
							onBoxSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onBoxSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onBoxSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onBoSmokeV[i][j] = PRJ.displayPos(onBoxSmokePreCX[i][j],onBoxSmokePreCY[i][j],onBoxSmokePreCZ[i][j]);
							if(onBoSmokeV[i][j]){
								onBoSmokePreX[i][j] = PRJ.dcx + gcx;	
								onBoSmokePreY[i][j] = PRJ.dcy + gcy;
								onBoSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}				
					} else if(onBoxSmokeTTimes[i]<40){
						
						for(j=7; j>0; j--){
							onBoxSmokePreCX[i][j] = onBoxSmokePreCX[i][j-1];
							onBoxSmokePreCY[i][j] = onBoxSmokePreCY[i][j-1];
							onBoxSmokePreCZ[i][j] = onBoxSmokePreCZ[i][j-1];
						}
						onBoxSmokePreCX[i][0] = onBoxSmokeCX[i];
						onBoxSmokePreCY[i][0] = onBoxSmokeCY[i];
						onBoxSmokePreCZ[i][0] = onBoxSmokeCZ[i];	
									
						for(j=0; j<8; j++){
							onBoxSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onBoxSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onBoxSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onBoSmokeV[i][j] = PRJ.displayPos(onBoxSmokePreCX[i][j],onBoxSmokePreCY[i][j],onBoxSmokePreCZ[i][j]);
							if(onBoSmokeV[i][j]){
								onBoSmokePreX[i][j] = PRJ.dcx + gcx;	
								onBoSmokePreY[i][j] = PRJ.dcy + gcy;
								onBoSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}else{
						onBoPreSmokes[i] = (onBoxSmokeTimes[i]>7) ? 7 :onBoxSmokeTimes[i];
						for(j=onBoPreSmokes[i]-1; j>0; j--){
							onBoxSmokePreCX[i][j] = onBoxSmokePreCX[i][j-1];
							onBoxSmokePreCY[i][j] = onBoxSmokePreCY[i][j-1];
							onBoxSmokePreCZ[i][j] = onBoxSmokePreCZ[i][j-1];
						}
						onBoxSmokePreCX[i][0] = onBoxSmokeCX[i];
						onBoxSmokePreCY[i][0] = onBoxSmokeCY[i];
						onBoxSmokePreCZ[i][0] = onBoxSmokeCZ[i];									
						for(j=0; j<onBoPreSmokes[i]; j++){
							onBoxSmokePreCX[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);	
							onBoxSmokePreCY[i][j] += (double) (intRand(20) - 10  + intRand((j+1)*8));
							onBoxSmokePreCZ[i][j] += (double) (intRand(20) - 10  + intRand(j+1) - (j+1)/2);
							onBoSmokeV[i][j] = PRJ.displayPos(onBoxSmokePreCX[i][j],onBoxSmokePreCY[i][j],onBoxSmokePreCZ[i][j]);
							if(onBoSmokeV[i][j]){
								onBoSmokePreX[i][j] = PRJ.dcx + gcx;	
								onBoSmokePreY[i][j] = PRJ.dcy + gcy;
								onBoSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
							}
						}
					}					
				}else{
					objVisible[iA] = false;
				}	
			}
			if(onBoxSmokeMTimes[i]<8){
				onBoxSmokeTimes[i]++;
				onBoPreSmokes[i] =onBoxSmokeMTimes[i] = onBoxSmokeTimes[i];				
			}else if(onBoxSmokeTTimes[i]<40){
				onBoxSmokeTimes[i]++;
				onBoxSmokeTTimes[i] = onBoxSmokeTimes[i];
				onBoPreSmokes[i] = 8;
			}else{
				onBoxSmokeTimes[i]--;
				if(onBoxSmokeTimes[i]<2){
					onBoxSmokes--;
					for(j=i; j<onBoxSmokes; j++){
						onBoxSmokeCX[j]     = onBoxSmokeCX[j+1];
						onBoxSmokeCY[j]     = onBoxSmokeCY[j+1];
						onBoxSmokeCZ[j]     = onBoxSmokeCZ[j+1];	
						onBoxSmokeTimes[j]  = onBoxSmokeTimes[j+1];
						onBoxSmokeMTimes[j] = onBoxSmokeMTimes[j+1];
						onBoxSmokeTTimes[j] = onBoxSmokeTTimes[j+1];
						onBoxSmokeBlur[j]  = onBoxSmokeBlur[j+1];
						for(k=0; k<8; k++){							
							onBoxSmokePreCX[j][k] = onBoxSmokePreCX[j+1][k];
							onBoxSmokePreCY[j][k] = onBoxSmokePreCY[j+1][k];
							onBoxSmokePreCZ[j][k] = onBoxSmokePreCZ[j+1][k];
						}
					}
					i--;
				}
			}				
		}
	}
	
}
