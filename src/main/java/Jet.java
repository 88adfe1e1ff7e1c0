
/**
 * Builds one of five fixed jet shapes, picked by the constructor's number, as model coordinates
 * with faces, edge lines, per-face colours, nozzle points and a coarse twenty-point proxy, then
 * places it in world space. vtxPos turns every model point about X by alphaSum, about Z by
 * ganmaSum and about Y by beta, adds CX, CY, CZ into each Vertex's rx, ry, rz, and records the
 * lowest vertex and the unit nose direction. Posture must run after alpha, ganma or their bases
 * change, because vtxPos and CenterPos read only its cached sines and cosines; angleBase sets the
 * bases and then calls it. CenterPos needs an earlier vtxPos and moves the position so that the
 * lowest vertex keeps its world place.
 */
public class Jet {
	
	private final double pi = 3.141592653589793;  // should be defined somewhere as a constant..

	/**
	 * Added after rotation to every full-model and proxy vertex in vtxPos and to the point in
	 * explPos; CenterPos overwrites all three from the lowest vertex.
	 */
	public double CX, CY, CZ; 				// Jet's CG position
	/**
	 * alpha turns the model about its X axis and ganma about Z, each only after Posture adds its
	 * base offset; beta turns about Y and is read directly, with its sine and cosine recomputed on
	 * every vtxPos and CenterPos call.
	 */
	public double alpha, beta, ganma; 		// Jet's orientation in radian
	/**
	 * Written by angleBase as arcsines of height ratios, so each lies in [-π/2, π/2], or is NaN
	 * when a ratio falls outside [-1, 1]; the constructor sets both to 0 before its Posture call.
	 */
	public double alphaBase, ganmaBase; 	// Tentative orientation to be used by animation/maneuver control
	/**
	 * Posture stores alpha + alphaBase here after one 2π wrap; vtxPos and CenterPos rotate by this
	 * sum, not by alpha itself.
	 */
	public double alphaSum = 0.0;			// accumulative angle of aileron action
	/**
	 * Same as alphaSum for ganma + ganmaBase; the Z turn in vtxPos uses this value.
	 */
	public double ganmaSum = 0.0;			// accumulative angle of elevator action
	
	/**
	 * Filled only by Posture. Because vtxPos and CenterPos read these caches rather than calling
	 * Math on the angles, a new alpha or ganma has no effect on any position until Posture runs
	 * again.
	 */
	public double cosGanma, sinGanma;		// cached trigonometric values
	public double cosAlpha, sinAlpha; 
	
	/**
	 * Posture sets this to the XOR of the two flags below, so it is true when exactly one of
	 * alphaSum and ganmaSum lies beyond ±π/2 and false when both or neither do.
	 */
	public boolean isReverse = false;
	
	// A switch indicating the current action of the aileron.
	public boolean isAlphaReverse = false;
	
	// A switch indicating the current action of the elevator.
	public boolean isGanmaReverse = false; 
	
	/**
	 * Count of body vertices. The twelve axis-plane corners follow at indices Vs..Vs+11, so loops
	 * bounded by Vs (the lowest-vertex search, the scaling step) skip them, while loops bounded by
	 * allVs include them.
	 */
	public int Vs; 							// number of vertices that form the jet
	/**
	 * Length of faces and col; every colour loop and face index in the constructor must stay below
	 * it.
	 */
	public int Fs; 							// number of face data 
	/**
	 * Length of lines and lineBelongTo; the last line-building loop in each shape ends exactly at
	 * Ls−1.
	 */
	public int Ls;							// number of line data
	
    
	/**
	 * Vs plus the twelve plane corners; it sizes mdlJetX/Y/Z and vertices and bounds the main
	 * transform loop in vtxPos. It stays 0 when the constructor number is outside 0..4.
	 */
	private int allVs = 0;
	
	/* 
	 *  Model coordinates of the jet.
	 */	
    
	public double[] mdlJetX;
	/**
	 * Model coordinates share the index order of vertices. In every shape X grows from tail to
	 * nose. After the constructor the values never change; shapes 1 to 4 scale the first Vs
	 * entries once at the end of their case.
	 */
	private double[] mdlJetY;
	public double[] mdlJetZ;
	
	/*
	 *  Model coordinates of the proxy data.
	 */	
    
	public int proxyVs, proxyFs;
	/**
	 * Proxy coordinates, turned by vtxPos with the same matrix and position as the full model.
	 * Points 0..7 form a box around the body, and 8..11, 12..15 and 16..19 form three flat quads:
	 * the negative-Z wing, the positive-Z wing and a vertical quad at Z = 0.
	 */
	public double[] mdlProxyJetX;
	private double[] mdlProxyJetY;
	public double[] mdlProxyJetZ;
	
	/*
	 *  The base position of the jet.
	 */	
	
	private final int[] jetBaseX = {-140,-140, 60}, jetBaseY= {0,0,0}, jetBaseZ = {-160,0,0};
	
	/**
	 * These match the spacing of the three reference points above: points 0 and 1 differ only by
	 * 160 in Z, and points 1 and 2 differ only by 200 in X. angleBase divides height differences
	 * by them to get the sine of each tilt.
	 */
	private final int jetBaseWidth = 160, jetBaseLength = 200;
	
    
	/**
	 * vtxPos builds vecX/Y/Z from the tail vertex to the head vertex. The two must sit at
	 * different model points, or the division by their distance gives NaN.
	 */
	public int headVtx, tailVtx; 	// vertex number for head and tail
	/**
	 * Outer wing corners: in every shape leftVtx lies on the negative-Z wing and rightVtx on the
	 * positive-Z wing, matching the WingL and WingR groups of the lines.
	 */
	public int leftVtx, rightVtx; 	// for jet's lateral extent 
	/**
	 * Unit nose direction in world space, rewritten at the end of every vtxPos call from the head
	 * and tail vertices.
	 */
	public double vecX, vecY, vecZ;
	
	/**
	 * Set to 160 in shape 0 and to 520 in the others, which then halve it to 260 as part of their
	 * scaling step.
	 */
	public int maxR;
	
	/**
	 * Index of the first of each wing's two faces. The face after it holds the same quad in
	 * reverse vertex order in every shape, so each wing appears in both windings.
	 */
	public int wingLFace, wingRFace;
	
	/**
	 * First slot of each wing's wingLs edge lines; lineBelongTo holds 3 over the left range and 4
	 * over the right.
	 */
	public int wingLLine, wingRLine;

	/**
	 * 3 in every shape, and used as the length of both the left and the right wing line ranges.
	 */
	public int wingLs;

		//機体の頂点
	
	public Vertex vertices[];
	/**
	 * Faces, lines and the axis planes are all built from entries of vertices, which the
	 * constructor creates once per shape and vtxPos then updates in place through rx, ry, rz.
	 */
	public Face faces[];
	
    
	/**
	 * Three 200-by-200 squares centred on the model origin, one in each coordinate plane, made
	 * from vertices Vs..Vs+11. The scaling step stops at Vs, so their corners stay at ±100 in
	 * every shape.
	 */
	public Face xyFace, yzFace, zxFace;
	
	/**
	 * One Vertex per proxy point, created in the constructor; vtxPos writes their world positions
	 * from mdlProxyJetX/Y/Z.
	 */
	public Vertex proxyVertices[];	
	/**
	 * Twelve faces in every shape: the six box sides, then the three quads each in both windings;
	 * proxyFaceBelongTo gives each face's group.
	 */
	public Face proxyFaces[];
	
	// Cached value for explosion effect origin.
		//=====================================
	//	機体の爆発状態での中心の位置を決める
	//=====================================
	
	public double explCX, explCY, explCZ;

	/**
	 * Edges between shared vertices. In shapes 1 to 4 they are only spokes from the nose tip to
	 * ring 0 and lengthwise edges between matching points of neighbouring rings, plus six wing
	 * edges; no edge runs around a ring.
	 */
	public Line lines[];
    
	/**
	 * One packed 0xRRGGBB int per face, indexed like faces.
	 */
	public int[] col;

	/*
	 * Cosine and sine of the multiples of pi/9 (20 degrees) over a full turn.
	 */
	private final double cosTable[] = {1.0, Math.cos(0.3490658503988659), Math.cos(0.6981317007977318),
	Math.cos(1.0471975511965976), Math.cos(1.3962634015954636), Math.cos(1.7453292519943295),
	Math.cos(2.0943951023931953), Math.cos(2.443460952792061), Math.cos(2.792526803190927), -1.0,
	Math.cos(3.490658503988659), Math.cos(3.8397243543875246), Math.cos(4.1887902047863905),
	Math.cos(4.537856055185257), Math.cos(4.886921905584122), Math.cos(5.235987755982988),
	Math.cos(5.585053606381854), Math.cos(5.934119456780721)};

	/**
	 * Paired with cosTable by index: entry k holds the value at k*20 degrees, so the 18 entries run
	 * from 0 to 340 degrees. Entries 0 and 9 (0 and 180 degrees) are written as exact 0.0, 1.0 and
	 * -1.0.
	 */
	private final double sinTable[] = {0.0, Math.sin(0.3490658503988659), Math.sin(0.6981317007977318),
	Math.sin(1.0471975511965976), Math.sin(1.3962634015954636), Math.sin(1.7453292519943295),
	Math.sin(2.0943951023931953), Math.sin(2.443460952792061), Math.sin(2.792526803190927), 0.0,
	Math.sin(3.490658503988659), Math.sin(3.8397243543875246), Math.sin(4.1887902047863905),
	Math.sin(4.537856055185257), Math.sin(4.886921905584122), Math.sin(5.235987755982988),
	Math.sin(5.585053606381854), Math.sin(5.934119456780721)};

	/**
	 * Station along X of each of the eight body rings in shapes 1 to 4, from index 0 at the front
	 * to index 7 at the back; index 3 is always 0, the station where the wings attach.
	 */
	private int[] xPos = new int[8];
	/**
	 * Radius of each ring. A ring is 18 points at 20-degree steps with Y = r·cos and Z = r·sin, so
	 * the angle-0 point is on +Y and the 180-degree point on −Y.
	 */
	private int[] r = new int[8];

	/**
	 * How far behind ring 3 the wing root starts in shapes 1 and 2; it is 20 in both.
	 */
	private int d;

	/**
	 * Colour written over chosen faces: some upper faces of the first three body segments in
	 * shapes 1 and 2, and faces 155 onward in shapes 3 and 4.
	 */
	private int GlassCol;

    
	/**
	 * First of eight extra block vertices in shapes 3 and 4. It is Vs−9 = 165, so the block fills
	 * 165..172 and leaves Vs−1 = 173 for the tail vertex.
	 */
	private int beVs;


	/*  ========================================================
	 *  Instance variables related to the attachment data
	 *  ========================================================
	 */
	public int nozzles;
	/**
	 * Model-space nozzle points, one per nozzle in shapes 1 to 4 and scaled with the model there.
	 * Shape 0 sizes the arrays nozzles+1, so they hold one point at (−130, 0, 0) while the count
	 * is 0.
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

    
	/**
	 * Group of each proxy face, using the same values 1 to 4 as BodyF, BodyA, WingL and WingR. Box
	 * sides 0..4 get 1, the small back side 5 and the vertical quad get 2, the negative-Z wing
	 * quad gets 3 and the positive-Z one gets 4.
	 */
	public int proxyFaceBelongTo[];
	public int lineBelongTo[];

	/**
	 * Index and reference of the body vertex with the smallest world ry from the last vtxPos. Both
	 * are unset until vtxPos first runs, so CenterPos must not be called before then.
	 */
	public int lowestVtxNo;
	public Vertex lowestVtx;



    /**
     * Builds the shape chosen by n (0 to 4): coordinates, nozzles, colours, vertices, faces, axis
     * planes, lines with groups, and the proxy. It then zeroes the base offsets and calls Posture
     * so the caches match the angles. No world positions are computed here; vtxPos must run before
     * rx, ry, rz or lowestVtx are read.
     */
    public Jet(int n){
        switch(n){
            case 0: {
                //頂點數、面數等
                Vs = 51;
                Fs = 49;
                Ls = 82;
                // Shape 0 is listed point by point: 51 body vertices, 49 faces and 82 lines, plus
                // the 12 plane corners, so allVs = 63 and the corners sit at 51..62.
                allVs = Vs+12;

                //頂點座標
                mdlJetX = new double[allVs];
                mdlJetY = new double[allVs];
                mdlJetZ = new double[allVs];
                // Points 0..6 are a seven-point cap at X = 60, 7..15 and 16..24 nine-point rings
                // at X = 40 and −40, 25 a rear point at X = −140, 26..29 a quad on top at Y = 32,
                // 30..33 and 34..37 the two wings, and 38..49 three rear quads. Point 50 is the
                // tail vertex on the axis.
                mdlJetX[0] = 60;
                mdlJetX[1] = 60;
                mdlJetX[2] = 60;
                mdlJetX[3] = 60;
                mdlJetX[4] = 60;
                mdlJetX[5] = 60;
                mdlJetX[6] = 60;
                mdlJetX[7] = 40;
                mdlJetX[8] = 40;
                mdlJetX[9] = 40;
                mdlJetX[10] = 40;
                mdlJetX[11] = 40;
                mdlJetX[12] = 40;
                mdlJetX[13] = 40;
                mdlJetX[14] = 40;
                mdlJetX[15] = 40;
                mdlJetX[16] = -40;
                mdlJetX[17] = -40;
                mdlJetX[18] = -40;
                mdlJetX[19] = -40;
                mdlJetX[20] = -40;
                mdlJetX[21] = -40;
                mdlJetX[22] = -40;
                mdlJetX[23] = -40;
                mdlJetX[24] = -40;
                mdlJetX[25] = -140;
                mdlJetX[26] = -24;
                mdlJetX[27] = 30;
                mdlJetX[28] = 30;
                mdlJetX[29] = -24;
                mdlJetX[30] = 20;
                mdlJetX[31] = 18;
                mdlJetX[32] = -16;
                mdlJetX[33] = -20;
                mdlJetX[34] = 20;
                mdlJetX[35] = 18;
                mdlJetX[36] = -16;
                mdlJetX[37] = -20;
                mdlJetX[38] = -100;
                mdlJetX[39] = -112;
                mdlJetX[40] = -130;
                mdlJetX[41] = -136;
                mdlJetX[42] = -110;
                mdlJetX[43] = -112;
                mdlJetX[44] = -120;
                mdlJetX[45] = -136;
                mdlJetX[46] = -110;
                mdlJetX[47] = -112;
                mdlJetX[48] = -120;
                mdlJetX[49] = -136;
                mdlJetX[50] = -140;
                mdlJetX[51] = -100;
                mdlJetX[52] = 100;
                mdlJetX[53] = 100;
                mdlJetX[54] = -100;
                mdlJetX[55] = 0;
                mdlJetX[56] = 0;
                mdlJetX[57] = 0;
                mdlJetX[58] = 0;
                mdlJetX[59] = -100;
                mdlJetX[60] = 100;
                mdlJetX[61] = 100;
                mdlJetX[62] = -100;
                mdlJetY[0] = 20;
                mdlJetY[1] = 18;
                mdlJetY[2] = 12;
                mdlJetY[3] = 10;
                mdlJetY[4] = 10;
                mdlJetY[5] = 12;
                mdlJetY[6] = 18;
                mdlJetY[7] = 24;
                mdlJetY[8] = 20;
                mdlJetY[9] = 18;
                mdlJetY[10] = 6;
                mdlJetY[11] = 0;
                mdlJetY[12] = 0;
                mdlJetY[13] = 6;
                mdlJetY[14] = 18;
                mdlJetY[15] = 20;
                mdlJetY[16] = 24;
                mdlJetY[17] = 20;
                mdlJetY[18] = 18;
                mdlJetY[19] = 6;
                mdlJetY[20] = 0;
                mdlJetY[21] = 0;
                mdlJetY[22] = 6;
                mdlJetY[23] = 18;
                mdlJetY[24] = 20;
                mdlJetY[25] = 15;
                mdlJetY[26] = 32;
                mdlJetY[27] = 32;
                mdlJetY[28] = 32;
                mdlJetY[29] = 32;
                mdlJetY[30] = 6;
                mdlJetY[31] = 12;
                mdlJetY[32] = 12;
                mdlJetY[33] = 6;
                mdlJetY[34] = 6;
                mdlJetY[35] = 12;
                mdlJetY[36] = 12;
                mdlJetY[37] = 6;
                mdlJetY[38] = 18.6;
                mdlJetY[39] = 60;
                mdlJetY[40] = 60;
                mdlJetY[41] = 15.36;
                mdlJetY[42] = 15;
                mdlJetY[43] = 15;
                mdlJetY[44] = 15;
                mdlJetY[45] = 15;
                mdlJetY[46] = 15;
                mdlJetY[47] = 15;
                mdlJetY[48] = 15;
                mdlJetY[49] = 15;
                mdlJetY[50] = 0;
                mdlJetY[51] = 100;
                mdlJetY[52] = 100;
                mdlJetY[53] = -100;
                mdlJetY[54] = -100;
                mdlJetY[55] = -100;
                mdlJetY[56] = -100;
                mdlJetY[57] = 100;
                mdlJetY[58] = 100;
                mdlJetY[59] = 0;
                mdlJetY[60] = 0;
                mdlJetY[61] = 0;
                mdlJetY[62] = 0;
                mdlJetZ[0] = 0;
                mdlJetZ[1] = -12;
                mdlJetZ[2] = -12;
                mdlJetZ[3] = -8;
                mdlJetZ[4] = 8;
                mdlJetZ[5] = 12;
                mdlJetZ[6] = 12;
                mdlJetZ[7] = 0;
                mdlJetZ[8] = -18;
                mdlJetZ[9] = -20;
                mdlJetZ[10] = -20;
                mdlJetZ[11] = -16;
                mdlJetZ[12] = 16;
                mdlJetZ[13] = 20;
                mdlJetZ[14] = 20;
                mdlJetZ[15] = 18;
                mdlJetZ[16] = 0;
                mdlJetZ[17] = -18;
                mdlJetZ[18] = -20;
                mdlJetZ[19] = -20;
                mdlJetZ[20] = -16;
                mdlJetZ[21] = 16;
                mdlJetZ[22] = 20;
                mdlJetZ[23] = 20;
                mdlJetZ[24] = 18;
                mdlJetZ[25] = 0;
                mdlJetZ[26] = -12;
                mdlJetZ[27] = -12;
                mdlJetZ[28] = 12;
                mdlJetZ[29] = 12;
                mdlJetZ[30] = -20;
                mdlJetZ[31] = -160;
                mdlJetZ[32] = -160;
                mdlJetZ[33] = -20;
                mdlJetZ[34] = 20;
                mdlJetZ[35] = 160;
                mdlJetZ[36] = 160;
                mdlJetZ[37] = 20;
                mdlJetZ[38] = 0;
                mdlJetZ[39] = 0;
                mdlJetZ[40] = 0;
                mdlJetZ[41] = 0;
                mdlJetZ[42] = -6;
                mdlJetZ[43] = -40;
                mdlJetZ[44] = -40;
                mdlJetZ[45] = -0.8;
                mdlJetZ[46] = 6;
                mdlJetZ[47] = 40;
                mdlJetZ[48] = 40;
                mdlJetZ[49] = 0.8;
                mdlJetZ[50] = 0;
                mdlJetZ[51] = 0;
                mdlJetZ[52] = 0;
                mdlJetZ[53] = 0;
                mdlJetZ[54] = 0;
                mdlJetZ[55] = -100;
                mdlJetZ[56] = 100;
                mdlJetZ[57] = 100;
                mdlJetZ[58] = -100;
                mdlJetZ[59] = -100;
                mdlJetZ[60] = -100;
                mdlJetZ[61] = 100;
                mdlJetZ[62] = 100;

                // Shape 0 reports zero nozzles but still sizes each position array to nozzles+1 =
                // 1 and fills that slot.
                nozzles = 0;
                nozzlePosX = new double[nozzles+1];
                nozzlePosY = new double[nozzles+1];
                nozzlePosZ = new double[nozzles+1];
                nozzlePosX[0] = -130;
                nozzlePosY[0] = 0;
                nozzlePosZ[0] = 0;

                // The head is cap point 0 at (60, 20, 0) and the tail is point 50 at (−140, 0, 0),
                // so vtxPos divides by √(200² + 20²) ≈ 201.0. leftVtx 31 has Z = −160 and rightVtx
                // 35 has Z = 160, the two outer wing corners.
                headVtx = 0;
                tailVtx = 50;
                leftVtx = 31;
                rightVtx = 35;
                maxR = 160;

                // 設定顏色
                col = new int[Fs];
                colR = new int[Fs];
                colG = new int[Fs];
                colB = new int[Fs];
                // Colour ranges by face index: 0–14 body front, 15–22 the faces around the Y = 32
                // quad, 23–38 the rest of the body, 39–42 the four wing faces, and 43–48 the six
                // faces of the three rear quads. Each range must match the face list built below.
                for(int f=0; f<15;f++){
                    colR[f] = 255; colG[f] = 200; colB[f] = 165;
                }
                for(int f=15; f<23;f++){
                    colR[f] = 155; colG[f] = 224; colB[f] = 255;
                }
                for(int f=23; f<39;f++){
                    colR[f] = 255; colG[f] = 200; colB[f] = 165;
                }
                for(int f=39; f<43;f++){
                    colR[f] = 255; colG[f] = 255; colB[f] = 255;
                }
                for(int f=43; f<49;f++){
                    colR[f] = 66; colG[f] = 150; colB[f] = 165;
                }
                // Packs the three channels into one int; for example 255, 200, 165 becomes
                // (255<<16)|(200<<8)|165 = 0xFFC8A5.
                for(int i=0; i<Fs; i++){
                    col[i] = (colR[i]<<16)|(colG[i]<<8)|colB[i];
                }

                // init vertices
                vertices = new Vertex[allVs];
                faces = new Face[Fs];
                lines = new Line[Ls];
                // Every Vertex is created before any face, line or axis plane, since those are all
                // built from entries of this array.
                for(int i=0;i<allVs;i++) vertices[i] = new Vertex();

                // 構建面對頂點
                faces[0] = new Face(vertices[0],vertices[1],vertices[2],vertices[3],vertices[4],vertices[5],vertices[6]);
                // Face 0 above is the seven-point cap; faces 1 to 13 join the cap to the X = 40
                // ring, 14 to 22 use the top quad 26..29, 23 to 29 join the two rings, and 30 to
                // 38 fan from the X = −40 ring to rear point 25.
                faces[1] = new Face(vertices[0],vertices[7],vertices[1]);
                faces[2] = new Face(vertices[1],vertices[7],vertices[8]);
                faces[3] = new Face(vertices[1],vertices[8],vertices[9]);
                faces[4] = new Face(vertices[1],vertices[9],vertices[10],vertices[2]);
                faces[5] = new Face(vertices[2],vertices[10],vertices[11]);
                faces[6] = new Face(vertices[2],vertices[11],vertices[3]);
                faces[7] = new Face(vertices[3],vertices[11],vertices[12],vertices[4]);
                faces[8] = new Face(vertices[4],vertices[12],vertices[5]);
                faces[9] = new Face(vertices[5],vertices[12],vertices[13]);
                faces[10] = new Face(vertices[6],vertices[5],vertices[13],vertices[14]);
                faces[11] = new Face(vertices[6],vertices[14],vertices[15]);
                faces[12] = new Face(vertices[6],vertices[15],vertices[7]);
                faces[13] = new Face(vertices[6],vertices[7],vertices[0]);
                faces[14] = new Face(vertices[27],vertices[28],vertices[29],vertices[26]);
                faces[15] = new Face(vertices[15],vertices[28],vertices[7]);
                faces[16] = new Face(vertices[7],vertices[28],vertices[27]);
                faces[17] = new Face(vertices[8],vertices[7],vertices[27]);
                faces[18] = new Face(vertices[27],vertices[26],vertices[17],vertices[8]);
                faces[19] = new Face(vertices[29],vertices[28],vertices[15],vertices[24]);
                faces[20] = new Face(vertices[26],vertices[29],vertices[16]);
                faces[21] = new Face(vertices[16],vertices[17],vertices[26]);
                faces[22] = new Face(vertices[16],vertices[29],vertices[24]);
                faces[23] = new Face(vertices[9],vertices[8],vertices[17],vertices[18]);
                faces[24] = new Face(vertices[9],vertices[18],vertices[19],vertices[10]);
                faces[25] = new Face(vertices[10],vertices[19],vertices[20],vertices[11]);
                faces[26] = new Face(vertices[12],vertices[11],vertices[20],vertices[21]);
                faces[27] = new Face(vertices[21],vertices[22],vertices[13],vertices[12]);
                faces[28] = new Face(vertices[22],vertices[23],vertices[14],vertices[13]);
                faces[29] = new Face(vertices[23],vertices[24],vertices[15],vertices[14]);
                faces[30] = new Face(vertices[16],vertices[24],vertices[25]);
                faces[31] = new Face(vertices[16],vertices[25],vertices[17]);
                faces[32] = new Face(vertices[17],vertices[25],vertices[18]);
                faces[33] = new Face(vertices[18],vertices[25],vertices[19]);
                faces[34] = new Face(vertices[19],vertices[25],vertices[20]);
                faces[35] = new Face(vertices[20],vertices[25],vertices[21]);
                faces[36] = new Face(vertices[21],vertices[25],vertices[22]);
                faces[37] = new Face(vertices[22],vertices[25],vertices[23]);
                faces[38] = new Face(vertices[23],vertices[25],vertices[24]);
                faces[39] = new Face(vertices[30],vertices[31],vertices[32],vertices[33]);
                faces[40] = new Face(vertices[33],vertices[32],vertices[31],vertices[30]);
                wingLFace = 39;
                faces[41] = new Face(vertices[34],vertices[35],vertices[36],vertices[37]);
                faces[42] = new Face(vertices[37],vertices[36],vertices[35],vertices[34]);
                wingRFace = 41;
                faces[43] = new Face(vertices[38],vertices[39],vertices[40],vertices[41]);
                faces[44] = new Face(vertices[41],vertices[40],vertices[39],vertices[38]);
                faces[45] = new Face(vertices[42],vertices[43],vertices[44],vertices[45]);
                faces[46] = new Face(vertices[45],vertices[44],vertices[43],vertices[42]);
                faces[47] = new Face(vertices[46],vertices[47],vertices[48],vertices[49]);
                faces[48] = new Face(vertices[49],vertices[48],vertices[47],vertices[46]);

                // 構建座標軸
                xyFace = new Face(vertices[Vs],vertices[Vs+1],vertices[Vs+2],vertices[Vs+3]);
                // Each plane takes four consecutive vertices from Vs onward, so in every shape the
                // corners must be written at Vs..Vs+11 in this order.
                yzFace = new Face(vertices[Vs+4],vertices[Vs+5],vertices[Vs+6],vertices[Vs+7]);
                zxFace = new Face(vertices[Vs+8],vertices[Vs+9],vertices[Vs+10],vertices[Vs+11]);

                // 構建邊
                lineBelongTo = new int[Ls];
                for(int i=0;i<6;i++) lines[i] = new Line(vertices[i],vertices[i+1]);
                lines[6] = new Line(vertices[6],vertices[0]);
                lines[7] = new Line(vertices[0],vertices[7]);
                lines[8] = new Line(vertices[7],vertices[1]);
                lines[9] = new Line(vertices[1],vertices[8]);
                lines[10] = new Line(vertices[1],vertices[9]);
                lines[11] = new Line(vertices[2],vertices[10]);
                lines[12] = new Line(vertices[2],vertices[11]);
                lines[13] = new Line(vertices[3],vertices[11]);
                lines[14] = new Line(vertices[4],vertices[12]);
                lines[15] = new Line(vertices[5],vertices[12]);
                lines[16] = new Line(vertices[5],vertices[13]);
                lines[17] = new Line(vertices[6],vertices[14]);
                lines[18] = new Line(vertices[6],vertices[15]);
                lines[19] = new Line(vertices[6],vertices[7]);
                for(int i=7;i<15;i++) lines[i+13] = new Line(vertices[i],vertices[i+1]);
                lines[28] = new Line(vertices[15],vertices[7]);
                lines[29] = new Line(vertices[8],vertices[27]);
                lines[30] = new Line(vertices[7],vertices[27]);
                lines[31] = new Line(vertices[7],vertices[28]);
                lines[32] = new Line(vertices[15],vertices[28]);
                lines[33] = new Line(vertices[27],vertices[28]);
                lines[34] = new Line(vertices[26],vertices[27]);
                for(int i=8;i<16;i++) lines[i+27] = new Line(vertices[i+9],vertices[i]);
                lines[43] = new Line(vertices[29],vertices[28]);
                for(int i=0;i<44;i++) lineBelongTo[i] = 1;
                lines[44] = new Line(vertices[17],vertices[26]);
                lines[45] = new Line(vertices[16],vertices[26]);
                lines[46] = new Line(vertices[16],vertices[29]);
                lines[47] = new Line(vertices[24],vertices[29]);
                lines[48] = new Line(vertices[26],vertices[29]);
                for(int i=16;i<24;i++) lines[i+33] = new Line(vertices[i],vertices[i+1]);
                lines[57] = new Line(vertices[24],vertices[16]);
                for(int i=44;i<58;i++) lineBelongTo[i] = 2;
                // Wing lines: i = 30..32 fills slots 58..60 with (30,31), (31,32), (32,33), three
                // edges of the negative-Z wing, leaving out the root edge (33,30); i = 34..36 does
                // the same for the other wing in slots 61..63.
                wingLs = 3;
                for(int i=30;i<33;i++) lines[i+28] = new Line(vertices[i],vertices[i+1]);
                wingLLine=58;
                for(int i=58;i<58+wingLs;i++) lineBelongTo[i] = 3;
                for(int i=34;i<37;i++) lines[i+27] = new Line(vertices[i],vertices[i+1]);
                wingRLine=61;
                for(int i=61;i<61+wingLs;i++) lineBelongTo[i] = 4;
                // Slots 64..72 fan from each X = −40 ring point to rear point 25, then 73..81 take
                // three edges of each rear quad (38..41, 42..45, 46..49); all of 64..81 get group
                // 2, and the last slot is exactly Ls−1 = 81.
                for(int i=16;i<25;i++) lines[i+48] = new Line(vertices[i],vertices[25]);
                for(int i=38;i<41;i++) lines[i+35] = new Line(vertices[i],vertices[i+1]);
                for(int i=42;i<45;i++) lines[i+34] = new Line(vertices[i],vertices[i+1]);
                for(int i=46;i<49;i++) lines[i+33] = new Line(vertices[i],vertices[i+1]);
                for(int i=64;i<Ls;i++) lineBelongTo[i] = 2;

                //初始化代理物件
                proxyVs = 20;
                proxyFs = 12;
                // Proxy for shape 0: points 0..3 are the box front at X = 60 (Y 0..32, Z ±20) and
                // 4..7 a smaller back at X = −120 (Y 0..10, Z ±5). Points 8..15 repeat the X and Z
                // of wing points 30..37 with Y set to 0, and 16..19 are close to the rear vertical
                // quad 38..41.
                mdlProxyJetX = new double[proxyVs];
                mdlProxyJetY = new double[proxyVs];
                mdlProxyJetZ = new double[proxyVs];
                mdlProxyJetX[0] = 60;
                mdlProxyJetX[1] = 60;
                mdlProxyJetX[2] = 60;
                mdlProxyJetX[3] = 60;
                mdlProxyJetX[4] = -120;
                mdlProxyJetX[5] = -120;
                mdlProxyJetX[6] = -120;
                mdlProxyJetX[7] = -120;
                mdlProxyJetX[8] = 20;
                mdlProxyJetX[9] = 18;
                mdlProxyJetX[10] = -16;
                mdlProxyJetX[11] = -20;
                mdlProxyJetX[12] = 20;
                mdlProxyJetX[13] = 18;
                mdlProxyJetX[14] = -16;
                mdlProxyJetX[15] = -20;
                mdlProxyJetX[16] = -100;
                mdlProxyJetX[17] = -112;
                mdlProxyJetX[18] = -130;
                mdlProxyJetX[19] = -136;

                mdlProxyJetY[0] = 32;
                mdlProxyJetY[1] = 32;
                mdlProxyJetY[2] = 0;
                mdlProxyJetY[3] = 0;
                mdlProxyJetY[4] = 10;
                mdlProxyJetY[5] = 10;
                mdlProxyJetY[6] = 0;
                mdlProxyJetY[7] = 0;
                mdlProxyJetY[8] = 0;
                mdlProxyJetY[9] = 0;
                mdlProxyJetY[10] = 0;
                mdlProxyJetY[11] = 0;
                mdlProxyJetY[12] = 0;
                mdlProxyJetY[13] = 0;
                mdlProxyJetY[14] = 0;
                mdlProxyJetY[15] = 0;
                mdlProxyJetY[16] = 18;
                mdlProxyJetY[17] = 60;
                mdlProxyJetY[18] = 60;
                mdlProxyJetY[19] = 16;

                mdlProxyJetZ[0] = 20;
                mdlProxyJetZ[1] = -20;
                mdlProxyJetZ[2] = -20;
                mdlProxyJetZ[3] = 20;
                mdlProxyJetZ[4] = 5;
                mdlProxyJetZ[5] = -5;
                mdlProxyJetZ[6] = -5;
                mdlProxyJetZ[7] = 5;
                mdlProxyJetZ[8] = -20;
                mdlProxyJetZ[9] = -160;
                mdlProxyJetZ[10] = -160;
                mdlProxyJetZ[11] = -20;
                mdlProxyJetZ[12] = 20;
                mdlProxyJetZ[13] = 160;
                mdlProxyJetZ[14] = 160;
                mdlProxyJetZ[15] = 20;
                mdlProxyJetZ[16] = 0;
                mdlProxyJetZ[17] = 0;
                mdlProxyJetZ[18] = 0;
                mdlProxyJetZ[19] = 0;

                // init vertices
                proxyVertices = new Vertex[proxyVs];
                proxyFaces = new Face[proxyFs];
                proxyFaceBelongTo = new int[proxyFs];
                for(int i=0;i<proxyVs;i++) proxyVertices[i] = new Vertex();

                // 構建面對頂點
                proxyFaces[0] = new Face(proxyVertices[0],proxyVertices[1],proxyVertices[2],proxyVertices[3]);
                // Proxy face 0 above is the box front; faces 1 to 5 are the other box sides, 5
                // being the small back side, and 6/7, 8/9 and 10/11 are the three quads each
                // listed in both windings.
                proxyFaces[1] = new Face(proxyVertices[0],proxyVertices[4],proxyVertices[5],proxyVertices[1]);
                proxyFaces[2] = new Face(proxyVertices[1],proxyVertices[5],proxyVertices[6],proxyVertices[2]);
                proxyFaces[3] = new Face(proxyVertices[3],proxyVertices[2],proxyVertices[6],proxyVertices[7]);
                proxyFaces[4] = new Face(proxyVertices[0],proxyVertices[3],proxyVertices[7],proxyVertices[4]);
                proxyFaces[5] = new Face(proxyVertices[5],proxyVertices[4],proxyVertices[7],proxyVertices[6]);
                proxyFaces[6] = new Face(proxyVertices[11],proxyVertices[10],proxyVertices[9],proxyVertices[8]);
                proxyFaces[7] = new Face(proxyVertices[8],proxyVertices[9],proxyVertices[10],proxyVertices[11]);
                proxyFaces[8] = new Face(proxyVertices[12],proxyVertices[13],proxyVertices[14],proxyVertices[15]);
                proxyFaces[9] = new Face(proxyVertices[15],proxyVertices[14],proxyVertices[13],proxyVertices[12]);
                proxyFaces[10] = new Face(proxyVertices[19],proxyVertices[18],proxyVertices[17],proxyVertices[16]);
                proxyFaces[11] = new Face(proxyVertices[16],proxyVertices[17],proxyVertices[18],proxyVertices[19]);

                //構建代理面歸屬
                proxyFaceBelongTo[0] = proxyFaceBelongTo[1] = proxyFaceBelongTo[2] = proxyFaceBelongTo[3] = proxyFaceBelongTo[4] = 1;
                // The back side of the box and the vertical quad are grouped as 2, the front and
                // four long sides as 1, and each wing quad pair takes its wing's group.
                proxyFaceBelongTo[5] = 2;
                proxyFaceBelongTo[6] = proxyFaceBelongTo[7] = 3;
                proxyFaceBelongTo[8] = proxyFaceBelongTo[9] = 4;
                proxyFaceBelongTo[10] = proxyFaceBelongTo[11] = 2;
            }
                break;
            case 1: {
                // Shapes 1 and 2 build the body as eight rings of 18 points around the X axis,
                // with a nose tip, tail quads, wings and one tail vertex: 1 + 144 + 8 + 8 + 4 + 1
                // = 166 body vertices, then the 12 plane corners at 166..177.
                allVs = 178;
                Vs = allVs - 12;
                Fs = 155;
                Ls = 150;
                mdlJetX = new double[allVs];
                mdlJetY = new double[allVs];
                mdlJetZ = new double[allVs];

                // 機身截面點截面點距離機頭距離
                xPos[0] = 280;
                // Stations run nose to tail: 280, 260, 220, then 0 where the wings join, then
                // −120, −320, −480 and −496. Every tapered coordinate below is computed from pairs
                // of these.
                xPos[1] = 260;
                xPos[2] = 220;
                xPos[3] = 0;//機翼聯接處
                xPos[4] = -120;
                xPos[5] = -320;
                xPos[6] = -480;
                xPos[7] = -496;//機尾

                // 機身截面點半徑
                r[0] = 20;
                // Radii matching the stations above: the body widens from 20 to 45, stays at 45
                // across rings 2 to 4, then narrows to 6 at the tail.
                r[1] = 36;
                r[2] = 45;
                r[3] = 45;
                r[4] = 45;
                r[5] = 32;
                r[6] = 12;
                r[7] = 6;

                // 頂點座標
                mdlJetX[0] = 286;
                // Ring k takes indices 18k+1 to 18k+18 at station xPos[k]; these chained
                // assignments give all 18 points of a ring the same X. The nose tip above sits 6
                // ahead of ring 0.
                mdlJetX[1] = mdlJetX[2] = mdlJetX[3] = mdlJetX[4] = mdlJetX[5] = mdlJetX[6] = mdlJetX[7] = mdlJetX[8] = mdlJetX[9] = mdlJetX[10] = mdlJetX[11] = mdlJetX[12] = mdlJetX[13] = mdlJetX[14] = mdlJetX[15] = mdlJetX[16] = mdlJetX[17] = mdlJetX[18]= xPos[0];
                mdlJetX[19] = mdlJetX[20] = mdlJetX[21] = mdlJetX[22] = mdlJetX[23] = mdlJetX[24] = mdlJetX[25] = mdlJetX[26] = mdlJetX[27] = mdlJetX[28] = mdlJetX[29] = mdlJetX[30] = mdlJetX[31] = mdlJetX[32] = mdlJetX[33] = mdlJetX[34] = mdlJetX[35] = mdlJetX[36]= xPos[1];
                mdlJetX[37] = mdlJetX[38] = mdlJetX[39] = mdlJetX[40] = mdlJetX[41] = mdlJetX[42] = mdlJetX[43] = mdlJetX[44] = mdlJetX[45] = mdlJetX[46] = mdlJetX[47] = mdlJetX[48] = mdlJetX[49] = mdlJetX[50] = mdlJetX[51] = mdlJetX[52] = mdlJetX[53] = mdlJetX[54] = xPos[2];
                mdlJetX[55] = mdlJetX[56] = mdlJetX[57] = mdlJetX[58] = mdlJetX[59] = mdlJetX[60] = mdlJetX[61] = mdlJetX[62] = mdlJetX[63] = mdlJetX[64] = mdlJetX[65] = mdlJetX[66] = mdlJetX[67] = mdlJetX[68] = mdlJetX[69] = mdlJetX[70] = mdlJetX[71] = mdlJetX[72] = xPos[3];
                mdlJetX[73] = mdlJetX[74] = mdlJetX[75] = mdlJetX[76] = mdlJetX[77] = mdlJetX[78] = mdlJetX[79] = mdlJetX[80] = mdlJetX[81] = mdlJetX[82] = mdlJetX[83] = mdlJetX[84] = mdlJetX[85] = mdlJetX[86] = mdlJetX[87] = mdlJetX[88] = mdlJetX[89] = mdlJetX[90] = xPos[4];
                mdlJetX[91] = mdlJetX[92] = mdlJetX[93] = mdlJetX[94] = mdlJetX[95] = mdlJetX[96] = mdlJetX[97] = mdlJetX[98] = mdlJetX[99] = mdlJetX[100] = mdlJetX[101] = mdlJetX[102] = mdlJetX[103] = mdlJetX[104] = mdlJetX[105] = mdlJetX[106] = mdlJetX[107] = mdlJetX[108] = xPos[5];
                mdlJetX[109] = mdlJetX[110] = mdlJetX[111] = mdlJetX[112] = mdlJetX[113] = mdlJetX[114] = mdlJetX[115] = mdlJetX[116] = mdlJetX[117] = mdlJetX[118] = mdlJetX[119] = mdlJetX[120] = mdlJetX[121] = mdlJetX[122] = mdlJetX[123] = mdlJetX[124] = mdlJetX[125] = mdlJetX[126] = xPos[6];
                mdlJetX[127] = mdlJetX[128] = mdlJetX[129] = mdlJetX[130] = mdlJetX[131] = mdlJetX[132] = mdlJetX[133] = mdlJetX[134] = mdlJetX[135] = mdlJetX[136] = mdlJetX[137] = mdlJetX[138] = mdlJetX[139] = mdlJetX[140] = mdlJetX[141] = mdlJetX[142] = mdlJetX[143] = mdlJetX[144] = xPos[7];
                // Points 145..148 form a vertical quad at Z = 0 near the tail, and 149..152 and
                // 153..156 two quads mirrored in Z; all their X values are offsets behind ring 6.
                mdlJetX[145] = xPos[6]+60;
                mdlJetX[146] = xPos[6]+30;
                mdlJetX[147] = xPos[6]+10;
                mdlJetX[148] = xPos[6]+5;
                mdlJetX[149] = mdlJetX[153] = xPos[6]+40;
                mdlJetX[150] = mdlJetX[154] = xPos[6]+30;
                mdlJetX[151] = mdlJetX[155] = xPos[6]+10;
                mdlJetX[152] = mdlJetX[156] = xPos[6]+5;
                // Wing root offset behind ring 3; the Z formulas below use it to find the body
                // radius at that station.
                d = 20;//機翼偏移
                // Both wings share these X values; with d = 20 the corners run −20, −25, −70 and
                // −100, so the outer edge lies between −25 and −70.
                mdlJetX[157] = mdlJetX[161] = xPos[3]-d;
                mdlJetX[158] = mdlJetX[162] = xPos[3]-5-d;
                mdlJetX[159] = mdlJetX[163] = xPos[3]-50-d;
                mdlJetX[160] = mdlJetX[164] = xPos[3]-80-d;
                // Tail vertex on the axis at the last station, so vtxPos's nose direction runs
                // along the body centre line.
                mdlJetX[165] = xPos[7];//機尾
                // Plane corners 166..177: the first four have Z = 0 (the XY square), the next four
                // X = 0 and the last four Y = 0.
                mdlJetX[166] = mdlJetX[174] = -100;
                mdlJetX[167] = mdlJetX[168] = mdlJetX[175] = mdlJetX[176] = 100;
                mdlJetX[169] = mdlJetX[177] = -100;
                mdlJetX[170] = mdlJetX[171] = mdlJetX[172] = mdlJetX[173] = 0;
                

                // The nose tip is on the axis; rings take Y = r[k]·cos(20°·i), so with r[2] = 45
                // the entry i = 9 gives 45·(−1) = −45 at index 37+9 = 46, the bottom of ring 2.
                mdlJetY[0] = 0;
                for(int i=0;i<18;i++){
                    mdlJetY[i+1] = r[0]*cosTable[i];
                    mdlJetY[i+19] = r[1]*cosTable[i];
                    mdlJetY[i+37] = r[2]*cosTable[i];
                    mdlJetY[i+55] = r[3]*cosTable[i];
                    mdlJetY[i+73] = r[4]*cosTable[i];
                    mdlJetY[i+91] = r[5]*cosTable[i];
                    mdlJetY[i+109] = r[6]*cosTable[i];
                    mdlJetY[i+127] = r[7]*cosTable[i];
                }
                // r, d and xPos are ints, so these tapers use integer division:
                // (r[5]−r[6])·60/(xPos[5]−xPos[6]) = 20·60/160 = 1200/160 truncates to 7, giving Y
                // = 12+7 = 19; vertex 148 gets 12 + 100/160 = 12+0 = 12.
                mdlJetY[145] = r[6]+(r[5]-r[6])*60/(xPos[5]-xPos[6]);
                mdlJetY[146] = mdlJetY[147] = r[6]+100;
                mdlJetY[148] = r[6]+(r[5]-r[6])*5/(xPos[5]-xPos[6]);
                mdlJetY[149] = mdlJetY[152] = 0;
                mdlJetY[150] = mdlJetY[151] = 10;
                mdlJetY[153] = mdlJetY[156] = 0;
                mdlJetY[154] = mdlJetY[155] = 10;
                // Wing roots sit on ring 3 at the 140° and 220° points, where cos ≈ −0.766, so Y ≈
                // 45·(−0.766) ≈ −34.5; the outer corners 158, 159, 162 and 163 are set 40 higher.
                mdlJetY[157] = mdlJetY[160] = r[3]*cosTable[7];
                mdlJetY[158] = mdlJetY[159] = r[3]*cosTable[7]+40d;
                mdlJetY[161] = mdlJetY[164] = r[3]*cosTable[11];
                mdlJetY[162] = mdlJetY[163] = r[3]*cosTable[11]+40d;
                mdlJetY[165] = 0;
                mdlJetY[166] = mdlJetY[167] = 100;
                mdlJetY[168] = mdlJetY[169] = -100;
                mdlJetY[170] = mdlJetY[171] = -100; mdlJetY[172] = mdlJetY[173] = 100;
                mdlJetY[174] = mdlJetY[175] = 0;
                mdlJetY[176] = mdlJetY[177] = 0;

                mdlJetZ[0] = 0;
                // Z follows the same ring pattern with sine; sinTable[9] is exactly 0, so the
                // bottom point of each ring lies at Z = 0.
                for(int i=0;i<18;i++){
                    mdlJetZ[i+1] = r[0]*sinTable[i];
                    mdlJetZ[i+19] = r[1]*sinTable[i];
                    mdlJetZ[i+37] = r[2]*sinTable[i];
                    mdlJetZ[i+55] = r[3]*sinTable[i];
                    mdlJetZ[i+73] = r[4]*sinTable[i];
                    mdlJetZ[i+91] = r[5]*sinTable[i];
                    mdlJetZ[i+109] = r[6]*sinTable[i];
                    mdlJetZ[i+127] = r[7]*sinTable[i];
                }
                mdlJetZ[145] = mdlJetZ[146] = mdlJetZ[147] = mdlJetZ[148] = 0;
                // The mirrored tail quads use the same integer taper: 12 + 20·40/160 = 12+5 = 17
                // at the front corner, 12 + 0 = 12 at the back corner and 12+160 = 172 at the
                // outer edge; 153..156 are the negatives.
                mdlJetZ[149]  = r[6]+(r[5]-r[6])*40/(xPos[5]-xPos[6]);
                mdlJetZ[150]  = mdlJetZ[151] = r[6]+160;
                mdlJetZ[152]  = r[6]+(r[5]-r[6])*5/(xPos[5]-xPos[6]);
                mdlJetZ[153]  = -(r[6]+(r[5]-r[6])*40/(xPos[5]-xPos[6]));
                mdlJetZ[154]  = mdlJetZ[155] = -(r[6]+160);
                mdlJetZ[156]  = -(r[6]+(r[5]-r[6])*5/(xPos[5]-xPos[6]));
                // r[3] − d·(r[3]−r[4])/(xPos[3]−xPos[4]) is the ring radius d units aft of ring 3;
                // here r[3] = r[4] = 45, so the term is 0 and Z ≈ 45·sin 140° ≈ 28.9. The outer
                // corners use r[3]+1000, about 671.7 before scaling, and sin 220° makes 161..164
                // the negative-Z wing.
                mdlJetZ[157]  = (r[3]-d*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[7];
                mdlJetZ[158]  = (r[3]+1000)*sinTable[7];
                mdlJetZ[159]  = (r[3]+1000)*sinTable[7];
                mdlJetZ[160]  = (r[3]-(d+80)*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[7];
                mdlJetZ[161]  = (r[3]-d*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[11];
                mdlJetZ[162]  = (r[3]+1000)*sinTable[11];
                mdlJetZ[163]  = (r[3]+1000)*sinTable[11];
                mdlJetZ[164]  = (r[3]-(d+80)*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[11];
                mdlJetZ[165] = 0;
                mdlJetZ[166] = mdlJetZ[167] = mdlJetZ[168] = mdlJetZ[169] = 0;
                mdlJetZ[170] = mdlJetZ[173] = mdlJetZ[174] = mdlJetZ[175] = -100;
                mdlJetZ[171] = mdlJetZ[172] = mdlJetZ[176] = mdlJetZ[177] = 100;

                // 設定噴嘴
                nozzles = 2;
                // Each nozzle sits 20% of the way from a wing's last corner toward the one before
                // it; with X(164) = −100 and X(163) = −70 nozzle 0 gets X = 30·0.2 − 100 = −94.
                // These are computed from unscaled corners and scaled by the same factors later,
                // so they stay on those edges.
                nozzlePosX = new double[nozzles];
                nozzlePosY = new double[nozzles];
                nozzlePosZ = new double[nozzles];
                nozzlePosX[0] = (mdlJetX[163]-mdlJetX[164])*0.2+mdlJetX[164];
                nozzlePosY[0] = (mdlJetY[163]-mdlJetY[164])*0.2+mdlJetY[164];
                nozzlePosZ[0] = (mdlJetZ[163]-mdlJetZ[164])*0.2+mdlJetZ[164];
                nozzlePosX[1] = (mdlJetX[159]-mdlJetX[160])*0.2+mdlJetX[160];
                nozzlePosY[1] = (mdlJetY[159]-mdlJetY[160])*0.2+mdlJetY[160];
                nozzlePosZ[1] = (mdlJetZ[159]-mdlJetZ[160])*0.2+mdlJetZ[160];

                // Head is the nose tip and tail the axis vertex 165; leftVtx 162 and rightVtx 158
                // are the outer leading corners of the negative-Z and positive-Z wings.
                headVtx = 0;
                tailVtx = 165;
                leftVtx = 162;
                rightVtx = 158;
                maxR = 520;

                // 設定顏色
                col = new int[Fs];
                colR = new int[Fs];
                colG = new int[Fs];
                colB = new int[Fs];
                // Faces 0..144 are the body, 145..150 the tail quads and 151..154 the wings; these
                // three ranges cover all Fs = 155 faces.
                for(int f=0; f<145; f++){col[f] = 0x447744;}
                for(int f=145; f<151; f++){col[f] = 0x559944;}
                for(int f=151; f<155; f++){col[f] = 0x558844;}
                GlassCol = 0x4444;
                // For f = 0..4 and 13..17 this overrides faces f, f+18 and f+36, the same angular
                // slots in the nose fan and the first two ring bands. Those slots span ring angles
                // 0°–100° and 260°–360°, centred on the +Y point since Y = r·cos.
                for(int f=0; f<5;f++){
                    col[f] = col[f+18] = col[f+36] = GlassCol;
                    col[f+13] = col[f+13+18] = col[f+13+36] = GlassCol;
                }

                // init vertices
                vertices = new Vertex[allVs];
                faces = new Face[Fs];
                lines = new Line[Ls];
                // All 178 Vertex objects are created before faces are built from them, including
                // the twelve plane corners.
                for(int i=0;i<allVs;i++) vertices[i] = new Vertex();

                // 構建面對頂點
                for(int f=0; f<17; f++) faces[f] = new Face(vertices[0],vertices[f+2],vertices[f+1]);
                // The nose fan above joins the tip with ring-0 points f+2 and f+1 for f = 0..16;
                // this face closes it from point 18 back to point 1, so all 18 slots are covered.
                faces[17] = new Face(vertices[0],vertices[1],vertices[18]);
                // Band k (k = 0..6) fills faces 18(k+1) onward; each quad joins points f and f+1
                // of ring k to the same points of ring k+1. The loop stops at f = 16 because the
                // wrap-around quad needs the ring's first point, not index 18(k+1)+19.
                for(int f=0; f<17; f++){
                    faces[18+f] = new Face(vertices[19+f],vertices[1+f],vertices[2+f],vertices[20+f]);
                    faces[36+f] = new Face(vertices[37+f],vertices[19+f],vertices[20+f],vertices[38+f]);
                    faces[54+f] = new Face(vertices[55+f],vertices[37+f],vertices[38+f],vertices[56+f]);
                    faces[72+f] = new Face(vertices[73+f],vertices[55+f],vertices[56+f],vertices[74+f]);
                    faces[90+f] = new Face(vertices[91+f],vertices[73+f],vertices[74+f],vertices[92+f]);
                    faces[108+f] = new Face(vertices[109+f],vertices[91+f],vertices[92+f],vertices[110+f]);
                    faces[126+f] = new Face(vertices[127+f],vertices[109+f],vertices[110+f],vertices[128+f]);
                }
                // Wrap-around quads, one per band, joining each ring's last point to its first;
                // e.g. face 35 joins 36, 18, 1 and 19.
                faces[35] = new Face(vertices[36],vertices[18],vertices[1],vertices[19]);
                faces[53] = new Face(vertices[54],vertices[36],vertices[19],vertices[37]);
                faces[71] = new Face(vertices[72],vertices[54],vertices[37],vertices[55]);
                faces[89] = new Face(vertices[90],vertices[72],vertices[55],vertices[73]);
                faces[107] = new Face(vertices[108],vertices[90],vertices[73],vertices[91]);
                faces[125] = new Face(vertices[126],vertices[108],vertices[91],vertices[109]);
                faces[143] = new Face(vertices[144],vertices[126],vertices[109],vertices[127]);
                // An 18-point cap closes ring 7 at the tail.
                faces[144] = new Face(vertices[127],vertices[128],vertices[129],vertices[130],vertices[131],vertices[132],vertices[133],vertices[134],vertices[135],vertices[136],vertices[137],vertices[138],vertices[139],vertices[140],vertices[141],vertices[142],vertices[143],vertices[144]);

                // Each tail quad is listed in both vertex orders, as the wings are below.
                faces[145] = new Face(vertices[145],vertices[146],vertices[147],vertices[148]);
                faces[146] = new Face(vertices[148],vertices[147],vertices[146],vertices[145]);
                faces[147] = new Face(vertices[149],vertices[150],vertices[151],vertices[152]);
                faces[148] = new Face(vertices[152],vertices[151],vertices[150],vertices[149]);
                faces[149] = new Face(vertices[153],vertices[154],vertices[155],vertices[156]);
                faces[150] = new Face(vertices[156],vertices[155],vertices[154],vertices[153]);

                // In shapes 1 to 4 the positive-Z wing (157..160) comes first, so wingRFace is 151
                // and wingLFace 153, the reverse of shape 0's order.
                faces[151] = new Face(vertices[157],vertices[158],vertices[159],vertices[160]);
                faces[152] = new Face(vertices[160],vertices[159],vertices[158],vertices[157]);
                wingRFace = 151;
                faces[153] = new Face(vertices[161],vertices[162],vertices[163],vertices[164]);
                faces[154] = new Face(vertices[164],vertices[163],vertices[162],vertices[161]);
                wingLFace = 153;

                // 構建座標軸
                xyFace = new Face(vertices[Vs],vertices[Vs+1],vertices[Vs+2],vertices[Vs+3]);
                // The planes take vertices from Vs = 166, matching the corner values written
                // above.
                yzFace = new Face(vertices[Vs+4],vertices[Vs+5],vertices[Vs+6],vertices[Vs+7]);
                zxFace = new Face(vertices[Vs+8],vertices[Vs+9],vertices[Vs+10],vertices[Vs+11]);

                // 構建邊
                lineBelongTo = new int[Ls];
                for(int f=0; f<18; f++){
                    lines[f] = new Line(vertices[0],vertices[f+1]);
                    lines[18+f] = new Line(vertices[1+f],vertices[19+f]);
                    lines[36+f] = new Line(vertices[19+f],vertices[37+f]);
                    lines[54+f] = new Line(vertices[37+f],vertices[55+f]);
                    lines[72+f] = new Line(vertices[55+f],vertices[73+f]);
                    lines[90+f] = new Line(vertices[73+f],vertices[91+f]);
                    lines[108+f] = new Line(vertices[91+f],vertices[109+f]);
                    lines[126+f] = new Line(vertices[109+f],vertices[127+f]);
                }
                // Split at slot 72: slots 0..71 end at or before ring 3 (X ≥ 0) and are the front
                // group; 72..143 run from ring 3 to ring 7 and are the rear group.
                for(int i=0;i<72;i++) lineBelongTo[i] = 1;
                for(int i=72;i<144;i++) lineBelongTo[i] = 2;

                // 構建機翼
                wingLs = 3;
                // Three edges per wing, skipping the root edge along the body: 157→158→159→160 for
                // the positive-Z wing (group 4), and 161→162→163→164 below for the negative-Z wing
                // (group 3).
                lines[144] = new Line(vertices[157],vertices[158]);
                lines[145] = new Line(vertices[158],vertices[159]);
                lines[146] = new Line(vertices[159],vertices[160]);
                wingRLine = 144;
                for(int i=144;i<144+wingLs;i++) lineBelongTo[i] = 4;
                lines[147] = new Line(vertices[161],vertices[162]);
                lines[148] = new Line(vertices[162],vertices[163]);
                lines[149] = new Line(vertices[163],vertices[164]);
                wingLLine = 147;
                for(int i=147;i<147+wingLs;i++) lineBelongTo[i] = 3;
                
                //初始化代理物件
                proxyVs = 20;
                proxyFs = 12;
                // Proxy for shape 1: a box from X = 280 to −490, with a larger front and a
                // 20-by-10 back, two wing quads reaching Z = ±670 near the wings' ±671.7, and a
                // vertical quad over the tail.
                mdlProxyJetX = new double[proxyVs];
                mdlProxyJetY = new double[proxyVs];
                mdlProxyJetZ = new double[proxyVs];
                mdlProxyJetX[0] = 280;
                mdlProxyJetX[1] = 280;
                mdlProxyJetX[2] = 280;
                mdlProxyJetX[3] = 280;
                mdlProxyJetX[4] = -490;
                mdlProxyJetX[5] = -490;
                mdlProxyJetX[6] = -490;
                mdlProxyJetX[7] = -490;
                mdlProxyJetX[8] = -20;
                mdlProxyJetX[9] = -25;
                mdlProxyJetX[10] = -70;
                mdlProxyJetX[11] = -100;
                mdlProxyJetX[12] = -20;
                mdlProxyJetX[13] = -25;
                mdlProxyJetX[14] = -70;
                mdlProxyJetX[15] = -100;
                mdlProxyJetX[16] = -420;
                mdlProxyJetX[17] = -450;
                mdlProxyJetX[18] = -470;
                mdlProxyJetX[19] = -475;

                mdlProxyJetY[0] = 40;
                mdlProxyJetY[1] = 40;
                mdlProxyJetY[2] = -20;
                mdlProxyJetY[3] = -20;
                mdlProxyJetY[4] = 10;
                mdlProxyJetY[5] = 10;
                mdlProxyJetY[6] = -10;
                mdlProxyJetY[7] = -10;
                mdlProxyJetY[8] = 0;
                mdlProxyJetY[9] = 0;
                mdlProxyJetY[10] = 0;
                mdlProxyJetY[11] = 0;
                mdlProxyJetY[12] = 0;
                mdlProxyJetY[13] = 0;
                mdlProxyJetY[14] = 0;
                mdlProxyJetY[15] = 0;
                mdlProxyJetY[16] = 18;
                mdlProxyJetY[17] = 120;
                mdlProxyJetY[18] = 120;
                mdlProxyJetY[19] = 16;

                mdlProxyJetZ[0] = 40;
                mdlProxyJetZ[1] = -40;
                mdlProxyJetZ[2] = -40;
                mdlProxyJetZ[3] = 40;
                mdlProxyJetZ[4] = 5;
                mdlProxyJetZ[5] = -5;
                mdlProxyJetZ[6] = -5;
                mdlProxyJetZ[7] = 5;
                mdlProxyJetZ[8] = -20;
                mdlProxyJetZ[9] = -670;
                mdlProxyJetZ[10] = -670;
                mdlProxyJetZ[11] = -20;
                mdlProxyJetZ[12] = 20;
                mdlProxyJetZ[13] = 670;
                mdlProxyJetZ[14] = 670;
                mdlProxyJetZ[15] = 20;
                mdlProxyJetZ[16] = 0;
                mdlProxyJetZ[17] = 0;
                mdlProxyJetZ[18] = 0;
                mdlProxyJetZ[19] = 0;

                // init vertices
                proxyVertices = new Vertex[proxyVs];
                proxyFaces = new Face[proxyFs];
                proxyFaceBelongTo = new int[proxyFs];
                for(int i=0;i<proxyVs;i++) proxyVertices[i] = new Vertex();

                // 構建面對頂點
                proxyFaces[0] = new Face(proxyVertices[0],proxyVertices[1],proxyVertices[2],proxyVertices[3]);
                proxyFaces[1] = new Face(proxyVertices[0],proxyVertices[4],proxyVertices[5],proxyVertices[1]);
                proxyFaces[2] = new Face(proxyVertices[1],proxyVertices[5],proxyVertices[6],proxyVertices[2]);
                proxyFaces[3] = new Face(proxyVertices[3],proxyVertices[2],proxyVertices[6],proxyVertices[7]);
                proxyFaces[4] = new Face(proxyVertices[0],proxyVertices[3],proxyVertices[7],proxyVertices[4]);
                proxyFaces[5] = new Face(proxyVertices[5],proxyVertices[4],proxyVertices[7],proxyVertices[6]);
                proxyFaces[6] = new Face(proxyVertices[11],proxyVertices[10],proxyVertices[9],proxyVertices[8]);
                proxyFaces[7] = new Face(proxyVertices[8],proxyVertices[9],proxyVertices[10],proxyVertices[11]);
                proxyFaces[8] = new Face(proxyVertices[12],proxyVertices[13],proxyVertices[14],proxyVertices[15]);
                proxyFaces[9] = new Face(proxyVertices[15],proxyVertices[14],proxyVertices[13],proxyVertices[12]);
                proxyFaces[10] = new Face(proxyVertices[19],proxyVertices[18],proxyVertices[17],proxyVertices[16]);
                proxyFaces[11] = new Face(proxyVertices[16],proxyVertices[17],proxyVertices[18],proxyVertices[19]);

                //構建代理面歸屬
                proxyFaceBelongTo[0] = proxyFaceBelongTo[1] = proxyFaceBelongTo[2] = proxyFaceBelongTo[3] = proxyFaceBelongTo[4] = 1;
                proxyFaceBelongTo[5] = 2;
                proxyFaceBelongTo[6] = proxyFaceBelongTo[7] = 3;
                proxyFaceBelongTo[8] = proxyFaceBelongTo[9] = 4;
                proxyFaceBelongTo[10] = proxyFaceBelongTo[11] = 2;

                // 縮小模型
                for(int i=0;i<Vs;i++){
                    // Scales each body point once: X and Y by 0.5 and Z by 0.4. The loop stops at
                    // Vs, so plane corners keep ±100. Nozzles and proxy points are scaled in the
                    // same pass while i is below their counts, which covers them all because both
                    // counts are far below Vs = 166.
                    mdlJetX[i] *= 0.50d;
                    mdlJetY[i] *= 0.50d;
                    mdlJetZ[i] *= 0.40d;//類似於1/2.5
                    // Nozzle and proxy points use the same per-axis factors as the body, so they
                    // keep their place on the scaled wing edges and body.
                    if(i<nozzles)
                        {nozzlePosX[i] *= 0.50d;nozzlePosY[i] *= 0.50d;nozzlePosZ[i] *= 0.40d;};
                    if(i<proxyVs)
                        {mdlProxyJetX[i] *= 0.5d;mdlProxyJetY[i] *= 0.50d;mdlProxyJetZ[i] *= 0.40d;};
                }
                // 520·0.5 = 260, cast back to int.
                maxR = (int)(maxR * 0.50d);
            }
                break;
            case 2: {
                // Shape 2 keeps shape 1's rings, index map, faces and lines, but changes the wing
                // outline, the wing height offset (+10), the span term (+600), colours, the proxy
                // and the X scale factor.
                allVs = 178;
                Vs = allVs - 12;
                Fs = 155;
                Ls = 150;
                mdlJetX = new double[allVs];
                mdlJetY = new double[allVs];
                mdlJetZ = new double[allVs];

                // 機身截面點截面點距離機頭距離
                xPos[0] = 280;
                xPos[1] = 260;
                xPos[2] = 220;
                xPos[3] = 0;//機翼聯接處
                xPos[4] = -120;
                xPos[5] = -320;
                xPos[6] = -480;
                xPos[7] = -496;//機尾

                // 機身截面點半徑
                r[0] = 20;
                r[1] = 36;
                r[2] = 45;
                r[3] = 45;
                r[4] = 45;
                r[5] = 32;
                r[6] = 12;
                r[7] = 6;

                // 頂點座標
                mdlJetX[0] = 286;
                mdlJetX[1] = mdlJetX[2] = mdlJetX[3] = mdlJetX[4] = mdlJetX[5] = mdlJetX[6] = mdlJetX[7] = mdlJetX[8] = mdlJetX[9] = mdlJetX[10] = mdlJetX[11] = mdlJetX[12] = mdlJetX[13] = mdlJetX[14] = mdlJetX[15] = mdlJetX[16] = mdlJetX[17] = mdlJetX[18]= xPos[0];
                mdlJetX[19] = mdlJetX[20] = mdlJetX[21] = mdlJetX[22] = mdlJetX[23] = mdlJetX[24] = mdlJetX[25] = mdlJetX[26] = mdlJetX[27] = mdlJetX[28] = mdlJetX[29] = mdlJetX[30] = mdlJetX[31] = mdlJetX[32] = mdlJetX[33] = mdlJetX[34] = mdlJetX[35] = mdlJetX[36]= xPos[1];
                mdlJetX[37] = mdlJetX[38] = mdlJetX[39] = mdlJetX[40] = mdlJetX[41] = mdlJetX[42] = mdlJetX[43] = mdlJetX[44] = mdlJetX[45] = mdlJetX[46] = mdlJetX[47] = mdlJetX[48] = mdlJetX[49] = mdlJetX[50] = mdlJetX[51] = mdlJetX[52] = mdlJetX[53] = mdlJetX[54] = xPos[2];
                mdlJetX[55] = mdlJetX[56] = mdlJetX[57] = mdlJetX[58] = mdlJetX[59] = mdlJetX[60] = mdlJetX[61] = mdlJetX[62] = mdlJetX[63] = mdlJetX[64] = mdlJetX[65] = mdlJetX[66] = mdlJetX[67] = mdlJetX[68] = mdlJetX[69] = mdlJetX[70] = mdlJetX[71] = mdlJetX[72] = xPos[3];
                mdlJetX[73] = mdlJetX[74] = mdlJetX[75] = mdlJetX[76] = mdlJetX[77] = mdlJetX[78] = mdlJetX[79] = mdlJetX[80] = mdlJetX[81] = mdlJetX[82] = mdlJetX[83] = mdlJetX[84] = mdlJetX[85] = mdlJetX[86] = mdlJetX[87] = mdlJetX[88] = mdlJetX[89] = mdlJetX[90] = xPos[4];
                mdlJetX[91] = mdlJetX[92] = mdlJetX[93] = mdlJetX[94] = mdlJetX[95] = mdlJetX[96] = mdlJetX[97] = mdlJetX[98] = mdlJetX[99] = mdlJetX[100] = mdlJetX[101] = mdlJetX[102] = mdlJetX[103] = mdlJetX[104] = mdlJetX[105] = mdlJetX[106] = mdlJetX[107] = mdlJetX[108] = xPos[5];
                mdlJetX[109] = mdlJetX[110] = mdlJetX[111] = mdlJetX[112] = mdlJetX[113] = mdlJetX[114] = mdlJetX[115] = mdlJetX[116] = mdlJetX[117] = mdlJetX[118] = mdlJetX[119] = mdlJetX[120] = mdlJetX[121] = mdlJetX[122] = mdlJetX[123] = mdlJetX[124] = mdlJetX[125] = mdlJetX[126] = xPos[6];
                mdlJetX[127] = mdlJetX[128] = mdlJetX[129] = mdlJetX[130] = mdlJetX[131] = mdlJetX[132] = mdlJetX[133] = mdlJetX[134] = mdlJetX[135] = mdlJetX[136] = mdlJetX[137] = mdlJetX[138] = mdlJetX[139] = mdlJetX[140] = mdlJetX[141] = mdlJetX[142] = mdlJetX[143] = mdlJetX[144] = xPos[7];
                mdlJetX[145] = xPos[6]+60;
                mdlJetX[146] = xPos[6]+30;
                mdlJetX[147] = xPos[6]+10;
                mdlJetX[148] = xPos[6]+5;
                mdlJetX[149] = mdlJetX[153] = xPos[6]+40;
                mdlJetX[150] = mdlJetX[154] = xPos[6]+30;
                mdlJetX[151] = mdlJetX[155] = xPos[6]+10;
                mdlJetX[152] = mdlJetX[156] = xPos[6]+5;
                d = 20;//機翼偏移
                mdlJetX[157] = mdlJetX[161] = xPos[3]-d;
                // Outer corners at −20−140 = −160 and −20−180 = −200, with the trailing root at
                // −100, so the outer edge lies behind the whole root edge.
                mdlJetX[158] = mdlJetX[162] = xPos[3]-d-140;
                mdlJetX[159] = mdlJetX[163] = xPos[3]-d-180;
                mdlJetX[160] = mdlJetX[164] = xPos[3]-d-80;
                mdlJetX[165] = xPos[7];//機尾
                mdlJetX[166] = mdlJetX[174] = -100;
                mdlJetX[167] = mdlJetX[168] = mdlJetX[175] = mdlJetX[176] = 100;
                mdlJetX[169] = mdlJetX[177] = -100;
                mdlJetX[170] = mdlJetX[171] = mdlJetX[172] = mdlJetX[173] = 0;
                

                mdlJetY[0] = 0;
                for(int i=0;i<18;i++){
                    mdlJetY[i+1] = r[0]*cosTable[i];
                    mdlJetY[i+19] = r[1]*cosTable[i];
                    mdlJetY[i+37] = r[2]*cosTable[i];
                    mdlJetY[i+55] = r[3]*cosTable[i];
                    mdlJetY[i+73] = r[4]*cosTable[i];
                    mdlJetY[i+91] = r[5]*cosTable[i];
                    mdlJetY[i+109] = r[6]*cosTable[i];
                    mdlJetY[i+127] = r[7]*cosTable[i];
                }
                mdlJetY[145] = r[6]+(r[5]-r[6])*60/(xPos[5]-xPos[6]);
                mdlJetY[146] = mdlJetY[147] = r[6]+100;
                mdlJetY[148] = r[6]+(r[5]-r[6])*5/(xPos[5]-xPos[6]);
                mdlJetY[149] = mdlJetY[152] = 0;
                mdlJetY[150] = mdlJetY[151] = 10;
                mdlJetY[153] = mdlJetY[156] = 0;
                mdlJetY[154] = mdlJetY[155] = 10;
                mdlJetY[157] = mdlJetY[160] = r[3]*cosTable[7];
                // The outer wing corners rise only 10 above the root corners here, against 40 in
                // shape 1.
                mdlJetY[158] = mdlJetY[159] = r[3]*cosTable[7]+10d;
                mdlJetY[161] = mdlJetY[164] = r[3]*cosTable[11];
                mdlJetY[162] = mdlJetY[163] = r[3]*cosTable[11]+10d;
                mdlJetY[165] = 0;
                mdlJetY[166] = mdlJetY[167] = 100;
                mdlJetY[168] = mdlJetY[169] = -100;
                mdlJetY[170] = mdlJetY[171] = -100; mdlJetY[172] = mdlJetY[173] = 100;
                mdlJetY[174] = mdlJetY[175] = 0;
                mdlJetY[176] = mdlJetY[177] = 0;

                mdlJetZ[0] = 0;
                for(int i=0;i<18;i++){
                    mdlJetZ[i+1] = r[0]*sinTable[i];
                    mdlJetZ[i+19] = r[1]*sinTable[i];
                    mdlJetZ[i+37] = r[2]*sinTable[i];
                    mdlJetZ[i+55] = r[3]*sinTable[i];
                    mdlJetZ[i+73] = r[4]*sinTable[i];
                    mdlJetZ[i+91] = r[5]*sinTable[i];
                    mdlJetZ[i+109] = r[6]*sinTable[i];
                    mdlJetZ[i+127] = r[7]*sinTable[i];
                }
                mdlJetZ[145] = mdlJetZ[146] = mdlJetZ[147] = mdlJetZ[148] = 0;
                mdlJetZ[149]  = r[6]+(r[5]-r[6])*40/(xPos[5]-xPos[6]);
                mdlJetZ[150]  = mdlJetZ[151] = r[6]+160;
                mdlJetZ[152]  = r[6]+(r[5]-r[6])*5/(xPos[5]-xPos[6]);
                mdlJetZ[153]  = -(r[6]+(r[5]-r[6])*40/(xPos[5]-xPos[6]));
                mdlJetZ[154]  = mdlJetZ[155] = -(r[6]+160);
                mdlJetZ[156]  = -(r[6]+(r[5]-r[6])*5/(xPos[5]-xPos[6]));
                mdlJetZ[157]  = (r[3]-d*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[7];
                // With r[3]+600 the outer Z is about 645·0.643 ≈ 414.6 before scaling and ≈ 165.8
                // after the 0.4 factor.
                mdlJetZ[158]  = (r[3]+600)*sinTable[7];
                mdlJetZ[159]  = (r[3]+600)*sinTable[7];
                mdlJetZ[160]  = (r[3]-(d+80)*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[7];
                mdlJetZ[161]  = (r[3]-d*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[11];
                mdlJetZ[162]  = (r[3]+600)*sinTable[11];
                mdlJetZ[163]  = (r[3]+600)*sinTable[11];
                mdlJetZ[164]  = (r[3]-(d+80)*(r[3]-r[4])/(xPos[3]-xPos[4]))*sinTable[11];
                mdlJetZ[165] = 0;
                mdlJetZ[166] = mdlJetZ[167] = mdlJetZ[168] = mdlJetZ[169] = 0;
                mdlJetZ[170] = mdlJetZ[173] = mdlJetZ[174] = mdlJetZ[175] = -100;
                mdlJetZ[171] = mdlJetZ[172] = mdlJetZ[176] = mdlJetZ[177] = 100;

                // 設定噴嘴
                nozzles = 2;
                nozzlePosX = new double[nozzles];
                nozzlePosY = new double[nozzles];
                nozzlePosZ = new double[nozzles];
                // Nozzle 0: X(163) = −200 and X(164) = −100, so X = (−200+100)·0.2 − 100 = −120,
                // and −48 after the 0.4 scale.
                nozzlePosX[0] = (mdlJetX[163]-mdlJetX[164])*0.2+mdlJetX[164];
                nozzlePosY[0] = (mdlJetY[163]-mdlJetY[164])*0.2+mdlJetY[164];
                nozzlePosZ[0] = (mdlJetZ[163]-mdlJetZ[164])*0.2+mdlJetZ[164];
                nozzlePosX[1] = (mdlJetX[159]-mdlJetX[160])*0.2+mdlJetX[160];
                nozzlePosY[1] = (mdlJetY[159]-mdlJetY[160])*0.2+mdlJetY[160];
                nozzlePosZ[1] = (mdlJetZ[159]-mdlJetZ[160])*0.2+mdlJetZ[160];

                headVtx = 0;
                tailVtx = 165;
                leftVtx = 162;
                rightVtx = 158;
                maxR = 520;

                // 設定顏色
                col = new int[Fs];
                colR = new int[Fs];
                colG = new int[Fs];
                colB = new int[Fs];
                // Same three face ranges as shape 1; faces 0..144 and 145..150 share one colour
                // here.
                for(int f=0; f<145; f++){col[f] = 0xaaaaee;}
                for(int f=145; f<151; f++){col[f] = 0xaaaaee;}
                for(int f=151; f<155; f++){col[f] = 0xaaaaff;}
                GlassCol = 0x88aa;
                for(int f=0; f<5;f++){
                    col[f] = col[f+18] = col[f+36] = GlassCol;
                    col[f+13] = col[f+13+18] = col[f+13+36] = GlassCol;
                }

                // init vertices
                vertices = new Vertex[allVs];
                faces = new Face[Fs];
                lines = new Line[Ls];
                for(int i=0;i<allVs;i++) vertices[i] = new Vertex();

                // 構建面對頂點
                for(int f=0; f<17; f++) faces[f] = new Face(vertices[0],vertices[f+2],vertices[f+1]);
                faces[17] = new Face(vertices[0],vertices[1],vertices[18]);
                for(int f=0; f<17; f++){
                    faces[18+f] = new Face(vertices[19+f],vertices[1+f],vertices[2+f],vertices[20+f]);
                    faces[36+f] = new Face(vertices[37+f],vertices[19+f],vertices[20+f],vertices[38+f]);
                    faces[54+f] = new Face(vertices[55+f],vertices[37+f],vertices[38+f],vertices[56+f]);
                    faces[72+f] = new Face(vertices[73+f],vertices[55+f],vertices[56+f],vertices[74+f]);
                    faces[90+f] = new Face(vertices[91+f],vertices[73+f],vertices[74+f],vertices[92+f]);
                    faces[108+f] = new Face(vertices[109+f],vertices[91+f],vertices[92+f],vertices[110+f]);
                    faces[126+f] = new Face(vertices[127+f],vertices[109+f],vertices[110+f],vertices[128+f]);
                }
                faces[35] = new Face(vertices[36],vertices[18],vertices[1],vertices[19]);
                faces[53] = new Face(vertices[54],vertices[36],vertices[19],vertices[37]);
                faces[71] = new Face(vertices[72],vertices[54],vertices[37],vertices[55]);
                faces[89] = new Face(vertices[90],vertices[72],vertices[55],vertices[73]);
                faces[107] = new Face(vertices[108],vertices[90],vertices[73],vertices[91]);
                faces[125] = new Face(vertices[126],vertices[108],vertices[91],vertices[109]);
                faces[143] = new Face(vertices[144],vertices[126],vertices[109],vertices[127]);
                faces[144] = new Face(vertices[127],vertices[128],vertices[129],vertices[130],vertices[131],vertices[132],vertices[133],vertices[134],vertices[135],vertices[136],vertices[137],vertices[138],vertices[139],vertices[140],vertices[141],vertices[142],vertices[143],vertices[144]);

                faces[145] = new Face(vertices[145],vertices[146],vertices[147],vertices[148]);
                faces[146] = new Face(vertices[148],vertices[147],vertices[146],vertices[145]);
                faces[147] = new Face(vertices[149],vertices[150],vertices[151],vertices[152]);
                faces[148] = new Face(vertices[152],vertices[151],vertices[150],vertices[149]);
                faces[149] = new Face(vertices[153],vertices[154],vertices[155],vertices[156]);
                faces[150] = new Face(vertices[156],vertices[155],vertices[154],vertices[153]);

                faces[151] = new Face(vertices[157],vertices[158],vertices[159],vertices[160]);
                faces[152] = new Face(vertices[160],vertices[159],vertices[158],vertices[157]);
                wingRFace = 151;
                faces[153] = new Face(vertices[161],vertices[162],vertices[163],vertices[164]);
                faces[154] = new Face(vertices[164],vertices[163],vertices[162],vertices[161]);
                wingLFace = 153;

                // 構建座標軸
                xyFace = new Face(vertices[Vs],vertices[Vs+1],vertices[Vs+2],vertices[Vs+3]);
                yzFace = new Face(vertices[Vs+4],vertices[Vs+5],vertices[Vs+6],vertices[Vs+7]);
                zxFace = new Face(vertices[Vs+8],vertices[Vs+9],vertices[Vs+10],vertices[Vs+11]);

                // 構建邊
                lineBelongTo = new int[Ls];
                for(int f=0; f<18; f++){
                    lines[f] = new Line(vertices[0],vertices[f+1]);
                    lines[18+f] = new Line(vertices[1+f],vertices[19+f]);
                    lines[36+f] = new Line(vertices[19+f],vertices[37+f]);
                    lines[54+f] = new Line(vertices[37+f],vertices[55+f]);
                    lines[72+f] = new Line(vertices[55+f],vertices[73+f]);
                    lines[90+f] = new Line(vertices[73+f],vertices[91+f]);
                    lines[108+f] = new Line(vertices[91+f],vertices[109+f]);
                    lines[126+f] = new Line(vertices[109+f],vertices[127+f]);
                }
                for(int i=0;i<72;i++) lineBelongTo[i] = 1;
                for(int i=72;i<144;i++) lineBelongTo[i] = 2;

                // 構建機翼
                wingLs = 3;
                lines[144] = new Line(vertices[157],vertices[158]);
                lines[145] = new Line(vertices[158],vertices[159]);
                lines[146] = new Line(vertices[159],vertices[160]);
                wingRLine = 144;
                for(int i=144;i<144+wingLs;i++) lineBelongTo[i] = 4;
                lines[147] = new Line(vertices[161],vertices[162]);
                lines[148] = new Line(vertices[162],vertices[163]);
                lines[149] = new Line(vertices[163],vertices[164]);
                wingLLine = 147;
                for(int i=147;i<147+wingLs;i++) lineBelongTo[i] = 3;
                
                //初始化代理物件
                proxyVs = 20;
                proxyFs = 12;
                mdlProxyJetX = new double[proxyVs];
                mdlProxyJetY = new double[proxyVs];
                mdlProxyJetZ = new double[proxyVs];
                // Proxy for shape 2: the box runs from 280 to −496, and the wing quads reach X =
                // −200 and Z = ±640.
                mdlProxyJetX[0] = 280;
                mdlProxyJetX[1] = 280;
                mdlProxyJetX[2] = 280;
                mdlProxyJetX[3] = 280;
                mdlProxyJetX[4] = -496;
                mdlProxyJetX[5] = -496;
                mdlProxyJetX[6] = -496;
                mdlProxyJetX[7] = -496;
                mdlProxyJetX[8] = -20;
                mdlProxyJetX[9] = -160;
                mdlProxyJetX[10] = -200;
                mdlProxyJetX[11] = -100;
                mdlProxyJetX[12] = -20;
                mdlProxyJetX[13] = -160;
                mdlProxyJetX[14] = -200;
                mdlProxyJetX[15] = -100;
                mdlProxyJetX[16] = -420;
                mdlProxyJetX[17] = -450;
                mdlProxyJetX[18] = -470;
                mdlProxyJetX[19] = -475;

                mdlProxyJetY[0] = 40;
                mdlProxyJetY[1] = 40;
                mdlProxyJetY[2] = -40;
                mdlProxyJetY[3] = -40;
                mdlProxyJetY[4] = 10;
                mdlProxyJetY[5] = 10;
                mdlProxyJetY[6] = -5;
                mdlProxyJetY[7] = -5;
                mdlProxyJetY[8] = 0;
                mdlProxyJetY[9] = 0;
                mdlProxyJetY[10] = 0;
                mdlProxyJetY[11] = 0;
                mdlProxyJetY[12] = 0;
                mdlProxyJetY[13] = 0;
                mdlProxyJetY[14] = 0;
                mdlProxyJetY[15] = 0;
                mdlProxyJetY[16] = 18;
                mdlProxyJetY[17] = 120;
                mdlProxyJetY[18] = 120;
                mdlProxyJetY[19] = 16;

                mdlProxyJetZ[0] = 40;
                mdlProxyJetZ[1] = -40;
                mdlProxyJetZ[2] = -40;
                mdlProxyJetZ[3] = 40;
                mdlProxyJetZ[4] = 5;
                mdlProxyJetZ[5] = -5;
                mdlProxyJetZ[6] = -5;
                mdlProxyJetZ[7] = 5;
                mdlProxyJetZ[8] = -20;
                mdlProxyJetZ[9] = -640;
                mdlProxyJetZ[10] = -640;
                mdlProxyJetZ[11] = -20;
                mdlProxyJetZ[12] = 20;
                mdlProxyJetZ[13] = 640;
                mdlProxyJetZ[14] = 640;
                mdlProxyJetZ[15] = 20;
                mdlProxyJetZ[16] = 0;
                mdlProxyJetZ[17] = 0;
                mdlProxyJetZ[18] = 0;
                mdlProxyJetZ[19] = 0;

                // init vertices
                proxyVertices = new Vertex[proxyVs];
                proxyFaces = new Face[proxyFs];
                proxyFaceBelongTo = new int[proxyFs];
                for(int i=0;i<proxyVs;i++) proxyVertices[i] = new Vertex();

                // 構建面對頂點
                proxyFaces[0] = new Face(proxyVertices[0],proxyVertices[1],proxyVertices[2],proxyVertices[3]);
                proxyFaces[1] = new Face(proxyVertices[0],proxyVertices[4],proxyVertices[5],proxyVertices[1]);
                proxyFaces[2] = new Face(proxyVertices[1],proxyVertices[5],proxyVertices[6],proxyVertices[2]);
                proxyFaces[3] = new Face(proxyVertices[3],proxyVertices[2],proxyVertices[6],proxyVertices[7]);
                proxyFaces[4] = new Face(proxyVertices[0],proxyVertices[3],proxyVertices[7],proxyVertices[4]);
                proxyFaces[5] = new Face(proxyVertices[5],proxyVertices[4],proxyVertices[7],proxyVertices[6]);
                proxyFaces[6] = new Face(proxyVertices[11],proxyVertices[10],proxyVertices[9],proxyVertices[8]);
                proxyFaces[7] = new Face(proxyVertices[8],proxyVertices[9],proxyVertices[10],proxyVertices[11]);
                proxyFaces[8] = new Face(proxyVertices[12],proxyVertices[13],proxyVertices[14],proxyVertices[15]);
                proxyFaces[9] = new Face(proxyVertices[15],proxyVertices[14],proxyVertices[13],proxyVertices[12]);
                proxyFaces[10] = new Face(proxyVertices[19],proxyVertices[18],proxyVertices[17],proxyVertices[16]);
                proxyFaces[11] = new Face(proxyVertices[16],proxyVertices[17],proxyVertices[18],proxyVertices[19]);

                //構建代理面歸屬
                proxyFaceBelongTo[0] = proxyFaceBelongTo[1] = proxyFaceBelongTo[2] = proxyFaceBelongTo[3] = proxyFaceBelongTo[4] = 1;
                proxyFaceBelongTo[5] = 2;
                proxyFaceBelongTo[6] = proxyFaceBelongTo[7] = 3;
                proxyFaceBelongTo[8] = proxyFaceBelongTo[9] = 4;
                proxyFaceBelongTo[10] = proxyFaceBelongTo[11] = 2;

                // 縮小模型
                for(int i=0;i<Vs;i++){
                    // X now scales by 0.4 while Y stays at 0.5, so the tip at 286 ends at 114.4
                    // and the tail at −198.4; maxR below is still halved to 260.
                    mdlJetX[i] *= 0.40d;
                    mdlJetY[i] *= 0.50d;
                    mdlJetZ[i] *= 0.40d;//類似於1/2.5
                    if(i<nozzles)
                        {nozzlePosX[i] *= 0.40d;nozzlePosY[i] *= 0.50d;nozzlePosZ[i] *= 0.40d;};
                    if(i<proxyVs)
                        {mdlProxyJetX[i] *= 0.40d;mdlProxyJetY[i] *= 0.50d;mdlProxyJetZ[i] *= 0.40d;};
                }
                maxR = (int)(maxR * 0.50d);
            }
                break;
            case 3: {
                // Shapes 3 and 4 add eight block vertices and eleven faces, 155..165, on the upper
                // front of the body, so allVs is 186, Vs 174 and Fs 166. Ls stays 150, so the
                // block has no lines.
                allVs = 186;
                Vs = allVs - 12;
                // beVs = 174 − 9 = 165; the block takes 165..172 and the tail vertex Vs−1 = 173,
                // with plane corners from 174.
                beVs = Vs-9;
                Fs = 166;
                Ls = 150;
                mdlJetX = new double[allVs];
                mdlJetY = new double[allVs];
                mdlJetZ = new double[allVs];

                // 機身截面點截面點距離機頭距離
                xPos[0] = 220;
                // Stations here are 220, 160, 80, 0, −160, −260, −360 and −460; radii peak at 44
                // on ring 2 and narrow to 16 at the tail.
                xPos[1] = 160;
                xPos[2] = 80;
                xPos[3] = 0;//機翼聯接處
                xPos[4] = -160;
                xPos[5] = -260;
                xPos[6] = -360;
                xPos[7] = -460;//機尾

                // 機身截面點半徑
                r[0] = 24;
                r[1] = 36;
                r[2] = 44;
                r[3] = 42;
                r[4] = 40;
                r[5] = 32;
                r[6] = 24;
                r[7] = 16;

                // 頂點座標
                mdlJetX[0] = 286;
                // Ring X values follow the same 18k+1 layout as shapes 1 and 2; the tip at 286 is
                // now 66 ahead of ring 0.
                mdlJetX[1] = mdlJetX[2] = mdlJetX[3] = mdlJetX[4] = mdlJetX[5] = mdlJetX[6] = mdlJetX[7] = mdlJetX[8] = mdlJetX[9] = mdlJetX[10] = mdlJetX[11] = mdlJetX[12] = mdlJetX[13] = mdlJetX[14] = mdlJetX[15] = mdlJetX[16] = mdlJetX[17] = mdlJetX[18]= xPos[0];
                mdlJetX[19] = mdlJetX[20] = mdlJetX[21] = mdlJetX[22] = mdlJetX[23] = mdlJetX[24] = mdlJetX[25] = mdlJetX[26] = mdlJetX[27] = mdlJetX[28] = mdlJetX[29] = mdlJetX[30] = mdlJetX[31] = mdlJetX[32] = mdlJetX[33] = mdlJetX[34] = mdlJetX[35] = mdlJetX[36]= xPos[1];
                mdlJetX[37] = mdlJetX[38] = mdlJetX[39] = mdlJetX[40] = mdlJetX[41] = mdlJetX[42] = mdlJetX[43] = mdlJetX[44] = mdlJetX[45] = mdlJetX[46] = mdlJetX[47] = mdlJetX[48] = mdlJetX[49] = mdlJetX[50] = mdlJetX[51] = mdlJetX[52] = mdlJetX[53] = mdlJetX[54] = xPos[2];
                mdlJetX[55] = mdlJetX[56] = mdlJetX[57] = mdlJetX[58] = mdlJetX[59] = mdlJetX[60] = mdlJetX[61] = mdlJetX[62] = mdlJetX[63] = mdlJetX[64] = mdlJetX[65] = mdlJetX[66] = mdlJetX[67] = mdlJetX[68] = mdlJetX[69] = mdlJetX[70] = mdlJetX[71] = mdlJetX[72] = xPos[3];
                mdlJetX[73] = mdlJetX[74] = mdlJetX[75] = mdlJetX[76] = mdlJetX[77] = mdlJetX[78] = mdlJetX[79] = mdlJetX[80] = mdlJetX[81] = mdlJetX[82] = mdlJetX[83] = mdlJetX[84] = mdlJetX[85] = mdlJetX[86] = mdlJetX[87] = mdlJetX[88] = mdlJetX[89] = mdlJetX[90] = xPos[4];
                mdlJetX[91] = mdlJetX[92] = mdlJetX[93] = mdlJetX[94] = mdlJetX[95] = mdlJetX[96] = mdlJetX[97] = mdlJetX[98] = mdlJetX[99] = mdlJetX[100] = mdlJetX[101] = mdlJetX[102] = mdlJetX[103] = mdlJetX[104] = mdlJetX[105] = mdlJetX[106] = mdlJetX[107] = mdlJetX[108] = xPos[5];
                mdlJetX[109] = mdlJetX[110] = mdlJetX[111] = mdlJetX[112] = mdlJetX[113] = mdlJetX[114] = mdlJetX[115] = mdlJetX[116] = mdlJetX[117] = mdlJetX[118] = mdlJetX[119] = mdlJetX[120] = mdlJetX[121] = mdlJetX[122] = mdlJetX[123] = mdlJetX[124] = mdlJetX[125] = mdlJetX[126] = xPos[6];
                mdlJetX[127] = mdlJetX[128] = mdlJetX[129] = mdlJetX[130] = mdlJetX[131] = mdlJetX[132] = mdlJetX[133] = mdlJetX[134] = mdlJetX[135] = mdlJetX[136] = mdlJetX[137] = mdlJetX[138] = mdlJetX[139] = mdlJetX[140] = mdlJetX[141] = mdlJetX[142] = mdlJetX[143] = mdlJetX[144] = xPos[7];
                // The vertical tail quad runs from ring 6 (−360) back to −460; the two mirrored
                // quads use corners 40 and 80 behind ring 6 and 5 or 10 ahead of ring 7.
                mdlJetX[145] = xPos[6];
                mdlJetX[146] = xPos[6]-60;
                mdlJetX[147] = xPos[7];
                mdlJetX[148] = xPos[7]+5;
                mdlJetX[149] = xPos[6]-40;
                mdlJetX[150] = xPos[6]-80;
                mdlJetX[151] = xPos[7]+5;
                mdlJetX[152] = xPos[7]+10;
                mdlJetX[153] = xPos[6]-40;
                mdlJetX[154] = xPos[6]-80;
                mdlJetX[155] = xPos[7]+5;
                mdlJetX[156] = xPos[7]+10;
                // Wing root from ring 3 (X = 0) to ring 4 (−160), with the outer edge running from
                // −200 to −280.
                mdlJetX[157] = mdlJetX[161] = xPos[3];
                mdlJetX[158] = mdlJetX[162] = xPos[3]-200;
                mdlJetX[159] = mdlJetX[163] = xPos[4]-120;
                mdlJetX[160] = mdlJetX[164] = xPos[4];
                // Block X at midpoints between rings: 80 + (160−80)/2 = 120 for the four rear
                // points and 160 + (220−160)/2 = 190 for the four front ones; both halvings are
                // exact here.
                mdlJetX[beVs]= mdlJetX[beVs+3] = mdlJetX[beVs+4] = mdlJetX[beVs+7] = xPos[2]+(xPos[1]-xPos[2])/2;
                mdlJetX[beVs+1] = mdlJetX[beVs+2] = mdlJetX[beVs+5] = mdlJetX[beVs+6] = xPos[1]+(xPos[0]-xPos[1])/2;
                // Tail vertex on the axis at the last station; tailVtx points to it below.
                mdlJetX[Vs-1] = xPos[7];
                // Plane corners are written relative to Vs here rather than by fixed index, since
                // Vs is 174 in this shape.
                mdlJetX[Vs] = mdlJetX[Vs+3] = mdlJetX[Vs+8] = mdlJetX[Vs+11] = -100;
                mdlJetX[Vs+1] = mdlJetX[Vs+2] = mdlJetX[Vs+9] = mdlJetX[Vs+10] = 100;
                mdlJetX[Vs+4] = mdlJetX[Vs+5] = mdlJetX[Vs+6] = mdlJetX[Vs+7] = 0;
                
                mdlJetY[0] = 0;
                for(int i=0;i<18;i++){
                    mdlJetY[i+1] = r[0]*cosTable[i];
                    mdlJetY[i+19] = r[1]*cosTable[i];
                    mdlJetY[i+37] = r[2]*cosTable[i];
                    mdlJetY[i+55] = r[3]*cosTable[i];
                    mdlJetY[i+73] = r[4]*cosTable[i];
                    mdlJetY[i+91] = r[5]*cosTable[i];
                    mdlJetY[i+109] = r[6]*cosTable[i];
                    mdlJetY[i+127] = r[7]*cosTable[i];
                }
                // The vertical quad runs from Y = r[6] = 24 at its front bottom up to 124 and down
                // to r[7] = 16 at its back bottom.
                mdlJetY[145] = r[6];
                mdlJetY[146] = mdlJetY[147] = r[6]+100;
                mdlJetY[148] = r[7];
                mdlJetY[149] = 0.0d;
                // The mirrored tail quads drop from Y = 0 at the root to −20 at the outer edge.
                mdlJetY[150] = mdlJetY[151] = -20.0d;
                mdlJetY[152] = 0.0d;
                mdlJetY[153] = 0.0d;
                mdlJetY[154] = mdlJetY[155] = -20.0d;
                mdlJetY[156] = 0.0d;
                // All four corners of each wing share one Y, so both wings are flat at Y = 42·cos
                // 140° ≈ −32.2.
                mdlJetY[157] = mdlJetY[160] = r[3]*cosTable[7];
                mdlJetY[158] = mdlJetY[159] = r[3]*cosTable[7];
                mdlJetY[161] = mdlJetY[164] = r[3]*cosTable[11];
                mdlJetY[162] = mdlJetY[163] = r[3]*cosTable[11];
                // Rear block corners use radius 44 + (36−44)/2 = 40 and front corners 36 +
                // (24−36)/2 = 30, at 320° and 40°, where cos ≈ 0.766; so beVs has Y ≈ 30.6 and
                // beVs+1 ≈ 23.0, and the four top points sit at r[1]+16 = 52.
                mdlJetY[beVs] = (r[2]+(r[1]-r[2])/2)*cosTable[16];
                mdlJetY[beVs+1] = (r[1]+(r[0]-r[1])/2)*cosTable[16];
                mdlJetY[beVs+2] = (r[1]+(r[0]-r[1])/2)*cosTable[2];
                mdlJetY[beVs+3] = (r[2]+(r[1]-r[2])/2)*cosTable[2];
                mdlJetY[beVs+4] = mdlJetY[beVs+5] = mdlJetY[beVs+6] = mdlJetY[beVs+7] = r[1]+16;
                mdlJetY[Vs-1] = 0;
                mdlJetY[Vs] = mdlJetY[Vs+1] = 100;
                mdlJetY[Vs+2] = mdlJetY[Vs+3] = -100;
                mdlJetY[Vs+4] = mdlJetY[Vs+5] = -100; mdlJetY[Vs+6] = mdlJetY[Vs+7] = 100;
                mdlJetY[Vs+8] = mdlJetY[Vs+9] = mdlJetY[Vs+10] = mdlJetY[Vs+11] = 0;

                mdlJetZ[0] = 0;
                for(int i=0;i<18;i++){
                    mdlJetZ[i+1] = r[0]*sinTable[i];
                    mdlJetZ[i+19] = r[1]*sinTable[i];
                    mdlJetZ[i+37] = r[2]*sinTable[i];
                    mdlJetZ[i+55] = r[3]*sinTable[i];
                    mdlJetZ[i+73] = r[4]*sinTable[i];
                    mdlJetZ[i+91] = r[5]*sinTable[i];
                    mdlJetZ[i+109] = r[6]*sinTable[i];
                    mdlJetZ[i+127] = r[7]*sinTable[i];
                }
                mdlJetZ[145] = mdlJetZ[146] = mdlJetZ[147] = mdlJetZ[148] = 0;
                // Integer taper: (r[7]−r[6])·40 = −320 divided by xPos[7]−xPos[6] = −100 gives 3,
                // so vertex 149 has Z = 24−3 = 21; vertex 152 gets 16 + (−80)/(−100) = 16+0 = 16.
                mdlJetZ[149]  = r[6]-(r[7]-r[6])*40/(xPos[7]-xPos[6]);
                mdlJetZ[150]  = mdlJetZ[151] = r[6]+100;
                mdlJetZ[152]  = r[7]+(r[7]-r[6])*10/(xPos[7]-xPos[6]);
                mdlJetZ[153]  = -(r[6]-(r[7]-r[6])*40/(xPos[7]-xPos[6]));
                mdlJetZ[154]  = mdlJetZ[155] = -(r[6]+100);
                mdlJetZ[156]  = -(r[7]+(r[7]-r[6])*10/(xPos[7]-xPos[6]));
                // Root Z is 42·sin 140° ≈ 27.0; the outer corners are (42+400)·0.643 ≈ 284.1 and
                // (40+400)·0.643 ≈ 282.8, so the wing tip edge is nearly straight along X.
                mdlJetZ[157]  = r[3]*sinTable[7];
                mdlJetZ[158]  = (r[3]+400)*sinTable[7];
                mdlJetZ[159]  = (r[4]+400)*sinTable[7];
                mdlJetZ[160]  = r[4]*sinTable[7];
                mdlJetZ[161]  = r[3]*sinTable[11];
                mdlJetZ[162]  = (r[3]+400)*sinTable[11];
                mdlJetZ[163]  = (r[4]+400)*sinTable[11];
                mdlJetZ[164]  = r[4]*sinTable[11];
                // sin 320° ≈ −0.643 puts beVs and beVs+1 on the negative-Z side; beVs+2 and beVs+3
                // mirror them at 40°.
                mdlJetZ[beVs] = (r[2]+(r[1]-r[2])/2)*sinTable[16];
                mdlJetZ[beVs+1] = (r[1]+(r[0]-r[1])/2)*sinTable[16];
                mdlJetZ[beVs+2] = (r[1]+(r[0]-r[1])/2)*sinTable[2];
                mdlJetZ[beVs+3] = (r[2]+(r[1]-r[2])/2)*sinTable[2];
                // The top four block points sit at Z ±10, narrower than the base points at about
                // ±25.7 and ±19.3.
                mdlJetZ[beVs+4] = mdlJetZ[beVs+5] = -10.0d;
                mdlJetZ[beVs+6] = mdlJetZ[beVs+7] = 10.0d;
                mdlJetZ[Vs-1] = 0;
                mdlJetZ[Vs+0] = mdlJetZ[Vs+1] = mdlJetZ[Vs+2] = mdlJetZ[Vs+3] = 0;
                mdlJetZ[Vs+4] = mdlJetZ[Vs+7] = mdlJetZ[Vs+8] = mdlJetZ[Vs+9] = -100;
                mdlJetZ[Vs+5] = mdlJetZ[Vs+6] = mdlJetZ[Vs+10] = mdlJetZ[Vs+11] = 100;

                // 設定噴嘴
                nozzles = 1;
                // One nozzle on the axis at the last station, scaled to −184 in X by the 0.4
                // factor below.
                nozzlePosX = new double[nozzles];
                nozzlePosY = new double[nozzles];
                nozzlePosZ = new double[nozzles];
                nozzlePosX[0] = xPos[7];
                nozzlePosY[0] = 0;
                nozzlePosZ[0] = 0;

                headVtx = 0;
                // The tail vertex is Vs−1 here instead of a fixed index, because the block
                // vertices sit just before it.
                tailVtx = Vs-1;
                leftVtx = 162;
                rightVtx = 158;
                maxR = 520;

                // 設定顏色
                col = new int[Fs];
                colR = new int[Fs];
                colG = new int[Fs];
                colB = new int[Fs];
                // The first three ranges match shapes 1 and 2; only the block faces from 155 take
                // GlassCol below.
                for(int f=0; f<145; f++){col[f] = 0x66aaee;}
                for(int f=145; f<151; f++){col[f] = 0x66aaee;}
                for(int f=151; f<155; f++){col[f] = 0x66aaff;}
                GlassCol = 0x88bbcc;
                // Covers faces 155..165, the block faces only.
                for(int f=155; f<Fs; f++){
                    col[f] = GlassCol;
                }

                // init vertices
                vertices = new Vertex[allVs];
                faces = new Face[Fs];
                lines = new Line[Ls];
                for(int i=0;i<allVs;i++) vertices[i] = new Vertex();

                // 構建面對頂點
                for(int f=0; f<17; f++) faces[f] = new Face(vertices[0],vertices[f+2],vertices[f+1]);
                faces[17] = new Face(vertices[0],vertices[1],vertices[18]);
                for(int f=0; f<17; f++){
                    faces[18+f] = new Face(vertices[19+f],vertices[1+f],vertices[2+f],vertices[20+f]);
                    faces[36+f] = new Face(vertices[37+f],vertices[19+f],vertices[20+f],vertices[38+f]);
                    faces[54+f] = new Face(vertices[55+f],vertices[37+f],vertices[38+f],vertices[56+f]);
                    faces[72+f] = new Face(vertices[73+f],vertices[55+f],vertices[56+f],vertices[74+f]);
                    faces[90+f] = new Face(vertices[91+f],vertices[73+f],vertices[74+f],vertices[92+f]);
                    faces[108+f] = new Face(vertices[109+f],vertices[91+f],vertices[92+f],vertices[110+f]);
                    faces[126+f] = new Face(vertices[127+f],vertices[109+f],vertices[110+f],vertices[128+f]);
                }
                faces[35] = new Face(vertices[36],vertices[18],vertices[1],vertices[19]);
                faces[53] = new Face(vertices[54],vertices[36],vertices[19],vertices[37]);
                faces[71] = new Face(vertices[72],vertices[54],vertices[37],vertices[55]);
                faces[89] = new Face(vertices[90],vertices[72],vertices[55],vertices[73]);
                faces[107] = new Face(vertices[108],vertices[90],vertices[73],vertices[91]);
                faces[125] = new Face(vertices[126],vertices[108],vertices[91],vertices[109]);
                faces[143] = new Face(vertices[144],vertices[126],vertices[109],vertices[127]);
                faces[144] = new Face(vertices[127],vertices[128],vertices[129],vertices[130],vertices[131],vertices[132],vertices[133],vertices[134],vertices[135],vertices[136],vertices[137],vertices[138],vertices[139],vertices[140],vertices[141],vertices[142],vertices[143],vertices[144]);

                faces[145] = new Face(vertices[145],vertices[146],vertices[147],vertices[148]);
                faces[146] = new Face(vertices[148],vertices[147],vertices[146],vertices[145]);
                faces[147] = new Face(vertices[149],vertices[150],vertices[151],vertices[152]);
                faces[148] = new Face(vertices[152],vertices[151],vertices[150],vertices[149]);
                faces[149] = new Face(vertices[153],vertices[154],vertices[155],vertices[156]);
                faces[150] = new Face(vertices[156],vertices[155],vertices[154],vertices[153]);

                faces[151] = new Face(vertices[157],vertices[158],vertices[159],vertices[160]);
                faces[152] = new Face(vertices[160],vertices[159],vertices[158],vertices[157]);
                wingRFace = 151;
                faces[153] = new Face(vertices[161],vertices[162],vertices[163],vertices[164]);
                faces[154] = new Face(vertices[164],vertices[163],vertices[162],vertices[161]);
                wingLFace = 153;

                // Block faces tie its corners to ring-0 points 2 and 18 (at 20° and 340°) and
                // ring-2 points 38 and 54 (same angles); face 165 below is the top quad
                // beVs+4..beVs+7.
                faces[155] = new Face(vertices[54],vertices[beVs+4],vertices[beVs+7],vertices[38]);
                faces[156] = new Face(vertices[beVs],vertices[beVs+4],vertices[54]);
                faces[157] = new Face(vertices[beVs],vertices[beVs+5],vertices[beVs+4]);
                faces[158] = new Face(vertices[beVs+1],vertices[beVs+5],vertices[beVs]);
                faces[159] = new Face(vertices[18],vertices[beVs+5],vertices[beVs+1]);
                faces[160] = new Face(vertices[2],vertices[beVs+6],vertices[beVs+5],vertices[18]);
                faces[161] = new Face(vertices[beVs+2],vertices[beVs+6],vertices[2]);
                faces[162] = new Face(vertices[beVs+3],vertices[beVs+6],vertices[beVs+2]);
                faces[163] = new Face(vertices[beVs+3],vertices[beVs+7],vertices[beVs+6]);
                faces[164] = new Face(vertices[38],vertices[beVs+7],vertices[beVs+3]);
                // Top quad of the block; unlike the wings, the block faces appear in one winding
                // only.
                faces[165] = new Face(vertices[beVs+4],vertices[beVs+5],vertices[beVs+6],vertices[beVs+7]);

                // 構建座標軸
                xyFace = new Face(vertices[Vs],vertices[Vs+1],vertices[Vs+2],vertices[Vs+3]);
                yzFace = new Face(vertices[Vs+4],vertices[Vs+5],vertices[Vs+6],vertices[Vs+7]);
                zxFace = new Face(vertices[Vs+8],vertices[Vs+9],vertices[Vs+10],vertices[Vs+11]);

                // 構建邊
                lineBelongTo = new int[Ls];
                // Same lengthwise lines as shapes 1 and 2; the block vertices get no lines, since
                // Ls stays 150.
                for(int f=0; f<18; f++){
                    lines[f] = new Line(vertices[0],vertices[f+1]);
                    lines[18+f] = new Line(vertices[1+f],vertices[19+f]);
                    lines[36+f] = new Line(vertices[19+f],vertices[37+f]);
                    lines[54+f] = new Line(vertices[37+f],vertices[55+f]);
                    lines[72+f] = new Line(vertices[55+f],vertices[73+f]);
                    lines[90+f] = new Line(vertices[73+f],vertices[91+f]);
                    lines[108+f] = new Line(vertices[91+f],vertices[109+f]);
                    lines[126+f] = new Line(vertices[109+f],vertices[127+f]);
                }
                for(int i=0;i<72;i++) lineBelongTo[i] = 1;
                for(int i=72;i<144;i++) lineBelongTo[i] = 2;

                // 構建機翼
                wingLs = 3;
                lines[144] = new Line(vertices[157],vertices[158]);
                lines[145] = new Line(vertices[158],vertices[159]);
                lines[146] = new Line(vertices[159],vertices[160]);
                wingRLine = 144;
                for(int i=144;i<144+wingLs;i++) lineBelongTo[i] = 4;
                lines[147] = new Line(vertices[161],vertices[162]);
                lines[148] = new Line(vertices[162],vertices[163]);
                lines[149] = new Line(vertices[163],vertices[164]);
                wingLLine = 147;
                for(int i=147;i<147+wingLs;i++) lineBelongTo[i] = 3;
                
                //初始化代理物件
                proxyVs = 20;
                proxyFs = 12;
                mdlProxyJetX = new double[proxyVs];
                mdlProxyJetY = new double[proxyVs];
                mdlProxyJetZ = new double[proxyVs];
                // Proxy box from X = 240 to −460; the wing quads below take X from the wing
                // corners (0, −200, −280, −160) and Z from the model before scaling.
                mdlProxyJetX[0] = 240;
                mdlProxyJetX[1] = 240;
                mdlProxyJetX[2] = 240;
                mdlProxyJetX[3] = 240;
                mdlProxyJetX[4] = -460;
                mdlProxyJetX[5] = -460;
                mdlProxyJetX[6] = -460;
                mdlProxyJetX[7] = -460;
                mdlProxyJetX[8] = 0;
                mdlProxyJetX[9] = -200;
                mdlProxyJetX[10] = -280;
                mdlProxyJetX[11] = -160;
                mdlProxyJetX[12] = 0;
                mdlProxyJetX[13] = -200;
                mdlProxyJetX[14] = -280;
                mdlProxyJetX[15] = -160;
                mdlProxyJetX[16] = -400;
                mdlProxyJetX[17] = -440;
                mdlProxyJetX[18] = -455;
                mdlProxyJetX[19] = -450;

                mdlProxyJetY[0] = 40;
                mdlProxyJetY[1] = 40;
                mdlProxyJetY[2] = -40;
                mdlProxyJetY[3] = -40;
                mdlProxyJetY[4] = 10;
                mdlProxyJetY[5] = 10;
                mdlProxyJetY[6] = -10;
                mdlProxyJetY[7] = -10;
                mdlProxyJetY[8] = 0;
                mdlProxyJetY[9] = 0;
                mdlProxyJetY[10] = 0;
                mdlProxyJetY[11] = 0;
                mdlProxyJetY[12] = 0;
                mdlProxyJetY[13] = 0;
                mdlProxyJetY[14] = 0;
                mdlProxyJetY[15] = 0;
                mdlProxyJetY[16] = 24;
                mdlProxyJetY[17] = 124;
                mdlProxyJetY[18] = 124;
                mdlProxyJetY[19] = 124;

                mdlProxyJetZ[0] = 40;
                mdlProxyJetZ[1] = -40;
                mdlProxyJetZ[2] = -40;
                mdlProxyJetZ[3] = 40;
                mdlProxyJetZ[4] = 5;
                mdlProxyJetZ[5] = -5;
                mdlProxyJetZ[6] = -5;
                mdlProxyJetZ[7] = 5;
                // Copied from mdlJetZ before the scaling loop runs, so the loop scales these
                // copies and the originals once each by 0.4 and they stay equal.
                mdlProxyJetZ[8] = mdlJetZ[161];
                mdlProxyJetZ[9] = mdlJetZ[162];
                mdlProxyJetZ[10] = mdlJetZ[163];
                mdlProxyJetZ[11] = mdlJetZ[164];
                mdlProxyJetZ[12] = mdlJetZ[157];
                mdlProxyJetZ[13] = mdlJetZ[158];
                mdlProxyJetZ[14] = mdlJetZ[159];
                mdlProxyJetZ[15] = mdlJetZ[160];
                mdlProxyJetZ[16] = 0;
                mdlProxyJetZ[17] = 0;
                mdlProxyJetZ[18] = 0;
                mdlProxyJetZ[19] = 0;

                // init vertices
                proxyVertices = new Vertex[proxyVs];
                proxyFaces = new Face[proxyFs];
                proxyFaceBelongTo = new int[proxyFs];
                for(int i=0;i<proxyVs;i++) proxyVertices[i] = new Vertex();

                // 構建面對頂點
                proxyFaces[0] = new Face(proxyVertices[0],proxyVertices[1],proxyVertices[2],proxyVertices[3]);
                proxyFaces[1] = new Face(proxyVertices[0],proxyVertices[4],proxyVertices[5],proxyVertices[1]);
                proxyFaces[2] = new Face(proxyVertices[1],proxyVertices[5],proxyVertices[6],proxyVertices[2]);
                proxyFaces[3] = new Face(proxyVertices[3],proxyVertices[2],proxyVertices[6],proxyVertices[7]);
                proxyFaces[4] = new Face(proxyVertices[0],proxyVertices[3],proxyVertices[7],proxyVertices[4]);
                proxyFaces[5] = new Face(proxyVertices[5],proxyVertices[4],proxyVertices[7],proxyVertices[6]);
                proxyFaces[6] = new Face(proxyVertices[11],proxyVertices[10],proxyVertices[9],proxyVertices[8]);
                proxyFaces[7] = new Face(proxyVertices[8],proxyVertices[9],proxyVertices[10],proxyVertices[11]);
                proxyFaces[8] = new Face(proxyVertices[12],proxyVertices[13],proxyVertices[14],proxyVertices[15]);
                proxyFaces[9] = new Face(proxyVertices[15],proxyVertices[14],proxyVertices[13],proxyVertices[12]);
                proxyFaces[10] = new Face(proxyVertices[19],proxyVertices[18],proxyVertices[17],proxyVertices[16]);
                proxyFaces[11] = new Face(proxyVertices[16],proxyVertices[17],proxyVertices[18],proxyVertices[19]);

                //構建代理面歸屬
                proxyFaceBelongTo[0] = proxyFaceBelongTo[1] = proxyFaceBelongTo[2] = proxyFaceBelongTo[3] = proxyFaceBelongTo[4] = 1;
                proxyFaceBelongTo[5] = 2;
                proxyFaceBelongTo[6] = proxyFaceBelongTo[7] = 3;
                proxyFaceBelongTo[8] = proxyFaceBelongTo[9] = 4;
                proxyFaceBelongTo[10] = proxyFaceBelongTo[11] = 2;

                // 縮小模型
                for(int i=0;i<Vs;i++){
                    // Same factors as shape 2: X and Z by 0.4, Y by 0.5, only for the first Vs =
                    // 174 body points.
                    mdlJetX[i] *= 0.40d;
                    mdlJetY[i] *= 0.50d;
                    mdlJetZ[i] *= 0.40d;//類似於1/2.5
                    if(i<nozzles)
                        {nozzlePosX[i] *= 0.40d;nozzlePosY[i] *= 0.50d;nozzlePosZ[i] *= 0.40d;};
                    if(i<proxyVs)
                        {mdlProxyJetX[i] *= 0.40d;mdlProxyJetY[i] *= 0.50d;mdlProxyJetZ[i] *= 0.40d;};
                }
                maxR = (int)(maxR * 0.50d);
            }
                break;
            case 4: {
                // Shape 4 keeps shape 3's index map, faces and lines, but moves the front rings to
                // 180, 120, 60, narrows ring 0 to 16, moves the block's front top corners 10
                // further aft, changes the tail quads and makes the wing's trailing edge end at
                // ring 5.
                allVs = 186;
                Vs = allVs - 12;
                beVs = Vs-9;
                Fs = 166;
                Ls = 150;
                mdlJetX = new double[allVs];
                mdlJetY = new double[allVs];
                mdlJetZ = new double[allVs];

                // 機身截面點截面點距離機頭距離
                xPos[0] = 180;
                // With xPos[0] = 180 the front rings are closer together, and the nose tip below
                // sits at 216, 36 ahead of ring 0.
                xPos[1] = 120;
                xPos[2] = 60;
                xPos[3] = 0;//機翼聯接處
                xPos[4] = -160;
                xPos[5] = -260;
                xPos[6] = -360;
                xPos[7] = -460;//機尾

                // 機身截面點半徑
                r[0] = 16;
                r[1] = 36;
                r[2] = 44;
                r[3] = 42;
                r[4] = 40;
                r[5] = 32;
                r[6] = 24;
                r[7] = 16;

                // 頂點座標
                mdlJetX[0] = 216;
                // The tip is set per shape, not from xPos[0], so the two must be changed together.
                mdlJetX[1] = mdlJetX[2] = mdlJetX[3] = mdlJetX[4] = mdlJetX[5] = mdlJetX[6] = mdlJetX[7] = mdlJetX[8] = mdlJetX[9] = mdlJetX[10] = mdlJetX[11] = mdlJetX[12] = mdlJetX[13] = mdlJetX[14] = mdlJetX[15] = mdlJetX[16] = mdlJetX[17] = mdlJetX[18]= xPos[0];
                mdlJetX[19] = mdlJetX[20] = mdlJetX[21] = mdlJetX[22] = mdlJetX[23] = mdlJetX[24] = mdlJetX[25] = mdlJetX[26] = mdlJetX[27] = mdlJetX[28] = mdlJetX[29] = mdlJetX[30] = mdlJetX[31] = mdlJetX[32] = mdlJetX[33] = mdlJetX[34] = mdlJetX[35] = mdlJetX[36]= xPos[1];
                mdlJetX[37] = mdlJetX[38] = mdlJetX[39] = mdlJetX[40] = mdlJetX[41] = mdlJetX[42] = mdlJetX[43] = mdlJetX[44] = mdlJetX[45] = mdlJetX[46] = mdlJetX[47] = mdlJetX[48] = mdlJetX[49] = mdlJetX[50] = mdlJetX[51] = mdlJetX[52] = mdlJetX[53] = mdlJetX[54] = xPos[2];
                mdlJetX[55] = mdlJetX[56] = mdlJetX[57] = mdlJetX[58] = mdlJetX[59] = mdlJetX[60] = mdlJetX[61] = mdlJetX[62] = mdlJetX[63] = mdlJetX[64] = mdlJetX[65] = mdlJetX[66] = mdlJetX[67] = mdlJetX[68] = mdlJetX[69] = mdlJetX[70] = mdlJetX[71] = mdlJetX[72] = xPos[3];
                mdlJetX[73] = mdlJetX[74] = mdlJetX[75] = mdlJetX[76] = mdlJetX[77] = mdlJetX[78] = mdlJetX[79] = mdlJetX[80] = mdlJetX[81] = mdlJetX[82] = mdlJetX[83] = mdlJetX[84] = mdlJetX[85] = mdlJetX[86] = mdlJetX[87] = mdlJetX[88] = mdlJetX[89] = mdlJetX[90] = xPos[4];
                mdlJetX[91] = mdlJetX[92] = mdlJetX[93] = mdlJetX[94] = mdlJetX[95] = mdlJetX[96] = mdlJetX[97] = mdlJetX[98] = mdlJetX[99] = mdlJetX[100] = mdlJetX[101] = mdlJetX[102] = mdlJetX[103] = mdlJetX[104] = mdlJetX[105] = mdlJetX[106] = mdlJetX[107] = mdlJetX[108] = xPos[5];
                mdlJetX[109] = mdlJetX[110] = mdlJetX[111] = mdlJetX[112] = mdlJetX[113] = mdlJetX[114] = mdlJetX[115] = mdlJetX[116] = mdlJetX[117] = mdlJetX[118] = mdlJetX[119] = mdlJetX[120] = mdlJetX[121] = mdlJetX[122] = mdlJetX[123] = mdlJetX[124] = mdlJetX[125] = mdlJetX[126] = xPos[6];
                mdlJetX[127] = mdlJetX[128] = mdlJetX[129] = mdlJetX[130] = mdlJetX[131] = mdlJetX[132] = mdlJetX[133] = mdlJetX[134] = mdlJetX[135] = mdlJetX[136] = mdlJetX[137] = mdlJetX[138] = mdlJetX[139] = mdlJetX[140] = mdlJetX[141] = mdlJetX[142] = mdlJetX[143] = mdlJetX[144] = xPos[7];
                mdlJetX[145] = xPos[6];
                mdlJetX[146] = xPos[6]-60;
                mdlJetX[147] = xPos[7];
                mdlJetX[148] = xPos[7]+5;
                mdlJetX[149] = xPos[6];
                mdlJetX[150] = xPos[6]-80;
                mdlJetX[151] = xPos[7]+5;
                mdlJetX[152] = xPos[7]+10;
                mdlJetX[153] = xPos[6];
                mdlJetX[154] = xPos[6]-80;
                mdlJetX[155] = xPos[7]+5;
                mdlJetX[156] = xPos[7]+10;
                mdlJetX[157] = mdlJetX[161] = xPos[3];
                mdlJetX[158] = mdlJetX[162] = xPos[3]-200;
                // The wing's outer trailing corner is at xPos[5]+20 = −240 and its root trailing
                // corner at xPos[5] = −260.
                mdlJetX[159] = mdlJetX[163] = xPos[5]+20;
                mdlJetX[160] = mdlJetX[164] = xPos[5];
                mdlJetX[beVs]= mdlJetX[beVs+3] = mdlJetX[beVs+4] = mdlJetX[beVs+7] = xPos[2]+(xPos[1]-xPos[2])/2;
                mdlJetX[beVs+1] = mdlJetX[beVs+2] = xPos[1]+(xPos[0]-xPos[1])/2;
                // The block's front top points sit at 120 + 60/2 − 10 = 140, 10 behind its front
                // base points at 150; the rear points are at 60 + 60/2 = 90.
                mdlJetX[beVs+5] = mdlJetX[beVs+6] = xPos[1]+(xPos[0]-xPos[1])/2-10;
                mdlJetX[Vs-1] = xPos[7];
                mdlJetX[Vs] = mdlJetX[Vs+3] = mdlJetX[Vs+8] = mdlJetX[Vs+11] = -100;
                mdlJetX[Vs+1] = mdlJetX[Vs+2] = mdlJetX[Vs+9] = mdlJetX[Vs+10] = 100;
                mdlJetX[Vs+4] = mdlJetX[Vs+5] = mdlJetX[Vs+6] = mdlJetX[Vs+7] = 0;
                
                mdlJetY[0] = 0;
                for(int i=0;i<18;i++){
                    mdlJetY[i+1] = r[0]*cosTable[i];
                    mdlJetY[i+19] = r[1]*cosTable[i];
                    mdlJetY[i+37] = r[2]*cosTable[i];
                    mdlJetY[i+55] = r[3]*cosTable[i];
                    mdlJetY[i+73] = r[4]*cosTable[i];
                    mdlJetY[i+91] = r[5]*cosTable[i];
                    mdlJetY[i+109] = r[6]*cosTable[i];
                    mdlJetY[i+127] = r[7]*cosTable[i];
                }
                mdlJetY[145] = r[6];
                mdlJetY[146] = mdlJetY[147] = r[6]+100;
                mdlJetY[148] = r[7];
                mdlJetY[149] = 0.0d;
                mdlJetY[150] = mdlJetY[151] = -20.0d;
                mdlJetY[152] = 0.0d;
                mdlJetY[153] = 0.0d;
                mdlJetY[154] = mdlJetY[155] = -20.0d;
                mdlJetY[156] = 0.0d;
                mdlJetY[157] = mdlJetY[160] = r[3]*cosTable[7];
                mdlJetY[158] = mdlJetY[159] = r[3]*cosTable[7];
                mdlJetY[161] = mdlJetY[164] = r[3]*cosTable[11];
                mdlJetY[162] = mdlJetY[163] = r[3]*cosTable[11];
                mdlJetY[beVs] = (r[2]+(r[1]-r[2])/2)*cosTable[16];
                mdlJetY[beVs+1] = (r[1]+(r[0]-r[1])/2)*cosTable[16];
                mdlJetY[beVs+2] = (r[1]+(r[0]-r[1])/2)*cosTable[2];
                mdlJetY[beVs+3] = (r[2]+(r[1]-r[2])/2)*cosTable[2];
                mdlJetY[beVs+4] = mdlJetY[beVs+5] = mdlJetY[beVs+6] = mdlJetY[beVs+7] = r[1]+12;
                mdlJetY[Vs-1] = 0;
                mdlJetY[Vs  ] = mdlJetY[Vs+1] = 100;
                mdlJetY[Vs+2] = mdlJetY[Vs+3] = -100;
                mdlJetY[Vs+4] = mdlJetY[Vs+5] = -100; mdlJetY[Vs+6] = mdlJetY[Vs+7] = 100;
                mdlJetY[Vs+8] = mdlJetY[Vs+9] = mdlJetY[Vs+10] = mdlJetY[Vs+11] = 0;

                mdlJetZ[0] = 0;
                for(int i=0;i<18;i++){
                    mdlJetZ[i+1] = r[0]*sinTable[i];
                    mdlJetZ[i+19] = r[1]*sinTable[i];
                    mdlJetZ[i+37] = r[2]*sinTable[i];
                    mdlJetZ[i+55] = r[3]*sinTable[i];
                    mdlJetZ[i+73] = r[4]*sinTable[i];
                    mdlJetZ[i+91] = r[5]*sinTable[i];
                    mdlJetZ[i+109] = r[6]*sinTable[i];
                    mdlJetZ[i+127] = r[7]*sinTable[i];
                }
                mdlJetZ[145] = mdlJetZ[146] = mdlJetZ[147] = mdlJetZ[148] = 0;
                // The mirrored tail quads start at Z = r[6] = 24 with no taper, unlike shape 3's
                // 21.
                mdlJetZ[149]  = r[6];
                mdlJetZ[150]  = mdlJetZ[151] = r[6]+100;
                mdlJetZ[152]  = r[7]+(r[7]-r[6])*10/(xPos[7]-xPos[6]);
                mdlJetZ[153]  = -(r[6]);
                mdlJetZ[154]  = mdlJetZ[155] = -(r[6]+100);
                mdlJetZ[156]  = -(r[7]+(r[7]-r[6])*10/(xPos[7]-xPos[6]));
                mdlJetZ[157]  = r[3]*sinTable[7];
                mdlJetZ[158]  = (r[3]+400)*sinTable[7];
                // Trailing corners use r[5]: (32+400)·0.643 ≈ 277.7 outboard and 32·0.643 ≈ 20.6
                // at the root.
                mdlJetZ[159]  = (r[5]+400)*sinTable[7];
                mdlJetZ[160]  = r[5]*sinTable[7];
                mdlJetZ[161]  = r[3]*sinTable[11];
                mdlJetZ[162]  = (r[3]+400)*sinTable[11];
                mdlJetZ[163]  = (r[5]+400)*sinTable[11];
                mdlJetZ[164]  = r[5]*sinTable[11];
                mdlJetZ[beVs] = (r[2]+(r[1]-r[2])/2)*sinTable[16];
                mdlJetZ[beVs+1] = (r[1]+(r[0]-r[1])/2)*sinTable[16];
                mdlJetZ[beVs+2] = (r[1]+(r[0]-r[1])/2)*sinTable[2];
                mdlJetZ[beVs+3] = (r[2]+(r[1]-r[2])/2)*sinTable[2];
                mdlJetZ[beVs+4] = mdlJetZ[beVs+5] = -5.0d;
                mdlJetZ[beVs+6] = mdlJetZ[beVs+7] = 5.0d;
                mdlJetZ[Vs-1] = 0;
                mdlJetZ[Vs+0] = mdlJetZ[Vs+1] = mdlJetZ[Vs+2] = mdlJetZ[Vs+3] = 0;
                mdlJetZ[Vs+4] = mdlJetZ[Vs+7] = mdlJetZ[Vs+8] = mdlJetZ[Vs+9] = -100;
                mdlJetZ[Vs+5] = mdlJetZ[Vs+6] = mdlJetZ[Vs+10] = mdlJetZ[Vs+11] = 100;

                // 設定噴嘴
                nozzles = 1;
                // One nozzle on the axis at the tail station, as in shape 3.
                nozzlePosX = new double[nozzles];
                nozzlePosY = new double[nozzles];
                nozzlePosZ = new double[nozzles];
                nozzlePosX[0] = xPos[7];
                nozzlePosY[0] = 0;
                nozzlePosZ[0] = 0;

                headVtx = 0;
                tailVtx = Vs-1;
                leftVtx = 162;
                rightVtx = 158;
                maxR = 520;

                // 設定顏色
                col = new int[Fs];
                colR = new int[Fs];
                colG = new int[Fs];
                colB = new int[Fs];
                // Face ranges and the GlassCol block faces follow shape 3.
                for(int f=0; f<145; f++){col[f] = 0xaaeeff;}
                for(int f=145; f<151; f++){col[f] = 0xbbeeff;}
                for(int f=151; f<155; f++){col[f] = 0xbbffff;}
                GlassCol = 0x88ccee;
                for(int f=155; f<Fs; f++){
                    col[f] = GlassCol;
                }

                // init vertices
                vertices = new Vertex[allVs];
                faces = new Face[Fs];
                lines = new Line[Ls];
                for(int i=0;i<allVs;i++) vertices[i] = new Vertex();

                // 構建面對頂點
                for(int f=0; f<17; f++) faces[f] = new Face(vertices[0],vertices[f+2],vertices[f+1]);
                faces[17] = new Face(vertices[0],vertices[1],vertices[18]);
                for(int f=0; f<17; f++){
                    faces[18+f] = new Face(vertices[19+f],vertices[1+f],vertices[2+f],vertices[20+f]);
                    faces[36+f] = new Face(vertices[37+f],vertices[19+f],vertices[20+f],vertices[38+f]);
                    faces[54+f] = new Face(vertices[55+f],vertices[37+f],vertices[38+f],vertices[56+f]);
                    faces[72+f] = new Face(vertices[73+f],vertices[55+f],vertices[56+f],vertices[74+f]);
                    faces[90+f] = new Face(vertices[91+f],vertices[73+f],vertices[74+f],vertices[92+f]);
                    faces[108+f] = new Face(vertices[109+f],vertices[91+f],vertices[92+f],vertices[110+f]);
                    faces[126+f] = new Face(vertices[127+f],vertices[109+f],vertices[110+f],vertices[128+f]);
                }
                faces[35] = new Face(vertices[36],vertices[18],vertices[1],vertices[19]);
                faces[53] = new Face(vertices[54],vertices[36],vertices[19],vertices[37]);
                faces[71] = new Face(vertices[72],vertices[54],vertices[37],vertices[55]);
                faces[89] = new Face(vertices[90],vertices[72],vertices[55],vertices[73]);
                faces[107] = new Face(vertices[108],vertices[90],vertices[73],vertices[91]);
                faces[125] = new Face(vertices[126],vertices[108],vertices[91],vertices[109]);
                faces[143] = new Face(vertices[144],vertices[126],vertices[109],vertices[127]);
                faces[144] = new Face(vertices[127],vertices[128],vertices[129],vertices[130],vertices[131],vertices[132],vertices[133],vertices[134],vertices[135],vertices[136],vertices[137],vertices[138],vertices[139],vertices[140],vertices[141],vertices[142],vertices[143],vertices[144]);

                faces[145] = new Face(vertices[145],vertices[146],vertices[147],vertices[148]);
                faces[146] = new Face(vertices[148],vertices[147],vertices[146],vertices[145]);
                faces[147] = new Face(vertices[149],vertices[150],vertices[151],vertices[152]);
                faces[148] = new Face(vertices[152],vertices[151],vertices[150],vertices[149]);
                faces[149] = new Face(vertices[153],vertices[154],vertices[155],vertices[156]);
                faces[150] = new Face(vertices[156],vertices[155],vertices[154],vertices[153]);

                faces[151] = new Face(vertices[157],vertices[158],vertices[159],vertices[160]);
                faces[152] = new Face(vertices[160],vertices[159],vertices[158],vertices[157]);
                wingRFace = 151;
                faces[153] = new Face(vertices[161],vertices[162],vertices[163],vertices[164]);
                faces[154] = new Face(vertices[164],vertices[163],vertices[162],vertices[161]);
                wingLFace = 153;

                // Same block faces as shape 3, over the moved block points.
                faces[155] = new Face(vertices[54],vertices[beVs+4],vertices[beVs+7],vertices[38]);
                faces[156] = new Face(vertices[beVs],vertices[beVs+4],vertices[54]);
                faces[157] = new Face(vertices[beVs],vertices[beVs+5],vertices[beVs+4]);
                faces[158] = new Face(vertices[beVs+1],vertices[beVs+5],vertices[beVs]);
                faces[159] = new Face(vertices[18],vertices[beVs+5],vertices[beVs+1]);
                faces[160] = new Face(vertices[2],vertices[beVs+6],vertices[beVs+5],vertices[18]);
                faces[161] = new Face(vertices[beVs+2],vertices[beVs+6],vertices[2]);
                faces[162] = new Face(vertices[beVs+3],vertices[beVs+6],vertices[beVs+2]);
                faces[163] = new Face(vertices[beVs+3],vertices[beVs+7],vertices[beVs+6]);
                faces[164] = new Face(vertices[38],vertices[beVs+7],vertices[beVs+3]);
                faces[165] = new Face(vertices[beVs+4],vertices[beVs+5],vertices[beVs+6],vertices[beVs+7]);

                // 構建座標軸
                xyFace = new Face(vertices[Vs],vertices[Vs+1],vertices[Vs+2],vertices[Vs+3]);
                yzFace = new Face(vertices[Vs+4],vertices[Vs+5],vertices[Vs+6],vertices[Vs+7]);
                zxFace = new Face(vertices[Vs+8],vertices[Vs+9],vertices[Vs+10],vertices[Vs+11]);

                // 構建邊
                lineBelongTo = new int[Ls];
                for(int f=0; f<18; f++){
                    lines[f] = new Line(vertices[0],vertices[f+1]);
                    lines[18+f] = new Line(vertices[1+f],vertices[19+f]);
                    lines[36+f] = new Line(vertices[19+f],vertices[37+f]);
                    lines[54+f] = new Line(vertices[37+f],vertices[55+f]);
                    lines[72+f] = new Line(vertices[55+f],vertices[73+f]);
                    lines[90+f] = new Line(vertices[73+f],vertices[91+f]);
                    lines[108+f] = new Line(vertices[91+f],vertices[109+f]);
                    lines[126+f] = new Line(vertices[109+f],vertices[127+f]);
                }
                for(int i=0;i<72;i++) lineBelongTo[i] = 1;
                for(int i=72;i<144;i++) lineBelongTo[i] = 2;

                // 構建機翼
                wingLs = 3;
                lines[144] = new Line(vertices[157],vertices[158]);
                lines[145] = new Line(vertices[158],vertices[159]);
                lines[146] = new Line(vertices[159],vertices[160]);
                wingRLine = 144;
                for(int i=144;i<144+wingLs;i++) lineBelongTo[i] = 4;
                lines[147] = new Line(vertices[161],vertices[162]);
                lines[148] = new Line(vertices[162],vertices[163]);
                lines[149] = new Line(vertices[163],vertices[164]);
                wingLLine = 147;
                for(int i=147;i<147+wingLs;i++) lineBelongTo[i] = 3;
                
                //初始化代理物件
                proxyVs = 20;
                proxyFs = 12;
                mdlProxyJetX = new double[proxyVs];
                mdlProxyJetY = new double[proxyVs];
                mdlProxyJetZ = new double[proxyVs];
                // Proxy box from xPos[0] to xPos[7]; wing and vertical-quad points below are
                // copied from the full model before scaling.
                mdlProxyJetX[0] = xPos[0];
                mdlProxyJetX[1] = xPos[0];
                mdlProxyJetX[2] = xPos[0];
                mdlProxyJetX[3] = xPos[0];
                mdlProxyJetX[4] = xPos[7];
                mdlProxyJetX[5] = xPos[7];
                mdlProxyJetX[6] = xPos[7];
                mdlProxyJetX[7] = xPos[7];
                // Both wing quads take the same X from 157..160, which equals that of 161..164
                // since the two wings share X values.
                mdlProxyJetX[8]  = mdlJetX[157];
                mdlProxyJetX[9]  = mdlJetX[158];
                mdlProxyJetX[10] = mdlJetX[159];
                mdlProxyJetX[11] = mdlJetX[160];
                mdlProxyJetX[12] = mdlJetX[157];
                mdlProxyJetX[13] = mdlJetX[158];
                mdlProxyJetX[14] = mdlJetX[159];
                mdlProxyJetX[15] = mdlJetX[160];
                mdlProxyJetX[16] = mdlJetX[145];
                mdlProxyJetX[17] = mdlJetX[146];
                mdlProxyJetX[18] = mdlJetX[147];
                mdlProxyJetX[19] = mdlJetX[148];

                mdlProxyJetY[0] = 40;
                mdlProxyJetY[1] = 40;
                mdlProxyJetY[2] = -40;
                mdlProxyJetY[3] = -40;
                mdlProxyJetY[4] = 16;
                mdlProxyJetY[5] = 16;
                mdlProxyJetY[6] = -16;
                mdlProxyJetY[7] = -16;
                // Y for the positive-Z quad comes from 157..160 and for the negative-Z quad from
                // 161..164; cos 140° and cos 220° are equal, so both sit at the same height.
                mdlProxyJetY[8] = mdlJetY[157];
                mdlProxyJetY[9] = mdlJetY[158];
                mdlProxyJetY[10] = mdlJetY[159];
                mdlProxyJetY[11] = mdlJetY[160];
                mdlProxyJetY[12] = mdlJetY[161];
                mdlProxyJetY[13] = mdlJetY[162];
                mdlProxyJetY[14] = mdlJetY[163];
                mdlProxyJetY[15] = mdlJetY[164];
                mdlProxyJetY[16] = mdlJetY[145];
                mdlProxyJetY[17] = mdlJetY[146];
                mdlProxyJetY[18] = mdlJetY[147];
                mdlProxyJetY[19] = mdlJetY[148];

                mdlProxyJetZ[0] = 40;
                mdlProxyJetZ[1] = -40;
                mdlProxyJetZ[2] = -40;
                mdlProxyJetZ[3] = 40;
                mdlProxyJetZ[4] = 16;
                mdlProxyJetZ[5] = -16;
                mdlProxyJetZ[6] = -16;
                mdlProxyJetZ[7] = 16;
                mdlProxyJetZ[8] = mdlJetZ[161];
                mdlProxyJetZ[9] = mdlJetZ[162];
                mdlProxyJetZ[10] = mdlJetZ[163];
                mdlProxyJetZ[11] = mdlJetZ[164];
                mdlProxyJetZ[12] = mdlJetZ[157];
                mdlProxyJetZ[13] = mdlJetZ[158];
                mdlProxyJetZ[14] = mdlJetZ[159];
                mdlProxyJetZ[15] = mdlJetZ[160];
                mdlProxyJetZ[16] = 0;
                mdlProxyJetZ[17] = 0;
                mdlProxyJetZ[18] = 0;
                mdlProxyJetZ[19] = 0;

                // init vertices
                proxyVertices = new Vertex[proxyVs];
                proxyFaces = new Face[proxyFs];
                proxyFaceBelongTo = new int[proxyFs];
                for(int i=0;i<proxyVs;i++) proxyVertices[i] = new Vertex();

                // 構建面對頂點
                proxyFaces[0] = new Face(proxyVertices[0],proxyVertices[1],proxyVertices[2],proxyVertices[3]);
                proxyFaces[1] = new Face(proxyVertices[0],proxyVertices[4],proxyVertices[5],proxyVertices[1]);
                proxyFaces[2] = new Face(proxyVertices[1],proxyVertices[5],proxyVertices[6],proxyVertices[2]);
                proxyFaces[3] = new Face(proxyVertices[3],proxyVertices[2],proxyVertices[6],proxyVertices[7]);
                proxyFaces[4] = new Face(proxyVertices[0],proxyVertices[3],proxyVertices[7],proxyVertices[4]);
                proxyFaces[5] = new Face(proxyVertices[5],proxyVertices[4],proxyVertices[7],proxyVertices[6]);
                proxyFaces[6] = new Face(proxyVertices[11],proxyVertices[10],proxyVertices[9],proxyVertices[8]);
                proxyFaces[7] = new Face(proxyVertices[8],proxyVertices[9],proxyVertices[10],proxyVertices[11]);
                proxyFaces[8] = new Face(proxyVertices[12],proxyVertices[13],proxyVertices[14],proxyVertices[15]);
                proxyFaces[9] = new Face(proxyVertices[15],proxyVertices[14],proxyVertices[13],proxyVertices[12]);
                proxyFaces[10] = new Face(proxyVertices[19],proxyVertices[18],proxyVertices[17],proxyVertices[16]);
                proxyFaces[11] = new Face(proxyVertices[16],proxyVertices[17],proxyVertices[18],proxyVertices[19]);

                //構建代理面歸屬
                proxyFaceBelongTo[0] = proxyFaceBelongTo[1] = proxyFaceBelongTo[2] = proxyFaceBelongTo[3] = proxyFaceBelongTo[4] = 1;
                proxyFaceBelongTo[5] = 2;
                proxyFaceBelongTo[6] = proxyFaceBelongTo[7] = 3;
                proxyFaceBelongTo[8] = proxyFaceBelongTo[9] = 4;
                proxyFaceBelongTo[10] = proxyFaceBelongTo[11] = 2;

                // 縮小模型
                for(int i=0;i<Vs;i++){
                    // Scaling as in shape 3; the proxy copies above are scaled once with the
                    // model.
                    mdlJetX[i] *= 0.40d;
                    mdlJetY[i] *= 0.50d;
                    mdlJetZ[i] *= 0.40d;//類似於1/2.5
                    if(i<nozzles)
                        {nozzlePosX[i] *= 0.40d;nozzlePosY[i] *= 0.50d;nozzlePosZ[i] *= 0.40d;};
                    if(i<proxyVs)
                        {mdlProxyJetX[i] *= 0.40d;mdlProxyJetY[i] *= 0.50d;mdlProxyJetZ[i] *= 0.40d;};
                }
                // 520·0.5 = 260.
                maxR = (int)(maxR * 0.50d);
            }
                break;
            // Any other n leaves every count at 0 and every array null; Posture below still runs,
            // but vtxPos would then throw NullPointerException on vertices.
            default: ;
        }
        
        // With both bases at 0 the first Posture gives alphaSum = alpha and ganmaSum = ganma, both
        // 0 for a new object, so the caches hold cos 1 and sin 0 and the model is unrotated.
        alphaBase = 0;
        ganmaBase = 0;
        // Fills the trig caches that vtxPos and CenterPos read; without this call they would all
        // start at 0.
        Posture();
    }



//******************************************************
//  位置決め関数群
//******************************************************

	//=====================================
	//	全ての頂点の位置を決める
	//=====================================
	public void vtxPos(){
		// The X and Z turns use the caches from Posture while beta's sine and cosine are
		// recomputed here, so Posture must have run since the last change to alpha, ganma,
		// alphaBase or ganmaBase.
		double sinA = sinAlpha, cosA = cosAlpha;
		double sinB = Math.sin(beta), cosB = Math.cos(beta);
		double sinG = sinGanma, cosG = cosGanma;
		//正しい回転行列処理
		for(int i=0; i<allVs; i++){
			// The three rows form Ry(beta)·Rz(ganmaSum)·Rx(alphaSum): each point is turned about X
			// first, then about Z, then about Y, and the position is added. With all angles 0 the
			// rows reduce to x, y and z, so vertex i lands at its model point plus (CX, CY, CZ).
			vertices[i].rx = mdlJetX[i]*cosB*cosG + mdlJetY[i]*(-cosA*cosB*sinG + sinA*sinB) + mdlJetZ[i]*(sinA*cosB*sinG + cosA*sinB) + CX;
			// The Y row has no beta term, so turning about Y never changes a vertex's height; only
			// alphaSum and ganmaSum do.
			vertices[i].ry = mdlJetX[i]*sinG + mdlJetY[i]*(cosA*cosG) + mdlJetZ[i]*(-sinA*cosG) + CY;
			vertices[i].rz = mdlJetX[i]*(-sinB*cosG) + mdlJetY[i]*(cosA*sinB*sinG + sinA*cosB) + mdlJetZ[i]*(-sinA*sinB*sinG + cosA*cosB) + CZ;
		}
		//近接用武器頂点同様の処理
		for(int i=0; i<proxyVs; i++){
			// Proxy points go through the same matrix and position, so the two models stay
			// aligned; any change to the rows above must be made here too.
			proxyVertices[i].rx = mdlProxyJetX[i]*cosB*cosG + mdlProxyJetY[i]*(-cosA*cosB*sinG + sinA*sinB) + mdlProxyJetZ[i]*(sinA*cosB*sinG + cosA*sinB) + CX;
			proxyVertices[i].ry = mdlProxyJetX[i]*sinG + mdlProxyJetY[i]*(cosA*cosG) + mdlProxyJetZ[i]*(-sinA*cosG) + CY;
			proxyVertices[i].rz = mdlProxyJetX[i]*(-sinB*cosG) + mdlProxyJetY[i]*(cosA*sinB*sinG + sinA*cosB) + mdlProxyJetZ[i]*(-sinA*sinB*sinG + cosA*cosB) + CZ;
		}
		//機体の当たり判定に使う頂点を設定する
		//単純全走査
		lowestVtx = vertices[0];
		// The scan below runs over body points 1..Vs−1 against point 0 and skips the plane
		// corners. Strict < keeps the lowest index on ties: two vertices both at ry = −5 leave the
		// earlier one.
		lowestVtxNo = 0;
		for(int i=1; i<Vs; i++){
			if(vertices[i].ry < lowestVtx.ry) {lowestVtx = vertices[i]; lowestVtxNo = i;}
		}
		//機体の向いている方向を算定する
		double verDis = distancePP(vertices[headVtx].rx-vertices[tailVtx].rx, vertices[headVtx].ry-vertices[tailVtx].ry, vertices[headVtx].rz-vertices[tailVtx].rz);
		// The rotation keeps lengths, so verDis equals the model distance between head and tail,
		// about 201 in shape 0, and stays the same for every pose.
		vecX = (vertices[headVtx].rx-vertices[tailVtx].rx) / verDis;
		vecY = (vertices[headVtx].ry-vertices[tailVtx].ry) / verDis;
		vecZ = (vertices[headVtx].rz-vertices[tailVtx].rz) / verDis;
	}
	/**
	 * Maps the model point (x, y, z) to world space in explCX/Y/Z with the same matrix as vtxPos,
	 * but it computes sin and cos of alpha and ganma directly, so alphaBase and ganmaBase are left
	 * out and Posture need not have run.
	 */
	public void explPos(double x, double y, double z){
		double sinA = Math.sin(alpha), cosA = Math.cos(alpha);
		double sinB = Math.sin(beta), cosB = Math.cos(beta);
		double sinG = Math.sin(ganma), cosG = Math.cos(ganma);
		//機体中心
		explCX = x*cosB*cosG + y*(-cosA*cosB*sinG + sinA*sinB) + z*(sinA*cosB*sinG + cosA*sinB) + CX;
		explCY = x*sinG + y*(cosA*cosG) + z*(-sinA*cosG) + CY;
		explCZ = x*(-sinB*cosG) + y*(cosA*sinB*sinG + sinA*cosB) + z*(-sinA*sinB*sinG + cosA*cosB) + CZ;
	}

	//=====================================
	//	機体の中心などの位置を補正する
	//=====================================
	public void CenterPos(){
		// Undoes the vtxPos transform for one point: subtracting the lowest vertex's rotated model
		// offset from its stored world position gives the position that puts that vertex exactly
		// there. If that vertex's rx, ry, rz were changed after vtxPos, or Posture has since
		// changed the angles, the position shifts so the body turns and moves about that vertex.
		double sinA = sinAlpha, cosA = cosAlpha;
		double sinB = Math.sin(beta), cosB = Math.cos(beta);
		double sinG = sinGanma, cosG = cosGanma;
		//機体中心は、機体に対して最も地面に近い頂点を基準とする
		CX = lowestVtx.rx - (mdlJetX[lowestVtxNo]*cosB*cosG + mdlJetY[lowestVtxNo]*(-cosA*cosB*sinG + sinA*sinB) + mdlJetZ[lowestVtxNo]*(sinA*cosB*sinG + cosA*sinB));
		// Example with all angles 0: a lowest vertex with model Y = −10 stored at world ry = 0
		// gives CY = 0 − (−10) = 10.
		CY = lowestVtx.ry - (mdlJetX[lowestVtxNo]*sinG + mdlJetY[lowestVtxNo]*(cosA*cosG) + mdlJetZ[lowestVtxNo]*(-sinA*cosG));
		CZ = lowestVtx.rz - (mdlJetX[lowestVtxNo]*(-sinB*cosG) + mdlJetY[lowestVtxNo]*(cosA*sinB*sinG + sinA*cosB) + mdlJetZ[lowestVtxNo]*(-sinA*sinB*sinG + cosA*cosB));
	}

//******************************************************
//  自機の定常運動を算定する関数群
//******************************************************

	//=====================================
	//	自機の姿勢変化中の定常運動の角度を算定する
	//=====================================
	public void angleBase(double a, double b, double vX, double vY, double vZ){
		//各軸の回転角の算定
		double sinCA = Math.sin(a), cosCA = Math.cos(a);
		// The three reference points are turned about Z by b and then about Y by a; vn = beta − a,
		// wrapped once, is then the angle of the turn about the axis (vX, vY, vZ).
		double sinGama = Math.sin(b), cosGama = Math.cos(b);
		// corrAngle180 makes only one 2π shift, so beta − a must stay within ±3π for vn to land in
		// [−π, π].
		double vn = corrAngle180(beta - a);
		double sinV = Math.sin(vn), cosV = Math.cos(vn);
		// Fresh arrays on each call; only the Y part of each fully turned point is kept.
		double[] lift = new double[3];
		double[] sideX = new double[3], sideY = new double[3], sideZ = new double[3];
		// For each point, side is Rz(b) followed by Ry(a). lift is the Y row of the rotation by vn
		// about (vX, vY, vZ): ((1−cos)·vX·vY + sin·vZ, cos + (1−cos)·vY², (1−cos)·vY·vZ − sin·vX).
		// That row is a rotation only for a unit axis.
		for(int i=0; i<3; i++){
			//回転行列を使って機体中心からの側面の長さを算定する
			sideX[i] = jetBaseX[i]*cosCA*cosGama + jetBaseY[i]*(-cosCA*sinGama) + jetBaseZ[i]*sinCA;
			// The reference points all have Y = 0, so only the X terms give them any height before
			// the axis turn.
			sideY[i] = jetBaseX[i]*sinGama + jetBaseY[i]*cosGama;
			sideZ[i] = jetBaseX[i]*(-sinCA*cosGama) + jetBaseY[i]*(sinCA*sinGama) + jetBaseZ[i]*cosCA;
			//(vX, vY, vZ) を軸とする回転のうち、高さ成分を求める
			lift[i] = sideX[i]*((1.0-cosV)*vX*vY + sinV*vZ) + sideY[i]*(cosV+(1.0-cosV)*vY*vY) + sideZ[i]*((1.0-cosV)*vZ*vY - sinV*vX);
		}
		//基準点との高低差から算定する
		alphaBase = Math.asin((lift[0]-lift[1])/jetBaseWidth);
		// Arcsines of height differences over the point spacing, above for the Z-separated pair
		// and here for the X-separated pair. Example: a = 0, beta = 0, b = 0.1 give side heights
		// −140·sin b, −140·sin b and 60·sin b, so alphaBase = 0 and ganmaBase = asin(200·sin
		// 0.1/200) = 0.1.
		ganmaBase = Math.asin((lift[2]-lift[1])/jetBaseLength);
		Posture();
	}

	//=====================================
	//	自機の姿勢変化中の定常運動の角度から、姿勢を得る
	//=====================================
	public void Posture(){
		// Adds each base offset to its angle, wraps once, caches cos and sin, and flags a sum
		// beyond ±π/2. Example: alpha = 3.0 and alphaBase = 0.5 give 3.5 − 2π ≈ −2.783, whose size
		// exceeds π/2 ≈ 1.571, so isAlphaReverse becomes true.
		alphaSum = corrAngle180(alpha + alphaBase);
		cosAlpha = Math.cos(alphaSum);
		sinAlpha = Math.sin(alphaSum);
		// A sum of exactly ±π/2 does not count, since the comparison is strict.
		isAlphaReverse = abs(alphaSum) > Math.PI / 2.0;
		ganmaSum = corrAngle180(ganma + ganmaBase);
		cosGanma = Math.cos(ganmaSum);
		sinGanma = Math.sin(ganmaSum);
		isGanmaReverse = abs(ganmaSum) > Math.PI / 2.0;

		// Both flags true, e.g. alphaSum = ganmaSum = 3.0, leave isReverse false.
		isReverse = isAlphaReverse ^ isGanmaReverse;
	}

	//=====================================
	//	実装
	//=====================================
	double distancePP(double x, double y, double z){
		// Euclidean length of (x, y, z); for shape 0's head-minus-tail difference (200, 20, 0) it
		// returns √40400 ≈ 201.0.
		return Math.sqrt(x*x + y*y + z*z);
	}
	/**
	 * Returns i for positive input and −i otherwise; for Integer.MIN_VALUE, −i overflows back to
	 * the same negative value.
	 */
	private static final int abs(int i){
		if(i > 0) return i;
		return -i;
	}
	/**
	 * Used by Posture. Zero and negatives return −i, so −0.0 becomes 0.0; NaN fails the comparison
	 * and comes back as NaN.
	 */
	private static final double abs(double i){
		if(i > 0) return i;
		return -i;
	}

	/**
	 * Shifts by 2π at most once, so the result is in [−π, π] only for input within [−3π, 3π]. For
	 * example 4.0 gives 4.0 − 6.283 ≈ −2.283, −3.5 gives 2.783, and 10.0 gives about 3.717, still
	 * above π. Exactly π or −π is returned unchanged.
	 */
	private double corrAngle180(double ang){
		//180度超、または-180度未満の角度を、弧度法で-180度から+180度への範囲に修正する
		if(ang > Math.PI){
			// For input in (π, 3π] this lands in (−π, π].
			return (ang - Math.PI * 2.0);
		}
		else if(ang < (-Math.PI)){
			// For input in [−3π, −π) this lands in [−π, π).
			return (ang + Math.PI * 2.0);
		}
		return ang;
	}
}
