import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.List;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.geom.Area;
import java.awt.image.MemoryImageSource;
import javax.swing.JPanel;

/**
 * The panel is its own listener for mouse, keys, button and list actions, checkbox changes and
 * resizing, and it is also a Runnable. If run executes on its own thread, it shares these fields
 * with the event thread.
 */
public class MainPanel extends JPanel implements Runnable,MouseListener,KeyListener
										,ActionListener,ItemListener,ComponentListener{

	private Area[] areaBldgCarShadow,areaBldgShipShadow,areaBldgCraftShadow;
	private Area areaBoxCarShadow,areaBoxShipShadow,areaBoxCraftShadow;

	private boolean isTest=false;
	private int fixedEX,fixedEY,fixedEZ;
	
	/**
	 * Checkbox, Button and Label are heavyweight AWT components placed in a Swing panel, so they
	 * draw over anything painted beneath them.
	 */
	private Checkbox chkBGM,chkSound;
	private Button btnReset;

	private Label lblStageNo;
	/**
	 * List here is java.awt.List, a widget and not a collection; importing java.util.List as well
	 * would make the name ambiguous.
	 */
	private List lstStageNo;
	private int stageNo=0,userStageNo=0;
	private Label lblAltitude,lblAltitudeValue,lblAltitudeUnit,
			lblVelocity,lblVelocityValue,lblVelocityUnit,lblVMax,
			lblEven,lblTarget;
	private List lstTarget;
	private Label lblScore,lblScoreValue,
			lblCraftDamage,lblJetDamage,lblDistance;
	private Button btnUpdate,btnDispPrev;
	private Label lblDispPrev;
	private boolean isDispPrev;
	private Label lblScorePrev,lblScorePrevValue,
				lblSLevelPrev,lblSLevelPrevValue,
				lblELevelPrev,lblELevelPrevValue,
				lblDayPrev,lblDayPrevValue,
				lblTimePrev,lblTimePrevValue;
	
	private Button btnDispHiSc;
	private Label lblDispHiSc;
	private boolean isDispHiSc;
	private Label lblScoreHiSc,lblScoreHiScValue,
			lblSLevelHiSc,lblSLevelHiScValue,
			lblELevelHiSc,lblELevelHiScValue,
			lblDayHiSc,lblDayHiScValue,
			lblTimeHiSc,lblTimeHiScValue;
	
	private Polygon polyScrn,polyFaceOnScrn;
	private Rectangle rectFaceOnScrn;
	private boolean isInfPosFixed;
	
	private int giCX,gi0X,gi1X,giSX,giSY,
		gi1Y,gi0Y;

	/**
	 * Package-private, unlike the fields around it. Four x and four y slots, enough for one
	 * four-cornered polygon.
	 */
	int[] sbpx=new int[4],sbpy=new int[4];
	
	private Polygon polyBtnStart;
	
	private int[] pixAll,orgnCol;
	/**
	 * A MemoryImageSource reads from an int pixel array; once it is set to animated, changes to
	 * that array reach the image only after newPixels is called.
	 */
	private MemoryImageSource source;


	// variable of the control
	private boolean isSizeChange;
	

	// 10 jets, one craft
	private final int jets=10;
	private int objCraft;
	private int[] objJet;
	private int[] objCar,objHL,objRock,objBldg;
	private int objBox,objShip,objBacks;
	private int[] objBackCol;

	// start indexes of the elements of each object
	private int propStartIndex,propProxyStartIndex,craftDustStartIndex;
	private int[] jetStartIndex,jetFaceBelongTo;
	private int carStartIndex,wheelStartIndex,carExplStartIndex,carAxStartIndex;
	/**
	 * Sized by jets, as jetVisible is, so changing the jet count resizes both arrays together.
	 */
	private int[] jetSmokeStartIndex=new int[jets];
	private int[] jetSmokeBelongTo;
	private int[] hillStartIndex,hillFaceBelongTo;
	private int[] rockStartIndex,rockFaceBelongTo;
	private int[] bldgStartIndex,bldgFaceBelongTo;
	private int boxStartIndex;
	/**
	 * Fixed at six entries, so valid indexes are 0 to 5.
	 */
	private int[] boxFaceStartIndex=new int[6];
	private int[] boxFaceBelongTo;
	private int shipStartIndex;
	/**
	 * This array and the two launch arrays below have two entries each, so only indexes 0 and 1
	 * exist.
	 */
	private int[] bullStartIndex=new int[2];
	private int bombStartIndex;
	private int[] launchExplStartIndex=new int[2],launchSmokeStartIndex=new int[2];
	private int bullExplStartIndex,bullSmokeStartIndex;
	private int onCraftExplStartIndex,onCraftSmokeStartIndex;
	private int onJetExplStartIndex,onJetSmokeStartIndex;
	private int onShipExplStartIndex,onShipSmokeStartIndex;
	private int onGrndExplStartIndex,onGrndSmokeStartIndex;
	private int onHillExplStartIndex,onHillSmokeStartIndex;
	private int onBldgExplStartIndex,onBldgSmokeStartIndex;
	private int onBoxExplStartIndex,onBoxSmokeStartIndex;
	private int[] cloudStartIndex;
	
	private int objs;
	private int[] objDisp,objDistance;
	private boolean[] objVisible;

	// jet visibility
	private boolean[] jetVisible=new boolean[jets];
	private boolean shipVisible;
	private int[] cloudElemBelongTo;
	private ObjDepth[] oDepth;

	// direction of the light ray
	private final double RayL=1.0/Math.sqrt(3.0);
	/**
	 * Each component is ±1/√3 ≈ 0.577, so the squares sum to 3 × 1/3 = 1 and the light vector is
	 * unit length. Change all three together, or a dot product with it stops being a plain cosine.
	 */
	private final double RayM=-1.0/Math.sqrt(3.0);
	private final double RayN=-1.0/Math.sqrt(3.0);

	// angles in radians
	private final double pi=3.141592653589793;
	/**
	 * Each value is degrees × π/180, for example 30 × 0.0174533 ≈ 0.5236 for deg30. The pi field
	 * above has the same digits as Math.PI.
	 */
	private final double deg05=0.008726646259971648;
	private final double deg1=0.017453292519943295;
	private final double deg2=0.03490658503988659;
	private final double deg3=0.05235987755982988;
	private final double deg5=0.08726646259971647;
	private final double deg6=0.10471975511965977;
	private final double deg10=0.17453292519943295;
	private final double deg15=0.2617993877991494;
	private final double deg20=0.3490658503988659;
	private final double deg30=0.5235987755982988;
	private final double deg45=0.7853981633974483;
	/**
	 * deg4 is out of order but follows the same rule: 4 × 0.0174533 ≈ 0.0698.
	 */
	private final double deg4=0.06981317007977318;

	// car constants
	private int Cars=8;
	private Car[] car;
	private boolean[] carRestoreAlpha,carRestoreGanma;
	private boolean[] isCarGo,isCarControl;
	private int[] carHitBldg,carHitRock;
	private int[] carTransRoll,carLongiRoll;
	private int[] carNowPart,carNextPart;
	private int[] carStatus,carPos,carTargetRP;
	private double[] carTargetBeta;
	/**
	 * carMinVel (40) is below carMaxVel (60); keep that order if either value changes.
	 */
	private final int carMaxVel=60;
	private final int carMinVel=40;
	private double[] carVel,carVY0,carVX,carVY,carVZ;
	private double[] carJumpVX,carJumpVZ;
	private boolean[] isCarDetRoad,isCarGoStraight;
	private double[] carAlphaV,carBetaV,carGanmaV;
	private Vertex[][] nearCarVtx;
	private int[][] nearCarVtxNo;
	private int[] carNearHL,carOnHLNo;
	private int[][] carCol;
	private final int carMaxSlips=20;
	/**
	 * final fixes only the array reference; all 14 entries stay writable.
	 */
	private final int[] wheelCol=new int[14];
	private double[][][] slipWheelCX,slipWheelCY,slipWheelCZ;
	private int[] carSlips,firstSlips;
	private int[] carAxes,firstAx;
	private double[][] axLX,axLY,axLZ;
	private double[][] axRX,axRY,axRZ;
	private double[][] axSize;
	private double[] iniWheelGanma;
	
	// elements per car
	private final int carElems=18;

	// craft
	private Craft craft=new Craft();
	private boolean[] isPnlDraw;
	private double craftVel,craftBetaV,craftGanmaV,craftAlphaV;
	private int craftLongiRoll,craftTransRoll;
	private int targetObj;
	private boolean isCraftSpinning,isCraftSpinAlpha,isCraftSpinBeta,isCraftSpinGanma;
	private boolean isCraftCtrl;
	private int craftOnBldgNo;
	private double craftVX,craftVY,craftVZ;
	private double craftPhi,craftPhiV,craftPhiDir;
	private int preCraftLowestVtxNo;
	private double craftFinishGanma,craftFinishAlpha;
	private double[] craftDustLX,craftDustLY,craftDustLZ;
	private double[] craftDustRX,craftDustRY,craftDustRZ;
	private int[] craftDustSize;
	private boolean isCraftDust;
	private int craftDustCount,craftDusts;
	private double craftDustBlur,craftDustPPR;
	private double craftVY0,craftTime;
	/**
	 * This and the other final fields with no initializer are blank finals. Every constructor must
	 * assign each of them exactly once, or the class does not compile.
	 */
	private final double CraftTimeAdd;

	// outer and inner zones
	private final int[] xpointso,ypointso;
	private final int npointso;
	/**
	 * final fixes only the Polygon reference. Its public xpoints, ypoints and npoints fields can
	 * still be changed in place, and so can the int arrays declared final above.
	 */
	private final Polygon polyOZone;
	private final int[] xpointsi,ypointsi;
	private final int npointsi;
	private final Polygon polyIZone;
	private boolean isInnerEye;

	private boolean[] isCarSlip,isSlipMode,isCarSpinning,isCarAx,isAxMode;
	private boolean isViewAround;
	private boolean[] isCarContiBeta;
	private double[] carJumpTime;
	private final double carTimeDelta;
	private final double carGravity;

	// road
	private final int roadW;
	private final int periodSpan;
	private final int minRoadR;
	private final int iniPeriods;
	private int[] roadR;
	private Polygon[] polyRoadPart,polyRoadPartExt;
	private Polygon polyRAInn,polyRAExt;
	private int roadParts;
	private int[] roadShape,roadPCX,roadPCZ;
	private double[] roadRadCX,roadRadCZ,roadBeta;
	private double[] roadCX,roadCY,roadCZ;
	private int roadPoints;
	private boolean[] isIncludeHill;

	// jets
	private Jet[] jet;
	private Vertex[] nearHillJetVtx;
	private int[] nearHillJetVtxNo,hillNearJet;
	private boolean[] isJetSpinAlpha,isJetSpinBeta,isJetSpinGanma,isJetSpinning;
	private double[] jetVel,jetBetaV,jetGanmaV,jetAlphaV;
	private int[] jetLongiRoll,jetTransRoll;
	private double[] jetVX,jetVY,jetVZ;
	private double[] jetPhi,jetPhiV,jetPhiDir;
	private int[] preJetLowestVtxNo,jetOnBldgNo;
	private double[] jetVY0,jetTime;
	private final double JetTimeAdd;

	// eye
	private final int iniEyeRelX;
	private final int iniEyeRelY;
	private final int iniEyeLen;
	private final double iniEyeDepression;
	private int eyeRelX,eyeRelY,eyeRelZ;
	private double eyeDepression;
	private int userEyeRelX,userEyeRelY;
	private double userEyeDepression;
	private boolean isEyeUnderGrnd;

	// buildings
	private int bldgs,bldgW,bldgD,bldgStairs;
	private Building[] bldg;
	private Polygon[] polyBldg,polyBldgAllowance,polyBldgCar,polyBldgCann,
			polyBldgShip,polyBldgCraft;
	private Polygon[][] polyBldgShadow;
	private int[] bldgShadows;
	private int[][] bldgFaceNo,bldgFaceShadowNo;
	private double[][] bldgShadowCenterX,bldgShadowCenterZ;

	// box
	private Box box;
	private double boxCX,boxCY,boxCZ;
	private int[][][] pixWallCol;
	private final int BoxWidth;
	private final int BoxHeight;
	private final int BoxDepth;
	private Polygon polyBox,polyBoxAllowance,polyBoxCar,polyBoxCann,
			polyBoxShip,polyBoxCraft;
	private Polygon[] polyBoxShadow;
	private int boxShadows;
	private int[] boxMNo,boxFaceNo,boxFaceShadowNo;
	private double[] boxShadowCenterX,boxShadowCenterZ;

	// hills
	private int hls;
	private Hill[] hill;
	private Polygon[][] polyHl;
	private Polygon[] polyAllHl,polyHlCar,polyHlCann,polyHlShip,polyHlCraft;
	private Polygon[][] polyHlShadow;
	private int[][] hlFaceNo;
	private int[] hlShadows;
	private int[][] hillFaceShadowNo;
	private double[][] hillShadowCenterX,hillShadowCenterZ;
	private int nearCraftVtxNo,craftNearHl;
	private Vertex nearHillCraftVtx;

	// rocks
	private int rocks;
	private Rock[] rock;
	private Polygon[] polyRockCraft,polyRockShip,polyRockCar;
	private Polygon[][] polyRockShadow;
	private int[] rockShadows;
	private int[][] rockBX,rockBZ;
	private boolean[] isRockBump;

	// airship
	private int preShipLowestVtxNo;
	private AirShip ship;
	private final int ShipRecoverInterval;
	private int shipMoveCount;
	private double shipVel,properShipVel,shipVY,shipVY0;
	private final int ShipTimeAdd;
	private int shipTime;
	private double shipAlphaV,shipBetaV,shipGanmaV;
	private double shipEnergy;
	private final double shipMass;
	private int shipGanmaDir;
	private int nearShipHl,nearHlShipVtxNo;
	private Vertex nearHlShipVtx;
	private boolean isNearShipBldg;
	private int nearShipBldg;
	private boolean isBirdsEye;

	// shadows cast on other objects
	private boolean[] isPaintedOnGrnd,isPaintedOnObj;
	private boolean[][] isExistBldgShadowOnHl;
	private int[][] bldgShadowOnHlFs;
	private int[][][] bldgShadowOnHlFaceNo,bldgShadowOnHlBldgNo;
	private boolean[][] isExistBldgShadowOnBldg;
	private int[][] bldgShadowOnBldgFs;
	private int[][][] bldgShadowOnBldgFaceNo,bldgShadowOnBldgBldgNo;
	private boolean[][] isExistBldgShadowOnBox;
	private int[][] bldgShadowOnBoxFs;
	private int[][][] bldgShadowOnBoxFaceNo,bldgShadowOnBoxBldgNo;
	private boolean[][] isExistBoxShadowOnHl;
	private int[][] boxShadowOnHlFs;
	private int[][][] boxShadowOnHlMNo,boxShadowOnHlFaceNo;
	private boolean[][] isExistBoxShadowOnBldg;
	private int[] boxShadowOnBldgFs;
	private int[][] boxShadowOnBldgFaceNo;

	// key states
	private boolean isKeyEnter,isKeyLeft,isKeyRight,isKeyUp,isKeyDown,
			isKeyControl,isKeyB,isKeyLeftHandle,isKeyRightHandle,isKeyMiddle,
			isKeyEven,isKeyAlt,isKeySpace,isKeyNumber,isKeyShift,isKeyX,isKeyZ,
			isKeyLaunch0,isKeyLaunch1;
	private int keyNumber;

	private boolean isSound,isBGM;
	private boolean isResetClicked,isPrologue,isAppRunning;

	// game status
	private int gameStatus;
	/**
	 * gameStatus is compared against these blank-final values, so each must be set before any
	 * state check runs.
	 */
	private final int GameIdle;
	private final int GameBeginning;
	private final int GameBegun;
	private final int GameOver;
	private boolean isStageCleared;
	private final int Hearable;

	// colors of explosions and smokes
	private final int launchExplColR,launchExplColG,launchExplColB;
	private final int launchSmokeColR,launchSmokeColG,launchSmokeColB;
	private final int launchSmokePreColR,launchSmokePreColG,launchSmokePreColB;
	private final int bullExplColR,bullExplColG,bullExplColB;
	private final int bullSmokeColR,bullSmokeColG,bullSmokeColB;
	private final int bullSmokePreColR,bullSmokePreColG,bullSmokePreColB;
	private final int onCrExplColR,onCrExplColG,onCrExplColB;
	private final int onCrSmokeColR,onCrSmokeColG,onCrSmokeColB;
	private final int onCrSmokePreColR,onCrSmokePreColG,onCrSmokePreColB;
	private final int onJeExplColR,onJeExplColG,onJeExplColB;
	private final int onJeSmokeColR,onJeSmokeColG,onJeSmokeColB;
	private final int onJeSmokePreColR,onJeSmokePreColG,onJeSmokePreColB;
	private final int onShExplColR,onShExplColG,onShExplColB;
	private final int onShSmokeColR,onShSmokeColG,onShSmokeColB;
	private final int onShSmokePreColR,onShSmokePreColG,onShSmokePreColB;
	private final int onGrExplColR,onGrExplColG,onGrExplColB;
	private final int onGrSmokeColR,onGrSmokeColG,onGrSmokeColB;
	private final int onGrSmokePreColR,onGrSmokePreColG,onGrSmokePreColB;
	private final int onHiExplColR,onHiExplColG,onHiExplColB;
	private final int onHiSmokeColR,onHiSmokeColG,onHiSmokeColB;
	private final int onHiSmokePreColR,onHiSmokePreColG,onHiSmokePreColB;
	private final int onBlExplColR,onBlExplColG,onBlExplColB;
	private final int onBlSmokeColR,onBlSmokeColG,onBlSmokeColB;
	private final int onBlSmokePreColR,onBlSmokePreColG,onBlSmokePreColB;
	private final int onBoExplColR,onBoExplColG,onBoExplColB;
	private final int onBoSmokeColR,onBoSmokeColG,onBoSmokeColB;
	private final int onBoSmokePreColR,onBoSmokePreColG,onBoSmokePreColB;

	// smoke tracks
	private final int JetSmokeTracks;
	private final int launchSmokeTracks;
	private final int bullTracks;
	private final int bombTracks;
	private final int BullSmokeTracks;
	private final int BullMaxExpls;
	private final int onBldgSmokeTracks;
	private final int onBoxSmokeTracks;
	private final int onGrndSmokeTracks;
	private final int onHillSmokeTracks;
	private final int onCraftSmokeTracks;
	private final int onJetSmokeTracks;
	private final int onShipSmokeTracks;

	// explosion timing
	private final int OnBldgIncTimes;
	private final int OnBldgKeepTimes;
	private final int OnBoxIncTimes;
	private final int OnBoxKeepTimes;
	private final int BullMaxExplTimes;
	private final int BullIncTimes;
	private final int BullKeepTimes;
	private final int OnGrndIncTimes;
	private final int OnGrndKeepTimes;
	private final int OnHillIncTimes;
	private final int OnHillKeepTimes;
	private final int OnCraftIncTimes;
	private final int OnCraftKeepTimes;
	private final int OnJetIncTimes;
	private final int OnJetKeepTimes;
	private final int OnShipIncTimes;
	private final int OnShipKeepTimes;

	// explosions on buildings
	private final int OnBldgs;
	private double[] onBldgCX,onBldgCY,onBldgCZ;
	private int[] onBldgTimes;
	private int onBldgExpls,onBldgSmokes;
	private int[] onBlExplX,onBlExplY,onBlExplSize;
	private int[] onBlSmokeX,onBlSmokeY,onBlSmokeSize;
	private int[][] onBlSmokePreX,onBlSmokePreY,onBlSmokePreSize;
	private int[] onBlPreSmokes;
	private boolean[][] onBlSmokeV;
	private double[] onBldgSmokeCX,onBldgSmokeCY,onBldgSmokeCZ;
	private double[][] onBldgSmokePreCX,onBldgSmokePreCY,onBldgSmokePreCZ;
	private double[] onBldgSmokeBlur;
	private int[] onBldgSmokeTimes,onBldgSmokeMTimes,onBldgSmokeTTimes;

	// explosions on the box
	private final int OnBoxs;
	private double[] onBoxCX,onBoxCY,onBoxCZ;
	private int[] onBoxTimes;
	private int onBoxExpls,onBoxSmokes;
	private int[] onBoExplX,onBoExplY,onBoExplSize;
	private int[] onBoSmokeX,onBoSmokeY,onBoSmokeSize;
	private int[][] onBoSmokePreX,onBoSmokePreY,onBoSmokePreSize;
	private int[] onBoPreSmokes;
	private boolean[][] onBoSmokeV;
	private double[] onBoxSmokeCX,onBoxSmokeCY,onBoxSmokeCZ;
	private double[][] onBoxSmokePreCX,onBoxSmokePreCY,onBoxSmokePreCZ;
	private double[] onBoxSmokeBlur;
	private int[] onBoxSmokeTimes;

}
