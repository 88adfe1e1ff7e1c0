public class Jet {
	
	/**
	 * Holds the same double value as Math.PI.
	 */
	private final double pi = 3.141592653589793;  // should be defined somewhere as a constant..

	public double CX, CY, CZ; 				// Jet's CG position
	/**
	 * Angles are in radians, so a full turn is 2*pi, about 6.283; a 20 degree step is pi/9, about
	 * 0.349.
	 */
	public double alpha, beta, ganma; 		// Jet's orientation in radian
	public double alphaBase, ganmaBase; 	// Tentative orientation to be used by animation/maneuver control
	public double alphaSum = 0.0;			// accumulative angle of aileron action
	public double ganmaSum = 0.0;			// accumulative angle of elevator action
	
	/**
	 * Cached values stay correct only while ganma and alpha are unchanged; any new angle needs
	 * them recomputed before they are used.
	 */
	public double cosGanma, sinGanma;		// cached trigonometric values
	public double cosAlpha, sinAlpha; 
	
	public boolean isReverse = false;
	
	// A switch indicating the current action of the aileron.
	public boolean isAlphaReverse = false;
	
	// A switch indicating the current action of the elevator.
	public boolean isGanmaReverse = false; 
	
	public int Vs; 							// number of vertices that form the jet
	public int Fs; 							// number of face data 
	public int Ls;							// number of line data
	
	private int allVs = 0;
	
	/* 
	 *  Model coordinates of the jet.
	 */	
	public double[] mdlJetX;
	private double[] mdlJetY;
	public double[] mdlJetZ;
	
	/*
	 *  Model coordinates of the proxy data.
	 */	
	public int proxyVs, proxyFs;
	public double[] mdlProxyJetX;
	private double[] mdlProxyJetY;
	public double[] mdlProxyJetZ;
	
	/*
	 *  The base position of the jet.
	 */	
	@SuppressWarnings("unused")
	private final int[] jetBaseX = {-140,-140, 60}, jetBaseY= {0,0,0}, jetBaseZ = {-160,0,0};
	
	@SuppressWarnings("unused")
	private final int jetBaseWidth = 160, jetBaseLength = 200;
	
	public int headVtx, tailVtx; 	// vertex number for head and tail
	public int leftVtx, rightVtx; 	// for jet's lateral extent 
	public double vecX, vecY, vecZ;
	
	public int maxR;
	
	public int wingLFace, wingRFace;
	
	public int wingLLine, wingRLine;

	public int wingLs;

	public Vertex vertices[];
	public Face faces[];
	
	public Face xyFace, yzFace, zxFace;
	
	public Vertex proxyVertices[];	
	public Face proxyFaces[];
	
	// Cached value for explosion effect origin.
	public double explCX, explCY, explCZ;

	public Line lines[];
	public int[] col;

	/*
	 * Cosine and sine of the multiples of pi/9 (20 degrees) over a full turn.
	 */
	private final double c_9[] = {1.0, Math.cos(0.3490658503988659), Math.cos(0.6981317007977318),
	Math.cos(1.0471975511965976), Math.cos(1.3962634015954636), Math.cos(1.7453292519943295),
	Math.cos(2.0943951023931953), Math.cos(2.443460952792061), Math.cos(2.792526803190927), -1.0,
	Math.cos(3.490658503988659), Math.cos(3.8397243543875246), Math.cos(4.1887902047863905),
	Math.cos(4.537856055185257), Math.cos(4.886921905584122), Math.cos(5.235987755982988),
	Math.cos(5.585053606381854), Math.cos(5.934119456780721)};

	/**
	 * Paired with c_9 by index: entry k holds the value at k*20 degrees, so the 18 entries run
	 * from 0 to 340 degrees. Entries 0 and 9 (0 and 180 degrees) are written as exact 0.0, 1.0 and
	 * -1.0.
	 */
	private final double s_9[] = {0.0, Math.sin(0.3490658503988659), Math.sin(0.6981317007977318),
	Math.sin(1.0471975511965976), Math.sin(1.3962634015954636), Math.sin(1.7453292519943295),
	Math.sin(2.0943951023931953), Math.sin(2.443460952792061), Math.sin(2.792526803190927), 0.0,
	Math.sin(3.490658503988659), Math.sin(3.8397243543875246), Math.sin(4.1887902047863905),
	Math.sin(4.537856055185257), Math.sin(4.886921905584122), Math.sin(5.235987755982988),
	Math.sin(5.585053606381854), Math.sin(5.934119456780721)};

	/**
	 * Both arrays are fixed at 8 entries, so an index outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] xPos = new int[8];
	private int[] r = new int[8];

	private int d;

	private int GlassCol;

	private int beVs;


	/*  ========================================================
	 *  Instance variables related to the attachment data
	 *  ========================================================
	 */
	public int nozzles;
	/**
	 * Parallel arrays: the same index across X, Y and Z gives one nozzle position.
	 */
	public double nozzlePosX[];
	public double nozzlePosY[];
	public double nozzlePosZ[];


	/*  ========================================================
	 *  Instance variables that keep track of face/line values
	 *  ========================================================
	 */
	public final int BodyF = 1, BodyA = 2, WingL = 3, WingR = 4;

	/*  ========================================================
	 *  Instance variables for Colour codes.
	 *  ========================================================
	 */
	private int[] colR, colG, colB;

	public int proxyFaceBelongTo[];
	public int lineBelongTo[];

	public int lowestVtxNo;
	public Vertex lowestVtx;
	
	}
