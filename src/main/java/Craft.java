/**
 * Builds one aircraft as Vertex objects shared by Face and Line arrays: a detailed body with
 * wings, stabilizers, legs and three wheels, a 20-face proxy, a propeller with an 18-point disk
 * proxy, a 50-face panel and a 3-face ground marker, and recomputes their world coordinates on
 * request. Posture turns alpha and ganma plus the base angles from angleBase into cached sines and
 * cosines. vtxPos applies R = Ry(beta)·Rz(ganma)·Rx(alpha), with beta taken from (vecX, vecZ),
 * then shifts by (CX, CY, CZ); the panel and ground methods reuse that matrix. vtxPos also leaves
 * propCX..propCZ, lowestVtx and the barrel vector behind, so it must run after Posture and before
 * propVtxPos, propProxyVtxPos and CenterPos.
 */
public class Craft {
	private final double pi = Math.PI;

	/* 機体モデルのプロクシ */
	public final int proxyVs = 32;
	/**
	 * proxyVs must equal the 32 entries of each mdlProxyCraft array, because vtxPos indexes all
	 * three up to it. proxyFs sizes both proxyFaces and proxyFaceBelongTo, and the constructor
	 * fills all 20 slots of each.
	 */
	public final int proxyFs = 20;

	/**
	 * Proxy outline in model units. Vertices 0–3 (x 60) and 4–7 (x 0) bound a box 40 wide in z and
	 * 32 tall, and 8–11 narrow it to 10 by 10 at x -120. Vertices 12–19 repeat the full model's
	 * wing vertices 30–37, and 20–31 repeat its stabilizer vertices 38–49.
	 */
	public final int[] mdlProxyCraftX = {
			60, 60, 60, 60, 0, 0, 0, 0, -120, -120, -120, -120, 20, 18, -16, -20, 20, 18, -16, -20, -100, -112, -130,
			-136, -110, -112, -120, -136, -110, -112, -120, -136
	};
	private final double[] mdlProxyCraftY = {
			32, 32, 0, 0, 32, 32, 0, 0, 10, 10, 0, 0, 6, 12, 12, 6, 6, 12, 12, 6, 18.6, 60, 60, 15.36, 15, 15, 15, 15,
			15, 15, 15, 15
	};
	public final double[] mdlProxyCraftZ = {
			20, -20, -20, 20, 20, -20, -20, 20, 5, -5, -5, 5, -20, -160, -160, -20, 20, 160, 160, 20, 0, 0, 0, 0, -6,
			-40, -40, -0.8, 6, 40, 40, 0.8
	};
	/**
	 * Created once in the constructor; vtxPos overwrites their rx, ry, rz on each call with the
	 * same matrix as the detailed model, so the proxy stays aligned with it.
	 */
	public Vertex[] proxyVertices = new Vertex[proxyVs];
	public Face[] proxyFaces = new Face[proxyFs];

	/*機体モデルの各線が属するパーツの認定*/
	public int[] proxyFaceBelongTo = new int[proxyFs];
	/**
	 * One part code per entry of lines, so the length must match Ls (98). Entries the constructor
	 * never writes stay 0, which matches none of the codes below.
	 */
	public int[] lineBelongTo = new int[98];
	/**
	 * Part codes stored in proxyFaceBelongTo and lineBelongTo; they start at 1, so an unwritten
	 * entry (0) equals none of them.
	 */
	public final int BodyF = 1;
	public final int BodyA = 2;
	public final int WingL = 3;
	public final int WingR = 4;
	public final int Legs = 5;

	/*銃身*/
	private static final int BarrelR = 2;
	/**
	 * Unit direction of barrel 0 in world space, rewritten at the end of each vtxPos; at zero
	 * attitude with vecX 1 and vecZ 0 it is (1, 0, 0).
	 */
	public double barrelVecX, barrelVecY, barrelVecZ; //銃口方向ベクトル
	//銃身の根元と先っぽ頂点への参照
	public Vertex[] barrelBottomVertex = new Vertex[2];
	/**
	 * Both arrays hold the very objects vertices[19], [10], [22] and [13], so they move with every
	 * vtxPos. Index 0 is the barrel at model z -20, index 1 the one at z +20.
	 */
	public Vertex[] barrelTopVertex = new Vertex[2];

	/*プロペラモデルのプロクシ*/
	public int propProxyFs = 2;
	/**
	 * Sizes propProxyVertices; each mdlPropProxy coordinate array has these 18 entries, and both
	 * proxy faces use all of them.
	 */
	public int propProxyVs = 18;

	/**
	 * All zero, so before any rotation the proxy disk lies in the model plane x = 0.
	 */
	private final int[] mdlPropProxyX = {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	/**
	 * Point k sits at angle k·π/9 (20° steps) on a circle of radius 28 in the y–z plane. Entries 0
	 * and 9 are written as +28 and -28, which are 28·cos 0 and 28·cos π. Example: k = 3 gives y =
	 * 28·cos 60° = 14.
	 */
	private final double[] mdlPropProxyY = {
			+28,
			+28 * Math.cos(Math.PI / 9.0),
			+28 * Math.cos(Math.PI / 9.0 * 2.0),
			+28 * Math.cos(Math.PI / 9.0 * 3.0),
			+28 * Math.cos(Math.PI / 9.0 * 4.0),
			+28 * Math.cos(Math.PI / 9.0 * 5.0),
			+28 * Math.cos(Math.PI / 9.0 * 6.0),
			+28 * Math.cos(Math.PI / 9.0 * 7.0),
			+28 * Math.cos(Math.PI / 9.0 * 8.0),
			-28,
			+28 * Math.cos(Math.PI / 9.0 * 10.0),
			+28 * Math.cos(Math.PI / 9.0 * 11.0),
			+28 * Math.cos(Math.PI / 9.0 * 12.0),
			+28 * Math.cos(Math.PI / 9.0 * 13.0),
			+28 * Math.cos(Math.PI / 9.0 * 14.0),
			+28 * Math.cos(Math.PI / 9.0 * 15.0),
			+28 * Math.cos(Math.PI / 9.0 * 16.0),
			+28 * Math.cos(Math.PI / 9.0 * 17.0)
	};
	/**
	 * Matching z = 28·sin(k·π/9); entries 0 and 9 are 0 because sin 0 and sin π are 0. Example: k
	 * = 3 gives z ≈ 24.25.
	 */
	private final double[] mdlPropProxyZ = {
			0,
			+28 * Math.sin(Math.PI / 9.0),
			+28 * Math.sin(Math.PI / 9.0 * 2.0),
			+28 * Math.sin(Math.PI / 9.0 * 3.0),
			+28 * Math.sin(Math.PI / 9.0 * 4.0),
			+28 * Math.sin(Math.PI / 9.0 * 5.0),
			+28 * Math.sin(Math.PI / 9.0 * 6.0),
			+28 * Math.sin(Math.PI / 9.0 * 7.0),
			+28 * Math.sin(Math.PI / 9.0 * 8.0),
			0,
			+28 * Math.sin(Math.PI / 9.0 * 10.0),
			+28 * Math.sin(Math.PI / 9.0 * 11.0),
			+28 * Math.sin(Math.PI / 9.0 * 12.0),
			+28 * Math.sin(Math.PI / 9.0 * 13.0),
			+28 * Math.sin(Math.PI / 9.0 * 14.0),
			+28 * Math.sin(Math.PI / 9.0 * 15.0),
			+28 * Math.sin(Math.PI / 9.0 * 16.0),
			+28 * Math.sin(Math.PI / 9.0 * 17.0)
	};
	private Vertex[] propProxyVertices = new Vertex[propProxyVs];
	public Face[] propProxyFaces = new Face[propProxyFs];
	private final int mdlPropProxyCX = 62;
	private final int mdlPropProxyCY = 14;
	private final int mdlPropProxyCZ = 0;


	/*パネルモデルのデータ*/
	private final int pnlVs = 62;
	/**
	 * Sizes pnlFaces, pnlCol and pnlRay together; the constructor's colour loop and its face list
	 * both assume exactly 50.
	 */
	public final int pnlFs = 50;
	/**
	 * Panel vertices in model units, 62 per array. Only mdlPnlX.length sizes pnlVertices, so
	 * mdlPnlY and mdlPnlZ must keep the same length, or pnlVtxPos indexes past their end.
	 */
	private final double[] mdlPnlX = {78, 79, 80, 80, 79, 78, 50, 50, 52, 53, 54, 54, 53,
			52, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 45, 45,
			45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
			45, 44, 44, 44, 44, 50, 30, 30, 50, 30, 30, 50, 30, 30, 40,
			50, 30, 30, 40};
	private final double[] mdlPnlY = {17, 18, 19, 19, 18, 17, 20, 20, 20, 20, 20, 20,
			20, 20, 20, 19, 15, 14, 14, 12, 12, 14, 14, 14, 15, 19, 19, 15,
			14, 14, 12, 12, 14, 14, 14, 15, 19, 20, 20, 20, 22, 22, 20, 20,
			19, 19, 15, 15, 0, 0, 20, 0, 0, 20, 0, 0, 10, 10, 0, 0, 10, 10};
	private final double[] mdlPnlZ = {-24, -22, -4, 4, 22, 24, 24, 23, 22, 12, 4, -4,
			-12, -23, -24, 24, 24, 23, 22, 20, 6, 4, -4, -23, -24, -24, 24, 24,
			23, 22, 20, 6, 4, -4, -23, -24, -24, -23, -4, 4, 6, 20, 22, 23,
			-23, -5, -5, -23, -24, -24, -24, 24, 24, 24, -4, -4, -4, -4, 4, 4, 4, 4};
	/**
	 * Sized from mdlPnlX. This works because that array is declared earlier and instance
	 * initialisers run in textual order.
	 */
	public Vertex[] pnlVertices = new Vertex[mdlPnlX.length];
	public Face[] pnlFaces = new Face[pnlFs];
	/**
	 * Packed 0xRRGGBB colour for each panel face, filled by the constructor.
	 */
	public final int[] pnlCol = new int[pnlFs];
	/**
	 * The constructor sets each panel face to either 80 or 0.
	 */
	public final int[] pnlRay = new int[pnlFs];  //反射率

	/*地面モデルのデータ*/
	public final int ggVs = 12;  //地面モデル頂点数
	public final int ggFs = 3;  //地面モデル面数
	public final double ggBaseY = 17; //地面モデルの底面のy位置
	public final double ggHeight = 3; //地面モデルの高さ
	private final double[] mdlGGX = {45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45};  // x固定
	/**
	 * Public and not final, so other code may rewrite these heights; ggVtxPos reads whatever
	 * values are present at its next call.
	 */
	public double[] mdlGGY = {20, 20, 14, 14, 20, 20, 17, 17, 17.5, 17, 16.5, 17};
	private final double[] mdlGGZ = {8, 10, 10, 8, 8.5, 9.5, 9.5, 8.5, 13, 14, 13, 12};
	private Vertex[] ggVertices = new Vertex[ggVs];
	/**
	 * Three quads built from vertices 0–3, 4–7 and 8–11, each coloured by ggCol at the same index.
	 */
	public Face[] ggFaces = new Face[ggFs];
	public final int[] ggCol = new int[ggFs];


	/*回転用変数*/
	public double CX, CY, CZ;
	/**
	 * In radians. alpha and ganma reach the body matrix only through Posture. explPos and the
	 * propeller methods read beta directly, while vtxPos takes vecX and vecZ instead.
	 */
	public double alpha, beta, ganma;  //機体自転角
	public double alphaBase, ganmaBase;  //基準姿勢角
	public double alphaSum, ganmaSum;  //alpha+alphaBase, ganma+ganmaBase
	/**
	 * vtxPos, CenterPos, pnlVtxPos and ggVtxPos use cos(beta) = vecX and sin(beta) = -vecZ, while
	 * the propeller methods call Math.sin(beta). The blades line up with the body only when vecX =
	 * cos(beta) and vecZ = -sin(beta), which also makes (vecX, vecZ) a unit vector. The four
	 * cached trig values are written by Posture.
	 */
	public double vecX, vecZ, cosGanma, sinGanma, cosAlpha, sinAlpha;
	/**
	 * Set by Posture. Each alpha or ganma flag is true when its wrapped sum exceeds π/2 in
	 * magnitude, and isReverse is their exclusive or.
	 */
	public boolean isReverse, isAlphaReverse, isGanmaReverse;

	/*モデルデータ*/
	public final int Vs = 102;
	/**
	 * Face count; faces and col both have 85 slots, and the constructor fills every one.
	 */
	public final int Fs = 85;
	/**
	 * Line count; lines and lineBelongTo are both sized 98 and must match it.
	 */
	public final int Ls = 98;
	/**
	 * 102 craft vertices (Vs) plus 12 vertices for the three projection squares.
	 */
	private final int allVs = 114;
	private final int wR = 6;
	private final int wCY = -24;
	/**
	 * sin 30° = 0.5 and cos 30° ≈ 0.866 put the six rim points of each wheel 60° apart; for the
	 * radius-6 wheels that gives offsets 3 and ≈ 5.196.
	 */
	private final double s30 = Math.sin(Math.PI / 6);
	private final double c30 = Math.cos(Math.PI / 6);
	/**
	 * Model x per vertex, in the same order as mdlY and mdlZ (114 entries each). 0–6 nose ring,
	 * 7–24 two body rings, 25 tail point, 26–29 a quad at y 32, 30–37 wings, 38–49 stabilizers,
	 * 50–65 legs, 66–101 six wheel rims, 102–113 the three projection squares.
	 */
	public final double[] mdlX = {
			+60, +60, +60, +60, +60, +60, +60,
			+40, +40, +40, +40, +40, +40, +40, +40, +40,
			-40, -40, -40, -40, -40, -40, -40, -40, -40,
			-140, -24, +30, +30, -24, +20, +18, -16, -20, +20, +18, -16, -20,
			-100, -112, -130, -136, -110, -112, -120, -136,
			-110, -112, -120, -136,
//		legs
			+4, +4, -4, -4, +2, +2, -2, -2,
			+4, +4, -4, -4, +2, +2, -2, -2,
//		wheels
			+6 * s30, -6 * s30, -6, -6 * s30, +6 * s30, +6,
			+6 * s30, -6 * s30, -6, -6 * s30, +6 * s30, +6,
			+6 * s30, -6 * s30, -6, -6 * s30, +6 * s30, +6,
			+6 * s30, -6 * s30, -6, -6 * s30, +6 * s30, +6,
			-140 + 4 * s30, -140 - 4 * s30, -144, -140 - 4 * s30, -140 + 4 * s30, -136,
			-140 + 4 * s30, -140 - 4 * s30, -144, -140 - 4 * s30, -140 + 4 * s30, -136,
//		投影面
			-100, +100, +100, -100, 0, 0, 0, 0, -100, +100, +100, -100,
	};
	/**
	 * Heights. The legs reach down to -26, the main wheel rims centre on -24 and the tail wheel on
	 * 10. So at zero attitude the lowest craft vertex is a main-wheel rim point at -24 - 6·cos 30°
	 * ≈ -29.2.
	 */
	private final double[] mdlY = {
			+20, +18, +12, +10, +10, +12, +18,
			+24, +20, +18, +6, +0, +0, +6, +18, +20,
			+24, +20, +18, +6, +0, +0, +6, +18, +20,
			+15, +32, +32, +32, +32, +6, +12, +12, +6, +6, +12, +12, +6,
			+18.6, +60, +60, +15.36, +15, +15, +15, +15,
			+15, +15, +15, +15,
//		legs
			0, 0, 0, 0, -26, -22, -22, -26,
			0, 0, 0, 0, -26, -22, -22, -26,
//		wheels
			-24 + 6 * c30, -24 + 6 * c30, -24, -24 - 6 * c30, -24 - 6 * c30, -24,
			-24 + 6 * c30, -24 + 6 * c30, -24, -24 - 6 * c30, -24 - 6 * c30, -24,
			-24 + 6 * c30, -24 + 6 * c30, -24, -24 - 6 * c30, -24 - 6 * c30, -24,
			-24 + 6 * c30, -24 + 6 * c30, -24, -24 - 6 * c30, -24 - 6 * c30, -24,
			10 + 4 * c30, 10 + 4 * c30, 10, 10 - 4 * c30, 10 - 4 * c30, 10,
			10 + 4 * c30, 10 + 4 * c30, 10, 10 - 4 * c30, 10 - 4 * c30, 10,
//		投影面
			+100, +100, -100, -100, -100, -100, +100, +100, 0, 0, 0, 0,
	};
	/**
	 * Depth. The left wing and the main wheel of vertices 66–77 lie at negative z, their
	 * counterparts at positive z. The last 12 entries make squares of side 200 centred on the
	 * model origin.
	 */
	public final double[] mdlZ = {
			0, -12, -12, -8, +8, +12, +12,
			0, -18, -20, -20, -16, +16, +20, +20, +18,
			0, -18, -20, -20, -16, +16, +20, +20, +18,
			0, -12, -12, +12, +12,
			-20, -160, -160, -20, +20, +160, +160, +20,
			0, 0, 0, 0, -6, -40, -40, -0.8, 6, 40, 40, +0.8,
//		legs
			-10, -16, -16, -10, -24, -24, -24, -24,
			+10, +16, +16, +10, +24, +24, +24, +24,
//		wheels
			-24, -24, -24, -24, -24, -24,
			-28, -28, -28, -28, -28, -28,
			+24, +24, +24, +24, +24, +24,
			+28, +28, +28, +28, +28, +28,
			-1, -1, -1, -1, -1, -1,
			+1, +1, +1, +1, +1, +1,
//		投影面
			0, 0, 0, 0, -100, +100, +100, -100, -100, -100, +100, +100,
	};
	/**
	 * Evaluates to 40 - (-40) = 80, the exact length from vertex 19 to vertex 10 (and from 22 to
	 * 13), so dividing by it in vtxPos yields a unit vector. this.mdlX is already filled here only
	 * because mdlX is declared above; placing this line before it would throw a
	 * NullPointerException during construction.
	 */
	private final int BarrelLen = (int) (this.mdlX[13] - this.mdlX[22]); //銃身の長さ

	/*******頂点座標*******/
	public Vertex[] vertices = new Vertex[allVs];

	/*******面*******/
	public Face[] faces = new Face[Fs];
	/**
	 * Vertices 102–105, a square in the model plane z = 0 that vtxPos rotates and moves with the
	 * craft.
	 */
	public Face xyFace;//底面。投影影投下用。
	/**
	 * Vertices 106–109, a square in the model plane x = 0.
	 */
	public Face yzFace;//投影面
	/**
	 * Vertices 110–113, a square in the model plane y = 0.
	 */
	public Face zxFace;//投影面
	/**
	 * Written only by explPos.
	 */
	public double explCX, explCY, explCZ;  //爆発エフェクト位置

	/*******線（影用）*******/
	public Line[] lines = new Line[Ls];

	/*******検知精度用定数*******/
	public final double lieGanma = 18.0 / 71;

	/*******頂点色********/
	public int[] col = new int[Fs];
	/**
	 * Per-face colour channels from 0 to 255, read only while the constructor builds col.
	 */
	private int[] craftColR = new int[Fs];
	private int[] craftColG = new int[Fs];
	private int[] craftColB = new int[Fs];
	/**
	 * The index below Vs with the smallest ry after the last vtxPos; equal heights keep the lower
	 * index.
	 */
	public int lowestVtxNo; //最も低い頂点No
	/**
	 * Same object as vertices[lowestVtxNo]; CenterPos measures the centre back from its current
	 * coordinates.
	 */
	public Vertex lowestVtx; //最も低い頂点
	public int wingLFace; //左翼の面番号
	public int wingRFace; //右翼の面番号
	public int wingLLine; //左翼の線番号
	public int wingRLine; //右翼の線番号
	public int wingLs;

	/*****プロペラモデルのデータ******/
	public final int propCol = (221 << 16) | (221 << 8) | (255);

	/**
	 * Eight triangles: four that cover the blades, then the same four with reversed vertex order.
	 */
	public int propFs = 8;
	public int propVs = 6;

	/**
	 * Blade vertices relative to the hub. Vertices 0 and 3 are hub points 4 apart in y; 1–2 and
	 * 4–5 are the blade tips at z +28 and -28.
	 */
	private final int[] mdlPropX = {
			0, -1, 1, 0, -1, 1
	};
	private final int[] mdlPropY = {
			2, 0, -1, -2, 0, 1
	};
	private final int[] mdlPropZ = {
			0, 28, 28, 0, -28, -28
	};

	private Vertex[] propVertices = new Vertex[propVs];
	public Face[] propFaces = new Face[propFs];
	/**
	 * Hub position in the craft's model frame. vtxPos turns it into propCX..propCZ, the pivot for
	 * the blades in propVtxPos.
	 */
	private final int mdlPropCX = 62;
	private final int mdlPropCY = 14;
	private final int mdlPropCZ = 0;
	/**
	 * World position of the hub, written by vtxPos and read by both propeller methods.
	 */
	public double propCX;
	public double propCY;
	public double propCZ;

	/**
	 * Blade spin in radians about the nose face's normal; propProxyVtxPos applies the negated
	 * angle.
	 */
	public double propAngle;


	// 座標変換用ベースxyz
	private final int[] craftBaseX = {-140, -140, 60};
	/**
	 * Together with craftBaseX these give three reference points: 0 at (-140, 0, -160), 1 at
	 * (-140, 0, 0) and 2 at (60, 0, 0). Every y is 0, so only the x and z terms count in
	 * angleBase.
	 */
	private final int[] craftBaseY = {0, 0, 0};
	private final int[] craftBaseZ = {-160, 0, 0};

	private final int craftBaseWidth = 160;
	private final int craftBaseLength = 200;

	/* 定数*/

	public final int headVtx = 0;
	/**
	 * Evaluates to 101, the last tail-wheel vertex (model x -136, y 10, z +1).
	 */
	public final int tailVtx = 10 + 31 + 32 + 28;
	/**
	 * Evaluates to 31, the left wing tip at z -160.
	 */
	public final int leftVtx = 5 + 10 + 16;
	/**
	 * Evaluates to 35, the right wing tip at z +160.
	 */
	public final int rightVtx = 5 + 10 + 16 + 4;

	/**
	 * Vertex 70 is on the rim of the main wheel at negative z, vertex 82 on the one at positive z,
	 * and 66 is the first wheel vertex.
	 */
	public final int wheelLVtx = 70;
	public final int wheelRVtx = 82;
	public final int wheelStartVtx = 66;
	/**
	 * Evaluates to 99, a lowest point of the tail-wheel rim (model y ≈ 6.54, z +1).
	 */
	public final int wheelTVtx = 5 + 10 + 16 + 8 + 4 + 8 + 4 + 8 + 6 + 8 + 4 + 8 + 6 + 5 - 1;

	/**
	 * Faces 61–84 are the three wheels, eight faces each: two caps and six sides.
	 */
	public final int wheelStartFace = 61;
	/**
	 * Face 26 spans vertices 12, 11, 20 and 21, all at model y 0.
	 */
	public final int craftBottomFace = 26;
	/**
	 * 160 is the wing half-span.
	 */
	public final int maxR = 160;
	/**
	 * The craft's bounding radius for the bomb and explosion tests, the same 160 as maxR.
	 */
	public final double motherR = maxR;


	/*-------以上、定数定義欄-------*/
	public Craft() {
		/*** 頂点色の定義 ****/
		for (int i = 0; i < 15; i++) {
			// The seven colour bands cover face indices 0–84 with no gap or overlap, and they
			// follow the face numbering below: 39–48 wings and stabilizers, 49–60 legs, 61–84
			// wheels. Renumbering faces therefore means moving these bounds too.
			craftColR[i] = 0;
			craftColG[i] = 109;
			craftColB[i] = 165;
		}
		for (int i = 15; i < 23; i++) {
			craftColR[i] = 155;
			craftColG[i] = 224;
			craftColB[i] = 255;
		}
		for (int i = 23; i < 39; i++) {
			craftColR[i] = 0;
			craftColG[i] = 109;
			craftColB[i] = 165;
		}
		for (int i = 39; i < 43; i++) {
			craftColR[i] = 66;
			craftColG[i] = 150;
			craftColB[i] = 165;
		}
		for (int i = 43; i < 49; i++) {
			craftColR[i] = 66;
			craftColG[i] = 150;
			craftColB[i] = 165;
		}
		for (int i = 49; i < 61; i++) {
			craftColR[i] = 0;
			craftColG[i] = 136;
			craftColB[i] = 34;
		}
		for (int i = 61; i < 85; i++) {
			craftColR[i] = 68;
			craftColG[i] = 34;
			craftColB[i] = 34;
		}

		for (int i = 0; i < Fs; i++) {
			// Packs each face as 0xRRGGBB; for the first band, 0<<16 | 109<<8 | 165 = 0x006DA5.
			col[i] = (craftColR[i] << 16) | (craftColG[i] << 8) | craftColB[i];
		}

		// Every Vertex, including the 12 projection-square vertices, must exist before any Face,
		// Line or barrel reference below is built from it.
		for (int i = 0; i < allVs; i++) {
			vertices[i] = new Vertex();
		}
		// These store the shared vertices, not copies, so each barrel end moves whenever vtxPos
		// updates vertices.
		barrelBottomVertex[0] = vertices[19];
		barrelTopVertex[0] = vertices[10];
		barrelBottomVertex[1] = vertices[22];
		barrelTopVertex[1] = vertices[13];

		/**--- 面の定義 ---**/
		//body
		faces[0] = new Face(vertices[0], vertices[1], vertices[2], vertices[3], vertices[4], vertices[5], vertices[6]); //head
		faces[1] = new Face(vertices[0], vertices[7], vertices[1]);
		faces[2] = new Face(vertices[1], vertices[7], vertices[8]);
		faces[3] = new Face(vertices[1], vertices[8], vertices[9]);
		faces[4] = new Face(vertices[1], vertices[9], vertices[10], vertices[2]);
		faces[5] = new Face(vertices[2], vertices[10], vertices[11]);
		faces[6] = new Face(vertices[2], vertices[11], vertices[3]);
		faces[7] = new Face(vertices[3], vertices[11], vertices[12], vertices[4]);
		faces[8] = new Face(vertices[4], vertices[12], vertices[5]);
		faces[9] = new Face(vertices[5], vertices[12], vertices[13]);
		faces[10] = new Face(vertices[6], vertices[5], vertices[13], vertices[14]);
		faces[11] = new Face(vertices[6], vertices[14], vertices[15]);
		faces[12] = new Face(vertices[6], vertices[15], vertices[7]);
		faces[13] = new Face(vertices[6], vertices[7], vertices[0]); // end head
		// Faces 14–38 close the fuselage; faces 30–38 fan around the tail point, vertex 25.
		faces[14] = new Face(vertices[27], vertices[28], vertices[29], vertices[26]); //bottom
		faces[15] = new Face(vertices[15], vertices[28], vertices[7]);
		faces[16] = new Face(vertices[7], vertices[28], vertices[27]);
		faces[17] = new Face(vertices[8], vertices[7], vertices[27]);
		faces[18] = new Face(vertices[27], vertices[26], vertices[17], vertices[8]);
		faces[19] = new Face(vertices[29], vertices[28], vertices[15], vertices[24]);
		faces[20] = new Face(vertices[26], vertices[29], vertices[16]);
		faces[21] = new Face(vertices[16], vertices[17], vertices[26]);
		faces[22] = new Face(vertices[16], vertices[29], vertices[24]);
		faces[23] = new Face(vertices[9], vertices[8], vertices[17], vertices[18]);
		faces[24] = new Face(vertices[9], vertices[18], vertices[19], vertices[10]);
		faces[25] = new Face(vertices[10], vertices[19], vertices[20], vertices[11]);
		faces[26] = new Face(vertices[12], vertices[11], vertices[20], vertices[21]);
		faces[27] = new Face(vertices[21], vertices[22], vertices[13], vertices[12]);
		faces[28] = new Face(vertices[22], vertices[23], vertices[14], vertices[13]);
		faces[29] = new Face(vertices[23], vertices[24], vertices[15], vertices[14]);
		faces[30] = new Face(vertices[16], vertices[24], vertices[25]);
		faces[31] = new Face(vertices[16], vertices[25], vertices[17]);
		faces[32] = new Face(vertices[17], vertices[25], vertices[18]);
		faces[33] = new Face(vertices[18], vertices[25], vertices[19]);
		faces[34] = new Face(vertices[19], vertices[25], vertices[20]);
		faces[35] = new Face(vertices[20], vertices[25], vertices[21]);
		faces[36] = new Face(vertices[21], vertices[25], vertices[22]);
		faces[37] = new Face(vertices[22], vertices[25], vertices[23]);
		faces[38] = new Face(vertices[23], vertices[25], vertices[24]); //end bottom

		// j is the first slot of each group, so faces are written relative to it; wingLFace and
		// wingRFace record the first face of each wing.
		int j = 39;
		//wings
		faces[j + 0] = new Face(vertices[30], vertices[31], vertices[32], vertices[33]);
		faces[j + 1] = new Face(vertices[33], vertices[32], vertices[31], vertices[30]);
		wingLFace = j + 0;
		faces[j + 2] = new Face(vertices[34], vertices[35], vertices[36], vertices[37]);
		faces[j + 3] = new Face(vertices[37], vertices[36], vertices[35], vertices[34]); //end wings
		wingRFace = j + 2;
		//vertical stabilizer
		faces[j + 4] = new Face(vertices[38], vertices[39], vertices[40], vertices[41]);
		faces[j + 5] = new Face(vertices[41], vertices[40], vertices[39], vertices[38]); //end vertical stabilizer
		//horizontal stabilizers
		faces[j + 6] = new Face(vertices[42], vertices[43], vertices[44], vertices[45]);
		faces[j + 7] = new Face(vertices[45], vertices[44], vertices[43], vertices[42]);
		faces[j + 8] = new Face(vertices[46], vertices[47], vertices[48], vertices[49]);
		faces[j + 9] = new Face(vertices[49], vertices[48], vertices[47], vertices[46]); //end horizontal stabilizers

		//legs
		j = 49;
		// Faces 49–54 join the top (y 0) and bottom (y -26 and -22) rings of the leg at negative
		// z; faces 55–60 do the same for the leg at positive z.
		faces[j + 0] = new Face(vertices[50], vertices[51], vertices[54]);
		faces[j + 1] = new Face(vertices[51], vertices[55], vertices[54]);
		faces[j + 2] = new Face(vertices[51], vertices[52], vertices[56], vertices[55]);
		faces[j + 3] = new Face(vertices[52], vertices[53], vertices[57]);
		faces[j + 4] = new Face(vertices[52], vertices[57], vertices[56]);
		faces[j + 5] = new Face(vertices[53], vertices[50], vertices[54], vertices[57]);
		//legs bottom
		faces[j + 6] = new Face(vertices[59], vertices[58], vertices[62]);
		faces[j + 7] = new Face(vertices[59], vertices[62], vertices[63]);
		faces[j + 8] = new Face(vertices[60], vertices[59], vertices[63], vertices[64]);
		faces[j + 9] = new Face(vertices[61], vertices[60], vertices[65]);
		faces[j + 10] = new Face(vertices[60], vertices[64], vertices[65]);
		faces[j + 11] = new Face(vertices[58], vertices[61], vertices[65], vertices[62]);

		//wheels
		j = 61;
		// Each wheel is a hexagonal prism: one cap on each rim and six side quads, each joining
		// two neighbouring vertices on one rim to the matching pair on the other.
		faces[j] = new Face(vertices[71], vertices[70], vertices[69], vertices[68], vertices[67], vertices[66]); //wheel bottom
		faces[j + 1] = new Face(vertices[72], vertices[73], vertices[74], vertices[75], vertices[76], vertices[77]); //wheel top
		//wheel side
		faces[j + 2] = new Face(vertices[66], vertices[67], vertices[73], vertices[72]);
		faces[j + 3] = new Face(vertices[67], vertices[68], vertices[74], vertices[73]);
		faces[j + 4] = new Face(vertices[68], vertices[69], vertices[75], vertices[74]);
		faces[j + 5] = new Face(vertices[69], vertices[70], vertices[76], vertices[75]);
		faces[j + 6] = new Face(vertices[70], vertices[71], vertices[77], vertices[76]);
		faces[j + 7] = new Face(vertices[71], vertices[66], vertices[72], vertices[77]);
		// Second main wheel, at z +24 and +28, takes faces 69–76; the tail wheel, at z -1 and +1,
		// follows in faces 77–84.
		j = 69;
		faces[j] = new Face(vertices[78], vertices[79], vertices[80], vertices[81], vertices[82], vertices[83]); //wheel bottom
		faces[j + 1] = new Face(vertices[89], vertices[88], vertices[87], vertices[86], vertices[85], vertices[84]); //wheel top
		//wheel side
		faces[j + 2] = new Face(vertices[84], vertices[85], vertices[79], vertices[78]);
		faces[j + 3] = new Face(vertices[85], vertices[86], vertices[80], vertices[79]);
		faces[j + 4] = new Face(vertices[86], vertices[87], vertices[81], vertices[80]);
		faces[j + 5] = new Face(vertices[87], vertices[88], vertices[82], vertices[81]);
		faces[j + 6] = new Face(vertices[88], vertices[89], vertices[83], vertices[82]);
		faces[j + 7] = new Face(vertices[89], vertices[84], vertices[78], vertices[83]);
		j = 77;
		faces[j] = new Face(vertices[101], vertices[100], vertices[99], vertices[98], vertices[97], vertices[96]); //wheel bottom
		faces[j + 1] = new Face(vertices[90], vertices[91], vertices[92], vertices[93], vertices[94], vertices[95]); //wheel top
		//wheel side
		faces[j + 2] = new Face(vertices[96], vertices[97], vertices[91], vertices[90]);
		faces[j + 3] = new Face(vertices[97], vertices[98], vertices[92], vertices[91]);
		faces[j + 4] = new Face(vertices[98], vertices[99], vertices[93], vertices[92]);
		faces[j + 5] = new Face(vertices[99], vertices[100], vertices[94], vertices[93]);
		faces[j + 6] = new Face(vertices[100], vertices[101], vertices[95], vertices[94]);
		faces[j + 7] = new Face(vertices[101], vertices[96], vertices[90], vertices[95]);

		//投影時の投影面
		xyFace = new Face(vertices[102], vertices[103], vertices[104], vertices[105]);
		yzFace = new Face(vertices[106], vertices[107], vertices[108], vertices[109]);
		zxFace = new Face(vertices[110], vertices[111], vertices[112], vertices[113]);


		/*********************
		 機体モデルのプロクシの定義
		 *********************/
		for (int i = 0; i < proxyVs; i++) {
			// The proxy's vertices are objects of their own, separate from vertices, even where
			// their coordinates equal the full model's.
			proxyVertices[i] = new Vertex();
		}
		// body side
		proxyFaces[0] = new Face(proxyVertices[0], proxyVertices[1], proxyVertices[2], proxyVertices[3]);
		proxyFaces[1] = new Face(proxyVertices[0], proxyVertices[4], proxyVertices[5], proxyVertices[1]);
		proxyFaces[2] = new Face(proxyVertices[1], proxyVertices[5], proxyVertices[6], proxyVertices[2]);
		proxyFaces[3] = new Face(proxyVertices[3], proxyVertices[2], proxyVertices[6], proxyVertices[7]);
		proxyFaces[4] = new Face(proxyVertices[0], proxyVertices[3], proxyVertices[7], proxyVertices[4]);
		// body above
		proxyFaces[5] = new Face(proxyVertices[4], proxyVertices[8], proxyVertices[9], proxyVertices[5]);
		proxyFaces[6] = new Face(proxyVertices[5], proxyVertices[9], proxyVertices[10], proxyVertices[6]);
		proxyFaces[7] = new Face(proxyVertices[7], proxyVertices[6], proxyVertices[10], proxyVertices[11]);
		proxyFaces[8] = new Face(proxyVertices[4], proxyVertices[7], proxyVertices[11], proxyVertices[8]);
		proxyFaces[9] = new Face(proxyVertices[9], proxyVertices[8], proxyVertices[11], proxyVertices[10]);
		// left wing
		proxyFaces[10] = new Face(proxyVertices[15], proxyVertices[14], proxyVertices[13], proxyVertices[12]);
		proxyFaces[11] = new Face(proxyVertices[12], proxyVertices[13], proxyVertices[14], proxyVertices[15]);
		// right wing
		proxyFaces[12] = new Face(proxyVertices[16], proxyVertices[17], proxyVertices[18], proxyVertices[19]);
		proxyFaces[13] = new Face(proxyVertices[19], proxyVertices[18], proxyVertices[17], proxyVertices[16]);
		// stabilizers
		proxyFaces[14] = new Face(proxyVertices[20], proxyVertices[21], proxyVertices[22], proxyVertices[23]);
		proxyFaces[15] = new Face(proxyVertices[23], proxyVertices[22], proxyVertices[21], proxyVertices[20]);
		proxyFaces[16] = new Face(proxyVertices[24], proxyVertices[25], proxyVertices[26], proxyVertices[27]);
		proxyFaces[17] = new Face(proxyVertices[27], proxyVertices[26], proxyVertices[25], proxyVertices[24]);
		proxyFaces[18] = new Face(proxyVertices[28], proxyVertices[29], proxyVertices[30], proxyVertices[31]);
		proxyFaces[19] = new Face(proxyVertices[31], proxyVertices[30], proxyVertices[29], proxyVertices[28]);

		// Front-box faces get BodyF, rear-box and stabilizer faces BodyA, the wings WingL and
		// WingR; all 20 entries are written.
		proxyFaceBelongTo[4] = BodyF;
		proxyFaceBelongTo[3] = BodyF;
		proxyFaceBelongTo[2] = BodyF;
		proxyFaceBelongTo[1] = BodyF;
		proxyFaceBelongTo[0] = BodyF;
		proxyFaceBelongTo[9] = BodyA;
		proxyFaceBelongTo[8] = BodyA;
		proxyFaceBelongTo[7] = BodyA;
		proxyFaceBelongTo[6] = BodyA;
		proxyFaceBelongTo[5] = BodyA;
		proxyFaceBelongTo[19] = BodyA;
		proxyFaceBelongTo[18] = BodyA;
		proxyFaceBelongTo[17] = BodyA;
		proxyFaceBelongTo[16] = BodyA;
		proxyFaceBelongTo[15] = BodyA;
		proxyFaceBelongTo[14] = BodyA;
		proxyFaceBelongTo[11] = WingL;
		proxyFaceBelongTo[10] = WingL;
		proxyFaceBelongTo[13] = WingR;
		proxyFaceBelongTo[12] = WingR;


		/**--- 線の定義 ----**/
		//body side
		for (int i = 0; i < 6; i++) {
			lines[i] = new Line(vertices[i], vertices[(i + 1)]);
		}//end head side
		lines[6] = new Line(vertices[6], vertices[0]);
		lines[7] = new Line(vertices[0], vertices[7]);
		lines[8] = new Line(vertices[7], vertices[1]);
		lines[9] = new Line(vertices[1], vertices[8]);
		lines[10] = new Line(vertices[1], vertices[9]);
		lines[11] = new Line(vertices[2], vertices[10]);
		lines[12] = new Line(vertices[2], vertices[11]);
		lines[13] = new Line(vertices[3], vertices[11]);
		lines[14] = new Line(vertices[4], vertices[12]);
		lines[15] = new Line(vertices[5], vertices[12]);
		lines[16] = new Line(vertices[5], vertices[13]);
		lines[17] = new Line(vertices[6], vertices[14]);
		lines[18] = new Line(vertices[6], vertices[15]);
		lines[19] = new Line(vertices[6], vertices[7]);
		//body above
		for (int i = 7; i < 15; i++) {
			lines[i + 13] = new Line(vertices[i], vertices[(i + 1)]);
		}//end head above
		lines[28] = new Line(vertices[15], vertices[7]);

		// set line belong part
		for (int i = 0; i < 29; i++) {
			lineBelongTo[i] = BodyF;
		}

		lines[29] = new Line(vertices[8], vertices[27]);
		lines[30] = new Line(vertices[7], vertices[27]);
		lines[31] = new Line(vertices[7], vertices[28]);
		lines[32] = new Line(vertices[15], vertices[28]);
		lines[33] = new Line(vertices[27], vertices[28]);
		lines[34] = new Line(vertices[26], vertices[27]);
		for (int i = 8; i < 16; i++) {
			lines[i + 27] = new Line(vertices[i + 9], vertices[i]);
		}
		//body bottom
		lines[43] = new Line(vertices[29], vertices[28]);
		lines[44] = new Line(vertices[17], vertices[26]);
		lines[45] = new Line(vertices[16], vertices[26]);
		lines[46] = new Line(vertices[16], vertices[29]);
		lines[47] = new Line(vertices[24], vertices[29]);
		lines[48] = new Line(vertices[26], vertices[29]);
		for (int i = 16; i < 24; i++) {
			lines[i + 33] = new Line(vertices[i], vertices[(i + 1)]);
		}//end body bottom
		lines[57] = new Line(vertices[24], vertices[16]);

		//wings
		wingLs = 3;
		// Three edges per wing along its outline (30–31–32–33 and 34–35–36–37); the edge that
		// closes each quad is not added.
		for (int i = 30; i < 33; i++) {
			lines[i + 28] = new Line(vertices[i], vertices[(i + 1)]);
		}//end wing1
		wingLLine = 58;
		for (int i = 58; i < 61; i++) {
			lineBelongTo[i] = WingL;
		}
		for (int i = 34; i < 37; i++) {
			lines[i + 27] = new Line(vertices[i], vertices[(i + 1)]);
		}//end wing2
		wingRLine = 61;
		for (int i = 61; i < 64; i++) {
			lineBelongTo[i] = WingR;
		}
		for (int i = 16; i < 25; i++) {
			lines[i + 48] = new Line(vertices[i], vertices[25]);
		}
		//vertical stabilizer
		for (int i = 38; i < 41; i++) {
			lines[i + 35] = new Line(vertices[i], vertices[(i + 1)]);
		}//end vertical stabilizer
		//horizontal stabilizers
		for (int i = 42; i < 45; i++) {
			lines[i + 34] = new Line(vertices[i], vertices[(i + 1)]);
		}
		for (int i = 46; i < 49; i++) {
			lines[i + 33] = new Line(vertices[i], vertices[(i + 1)]);
		}//end horizontal stabilizers

		for (int i = 64; i < 82; i++) {
			lineBelongTo[i] = BodyA;
		}
		//legs
		lines[82] = new Line(vertices[50], vertices[54]);
		lines[83] = new Line(vertices[51], vertices[55]);
		lines[84] = new Line(vertices[52], vertices[56]);
		lines[85] = new Line(vertices[53], vertices[57]);
		for (int i = 54; i < 57; i++) {
			lines[i + 32] = new Line(vertices[i], vertices[(i + 1)]);
		}

		lines[89] = new Line(vertices[57], vertices[54]);
		//legs bottom
		lines[90] = new Line(vertices[58], vertices[62]);
		lines[91] = new Line(vertices[59], vertices[63]);
		lines[92] = new Line(vertices[60], vertices[64]);
		lines[93] = new Line(vertices[61], vertices[65]);
		for (int i = 62; i < 65; i++) {
			lines[i + 32] = new Line(vertices[i], vertices[(i + 1)]);
		}
		lines[97] = new Line(vertices[65], vertices[62]);
		for (int i = 82; i < 98; i++) {
			lineBelongTo[i] = Legs;
		}

		/****プロペラ***/
		for (int i = 0; i < propVs; i++) {
			propVertices[i] = new Vertex();
		}

		// Four triangles joining the hub points 0 and 3 to both blades; faces 4–7 repeat them with
		// reversed vertex order.
		propFaces[0] = new Face(propVertices[0], propVertices[1], propVertices[2]);
		propFaces[1] = new Face(propVertices[0], propVertices[2], propVertices[3]);
		propFaces[2] = new Face(propVertices[0], propVertices[3], propVertices[5]);
		propFaces[3] = new Face(propVertices[3], propVertices[4], propVertices[5]);

		propFaces[4] = new Face(propVertices[0], propVertices[2], propVertices[1]);
		propFaces[5] = new Face(propVertices[0], propVertices[3], propVertices[2]);
		propFaces[6] = new Face(propVertices[0], propVertices[5], propVertices[3]);
		propFaces[7] = new Face(propVertices[3], propVertices[5], propVertices[4]);

		/**********
		 プロペラのプロクシ化
		 *********/
		for (int i = 0; i < propProxyVs; i++) {
			propProxyVertices[i] = new Vertex();
		}

		// Both proxy faces are the whole 18-point disk, listed in opposite orders.
		propProxyFaces[0] = new Face(propProxyVertices[0], propProxyVertices[1], propProxyVertices[2], propProxyVertices[3],
				propProxyVertices[4], propProxyVertices[5], propProxyVertices[6], propProxyVertices[7], propProxyVertices[8], propProxyVertices[9],
				propProxyVertices[10], propProxyVertices[11], propProxyVertices[12], propProxyVertices[13], propProxyVertices[14],
				propProxyVertices[15], propProxyVertices[16], propProxyVertices[17]);
		propProxyFaces[1] = new Face(propProxyVertices[17], propProxyVertices[16], propProxyVertices[15], propProxyVertices[14],
				propProxyVertices[13], propProxyVertices[12], propProxyVertices[11], propProxyVertices[10],
				propProxyVertices[9], propProxyVertices[8], propProxyVertices[7], propProxyVertices[6],
				propProxyVertices[5], propProxyVertices[4], propProxyVertices[3], propProxyVertices[2],
				propProxyVertices[1], propProxyVertices[0]);


		/****パネル***/
		for (int i = 0; i < pnlVertices.length; i++) {
			// All 62 panel vertices must exist before the faces below refer to them.
			pnlVertices[i] = new Vertex();
		}
		for (int i = 0; i < pnlFs; i++) {
			// Faces 0–10 take the body colour col[0], and faces 11–16 take three dark shades with
			// reflectance 0. Face 39 is 0x223333 with 0; faces 17–19, 38, 40, 48 and 49 are
			// 0x335544; every other face is 0x556666. Those last two colours, like faces 0–10, get
			// reflectance 80.
			if (i < 11) {
				pnlCol[i] = col[0];//surface
				pnlRay[i] = 80;
			} else if ((i >= 11) && (i < 17)) {
				// Example: i = 12 gives 0x332211, i = 14 gives 0x222211, i = 16 gives 0x441122.
				pnlCol[i] = (i < 13) ? 0x33_22_11 : ((i < 15) ? 0x22_22_11 : 0x44_11_22);
				pnlRay[i] = 0;
			} else if (
					(i == 17) || (i == 18) || (i == 19)
							|| (i == 38) || (i == 40)
							|| (i > 47)
			) {
				pnlCol[i] = 0x335544;
				pnlRay[i] = 80;
			} else if (i == 39) {
				pnlCol[i] = 0x223333;
				pnlRay[i] = 0;//反射率
			} else {
				pnlCol[i] = 0x55_66_66;
				pnlRay[i] = 80;
			}
		}
		// Faces 0–10 cover the strip of vertices 0–14; later faces reuse the same vertex objects,
		// so one panel vertex can belong to several faces.
		pnlFaces[0] = new Face(pnlVertices[0], pnlVertices[1], pnlVertices[14]);
		pnlFaces[1] = new Face(pnlVertices[1], pnlVertices[13], pnlVertices[14]);

		pnlFaces[2] = new Face(pnlVertices[1], pnlVertices[12], pnlVertices[13]);
		pnlFaces[3] = new Face(pnlVertices[1], pnlVertices[2], pnlVertices[12]);
		pnlFaces[4] = new Face(pnlVertices[2], pnlVertices[11], pnlVertices[12]);
		pnlFaces[5] = new Face(pnlVertices[2], pnlVertices[3], pnlVertices[10], pnlVertices[11]);
		pnlFaces[6] = new Face(pnlVertices[3], pnlVertices[9], pnlVertices[10]);
		pnlFaces[7] = new Face(pnlVertices[3], pnlVertices[4], pnlVertices[9]);
		pnlFaces[8] = new Face(pnlVertices[4], pnlVertices[7], pnlVertices[9]);
		pnlFaces[9] = new Face(pnlVertices[4], pnlVertices[6], pnlVertices[7]);
		pnlFaces[10] = new Face(pnlVertices[4], pnlVertices[5], pnlVertices[6]);

		pnlFaces[11] = new Face(pnlVertices[14], pnlVertices[48], pnlVertices[49], pnlVertices[50]);//left
		pnlFaces[12] = new Face(pnlVertices[6], pnlVertices[53], pnlVertices[52], pnlVertices[51]);//right

		pnlFaces[13] = new Face(pnlVertices[54], pnlVertices[48], pnlVertices[24], pnlVertices[22]);//back left
		pnlFaces[14] = new Face(pnlVertices[51], pnlVertices[58], pnlVertices[21], pnlVertices[16]);//front right

		pnlFaces[15] = new Face(pnlVertices[48], pnlVertices[54], pnlVertices[55], pnlVertices[49]);
		pnlFaces[16] = new Face(pnlVertices[58], pnlVertices[51], pnlVertices[52], pnlVertices[59]);

		pnlFaces[17] = new Face(pnlVertices[55], pnlVertices[54], pnlVertices[22], pnlVertices[33], pnlVertices[57], pnlVertices[56]);
		pnlFaces[18] = new Face(pnlVertices[58], pnlVertices[59], pnlVertices[60], pnlVertices[61], pnlVertices[32], pnlVertices[21]);

		pnlFaces[19] = new Face(pnlVertices[11], pnlVertices[10], pnlVertices[39], pnlVertices[38]);
		pnlFaces[20] = new Face(pnlVertices[10], pnlVertices[40], pnlVertices[39]);
		pnlFaces[21] = new Face(pnlVertices[10], pnlVertices[9], pnlVertices[40]);
		pnlFaces[22] = new Face(pnlVertices[9], pnlVertices[41], pnlVertices[40]);
		pnlFaces[23] = new Face(pnlVertices[9], pnlVertices[8], pnlVertices[41]);
		pnlFaces[24] = new Face(pnlVertices[8], pnlVertices[42], pnlVertices[41]);
		pnlFaces[25] = new Face(pnlVertices[8], pnlVertices[7], pnlVertices[43], pnlVertices[42]);

		pnlFaces[26] = new Face(pnlVertices[7], pnlVertices[15], pnlVertices[26], pnlVertices[43]);
		pnlFaces[27] = new Face(pnlVertices[15], pnlVertices[16], pnlVertices[27], pnlVertices[26]);
		pnlFaces[28] = new Face(pnlVertices[16], pnlVertices[17], pnlVertices[28], pnlVertices[27]);
		pnlFaces[29] = new Face(pnlVertices[17], pnlVertices[18], pnlVertices[29], pnlVertices[28]);
		pnlFaces[30] = new Face(pnlVertices[18], pnlVertices[19], pnlVertices[30], pnlVertices[29]);
		pnlFaces[31] = new Face(pnlVertices[19], pnlVertices[20], pnlVertices[31], pnlVertices[30]);
		pnlFaces[32] = new Face(pnlVertices[20], pnlVertices[21], pnlVertices[32], pnlVertices[31]);
		pnlFaces[33] = new Face(pnlVertices[22], pnlVertices[23], pnlVertices[34], pnlVertices[33]);
		pnlFaces[34] = new Face(pnlVertices[23], pnlVertices[24], pnlVertices[35], pnlVertices[34]);
		pnlFaces[35] = new Face(pnlVertices[24], pnlVertices[25], pnlVertices[36], pnlVertices[35]);
		pnlFaces[36] = new Face(pnlVertices[25], pnlVertices[13], pnlVertices[37], pnlVertices[36]);
		pnlFaces[37] = new Face(pnlVertices[13], pnlVertices[12], pnlVertices[11], pnlVertices[38], pnlVertices[37]);
		pnlFaces[38] = new Face(pnlVertices[38], pnlVertices[39], pnlVertices[32], pnlVertices[33]);
		pnlFaces[39] = new Face(pnlVertices[39], pnlVertices[40], pnlVertices[41], pnlVertices[42], pnlVertices[29], pnlVertices[30], pnlVertices[31], pnlVertices[32]);
		pnlFaces[40] = new Face(pnlVertices[26], pnlVertices[27], pnlVertices[28], pnlVertices[29], pnlVertices[42], pnlVertices[43]);
		pnlFaces[41] = new Face(pnlVertices[37], pnlVertices[38], pnlVertices[45], pnlVertices[44]);
		pnlFaces[42] = new Face(pnlVertices[38], pnlVertices[33], pnlVertices[46], pnlVertices[45]);
		pnlFaces[43] = new Face(pnlVertices[33], pnlVertices[34], pnlVertices[47], pnlVertices[46]);
		pnlFaces[44] = new Face(pnlVertices[34], pnlVertices[35], pnlVertices[47]);
		pnlFaces[45] = new Face(pnlVertices[44], pnlVertices[47], pnlVertices[35], pnlVertices[36]);
		pnlFaces[46] = new Face(pnlVertices[36], pnlVertices[37], pnlVertices[44]);
		pnlFaces[47] = new Face(pnlVertices[44], pnlVertices[45], pnlVertices[46], pnlVertices[47]);
		pnlFaces[48] = new Face(pnlVertices[33], pnlVertices[32], pnlVertices[61], pnlVertices[57]);//下面
		pnlFaces[49] = new Face(pnlVertices[57], pnlVertices[61], pnlVertices[60], pnlVertices[56]);//下面

		/****地面モデル***/

		for (int i = 0; i < ggVs; i++) {
			// Created once; ggVtxPos repositions them on each call.
			ggVertices[i] = new Vertex();
		}

		// Packed 0xRRGGBB: face 0 is pure blue 0x000044, face 1 pale yellow, face 2 green.
		ggCol[0] = (0x44);
		ggCol[1] = (0xFF_FF_88);
		ggCol[2] = (0x00_FF_00);


		ggFaces[0] = new Face(ggVertices[0], ggVertices[1], ggVertices[2], ggVertices[3]);
		ggFaces[1] = new Face(ggVertices[4], ggVertices[5], ggVertices[6], ggVertices[7]);
		ggFaces[2] = new Face(ggVertices[8], ggVertices[9], ggVertices[10], ggVertices[11]);

	}

	/**
	 * Each model point p becomes R·p + (CX, CY, CZ), with R built from the trig that Posture
	 * cached and from vecX, vecZ; this covers the craft, the proxy and the hub. Example at zero
	 * roll and pitch with vecX 0 and vecZ -1: head vertex (60, 20, 0) lands at (CX, CY + 20, CZ -
	 * 60). It then records the lowest craft vertex and the barrel direction, so it must precede
	 * CenterPos and the propeller methods.
	 */
	public void vtxPos() /*ローカル座標を回転させ中心位置(CX,CY,CZ)へ移動させる座標計算*/ {
		// Reads the cached fields once into locals, which then serve all 114 vertices, the 32
		// proxy vertices and the hub.
		final double sinAlpha = this.sinAlpha, cosAlpha = this.cosAlpha;
		final double sinBeta = -vecZ, cosBeta = vecX;
		final double sinGanma = this.sinGanma, cosGanma = this.cosGanma;

		// All 114 vertices are transformed, so the three projection squares follow the craft too.
		for (int i = 0; i < allVs; i++) {
			vertices[i].rx = cosBeta * mdlX[i] * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlY[i] + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlZ[i] + CX;
			vertices[i].ry = sinGanma * mdlX[i] + (cosAlpha * cosGanma) * mdlY[i] + (-sinAlpha * cosGanma) * mdlZ[i] + CY;
			vertices[i].rz = -sinBeta * cosGanma * mdlX[i] + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlY[i] + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlZ[i] + CZ;
		}

		for (int i = 0; i < proxyVs; i++) {
			proxyVertices[i].rx = cosBeta * mdlProxyCraftX[i] * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlProxyCraftY[i] + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlProxyCraftZ[i] + CX;
			proxyVertices[i].ry = sinGanma * mdlProxyCraftX[i] + (cosAlpha * cosGanma) * mdlProxyCraftY[i] + (-sinAlpha * cosGanma) * mdlProxyCraftZ[i] + CY;
			proxyVertices[i].rz = -sinBeta * cosGanma * mdlProxyCraftX[i] + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlProxyCraftY[i] + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlProxyCraftZ[i] + CZ;
		}

		// The hub is a single point put through the same matrix; propVtxPos adds the blade offsets
		// to it.
		propCX = cosBeta * mdlPropCX * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlPropCY + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlPropCZ + CX;
		propCY = sinGanma * mdlPropCX + (cosAlpha * cosGanma) * mdlPropCY + (-sinAlpha * cosGanma) * mdlPropCZ + CY;
		propCZ = -sinBeta * cosGanma * mdlPropCX + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlPropCY + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlPropCZ + CZ;

		// Starts from vertex 0 and scans only indices below Vs, so the projection-square corners
		// never count as the lowest point. Strict < keeps the first of equal heights. Example at
		// zero attitude: vertices 69 and 70 tie at model y ≈ -29.2, and 69 wins.
		lowestVtx = vertices[0];
		lowestVtxNo = 0;
		for (int i = 1; i < Vs; i++) {
			if (vertices[i].ry < lowestVtx.ry) {
				lowestVtx = vertices[i];
				lowestVtxNo = i;
			}
		}


		// Rotation keeps lengths, and vertex 10 minus vertex 19 is (80, 0, 0) in the model, so
		// dividing by BarrelLen (80) gives a unit vector. Only barrel 0 feeds it.
		barrelVecX = (barrelTopVertex[0].rx - barrelBottomVertex[0].rx) / BarrelLen;
		barrelVecY = (barrelTopVertex[0].ry - barrelBottomVertex[0].ry) / BarrelLen;
		barrelVecZ = (barrelTopVertex[0].rz - barrelBottomVertex[0].rz) / BarrelLen;

	}

	/**
	 * Moves a model-frame offset (eX, eY, eZ) into world space as explCX..explCZ. It recomputes
	 * trig from the raw alpha, beta and ganma fields, not from alphaSum, ganmaSum or vecX, vecZ.
	 * So it matches vtxPos only when both base angles are zero and vecX, vecZ equal cos(beta),
	 * -sin(beta).
	 */
	public void explPos(double eX, double eY, double eZ) {
		double sinA = Math.sin(alpha), cosA = Math.cos(alpha);
		double sinB = Math.sin(beta), cosB = Math.cos(beta);
		double sinG = Math.sin(ganma), cosG = Math.cos(ganma);
		explCX = eX * cosB * cosG + (-cosA * cosB * sinG + sinA * sinB) * eY + (sinA * cosB * sinG + cosA * sinB) * eZ + CX;
		explCY = sinG * eX + (cosA * cosG) * eY + (-sinA * cosG) * eZ + CY;
		explCZ = -sinB * cosG * eX + (cosA * sinB * sinG + sinA * cosB) * eY + (-sinA * sinB * sinG + cosA * cosB) * eZ + CZ;
	}

	/**
	 * Inverts vtxPos for one point: lowestVtx stays where it is, and the method solves C =
	 * lowestVtx.r - R·p, with R the current posture and p the model point of lowestVtxNo. Example
	 * at zero attitude with vecX 1 and lowestVtxNo 69, model point (-3, -29.196, -24): a lowestVtx
	 * at (100, 0, 50) gives C = (103, 29.196, 74). The other vertices move only on the next
	 * vtxPos.
	 */
	public void CenterPos() {
		final double sinAlpha = this.sinAlpha, cosAlpha = this.cosAlpha;
		final double sinBeta = -vecZ, cosBeta = vecX;
		final double sinGanma = this.sinGanma, cosGanma = this.cosGanma;
		final int lv = lowestVtxNo;

		CX = lowestVtx.rx - (cosBeta * mdlX[lv] * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlY[lv] + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlZ[lv]);
		CY = lowestVtx.ry - (sinGanma * mdlX[lv] + (cosAlpha * cosGanma) * mdlY[lv] + (-sinAlpha * cosGanma) * mdlZ[lv]);
		CZ = lowestVtx.rz - (-sinBeta * cosGanma * mdlX[lv] + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlY[lv] + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlZ[lv]);
	}

	/**
	 * Places the six blade vertices in two steps. Each model point is turned by the body attitude
	 * from alphaSum, beta and ganmaSum, then spun by propAngle about the nose face's normal with
	 * Rodrigues' rotation. The result is shifted to the hub, propCX..propCZ, which vtxPos must
	 * have set.
	 */
	public void propVtxPos() {
		double sinAlpha = Math.sin(alphaSum), sinBeta = Math.sin(beta), sinGanma = Math.sin(ganmaSum);
		double cosAlpha = Math.cos(alphaSum), cosBeta = Math.cos(beta), cosGanma = Math.cos(ganmaSum);
		double sinPropAngle = Math.sin(propAngle), cosPropAngle = Math.cos(propAngle);
		// The spin axis is faces[0]'s normal as it stands now; it must already be current for this
		// frame and of unit length for the spin to keep blade lengths.
		double propPlnVecX = faces[0].nx, propPlnVecY = faces[0].ny, propPlnVecZ = faces[0].nz;

		double sumX, sumY, sumZ;
		for (int i = 0; i < propVs; i++) {
			// sumX..sumZ hold the blade offset after the body rotation, before the spin and before
			// the hub translation.
			sumX = mdlPropX[i] * cosBeta * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlPropY[i] + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlPropZ[i];
			sumY = sinGanma * mdlPropX[i] + (cosAlpha * cosGanma) * mdlPropY[i] + (-sinAlpha * cosGanma) * mdlPropZ[i];
			sumZ = -sinBeta * cosGanma * mdlPropX[i] + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlPropY[i] + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlPropZ[i];

			// Row by row this is cosθ·I + (1 - cosθ)·n·nᵀ + sinθ·[n]× applied to (sumX, sumY,
			// sumZ). Example: θ = 0 leaves the offset unchanged, and θ = π with n = (1, 0, 0) maps
			// (0, 1, 0) to (0, -1, 0).
			propVertices[i].rx = sumX * (cosPropAngle + (1.0 - cosPropAngle) * propPlnVecX * propPlnVecX) + sumY * ((1 - cosPropAngle) * propPlnVecY * propPlnVecX - sinPropAngle * propPlnVecZ) + sumZ * ((1 - cosPropAngle) * propPlnVecZ * propPlnVecX + sinPropAngle * propPlnVecY) + propCX;
			propVertices[i].ry = sumX * ((1 - cosPropAngle) * propPlnVecX * propPlnVecY + sinPropAngle * propPlnVecZ) + sumY * (cosPropAngle + (1.0 - cosPropAngle) * propPlnVecY * propPlnVecY) + sumZ * ((1 - cosPropAngle) * propPlnVecZ * propPlnVecY - sinPropAngle * propPlnVecX) + propCY;
			propVertices[i].rz = sumX * ((1 - cosPropAngle) * propPlnVecX * propPlnVecZ - sinPropAngle * propPlnVecY) + sumY * ((1 - cosPropAngle) * propPlnVecY * propPlnVecZ + sinPropAngle * propPlnVecX) + sumZ * (cosPropAngle + (1.0 - cosPropAngle) * propPlnVecZ * propPlnVecZ) + propCZ;
		}
	}

	/**
	 * Same two-step rotation as propVtxPos, applied to the 18-point disk with -propAngle, so the
	 * disk's points turn opposite to the blades about the same axis.
	 */
	public void propProxyVtxPos() {
		double sinAlpha = Math.sin(alphaSum), sinBeta = Math.sin(beta), sinGanma = Math.sin(ganmaSum);
		double cosAlpha = Math.cos(alphaSum), cosBeta = Math.cos(beta), cosGanma = Math.cos(ganmaSum);
		double sinPropAngle = Math.sin(-propAngle), cosPropAngle = Math.cos(-propAngle);
		double propPlnVecX = faces[0].nx, propPlnVecY = faces[0].ny, propPlnVecZ = faces[0].nz;

		double sumX, sumY, sumZ;
		for (int i = 0; i < propProxyVs; i++) {
			sumX = mdlPropProxyX[i] * cosBeta * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlPropProxyY[i] + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlPropProxyZ[i];
			sumY = sinGanma * mdlPropProxyX[i] + (cosAlpha * cosGanma) * mdlPropProxyY[i] + (-sinAlpha * cosGanma) * mdlPropProxyZ[i];
			sumZ = -sinBeta * cosGanma * mdlPropProxyX[i] + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlPropProxyY[i] + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlPropProxyZ[i];

			propProxyVertices[i].rx = sumX * (cosPropAngle + (1.0 - cosPropAngle) * propPlnVecX * propPlnVecX) + sumY * ((1 - cosPropAngle) * propPlnVecY * propPlnVecX - sinPropAngle * propPlnVecZ) + sumZ * ((1 - cosPropAngle) * propPlnVecZ * propPlnVecX + sinPropAngle * propPlnVecY) + propCX;
			propProxyVertices[i].ry = sumX * ((1 - cosPropAngle) * propPlnVecX * propPlnVecY + sinPropAngle * propPlnVecZ) + sumY * (cosPropAngle + (1.0 - cosPropAngle) * propPlnVecY * propPlnVecY) + sumZ * ((1 - cosPropAngle) * propPlnVecZ * propPlnVecY - sinPropAngle * propPlnVecX) + propCY;
			propProxyVertices[i].rz = sumX * ((1 - cosPropAngle) * propPlnVecX * propPlnVecZ - sinPropAngle * propPlnVecY) + sumY * ((1 - cosPropAngle) * propPlnVecY * propPlnVecZ + sinPropAngle * propPlnVecX) + sumZ * (cosPropAngle + (1.0 - cosPropAngle) * propPlnVecZ * propPlnVecZ) + propCZ;
		}
	}

	/**
	 * パネルのvtxPos(限りなくCraft.vtxPosに近い)
	 */
	public void pnlVtxPos() {
		// Same transform as vtxPos, applied to the 62 panel vertices. It needs Posture's cached
		// trig and the current centre, and it leaves lowestVtx and the barrel vector untouched.
		final double sinAlpha = this.sinAlpha, cosAlpha = this.cosAlpha;
		final double sinBeta = -vecZ, cosBeta = vecX;
		final double sinGanma = this.sinGanma, cosGanma = this.cosGanma;
		for (int i = 0; i < pnlVertices.length; i++) {
			pnlVertices[i].rx = cosBeta * mdlPnlX[i] * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlPnlY[i] + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlPnlZ[i] + CX;
			pnlVertices[i].ry = sinGanma * mdlPnlX[i] + (cosAlpha * cosGanma) * mdlPnlY[i] + (-sinAlpha * cosGanma) * mdlPnlZ[i] + CY;
			pnlVertices[i].rz = -sinBeta * cosGanma * mdlPnlX[i] + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlPnlY[i] + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlPnlZ[i] + CZ;
		}
	}

	/**
	 * 地面モデルの頂点位置確定
	 */
	public void ggVtxPos() {
		// Same transform for the 12 ground-marker vertices, reading mdlGGY as it is at call time.
		final double sinAlpha = this.sinAlpha, cosAlpha = this.cosAlpha;
		final double sinBeta = -vecZ, cosBeta = vecX;
		final double sinGanma = this.sinGanma, cosGanma = this.cosGanma;
		for (int i = 0; i < ggVs; i++) {
			ggVertices[i].rx = cosBeta * mdlGGX[i] * cosGanma + (-cosAlpha * cosBeta * sinGanma + sinAlpha * sinBeta) * mdlGGY[i] + (sinAlpha * cosBeta * sinGanma + cosAlpha * sinBeta) * mdlGGZ[i] + CX;
			ggVertices[i].ry = sinGanma * mdlGGX[i] + (cosAlpha * cosGanma) * mdlGGY[i] + (-sinAlpha * cosGanma) * mdlGGZ[i] + CY;
			ggVertices[i].rz = -sinBeta * cosGanma * mdlGGX[i] + (cosAlpha * sinBeta * sinGanma + sinAlpha * cosBeta) * mdlGGY[i] + (-sinAlpha * sinBeta * sinGanma + cosAlpha * cosBeta) * mdlGGZ[i] + CZ;
		}
	}

	/**
	 * Derives alphaBase and ganmaBase from three reference points. Each point is rotated by
	 * Ry(X)·Rz(Y), then turned by corrAngle180(beta - X) about (vX, vY, vZ), and only the
	 * resulting height is kept. Height differences over the known baselines give the two angles,
	 * then Posture refreshes the sums and the cached trig; beta must be set before the call.
	 */
	public void angleBase(double X, double Y, double vX, double vY, double vZ)/*基準点の回転から機体の基準姿勢角を割り出す*/ {
		double[] sumX = new double[3], sumY = new double[3], sumZ = new double[3], sum = new double[3];
		final double cos = Math.cos(X), sin = Math.sin(X);
		final double cos1 = Math.cos(Y), sin1 = Math.sin(Y);
		// Wraps the difference once. Example: beta 3.0 and X -1.0 give 4.0, which becomes 4.0 - 2π
		// ≈ -2.283.
		final double angle = corrAngle180(beta - X);
		final double cos2 = Math.cos(angle), sin2 = Math.sin(angle);
		for (int i = 0; i < 3; i++) {
			sumX[i] = craftBaseX[i] * cos * cos1 + craftBaseY[i] * (-cos * sin1) + craftBaseZ[i] * sin;
			sumY[i] = craftBaseX[i] * sin1 + craftBaseY[i] * (cos1);
			sumZ[i] = craftBaseX[i] * (-sin * cos1) + craftBaseY[i] * (sin * sin1) + craftBaseZ[i] * (cos);

			// Only the second row of the Rodrigues matrix, because the point's height after the
			// turn is all the asin below needs.
			sum[i] = sumX[i] * ((1 - cos2) * vX * vY + sin2 * vZ) + sumY[i] * (cos2 + (1 - cos2) * vY * vY) + sumZ[i] * ((1 - cos2) * vZ * vY - sin2 * vX);
		}

		// Base points 0 (-140,0,-160) and 1 (-140,0,0) are 160 apart in z, which equals
		// craftBaseWidth. Points 2 (60,0,0) and 1 are 200 apart in x, which equals craftBaseLength.
		// Each height difference divided by its baseline is the sine of a tilt. Example: if point
		// 0 ends 80 above point 1, alphaBase = asin(80/160) = π/6. The ratio stays in [-1, 1] only
		// when (vX, vY, vZ) is a unit vector; outside that range Math.asin returns NaN.
		alphaBase = Math.asin((sum[0] - sum[1]) / craftBaseWidth);
		ganmaBase = Math.asin((sum[2] - sum[1]) / craftBaseLength);
		// Without this call, alphaSum, ganmaSum and the cached trig would still reflect the old
		// base angles.
		Posture();
	}

	/**
	 * Adds the base angles to alpha and ganma, wraps each sum, sets the reverse flags, and caches
	 * the cosines and sines that vtxPos, pnlVtxPos, ggVtxPos and CenterPos read. It must run after
	 * any change to alpha, ganma, alphaBase or ganmaBase.
	 */
	public void Posture()/*alphaBaseを用いてALPHAを算出*/ {
		alphaSum = corrAngle180(alpha + alphaBase);
		// Example: alpha 2.0 and alphaBase 1.5 sum to 3.5, which wraps to ≈ -2.783, and since
		// |-2.783| > π/2, isAlphaReverse becomes true.
		isAlphaReverse = (abs(alphaSum) > Math.PI * 0.5);

		cosAlpha = Math.cos(alphaSum);
		sinAlpha = Math.sin(alphaSum);

		ganmaSum = corrAngle180(ganma + ganmaBase);
		isGanmaReverse = (abs(ganmaSum) > Math.PI * 0.5);

		// True when exactly one angle is past π/2; when both are reversed it is false.
		isReverse = (isAlphaReverse ^ isGanmaReverse);

		cosGanma = Math.cos(ganmaSum);
		sinGanma = Math.sin(ganmaSum);
	}

	/**
	 * Adds or subtracts 2π once, so any input in [-3π, 3π] lands in [-π, π], while a larger input
	 * such as 10 only becomes ≈ 3.717. Exactly ±π is returned unchanged.
	 */
	private double corrAngle180(double angle) {
		if (angle > Math.PI) return angle - 2 * Math.PI;
		if (angle < -Math.PI) return angle + 2 * Math.PI;
		return angle;
	}

	//C言語互換のabs
	private static final int abs(int i) {
		// Integer.MIN_VALUE has no positive counterpart, so negating it overflows and returns
		// Integer.MIN_VALUE itself.
		return ((i) > 0 ? (i) : -(i));
	}

	/**
	 * Zero is not > 0 and is therefore negated, so 0.0 returns -0.0 and -0.0 returns 0.0; NaN
	 * fails the comparison and stays NaN.
	 */
	private static final double abs(double i) {
		return ((i) > 0 ? (i) : -(i));
	}

}
