import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Locale;
import javax.swing.JPanel;

/**
 * Panel that runs its own thread (Runnable) and also takes mouse, key, action, item and component
 * events.
 */
public class MainPanel extends JPanel
		implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener,
		ComponentListener {
	private Craft craft = new Craft();
	private boolean[] isPnlDraw = new boolean[50];
	/**
	 * Starts at -1, which is not a valid index into any array.
	 */
	private int craftOnBldgNo = -1;

	private double craftFinishGanma = 0;
	private double craftFinishAlpha = 0;

	/**
	 * Six dust slots for each side, left (L) and right (R); craftDustSize holds one size per slot,
	 * so all seven arrays must keep the same length.
	 */
	private double[] craftDustLX = new double[6];
	private double[] craftDustLY = new double[6];
	private double[] craftDustLZ = new double[6];
	private double[] craftDustRX = new double[6];
	private double[] craftDustRY = new double[6];
	private double[] craftDustRZ = new double[6];
	private int[] craftDustSize = new int[6];
	private boolean isCraftDust = false;
	private int craftDustCount = 0;
	private int craftDusts = 0;
	private double craftDustBlur = 0;
	private double craftDustPPR = 0;

	private final double CraftTimeAdd = 1;

	/**
	 * Outer zone is the rectangle x -100..60, y 0..80; the inner zone, x 0..40, y 20..40, lies
	 * wholly inside it.
	 */
	private final int[] xpointso = { -100, -100, 60, 60 };
	private final int[] ypointso = { 0, 80, 80, 0 };
	/**
	 * The point count is taken from the array length, so adding a vertex to both arrays keeps the
	 * polygon consistent.
	 */
	private final int npointso = xpointso.length;
	private final Polygon polyOZone = new Polygon(xpointso, ypointso, npointso);
	private final int[] xpointsi = { 0, 0, 40, 40 };
	private final int[] ypointsi = { 20, 40, 40, 20 };
	private final int npointsi = xpointsi.length;
	private final Polygon polyIZone = new Polygon(xpointsi, ypointsi, npointsi);

	private final double carTimeDelta = 1;
	private final double carGravity = 9.8;

	private final int roadW = 360;
	private final int periodSpan = 200;
	private final int minRoadR = 400;
	private final int iniPeriods = 800;

	/**
	 * Every per-jet array here has 10 entries, and index i means jet i in all of them; resize them
	 * together.
	 */
	private Jet[] jet = new Jet[10];
	private Vertex[] nearHillJetVtx = new Vertex[10];
	private int[] nearHillJetVtxNo = new int[10];
	private int[] hillNearJet = new int[10];
	private boolean[] isJetSpinAlpha = new boolean[10];
	private boolean[] isJetSpinBeta = new boolean[10];
	private boolean[] isJetSpinGanma = new boolean[10];
	private boolean[] isJetSpinning = new boolean[10];

	private double[] jetVel = new double[10];

	private double[] jetBetaV = new double[10];
	private double[] jetGanmaV = new double[10];
	private double[] jetAlphaV = new double[10];
	private int[] jetLongiRoll = new int[10];
	private int[] jetTransRoll = new int[10];

	private double[] jetVX = new double[10];
	private double[] jetVY = new double[10];
	private double[] jetVZ = new double[10];
	private double[] jetPhi = new double[10];
	private double[] jetPhiV = new double[10];
	private double[] jetPhiDir = new double[10];
	private int[] preJetLowestVtxNo = new int[10];
	private int[] jetOnBldgNo = new int[10];
	private double[] jetVY0 = new double[10];
	private double[] jetTime = new double[10];
	private final double JetTimeAdd = 1;
	private final int iniEyeRelX = -400;
	private final int iniEyeRelY = 100;
	private final int iniEyeLen = 400;
	private final double iniEyeDepression = 0.2;
	private int eyeRelX = iniEyeRelX;
	private int eyeRelY = iniEyeRelY;
	private int eyeRelZ = 0;
	private double eyeDepression = iniEyeDepression;

	private int userEyeRelX = iniEyeRelX;
	private int userEyeRelY = iniEyeRelY;
	private double userEyeDepression = iniEyeDepression;

	private int bldgs;

	private int bldgW = 40, bldgD = 30;

	private int bldgStairs = 12;
	private int[][][] pixWallCol = new int[6][][];

	private final int BoxWidth = 1200;
	private final int BoxHeight = 600;
	private final int BoxDepth = 900;

	private int hls;

	/**
	 * rocks must stay above the two arrays that follow, since field initializers run in textual
	 * order and size those arrays from its value.
	 */
	private int rocks = 16;
	private Rock[] rock = new Rock[rocks];
	private boolean[] isRockBump = new boolean[rocks];

	private AirShip ship = new AirShip();
	private final int ShipRecoverInterval = 100;
	private final int ShipTimeAdd = (int) 1;

	private final double shipMass = 1;

	private boolean isBirdsEye = false;

	private boolean[][] isExistBldgShadowOnHl = new boolean[hls][];
	private int[][] bldgShadowOnHlFs = new int[hls][];
	private int[][][] bldgShadowOnHlFaceNo = new int[hls][][];
	private int[][][] bldgShadowOnHlBldgNo = new int[hls][][];

	private boolean[][] isExistBldgShadowOnBldg = new boolean[bldgs][];
	private int[][] bldgShadowOnBldgFs = new int[bldgs][];
	private int[][][] bldgShadowOnBldgFaceNo = new int[bldgs][][];
	private int[][][] bldgShadowOnBldgBldgNo = new int[bldgs][][];

	private boolean[][] isExistBoxShadowOnHl = new boolean[hls][];
	private int[][] boxShadowOnHlFs = new int[hls][];
	private int[][][] boxShadowOnHlMNo = new int[hls][][];
	private int[][][] boxShadowOnHlFaceNo = new int[hls][][];

	private int keyNumber = 1;
	/**
	 * Game states 0 to 3; each value must stay distinct.
	 */
	private final int GameIdle = 0;
	private final int GameBeginning = 1;
	private final int GameBegun = 2;
	private final int GameOver = 3;

	private final int Hearable = 2000;

	/**
	 * Each colour is three RGB components in 0..255, grouped per target as explosion, smoke and
	 * earlier-smoke (Pre) colours.
	 */
	private final int launchExplColR = 170;
	private final int launchExplColG = 136;
	private final int launchExplColB = 170;
	private final int launchSmokeColR = 255;
	private final int launchSmokeColG = 255;
	private final int launchSmokeColB = 255;
	private final int launchSmokePreColR = 238;
	private final int launchSmokePreColG = 238;
	private final int launchSmokePreColB = 255;
	private final int bullExplColR = 255;
	private final int bullExplColG = 170;
	private final int bullExplColB = 68;
	private final int bullSmokeColR = 255;
	private final int bullSmokeColG = 17;
	private final int bullSmokeColB = 17;
	private final int bullSmokePreColR = 34;
	private final int bullSmokePreColG = 34;
	private final int bullSmokePreColB = 34;
	private final int onCrExplColR = 255;
	private final int onCrExplColG = 68;
	private final int onCrExplColB = 0;
	private final int onCrSmokeColR = 255;
	private final int onCrSmokeColG = 170;
	private final int onCrSmokeColB = 238;
	private final int onCrSmokePreColR = 68;
	private final int onCrSmokePreColG = 68;
	private final int onCrSmokePreColB = 85;
	private final int onJeExplColR = 255;
	private final int onJeExplColG = 51;
	private final int onJeExplColB = 0;
	private final int onJeSmokeColR = 255;
	private final int onJeSmokeColG = 170;
	private final int onJeSmokeColB = 238;
	private final int onJeSmokePreColR = 34;
	private final int onJeSmokePreColG = 17;
	private final int onJeSmokePreColB = 17;

	private final int onShExplColR = 255;
	private final int onShExplColG = 255;
	private final int onShExplColB = 0;
	private final int onShSmokeColR = 255;

	private final int bullTracks = 1;

	public MainPanel() {
		super();
		onShSmokeColG = 68;
		onShSmokeColB = 68;
		onShSmokePreColR = 68;
		onShSmokePreColG = 51;
		onShSmokePreColB = 51;

		onGrExplColR = 255;
		onGrExplColG = 68;
		onGrExplColB = 0;
		onGrSmokeColR = 255;
		onGrSmokeColG = 68;
		onGrSmokeColB = 0;
		onGrSmokePreColR = 170;
		onGrSmokePreColG = 136;
		onGrSmokePreColB = 136;
		onHiExplColR = 255;
		onHiExplColG = 255;
		onHiExplColB = 136;
		onHiSmokeColR = 255;
		onHiSmokeColG = 255;
		onHiSmokeColB = 136;
		onHiSmokePreColR = 170;
		onHiSmokePreColG = 136;
		onHiSmokePreColB = 136;
		onBlExplColR = 255;
		onBlExplColG = 255;
		onBlExplColB = 136;
		onBlSmokeColR = 255;
		onBlSmokeColG = 255;
		onBlSmokeColB = 136;
		onBlSmokePreColR = 170;
		onBlSmokePreColG = 136;
		onBlSmokePreColB = 136;

		onBoExplColR = 255;
		onBoExplColG = 255;
		onBoExplColB = 136;
		onBoSmokeColR = 255;
		onBoSmokeColG = 255;
		onBoSmokeColB = 136;
		onBoSmokePreColR = 255;
		onBoSmokePreColG = 0;
		onBoSmokePreColB = 136;

		// Track counts must match the last dimension of the matching *Pre* arrays below: 3 for
		// jetSmokeBlur, 4 for launch smoke, 12 for bullet smoke and 8 for each on-target smoke.
		JetSmokeTracks = 3;
		launchSmokeTracks = 4;
		bombTracks = bullTracks;
		BullSmokeTracks = 12;
		// BullMaxExpls 40 equals the length of the bullet explosion and smoke arrays below.
		BullMaxExpls = 40;

		onBldgSmokeTracks = 8;
		onBoxSmokeTracks = 8;
		onGrndSmokeTracks = 8;
		onHillSmokeTracks = 8;
		onCraftSmokeTracks = 8;
		onJetSmokeTracks = 8;
		onShipSmokeTracks = 8;

		OnBldgIncTimes = 8;
		OnBldgKeepTimes = 40;
		OnBoxIncTimes = 8;
		OnBoxKeepTimes = 40;
		BullMaxExplTimes = 8;
		BullIncTimes = 8;
		BullKeepTimes = 100;
		OnGrndIncTimes = 8;

		OnGrndKeepTimes = 40;
		OnHillIncTimes = 8;
		OnHillKeepTimes = 40;
		OnCraftIncTimes = 8;
		OnCraftKeepTimes = 50;
		OnJetIncTimes = 8;
		OnJetKeepTimes = 100;
		OnShipIncTimes = 8;
		OnShipKeepTimes = 40;

		// Each OnX count gives the first dimension of that target's arrays, and each track count
		// gives the second. For example, onBlSmokePreX is [OnBldgs][onBldgSmokeTracks] = [10][8].
		OnBldgs = 10;
		onBldgCX = new double[10];
		onBldgCY = new double[10];
		onBldgCZ = new double[10];
		onBldgTimes = new int[10];
		onBlExplX = new int[10];
		onBlExplY = new int[10];
		onBlExplSize = new int[10];
		onBlSmokeX = new int[10];
		onBlSmokeY = new int[10];
		onBlSmokeSize = new int[10];
		onBlSmokePreX = new int[10][8];
		onBlSmokePreY = new int[10][8];
		onBlSmokePreSize = new int[10][8];
		onBlPreSmokes = new int[10];
		onBlSmokeV = new boolean[10][8];
		onBldgSmokeCX = new double[10];
		onBldgSmokeCY = new double[10];
		onBldgSmokeCZ = new double[10];
		onBldgSmokePreCX = new double[10][8];
		onBldgSmokePreCY = new double[10][8];
		onBldgSmokePreCZ = new double[10][8];
		onBldgSmokeBlur = new double[10];
		onBldgSmokeTimes = new int[10];
		onBldgSmokeMTimes = new int[10];
		onBldgSmokeTTimes = new int[10];

		OnBoxs = 10;
		onBoxCX = new double[10];
		onBoxCY = new double[10];
		onBoxCZ = new double[10];
		onBoxTimes = new int[10];
		onBoExplX = new int[10];
		onBoExplY = new int[10];
		onBoExplSize = new int[10];
		onBoSmokeX = new int[10];
		onBoSmokeY = new int[10];
		onBoSmokeSize = new int[10];
		onBoSmokePreX = new int[10][8];
		onBoSmokePreY = new int[10][8];
		onBoSmokePreSize = new int[10][8];
		onBoPreSmokes = new int[10];
		onBoSmokeV = new boolean[10][8];
		onBoxSmokeCX = new double[10];
		onBoxSmokeCY = new double[10];
		onBoxSmokeCZ = new double[10];
		onBoxSmokePreCX = new double[10][8];
		onBoxSmokePreCY = new double[10][8];
		onBoxSmokePreCZ = new double[10][8];
		onBoxSmokeBlur = new double[10];
		onBoxSmokeTimes = new int[10];
		onBoxSmokeMTimes = new int[10];
		onBoxSmokeTTimes = new int[10];

		// bulls is the second dimension of every [2][20] bullet and launch array, and the last
		// dimension of the [2][20][4] arrays is launchSmokeTracks.
		bulls = 20;
		launchExplTimes = new int[2][20];
		launchExpls = new int[2];
		launchSmokes = new int[2];
		launchExplX = new int[2][20];
		launchExplY = new int[2][20];
		launchExplSize = new int[2][20];
		launchSmokeX = new int[2][20];
		launchSmokeY = new int[2][20];
		launchSmokeSize = new int[2][20];
		launchSmokePreX = new int[2][20][4];
		launchSmokePreY = new int[2][20][4];
		launchSmokePreSize = new int[2][20][4];
		launchPreSmokes = new int[2][20];
		launchSmokeCX = new double[2][20];
		launchSmokeCY = new double[2][20];
		launchSmokeCZ = new double[2][20];
		launchSmokePreCX = new double[2][20][4];
		launchSmokePreCY = new double[2][20][4];
		launchSmokePreCZ = new double[2][20][4];
		launchSmokeBlur = new double[2][20];
		launchSmokeTimes = new int[2][20];
		launchSmokeMTimes = new int[2][20];
		launchSmokeTTimes = new int[2][20];
		bullVel0 = 500.0;
		bullTime = new double[2][20];
		BullTimeAdd = 0.2;
		Gravity = 9.8;
		bullVX0 = new double[20];
		bullVY0 = new double[20];
		bullVZ0 = new double[20];
		bullCX = new double[2][20];
		bullCY = new double[2][20];
		bullCZ = new double[2][20];
		bullCX0 = new double[2][20];
		bullCY0 = new double[2][20];
		bullCZ0 = new double[2][20];
		// The trailing dimension of 1 matches bullTracks, which is also used as bombTracks.
		preBullCX = new double[2][20][1];
		preBullCY = new double[2][20][1];
		preBullCZ = new double[2][20][1];
		preBarrelCX = new double[2];
		preBarrelCY = new double[2];
		preBarrelCZ = new double[2];
		aliveBulls = new int[2];
		bullVisible = new boolean[2][20];

		// bombs sets the length of every bomb array. The largest entry in equippedBombs, 16,
		// equals this capacity.
		bombs = 16;
		bombCX = new double[16];
		bombCY = new double[16];
		bombCZ = new double[16];
		preBombCX = new double[16][1];
		preBombCY = new double[16][1];
		preBombCZ = new double[16][1];
		bombVX0 = new double[16];
		bombVY0 = new double[16];
		bombVZ0 = new double[16];
		bombTime = new double[16];
		BombTimeAdd = 0.2;
		bombVisible = new boolean[16];

		explObj = new int[40];
		explObjNo = new int[40];
		smokeObj = new int[40];
		smokeObjNo = new int[40];
		bullExplCX = new double[40];
		bullExplCY = new double[40];
		bullExplCZ = new double[40];
		bullExplTimes = new int[40];
		bullExplX = new int[40];
		bullExplY = new int[40];
		bullExplSize = new int[40];
		bullSmokeX = new int[40];
		bullSmokeY = new int[40];
		bullSmokeSize = new int[40];
		bullSmokePreX = new int[40][12];
		bullSmokePreY = new int[40][12];
		bullSmokePreSize = new int[40][12];
		bullPreSmokes = new int[40];
		bullSmokeV = new boolean[40][12];
		bullSmokeCX = new double[40];
		bullSmokeCY = new double[40];
		bullSmokeCZ = new double[40];
		bullSmokePreCX = new double[40][12];
		bullSmokePreCY = new double[40][12];
		bullSmokePreCZ = new double[40][12];
		bullSmokeBlur = new double[40];
		bullSmokeTimes = new int[40];
		bullSmokeMTimes = new int[40];
		bullSmokeTTimes = new int[40];

		jetSmokeX = new int[10][];
		jetSmokeY = new int[10][];
		jetSmokeSize = new int[10][];
		jetSmokeColR = new int[10][];
		jetSmokeColG = new int[10][];
		jetSmokeColB = new int[10][];
		jetSmokePreX = new int[10][][];
		jetSmokePreY = new int[10][][];
		jetSmokePreSize = new int[10][][];
		jetSmokePreColR = new int[10][][];
		jetSmokePreColG = new int[10][][];
		jetSmokePreColB = new int[10][][];
		jetSmokeCX = new double[10][];
		jetSmokeCY = new double[10][];
		jetSmokeCZ = new double[10][];
		jetSmokePreCX = new double[10][][];
		jetSmokePreCY = new double[10][][];
		jetSmokePreCZ = new double[10][][];
		jetSmokeBlur = new double[10][3];
		jetSmokeTimes = new int[10];

		// Ground hits get 20 slots; the other target types get 10.
		OnGrnds = 20;
		onGrndCX = new double[20];
		onGrndCY = new double[20];
		onGrndCZ = new double[20];
		onGrndTimes = new int[20];
		onGrExplX = new int[20];
		onGrExplY = new int[20];
		onGrExplSize = new int[20];
		onGrSmokeX = new int[20];
		onGrSmokeY = new int[20];
		onGrSmokeSize = new int[20];
		onGrSmokePreX = new int[20][8];
		onGrSmokePreY = new int[20][8];
		onGrSmokePreSize = new int[20][8];
		onGrPreSmokes = new int[20];
		onGrSmokeV = new boolean[20][8];
		onGrndSmokeCX = new double[20];
		onGrndSmokeCY = new double[20];
		onGrndSmokeCZ = new double[20];
		onGrndSmokePreCX = new double[20][8];
		onGrndSmokePreCY = new double[20][8];
		onGrndSmokePreCZ = new double[20][8];
		onGrndSmokeBlur = new double[20];
		onGrndSmokeTimes = new int[20];
		onGrndSmokeMTimes = new int[20];
		onGrndSmokeTTimes = new int[20];

		onHills = 10;
		onHillCX = new double[10];
		onHillCY = new double[10];
		onHillCZ = new double[10];
		onHillTimes = new int[10];
		onHiExplX = new int[10];
		onHiExplY = new int[10];
		onHiExplSize = new int[10];
		onHiSmokeX = new int[10];
		onHiSmokeY = new int[10];
		onHiSmokeSize = new int[10];
		onHiSmokePreX = new int[10][8];
		onHiSmokePreY = new int[10][8];
		onHiSmokePreSize = new int[10][8];
		onHiPreSmokes = new int[10];
		onHiSmokeV = new boolean[10][8];
		onHillSmokeCX = new double[10];
		onHillSmokeCY = new double[10];
		onHillSmokeCZ = new double[10];
		onHillSmokePreCX = new double[10][8];
		onHillSmokePreCY = new double[10][8];
		onHillSmokePreCZ = new double[10][8];
		onHillSmokeBlur = new double[10];
		onHillSmokeTimes = new int[10];
		onHillSmokeMTimes = new int[10];
		onHillSmokeTTimes = new int[10];

		OnCrafts = 10;
		onCraftCX = new double[10];
		onCraftCY = new double[10];
		onCraftCZ = new double[10];
		onCraftTimes = new int[10];
		onCrExplX = new int[10];
		onCrExplY = new int[10];
		onCrExplSize = new int[10];
		onCrSmokeX = new int[10];
		onCrSmokeY = new int[10];
		onCrSmokeSize = new int[10];
		onCrSmokePreX = new int[10][8];
		onCrSmokePreY = new int[10][8];
		onCrSmokePreSize = new int[10][8];
		onCrPreSmokes = new int[10];
		onCrSmokeV = new boolean[10][8];
		onCraftSmokeCX = new double[10];
		onCraftSmokeCY = new double[10];
		onCraftSmokeCZ = new double[10];
		onCraftSmokePreCX = new double[10][8];
		onCraftSmokePreCY = new double[10][8];
		onCraftSmokePreCZ = new double[10][8];
		onCraftSmokeBlur = new double[10];
		onCraftSmokeTimes = new int[10];
		onCraftSmokeMTimes = new int[10];
		onCraftSmokeTTimes = new int[10];

		OnJets = 10;
		onJetCX = new double[10];
		onJetCY = new double[10];
		onJetCZ = new double[10];
		onJetTimes = new int[10];
		onJetJetNo = new int[10];
		onJetSmokeJetNo = new int[10];
		onJeExplX = new int[10];
		onJeExplY = new int[10];
		onJeExplSize = new int[10];
		onJeSmokeX = new int[10];
		onJeSmokeY = new int[10];
		onJeSmokeSize = new int[10];
		onJeSmokePreX = new int[10][8];
		onJeSmokePreY = new int[10][8];
		onJeSmokePreSize = new int[10][8];
		onJePreSmokes = new int[10];
		onJeSmokeV = new boolean[10][8];
		onJetSmokeCX = new double[10];
		onJetSmokeCY = new double[10];
		onJetSmokeCZ = new double[10];
		onJetSmokePreCX = new double[10][8];
		onJetSmokePreCY = new double[10][8];
		onJetSmokePreCZ = new double[10][8];
		onJetSmokeBlur = new double[10];
		onJetSmokeTimes = new int[10];
		onJetSmokeMTimes = new int[10];
		onJetSmokeTTimes = new int[10];

		OnShips = 10;
		onShipCX = new double[10];
		onShipCY = new double[10];
		onShipCZ = new double[10];
		onShipTimes = new int[10];
		onShExplX = new int[10];
		onShExplY = new int[10];
		onShExplSize = new int[10];
		onShSmokeX = new int[10];
		onShSmokeY = new int[10];
		onShSmokeSize = new int[10];
		onShSmokePreX = new int[10][8];
		onShSmokePreY = new int[10][8];
		onShSmokePreSize = new int[10][8];
		onShPreSmokes = new int[10];
		onShSmokeV = new boolean[10][8];
		onShipSmokeCX = new double[10];
		onShipSmokeCY = new double[10];
		onShipSmokeCZ = new double[10];
		onShipSmokePreCX = new double[10][8];
		onShipSmokePreCY = new double[10][8];
		onShipSmokePreCZ = new double[10][8];
		onShipSmokeBlur = new double[10];
		onShipSmokeTimes = new int[10];
		onShipSmokeMTimes = new int[10];
		onShipSmokeTTimes = new int[10];

		m_th = null;
		stageTop = 0;
		m_wait = 24;
		skyCol = 11193599;
		// These three arrays share their first dimension of 72.
		pixGameBoroX = new int[72][];
		pixGameBoroY = new int[72][];
		pixGameBoroCol = new int[72][];
		imgGBW = 238;
		imgGBH = 37;
		gInfo0W = 67;
		gInfo0H = 12;
		gInfo1W = 107;
		gInfo1H = 13;
		overW = 181;
		overH = 30;
		startW = 80;
		startH = 23;
		pixGo = new int[4][];
		// goW and goH each hold four entries, one per pixGo image, so their order must match.
		goW = new int[] { 121, 19, 36, 35 };
		goH = new int[] { 70, 61, 61, 61 };
		pixDViewCol = new int[4][][];
		pixDViewX = new int[4][][];
		pixDViewY = new int[4][][];
		rbW = 72;
		rbH = 20;
		bgmW = 60;
		bgmH = 16;
		sbW = 60;
		sbH = 16;
		dateW = 60;
		dateH = 24;
		opH = 80;
		prgH = 10;
		prgW = 100;
		prgAllW = 98;
		prgInnH = 8;
		isLoaded = false;
		nowMSec = 0L;
		PRJ = new Projector();
		maxPPR = 2;
		// World bounds are ±40000 on x and z. The craft bounds, ±20000, lie inside them.
		NLimit = -40000;
		ELimit = 40000;
		SLimit = 40000;
		WLimit = -40000;
		craftNLimit = -20000;
		craftSLimit = 20000;
		// The Ini values keep the starting east and west craft limits, while craftELimit and
		// craftWLimit begin equal to them.
		craftELimitIni = 20000;
		craftWLimitIni = -20000;
		craftELimit = 20000;
		craftWLimit = -20000;
		roadStartX = 0;
		// The road runs along z from 24000 to -24000. The craft and ship start at z 10000 and the
		// car at z -20000, all inside the craft bounds.
		roadStartZ = 24000;
		roadEndZ = -24000;
		craftStartX = 0;
		craftStartZ = 10000;
		shipStartX = 0;
		shipStartZ = 10000;
		carStartX = 0;
		carStartZ = -20000;

		// Location codes 0 to 7; each must stay unique.
		OnGrnd = 0;
		OnHill = 1;
		OnBldg = 2;
		OnBox = 3;
		OnAir = 4;
		OnJet = 5;
		OnShip = 6;
		OnCraft = 7;

		jetPos = new int[10];
		isJetAlive = new boolean[10];
		isJetRising = new boolean[10];
		ReActivateInterval = 6000;
		isJetEnding = new boolean[10];
		jetEndTime = new long[10];

		CraftMinVel = -20.0;

		maxCraftY = 5100;

		// A 10-entry per-jet array; jet i reads entry i.
		ActiveShipY = 400.0;
		activeJetY = new int[10];

		// Refuge heights step by 100 above the ship's 4000, from 4100 for jet 0 up to 5000 for jet
		// 9. maxCraftY 5100 sits above all of them.
		RefugeShipY = 4000;
		// RefugeJetY, JetRange, JetMaxVel and jetLim each hold one entry per jet, so all must have
		// 10 entries.
		RefugeJetY = new int[] { 4100, 4200, 4300, 4400, 4500, 4600, 4700, 4800, 4900, 5000 };
		ShipRange = 3000;
		JetRange = new int[] { 3400, 3800, 4200, 4400, 4500, 4600, 4700, 4800, 4900, 5000 };
		isJetGo = new boolean[10];
		ShipMaxVel = 36;
		CraftMaxVel = 80;
		VRotation = 40;
		JetMaxVel = new int[] { 50, 54, 60, 64, 72, 80, 84, 90, 96, 100 };

		shipLim = 20;
		jetLim = new int[] { 30, 40, 50, 60, 70, 30, 40, 50, 60, 70 };

		jetDamage = new double[10];
		LandingFailure = 10;
		// bombPower, BombFreq, BombInterval and equippedBombs each have 11 entries, and one index
		// selects the same level in all four. For example, index 10 gives power 11, frequency 10,
		// interval 20 and 16 bombs.
		bombPower = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

		BombFreq = new int[] { 120, 100, 80, 60, 40, 20, 20, 20, 20, 20, 10 };

		BombInterval = new int[] { 160, 140, 120, 100, 80, 60, 40, 30, 20, 20, 20 };

		equippedBombs = new int[] { 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };

		c_BGM = 1;
		c_Sound = 1;
		c_Ranking = 0;
		c_PrevDay = "";
		c_HiScDay = "";
		// Date and time use the Japanese locale in MEDIUM style, whatever the system locale is.
		df1 = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPANESE);
		df2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.JAPANESE);
		dateFont = new Font("Dialog", Font.PLAIN, 11);

		// The panel size comes from the default screen's display mode, minus 16 by 40 pixels; for
		// example, 1920x1080 gives 1904x1040.
		DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDisplayMode();
		PanelWIDTH = displayMode.getWidth() - 16;
		PanelHEIGHT = displayMode.getHeight() - 40;
		// getCookie(true) runs after the screen-derived sizes are set and before userPanelWIDTH
		// and userPanelHEIGHT are read; keep this order.
		getCookie(true);
		setPreferredSize(new Dimension(userPanelWIDTH, userPanelHEIGHT));
		setSize(userPanelWIDTH, userPanelHEIGHT);
		// init() runs before the thread is created, and the thread starts last, so run() sees
		// every field assigned above.
		init();
		thread = new Thread(this);
		thread.start();
	}

}
