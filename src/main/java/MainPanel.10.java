import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

/**
 * Main panel of the simulator.
 * <P>
 * The following groups of variables hold the explosions for the
 * different types of objects in view. When a new explosion is added
 * to a full group, the whole group is shifted so that the oldest
 * explosion is always dropped. The explosion times are reset to zero
 * when an explosion is added.
 */
/* <PRE>
   *
   * BUILDINGS bounded to 10
   *                                      onBldgExpls - explosion number
   *                                      onBldgCX[i],onBldgCY[i],onBldgCZ[i] - explosion
   *                                              i=0...onBldgExpls<10
   *                                      onBldgTimes[i] - timeout explosion
   *
   * BOXES bounded to 10
   *                                      onBoxExpls - explosion number
   *                                      onBoxCX[i],onBoxCY[i],onBoxCZ[i] - explosion
   *                                              i=0...onBoxExpls<10
   *                                      onBoxTimes[i] - timeout explosion
   *
   * CRAFTS bounded to 10
   *                                      onCraftExpls - explosion number
   *                                      onCraftCX[i],onCraftCY[i],onCraftCZ[i] - explosion
   *                                              i=0...onCraftExpls<10
   *                                      onCraftTimes[i] - timeout explosion
   *
   * GROUND VEHICLE (called ground) bounded to 20
   *                                      onGrndExpls - explosion number
   *                                      onGrndCX[i],onGrndCY[i],onGrndCZ[i] - explosion
   *                                              i=0...onGrndExpls<20
   *                                      onGrndTimes[i] - timeout explosion
   *
   * MOUNTAINS (called hills) bounded to 10
   *                                      onHillExpls - explosion number
   *                                      onHillCX[i],onHillCY[i],onHillCZ[i] - explosion
   *                                              i=0...onHillExpls<10
   *                                      onHillTimes[i] - timeout explosion
   *
   * JETS bounded to 10
   *                                      onJetExpls - explosion number
   *                                      onJetCX[i],onJetCY[i],onJetCZ[i] - explosion
   *                                              i=0...onJetExpls<10
   *                                      onJetTimes[i] - timeout explosion
   *                                      onJetJetNo - jet number
   *
   * SHIPS bounded to 10
   *                                      onShipExpls - explosion number
   *                                      onShipCX[i],onShipCY[i],onShipCZ[i] - explosion
   *                                              i=0...onShipExpls<10
   *                                      onShipTimes[i] - timeout explosion
   * </PRE>
   */
public class MainPanel
extends JPanel
implements Runnable, MouseListener, KeyListener, ActionListener,
ItemListener, ComponentListener
{
    /**
     * In each group, index i in the CX, CY, CZ and Times arrays describes one explosion. Only
     * indexes 0 to count-1 hold live entries.
     */
    private double onBldgCX[];
    private double onBldgCY[];
    private double onBldgCZ[];
    private int onBldgTimes[];
    private int onBldgExpls;

    private double onBoxCX[];
    private double onBoxCY[];
    private double onBoxCZ[];
    private int onBoxTimes[];
    private int onBoxExpls;

    private double onGrndCX[];
    private double onGrndCY[];
    private double onGrndCZ[];
    private int onGrndTimes[];
    private int onGrndExpls;

    private double onHillCX[];
    private double onHillCY[];
    private double onHillCZ[];
    private int onHillTimes[];
    private int onHillExpls;

    private double onCraftCX[];
    private double onCraftCY[];
    private double onCraftCZ[];
    private int onCraftTimes[];
    private int onCraftExpls;

    private double onJetCX[];
    private double onJetCY[];
    private double onJetCZ[];
    private int onJetTimes[];
    /**
     * This runs parallel to the other jet arrays and holds the jet number for each explosion.
     */
    private int onJetJetNo[];
    private int onJetExpls;

    private double onShipCX[];
    private double onShipCY[];
    private double onShipCZ[];
    private int onShipTimes[];
    private int onShipExpls;


    /** Handles ground explosion data
     */
    private void onGrndAdd(double cx,double cy,double cz) {
        // Ground is the only group with room for 20, so its arrays must hold at least 20 entries.
        // The count must never pass 20: this test is an exact match, and a higher count would skip
        // the shift and write past the end.
        if (onGrndExpls==20) {
            // The count is lowered before the loop so the loop stops at the last filled slot.
            // Example: at 20, the count drops to 19, slots 1..19 move to 0..18, slot 0 (the
            // oldest) is lost, and the new explosion goes into slot 19.
            onGrndExpls--;
            // All four arrays move in the same step so that one index still names one explosion.
            for (int i=0;i<onGrndExpls;i++) {
                onGrndCX[i] = onGrndCX[i+1];
                onGrndCY[i] = onGrndCY[i+1];
                onGrndCZ[i] = onGrndCZ[i+1];
                onGrndTimes[i] = onGrndTimes[i+1];
            } /* end for */
        } /* end if */
        // New entries always go at the end, so each group stays ordered from oldest to newest.
        onGrndCX[onGrndExpls] = cx;
        onGrndCY[onGrndExpls] = cy;
        onGrndCZ[onGrndExpls] = cz;
        // Only the new entry's timer is reset. Older entries keep their times while they move
        // down.
        onGrndTimes[onGrndExpls] = 0;
        // Afterwards the count is never above the group's limit, and it is back at the limit when
        // the group was full.
        onGrndExpls++;
    } /* end onGrndAdd */


    /** Handles hill explosion data
     */
    private void onHillAdd(double cx,double cy,double cz) {
        // This works like the ground group but holds 10, so the hill arrays need at least 10
        // entries.
        if (onHillExpls==10) {
            onHillExpls--;
            for (int i=0;i<onHillExpls;i++) {
                onHillCX[i] = onHillCX[i+1];
                onHillCY[i] = onHillCY[i+1];
                onHillCZ[i] = onHillCZ[i+1];
                onHillTimes[i] = onHillTimes[i+1];
            } /* end for */
        } /* end if */
        onHillCX[onHillExpls] = cx;
        onHillCY[onHillExpls] = cy;
        onHillCZ[onHillExpls] = cz;
        onHillTimes[onHillExpls] = 0;
        onHillExpls++;
    } /* end onHillAdd */


    /** Handles building explosion data
     */
    private void onBldgAdd(double cx,double cy,double cz) {
        if (onBldgExpls==10) {
            onBldgExpls--;
            for (int i=0;i<onBldgExpls;i++) {
                onBldgCX[i] = onBldgCX[i+1];
                onBldgCY[i] = onBldgCY[i+1];
                onBldgCZ[i] = onBldgCZ[i+1];
                onBldgTimes[i] = onBldgTimes[i+1];
            } /* end for */
        } /* end if */
        onBldgCX[onBldgExpls] = cx;
        onBldgCY[onBldgExpls] = cy;
        onBldgCZ[onBldgExpls] = cz;
        onBldgTimes[onBldgExpls] = 0;
        onBldgExpls++;
    } /* end onBldgAdd */


    /** Handles box explosion data
     */
    private void onBoxAdd(double cx,double cy,double cz) {
        if (onBoxExpls==10) {
            onBoxExpls--;
            for (int i=0;i<onBoxExpls;i++) {
                onBoxCX[i] = onBoxCX[i+1];
                onBoxCY[i] = onBoxCY[i+1];
                onBoxCZ[i] = onBoxCZ[i+1];
                onBoxTimes[i] = onBoxTimes[i+1];
            } /* end for */
        } /* end if */
        onBoxCX[onBoxExpls] = cx;
        onBoxCY[onBoxExpls] = cy;
        onBoxCZ[onBoxExpls] = cz;
        onBoxTimes[onBoxExpls] = 0;
        onBoxExpls++;
    } /* end onBoxAdd */


    /** Handles ship explosion data
     */
    private void onShipAdd(double cx,double cy,double cz) {
        if (onShipExpls==10) {
            onShipExpls--;
            for (int i=0;i<onShipExpls;i++) {
                onShipCX[i] = onShipCX[i+1];
                onShipCY[i] = onShipCY[i+1];
                onShipCZ[i] = onShipCZ[i+1];
                onShipTimes[i] = onShipTimes[i+1];
            } /* end for */
        } /* end if */
        onShipCX[onShipExpls] = cx;
        onShipCY[onShipExpls] = cy;
        onShipCZ[onShipExpls] = cz;
        onShipTimes[onShipExpls] = 0;
        onShipExpls++;
    } /* end onShipAdd */


    /** Handles aircraft explosion data
     */
    private void onCraftAdd(double cx,double cy,double cz) {
        if (onCraftExpls==10) {
            onCraftExpls--;
            for (int i=0;i<onCraftExpls;i++) {
                onCraftCX[i] = onCraftCX[i+1];
                onCraftCY[i] = onCraftCY[i+1];
                onCraftCZ[i] = onCraftCZ[i+1];
                onCraftTimes[i] = onCraftTimes[i+1];
            } /* end for */
        } /* end if */
        onCraftCX[onCraftExpls] = cx;
        onCraftCY[onCraftExpls] = cy;
        onCraftCZ[onCraftExpls] = cz;
        onCraftTimes[onCraftExpls] = 0;
        onCraftExpls++;
    } /* end onCraftAdd */


    /** Handles jet explosion data
     */
    private void onJetAdd(double cx,double cy,double cz,int jetNo) {
        // Same drop-oldest rule as the other groups of 10, with jet numbers as a fifth parallel
        // array.
        if (onJetExpls==10) {
            onJetExpls--;
            for (int i=0;i<onJetExpls;i++) {
                onJetCX[i] = onJetCX[i+1];
                onJetCY[i] = onJetCY[i+1];
                onJetCZ[i] = onJetCZ[i+1];
                onJetTimes[i] = onJetTimes[i+1];
                // Jet numbers move with the coordinates and times so each one stays with its own
                // explosion.
                onJetJetNo[i] = onJetJetNo[i+1];
            } /* end for */
        } /* end if */
        onJetCX[onJetExpls] = cx;
        onJetCY[onJetExpls] = cy;
        onJetCZ[onJetExpls] = cz;
        onJetTimes[onJetExpls] = 0;
        // The jet number is stored in the same slot as the coordinates, so the two can be matched
        // later.
        onJetJetNo[onJetExpls] = jetNo;
        onJetExpls++;
    } /* end onJetAdd */

}
