import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiUnavailableException;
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
/**
 *
 * MainPanelクラス
 * <P>
 * コンポーネントとフレームの管理、描画メイン処理, キーとマウスイベント処理
 * <P>
 *
 */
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
	    //操作パネル用
    
				
	// 各選択肢チェックボックス
	
	private Checkbox chkBGM,chkSound;
		// リセットボタン
	
	private Button btnReset;

		// ラベル
	
	private Label lblStageNo;
		// リスト
	
	private List lstStageNo;
		/**
	 * Saved under the "stage" key; getCookie resets any value outside 0..10 to 0.
	 */
	
	private int stageNo=0,userStageNo=0;
		// ラベル
	
		// ラベル
	
		// ラベル
	
	private Label lblAltitude,lblAltitudeValue,lblAltitudeUnit,
			lblVelocity,lblVelocityValue,lblVelocityUnit,lblVMax,
			lblEven,lblTarget;
		// リスト
	
	private List lstTarget;
	private Label lblScore,lblScoreValue,
			lblCraftDamage,lblJetDamage,lblDistance;
	    //操作パネル用：前回スコア
    
	private Button btnUpdate,btnDispPrev;
	private Label lblDispPrev;
		// 前回プレイ情報表示フラグ
	
	private boolean isDispPrev;
		// 前回の記録とハイスコアを表示するラベル
	
		// 前回プレイ情報ラベル
	
	private Label lblScorePrev,lblScorePrevValue,
				lblSLevelPrev,lblSLevelPrevValue,
				lblELevelPrev,lblELevelPrevValue,
				lblDayPrev,lblDayPrevValue,
				lblTimePrev,lblTimePrevValue;
	
	    //操作パネル用：ハイスコア
    
	private Button btnDispHiSc;
	private Label lblDispHiSc;
		// ハイスコア表示フラグ
	
	private boolean isDispHiSc;
		// ハイスコア情報ラベル
	
	private Label lblScoreHiSc,lblScoreHiScValue,
			lblSLevelHiSc,lblSLevelHiScValue,
			lblELevelHiSc,lblELevelHiScValue,
			lblDayHiSc,lblDayHiScValue,
			lblTimeHiSc,lblTimeHiScValue;
	
		// ポリゴン・情報表示
	
	private Polygon polyScrn,polyFaceOnScrn;
	private Rectangle rectFaceOnScrn;
		// 各種しきい値
	
	private boolean isInfPosFixed;
	
	private int giCX,gi0X,gi1X,giSX,giSY,
		gi1Y,gi0Y;

	/**
	 * Four x and four y slots, enough for one four-cornered polygon.
	 */
		// 開始ボタン・ポリゴン頂点
	
	int[] sbpx=new int[4],sbpy=new int[4];
	
		// ボタンポリゴン・開始ボタンが押されているかどうかの処理
	
	private Polygon polyBtnStart;
	
		// 画面サイズ・1次元表示画面配列・表示メモリイメージ
	
	/**
	 * Row-major 0xRRGGBB pixels of the stage, indexed y * stageW + x.
	 */
	/**
	 * Packed 0xRRGGBB pixels, in rows of width stageW.
	 */
	/**
	 * pixAll holds one RGB pixel per cell, row by row, at index y*stageW+x.
	 */
	private int[] pixAll,orgnCol;
	/**
	 * A MemoryImageSource reads from an int pixel array; once it is set to animated, changes to
	 * that array reach the image only after newPixels is called.
	 */
	private MemoryImageSource source;


	// variable of the control
	    //画像用
    
		// 画面サイズ更新ステータス
	
	private boolean isSizeChange;
	

	// 10 jets, one craft
	private final int jets=10;
	private int objCraft;
	private int[] objJet;
	    //車
    
	private int[] objCar,objHL,objRock,objBldg;
	private int objBox,objShip,objBacks;
	private int[] objBackCol;

	// start indexes of the elements of each object
		// 全プロペラの最初の1枚がある位置
	
		// 全プロキシプロペラの最初の1枚がある位置
	
	private int propStartIndex,propProxyStartIndex,craftDustStartIndex;
		// ジェットごとの面の始まりの位置
	
		/**
	 * For each jet face in flat order, the number of the jet it belongs to; for example, if
	 * jet[0].Fs is 3, entries 0 to 2 hold 0.
	 */
	
	private int[] jetStartIndex,jetFaceBelongTo;
	private int carStartIndex,wheelStartIndex,carExplStartIndex,carAxStartIndex;
	/**
	 * Sized by jets, as jetVisible is, so changing the jet count resizes both arrays together.
	 */
		/**
	 * Ten slots to match the ten jets that setStartIndex walks.
	 */
	
		/**
	 * A jet's nozzles use consecutive slots in objVisible and objDistance, starting here.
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
		/**
	 * One start index per box side, six in all.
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
		
	/**
	 * Each effect type owns a run of slots in objVisible and objDistance. Slot i of that type is
	 * its start index + i, so each run must be as long as that type's cap.
	 */
	
	private int onCraftExplStartIndex,onCraftSmokeStartIndex;
	private int onJetExplStartIndex,onJetSmokeStartIndex;
	private int onShipExplStartIndex,onShipSmokeStartIndex;
	private int onGrndExplStartIndex,onGrndSmokeStartIndex;
	private int onHillExplStartIndex,onHillSmokeStartIndex;
	private int onBldgExplStartIndex,onBldgSmokeStartIndex;
	private int onBoxExplStartIndex,onBoxSmokeStartIndex;
	private int[] cloudStartIndex;
	
		/*** 描画に関する処理 */
	
	private int objs;
		/**
	 * Starts as the identity 0..objs-1, so the first draw order equals index order.
	 */
	
		
	/**
	 * Shared per-object slots. objDistance is written only while the object is visible, so a
	 * hidden slot keeps an old value.
	 */
	
	private int[] objDisp,objDistance;
	private boolean[] objVisible;

	// jet visibility
		  /**
	   * There is one entry per jet, and moveJet loops over 10 jets for the jet-to-jet tests.
	   */
	  
	private boolean[] jetVisible=new boolean[jets];
	private boolean shipVisible;
	private int[] cloudElemBelongTo;
		// 描画位置順番に一致させる一次元のオブジェクトを表す配列の座標位置と
	// それが深度に従いオブジェクトそのものとして管理された、他の配列との対応を保持しようとする
	
	private ObjDepth[] oDepth;

	// direction of the light ray
		/**
	 * The light direction (1, -1, -1)/sqrt(3) has unit length.
	 */
	
		// 太陽を無限遠と仮定
	
		/**
	 * The light ray direction is (1,-1,-1)/√3, a unit vector. The projection and the t test below
	 * rely on its length being 1.
	 */
	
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
	 * Each value is degrees × π/180, for example 30 × 0.0174533 ≈ 0.5236 for deg30.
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
	private final double deg4=0.06981317007977318;

	// car constants
		//Car
	
	/**
	 * Every per-car array is sized from this count. The colour switches below only cover cars 0 to
	 * 7, so any extra car would keep body and face colours of 0.
	 */
	/**
	 * Number of cars. Every per-car array is indexed 0..Cars−1.
	 */
	private int Cars=8;
		
	//自動車
	
	private Car[] car;
	private boolean[] carRestoreAlpha,carRestoreGanma;
	    // whether the car can be controlled
    
	private boolean[] isCarGo,isCarControl;
	    /**
     * Index of the last building and rock each car hit. These are read on every moveCar call to
     * decide when control comes back.
     */
    
	private int[] carHitBldg,carHitRock;
	private int[] carTransRoll,carLongiRoll;
	private int[] carNowPart,carNextPart;
	    /**
     * Per-car mode: 0 running, 1 on a hill, 2 flying.
     */
    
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
	    // car proxy vertices on C.S.of hill[i]
    
	private Vertex[][] nearCarVtx;
	private int[][] nearCarVtxNo;
	private int[] carNearHL,carOnHLNo;
	private int[][] carCol;
	private final int carMaxSlips=20;
	    /**
     * The reference is final, but the contents are written in initCars.
     */
    
	private final int[] wheelCol=new int[14];
	    /**
     * Slip wheel centres indexed [car][wheel 0..3][trace point], with point 0 written when a slip
     * starts.
     */
    
		//スリップ痕の各輪中心位置
	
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
		
	//---------- (Accessary created by 3D object definition) ----------------
	
		//飛行機（craft）
	
		//craft
	
		  /******機体データ*********/

	  
		
	//戦闘機
	
		//Craft
	
		// ガンシップ・パネルクラス
	
	private Craft craft=new Craft();
	private double craftVel,craftBetaV,craftGanmaV,craftAlphaV;
	private int craftLongiRoll,craftTransRoll;
	private int targetObj;
	private boolean isCraftSpinning,isCraftSpinAlpha,isCraftSpinBeta,isCraftSpinGanma;
	private boolean isCraftCtrl;
	private double craftVX,craftVY,craftVZ;
	private double craftPhi,craftPhiV,craftPhiDir;
	private int preCraftLowestVtxNo;
	private double craftVY0,craftTime;
	private boolean isInnerEye;

	private boolean[] isCarSlip,isSlipMode,isCarSpinning,isCarAx,isAxMode;
	private boolean isViewAround;
	private boolean[] isCarContiBeta;
	private double[] carJumpTime;
	private int[] roadR;
	private Polygon[] polyRoadPart,polyRoadPartExt;
	private Polygon polyRAInn,polyRAExt;
	private int roadParts;
	private int[] roadShape,roadPCX,roadPCZ;
	private double[] roadRadCX,roadRadCZ,roadBeta;
	private double[] roadCX,roadCY,roadCZ;
	private int roadPoints;
	private boolean[] isIncludeHill;
	private boolean isEyeUnderGrnd;
	private Building[] bldg;
	private Polygon[] polyBldg,polyBldgAllowance,polyBldgCar,polyBldgCann,
			polyBldgShip,polyBldgCraft;
	private Polygon[][] polyBldgShadow;
	private int[] bldgShadows;
	private int[][] bldgFaceNo,bldgFaceShadowNo;
	private double[][] bldgShadowCenterX,bldgShadowCenterZ;

	// box
		  /******箱*******/
	  
		
	//箱
	
	private Box box;
	private double boxCX,boxCY,boxCZ;
	private Polygon polyBox,polyBoxAllowance,polyBoxCar,polyBoxCann,
			polyBoxShip,polyBoxCraft;
	private Polygon[] polyBoxShadow;
	private int boxShadows;
	private int[] boxMNo,boxFaceNo,boxFaceShadowNo;
	private double[] boxShadowCenterX,boxShadowCenterZ;

	// hills
		// 丘の数と、個々の丘のオブジェクト
	
		
	//山
	
	private int hls;
		//variables relating to hill
	
		  /******山******/
	  
	private Hill[] hill;
	private Polygon[][] polyHl;
	        // 当たったか判定用
    
	private Polygon[] polyAllHl,polyHlCar,polyHlCann,polyHlShip,polyHlCraft;
	private Polygon[][] polyHlShadow;
	private int[][] hlFaceNo;
	private int[] hlShadows;
	private int[][] hillFaceShadowNo;
	private double[][] hillShadowCenterX,hillShadowCenterZ;
	private int nearCraftVtxNo,craftNearHl;
	private Vertex nearHillCraftVtx;
	private Polygon[] polyRockCraft,polyRockShip,polyRockCar;
	private Polygon[][] polyRockShadow;
	private int[] rockShadows;
	    /**
     * Base corner x and z of each rock, four per rock, used to push a car out of the rock.
     */
    
	private int[][] rockBX,rockBZ;

	// airship
	private int preShipLowestVtxNo;
	private int shipMoveCount;
	private double shipVel,properShipVel,shipVY,shipVY0;
	private int shipTime;
	private double shipAlphaV,shipBetaV,shipGanmaV;
	private double shipEnergy;
	private int shipGanmaDir;
	private int nearShipHl,nearHlShipVtxNo;
	private Vertex nearHlShipVtx;
	private boolean isNearShipBldg;
	private int nearShipBldg;

	// shadows cast on other objects
		/**
	 * One flag per pixel, using the same index as pixAll.
	 */
	
		/**
	 * Indexed the same way as pixAll, as y * stageW + x.
	 */
	
		// グランド描画フラグ
	
		// オブジェクト描画フラグ
	
	private boolean[] isPaintedOnGrnd,isPaintedOnObj;
	private boolean[][] isExistBldgShadowOnBox;
	private int[][] bldgShadowOnBoxFs;
	private int[][][] bldgShadowOnBoxFaceNo,bldgShadowOnBoxBldgNo;
	private boolean[][] isExistBoxShadowOnBldg;
	private int[] boxShadowOnBldgFs;
	private int[][] boxShadowOnBldgFaceNo;

	// key states
		//BackFunc
	
		/**
	 * Each flag is set in keyPressed and cleared in keyReleased, except isKeyEnter, isKeyLaunch0
	 * and isKeyLaunch1, which are only ever set here.
	 */
	
	private boolean isKeyEnter,isKeyLeft,isKeyRight,isKeyUp,isKeyDown,
			isKeyControl,isKeyB,isKeyLeftHandle,isKeyRightHandle,isKeyMiddle,
			isKeyEven,isKeyAlt,isKeySpace,isKeyNumber,isKeyShift,isKeyX,isKeyZ,
			isKeyLaunch0,isKeyLaunch1;

		/***** 以降、ゲームメイン関連の処理 *****/

	
	private boolean isSound,isBGM;
		// リセットボタン押下・flag
	
	private boolean isResetClicked,isPrologue,isAppRunning;

	// game status
		// 現在のゲーム状態
	
	private int gameStatus;
	private boolean isStageCleared;
	private final int onShSmokeColG, onShSmokeColB;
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
		
	//bldg explosion
	
	    /**
     * In each group, index i in the CX, CY, CZ and Times arrays describes one explosion. Only
     * indexes 0 to count-1 hold live entries.
     */
    
	private double[] onBldgCX,onBldgCY,onBldgCZ;
		/**
	 * Frames since the explosion started, counted from 1 on the first call.
	 */
	
	private int[] onBldgTimes;
		//buildings
	
	private int onBldgExpls,onBldgSmokes;
	private int[] onBlExplX,onBlExplY,onBlExplSize;
	private int[] onBlSmokeX,onBlSmokeY,onBlSmokeSize;
	private int[][] onBlSmokePreX,onBlSmokePreY,onBlSmokePreSize;
	private int[] onBlPreSmokes;
	private boolean[][] onBlSmokeV;
		
	
	//smoke
	
	private double[] onBldgSmokeCX,onBldgSmokeCY,onBldgSmokeCZ;
		/**
	 * Each smoke keeps a trail of 8 puff positions. Index 0 is the newest, and higher indices are
	 * older and have drifted further.
	 */
	
	private double[][] onBldgSmokePreCX,onBldgSmokePreCY,onBldgSmokePreCZ;
		/**
	 * Starts at 1.0 for each new smoke and only decreases.
	 */
	
	private double[] onBldgSmokeBlur;
		/**
	 * Times drives the three smoke phases. MTimes and TTimes record how far the growth and steady
	 * phases have progressed.
	 */
	
	private int[] onBldgSmokeTimes,onBldgSmokeMTimes,onBldgSmokeTTimes;

	// explosions on the box
	private final int OnBoxs;
		
	//box
	
	private double[] onBoxCX,onBoxCY,onBoxCZ;
	private int[] onBoxTimes;
	private int onBoxExpls,onBoxSmokes;
	private int[] onBoExplX,onBoExplY,onBoExplSize;
	private int[] onBoSmokeX,onBoSmokeY,onBoSmokeSize;
	private int[][] onBoSmokePreX,onBoSmokePreY,onBoSmokePreSize;
	private int[] onBoPreSmokes;
	private boolean[][] onBoSmokeV;
		//box
	
	private double[] onBoxSmokeCX,onBoxSmokeCY,onBoxSmokeCZ;
	private double[][] onBoxSmokePreCX,onBoxSmokePreCY,onBoxSmokePreCZ;
	private double[] onBoxSmokeBlur;
	private int[] onBoxSmokeTimes;

    private int[] onBoxSmokeMTimes;
    private int[] onBoxSmokeTTimes;
    private final int bulls;
    private int[][] launchExplTimes;
    private int[] launchExpls;
    private int[] launchSmokes;
    private int[][] launchExplX, launchExplY, launchExplSize;
    private int[][] launchSmokeX, launchSmokeY, launchSmokeSize;
    private int[][][] launchSmokePreX, launchSmokePreY, launchSmokePreSize;
    private int[][] launchPreSmokes;
    private double[][] launchSmokeCX, launchSmokeCY, launchSmokeCZ;
    private double[][][] launchSmokePreCX, launchSmokePreCY, launchSmokePreCZ;
    private double[][] launchSmokeBlur;
    private int[][] launchSmokeTimes;
    private int[][] launchSmokeMTimes;
    private int[][] launchSmokeTTimes;
    private final double bullVel0;
    	/*---------- 弾関係 基本情報 ----------------------------------------------*/
	
    private double bullTime[][];//発射後経過時間
    private final double BullTimeAdd;
    private final double Gravity;
    private double bullVX0[][], bullVY0[][], bullVZ0[][];
    private double bullCX[][], bullCY[][], bullCZ[][];
    private double bullCX0[][], bullCY0[][], bullCZ0[][];
    private double preBullCX[][][], preBullCY[][][], preBullCZ[][][];
    private double preBarrelCX[], preBarrelCY[], preBarrelCZ[];
    	//Bullet and Bomb
	
    private int[] aliveBulls;
    private boolean[][] bullVisible;
    private final int bombs;
    	  /***************共有爆弾***********************/
	  //爆弾数
	  
    private int aliveBombs;
    private double[] bombCX, bombCY, bombCZ;
    private double[][] preBombCX, preBombCY, preBombCZ;
    private double[] bombVX0, bombVY0, bombVZ0;
    private double[] bombTime;
    private final double BombTimeAdd;
    private long bombDropStartTime;
    private boolean[] bombVisible;
    private boolean isBombDrop;
    private int dropBombNo;
    private int[] explObj, explObjNo;
    private int[] smokeObj, smokeObjNo;

    //対弾丸
    private double[] bullExplCX, bullExplCY, bullExplCZ;
    private int[] bullExplTimes;
    private int bullExpls;
    private int bullSmokes;
    private int[] bullExplX, bullExplY, bullExplSize;
    private int[] bullSmokeX, bullSmokeY, bullSmokeSize;
    private int[][] bullSmokePreX, bullSmokePreY, bullSmokePreSize;
    private int[] bullPreSmokes;
    private boolean[][] bullSmokeV;
    private double[] bullSmokeCX, bullSmokeCY, bullSmokeCZ;
    private double[][] bullSmokePreCX, bullSmokePreCY, bullSmokePreCZ;
    private double[] bullSmokeBlur;
    private int[] bullSmokeTimes;
    private int[] bullSmokeMTimes;
    private int[] bullSmokeTTimes;

    //ジェット機の煙
    private int[][] jetSmokeX, jetSmokeY, jetSmokeSize, jetSmokeColR, jetSmokeColG, jetSmokeColB;
    private int[][][] jetSmokePreX, jetSmokePreY, jetSmokePreSize;
    private int[][][] jetSmokePreColR, jetSmokePreColG, jetSmokePreColB;
    private double[][] jetSmokeCX, jetSmokeCY, jetSmokeCZ;
    private double[][][] jetSmokePreCX, jetSmokePreCY, jetSmokePreCZ;
    private double[][] jetSmokeBlur;
    	//-----------------------------------------------------------------------

	//------ (Variables of 3D objects maintained by cycle) ----
	
    private int[] jetSmokeTimes;

    //地面への着弾
    private final int OnGrnds;
    	
	//ground
	
    private double[] onGrndCX, onGrndCY, onGrndCZ;
    private int[] onGrndTimes;
    private int onGrndExpls;
    private int onGrndSmokes;
    private int[] onGrExplX, onGrExplY, onGrExplSize;
    	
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
    	
	//ground
	
    private double[] onGrndSmokeCX, onGrndSmokeCY, onGrndSmokeCZ;
    private double[][] onGrndSmokePreCX, onGrndSmokePreCY, onGrndSmokePreCZ;
    private double[] onGrndSmokeBlur;
    private int[] onGrndSmokeTimes;
    private int[] onGrndSmokeMTimes;
    private int[] onGrndSmokeTTimes;

    //丘への着弾
    private final int onHills;
    	
	//hill
	
    private double[] onHillCX, onHillCY, onHillCZ;
    private int[] onHillTimes;
    private int onHillExpls;
    private int onHillSmokes;
    private int[] onHiExplX, onHiExplY, onHiExplSize;
    private int[] onHiSmokeX, onHiSmokeY, onHiSmokeSize;
    private int[][] onHiSmokePreX, onHiSmokePreY, onHiSmokePreSize;
    private int[] onHiPreSmokes;
    private boolean[][] onHiSmokeV;
    	//hill
	
    private double[] onHillSmokeCX, onHillSmokeCY, onHillSmokeCZ;
    private double[][] onHillSmokePreCX, onHillSmokePreCY, onHillSmokePreCZ;
    private double[] onHillSmokeBlur;
    private int[] onHillSmokeTimes;
    private int[] onHillSmokeMTimes;
    private int[] onHillSmokeTTimes;

    //プレイヤーが操縦する飛行機への着弾
    private final int OnCrafts;
    private double[] onCraftCX, onCraftCY, onCraftCZ;
    private int[] onCraftTimes;
    private int onCraftExpls;
    private int onCraftSmokes;
    private int[] onCrExplX, onCrExplY, onCrExplSize;
    private int[] onCrSmokeX, onCrSmokeY, onCrSmokeSize;
    private int[][] onCrSmokePreX, onCrSmokePreY, onCrSmokePreSize;
    private int[] onCrPreSmokes;
    private boolean[][] onCrSmokeV;
    private double[] onCraftSmokeCX, onCraftSmokeCY, onCraftSmokeCZ;
    private double[][] onCraftSmokePreCX, onCraftSmokePreCY, onCraftSmokePreCZ;
    private double[] onCraftSmokeBlur;
    private int[] onCraftSmokeTimes;
    private int[] onCraftSmokeMTimes;
    private int[] onCraftSmokeTTimes;

    //ジェット機への着弾
    private final int OnJets;
    private double[] onJetCX, onJetCY, onJetCZ;
    private int[] onJetTimes;
        /**
     * This runs parallel to the other jet arrays and holds the jet number for each explosion.
     */
    
    private int[] onJetJetNo;
    private int[] onJetSmokeJetNo;
    private int onJetExpls;
    private int onJetSmokes;
    private int[] onJeExplX, onJeExplY, onJeExplSize;
    private int[] onJeSmokeX, onJeSmokeY, onJeSmokeSize;
    private int[][] onJeSmokePreX, onJeSmokePreY, onJeSmokePreSize;
    private int[] onJePreSmokes;
    private boolean[][] onJeSmokeV;
    private double[] onJetSmokeCX, onJetSmokeCY, onJetSmokeCZ;
    private double[][] onJetSmokePreCX, onJetSmokePreCY, onJetSmokePreCZ;
    private double[] onJetSmokeBlur;
    private int[] onJetSmokeTimes;
    private int[] onJetSmokeMTimes;
    private int[] onJetSmokeTTimes;

    //船への着弾
    private final int OnShips;
    private double[] onShipCX, onShipCY, onShipCZ;
    private int[] onShipTimes;
    private int onShipExpls;
    private int onShipSmokes;
    private int[] onShExplX, onShExplY, onShExplSize;
    private int[] onShSmokeX, onShSmokeY, onShSmokeSize;
    private int[][] onShSmokePreX, onShSmokePreY, onShSmokePreSize;
    private int[] onShPreSmokes;
    private boolean[][] onShSmokeV;
    private double[] onShipSmokeCX, onShipSmokeCY, onShipSmokeCZ;
    private double[][] onShipSmokePreCX, onShipSmokePreCY, onShipSmokePreCZ;
    private double[] onShipSmokeBlur;
    private int[] onShipSmokeTimes;
    private int[] onShipSmokeMTimes;
    private int[] onShipSmokeTTimes;

    private Thread m_th;            //「考える人」
    	// オフスクリーンイメージ
	
    private Image m_off;        //オフスクリーン
    	/* ステージ関連の処理 */

	
    	//-------------------------------------------------------------------------

	
    	//メインスクリーン（ステージスクリーン）は純粋に競技領域。リアルタイム用データ配列もこれにしたがう
	
    	//Draw Param
	
    	// ステージサイズ・画面の横幅・地平線のライン1次元配列
	
    private int stageW;
    private int stageWValue;
    private int stageH;
    private int stageHValue;
    private int stageSize;
    	/**
	 * Added to projected positions to turn them into pixel coordinates.
	 */
	
    	// 画面の横方向の中心位置・縦方向の地平線位置
	
    	//画面中心のX座標
	
    private int gcx, gcy;
    private int stageTop;
    private int m_wait;
    private int[] pixBack;
    private int[] pixSky;
    private final int skyCol;

    private int[][] pixGameBoroX;
    private int[][] pixGameBoroY;
    private int[][] pixGameBoroCol;
    private final int imgGBW;
    private final int imgGBH;
    private int[] pixGInfo0;
    private int[] pixGInfo1;
    private final int gInfo0W;
    private final int gInfo0H;
    private final int gInfo1W;
    private final int gInfo1H;

    private int[] pixGameOver;
    private final int overW;
    private final int overH;
    private int[] pixStart;
    private final int startW;
    private final int startH;
    private int startLeft;
    private int startTop;
    private int[][] pixGo;
    private final int[] goW,
            goH;
    private int[][][] pixDViewCol;
    private int[][][] pixDViewX;
    private int[][][] pixDViewY;
    //雲
        //雲
    
    	/*** 雲におけるデータ */

	// 雲の数と、雲ごとの構成要素数
	
    private int clouds;
    private int[] cloudElems;
    private int[][] cloudX;
    private int[][] cloudY;
    private int[][] cloudZ;
    private int[][] cloudR;
    	//Cloud Param
	
    private int[][] cloudCol;
    private int[][] cloudSX;
    private int[][] cloudSY;
    private int[][] cloudSR;

    //以下は各種Radio button
    private final int rbW, rbH;
    private final int bgmW, bgmH;
    private final int sbW, sbH;
    private final int dateW, dateH;
    private final int opH;
    private int opW;
    private int rbLeft;
    private int rbTop;
    private int bgmLeft;
    private int bgmTop;
    private int sbLeft;
    private int sbTop;
    private int dateLeft;
    private int dateTop;
    private int opLeft;
    private int opTop;
    private Image iDate;
    private Graphics gDate;
    private Image iPrgJDamage, iPrgDistance, iPrgCDamage;
    private Graphics gPrgJDamage, gPrgDistance, gPrgCDamage;
    private int prgJDLeft, prgJDTop, prgDLeft, prgDTop, prgCDLeft, prgCDTop;
    private final int prgH, prgW, prgAllW, prgInnH;

    private long m_lastTime = System.currentTimeMillis();
    //カウントダウン開始タイマ
    private long startCountTime;
    private long endTime;
    private int startCountDown;
    private long preMSec, nowMSec, plgStartTime;
    private int plgStatus;
    //効果音
        //音関係

    
    private AudioClip[] car_slip;
    private boolean[] isRaceSound;
        //サウンド再生用
    
    private AudioClip car_car, race_start, car_rock, sndLaunch, sndCraftJet, sndBombGrnd, sndBullJet, sndBullGrnd;
    /**
     * This static instance is shared by every MainPanel. It is created once, when the class loads,
     * and its default seed makes the sequence differ from run to run.
     */
        //乱数
    
    	//ﾗﾝﾀﾞﾑ値供給用
	
    private static final Random rand = new Random();

    //3D計算用のパラメーター
    	// 透視投影 座標変換用インスタンス
	
    	// プロジェクター
	
    private final Projector PRJ;
    private final int maxPPR;
    private final int NLimit, ELimit, SLimit, WLimit;//position表示範囲限界
    private final int craftNLimit, craftSLimit, craftELimitIni, craftWLimitIni;//軌跡表示範囲限界
    private int craftELimit, craftWLimit;
    private final int roadStartX, roadStartZ, roadEndZ;
    private final int craftStartX, craftStartZ;
    private final int shipStartX, shipStartZ;
    private final int carStartX, carStartZ;
    private Polygon[] polyPoint;
    private Polygon polyRoadAll;
    private int pointPolygons;

    //Launch関連
    private boolean isLaunchStarted;
    private long launchStartedTime;
    private boolean isLaunchAuto;

    //着弾先の判定に使用
    private final int OnGrnd, OnHill, OnBldg, OnBox, OnAir,
            OnJet, OnShip, OnCraft;

    //ジェット機・飛行機・船の位置
    	  /**
	   * 1 means on a hill and 3 on the box roof. Values below 4 make moveJet recentre after
	   * posture changes, and 2 skips the building tests.
	   */
	  
    private int[] jetPos;
    private int craftPos;
    private int shipPos;
    private boolean[] isJetAlive;
    private boolean[] isJetRising;
    private boolean isShipAlive;
    private boolean isShipRising;
    private final int ReActivateInterval;
    private boolean[] isJetEnding;//ジェット機が撃墜されたフラグ
    private boolean isShipEnding;//船が撃墜されたフラグ
    private long[] jetEndTime;
    private long shipEndTime;
    private final double CraftMinVel;
    private final int maxCraftY;
    private double ActiveShipY;
    	  //****************************パラメータ********************************//

	  //爆弾投下の基準高度
	  
    private int[] activeJetY;
    //待機場所
    private final int RefugeShipY;
    private final int[] RefugeJetY;
    private final int ShipRange;
    private final int[] JetRange;
    private boolean[] isJetGo;
    private boolean isShipGo;
    private final int ShipMaxVel;
    private final int CraftMaxVel;
    private final int VRotation;
    private final int[] JetMaxVel;

    //各種限界値
    private int craftLim;
    private int bullPower;
    private final int shipLim;
    	  /**
	   * This is the damage limit per jet. Damage is clamped here, and reaching it kills the jet.
	   */
	  
    private final int[] jetLim;
    private double[] jetDamage;
    private double shipDamage;
    private double craftDamage;
    private final int LandingFailure;
    private final int[] bombPower;
    private final int[] BombFreq;
    private final int[] BombInterval;
    private final int[] equippedBombs;

    //現在のスコア
    private int gotScore;
    //登録可能かどうか
    private boolean isRegist;

        //cookie用
    
    private int c_BGM, c_Sound, c_Ranking, c_PrevScore,
            c_PrevStartStage, c_PrevEndStage;
    private String c_PrevDay, c_PrevTime;
    private int c_HiScore, c_HiStartStage, c_HiEndStage;
    private String c_HiScDay, c_HiScTime;
    //時間のフォーマット
    private final DateFormat df1;
    private final DateFormat df2;
    private final Font dateFont;
    //現在の日付
    private Date date;
        //パネルのサイズ。
    
    	/**
	 * PanelWIDTH and PanelHEIGHT are the upper limits for the user size read from the file.
	 */
	
    	// パネルのサイズ
	
    public static int PanelWIDTH, userPanelWIDTH;
    public static int PanelHEIGHT, userPanelHEIGHT;

    private Thread thread;
    private Thread thisThread;

		// パネル描画フラグ
	// 自分に向いているパネルはtrueになる
	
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

	/**
	 * Added to craftTime each step of a fall without control.
	 */
	private final double CraftTimeAdd = 1;

	/**
	 * Outer zone is the rectangle x -100..60, y 0..80; the inner zone, x 0..40, y 20..40, lies
	 * wholly inside it.
	 */
		// outer and inner zones
	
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

		// road
	
	private final int roadW = 360;
	private final int periodSpan = 200;
	private final int minRoadR = 400;
	private final int iniPeriods = 800;

	/**
	 * Every per-jet array here has 10 entries, and index i means jet i in all of them; resize them
	 * together.
	 */
		// jets
	
		  /*****ジェット機データ******/

	  
		
	//ミサイル
	
		//ArmyJet
	
	private Jet[] jet = new Jet[10];
		  //取り付き先の頂点
	  
	private Vertex[] nearHillJetVtx = new Vertex[10];
		  //→この頂点の頂点番号
	  
	private int[] nearHillJetVtxNo = new int[10];
		  //近い山番号
	  
	private int[] hillNearJet = new int[10];
	private boolean[] isJetSpinAlpha = new boolean[10];
	private boolean[] isJetSpinBeta = new boolean[10];
	private boolean[] isJetSpinGanma = new boolean[10];
	private boolean[] isJetSpinning = new boolean[10];

	private double[] jetVel = new double[10];

		  //旋回速度,速度,縦回転速度
	  
	private double[] jetBetaV = new double[10];
	private double[] jetGanmaV = new double[10];
	private double[] jetAlphaV = new double[10];
		  //ジェットの側転フラグ
	  
	private int[] jetLongiRoll = new int[10];
		  //旋回側転フラグ(0=>普通)
	  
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
		// eye
	
	private final int iniEyeRelX = -400;
	private final int iniEyeRelY = 100;
	private final int iniEyeLen = 400;
	private final double iniEyeDepression = 0.2;
		//Eye Param
	
		// 視点の移動
	
	private int eyeRelX = iniEyeRelX;
	private int eyeRelY = iniEyeRelY;
	private int eyeRelZ = 0;
	private double eyeDepression = iniEyeDepression;

	private int userEyeRelX = iniEyeRelX;
	private int userEyeRelY = iniEyeRelY;
	private double userEyeDepression = iniEyeDepression;

		// buildings
	
		//variables relating to building
	
		  /******建物*******/
	  
		
	//ビル
	
	private int bldgs;

	private int bldgW = 40, bldgD = 30;

	private int bldgStairs = 12;
	private int[][][] pixWallCol = new int[6][][];

	private final int BoxWidth = 1200;
	private final int BoxHeight = 600;
	private final int BoxDepth = 900;

	/**
	 * rocks must stay above the two arrays that follow, since field initializers run in textual
	 * order and size those arrays from its value.
	 */
		// rocks
	
		//variables relating to rock
	
		  /*****岩****/
	  
		
	//岩
	
	private int rocks = 16;
	private Rock[] rock = new Rock[rocks];
	private boolean[] isRockBump = new boolean[rocks];

		//飛行船
	
		  /*******空母*********/
	  
		
	//飛行船
	
		//ShipBldg
	
	private AirShip ship = new AirShip();
	private final int ShipRecoverInterval = 100;
	private final int ShipTimeAdd = 1;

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
		// colors of explosions and smokes
	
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
		bullVX0 = new double[2][20];
		bullVY0 = new double[2][20];
		bullVZ0 = new double[2][20];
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
		dateW = 68;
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
		craftELimit = craftELimitIni;
		craftWLimit = craftWLimitIni;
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

	/**
	 * The game thread: start-up, then one frame every m_wait ms until the thread is replaced.
	 */
	public void run() {
		thisThread = Thread.currentThread();
		startUp();
		while (thread == thisThread) {
			synchronized (this) {
				preMSec = nowMSec;
				nowMSec = System.currentTimeMillis();
				if (!isSizeChange) {
					stepGame();
					flyCraft();
					playFight();
					setCamera();
					paintFrame();
				}
			}
			sleepThread();
		}
	}

	//起動処理：ウィジェット、世界、各機体の初期化
	private synchronized void startUp() {
		// changePanelSize lays these out, so they must exist before the first resize.
		Font font = new Font("SansSerif", Font.BOLD, 12);
		Color c1 = new Color(0x22, 0x33, 0x44);
		Color c2 = new Color(0xaa, 0xaa, 0xff);
		lblJetDamage = new Label("敵機の損傷");
		lblDistance = new Label("距離");
		lblCraftDamage = new Label("自機の損傷");
		lblScore = new Label("Score");
		lblScoreValue = new Label("0", Label.RIGHT);
		Label[] lbls = {lblJetDamage, lblDistance, lblCraftDamage, lblScore, lblScoreValue};
		for (Label l : lbls) {
			l.setFont(font);
			l.setBackground(c1);
			l.setForeground(c2);
			this.add(l);
		}
		lblDispPrev = new Label("前回", Label.CENTER);
		lblDispHiSc = new Label("最高", Label.CENTER);
		for (Label l : new Label[] {lblDispPrev, lblDispHiSc}) {
			l.setBackground(new Color(0x00, 0x44, 0x88));
			l.setForeground(new Color(0xaa, 0xee, 0xff));
			this.add(l);
		}
		btnUpdate = new Button("更新");
		btnUpdate.setBackground(new Color(0x00, 0x44, 0x88));
		btnUpdate.setForeground(new Color(0xaa, 0xee, 0xff));
		btnUpdate.setFont(font);
		this.add(btnUpdate);
		btnUpdate.addActionListener(this);

		// ステージ0は飛行船、ステージnはジェットn-1が相手
		for (int s = 1; s <= 10; s++)
			lstStageNo.add("stage" + s);
		lstTarget.add("飛行船");
		for (int j = 0; j < jets; j++)
			lstTarget.add("ジェット" + j);
		stageNo = userStageNo;

		// ジェットは5機種を2回ずつ
		for (int j = 0; j < jets; j++) {
			jet[j] = new Jet(j % 5);
			int nozzles = jet[j].nozzles;
			jetSmokeX[j] = new int[nozzles];
			jetSmokeY[j] = new int[nozzles];
			jetSmokeSize[j] = new int[nozzles];
			jetSmokeColR[j] = new int[nozzles];
			jetSmokeColG[j] = new int[nozzles];
			jetSmokeColB[j] = new int[nozzles];
			jetSmokePreX[j] = new int[nozzles][JetSmokeTracks];
			jetSmokePreY[j] = new int[nozzles][JetSmokeTracks];
			jetSmokePreSize[j] = new int[nozzles][JetSmokeTracks];
			jetSmokePreColR[j] = new int[nozzles][JetSmokeTracks];
			jetSmokePreColG[j] = new int[nozzles][JetSmokeTracks];
			jetSmokePreColB[j] = new int[nozzles][JetSmokeTracks];
			jetSmokeCX[j] = new double[nozzles];
			jetSmokeCY[j] = new double[nozzles];
			jetSmokeCZ[j] = new double[nozzles];
			jetSmokePreCX[j] = new double[nozzles][JetSmokeTracks];
			jetSmokePreCY[j] = new double[nozzles][JetSmokeTracks];
			jetSmokePreCZ[j] = new double[nozzles][JetSmokeTracks];
		}
		buildWorld();
		initCars();
		nearCarVtx = new Vertex[hls][Cars];
		nearCarVtxNo = new int[hls][Cars];
		setCloud();
		setStartIndex();
		changePanelSize();
		startStage();

		iDate = new BufferedImage(dateW, dateH, BufferedImage.TYPE_INT_RGB);
		gDate = iDate.getGraphics();
		iPrgJDamage = new BufferedImage(prgW, prgH, BufferedImage.TYPE_INT_RGB);
		gPrgJDamage = iPrgJDamage.getGraphics();
		iPrgDistance = new BufferedImage(prgW, prgH, BufferedImage.TYPE_INT_RGB);
		gPrgDistance = iPrgDistance.getGraphics();
		iPrgCDamage = new BufferedImage(prgW, prgH, BufferedImage.TYPE_INT_RGB);
		gPrgCDamage = iPrgCDamage.getGraphics();

		isLoaded = true;
		isAppRunning = true;
	}

	//ステージの開始：initStageに加え、initStageが戻さない状態とリストも戻す
	private void startStage() {
		initStage();
		isShipEnding = isShipRising = false;
		for (int j = 0; j < jets; j++) {
			isJetEnding[j] = isJetRising[j] = false;
			isJetSpinAlpha[j] = isJetSpinBeta[j] = isJetSpinGanma[j] = isJetSpinning[j] = false;
			jetTransRoll[j] = jetLongiRoll[j] = 0;
		}
		craftTransRoll = craftLongiRoll = 0;
		craftAlphaV = craftBetaV = craftGanmaV = 0;
		isCraftSpinning = isCraftSpinAlpha = isCraftSpinBeta = isCraftSpinGanma = false;
		craftOnBldgNo = -1;
		isCraftDust = false;
		craftVX = craftVY = craftVZ = craftVY0 = craftTime = 0;
		onCraftExpls = onJetExpls = onShipExpls = onGrndExpls = onHillExpls = onBldgExpls = onBoxExpls = 0;
		onCraftSmokes = onJetSmokes = onShipSmokes = onGrndSmokes = onHillSmokes = onBldgSmokes = onBoxSmokes = 0;
		bullExpls = bullSmokes = 0;
		for (int n = 0; n < 2; n++)
			launchExpls[n] = launchSmokes[n] = 0;
		craft.Posture();
		craft.vtxPos();
		// 地面に降ろす
		craft.CY -= craft.lowestVtx.ry;
		craft.vtxPos();
		ship.vtxPos();
		for (int j = 0; j < jets; j++) {
			jet[j].Posture();
			jet[j].vtxPos();
		}
		if (stageNo < userStageNo)
			stageNo = userStageNo;
		setGameInf(stageNo);
		lstStageNo.select(stageNo);
		lstStageNo.makeVisible(stageNo);
		targetObj = stageNo + 1;
		lstTarget.select(targetObj);
		lstTarget.makeVisible(targetObj);
	}

	//ゲームの状態遷移
	private void stepGame() {
		if (isResetClicked) {
			isResetClicked = false;
			isKeyEnter = false;
			gameStatus = GameIdle;
			stageNo = userStageNo;
			startStage();
			replayMidi();
			return;
		}
		switch (gameStatus) {
		case GameIdle:
			if (isKeyEnter) {
				isKeyEnter = false;
				gotScore = 0;
				stageNo = userStageNo;
				beginStage();
			}
			break;
		case GameBeginning:
			isKeySpace = false;
			if (nowMSec - startCountTime >= 1000) {
				startCountTime = nowMSec;
				if (--startCountDown <= 0) {
					gameStatus = GameBegun;
					replayMidi();
				}
			}
			break;
		case GameBegun:
			if (craftDamage >= craftLim) {
				// 墜落して止まったら終了
				isCraftCtrl = false;
				if (endTime == 0)
					endTime = nowMSec;
				if (craftPos != 4 || nowMSec - endTime > 5000)
					finishGame();
			} else if (isStageCleared) {
				if (endTime == 0)
					endTime = nowMSec;
				if (nowMSec - endTime > 3000 || isKeySpace) {
					isKeySpace = false;
					if (stageNo == 10) {
						finishGame();
					} else {
						stageNo++;
						beginStage();
					}
				}
			}
			break;
		case GameOver:
			if (isKeyEnter || isKeySpace || nowMSec - endTime > 6000) {
				isKeyEnter = isKeySpace = false;
				gameStatus = GameIdle;
				stageNo = userStageNo;
				startStage();
				replayMidi();
			}
			break;
		}
	}

	//ステージstageNoをカウントダウンから始める
	private void beginStage() {
		startStage();
		startCountDown = 3;
		startCountTime = nowMSec;
		if (isSound)
			race_start.play();
		gameStatus = GameBeginning;
	}

	//ゲーム終了：記録をinfo.txtに残す
	private void finishGame() {
		endTime = nowMSec;
		isKeyEnter = false;
		date = new Date();
		c_PrevScore = gotScore;
		c_PrevStartStage = userStageNo;
		c_PrevEndStage = stageNo;
		c_PrevDay = df1.format(date);
		c_PrevTime = df2.format(date);
		if (c_HiScDay == null || c_HiScDay.length() < "YYYY/MM/DD".length() || gotScore > c_HiScore) {
			c_HiScore = gotScore;
			c_HiStartStage = userStageNo;
			c_HiEndStage = stageNo;
			c_HiScDay = c_PrevDay;
			c_HiScTime = c_PrevTime;
		}
		setCookie();
		getCookie(false);
		gameStatus = GameOver;
		replayMidi();
	}

	//自機の操縦と移動
	private void flyCraft() {
		double[] move = new double[3], turn = new double[3];
		if (craftPos == 0 && craft.lowestVtx.ry > 1.0 || craftPos == 1 && distancePP(nearHillCraftVtx.rx - hill[craftNearHl].CX,
				nearHillCraftVtx.ry - hill[craftNearHl].CY, nearHillCraftVtx.rz - hill[craftNearHl].CZ) > hill[craftNearHl].motherR + 1.0)
			craftPos = 4;
		boolean onGround = craftPos != 4;

		if (isCraftCtrl && !isCraftSpinning) {
			// スロットル：1で停止、8で最高速
			double target = (keyNumber - 1) * CraftMaxVel / 7.0;
			craftVel += craftVel < target ? Math.min(1.0, target - craftVel) : -Math.min(1.0, craftVel - target);
			// 左右：旋回（空中ではバンクする）
			double rate = onGround ? deg2 * Math.min(1.0, craftVel / 20.0) : deg2;
			double bank = 0.0;
			if (isKeyLeft && !isViewAround) {
				craftBetaV = rate;
				bank = -deg30;
			} else if (isKeyRight && !isViewAround) {
				craftBetaV = -rate;
				bank = deg30;
			} else {
				craftBetaV = 0;
			}
			if (onGround || isKeyEven)
				bank = 0.0;
			double da = bank - craft.alpha;
			craftAlphaV = Math.max(-deg2, Math.min(deg2, da));
			craftTransRoll = abs(da) > 1e-9 ? 1 : 0;
			// 上下：機首の上げ下げ（地上ではVRotation以上で引き起こし）
			if (isKeyEven) {
				craftFinishGanma = 0;
				if (abs(craft.ganma) > 1e-9) {
					craftGanmaV = craft.ganma > 0 ? -deg1 : deg1;
					craftLongiRoll = 2;
				}
			} else if (isKeyUp && !isViewAround && (!onGround || craftVel >= VRotation)) {
				craftGanmaV = deg1;
				craftLongiRoll = 1;
			} else if (isKeyDown && !isViewAround && !onGround) {
				craftGanmaV = -deg1;
				craftLongiRoll = 1;
			}
			turn[0] = craftAlphaV;
			turn[1] = craftBetaV;
			turn[2] = craftGanmaV;
			craftVX = craftVel * craft.vecX * craft.cosGanma;
			craftVY = craftVel * craft.sinGanma;
			craftVZ = craftVel * craft.vecZ * craft.cosGanma;
			// 失速：VRotation未満では沈む
			if (craftPos == 4 && craftVel < VRotation)
				craftVY -= (VRotation - craftVel) / 4.0;
			craftVY0 = craftVY;
			craftTime = 0;
		} else {
			// 無操作：放物線を描いて落ちる
			craftTime += CraftTimeAdd;
			craftVY = craftVY0 - Gravity * craftTime;
			if (onGround && craftVY < 0) {
				craftVY0 = craftVY = craftTime = 0;
				craftVX *= 0.9;
				craftVZ *= 0.9;
			}
			spinCraft();
			turn[0] = craftAlphaV;
			turn[1] = craftBetaV;
			turn[2] = craftGanmaV;
		}
		move[0] = craftVX;
		move[1] = craftVY;
		move[2] = craftVZ;

		// 4単位に1ステップ、回転が大きいときはさらに分ける
		int count = Math.max(1, (int) (distancePP(move[0], move[1], move[2]) / 4.0));
		while (distancePP(turn[0] * 160.0, turn[1] * 160.0, turn[2] * 160.0) / count > 8.0)
			count *= 2;
		for (int k = 0; k < 3; k++) {
			move[k] /= count;
			turn[k] /= count;
		}
		getCraftVtxNearHill();
		moveCraft(count, move, turn);
		if (craft.CY > maxCraftY) {
			craft.CY = maxCraftY;
			craft.vtxPos();
		}
		landCraft(craftVY);
		moveCraftDust();
	}

	//地面との接触：着陸または墜落
	private void landCraft(double vy) {
		if (craft.lowestVtx.ry >= 0.0)
			return;
		Vertex lv = craft.lowestVtx;
		craft.CY -= lv.ry;
		craft.vtxPos();
		if (craftPos == 0)
			return;
		// 脚で、穏やかに、水平に近い姿勢で降りたときだけ着陸
		boolean isLegs = craft.lowestVtxNo >= 66;
		if (isCraftCtrl && isLegs && -vy <= LandingFailure && abs(craft.alphaSum) < deg30 && abs(craft.ganmaSum) < deg30) {
			craft.alpha = 0;
			craft.ganma = 0;
			craftTransRoll = craftLongiRoll = 0;
			craftAlphaV = craftGanmaV = 0;
			craft.Posture();
			craft.vtxPos();
			craft.CY -= craft.lowestVtx.ry;
			craft.vtxPos();
			craftPos = 0;
			isCraftDust = true;
			craftDustCount = 0;
			craftDusts = 0;
			craftDustBlur = 0.4;
			craftDustLX[0] = craft.vertices[68].rx;
			craftDustLY[0] = craft.vertices[68].ry;
			craftDustLZ[0] = craft.vertices[68].rz;
			craftDustRX[0] = craft.vertices[80].rx;
			craftDustRY[0] = craft.vertices[80].ry;
			craftDustRZ[0] = craft.vertices[80].rz;
			craftDustSize[0] = 4;
			return;
		}
		craftPos = 0;
		if (!isCraftCtrl && isCraftSpinning)
			return;
		// 墜落：跳ね返ってスピンする
		craftDamage += 10;
		onGrndAdd(lv.rx, 0, lv.rz);
		double[] cp = getExplMdlPos(craft.xyFace, craft.yzFace, craft.zxFace, lv.rx, lv.ry, lv.rz, craft.motherR);
		onCraftAdd(cp[0], cp[1], cp[2]);
		if (isSound)
			sndBombGrnd.play();
		craftVX *= 0.5;
		craftVZ *= 0.5;
		startSpin(lv.rx - craft.CX, lv.rz - craft.CZ);
		isCraftCtrl = false;
		craftVY = abs(vy) * 0.3;
		craftVY0 = craftVY;
		craftTime = 0;
	}

	//スピンの継続と立て直し
	private void spinCraft() {
		craftBetaV *= 0.95;
		if (abs(craftBetaV) < deg05) {
			craftBetaV = 0;
			isCraftSpinBeta = false;
		}
		if (isCraftSpinAlpha) {
			// 減速してから、0を下から(または上から)通る向きで戻す
			if (abs(craftAlphaV) > deg6)
				craftAlphaV *= 0.97;
			else if (craftAlphaV >= 0) {
				if (craft.alpha > 0 && craftTransRoll != 2)
					craftAlphaV = deg6;
				else
					restoreCraftAlphaInc(0.0, -deg45, -deg3, deg6, 0.9);
			} else {
				if (craft.alpha < 0 && craftTransRoll != 2)
					craftAlphaV = -deg6;
				else
					restoreCraftAlphaDec(0.0, deg45, deg3, -deg6, 0.9);
			}
		} else if (craftTransRoll == 0) {
			craftAlphaV = 0;
		}
		if (isCraftSpinGanma && craftLongiRoll != 2) {
			craftGanmaV *= 0.97;
			if (abs(craftGanmaV) < deg6) {
				craftFinishGanma = 0;
				craftGanmaV = craft.ganma > 0 ? -deg3 : deg3;
				craftLongiRoll = 2;
			}
		}
		if (!isCraftSpinAlpha && !isCraftSpinGanma && !isCraftSpinBeta && (craftPos != 4 || craftTime > 10)) {
			isCraftSpinning = false;
			// 立て直したら操縦に戻る（撃墜されていなければ）
			if (gameStatus != GameBegun || craftDamage < craftLim) {
				isCraftCtrl = true;
				craftVel = distancePP(craftVX, 0, craftVZ);
			}
		}
	}

	//着陸の砂埃を流す
	private void moveCraftDust() {
		if (!isCraftDust)
			return;
		craftDustCount++;
		if (craftDustCount > 40) {
			isCraftDust = false;
			craftDusts = 0;
			return;
		}
		for (int d = Math.min(craftDustCount, 5); d > 0; d--) {
			craftDustLX[d] = craftDustLX[d - 1];
			craftDustLY[d] = craftDustLY[d - 1];
			craftDustLZ[d] = craftDustLZ[d - 1];
			craftDustRX[d] = craftDustRX[d - 1];
			craftDustRY[d] = craftDustRY[d - 1];
			craftDustRZ[d] = craftDustRZ[d - 1];
			craftDustSize[d] = craftDustSize[d - 1] + 2;
		}
		craftDusts = Math.min(craftDustCount, 5);
		craftDustLX[0] = craft.vertices[68].rx;
		craftDustLY[0] = craft.vertices[68].ry;
		craftDustLZ[0] = craft.vertices[68].rz;
		craftDustRX[0] = craft.vertices[80].rx;
		craftDustRY[0] = craft.vertices[80].ry;
		craftDustRZ[0] = craft.vertices[80].rz;
		craftDustSize[0] = 4;
		craftDustBlur *= 0.96;
	}

	//視点：外から、操縦席、鳥瞰、テスト、見回し
	private void setCamera() {
		if (isInnerEye) {
			adjustScreen();
			setGCX();
			decPnlDraw();
			return;
		}
		if (isTest) {
			// 固定した視点から自機を見る
			double dx = craft.CX - fixedEX, dy = craft.CY - fixedEY, dz = craft.CZ - fixedEZ;
			Projector.alpha = 0;
			Projector.beta = Math.atan2(-dz, dx);
			Projector.ganma = Math.atan2(dy, distancePP(dx, 0, dz));
			Projector.eyeX = fixedEX;
			Projector.eyeY = fixedEY;
			Projector.eyeZ = fixedEZ;
			Projector.setScrn();
			return;
		}
		if (isViewAround) {
			// Ctrl+矢印で自機の周りを回る
			if (isKeyLeft)
				viewAroundBeta += deg2;
			if (isKeyRight)
				viewAroundBeta -= deg2;
			if (isKeyUp)
				eyeDepression = Math.min(Math.PI / 2, eyeDepression + 0.01);
			if (isKeyDown)
				eyeDepression = Math.max(-Math.PI / 2, eyeDepression - 0.01);
		} else {
			viewAroundBeta = 0;
		}
		double b = craft.beta + viewAroundBeta;
		double vx = Math.cos(b), vz = -Math.sin(b);
		Projector.alpha = 0;
		Projector.beta = b;
		Projector.ganma = -eyeDepression;
		Projector.eyeX = craft.CX + eyeRelZ * (-vz) + eyeRelX * vx;
		Projector.eyeY = craft.CY + eyeRelY;
		Projector.eyeZ = craft.CZ + eyeRelZ * vx + eyeRelX * vz;
		Projector.setScrn();
	}
	private double viewAroundBeta;

 //KeyListener: キーボード入力のリスナー・インターフェース。


    //------------------------------------------------------------------------------
    @Override
    public void paintComponent(Graphics gc) {
        // Clears the panel to the background colour before drawing, so nothing from the previous
        // frame is left behind the images.
        super.paintComponent(gc);

        // Until loading has finished, only the loading message is drawn and none of the images are
        // touched.
        if (isLoaded) {
            // While a resize is pending, the offscreen image and the overlays are not drawn; only
            // the frame and the new size are shown.
            if (isSizeChange == false) {
                //オフスクリーンを描画（コンポーネント座標系基準）
                gc.drawImage(m_off, 0, 0, this);
                // The offscreen image is drawn first, so the date and the three progress bars
                // drawn after it appear on top of it.
                gc.drawImage(iDate, dateLeft, dateTop, this); //日付
                gc.drawImage(iPrgJDamage, prgJDLeft, prgJDTop, this);
                gc.drawImage(iPrgDistance, prgDLeft, prgDTop, this);
                gc.drawImage(iPrgCDamage, prgCDLeft, prgCDTop, this);
            } else { //サイズ変更中は枠とサイズを表示
                // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the frame
                // inside the stage; for 640 wide, the columns run 0 to 639.
                gc.drawRect(0, 0, stageWValue - 1, stageHValue - 1);
                gc.setFont(new Font("SansSerif", Font.BOLD, 24));
                gc.setColor(Color.RED);
                // The x and y give the left end of the text baseline, so the text starts at the
                // centre rather than being centred on it, for example "640×520". The y uses the
                // panel height, not the stage height.
                gc.drawString(Integer.toString(stageWValue)
                        + "\u00d7" + Integer.toString(stageHValue),
                        stageWValue / 2, userPanelHEIGHT / 2);
                gc.setColor(Color.BLUE);
                // Placed 24 pixels lower, the same as the font size, so this line sits under the
                // size text.
                gc.drawString("ここをクリック！",
                        stageWValue / 2, userPanelHEIGHT / 2 + 24);
            }
        } else { //イメージのロード中
            // clearRect fills with the background colour set in init.
            gc.clearRect(0, 0, userPanelWIDTH, userPanelHEIGHT);
            gc.setFont(new Font("SansSerif", Font.BOLD, 24));
            gc.setColor(Color.BLUE);

            String s = "Loading image...";
            // Like the size text, this starts at the centre of the panel rather than being centred
            // on it.
            gc.drawString(s, userPanelWIDTH / 2, userPanelHEIGHT / 2);
        }
    }

    //------------------------------------------------------------------------------
    public void init() {
        System.out.println("ver 1.00");
        // eyeLen is a static field of Projector, so this value applies to every use of that class,
        // not only to this panel.
        Projector.eyeLen = iniEyeLen; //視点と投影面との距離

        // This is the colour that super.paintComponent and clearRect fill with.
        setBackground(new Color(170, 238, 0));

        addMouseListener(this);
        addKeyListener(this);

        addComponentListener(this); //for ComponentListener

        // With no layout manager, added components keep a zero size until their bounds are set,
        // and nothing moves them on resize.
        setLayout(null);

        // userPanelWIDTH and userPanelHEIGHT must be set before init.
        stageW = stageWValue = userPanelWIDTH; //パネルのW
        // 80 pixels are kept below the stage, for example a 600 high panel gives a 520 high stage.
        // The working size and its Value copy start out equal.
        stageH = stageHValue = userPanelHEIGHT - opH; //パネルのH

        // Integer division drops the remainder, for example a 641 × 521 stage gives a centre of
        // 320, 260.
        gcx = stageW / 2; //画像中心の座標（パネル座標系）
        gcy = stageH / 2; //画像中心の座標（パネル座標系）

        //----------着陸結果の表示制御
        Font font = new Font("SansSerif", Font.BOLD, 12); //太字

        //操作パネル用：前回スコア----------
        isDispPrev = false; //default
        btnDispPrev = new java.awt.Button("表示");
        btnDispPrev.setBackground(new Color(0x00, 0x44, 0x88));
        btnDispPrev.setForeground(new Color(0xaa, 0xee, 0xff));
        btnDispPrev.setFont(font);
        this.add(btnDispPrev);
        btnDispPrev.addActionListener(this);

        lblScorePrev = new java.awt.Label("前回スコア", java.awt.Label.RIGHT);
        lblScorePrev.setBackground(new Color(0x00, 0x44, 0x88));
        lblScorePrev.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblScorePrev);

        lblScorePrevValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblScorePrevValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblScorePrevValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblScorePrevValue);

        // Every previous-score label follows isDispPrev, so all of them are hidden at start.
        lblScorePrev.setVisible(isDispPrev);
        lblScorePrevValue.setVisible(isDispPrev);

        lblSLevelPrev = new java.awt.Label("開始レベル", java.awt.Label.RIGHT);
        lblSLevelPrev.setBackground(new Color(0x00, 0x44, 0x88));
        lblSLevelPrev.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblSLevelPrev);

        lblSLevelPrevValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblSLevelPrevValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblSLevelPrevValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblSLevelPrevValue);

        lblSLevelPrev.setVisible(isDispPrev);
        lblSLevelPrevValue.setVisible(isDispPrev);

        lblELevelPrev = new java.awt.Label("終了レベル", java.awt.Label.RIGHT);
        lblELevelPrev.setBackground(new Color(0x00, 0x44, 0x88));
        lblELevelPrev.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblELevelPrev);

        lblELevelPrevValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblELevelPrevValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblELevelPrevValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblELevelPrevValue);

        lblELevelPrev.setVisible(isDispPrev);
        lblELevelPrevValue.setVisible(isDispPrev);

        lblDayPrev = new java.awt.Label("日付", java.awt.Label.RIGHT);
        lblDayPrev.setBackground(new Color(0x00, 0x44, 0x88));
        lblDayPrev.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblDayPrev);

        lblDayPrevValue = new java.awt.Label("", java.awt.Label.CENTER);
        lblDayPrevValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblDayPrevValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblDayPrevValue);

        lblDayPrev.setVisible(isDispPrev);
        lblDayPrevValue.setVisible(isDispPrev);

        lblTimePrev = new java.awt.Label("時刻", java.awt.Label.RIGHT);
        lblTimePrev.setBackground(new Color(0x00, 0x44, 0x88));
        lblTimePrev.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblTimePrev);

        lblTimePrevValue = new java.awt.Label("", java.awt.Label.CENTER);
        lblTimePrevValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblTimePrevValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblTimePrevValue);

        lblTimePrev.setVisible(isDispPrev);
        lblTimePrevValue.setVisible(isDispPrev);

        //操作パネル用：ハイスコア----------
        isDispHiSc = false; //default
        btnDispHiSc = new java.awt.Button("表示");
        btnDispHiSc.setBackground(new Color(0x00, 0x44, 0x88));
        btnDispHiSc.setForeground(new Color(0xaa, 0xee, 0xff));
        btnDispHiSc.setFont(font);
        this.add(btnDispHiSc);
        btnDispHiSc.addActionListener(this);

        lblScoreHiSc = new java.awt.Label("ハイスコア", java.awt.Label.RIGHT);
        lblScoreHiSc.setBackground(new Color(0x00, 0x44, 0x88));
        lblScoreHiSc.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblScoreHiSc);

        lblScoreHiScValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblScoreHiScValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblScoreHiScValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblScoreHiScValue);

        // The high-score labels follow isDispHiSc in the same way and are also hidden at start.
        lblScoreHiSc.setVisible(isDispHiSc);
        lblScoreHiScValue.setVisible(isDispHiSc);

        lblSLevelHiSc = new java.awt.Label("開始レベル", java.awt.Label.RIGHT);
        lblSLevelHiSc.setBackground(new Color(0x00, 0x44, 0x88));
        lblSLevelHiSc.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblSLevelHiSc);

        lblSLevelHiScValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblSLevelHiScValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblSLevelHiScValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblSLevelHiScValue);

        lblSLevelHiSc.setVisible(isDispHiSc);
        lblSLevelHiScValue.setVisible(isDispHiSc);

        lblELevelHiSc = new java.awt.Label("終了レベル", java.awt.Label.RIGHT);
        lblELevelHiSc.setBackground(new Color(0x00, 0x44, 0x88));
        lblELevelHiSc.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblELevelHiSc);

        lblELevelHiScValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblELevelHiScValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblELevelHiScValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblELevelHiScValue);

        lblELevelHiSc.setVisible(isDispHiSc);
        lblELevelHiScValue.setVisible(isDispHiSc);

        lblDayHiSc = new java.awt.Label("日付", java.awt.Label.RIGHT);
        lblDayHiSc.setBackground(new Color(0x00, 0x44, 0x88));
        lblDayHiSc.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblDayHiSc);

        lblDayHiScValue = new java.awt.Label("", java.awt.Label.CENTER);
        lblDayHiScValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblDayHiScValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblDayHiScValue);

        lblDayHiSc.setVisible(isDispHiSc);
        lblDayHiScValue.setVisible(isDispHiSc);

        lblTimeHiSc = new java.awt.Label("時刻", java.awt.Label.RIGHT);
        lblTimeHiSc.setBackground(new Color(0x00, 0x44, 0x88));
        lblTimeHiSc.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblTimeHiSc);

        lblTimeHiScValue = new java.awt.Label("", java.awt.Label.CENTER);
        lblTimeHiScValue.setBackground(new Color(0x00, 0x44, 0x88));
        lblTimeHiScValue.setForeground(new Color(0xaa, 0xee, 0xff));
        this.add(lblTimeHiScValue);

        lblTimeHiSc.setVisible(isDispHiSc);
        lblTimeHiScValue.setVisible(isDispHiSc);

        //cookieの設定値からBGM/Soundの初期状態を決める
        getCookie(false);
        // Any positive cookie value turns the sound on; 0 or a negative value leaves it off.
        isBGM = c_BGM > 0;
        // The checkbox starts in the same state as isBGM, so the two match until the first change.
        chkBGM = new Checkbox("BGM", isBGM);
        chkBGM.setBackground(Color.yellow);
        this.add(chkBGM);
        chkBGM.addItemListener(this);

        isSound = c_Sound > 0;
        chkSound = new Checkbox("Sound", isSound);
        chkSound.setBackground(Color.yellow);
        this.add(chkSound);
        chkSound.addItemListener(this);

        btnReset = new java.awt.Button("Reset");
        btnReset.setBackground(new Color(0xaa, 0xee, 0xff));
        this.add(btnReset);
        btnReset.addActionListener(this);

        //----------着陸パネル共通部分の表示制御
        Color c1 = new Color(0x22, 0x33, 0x44);
        Color c2 = new Color(0xaa, 0xaa, 0xff);

        lblAltitude = new java.awt.Label("高度", java.awt.Label.LEFT);
        lblAltitude.setBackground(c1);
        lblAltitude.setForeground(c2);
        this.add(lblAltitude);
        lblAltitudeValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblAltitudeValue.setBackground(c1);
        lblAltitudeValue.setForeground(c2);
        this.add(lblAltitudeValue);
        lblAltitudeUnit = new java.awt.Label("m");
        lblAltitudeUnit.setBackground(c1);
        lblAltitudeUnit.setForeground(c2);
        this.add(lblAltitudeUnit);

        lblVelocity = new java.awt.Label("速度", java.awt.Label.LEFT);
        lblVelocity.setBackground(c1);
        lblVelocity.setForeground(c2);
        this.add(lblVelocity);
        lblVelocityValue = new java.awt.Label("", java.awt.Label.RIGHT);
        lblVelocityValue.setBackground(c1);
        lblVelocityValue.setForeground(c2);
        this.add(lblVelocityValue);
        lblVelocityUnit = new java.awt.Label("km/hr");
        lblVelocityUnit.setBackground(c1);
        lblVelocityUnit.setForeground(c2);
        this.add(lblVelocityUnit);

        // No background is set for max and even, unlike the other status labels.
        lblVMax = new java.awt.Label("max");
        lblVMax.setForeground(new Color(0x80, 0x40, 0x00));
        this.add(lblVMax);

        lblEven = new java.awt.Label("even");
        lblEven.setForeground(new Color(0x80, 0x40, 0x00));
        this.add(lblEven);

        Color c3 = new Color(0x00, 0x44, 0x44);
        Color c4 = new Color(0x88, 0xaa, 0xff);

        lblTarget = new java.awt.Label("目標", java.awt.Label.CENTER);
        lblTarget.setBackground(c3);
        lblTarget.setForeground(c4);
        this.add(lblTarget);

        lstTarget = new java.awt.List();
        lstTarget.setBackground(new Color(0xaa, 0xee, 0xff));
        // The target list starts with one entry.
        lstTarget.add("中心");
        this.add(lstTarget);
        lstTarget.addItemListener(this);

        lblStageNo = new java.awt.Label("ステージ", java.awt.Label.CENTER);
        lblStageNo.setBackground(c3);
        lblStageNo.setForeground(c4);
        this.add(lblStageNo);

        lstStageNo = new java.awt.List();
        lstStageNo.setBackground(new Color(0xaa, 0xee, 0xff));
        // The stage list starts with one entry, stage0.
        lstStageNo.add("stage0");
        this.add(lstStageNo);
        lstStageNo.addItemListener(this);

        //----------サウンドのロード
        // ここでは、AudioClipを使ったサウンドのロードを行う。
        //ロードを実行。
        try {
            // Every clip is in one try block, so a runtime failure on one clip skips all the clips
            // after it, and those stay null.
            car_car = Applet.newAudioClip(this.getClass().getResource("sounds/car_car.au"));
            race_start = Applet.newAudioClip(this.getClass().getResource("sounds/start.au"));
            car_rock = Applet.newAudioClip(this.getClass().getResource("sounds/car_rock.au"));
            sndBombGrnd = Applet.newAudioClip(this.getClass().getResource("sounds/bomb_grnd.au"));
            sndBullGrnd = Applet.newAudioClip(this.getClass().getResource("sounds/bull_grnd.au"));
            sndBullJet = Applet.newAudioClip(this.getClass().getResource("sounds/bull_jet.au"));
            sndCraftJet = Applet.newAudioClip(this.getClass().getResource("sounds/craft_jet.au"));
            // This clip is a wav file from a different folder than the au clips.
            sndLaunch = Applet.newAudioClip(this.getClass().getResource("waves/launch.wav"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        //BGM用MIDIのロード
        String[] midis = {"Mozart_symp_40.mid", "Vivaldi_violinconcerto.mid"};
        for (int i = 0; i < midis.length; i++) {
            // Each file has its own try block, so a file that fails to load does not stop the next
            // one. Failures are only printed, and init goes on.
            try {
                // Names are resolved under the midis folder.
                MidiEngine.load("midis/" + midis[i]);
            } catch (MidiUnavailableException e) {
                e.printStackTrace();
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

//クラス定義


    //各種データの初期化メソッド
    private void initCars() {
        //State用の配列
        objCar = new int[Cars];
        car = new Car[Cars];
        // Every Car is created here, so later code can index car[i] for any i below Cars.
        for (int i = 0; i < Cars; i++) {
            car[i] = new Car();
        }
        carRestoreAlpha = new boolean[Cars];
        carRestoreGanma = new boolean[Cars];
        carTransRoll = new int[Cars];
        carLongiRoll = new int[Cars];
        carNowPart = new int[Cars];
        carNextPart = new int[Cars];
        isCarGo = new boolean[Cars];
        carStatus = new int[Cars];
        carPos = new int[Cars];
        isCarDetRoad = new boolean[Cars];
        isCarGoStraight = new boolean[Cars];
        isCarControl = new boolean[Cars];
        carHitBldg = new int[Cars];
        carHitRock = new int[Cars];
        carTargetRP = new int[Cars];
        carTargetBeta = new double[Cars];      //車の現在の向きを基準とした目指す角度
        carVel = new double[Cars];
        carVY0 = new double[Cars];
        carVX = new double[Cars];
        carVY = new double[Cars];
        carVZ = new double[Cars];
        carJumpVX = new double[Cars];
        carJumpVZ = new double[Cars];
        carAlphaV = new double[Cars];
        carBetaV = new double[Cars];
        carGanmaV = new double[Cars];
        carNearHL = new int[Cars];
        carOnHLNo = new int[Cars];

        // Each car's 62 colour slots are laid out as follows: 0 is the body, 1 to 4 are the rims,
        // 5 to 20 are the outer tyre faces (14 is forced to white), 21 to 25 are the inner faces,
        // 26 to 57 are the spoiler, 58 and 59 are the markers, and 60 and 61 are the lamps. The
        // fill loops below must match this layout.
        carCol = new int[Cars][62];
        // Each car keeps 4 sets of 21 slip-mark points per coordinate.
        slipWheelCX = new double[Cars][4][21];
        slipWheelCY = new double[Cars][4][21];
        slipWheelCZ = new double[Cars][4][21];
        iniWheelGanma = new double[Cars];
        isCarSlip = new boolean[Cars];
        isSlipMode = new boolean[Cars];
        isCarAx = new boolean[Cars];
        carAxes = new int[Cars];
        axLX = new double[Cars][6];
        axLY = new double[Cars][6];
        axLZ = new double[Cars][6];
        axRX = new double[Cars][6];
        axRY = new double[Cars][6];
        axRZ = new double[Cars][6];
        axSize = new double[Cars][5];
        firstAx = new int[Cars];
        isCarSpinning = new boolean[Cars];
        carSlips = new int[Cars];
        firstSlips = new int[Cars];
        isCarContiBeta = new boolean[Cars];
        carJumpTime = new double[Cars];
        //car[]の色の初期化
        for (int i = 0; i < Cars; i++) {
            //色設定
            switch (i) {
                // Cars 4 to 7 share the same body colour and are told apart by their outer-face
                // colour.
                case 0:
                    carCol[0][0] = 0xAAAAAA;
                    break;
                case 1:
                    carCol[1][0] = 0x44AAAA;
                    break;
                case 2:
                    carCol[2][0] = 0xAAAA44;
                    break;
                case 3:
                    carCol[3][0] = 0x33EE44;
                    break;
                case 4:
                    carCol[4][0] = 0xDDDDDD;
                    break;
                case 5:
                    carCol[5][0] = 0xDDDDDD;
                    break;
                case 6:
                    carCol[6][0] = 0xDDDDDD;
                    break;
                case 7:
                    carCol[7][0] = 0xDDDDDD;
                    break;
                default:
                    break;
            }
            for (int j = 1; j < 5; j++) { //タイヤのふちのホイール
                carCol[i][j] = 0x99EEAA;
            }
            for (int j = 5; j < 21; j++) {//ふたつのタイヤの外面
                // Slot 14 is white on every car, whatever the car's face colour.
                if (j == 14) {
                    carCol[i][j] = 0xEEEEEE;
                } else {
                    switch (i) {
                        case 0:
                            carCol[0][j] = 0xEE0000;
                            break;
                        case 1:
                            carCol[1][j] = 0x44CCDD;
                            break;
                        case 2:
                            carCol[2][j] = 0xFFCC22;
                            break;
                        case 3:
                            carCol[3][j] = 0x99EE44;
                            break;
                        case 4:
                            carCol[4][j] = 0xFFEEEE;
                            break;
                        case 5:
                            carCol[5][j] = 0xFF8800;
                            break;
                        case 6:
                            carCol[6][j] = 0x88BB99;
                            break;
                        case 7:
                            carCol[7][j] = 0x8888CC;
                            break;
                        default:
                            break;
                    }
                }
            }
            for (int j = 21; j < 26; j++) {//ふたつのタイヤの内面
                switch (i) {
                    case 0:
                        carCol[0][j] = 0x998877;
                        break;
                    case 1:
                        carCol[1][j] = 0x228888;
                        break;
                    case 2:
                        carCol[2][j] = 0x888822;
                        break;
                    case 3:
                        carCol[3][j] = 0x888822;
                        break;
                    case 4:
                        carCol[4][j] = 0x888822;
                        break;
                    case 5:
                        carCol[5][j] = 0x888822;
                        break;
                    case 6:
                        carCol[6][j] = 0x888822;
                        break;
                    case 7:
                        carCol[7][j] = 0x888822;
                        break;
                    default:
                        break;
                }
            }
            for (int j = 26; j < 58; j++) { //後ろのスポイラー
                switch (i) {
                    case 0:
                        carCol[0][j] = 0x887766;
                        break;
                    case 1:
                        carCol[1][j] = 0x117777;
                        break;
                    case 2:
                        carCol[2][j] = 0x777711;
                        break;
                    case 3:
                        carCol[3][j] = 0x777711;
                        break;
                    case 4:
                        carCol[4][j] = 0x777711;
                        break;
                    case 5:
                        carCol[5][j] = 0x777711;
                        break;
                    case 6:
                        carCol[6][j] = 0x777711;
                        break;
                    case 7:
                        carCol[7][j] = 0x777711;
                        break;
                    default:
                        break;
                }
            }
            // Only car 0 gets different marker and lamp colours.
            if (i == 0) {
                carCol[0][58] = carCol[0][59] = 0xFF8800; //後ろのマーカー
                carCol[0][60] = carCol[0][61] = 0xAAFFFF; //後ろのランプ
            } else {
                carCol[i][58] = carCol[i][59] = 0xFF0000;
                carCol[i][60] = carCol[i][61] = 0xAAEEFF;
            }
        }
        //タイヤの色設定
        for (int i = 0; i < 2; i++) {
            wheelCol[i] = 0x888888;
        }
        // Even slots get 0x443333 and odd slots get 0x444444, so slot 2 is 0x443333 and slot 3 is
        // 0x444444.
        for (int i = 2; i < 14; i++) { //偶数番と奇数番で色を交互にする
            if (i % 2 == 0) {
                wheelCol[i] = 0x443333;
            } else {
                wheelCol[i] = 0x444444;
            }
        }

        //Sound用の配列
        car_slip = new AudioClip[Cars];
        isRaceSound = new boolean[Cars];
        for (int i = 0; i < Cars; i++) {
            // Each car gets its own clip. The path is resolved relative to this class's package by
            // Class.getResource.
            car_slip[i] = Applet.newAudioClip(
                    getClass().getResource("sounds/car_slip.au"));
        }

    }

    //雲の設定メソッド
    private void setCloud() {
        // Clouds 0 to 9 are scattered near the centre and clouds 10 to 17 are placed on the far
        // sides. Every cloud array is sized from this count.
        clouds = 18;
        cloudElems = new int[clouds];
        // The screen arrays for each cloud are allocated with the same length as its world arrays,
        // one slot per element.
        cloudSX = new int[clouds][];
        cloudSY = new int[clouds][];
        cloudSR = new int[clouds][];
        cloudX = new int[clouds][];
        cloudY = new int[clouds][];
        cloudZ = new int[clouds][];
        cloudCol = new int[clouds][];
        cloudR = new int[clouds][];
        for (int i = 0; i < clouds; i++) {
            if (i < 10) {
                // The element count varies per cloud. Each cloud's arrays are allocated to exactly
                // this length, so every index below must stay under it.
                cloudElems[i] = intRand(10) + 10;
                cloudX[i] = new int[cloudElems[i]];
                cloudY[i] = new int[cloudElems[i]];
                cloudZ[i] = new int[cloudElems[i]];
                cloudR[i] = new int[cloudElems[i]];
                cloudCol[i] = new int[cloudElems[i]];
                cloudSX[i] = new int[cloudElems[i]];
                cloudSY[i] = new int[cloudElems[i]];
                cloudSR[i] = new int[cloudElems[i]];
                // Subtracting half the range centres the anchor's x and z around 0.
                cloudX[i][0] = intRand(20000) - 10000;
                cloudY[i][0] = intRand(400) + 3400;
                cloudZ[i][0] = intRand(20000) - 10000;
                cloudR[i][0] = intRand(40) + 100;
                cloudCol[i][0] = 0xFFFFFF;
                int n;
                int m = intRand(3);
                int times = intRand(3) + 1;
                // nextDouble is in [0, 1), so the first step angle lies in [-π/2, π/2).
                double angle =
                        rand.nextDouble() * Math.PI
                                - Math.PI / 2;
                // n advances only inside the inner batch loops, each pass adding up to `times`
                // elements. When an inner loop breaks at n == cloudElems[i], n is left equal to
                // the count, so this outer loop ends without writing past the arrays.
                for (n = 1; n < cloudElems[i]; ) {
                    // The step length is the previous element's radius, so neighbouring puffs
                    // touch or overlap. For example, r = 120 and angle = 0 give dx = 120 and dy =
                    // 0. dx and dy are computed once per batch, so every element in a batch moves
                    // by the same offset.
                    int dx = (int) (cloudR[i][n - 1] * Math.cos(angle));
                    int dy = (int) (cloudR[i][n - 1] * Math.sin(angle));
                    // m = 0 moves along x, m = 1 moves along +z and m = 2 moves along -z. dy is
                    // applied to y in every case.
                    switch (m) {
                        case 0://x軸平行パターン
                            for (int k = 0; k < times;
                                 k++, n++) {
                                if (n == cloudElems[i]) {
                                    break;
                                }
                                cloudX[i][n] = cloudX[i][n - 1] + dx;
                                cloudY[i][n] = cloudY[i][n - 1] + dy;
                                cloudZ[i][n] = cloudZ[i][n - 1];
                                cloudR[i][n] = intRand(100) + 100;
                                cloudCol[i][n] = 0xFFFFFF;
                            }
                            break;
                        case 1://y軸平行パターン
                            for (int k = 0; k < times;
                                 k++, n++) {
                                if (n == cloudElems[i]) {
                                    break;
                                }
                                cloudX[i][n] = cloudX[i][n - 1];
                                cloudY[i][n] = cloudY[i][n - 1] + dy;
                                cloudZ[i][n] = cloudZ[i][n - 1] + dx;
                                cloudR[i][n] = intRand(100) + 100;
                                cloudCol[i][n] = 0xFFFFFF;
                            }
                            break;
                        case 2://y軸平行パターン
                            for (int k = 0; k < times;
                                 k++, n++) {
                                if (n == cloudElems[i]) {
                                    break;
                                }
                                cloudX[i][n] = cloudX[i][n - 1];
                                cloudY[i][n] = cloudY[i][n - 1] + dy;
                                cloudZ[i][n] = cloudZ[i][n - 1] - dx;
                                cloudR[i][n] = intRand(100) + 100;
                                cloudCol[i][n] = 0xFFFFFF;
                            }
                            break;
                        default:
                            break;
                    }
                    // An x batch is always followed by a z batch in either direction, and a z
                    // batch is always followed by an x batch, so two z batches never run back to
                    // back.
                    if (m == 0) {
                        m = intRand(2) + 1;
                    } else {
                        m = 0;
                    }
                    times = intRand(3) + 1;

                    // Below the anchor height the next angle is in [0, π/4), which turns the chain
                    // upward. Otherwise it is in [-π/8, π/8), so the chain drifts around the
                    // anchor height.
                    if (cloudY[i][n - 1] < cloudY[i][0]) { //現在の高度が基準以下の場合
                        angle =
                                rand.nextDouble()
                                        * Math.PI / 4;
                    } else {
                        angle =
                                rand.nextDouble()
                                        * Math.PI / 4 - Math.PI / 8;
                    }
                }
            } else {
                cloudElems[i] = 20;
                cloudX[i] = new int[cloudElems[i]];
                cloudY[i] = new int[cloudElems[i]];
                cloudZ[i] = new int[cloudElems[i]];
                cloudR[i] = new int[cloudElems[i]];
                cloudCol[i] = new int[cloudElems[i]];
                cloudSX[i] = new int[cloudElems[i]];
                cloudSY[i] = new int[cloudElems[i]];
                cloudSR[i] = new int[cloudElems[i]];
                // Clouds 10 to 17 sit on four far sides, two per side, chosen by (i - 10) % 4.
                switch ((i - 10) % 4) {
                    case 0:
                        // The multiply happens before the integer division, so cloud 10 always
                        // gets an offset of 0. For i = 15, a random value of 1000 gives 1000 * 5 /
                        // 4 = 1250.
                        cloudX[i][0] = intRand(2000) * (i - 10) / 4;
                        cloudZ[i][0] = -40000;
                        break;
                    case 1:
                        cloudX[i][0] = 40000;
                        cloudZ[i][0] = intRand(2000) * (i - 10) / 4;
                        break;
                    case 2:
                        cloudX[i][0] = intRand(2000) * (i - 10) / 4;
                        cloudZ[i][0] = 40000;
                        break;
                    case 3:
                        cloudX[i][0] = -40000;
                        cloudZ[i][0] = intRand(2000) * (i - 10) / 4;
                        break;
                    default:
                        break;
                }
                cloudY[i][0] = intRand(200) + 2000;
                cloudR[i][0] = intRand(200) + 200;
                cloudCol[i][0] = 0xFFFFFF;
                int n;
                // m is never changed in this loop. Clouds on the z = ±40000 sides step only along
                // x, and clouds on the x = ±40000 sides step only along z, so each distant cloud
                // stretches along its own side.
                int m = (i - 10) % 2;
                int times = intRand(3) + 1;
                double angle =
                        rand.nextDouble()
                                * Math.PI / 4 - Math.PI / 8;
                for (n = 1; n < cloudElems[i]; ) {
                    int dx = (int) (cloudR[i][n - 1] * Math.cos(angle));
                    int dy = (int) (cloudR[i][n - 1] * Math.sin(angle));
                    switch (m) {
                        case 0://x軸平行パターン
                            for (int k = 0; k < times;
                                 k++, n++) {
                                if (n == cloudElems[i]) {
                                    break;
                                }
                                cloudX[i][n] = cloudX[i][n - 1] + dx;
                                cloudY[i][n] = cloudY[i][n - 1] + dy;
                                cloudZ[i][n] = cloudZ[i][n - 1];
                                // Distant puffs use a larger radius range than nearby ones, which
                                // also lengthens each step.
                                cloudR[i][n] = intRand(800) + 200;
                                cloudCol[i][n] = 0xFFFFFF;
                            }
                            break;
                        case 1://y軸平行パターン
                            for (int k = 0; k < times;
                                 k++, n++) {
                                if (n == cloudElems[i]) {
                                    break;
                                }
                                cloudX[i][n] = cloudX[i][n - 1];
                                cloudY[i][n] = cloudY[i][n - 1] + dy;
                                cloudZ[i][n] = cloudZ[i][n - 1] + dx;
                                cloudR[i][n] = intRand(800) + 200;
                                cloudCol[i][n] = 0xFFFFFF;
                            }
                            break;
                        default:
                            break;
                    }
                    times = intRand(3) + 1;
                    // This keeps the chain within a band from the anchor height to 400 above it,
                    // give or take one step. Below the band it climbs, above the band it descends,
                    // and inside the band it wanders by up to ±π/8.
                    if (cloudY[i][n - 1] < cloudY[i][0]) { //現在の高度が基準以下の場合
                        angle =
                                rand.nextDouble()
                                        * Math.PI / 4;
                    } else if (cloudY[i][n - 1] > cloudY[i][0] + 400) {
                        angle =
                                -rand.nextDouble()
                                        * Math.PI / 4;
                    } else {
                        angle =
                                rand.nextDouble()
                                        * Math.PI / 4 - Math.PI / 8;
                    }
                }
            }
        }
    }

	/*** 雲についての処理、ここまで */

	/*** ファイルに保存する設定と記録に関するデータ */
	    //イメージのロード中であることを表すフラグ。
    //false:ロード開始、true:ロード終了。
    
	private boolean isLoaded = false;

	/***** 以上、ゲームメイン関連の処理 */

	//世界の構築
	/**
	 * The static world, built once before setStartIndex. Layout (x east, z south; the craft starts at
	 * (0, 10000) heading -z on the road's west straight): the box (the base) about 9000 to the left
	 * of the start, taller than the airship's low flight (ActiveShipY) and so kept out of its way at
	 * the start, buildings 0 and 1 about 18000 ahead (0 shades 1) with a corner of 0 in the west
	 * straight's right lane, buildings 2 and 3 further out, sixteen rocks in a ring across the east
	 * straight about 7000 behind-right (two in each lane), four hills far out, the east straight
	 * over the foot of hill 1: the cars meet them on every lap. All inside the craft bounds
	 * (±20000), out of the airship's way at the start, clear of the start points and the take-off run.
	 */
	private void buildWorld() {
		// 丘: {cx, cz, footR, height}
		final int[][] hlData = {{-9000, -3000, 3000, 1000}, {7200, -19000, 3500, 1200},
				{-8000, 15000, 2000, 600}, {9000, 14000, 2500, 800}};
		hls = hlData.length;
		hill = new Hill[hls];
		polyAllHl = new Polygon[hls];
		polyHlShadow = new Polygon[hls][];
		hlShadows = new int[hls];
		for (int h = 0; h < hls; h++) {
			hill[h] = new Hill(hlData[h][0], hlData[h][1], hlData[h][2], hlData[h][3]);
			polyAllHl[h] = toPolygon(hill[h].baseX, hill[h].baseZ);
			polyHlShadow[h] = new Polygon[] {shadowHull(hill[h].faces)};
			hlShadows[h] = 1;
		}

		// 建物: {cx, cz, 階数, 向き(度)}; 床は bldgW x bldgD の10倍, 1階の高さ40
		final int[][] bldgData = {{310, -8100, bldgStairs, 20}, {908, -9000, bldgStairs + 3, 55},
				{-4500, 1000, bldgStairs - 3, 35}, {6500, 5000, bldgStairs + 6, 70}};
		bldgs = bldgData.length;
		bldg = new Building[bldgs];
		polyBldg = new Polygon[bldgs];
		polyBldgAllowance = new Polygon[bldgs];
		polyBldgCar = new Polygon[bldgs];
		polyBldgShip = new Polygon[bldgs];
		polyBldgCraft = new Polygon[bldgs];
		polyBldgShadow = new Polygon[bldgs][];
		bldgShadows = new int[bldgs];
		for (int b = 0; b < bldgs; b++) {
			int stairs = bldgData[b][2];
			Building bl = bldg[b] = new Building(bldgData[b][0], bldgData[b][1], bldgW * 10, bldgD * 10,
					stairs * 40, Math.toRadians(bldgData[b][3]), stairs);
			polyBldg[b] = growPolygon(bl.baseX, bl.baseZ, bl.mFaces, 0);
			polyBldgAllowance[b] = growPolygon(bl.baseX, bl.baseZ, bl.mFaces, 20);
			polyBldgCar[b] = growPolygon(bl.baseX, bl.baseZ, bl.mFaces, Car.maxR);
			polyBldgShip[b] = growPolygon(bl.baseX, bl.baseZ, bl.mFaces, ship.motherR);
			polyBldgCraft[b] = growPolygon(bl.baseX, bl.baseZ, bl.mFaces, craft.maxR);
			polyBldgShadow[b] = new Polygon[] {shadowHull(bl.faces)};
			bldgShadows[b] = 1;
		}

		// 基地の箱
		box = new Box(-8000, 6000, BoxWidth, BoxHeight, BoxDepth, Math.toRadians(30));
		polyBox = growPolygon(box.baseX, box.baseZ, box.mFaces, 0);
		polyBoxAllowance = growPolygon(box.baseX, box.baseZ, box.mFaces, 20);
		polyBoxCar = growPolygon(box.baseX, box.baseZ, box.mFaces, Car.maxR);
		polyBoxShip = growPolygon(box.baseX, box.baseZ, box.mFaces, ship.motherR);
		polyBoxCraft = growPolygon(box.baseX, box.baseZ, box.mFaces, craft.maxR);
		Face[] boxFaces = new Face[0];
		for (int s = 0; s < 6; s++) {
			Face[] fs = new Face[boxFaces.length + box.Fs[s]];
			System.arraycopy(boxFaces, 0, fs, 0, boxFaces.length);
			System.arraycopy(box.faces[s], 0, fs, boxFaces.length, box.Fs[s]);
			boxFaces = fs;
		}
		polyBoxShadow = new Polygon[] {shadowHull(boxFaces)};
		boxShadows = 1;

		// 岩: 半径470の輪に並べる, 種類は 0,1,2 の順
		polyRockCraft = new Polygon[rocks];
		polyRockShip = new Polygon[rocks];
		polyRockCar = new Polygon[rocks];
		polyRockShadow = new Polygon[rocks][];
		rockShadows = new int[rocks];
		rockBX = new int[rocks][4];
		rockBZ = new int[rocks][4];
		objRock = new int[rocks];
		for (int r = 0; r < rocks; r++) {
			double th = 2 * Math.PI * r / rocks;
			Rock rk = rock[r] = new Rock(r % 3, 3880 + 470 * Math.cos(th), 16000 + 470 * Math.sin(th));
			// 描く面の頂点の、中心からの最大の水平距離
			double reach = 0;
			for (Face f : rk.faces)
				for (int i = 0; i < f.vn; i++)
					reach = Math.max(reach, Math.hypot(f.v[i].rx - rk.CX, f.v[i].rz - rk.CZ));
			polyRockCraft[r] = squarePolygon(rk.CX, rk.CZ, reach + craft.maxR + 10);
			polyRockShip[r] = squarePolygon(rk.CX, rk.CZ, reach + ship.motherR);
			polyRockCar[r] = squarePolygon(rk.CX, rk.CZ, reach + Car.maxR);
			polyRockShadow[r] = new Polygon[] {shadowHull(rk.faces)};
			rockShadows[r] = 1;
			for (int i = 0; i < 4; i++) {
				rockBX[r][i] = (int) Math.round(rk.baseX[i]);
				rockBZ[r][i] = (int) Math.round(rk.baseZ[i]);
			}
		}

		setBldgShadowTables();
		buildRoad();

		// 箱の壁の絵: 仮の絵 (placeholder, generated here): one plain colour. pixWallCol[s] is one int
		// per world unit over box side s, read by the textured paintFace as imgbuf[v][u] with u the
		// distance along mFaces[s].v[0] -> v[3] and v along v[0] -> v[1]. All rows share one array.
		for (int s = 0; s < 6; s++) {
			Vertex[] v0 = box.mFaces[s].v;
			int[] line = new int[(int) Math.round(distancePP(v0[3].rx - v0[0].rx, v0[3].ry - v0[0].ry, v0[3].rz - v0[0].rz))];
			java.util.Arrays.fill(line, 0x99aabb);
			pixWallCol[s] = new int[(int) Math.round(distancePP(v0[1].rx - v0[0].rx, v0[1].ry - v0[0].ry, v0[1].rz - v0[0].rz))][];
			java.util.Arrays.fill(pixWallCol[s], line);
		}
	}

	//double の頂点列から Polygon (x = 世界のx, y = 世界のz)
	private Polygon toPolygon(double[] x, double[] z) {
		Polygon p = new Polygon();
		for (int i = 0; i < x.length; i++)
			p.addPoint((int) Math.round(x[i]), (int) Math.round(z[i]));
		return p;
	}

	//四角い床 (角 i は壁 i-1 と壁 i の間) を外向き法線に沿って m 広げた Polygon
	private Polygon growPolygon(double[] bx, double[] bz, Face[] walls, double m) {
		double[] x = new double[4], z = new double[4];
		for (int i = 0; i < 4; i++) {
			Face w0 = walls[(i + 3) % 4], w1 = walls[i];
			x[i] = bx[i] + m * (w0.nx + w1.nx);
			z[i] = bz[i] + m * (w0.nz + w1.nz);
		}
		return toPolygon(x, z);
	}

	//(cx, cz) を中心とする半幅 a の正方形
	private Polygon squarePolygon(double cx, double cz, double a) {
		return toPolygon(new double[] {cx + a, cx - a, cx - a, cx + a}, new double[] {cz - a, cz - a, cz + a, cz + a});
	}

	//地面の影: 面の頂点を光線に沿って y = 0 へ投影した点の凸包 (ギフト包装法)
	private Polygon shadowHull(Face[] fs) {
		int n = 0;
		for (Face f : fs)
			n += f.vn;
		int[] px = new int[n], pz = new int[n];
		n = 0;
		for (Face f : fs) {
			for (int i = 0; i < f.vn; i++) {
				px[n] = (int) Math.round(f.v[i].rx - RayL * f.v[i].ry / RayM);
				pz[n++] = (int) Math.round(f.v[i].rz - RayN * f.v[i].ry / RayM);
			}
		}
		int s = 0;
		for (int i = 1; i < n; i++)
			if (px[i] < px[s] || px[i] == px[s] && pz[i] < pz[s])
				s = i;
		Polygon hull = new Polygon();
		int p = s;
		do {
			hull.addPoint(px[p], pz[p]);
			int q = p;
			for (int i = 0; i < n; i++) {
				long cross = (long) (px[q] - px[p]) * (pz[i] - pz[p]) - (long) (pz[q] - pz[p]) * (px[i] - px[p]);
				long dq = (long) (px[q] - px[p]) * (px[q] - px[p]) + (long) (pz[q] - pz[p]) * (pz[q] - pz[p]);
				long di = (long) (px[i] - px[p]) * (px[i] - px[p]) + (long) (pz[i] - pz[p]) * (pz[i] - pz[p]);
				if (cross < 0 || cross == 0 && di > dq)
					q = i;
			}
			p = q;
		} while ((px[p] != px[s] || pz[p] != pz[s]) && hull.npoints < n);
		return hull;
	}

	/**
	 * Building shadows on hills, buildings and the box, for paintBldgFace_s(f, ...BldgNo[x][f],
	 * ...FaceNo[x][f], ...Fs[x][f]): per receiving face (hill[h].faces[f], bldg[b].faces[f],
	 * box.faces[s][f]) the building faces that can shade it. The box's own shadow tables are left
	 * empty, since nothing paints them.
	 */
	private void setBldgShadowTables() {
		isExistBldgShadowOnHl = new boolean[hls][];
		bldgShadowOnHlFs = new int[hls][];
		bldgShadowOnHlBldgNo = new int[hls][][];
		bldgShadowOnHlFaceNo = new int[hls][][];
		for (int h = 0; h < hls; h++) {
			int fn = hill[h].Fs;
			isExistBldgShadowOnHl[h] = new boolean[fn];
			bldgShadowOnHlFs[h] = new int[fn];
			bldgShadowOnHlBldgNo[h] = new int[fn][];
			bldgShadowOnHlFaceNo[h] = new int[fn][];
			for (int f = 0; f < fn; f++) {
				int[][] c = getBldgShadowCasters(hill[h].faces[f], -1);
				bldgShadowOnHlBldgNo[h][f] = c[0];
				bldgShadowOnHlFaceNo[h][f] = c[1];
				bldgShadowOnHlFs[h][f] = c[0].length;
				isExistBldgShadowOnHl[h][f] = c[0].length > 0;
			}
		}
		isExistBldgShadowOnBldg = new boolean[bldgs][];
		bldgShadowOnBldgFs = new int[bldgs][];
		bldgShadowOnBldgBldgNo = new int[bldgs][][];
		bldgShadowOnBldgFaceNo = new int[bldgs][][];
		for (int b = 0; b < bldgs; b++) {
			int fn = bldg[b].Fs;
			isExistBldgShadowOnBldg[b] = new boolean[fn];
			bldgShadowOnBldgFs[b] = new int[fn];
			bldgShadowOnBldgBldgNo[b] = new int[fn][];
			bldgShadowOnBldgFaceNo[b] = new int[fn][];
			for (int f = 0; f < fn; f++) {
				int[][] c = getBldgShadowCasters(bldg[b].faces[f], b);
				bldgShadowOnBldgBldgNo[b][f] = c[0];
				bldgShadowOnBldgFaceNo[b][f] = c[1];
				bldgShadowOnBldgFs[b][f] = c[0].length;
				isExistBldgShadowOnBldg[b][f] = c[0].length > 0;
			}
		}
		isExistBldgShadowOnBox = new boolean[6][];
		bldgShadowOnBoxFs = new int[6][];
		bldgShadowOnBoxBldgNo = new int[6][][];
		bldgShadowOnBoxFaceNo = new int[6][][];
		for (int s = 0; s < 6; s++) {
			int fn = box.Fs[s];
			isExistBldgShadowOnBox[s] = new boolean[fn];
			bldgShadowOnBoxFs[s] = new int[fn];
			bldgShadowOnBoxBldgNo[s] = new int[fn][];
			bldgShadowOnBoxFaceNo[s] = new int[fn][];
			for (int f = 0; f < fn; f++) {
				int[][] c = getBldgShadowCasters(box.faces[s][f], -1);
				bldgShadowOnBoxBldgNo[s][f] = c[0];
				bldgShadowOnBoxFaceNo[s][f] = c[1];
				bldgShadowOnBoxFs[s][f] = c[0].length;
				isExistBldgShadowOnBox[s][f] = c[0].length > 0;
			}
		}
	}

	/**
	 * {building numbers, face numbers} of the lit faces of every building but except whose shadow
	 * may fall on the lit face f: a face shades only what lies below its top, and only within the
	 * XZ box spanned by it and its shadow on the ground (a cheap, conservative test).
	 */
	private int[][] getBldgShadowCasters(Face f, int except) {
		int[] bn = new int[0], fn = new int[0];
		if (RayL * f.nx + RayM * f.ny + RayN * f.nz >= 0)
			return new int[][] {bn, fn};  //光の当たらない面
		double[] r = getShadowBounds(f, false);
		for (int b = 0; b < bldgs; b++) {
			if (b == except)
				continue;
			for (int k = 0; k < bldg[b].Fs; k++) {
				Face c = bldg[b].faces[k];
				if (RayL * c.nx + RayM * c.ny + RayN * c.nz >= 0)
					continue;
				double[] s = getShadowBounds(c, true);
				if (s[4] > r[5] && s[0] <= r[1] && r[0] <= s[1] && s[2] <= r[3] && r[2] <= s[3]) {
					bn = java.util.Arrays.copyOf(bn, bn.length + 1);
					fn = java.util.Arrays.copyOf(fn, fn.length + 1);
					bn[bn.length - 1] = b;
					fn[fn.length - 1] = k;
				}
			}
		}
		return new int[][] {bn, fn};
	}

	//{minX, maxX, minZ, maxZ, maxY, minY} of f, with its shadow on y = 0 when withShadow
	private double[] getShadowBounds(Face f, boolean withShadow) {
		double[] a = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE};
		for (int i = 0; i < f.vn; i++) {
			Vertex v = f.v[i];
			double[] xs = withShadow ? new double[] {v.rx, v.rx - RayL * v.ry / RayM} : new double[] {v.rx};
			double[] zs = withShadow ? new double[] {v.rz, v.rz - RayN * v.ry / RayM} : new double[] {v.rz};
			for (int j = 0; j < xs.length; j++) {
				a[0] = Math.min(a[0], xs[j]);
				a[1] = Math.max(a[1], xs[j]);
				a[2] = Math.min(a[2], zs[j]);
				a[3] = Math.max(a[3], zs[j]);
			}
			a[4] = Math.max(a[4], v.ry);
			a[5] = Math.min(a[5], v.ry);
		}
		return a;
	}

	/**
	 * 道路: a closed circuit of roadParts parts of about periodSpan. Part k runs from
	 * centre-line point k to point (k + 1) % roadParts. The west straight runs along x = roadStartX
	 * from z = roadStartZ to roadEndZ heading -z (carBeta π/2); a right-hand semicircle of radius
	 * R = 2000 round (roadStartX + R, roadEndZ) leads onto the east straight at x = roadStartX + 2R
	 * heading +z (carBeta 3π/2) up to roadStartZ, and a second semicircle round
	 * (roadStartX + R, roadStartZ) leads back to point 0 = (roadStartX, roadStartZ). Parts 0..239 the
	 * west straight, 240..270 the south bend, 271..510 the east straight, 511..541 the north bend.
	 * - roadCX/CZ[k]: centre-line point k.
	 * - roadBeta[k]: the heading at point k as a car's carBeta (direction (cos b, -sin b)), in
	 *   [0, 2π); it falls along the bends (right turns).
	 * - roadShape[k]: 0 straight, 1 bend.
	 * - polyRoadPart[k]: the XZ quad of part k, width roadW: left start, right start, right end,
	 *   left end (right = the inside of the circuit).
	 * - polyRAExt / polyRAInn: the outer (left) and inner (right) edges of the whole circuit; a
	 *   point is on the road when inside polyRAExt and not inside polyRAInn.
	 * The east straight crosses the foot of hill 1 (parts 286..306).
	 * roadCY, roadR, roadRadCX/CZ, polyRoadPartExt, isIncludeHill, roadPCX/PCZ and the minimap
	 * polygons are not filled: nothing reads them.
	 */
	private void buildRoad() {
		final int R = 2000;  //カーブの半径 (minRoadR 以上)
		final int len = roadStartZ - roadEndZ;
		final int straight = len / periodSpan;
		final int bend = (int) Math.round(Math.PI * R / periodSpan);
		roadParts = 2 * (straight + bend);
		roadCX = new double[roadParts];
		roadCZ = new double[roadParts];
		roadBeta = new double[roadParts];
		roadShape = new int[roadParts];
		polyRoadPart = new Polygon[roadParts];

		double x = roadStartX, z = roadStartZ, b = Math.PI / 2;
		int k = 0;
		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < straight; i++, k++) {
				roadCX[k] = x + (double) len * i / straight * Math.cos(b);
				roadCZ[k] = z - (double) len * i / straight * Math.sin(b);
				roadBeta[k] = corrAngle360(b);
			}
			x += len * Math.cos(b);
			z -= len * Math.sin(b);
			// 右カーブ: 中心は進行方向の右 (sin b, cos b) 側
			double rcx = x + R * Math.sin(b), rcz = z + R * Math.cos(b);
			for (int i = 0; i < bend; i++, k++) {
				double bi = b - Math.PI * i / bend;
				roadCX[k] = rcx - R * Math.sin(bi);
				roadCZ[k] = rcz - R * Math.cos(bi);
				roadBeta[k] = corrAngle360(bi);
				roadShape[k] = 1;
			}
			b -= Math.PI;
			x = rcx - R * Math.sin(b);
			z = rcz - R * Math.cos(b);
		}

		int[] extX = new int[roadParts], extZ = new int[roadParts];
		int[] innX = new int[roadParts], innZ = new int[roadParts];
		for (k = 0; k < roadParts; k++) {
			int k1 = (k + 1) % roadParts;
			polyRoadPart[k] = getRoadQuad(k, k1, roadW / 2.0);
			extX[k] = polyRoadPart[k].xpoints[0];
			extZ[k] = polyRoadPart[k].ypoints[0];
			innX[k] = polyRoadPart[k].xpoints[1];
			innZ[k] = polyRoadPart[k].ypoints[1];
		}
		polyRAExt = new Polygon(extX, extZ, roadParts);
		polyRAInn = new Polygon(innX, innZ, roadParts);
	}

	//区画 k (点 k から点 k1) の幅 2·half の四角形: 左始, 右始, 右終, 左終
	private Polygon getRoadQuad(int k, int k1, double half) {
		double sk = Math.sin(roadBeta[k]), ck = Math.cos(roadBeta[k]);
		double s1 = Math.sin(roadBeta[k1]), c1 = Math.cos(roadBeta[k1]);
		return toPolygon(
				new double[] {roadCX[k] - half * sk, roadCX[k] + half * sk, roadCX[k1] + half * s1, roadCX[k1] - half * s1},
				new double[] {roadCZ[k] - half * ck, roadCZ[k] + half * ck, roadCZ[k1] + half * c1, roadCZ[k1] - half * c1});
	}

	private void setStartIndex() {

		// Each block starts where the previous one ends, so the steps must run in this order;
		// changing one block's size shifts every later block. This needs ten jets, at least one
		// hill, rock, building and cloud, and box set, because index [0] and [n-1] are read.
		propStartIndex = 85;
		propProxyStartIndex = propStartIndex + craft.propFs;
		craftDustStartIndex = propProxyStartIndex + craft.propProxyFs;
		jetStartIndex = new int[10];

		// For example, with craft.propFs 12 and craft.propProxyFs 4, the craft dust is at 101 and
		// the first jet face is at 102.
		jetStartIndex[0] = craftDustStartIndex + 1;
		// ジェット全種の面数を取得する
		int jetTotFs = 0;
		for (int j = 0; j < jets; j++) {
			for (int f = 0; f < jet[j].Fs; f++)
				jetTotFs++;
		}
		// 面ごとに、属するジェットの番号を持つ配列
		jetFaceBelongTo = new int[jetTotFs];

		// 上記の空間に参照座標を格納していくときに使う
		int jetIndex = 0;

		// ジェットの種類に従ってインデックスの始まる位置をセットする
		for (int f = 0; f < jet[0].Fs; f++) {
			jetFaceBelongTo[jetIndex] = 0;
			jetIndex++;
		}

		for (int j = 1; j < jets; j++) {
			// Jet j starts after all faces of jet j-1; for example, if jet[0].Fs is 40,
			// jetStartIndex[1] is jetStartIndex[0] + 40.
			jetStartIndex[j] = jetStartIndex[j - 1] + jet[j - 1].Fs;
			for (int f = 0; f < jet[j].Fs; f++) {
				jetFaceBelongTo[jetIndex] = j;
				jetIndex++;
			}
		}

		// Each car has 62 faces, then 4 wheels of 14 faces each, one explosion and one axle; with
		// Cars at 8 these blocks take 496, 448, 8 and 8 entries.
		carStartIndex = jetStartIndex[9]
				+ jet[9].Fs;

		// 車の全体の面の位置の次に、個々の車としての車輪が来る
		wheelStartIndex = carStartIndex + 62 * Cars;
		// 車輪4つ、各14枚

		// 車1台につき爆発1枚
		carExplStartIndex = wheelStartIndex + Cars * 14 * 4;

		// 車の軸
		carAxStartIndex = carExplStartIndex + Cars;

		// One smoke entry per jet nozzle, laid out jet by jet like the faces.
		jetSmokeStartIndex[0] = carAxStartIndex + Cars;

		// 煙を吐くノズルの開始インデックスと、機種判別を行う
		// ジェットの種類に従ってインデックスの始まる位置をセットする
		int nozTotCount = 0;

		for (int j = 0; j < jets; j++) {
			for (int n = 0; n < jet[j].nozzles; n++)
				nozTotCount++;
		}

		// 参照用の配列
		jetSmokeBelongTo = new int[nozTotCount];

		int nozIndex = 0;

		for (int n = 0; n < jet[0].nozzles; n++) {
			jetSmokeBelongTo[nozIndex] = 0;
			nozIndex++;
		}

		for (int j = 1; j < jets; j++) {
			jetSmokeStartIndex[j] = jetSmokeStartIndex[j - 1] + jet[j - 1].nozzles;
			for (int n = 0; n < jet[j].nozzles; n++) {
            	jetSmokeBelongTo[nozIndex] = j;
            	nozIndex++;
			}
		}

		hillStartIndex = new int[hls];

		hillStartIndex[0] = jetSmokeStartIndex[9]
				+ jet[9].nozzles;
		// 丘の全種類の面枚数を取得
		int totHillFaces = 0;

		for (int h = 0; h < hls; h++) {
			for (int f = 0; f < hill[h].Fs; f++)
				totHillFaces++;
		}

		hillFaceBelongTo = new int[totHillFaces];

		int totHillFacesIndex = 0;

		// 地形の丘の数と対応した添字を、ここであらかじめ取得しておく
		for (int f = 0; f < hill[0].Fs; f++) {
			hillFaceBelongTo[totHillFacesIndex] = 0;
			totHillFacesIndex++;
		}

		for (int h = 1; h < hls; h++) {
			hillStartIndex[h] = hillStartIndex[h - 1] + hill[h - 1].Fs;
			for (int f = 0; f < hill[h].Fs; f++) {
				hillFaceBelongTo[totHillFacesIndex] = h;
				totHillFacesIndex++;
			}
		}

		rockStartIndex = new int[rocks];

		// Rocks start after the last hill's faces, which needs hls of at least 1.
		rockStartIndex[0] = hillStartIndex[hls - 1] + hill[hls - 1].Fs;

		// 岩の全種類の面枚数を取得
		int totRockFaces = 0;

		for (int r = 0; r < rocks; r++) {
			for (int f = 0; f < rock[r].Fs; f++)
				totRockFaces++;
		}

		rockFaceBelongTo = new int[totRockFaces];

		int totRockFacesIndex = 0;

		// 地形の岩の数と対応した添字を、ここであらかじめ取得しておく
		for (int f = 0; f < rock[0].Fs; f++) {
			rockFaceBelongTo[totRockFacesIndex] = 0;
			totRockFacesIndex++;
		}

		for (int r = 1; r < rocks; r++) {
			rockStartIndex[r] = rockStartIndex[r - 1] + rock[r - 1].Fs;
			for (int f = 0; f < rock[r].Fs; f++) {
				rockFaceBelongTo[totRockFacesIndex] = r;
				totRockFacesIndex++;
			}
		}

		bldgStartIndex = new int[bldgs];

		bldgStartIndex[0] = rockStartIndex[rocks - 1] + rock[rocks - 1].Fs;

		// 建物の全種類の面枚数を取得
		int totBldgFaces = 0;

		for (int b = 0; b < bldgs; b++) {
			for (int f = 0; f < bldg[b].Fs; f++)
				totBldgFaces++;
		}

		bldgFaceBelongTo = new int[totBldgFaces];

		int totBldgFacesIndex = 0;

		// 建物の数と対応した添字を、ここであらかじめ取得しておく
		for (int f = 0; f < bldg[0].Fs; f++) {
			bldgFaceBelongTo[totBldgFacesIndex] = 0;
			totBldgFacesIndex++;
		}

		for (int b = 1; b < bldgs; b++) {
			bldgStartIndex[b] = bldgStartIndex[b - 1] + bldg[b - 1].Fs;
			for (int f = 0; f < bldg[b].Fs; f++) {
				bldgFaceBelongTo[totBldgFacesIndex] = b;
				totBldgFacesIndex++;
			}
		}

		boxStartIndex = bldgStartIndex[bldgs - 1] + bldg[bldgs - 1].Fs;

		// Same value as boxStartIndex; side s then starts after the faces of sides 0 to s-1.
		boxFaceStartIndex[0] = bldgStartIndex[bldgs - 1] + bldg[bldgs - 1].Fs;

		for (int s = 1; s < 6; s++)
			boxFaceStartIndex[s] = boxFaceStartIndex[s - 1] + box.Fs[s - 1];
		// 箱の全側面の面枚数を取得
		int totBoxFaces = 0;

		for (int s = 0; s < 6; s++) {
			for (int f = 0; f < box.Fs[s]; f++)
				totBoxFaces++;
		}
		boxFaceBelongTo = new int[totBoxFaces];

		int totBoxFacesIndex = 0;

		// 箱の側面と対応した添字を、ここであらかじめ取得しておく
		for (int s = 0; s < 6; s++) {
			for (int f = 0; f < box.Fs[s]; f++) {
				boxFaceBelongTo[totBoxFacesIndex] = s;
				totBoxFacesIndex++;
			}
		}

		// The ship follows box side 5 and has 188 entries.
		shipStartIndex = boxFaceStartIndex[5] + box.Fs[5];

		// Fixed-size blocks: two bullet groups of 20, 16 bombs, 20 explosions and 20 smokes per
		// launcher, 40 bullet explosions and smokes, then 10 or 20 per impact effect.
		bullStartIndex[0] = shipStartIndex + 188;

		bullStartIndex[1] = bullStartIndex[0] + 20;

		bombStartIndex = bullStartIndex[1] + 20;

		launchExplStartIndex[0] = bombStartIndex + 16;

		launchSmokeStartIndex[0] = launchExplStartIndex[0] + 20;

		launchExplStartIndex[1] = launchSmokeStartIndex[0]
				+ 20;

		launchSmokeStartIndex[1] = launchExplStartIndex[1]
				+ 20;

		bullExplStartIndex = launchSmokeStartIndex[1]
				+ 20;

		bullSmokeStartIndex = bullExplStartIndex
				+ 40;

		onCraftExplStartIndex = bullSmokeStartIndex + 40;

		onCraftSmokeStartIndex = onCraftExplStartIndex + 10;

		onJetExplStartIndex = onCraftSmokeStartIndex + 10;

		onJetSmokeStartIndex = onJetExplStartIndex + 10;

		onShipExplStartIndex = onJetSmokeStartIndex + 10;

		onShipSmokeStartIndex = onShipExplStartIndex
				+ 10;

		onGrndExplStartIndex = onShipSmokeStartIndex + 10;

		onGrndSmokeStartIndex = onGrndExplStartIndex
				+ 20;

		onHillExplStartIndex = onGrndSmokeStartIndex + 20;

		onHillSmokeStartIndex = onHillExplStartIndex
				+ 10;

		onBldgExplStartIndex = onHillSmokeStartIndex
				+ 10;

		onBldgSmokeStartIndex = onBldgExplStartIndex
				+ 10;

		onBoxExplStartIndex = onBldgSmokeStartIndex + 10;

		onBoxSmokeStartIndex = onBoxExplStartIndex + 10;

		// 雲を配置したときの、雲の構成要素を調べるインデックスのスタートと
		// 対応した、雲の添字を取得するための配列
		cloudStartIndex = new int[clouds];

		// 雲、最初の初期開始位置
		cloudStartIndex[0] = onBoxSmokeStartIndex + 10;

		int totCloudElems = 0;

		for (int c = 0; c < clouds; c++) {
			for (int e = 0; e < cloudElems[c]; e++)
				totCloudElems++;
		}

		cloudElemBelongTo = new int[totCloudElems];

		int totCloudElemsIndex = 0;

		// 雲の数と対応した添字を、ここであらかじめ取得しておく
		for (int e = 0; e < cloudElems[0]; e++) {
			cloudElemBelongTo[totCloudElemsIndex] = 0;
			totCloudElemsIndex++;
		}

		for (int c = 1; c < clouds; c++) {
			cloudStartIndex[c] = cloudStartIndex[c - 1] + cloudElems[c - 1];
			for (int e = 0; e < cloudElems[c]; e++) {
				cloudElemBelongTo[totCloudElemsIndex] = c;
				totCloudElemsIndex++;
			}
		}

		// objs is the end of the last cloud and so the total entry count; every per-object array
		// below is sized by it.
		objs = cloudStartIndex[clouds - 1] + cloudElems[clouds - 1];

		objDisp = new int[objs];
		objDistance = new int[objs];
		oDepth = new ObjDepth[objs];
		// 各オブジェクトが見えているかどうかを表す
		objVisible = new boolean[objs];

		// 最初に指す数値を初期化する
		for (int o = 0; o < objs; o++) {
			objDisp[o] = o;
		}

		System.out.println("objs=" + objs);

		// オブジェクトたる座標（各対応するクラスのインデックス）もここで取得する
		// 初めに入れていくのは航空機

        int objectNo = 0;

        // Object numbers are separate from face indexes: craft 0, jets 1 to 10, then cars, hills,
        // rocks, buildings, box, ship, with the backs last.
        objCraft = objectNo;

		objJet = new int[10];

		// 航空機の後に、ジェット機、その後に他の陸の諸器が来るようにする
		objHL = new int[hls];
		objBldg = new int[bldgs];

        for (int j = 0; j < jets; j++) {
            objectNo++;
            objJet[j] = objectNo;
        }
		for (int c = 0; c < Cars; c++) {
            objectNo++;
            objCar[c] = objectNo;
        }
		for (int h = 0; h < hls; h++) {
            objectNo++;
            objHL[h] = objectNo;
        }
		for (int r = 0; r < rocks; r++) {
            objectNo++;
            objRock[r] = objectNo;
        }
		for (int b = 0; b < bldgs; b++) {
            objectNo++;
            objBldg[b] = objectNo;
        }
        objectNo++;
        objBox = objectNo;
        objectNo++;
        objShip = objectNo;
        objectNo++;
        objBacks = objectNo;
	}

	public boolean getReady() {
		return isLoaded;
	}

	/**
	 * Plays track 1 when gameStatus is GameBegun and track 0 when it is GameIdle. Other states, or
	 * BGM off or app not running, leave playback untouched.
	 */
	public void replayMidi() {
		if (isBGM && isAppRunning) {
			if (gameStatus == GameBegun)
				MidiEngine.play(1);
			else if (gameStatus == GameIdle)
				MidiEngine.play(0);
			else return;
		}
	}

	public void focus() {
		requestFocusInWindow();
	}

	/***** ここからは、記録をファイルに保存する関数 *****/

	void setCookie() {
		// Overwrites the file with one line. Keys keep a fixed order and every value ends with a
		// comma, the last one too, because getCookie reads fields by position up to the next
		// comma.
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter("info.txt"));
			// 画面の幅と高さ
			String bufStr = "width=" + userPanelWIDTH + ",height="
					+ userPanelHEIGHT;

			bufStr = bufStr + ",bgm=" + c_BGM + ",sound=" + c_Sound;

			bufStr = bufStr + ",stage=" + userStageNo;

			// 前回の記録
			bufStr = bufStr + ",prevscore=" + c_PrevScore + ",prevstartstage="
					+ c_PrevStartStage + ",prevendstage=" + c_PrevEndStage;
			bufStr = bufStr + ",prevdate=" + c_PrevDay + ",prevtime="
					+ c_PrevTime;

			// 最高スコアのデータ
			bufStr = bufStr + ",hiscore=" + c_HiScore + ",histartstage="
					+ c_HiStartStage + ",hiendstage=" + c_HiEndStage;
			bufStr = bufStr + ",hidate=" + c_HiScDay + ",hitime=" + c_HiScTime
					+ ",";
			bw.write(bufStr);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Takes keyboard focus back after the file write.
		requestFocusInWindow();
	}

	// 値の開始位置は「=」の位置 +1 で、
	// 終わりはその次の「,」の位置によって取得しているのだ
	private void getCookie(boolean freeMode) {

		// 変数str（文字）に、ファイルに書いてある文字列のデータを一行ずつ格納
		// Every line is parsed and the last one wins. Key names are ignored: each value runs
		// from the next "=" to the following ",".
		try (BufferedReader br = new BufferedReader(new FileReader("info.txt"))) {

			String str;

			while ((str = br.readLine()) != null) {

				// For example, "width=800,height=600,..." gives a start of 6 and an end of 9, so
				// the value is "800".
				int width_i = str.indexOf("=") + 1;
				int width_l = str.indexOf(",", width_i);
				userPanelWIDTH = Integer.parseInt(str.substring(width_i,
						width_l));
				// The search restarts after the previous comma so the next "=" is found.
				width_i = str.indexOf("=", width_l) + 1;
				width_l = str.indexOf(",", width_i);
				userPanelHEIGHT = Integer.parseInt(str.substring(width_i,
						width_l));

				int bgm_i = str.indexOf("=", width_l) + 1;
				int bgm_l = str.indexOf(",", bgm_i);
				c_BGM = Integer.parseInt(str.substring(bgm_i, bgm_l));
				int sound_i = str.indexOf("=", bgm_l) + 1;
				int sound_l = str.indexOf(",", sound_i);
				c_Sound = Integer.parseInt(str.substring(sound_i, sound_l));

				int stage_i = str.indexOf("=", sound_l) + 1;
				int stage_l = str.indexOf(",", stage_i);
				userStageNo = Integer.parseInt(str.substring(stage_i, stage_l));

				int prevscore_i = str.indexOf("=", stage_l) + 1;
				int prevscore_l = str.indexOf(",", prevscore_i);
				c_PrevScore = Integer.parseInt(str.substring(prevscore_i,
						prevscore_l));

				int prevstartstage_i = str.indexOf("=", prevscore_l) + 1;
				int prevstartstage_l = str.indexOf(",", prevstartstage_i);
				c_PrevStartStage = Integer.parseInt(str.substring(
						prevstartstage_i, prevstartstage_l));

				int prevendstage_i = str.indexOf("=", prevstartstage_l) + 1;
				int prevendstage_l = str.indexOf(",", prevendstage_i);
				c_PrevEndStage = Integer.parseInt(str.substring(prevendstage_i,
						prevendstage_l));

				int prevdate_i = str.indexOf("=", prevendstage_l) + 1;
				// A date or time holding "," or "=" would shift every later field.
				int prevdate_l = str.indexOf(",", prevdate_i);
				// 文字として保存されている
				c_PrevDay = str.substring(prevdate_i, prevdate_l);

				int prevtime_i = str.indexOf("=", prevdate_l) + 1;
				int prevtime_l = str.indexOf(",", prevtime_i);
				// 文字として保存されている
				c_PrevTime = str.substring(prevtime_i, prevtime_l);

				int hiscore_i = str.indexOf("=", prevtime_l) + 1;
				int hiscore_l = str.indexOf(",", hiscore_i);
				c_HiScore = Integer
						.parseInt(str.substring(hiscore_i, hiscore_l));

				int histartstage_i = str.indexOf("=", hiscore_l) + 1;
				int histartstage_l = str.indexOf(",", histartstage_i);
				c_HiStartStage = Integer.parseInt(str.substring(histartstage_i,
						histartstage_l));

				int hiendstage_i = str.indexOf("=", histartstage_l) + 1;
				int hiendstage_l = str.indexOf(",", hiendstage_i);
				c_HiEndStage = Integer.parseInt(str.substring(hiendstage_i,
						hiendstage_l));

				int hidate_i = str.indexOf("=", hiendstage_l) + 1;
				int hidate_l = str.indexOf(",", hidate_i);
				// 文字として保存されている
				c_HiScDay = str.substring(hidate_i, hidate_l);

				int hitime_i = str.indexOf("=", hidate_l) + 1;
				int hitime_l = str.indexOf(",", hitime_i);
				// 文字として保存されている
				c_HiScTime = str.substring(hitime_i, hitime_l);
			}

		} catch (FileNotFoundException e) {
			// On any failure, fields parsed so far keep their new values and later ones keep their
			// old values; the size is still clamped below.
			e.printStackTrace();
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (StringIndexOutOfBoundsException bnde) {
			bnde.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (NoClassDefFoundError ncdfe) {
			ncdfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A saved width below 500 or above PanelWIDTH falls back to PanelWIDTH.
		if (userPanelWIDTH < 500 || userPanelWIDTH > PanelWIDTH)
			userPanelWIDTH = PanelWIDTH;
		// An out-of-range height becomes half the panel; for example, a PanelHEIGHT of 800 gives
		// 400.
		if (userPanelHEIGHT < 400 || userPanelHEIGHT > PanelHEIGHT)
			userPanelHEIGHT = PanelHEIGHT / 2;

		stageW = stageWValue = userPanelWIDTH;
		// The stage leaves 80 pixels of the height free, so a height of 600 gives a stage height
		// of 520.
		stageH = stageHValue = userPanelHEIGHT - opH;

		// Free mode needs only the size and stops before sound flags and labels.
		if (freeMode)
			return;

		isBGM = (c_BGM > 0);
		isSound = (c_Sound > 0);

		if (userStageNo < 0 || userStageNo > 10)
			userStageNo = 0;

		int prevRecords = 0;

		// A date shorter than ten characters counts as no record.
		if (c_PrevDay == null || c_PrevDay.length() < "YYYY/MM/DD".length()) {

			// The no-data message is split across three labels.
			lblScorePrevValue.setText("データが");
			lblSLevelPrevValue.setText("ありませ");
			lblELevelPrevValue.setText("ん。");
			lblDayPrevValue.setText(null);
			lblTimePrevValue.setText(null);

		} else {

			// Marks that a previous record exists for the hi-score fallback below.
			prevRecords = 1;
			lblScorePrevValue.setText(Integer.toString(c_PrevScore));
			lblSLevelPrevValue.setText(Integer.toString(c_PrevStartStage));
			lblELevelPrevValue.setText(Integer.toString(c_PrevEndStage));
			lblDayPrevValue.setText(c_PrevDay);
			lblTimePrevValue.setText(c_PrevTime);

		}

		// ハイスコアのデータを表示、なければ前回のプレイ記録を使う
		if (c_HiScDay == null || c_HiScDay.length() < "YYYY/MM/DD".length()) {

			// With no hi score and no previous record, show no data. Otherwise the previous record
			// is copied into the hi-score fields, so the next setCookie saves it as the hi score.
			if (!(prevRecords > 0)) {

				lblScoreHiScValue.setText("データが");
				lblSLevelHiScValue.setText("ありませ");
				lblELevelHiScValue.setText("ん。");
				lblDayHiScValue.setText(null);
				lblTimeHiScValue.setText(null);

			} else {

				// ハイスコアの記録がなければ、前回の記録をハイスコアとする
				c_HiScore = c_PrevScore;
				c_HiStartStage = c_PrevStartStage;
				c_HiEndStage = c_PrevEndStage;
				c_HiScDay = c_PrevDay;
				c_HiScTime = c_PrevTime;
				lblScoreHiScValue.setText(Integer.toString(c_HiScore));
				lblSLevelHiScValue.setText(Integer.toString(c_HiStartStage));
				lblELevelHiScValue.setText(Integer.toString(c_HiEndStage));
				lblDayHiScValue.setText(c_HiScDay);
				lblTimeHiScValue.setText(c_HiScTime);

			}

		} else {

			// 保存されたハイスコアを表示する
			lblScoreHiScValue.setText(Integer.toString(c_HiScore));
			lblSLevelHiScValue.setText(Integer.toString(c_HiStartStage));
			lblELevelHiScValue.setText(Integer.toString(c_HiEndStage));
			lblDayHiScValue.setText(c_HiScDay);
			lblTimeHiScValue.setText(c_HiScTime);

		}

		// Focus returns to the panel after the labels update.
		requestFocusInWindow();
	}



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

	private double[] getExplMdlPos(Face xyFace, Face yzFace, Face zxFace,
			double px, double py, double pz) { //Explosion model position
		double[] centerOfFace = new double[3];
		double dist;
		double explMdlPos[] = new double[3];

		xyFace.setFaceNormal();
		centerOfFace = xyFace.getFaceCenter();
		dist = distanceHP(xyFace.nx, xyFace.ny, xyFace.nz, centerOfFace,
				px, py, pz);
		// The sign of the dot product with the face normal gives the side of the face the point
		// lies on. It sets the sign of that coordinate.
		if ((px - centerOfFace[0]) * xyFace.nx +
				(py - centerOfFace[1]) * xyFace.ny +
				(pz - centerOfFace[2]) * xyFace.nz < 0) {
			// Truncated toward zero. xyFace gives z, yzFace gives x and zxFace gives y.
			explMdlPos[2] = (int) -dist;
		} else {
			explMdlPos[2] = (int) dist;
		}

		yzFace.setFaceNormal();
		centerOfFace = yzFace.getFaceCenter();
		dist = distanceHP(yzFace.nx, yzFace.ny, yzFace.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * yzFace.nx +
				(py - centerOfFace[1]) * yzFace.ny +
				(pz - centerOfFace[2]) * yzFace.nz < 0) {
			explMdlPos[0] = (int) -dist;
		} else {
			explMdlPos[0] = (int) dist;
		}
		zxFace.setFaceNormal();
		centerOfFace = zxFace.getFaceCenter();
		dist = distanceHP(zxFace.nx, zxFace.ny, zxFace.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * zxFace.nx +
				(py - centerOfFace[1]) * zxFace.ny +
				(pz - centerOfFace[2]) * zxFace.nz < 0) {
			explMdlPos[1] = (int) -dist;
		} else {
			explMdlPos[1] = (int) dist;
		}
		return explMdlPos;
	}

	private double[] getExplMdlPos(Face xyFace, Face yzFace, Face zxFace,
			double px, double py, double pz, double r2) { //Explosion model position
		double[] centerOfFace = new double[3];
		double dist;
		double explMdlPos[] = new double[3];

		xyFace.setFaceNormal();
		centerOfFace = xyFace.getFaceCenter();
		dist = distanceHP(xyFace.nx, xyFace.ny, xyFace.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * xyFace.nx +
				(py - centerOfFace[1]) * xyFace.ny +
				(pz - centerOfFace[2]) * xyFace.nz < 0) {
			explMdlPos[2] = (int) -dist;
		} else {
			explMdlPos[2] = (int) dist;
		}

		yzFace.setFaceNormal();
		centerOfFace = yzFace.getFaceCenter();
		dist = distanceHP(yzFace.nx, yzFace.ny, yzFace.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * yzFace.nx +
				(py - centerOfFace[1]) * yzFace.ny +
				(pz - centerOfFace[2]) * yzFace.nz < 0) {
			explMdlPos[0] = (int) -dist;
		} else {
			explMdlPos[0] = (int) dist;
		}
		zxFace.setFaceNormal();
		centerOfFace = zxFace.getFaceCenter();
		dist = distanceHP(zxFace.nx, zxFace.ny, zxFace.nz, centerOfFace,
				px, py, pz);
		if ((px - centerOfFace[0]) * zxFace.nx +
				(py - centerOfFace[1]) * zxFace.ny +
				(pz - centerOfFace[2]) * zxFace.nz < 0) {
			explMdlPos[1] = (int) -dist;
		} else {
			explMdlPos[1] = (int) dist;
		}
		// Clamp the position to the given radius.
		dist = distancePP(explMdlPos);
		// Scales all three components by r2/dist, which keeps the direction. For example (6,0,8)
		// with dist 10 and r2 5 becomes (3,0,4).
		if (dist > r2) {
			r2 /= dist;
			explMdlPos[0] *= r2;
			explMdlPos[1] *= r2;
			explMdlPos[2] *= r2;
		}
		return explMdlPos;
	}

	private void jetExplSmoke(int ji) {
		int n, i, j;
		double blur = 0;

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

					blur = 1;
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
						blur *= 0.8;
						jetSmokeBlur[ji][j] = blur;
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
		int n, objIndex, i, j, lm;
		double px, py, pz;

		// Two barrels, each with its own flash and smoke lists.
		for (n = 0; n < 2; n++) {

			for (i = 0; i < launchExpls[n]; i++) {
				launchExplTimes[n][i]++;
				objIndex = launchExplStartIndex[n] + i;
				if (objVisible[objIndex] = PRJ.displayPos(craft.barrelTopVertex[n].rx,
						craft.barrelTopVertex[n].ry, craft.barrelTopVertex[n].rz)) {

					objDistance[objIndex] = PRJ.distance;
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

				objIndex = launchSmokeStartIndex[n] + i;
				if (objVisible[objIndex] = PRJ.displayPos(craft.barrelTopVertex[n].rx,
						craft.barrelTopVertex[n].ry, craft.barrelTopVertex[n].rz)) {
					if (PRJ.ppr < 2) {
						objDistance[objIndex] = PRJ.distance;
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
						objVisible[objIndex] = false;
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

	/**
	 * Moves bullet explosions and their smoke trails forward one step per call.
	 */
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
				if (bullSmokes == BullMaxExpls) {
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
				if(onCraftSmokes==OnCrafts){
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
					if(distancePP(jt.CX-craft.CX,jt.CY-craft.CY,jt.CZ-craft.CZ)<Hearable){
						sndBullJet.play();
					}
				}			
				//jet smoke			
				if(onJetSmokes==OnJets){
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
				distancePP(ship.CX - craft.CX, ship.CY - craft.CY,ship.CZ - craft.CZ) < Hearable){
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
				if(onShipSmokes==OnShips){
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
					objDistance[iA] = PRJ.distance;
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
								onShSmokePreSize[i][j] = (int)(PRJ.ppr*10.0*j);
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
				if(onGrndSmokes==OnGrnds){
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
				if(onHillSmokes==onHills){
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
				if(onBldgSmokes==OnBldgs){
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
				if(onBoxSmokes==OnBoxs){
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

    /** Handles ground explosion data
     */
    private void onGrndAdd(double cx,double cy,double cz) {
        // Ground is the only group with room for 20, so its arrays must hold at least 20 entries.
        // The count must never pass 20: this test is an exact match, and a higher count would skip
        // the shift and write past the end.
        if (onGrndExpls==OnGrnds) {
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
        if (onHillExpls==onHills) {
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
        if (onBldgExpls==OnBldgs) {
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
        if (onBoxExpls==OnBoxs) {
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
        if (onShipExpls==OnShips) {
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
        if (onCraftExpls==OnCrafts) {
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
        if (onJetExpls==OnJets) {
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
					bullTime[j][i] += BullTimeAdd; // 弾経過時間
					// 1ステップの移動量を200分割して少しずつ進める
					double x = bullVX0[j][i] / 200.0;
					double y = (bullVY0[j][i] - Gravity * bullTime[j][i]) / 200.0;
					double z = bullVZ0[j][i] / 200.0;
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
										bullCZ[j][i] - craft.CZ) < Hearable)
									sndBullGrnd.play();
							}
							// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
							if (bullExpls == BullMaxExpls) { // 爆発数が上限に達したら最古のものを捨てる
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
											bullCZ[j][i] - craft.CZ) < Hearable)
										sndBullGrnd.play();
								}
								// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
								if (bullExpls == BullMaxExpls) {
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
													bullCZ[j][i] - craft.CZ) < Hearable)
												sndBullGrnd.play();
										}
										// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (bullExpls == BullMaxExpls) {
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
													bullCZ[j][i] - craft.CZ) < Hearable)
												sndBullGrnd.play();
										}
										// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (bullExpls == BullMaxExpls) {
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
						for (int k = 0; k < jets; k++) {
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
										double d1 = (jetVX[k] - bullVX0[j][i] / 10.0) * xa
												+ (jetVY[k] - bullVY0[j][i] / 10.0) * ya
												+ (jetVZ[k] - bullVZ0[j][i] / 10.0) * za;
										d1 /= distancePP(xa, ya, za);
										jetVX[k] = fc.nx * d1;
										jetVY[k] = fc.ny * d1;
										jetVZ[k] = fc.nz * d1;
										// ★弾爆発特定★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										double[] explMdlPos = getExplMdlPos(jet[k].xyFace, jet[k].yzFace, jet[k].zxFace,
												CX, CY, CZ, jet[k].maxR);
										if (bullExpls == BullMaxExpls) {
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
										if (gameStatus == GameBegun)
											gotScore += bullPower;
										jetDamage[k] += bullPower;
										// Damage is clamped to the limit. On the hit that brings
										// the jet down, the fall clock restarts from the current
										// vertical speed and the bonus is the distance to the
										// craft / 100, truncated by the int compound assignment.
										// Example: gotScore 10 and distance 1550 give 25.
										if (jetDamage[k] >= jetLim[k]) { // ★ジェット機撃墜処理★～～～～～～～～～～
											jetDamage[k] = jetLim[k];
											if (isJetAlive[k]) {
												isJetAlive[k] = false;
												jetVY0[k] = jetVY[k]; // 撃墜時の鉛直速度を落下の初速度に採用
												jetTime[k] = 0; // 撃墜ジェットの計時開始
												if (gameStatus == GameBegun) {
													gotScore += distancePP((jet[k].CX - craft.CX), (jet[k].CY - craft.CY),
															(jet[k].CZ - craft.CZ)) / 100;
												}
											}
										}
										// ★爆発音の生成★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
										if (isSound) {
											if (distancePP(jet[k].CX - craft.CX, jet[k].CY - craft.CY,
													jet[k].CZ - craft.CZ) < Hearable)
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
								ship.CZ - bullCZ[j][i]) < (ship.motherR + 10)) { // 弾と敵飛行船の距離値判定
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
											CZ, ship.motherR);
									if (bullExpls == BullMaxExpls) {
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
												ship.CZ - craft.CZ) < Hearable)
											sndBullJet.play();
									}
									// ★弾移動停止処理★～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
									decBull(j, i);
									i--;
									// ★飛行船累加威力処理★～～～～～～～～～～～～～～～～～～～～～～～
									if (gameStatus == GameBegun)
										gotScore += bullPower;
									shipDamage += bullPower;
									// The fall setup below runs only while isShipAlive is true.
									// This method does not change that flag.
									if (shipDamage >= shipLim) { // 飛行船爆発状態スタート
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
											if (gameStatus == GameBegun) {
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
	private void decBull(int barrel, int num) {
		aliveBulls[barrel]--;
		for (int k = num; k < aliveBulls[barrel]; k++) {
			bullCX[barrel][k] = bullCX[barrel][k + 1];
			bullCX0[barrel][k] = bullCX0[barrel][k + 1];
			bullCY[barrel][k] = bullCY[barrel][k + 1];
			bullCY0[barrel][k] = bullCY0[barrel][k + 1];
			bullCZ[barrel][k] = bullCZ[barrel][k + 1];
			bullCZ0[barrel][k] = bullCZ0[barrel][k + 1];
			// Only history index 0 is copied, matching the single saved previous position.
			for (int q = 0; q < 1; q++) {
				preBullCX[barrel][k][q] = preBullCX[barrel][k + 1][q];
				preBullCY[barrel][k][q] = preBullCY[barrel][k + 1][q];
				preBullCZ[barrel][k][q] = preBullCZ[barrel][k + 1][q];
			}
			bullTime[barrel][k] = bullTime[barrel][k+1];
			bullVX0[barrel][k] = bullVX0[barrel][k + 1];
			bullVY0[barrel][k] = bullVY0[barrel][k + 1];
			bullVZ0[barrel][k] = bullVZ0[barrel][k + 1];
		}
	}


	

	private void driveBomb(){
		for(int i=0;i<aliveBombs;i++){
			for(int k=0;k>0;k--){//historyに記録
				preBombCX[i][k]=preBombCX[i][k-1];
				preBombCY[i][k]=preBombCY[i][k-1];
				preBombCZ[i][k]=preBombCZ[i][k-1];
			}
			preBombCX[i][0]=bombCX[i];
			preBombCY[i][0]=bombCY[i];
			preBombCZ[i][0]=bombCZ[i];//履歴を更新
	
			// Each call adds BombTimeAdd (0.2) to the bomb clock, so after five calls bombTime
			// is 1.0.
			bombTime[i]+=BombTimeAdd;//この単位に合わせる
			double vX=bombVX0[i]/200.0;
			// Vertical speed uses the clock already advanced above. For example, with bombVY0 = 0
			// and bombTime = 0.2, vY = -1.96/200 per substep.
			double vY=(bombVY0[i]-Gravity*bombTime[i])/200.0;
			double vZ=bombVZ0[i]/200.0;//200の細分化

			int dmg=0;
			Face fc;//判定中の面
			double[] pos;//面の中心・爆発位置
			double planeDist,footX,footY,footZ;
			double toCraftX,toCraftY,toCraftZ,relSpeed;
			// The frame's motion is split into 200 small steps so a bomb cannot pass through a
			// thin face between two checks.
			for(int k=0;k<200;k++){
				bombCX[i]+=vX;
				bombCY[i]+=vY;
				bombCZ[i]+=vZ;
				
				/***ここから*****************************************************************/
				//同じ処理を幾度も用いている。本当はfor文でまとめることができるのだが...
				/****************************************************************************/
				//地面(PJT)
				if(bombCY[i]<0){
					if(isSound){
						 if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<Hearable) sndBombGrnd.play();//距離を考慮
					}
					// The explosion table holds at most 40 entries. When it is full, entry 0 (the
					// oldest) is dropped and the rest shift down, so the new one always lands at
					// index bullExpls.
					if(bullExpls==BullMaxExpls){
						bullExpls--;//いらないやつ消す
						for(int kk=0;kk<bullExpls;kk++){
							bullExplCX[kk]=bullExplCX[kk+1];
							bullExplCY[kk]=bullExplCY[kk+1];
							bullExplCZ[kk]=bullExplCZ[kk+1];
							bullExplTimes[kk]=bullExplTimes[kk+1];
							explObj[kk]=explObj[kk+1];
							explObjNo[kk]=explObjNo[kk+1];
						}				
					}//一番古い爆発を消して配列の位置をずらした
					bullExplCX[bullExpls]=bombCX[i];//初期値で座標x
					bullExplCY[bullExpls]=0;//cyの値を変える（値0だけど）
					bullExplCZ[bullExpls]=bombCZ[i];
					bullExplTimes[bullExpls]=0;
					// explObj codes used here: 0 ground, 1 hill, 2 building, 3 base box, 6 ship, 7
					// craft.
					explObj[bullExpls]=0;
					explObjNo[bullExpls]=0;
					bullExpls++;

					decBomb(i);//弾を消す
					i--;
					// The return leaves driveBomb at once, so at most one impact is handled per
					// call.
					return;
				}//end+地面(PJT)
				int j=0;
				while(j<hls){

					// A hill is tested as a sphere of radius motherR around its centre.
					if(distancePP((bombCX[i]-hill[j].CX),(bombCY[i]-hill[j].CY),(bombCZ[i]-hill[j].CZ))>hill[j].motherR){
						j++;
						continue;//接触なし
					}


					if(isSound){
						if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<Hearable) sndBombGrnd.play();//距離を考慮
					}
					if(bullExpls==BullMaxExpls){
						bullExpls--;
						for(int kk=0;kk<bullExpls;kk++){
							bullExplCX[kk]=bullExplCX[kk+1];
							bullExplCY[kk]=bullExplCY[kk+1];
							bullExplCZ[kk]=bullExplCZ[kk+1];
							bullExplTimes[kk]=bullExplTimes[kk+1];//爆発回数もずれる！
							explObj[kk]=explObj[kk+1];
							explObjNo[kk]=explObjNo[kk+1];
						}				
					}//一番古い爆発を消して配列の位置をずらした

					bullExplCX[bullExpls]=bombCX[i];//初期値で座標x
					// This is the height of the sphere's upper surface at the bomb's x and z. The
					// root is real because the 3D distance above was at most motherR.
					bullExplCY[bullExpls]=Math.sqrt(hill[j].motherR*hill[j].motherR-(bombCX[i]-hill[j].CX)*(bombCX[i]-hill[j].CX)-(bombCZ[i]-hill[j].CZ)*(bombCZ[i]-hill[j].CZ))+hill[j].CY;//丘の表面の高さ
					bullExplCZ[bullExpls]=bombCZ[i];
					bullExplTimes[bullExpls]=0;
					explObj[bullExpls]=1;
					explObjNo[bullExpls]=j;//hillの何番目か
					bullExpls++;

					decBomb(i);
					i--;
					return;
				}
				int idx=0;
				while(idx<bldgs){
					// A cheap footprint-and-height test runs first, so the per-face tests only run
					// for buildings the bomb can actually be inside.
					if(polyBldgAllowance[idx].contains(bombCX[i],bombCZ[i])==false || bombCY[i]>bldg[idx].height){
						idx++;
						continue;//範囲外
					}//進入可能
					int ll=0;
					while(ll<bldg[idx].Fs){
						fc=bldg[idx].faces[ll];
						fc.setFaceNormal();

						// Faces whose normal does not oppose the bomb's motion are skipped, so
						// only faces being approached from the front count.
						if((vX*fc.nx+vY*fc.ny+vZ*fc.nz)>=0){//正反対じゃねば
							++ll;
							continue;
						}
						pos=fc.getFaceCenter();

						// This is the signed distance from the face plane along its normal. Zero
						// or less means the bomb is on or behind the plane.
						planeDist=(bombCX[i]-pos[0])*fc.nx+(bombCY[i]-pos[1])*fc.ny+(bombCZ[i]-pos[2])*fc.nz;
						if(planeDist<=0.0){
							++ll;
							continue;//法線の方向にそって上にあるわけ
						}
						if(distanceHP(fc.nx,fc.ny,fc.nz,pos,bombCX[i],bombCY[i],bombCZ[i])>10.0){
							++ll;
							continue;//距離の判定
						}

						// The bomb is projected onto the face plane, giving the point that
						// judgeHit tests against the face edges.
						footX=bombCX[i]-fc.nx*planeDist;//face平面上の基準点座標
						footY=bombCY[i]-fc.ny*planeDist;
						footZ=bombCZ[i]-fc.nz*planeDist;

						if(judgeHit(fc,footX,footY,footZ)==false){
							++ll;
							continue;//境界の判定
						}

						if(isSound){
							if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<Hearable) sndBombGrnd.play();//距離を考慮
						}
						if(bullExpls==BullMaxExpls){
							bullExpls--;
							for(int kk=0;kk<bullExpls;kk++){
								bullExplCX[kk]=bullExplCX[kk+1];
								bullExplCY[kk]=bullExplCY[kk+1];
								bullExplCZ[kk]=bullExplCZ[kk+1];
								bullExplTimes[kk]=bullExplTimes[kk+1];
								explObj[kk]=explObj[kk+1];
								explObjNo[kk]=explObjNo[kk+1];
							}				
						}//一番古い爆発を消して配列の位置をずらした
						// The explosion is drawn 10 units out along the normal, in front of the
						// face rather than on it.
						bullExplCX[bullExpls]=footX+fc.nx*10.0;//初期値で座標x
						bullExplCY[bullExpls]=footY+fc.ny*10.0;
						bullExplCZ[bullExpls]=footZ+fc.nz*10.0;
						bullExplTimes[bullExpls]=0;
						explObj[bullExpls]=2;
						explObjNo[bullExpls]=idx;//渡すbldgの何番目の要素か
						bullExpls++;
						decBomb(i);
						i--;
						return;
					}//end+if
					idx++;
				}//end+while
				// The base uses the same tests as a building, with a 10-unit margin above boxH.
				if(polyBoxAllowance.contains(bombCX[i],bombCZ[i]) && bombCY[i]<box.boxH+10){//進入可能
					for(int ii=0;ii<6;ii++){
						for(int jj=0;jj<box.Fs[ii];jj++){
							fc=box.faces[ii][jj];
							fc.setFaceNormal();

							if((vX*fc.nx+vY*fc.ny+vZ*fc.nz)>=0){//正反対じゃねば
								continue;
							}
							pos=fc.getFaceCenter();

							planeDist=(bombCX[i]-pos[0])*fc.nx+(bombCY[i]-pos[1])*fc.ny+(bombCZ[i]-pos[2])*fc.nz;
							if(planeDist<=0.0){
								continue;//法線の方向にそって上にあるわけ
							}
							if(distanceHP(fc.nx,fc.ny,fc.nz,pos,bombCX[i],bombCY[i],bombCZ[i])>10.0){
								continue;//距離の判定
							}

							footX=bombCX[i]-fc.nx*planeDist;//face平面上の基準点座標
							footY=bombCY[i]-fc.ny*planeDist;
							footZ=bombCZ[i]-fc.nz*planeDist;

							if(judgeHit(fc,footX,footY,footZ)==false){
								continue;//境界の判定
							}

							if(isSound){
								if(distancePP((bombCX[i]-craft.CX),(bombCY[i]-craft.CY),(bombCZ[i]-craft.CZ))<Hearable) sndBombGrnd.play();//距離を考慮
							}
							if(bullExpls==BullMaxExpls){
								bullExpls--;
								for(int kk=0;kk<bullExpls;kk++){
									bullExplCX[kk]=bullExplCX[kk+1];
									bullExplCY[kk]=bullExplCY[kk+1];
									bullExplCZ[kk]=bullExplCZ[kk+1];
									bullExplTimes[kk]=bullExplTimes[kk+1];
									explObj[kk]=explObj[kk+1];
									explObjNo[kk]=explObjNo[kk+1];
								}				
							}//一番古い爆発を消して配列の位置をずらした
							bullExplCX[bullExpls]=footX+fc.nx*10.0;//初期値で座標x
							bullExplCY[bullExpls]=footY+fc.ny*10.0;
							bullExplCZ[bullExpls]=footZ+fc.nz*10.0;
							bullExplTimes[bullExpls]=0;
							explObj[bullExpls]=3;
							explObjNo[bullExpls]=0;
							bullExpls++;
							decBomb(i);
							i--;
							return;
						}
					}
				}
				
				// The craft's bounding sphere, widened by 10, filters bombs before any face is
				// tested.
				if((distancePP((craft.CX-bombCX[i]),(craft.CY-bombCY[i]),(craft.CZ-bombCZ[i]))<(craft.motherR+10.0))){
					//+10:着弾のみ
					int jj=0;
					while(jj<craft.Fs){
						fc=craft.faces[jj];
						fc.setFaceNormal();

						if((vX*fc.nx+vY*fc.ny+vZ*fc.nz)>=0){//正反対じゃねば
							++jj;
							continue;
						}
						pos=fc.getFaceCenter();

						planeDist=(bombCX[i]-pos[0])*fc.nx+(bombCY[i]-pos[1])*fc.ny+(bombCZ[i]-pos[2])*fc.nz;
						if(planeDist<=0.0){
							++jj;
							continue;//法線の方向にそって上にあるわけ
						}
						if(distanceHP(fc.nx,fc.ny,fc.nz,pos,bombCX[i],bombCY[i],bombCZ[i])>10.0){
							++jj;
							continue;//距離の判定
						}

						footX=bombCX[i]-fc.nx*planeDist;//face平面上の基準点座標
						footY=bombCY[i]-fc.ny*planeDist;
						footZ=bombCZ[i]-fc.nz*planeDist;

						if(judgeHit(fc,footX,footY,footZ)==false){
							++jj;
							continue;//境界の判定
						}

						if(isSound){
							sndCraftJet.play();
						}
						isCraftSpinAlpha=false;
						isCraftSpinGanma=false;
						// Each wing is the face at wingLFace or wingRFace plus the next index.
						if(jj==craft.wingLFace||jj==craft.wingLFace+1){//LRのメインの四角（avoid:サブメインの三角）
							// Spin speed grows with craft speed. At craftVel 80 it is PI/6; at 40
							// it is PI/12.
							craftBetaV=Math.PI/6.0*craftVel/CraftMaxVel;
							isCraftSpinBeta=true;//Betaは左
						}
						else if(jj==craft.wingRFace||jj==craft.wingRFace+1){//右翼のメインの四角（avoid:サブメインの三角）
							craftBetaV=-Math.PI/6.0*craftVel/CraftMaxVel;
							isCraftSpinBeta=true;//Beta（今回は右）
						}
						startSpin(footX-craft.CX,footZ-craft.CZ);
	
						/***ここから弾相対***********************************************************************************/						
						toCraftX=craft.CX-bombCX[i];
						toCraftY=craft.CY-bombCY[i];
						toCraftZ=craft.CZ-bombCZ[i];
						// Dividing by (1/0.1) is the same as multiplying by 0.1. The result is the
						// relative velocity projected onto the unit vector from bomb to craft.
						relSpeed=((craftVX-bombVX0[i]/(1/0.1))*toCraftX+(craftVY-bombVY0[i]/(1/0.1))*toCraftY+(craftVZ-bombVZ0[i]/(1/0.1))*toCraftZ)/distancePP(toCraftX,toCraftY,toCraftZ);//弾の中から眺めたときの速度の大きさ
						// The craft's velocity is replaced by the hit face's normal scaled by that
						// projected speed.
						craftVX=fc.nx*relSpeed;//単位法線ベクトルにかける
						craftVY=fc.ny*relSpeed;
						craftVZ=fc.nz*relSpeed;
						/***ここまで弾相対***********************************************************************************/

						craftDamage+=bombPower[stageNo];
						// Once the damage total reaches craftLim, control is lost. The current
						// vertical speed becomes the start speed of the fall, and its clock
						// restarts.
						if(craftDamage>=craftLim){
							isCraftCtrl=false;//操縦を受け付けない
							craftVY0=craftVY;
							craftTime=0;
						}
				
						pos=getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,footX,footY,footZ,craft.motherR);

						if(bullExpls==BullMaxExpls){
							bullExpls--;
							for(int kk=0;kk<bullExpls;kk++){
								bullExplCX[kk]=bullExplCX[kk+1];
								bullExplCY[kk]=bullExplCY[kk+1];
								bullExplCZ[kk]=bullExplCZ[kk+1];
								bullExplTimes[kk]=bullExplTimes[kk+1];
								explObj[kk]=explObj[kk+1];
								explObjNo[kk]=explObjNo[kk+1];
							}				
						}//一番古い爆発を消して配列の位置をずらした
						bullExplCX[bullExpls]=pos[0];//初期値で座標x
						bullExplCY[bullExpls]=pos[1];
						bullExplCZ[bullExpls]=pos[2];
						bullExplTimes[bullExpls]=0;
						explObj[bullExpls]=7;
						explObjNo[bullExpls]=0;
						bullExpls++;
						decBomb(i);
						i--;
						return;
					}//end+for
				}//end+if
				// Ship vertices are refreshed before its faces are tested, so the tests see its
				// current position.
				ship.vtxPos();
				if(distancePP(ship.CX-bombCX[i],ship.CY-bombCY[i],ship.CZ-bombCZ[i])<(ship.motherR+10.0)){

					int jj=0;
					while(jj<ship.Fs){
						fc=ship.faces[jj];
						fc.setFaceNormal();
						if((vX*fc.nx+vY*fc.ny+vZ*fc.nz)>=0){//正反対じゃねば
							++jj;
							continue;
						}
						pos=fc.getFaceCenter();

						planeDist=(bombCX[i]-pos[0])*fc.nx+(bombCY[i]-pos[1])*fc.ny+(bombCZ[i]-pos[2])*fc.nz;
						if(planeDist<=0.0){
							++jj;
							continue;//法線の方向にそって上にあるわけ
						}
						if(distanceHP(fc.nx,fc.ny,fc.nz,pos,bombCX[i],bombCY[i],bombCZ[i])>10.0){
							++jj;
							continue;//距離の判定
						}

						footX=bombCX[i]-fc.nx*planeDist;//face平面上の基準点座標
						footY=bombCY[i]-fc.ny*planeDist;
						footZ=bombCZ[i]-fc.nz*planeDist;

						if(judgeHit(fc,footX,footY,footZ)==false){
							++jj;
							continue;//境界の判定
						}

						pos=getExplMdlPos(ship.xyFace,ship.yzFace,ship.zxFace,footX,footY,footZ,ship.motherR);

						if(bullExpls==BullMaxExpls){
							bullExpls--;
							for(int kk=0;kk<bullExpls;kk++){
								bullExplCX[kk]=bullExplCX[kk+1];
								bullExplCY[kk]=bullExplCY[kk+1];
								bullExplCZ[kk]=bullExplCZ[kk+1];
								bullExplTimes[kk]=bullExplTimes[kk+1];
								explObj[kk]=explObj[kk+1];
								explObjNo[kk]=explObjNo[kk+1];
							}				
						}//一番古い爆発を消して配列の位置をずらした
						bullExplCX[bullExpls]=pos[0];//初期値で座標x
						bullExplCY[bullExpls]=pos[1];
						bullExplCZ[bullExpls]=pos[2];
						bullExplTimes[bullExpls]=0;
						explObj[bullExpls]=6;
						explObjNo[bullExpls]=0;
						bullExpls++;

						decBomb(i);//弾を消す
						i--;
						// The bomb is already removed at this point, so the sound distance uses
						// the hit point instead.
						if(isSound){
							if(distancePP((footX-craft.CX),(footY-craft.CY),(footZ-craft.CZ))<Hearable) sndBullJet.play();//距離を考慮
						}
						// Downward speed is only added while shipVY is above -bullPower, which
						// bounds how far repeated hits can push it.
						if(shipVY>-bullPower) shipVY-=bullPower;
						
						// The sign of each product of components picks the spin direction. The
						// ganma magnitude falls in [PI/18, PI/9).
						if(pos[1]*pos[2]>0) shipAlphaV=Math.PI/6.0;
						else if(pos[1]*pos[2]<0) shipAlphaV=-Math.PI/6.0;
						if(pos[0]*pos[1]>0) shipGanmaV=-rand.nextDouble()*Math.PI/18.0-Math.PI/18.0;
						else if(pos[0]*pos[1]<0) shipGanmaV=rand.nextDouble()*Math.PI/18.0+Math.PI/18.0;
						
						return;
					}//end+for
				}//if+end
				/***ここまで*******************************************************************************/
			}
		}//end+for
	}//end+method
	
	/**
	 * Removes bomb ii by shifting every later bomb down one place, keeping their order. ii must be
	 * below aliveBombs.
	 */
	private void decBomb(int ii){
		
		aliveBombs--;
		for(int k=ii;k<aliveBombs;k++){
			bombCX[k]=bombCX[k+1];
			bombCY[k]=bombCY[k+1];
			bombCZ[k]=bombCZ[k+1];
			// Only history slot 0 is copied.
			for(int q=0;q<1;q++){//historyを貯める変数がひとつだけなのでこれで十分に安定
				preBombCX[k][q]=preBombCX[k+1][q];
				preBombCY[k][q]=preBombCY[k+1][q];
				preBombCZ[k][q]=preBombCZ[k+1][q];
			}
			bombTime[k]=bombTime[k+1];
			bombVX0[k]=bombVX0[k+1];
			bombVY0[k]=bombVY0[k+1];
			bombVZ0[k]=bombVZ0[k+1];
		}
	}


	
	/**
	 * Orders by distance, farthest first. Equal distances compare as 0.
	 */
	class ObjDepthComparator implements Comparator{//reverse
		public int compare(Object arg0,Object arg1){
			int comparison=0;
			if(((ObjDepth)arg0).distance<((ObjDepth)arg1).distance){//普通昇順
				comparison = 1;//reverse
			} else if(((ObjDepth)arg0).distance>((ObjDepth)arg1).distance){
				comparison = -1;
			}
			return comparison;
		}
	}

	//射撃、ジェット、飛行船、車の一コマ
	private void playFight() {
		seeJetShip();
		launchBull();
		moveShip();
		// 撃墜された飛行船は一定時間後に出発点の地上から昇ってくる
		if (isShipEnding && !isStageCleared && nowMSec - shipEndTime > ReActivateInterval) {
			ship.CX = shipStartX;
			ship.CZ = shipStartZ;
			ship.alpha = ship.ganma = 0;
			shipAlphaV = shipBetaV = shipGanmaV = shipVY = 0;
			shipVel = properShipVel = ShipMaxVel;
			isNearShipBldg = false;
			nearShipBldg = -1;
			shipPos = 4;
			ship.vtxPos();
			ship.CY -= ship.lowestVtx.ry;
			ship.vtxPos();
			isShipEnding = false;
			isShipRising = true;
		}
		for (int j = 0; j < jets; j++)
			flyJet(j);
		for (int i = 0; i < Cars; i++)
			driveCar(i);
		driveBull();
		driveBomb();
	}

	//前のコマの視点で、ジェットと飛行船の中心が画面に入っているか
	private void seeJetShip() {
		for (int j = 0; j < jets; j++)
			jetVisible[j] = PRJ.displayPos(jet[j].CX, jet[j].CY, jet[j].CZ) && polyScrn.contains(PRJ.dcx + gcx, PRJ.dcy + gcy);
		shipVisible = PRJ.displayPos(ship.CX, ship.CY, ship.CZ) && polyScrn.contains(PRJ.dcx + gcx, PRJ.dcy + gcy);
	}

	//発射：Spaceを押すと銃身0、離すと銃身1から
	private void launchBull() {
		for (int j = 0; j < 2; j++) {
			int n = aliveBulls[j];
			if (!(j == 0 ? isKeyLaunch0 : isKeyLaunch1) || n >= bulls)
				continue;
			Vertex bt = craft.barrelTopVertex[j];
			bullCX[j][n] = bullCX0[j][n] = preBullCX[j][n][0] = bt.rx;
			bullCY[j][n] = bullCY0[j][n] = preBullCY[j][n][0] = bt.ry;
			bullCZ[j][n] = bullCZ0[j][n] = preBullCZ[j][n][0] = bt.rz;
			bullVX0[j][n] = bullVel0 * craft.barrelVecX;
			bullVY0[j][n] = bullVel0 * craft.barrelVecY;
			bullVZ0[j][n] = bullVel0 * craft.barrelVecZ;
			bullTime[j][n] = 0;
			aliveBulls[j]++;
			// 銃口の閃光 (煙は launchExplSmoke が出す)
			if (launchExpls[j] < 20) {
				launchExplTimes[j][launchExpls[j]] = 0;
				launchExpls[j]++;
			}
			if (isSound)
				sndLaunch.play();
		}
		isKeyLaunch0 = isKeyLaunch1 = false;
	}

	//ジェット一機の一コマ：追撃か待機、被弾のスピン、撃墜と落下、復活
	private void flyJet(int j) {
		Jet jt = jet[j];
		if (isJetRising[j]) {
			// 飛行船と同じく50ずつ昇り、待機高度で戦列に戻る
			jt.CY += 50.0;
			if (jt.CY > RefugeJetY[j]) {
				isJetRising[j] = false;
				isJetAlive[j] = true;
				jetDamage[j] = 0;
				jetVel[j] = JetMaxVel[j];
			}
			jt.vtxPos();
			return;
		}
		if (!isJetAlive[j] && !isJetEnding[j]) {
			// 撃墜された最初のコマだけ
			isJetEnding[j] = true;
			jetEndTime[j] = nowMSec;
			if (gameStatus == GameBegun && stageNo == j + 1)
				isStageCleared = true;
		}
		if (isJetEnding[j] && !isStageCleared && nowMSec - jetEndTime[j] > ReActivateInterval) {
			// initStageと同じ出発点の地上から昇り直す
			jt.CX = intRand(2) == 0 ? (j + 1) * 800 : -(j + 1) * 800;
			jt.CZ = 12000;
			jt.alpha = jt.ganma = 0;
			jt.beta = Math.PI / 2;
			jt.Posture();
			jt.vtxPos();
			jt.CY -= jt.lowestVtx.ry;
			jt.vtxPos();
			jetAlphaV[j] = jetBetaV[j] = jetGanmaV[j] = 0;
			jetTransRoll[j] = jetLongiRoll[j] = 0;
			isJetSpinAlpha[j] = isJetSpinBeta[j] = isJetSpinGanma[j] = isJetSpinning[j] = false;
			jetPos[j] = 4;
			isJetEnding[j] = false;
			isJetRising[j] = true;
			return;
		}
		if (!isJetAlive[j]) {
			// 撃墜：放物線を描いて落ちる
			jetTime[j] += JetTimeAdd;
			jetVY[j] = jetVY0[j] - Gravity * jetTime[j];
		} else if (isJetSpinning[j]) {
			spinJet(j);
		} else {
			steerJet(j);
		}
		double[] v = {jetVX[j], jetVY[j], jetVZ[j]};
		double[] r = {jetAlphaV[j], jetBetaV[j], jetGanmaV[j]};
		// 自機と同じ分け方：4単位に1ステップ、回転が大きいときはさらに分ける
		int count = Math.max(1, (int) (distancePP(v[0], v[1], v[2]) / 4.0));
		while (distancePP(r[0] * 160.0, r[1] * 160.0, r[2] * 160.0) / count > 8.0)
			count *= 2;
		for (int k = 0; k < 3; k++) {
			v[k] /= count;
			r[k] /= count;
		}
		jetPos[j] = 4;
		getJetVtxNearHill(j);
		moveJet(j, count, v, r);
		landJet(j);
		if (!isJetAlive[j] && jetPos[j] != 4) {
			// 落ちたジェットは触れたところで止まる
			jetVX[j] *= 0.5;
			jetVZ[j] *= 0.5;
			jetVY0[j] = jetTime[j] = 0;
			jetAlphaV[j] = jetBetaV[j] = jetGanmaV[j] = 0;
		}
	}

	//ジェットの操縦：射程内では自機へ向かい(行き過ぎたら射程の外まで直進して引き返す)、射程外では待機高度へ
	private void steerJet(int j) {
		Jet jt = jet[j];
		// 爆撃の基準高度は飛行船の ActiveShipY にならう
		activeJetY[j] = craftPos == 4 ? (int) Math.min(craft.CY, RefugeJetY[j]) : 400;
		double dx = craft.CX - jt.CX, dz = craft.CZ - jt.CZ;
		double len = distancePP(dx, 0, dz);
		double theta = len > 0 ? corrAngle180(aCos(dx, len, dz) - jt.beta) : 0;
		if (len > JetRange[j])
			isJetGo[j] = true;
		else if (abs(theta) > Math.PI / 2)
			isJetGo[j] = false;
		if (!isJetGo[j])
			jetBetaV[j] = 0;
		else if (theta > 0)
			jetBetaV[j] = theta < deg10 ? theta / 5 : deg2;
		else
			jetBetaV[j] = theta > -deg10 ? theta / 5 : -deg2;
		// 攻める高さに降りるのはそのステージの相手だけ、ほかは待機高度
		double y = len < JetRange[j] && stageNo == j + 1 ? activeJetY[j] : RefugeJetY[j];
		double g = Math.max(-deg30, Math.min(deg30, (y - jt.CY) / 1000.0));
		jetGanmaV[j] = Math.max(-deg1, Math.min(deg1, g - jt.ganma));
		jetLongiRoll[j] = jetGanmaV[j] != 0 ? 1 : 0;
		// 旋回に合わせて30度まで傾ける
		double da = -jetBetaV[j] / deg2 * deg30 - jt.alpha;
		jetAlphaV[j] = Math.max(-deg2, Math.min(deg2, da));
		jetTransRoll[j] = abs(da) > 1e-9 ? 1 : 0;
		if (jetVel[j] < JetMaxVel[j])
			jetVel[j] = Math.min(JetMaxVel[j], jetVel[j] + 1.0);
		jetVX[j] = jetVel[j] * Math.cos(jt.ganma) * Math.cos(jt.beta);
		jetVY[j] = jetVel[j] * Math.sin(jt.ganma);
		jetVZ[j] = -jetVel[j] * Math.cos(jt.ganma) * Math.sin(jt.beta);
	}

	//被弾・衝突のスピンを止めて立て直す (自機の spinCraft と同じ)
	private void spinJet(int j) {
		jetBetaV[j] *= 0.95;
		if (abs(jetBetaV[j]) < deg05) {
			jetBetaV[j] = 0;
			isJetSpinBeta[j] = false;
		}
		if (isJetSpinAlpha[j]) {
			if (abs(jetAlphaV[j]) > deg6)
				jetAlphaV[j] *= 0.97;
			else if (jetAlphaV[j] >= 0) {
				if (jet[j].alpha > 0 && jetTransRoll[j] != 2)
					jetAlphaV[j] = deg6;
				else
					restoreJetAlphaInc(j, 0.0, -deg45, -deg3, deg6, 0.9);
			} else {
				if (jet[j].alpha < 0 && jetTransRoll[j] != 2)
					jetAlphaV[j] = -deg6;
				else
					restoreJetAlphaDec(j, 0.0, deg45, deg3, -deg6, 0.9);
			}
		} else if (jetTransRoll[j] == 0) {
			jetAlphaV[j] = 0;
		}
		if (isJetSpinGanma[j] && jetLongiRoll[j] != 2) {
			jetGanmaV[j] *= 0.97;
			if (abs(jetGanmaV[j]) < deg6) {
				jetGanmaV[j] = jet[j].ganma > 0 ? -deg3 : deg3;
				jetLongiRoll[j] = 2;
			}
		}
		if (!isJetSpinAlpha[j] && !isJetSpinGanma[j] && !isJetSpinBeta[j]) {
			isJetSpinning[j] = false;
			jetVel[j] = distancePP(jetVX[j], 0, jetVZ[j]);
		}
	}

	//ジェットと地面の接触：丘と同じく10の損傷、跳ね返ってスピン
	private void landJet(int j) {
		Jet jt = jet[j];
		if (jt.lowestVtx.ry >= 0.0)
			return;
		Vertex lv = jt.lowestVtx;
		jt.CY -= lv.ry;
		jt.vtxPos();
		jetPos[j] = 0;
		if (isJetAlive[j]) {
			double armX = jt.mdlJetX[jt.lowestVtxNo], armZ = -jt.mdlJetZ[jt.lowestVtxNo];
			if (jt.isReverse) {
				armX *= -1;
				armZ *= -1;
			}
			if (startJetSpin(j, armX, armZ))
				jetVY[j] = 10;
			jetDamage[j] += 10;
			if (jetDamage[j] >= jetLim[j]) {
				jetDamage[j] = jetLim[j];
				isJetAlive[j] = false;
				jetVY0[j] = jetVY[j];
				jetTime[j] = 0;
			}
		}
		if (jt.lowestVtxNo != preJetLowestVtxNo[j]) {
			preJetLowestVtxNo[j] = jt.lowestVtxNo;
			onGrndAdd(lv.rx, 0, lv.rz);
			double[] p3 = getExplMdlPos(jt.xyFace, jt.yzFace, jt.zxFace, lv.rx, lv.ry, lv.rz, jt.maxR);
			onJetAdd(p3[0], p3[1], p3[2], j);
		}
	}

	// 車ごとの発進時刻 (ms)
	private long[] carGoTime = new long[Cars];

	//車一台の一コマ：発進、道路に沿った走行、スリップ、ジャンプ、衝突からの立て直し
	private void driveCar(int i) {
		Car cr = car[i];
		if (carPos[i] < 0 && gameStatus != GameBeginning) {
			// ステージの初め (initStageがcarPosを-1にする)：車線を決め、発進をずらす
			// (車ごとに1000/Cars×10msずつずらし、0〜490msのばらつきを足す)
			carPos[i] = i % 2;
			isCarGo[i] = false;
			carGoTime[i] = nowMSec + (intRand(50) + i * 1000 / Cars) * 10;
		}
		if (carPos[i] >= 0 && !isCarGo[i] && nowMSec >= carGoTime[i])
			isCarGo[i] = true;
		if (carStatus[i] == 2) {
			// 飛んでいる：放物線
			carJumpTime[i] += carTimeDelta;
			carVY[i] = carVY0[i] - carGravity * carJumpTime[i];
			carJumpVX[i] = carVX[i];
			carJumpVZ[i] = carVZ[i];
		} else {
			carVY[i] = 0;
			if (isCarSpinning[i]) {
				carBetaV[i] *= 0.9;
				if (abs(carBetaV[i]) < deg05) {
					carBetaV[i] = 0;
					isCarSpinning[i] = false;
				}
			} else if (isCarGo[i] && isCarControl[i]) {
				steerCar(i);
			} else {
				carBetaV[i] = 0;
			}
			// 地上では横転・縦転が収まったら元の姿勢へ戻す
			if (carTransRoll[i] != 0 && !carRestoreAlpha[i]) {
				carAlphaV[i] *= 0.8;
				if (abs(carAlphaV[i]) < deg05) {
					carRestoreAlpha[i] = true;
					carAlphaV[i] = cr.carAlpha > 0 ? -deg3 : deg3;
				}
			}
			if (carLongiRoll[i] != 0 && !carRestoreGanma[i]) {
				carGanmaV[i] *= 0.8;
				if (abs(carGanmaV[i]) < deg05) {
					carRestoreGanma[i] = true;
					carGanmaV[i] = cr.carGanma > 0 ? -deg3 : deg3;
				}
			}
			if (isCarSlip[i]) {
				// 滑っている：速度の向きが車の向きに遅れてついていく
				carVel[i] *= 0.98;
				carVX[i] += (carVel[i] * cr.carVecX - carVX[i]) * 0.1;
				carVZ[i] += (carVel[i] * cr.carVecZ - carVZ[i]) * 0.1;
			} else {
				carVX[i] = carVel[i] * cr.carVecX;
				carVZ[i] = carVel[i] * cr.carVecZ;
			}
		}
		double[] xyz = {carVX[i], carVY[i], carVZ[i]};
		double[] ang = {carAlphaV[i], carBetaV[i], carGanmaV[i]};
		int grain = Math.max(1, (int) (distancePP(xyz[0], xyz[1], xyz[2]) / 4.0));
		while (distancePP(ang[0] * 50.0, ang[1] * 50.0, ang[2] * 50.0) / grain > 8.0)
			grain *= 2;
		for (int k = 0; k < 3; k++) {
			xyz[k] /= grain;
			ang[k] /= grain;
		}
		getCarVtxNearHill(i);
		moveCar(i, grain, xyz, ang);
		if (carStatus[i] == 2 && cr.lowestCarProxyVtxY < 0) {
			// 着地
			carStatus[i] = 0;
			carVY0[i] = carVY[i] = 0;
			carVel[i] = carVX[i] * cr.carVecX + carVZ[i] * cr.carVecZ;
		} else if (carStatus[i] == 1) {
			// 丘の上：丘に一番近い頂点を丘の面に載せる
			Hill hl = hill[carNearHL[i]];
			Vertex nv = nearCarVtx[carNearHL[i]][i];
			double rr = hl.motherR * hl.motherR - (nv.rx - hl.CX) * (nv.rx - hl.CX) - (nv.rz - hl.CZ) * (nv.rz - hl.CZ);
			if (rr > 0 && nv.ry < Math.sqrt(rr) + hl.CY)
				cr.CY += Math.sqrt(rr) + hl.CY - nv.ry;
		}
		if (carStatus[i] == 0) {
			// 平地：丘で付いた傾きを戻し、地面に置く
			if (cr.carAlphaBase != 0 || cr.carGanmaBase != 0)
				cr.angleBase(0, 0, 0, 1, 0);
			cr.carProxyVtxPos();
			cr.CY -= cr.lowestCarProxyVtxY;
		}
		// 車輪：半径9で回し、前輪は曲がる向きへ切る
		cr.wheelAngle = (cr.wheelAngle + carVel[i] / 9.0) % (2 * Math.PI);
		double steer = isCarSpinning[i] ? 0 : Math.atan(carBetaV[i] * 60.0 / Math.max(abs(carVel[i]), 1.0));
		steer = Math.max(-deg30, Math.min(deg30, steer));
		cr.wheelBeta[0] = cr.wheelBeta[1] = corrAngle360(cr.carBeta + steer);
		cr.wheelBeta[2] = cr.wheelBeta[3] = cr.carBeta;
		cr.vtxPos();
		slipCar(i);
	}

	//道路に沿った操縦：中心線を少し先へたどった点(車線の分ずらす)を目指し、カーブの手前で減速
	private void steerCar(int i) {
		Car cr = car[i];
		// 一番近い区画とその上の位置
		int kn = 0;
		double best = Double.MAX_VALUE, tn = 0;
		for (int k = 0; k < roadParts; k++) {
			int k1 = (k + 1) % roadParts;
			double sx = roadCX[k1] - roadCX[k], sz = roadCZ[k1] - roadCZ[k];
			double t = ((cr.CX - roadCX[k]) * sx + (cr.CZ - roadCZ[k]) * sz) / (sx * sx + sz * sz);
			t = Math.max(0, Math.min(1, t));
			double d = distancePP(roadCX[k] + sx * t - cr.CX, 0, roadCZ[k] + sz * t - cr.CZ);
			if (d < best) {
				best = d;
				kn = k;
				tn = t;
			}
		}
		isCarDetRoad[i] = polyRAExt.contains(cr.CX, cr.CZ) && !polyRAInn.contains(cr.CX, cr.CZ);
		// 速さに応じた先の点
		int k = kn;
		double seg = roadPartLen(k), rest = tn * seg + 300 + 5 * abs(carVel[i]);
		while (rest > seg) {
			rest -= seg;
			k = (k + 1) % roadParts;
			seg = roadPartLen(k);
		}
		int k1 = (k + 1) % roadParts;
		double f = rest / seg, b = roadBeta[k];
		// 車線：左(0)、右(1)は中心線から roadW/4
		double off = (carPos[i] == 0 ? -roadW : roadW) / 4.0;
		double dx = roadCX[k] + (roadCX[k1] - roadCX[k]) * f + off * Math.sin(b) - cr.CX;
		double dz = roadCZ[k] + (roadCZ[k1] - roadCZ[k]) * f + off * Math.cos(b) - cr.CZ;
		carTargetBeta[i] = corrAngle180(aCos(dx, distancePP(dx, 0, dz), dz) - cr.carBeta);
		// 遅いときはあまり曲がれない
		double rate = deg2 * Math.min(1.0, abs(carVel[i]) / 20.0);
		carBetaV[i] = Math.max(-rate, Math.min(rate, carTargetBeta[i] / 4.0));
		// 道路の外、または少し先がカーブなら遅く
		double target = isCarDetRoad[i] ? carMaxVel : carMinVel;
		for (int n = 0, m = kn; n < 6; n++, m = (m + 1) % roadParts)
			if (roadShape[m] == 1)
				target = carMinVel;
		carVel[i] += carVel[i] < target ? Math.min(1.0, target - carVel[i]) : -Math.min(1.0, carVel[i] - target);
		// 速いまま大きく曲がろうとすると滑る
		if (abs(carTargetBeta[i]) > deg30 && carVel[i] > carMinVel && !isCarSlip[i]) {
			for (int w = 0; w < 4; w++) {
				slipWheelCX[i][w][0] = cr.wheelCX[w];
				slipWheelCY[i][w][0] = cr.wheelCY[w];
				slipWheelCZ[i][w][0] = cr.wheelCZ[w];
			}
			isCarSlip[i] = isSlipMode[i] = true;
			carSlips[i] = firstSlips[i] = 0;
			if (isSound && distancePP(cr.CX - craft.CX, cr.CY - craft.CY, cr.CZ - craft.CZ) < Hearable)
				car_slip[i].play();
		}
	}

	private double roadPartLen(int k) {
		int k1 = (k + 1) % roadParts;
		return distancePP(roadCX[k1] - roadCX[k], 0, roadCZ[k1] - roadCZ[k]);
	}

	//スリップ痕(道路の上)と砂埃(道路の外)を延ばし、滑り終えたら古い方から消す
	private void slipCar(int i) {
		Car cr = car[i];
		if (isCarSlip[i]) {
			boolean onRoad = polyRAExt.contains(cr.CX, cr.CZ) && !polyRAInn.contains(cr.CX, cr.CZ);
			if (onRoad && carSlips[i] < carMaxSlips) {
				carSlips[i]++;
				for (int w = 0; w < 4; w++) {
					slipWheelCX[i][w][carSlips[i]] = cr.wheelCX[w];
					slipWheelCY[i][w][carSlips[i]] = cr.wheelCY[w];
					slipWheelCZ[i][w][carSlips[i]] = cr.wheelCZ[w];
				}
			}
			if (!onRoad && carStatus[i] != 2 && (!isCarAx[i] || carAxes[i] < 5)) {
				// 後輪(2:左, 3:右)の砂埃。点0から始め、paintAxは点carAxesまで読む
				if (isCarAx[i]) {
					axSize[i][carAxes[i]] = 2;
					carAxes[i]++;
				} else {
					isCarAx[i] = true;
					carAxes[i] = firstAx[i] = 0;
				}
				axLX[i][carAxes[i]] = cr.wheelCX[2];
				axLY[i][carAxes[i]] = cr.wheelCY[2];
				axLZ[i][carAxes[i]] = cr.wheelCZ[2];
				axRX[i][carAxes[i]] = cr.wheelCX[3];
				axRY[i][carAxes[i]] = cr.wheelCY[3];
				axRZ[i][carAxes[i]] = cr.wheelCZ[3];
			}
			// 速度の向きが車の向きに揃ったら終わり
			if (distancePP(carVX[i] - carVel[i] * cr.carVecX, 0, carVZ[i] - carVel[i] * cr.carVecZ) < 1.0)
				isCarSlip[i] = isCarAx[i] = false;
		} else {
			if (isSlipMode[i] && ++firstSlips[i] >= carSlips[i])
				isSlipMode[i] = false;
			// 砂埃は消え終わったらcarAxesを0に
			if (carAxes[i] > 0 && ++firstAx[i] >= carAxes[i])
				carAxes[i] = firstAx[i] = 0;
		}
	}

	/**
	 * Returns alpha toward compalfa while it increases. Below plus1 past compalfa, or when no
	 * return is under way, speed is set to vel1 and craftTransRoll to 2. Otherwise speed becomes
	 * vel2 times abs of the current speed, and once plus2 is passed alpha snaps to compalfa and
	 * the spin ends.
	 */
	private void restoreCraftAlphaInc(double compalfa,double plus1,double plus2,double vel1,double vel2){
		if(craft.alpha-compalfa<plus1){//一周したやつのことは忘れて潔く直そう
			craftAlphaV=vel1;
			craftTransRoll=2;//反転回数２
		}
		//(回転方向が付加か減算か)によって強制的にCenterでもないのに判定が狂って反転を始める
		else if(craftTransRoll==0){//こっちは条件付け注意
			craftAlphaV=vel1;
			craftTransRoll=2;
		}
		else {
			craftAlphaV=vel2*abs(craftAlphaV);
			if(craft.alpha-compalfa>plus2){
				craft.alpha=compalfa;
				
				craftAlphaV=0;
				craftTransRoll=0;
				craft.Posture();//とりあえずここでpostureか

				isCraftSpinAlpha=false;
			}
		}
	}
	/**
	 * Mirror of restoreCraftAlphaInc for decreasing alpha: the comparisons are reversed and the
	 * return speed is negated.
	 */
	private void restoreCraftAlphaDec(double compalfa,double plus1,double plus2,double vel1,double vel2){
		if(craft.alpha-compalfa>plus1){//一周したやつのことは忘れて潔く直そう	
			craftAlphaV=vel1;
			craftTransRoll=2;//反転回数２
		}
		//(回転方向が付加か減算か)によって強制的にCenterでもないのに判定が狂って反転を始める
		else if(craftTransRoll==0){//ここは条件つけ注意
			craftAlphaV=vel1;
			craftTransRoll=2;
		}
		else {
			craftAlphaV=-vel2*abs(craftAlphaV);
			if(craft.alpha-compalfa<plus2){
				craft.alpha=compalfa;
				
				craftAlphaV=0;
				craftTransRoll=0;
				craft.Posture();

				isCraftSpinAlpha=false;

			}
		}
	}

	private void moveShip(){
		double[] shipRock;
		double[] shipBldg;
		double[] shipBox;
		double vec, vX, vY , vZ, theta;
		int sepCnt;
		int hillNo, bldgNo;
		double sepSV01, sepSV02, sepSH02;
		double[] explMdlPos=new double[3];
		int preShipPos;
		Vertex nearVtx;

		// Rises 50 per tick until above 4000, then becomes active with damage reset.
		if( isShipRising ){
			ship.CY += 50.0;
			if( ship.CY > RefugeShipY ){
				isShipRising = false;
				isShipAlive = true;
				shipDamage = 0.0;
			}
			ship.vtxPos();
			return;
		}
// 味方機飛行中
		if( isShipAlive  ){
			shipMoveCount++;
			// The counter cycles 0 to 100, so stage 0 damage decays by 1 every 101 ticks.
			if( shipMoveCount > ShipRecoverInterval ){
				shipMoveCount = 0;
			}
		// 速度変更
			if( shipVel > properShipVel ){
				shipVel -= 1.0;
			}else if ( shipVel < properShipVel ){
				shipVel += 1.0;
			}
			if( stageNo == 0 ){
				if( shipMoveCount == 0 ){
					shipDamage -= 1.0;
					if( shipDamage < 0.0 ){ shipDamage = 0.0; }
				}
				if( craftPos == 4 ){
					// In stage 0 the target altitude follows the craft, capped at 4000, when
					// craftPos is 4. Otherwise it is 400.
					ActiveShipY = craft.CY < RefugeShipY ? craft.CY : RefugeShipY ;
				}else{
					ActiveShipY = 400.0;
				}
				if( ship.CY < ActiveShipY - intRand(100) ){
					// Adds bullPower while under 10, so the climb rate can exceed 10 by up to
					// bullPower.
					shipVY += shipVY<10? bullPower:0.0;
				}else if ( ship.CY > ActiveShipY + 1000.0 ){
					shipVY = -100.0;
				}else if ( ship.CY > ActiveShipY + 100.0 ){
					shipVY = -10.0;
				}else{
					shipVY = 0.0;
				}
			}else{
				if( ship.CY < 3900.0 ){
					shipVY =  10.0;
				}else if ( ship.CY > 4100.0 ){
					shipVY = -10.0;
				}else{
					shipVY = 0.0;
				}
			}
		// アルファ角(機軸)の変更
			if( shipAlphaV != 0.0 ){
			    // Above 2 degrees per tick the rate decays by 4% each tick. Below that it snaps to
			    // 2 degrees per tick until alpha is within 5 degrees, then both are zeroed.
			    if( abs( shipAlphaV ) > deg2 ){
					shipAlphaV *= 0.96;
				}else{
				    if( abs( shipAlphaV ) < deg2 ){
						shipAlphaV = shipAlphaV>0.0 ? deg2 : -deg2; 
					}
					if( abs( ship.alpha ) < deg5 ){
						shipAlphaV = 0.0;
						ship.alpha = 0.0;
					}
				}
			}else{
				// When idle but tilted, the ship starts rolling back toward zero at 2 degrees per
				// tick.
				if( ship.alpha != 0.0 ){
					shipAlphaV = ship.alpha>0.0 ? -deg2 : deg2;
				}
			}
		// ガンマ角(機軸)の変更
			if( shipGanmaV != 0.0 ){
			    if( abs( shipGanmaV ) > deg4 ){
					shipGanmaV *= 0.96;
				}else {
					if( abs( ship.ganma ) < deg5 ){
						ship.ganma = 0.0;
						shipGanmaV = 0.0;
					}
				}
			}else{
				if( ship.ganma > 0.0 ){
					shipGanmaV = -deg2;
				}else if ( ship.ganma < 0.0 ){
					shipGanmaV = deg2;
				}
			}
			vX = craft.CX - ship.CX;
			vY = 0.0;
			vZ = craft.CZ - ship.CZ;
			vec      = distancePP(vX,vY,vZ);
			theta = aCos(vX,vec,vZ);
			theta = theta - ship.beta;
			theta = corrAngle180(theta);
		// ベータ角(機首)の変更
			if( stageNo == 0 ){
				// isShipGo latches on beyond 3000 and off once the craft is more than 90 degrees
				// off the nose. This makes the ship overshoot, then turn back.
				if( vec > ShipRange ){
					isShipGo = true;
				}else if ( abs(theta) > Math.PI/2 ){
					isShipGo = false;
				}
				if( isShipGo ){
					if( theta > 0.0 ){
						// Within 10 degrees the ship turns a fifth of the error per tick. Beyond
						// that it turns at 2 degrees per tick.
						shipBetaV = theta < deg10 ? theta/5.0 : deg2;
					}else if( theta < 0.0 ){
						shipBetaV = theta > -deg10 ? theta/5.0 : -deg2;
					}
				}else{
					shipBetaV = 0.0;
				}
			}else{
				if( vec > ShipRange ){
					if( theta > 0.0 ){
						shipBetaV = theta < deg10 ? theta/5.0 : deg2;
					}else if( theta < 0.0 ){
						shipBetaV = theta > -deg10 ? theta/5.0 : -deg2;
					}
				}else if ( abs(theta) > Math.PI/2 ){
					shipBetaV = 0.0;
				}
			}
			
		}else if( shipPos < 4 ){  //味方機墜落
		//速度
			if( shipVel > 0.0 ){
				shipVel *= 0.95;
				if( shipVel < 0.017453292519943295 ){
					shipVel = 0.0;
				}
			}
		//アルファ角(機軸)の変更
			if( abs( shipAlphaV ) > deg2 ){
				shipAlphaV *= 0.96;
			}else if( ship.lowestVtxNo < 167 ){
				shipAlphaV = 0.0;
			}
		//ベータ角(機首)の変更
			if( abs( shipBetaV ) > 0.0 ){
				shipBetaV *= 0.96;
			}
			if( abs( shipBetaV ) < deg1 ){
				shipBetaV = 0.0;
			}
		//ガンマ角(機首)の変更
			if( shipEnergy > 0.0 ){
				// Pendulum-style energy check with arm 520: gIF is twice the energy left after
				// lifting to the current roll. When gIF is negative, vec is NaN, but only the
				// other branch reads it.
				double gIF = (shipEnergy - Gravity*520.0*abs(Math.sin(ship.ganma)) )*2.0;
				shipEnergy *= 0.96;
				vec =  Math.sqrt(gIF)/520.0;
				// Too little energy to keep rolling, so the roll reverses toward the side
				// tan(ganma) points down, at no less than 1 degree per tick.
				if( gIF < 0.0 ){
					if( abs( shipGanmaV ) < deg3 ){
						shipGanmaDir = Math.tan(ship.ganma) > 0.0 ? -1 : 1;
						if( abs( shipGanmaV ) < deg1 ){
							shipGanmaV = deg1;
						}
						shipGanmaV = shipGanmaDir*abs( shipGanmaV );
					}
				}else{
					vec = vec < deg1 ? deg1 : vec;
					shipGanmaV = shipGanmaDir * vec;
				}
			}
			hillNo = getHillNearShip();
			nearVtx = getShipVtxNearHill(hillNo);
			sepSV02 = distancePP( nearVtx.rx - hill[hillNo].CX , 0.0 , nearVtx.rz - hill[hillNo].CZ );
			// Outside the hill foot, the rocking settles once energy is low. On the hill, minimum
			// rates keep the ship rolling, and the energy is refreshed.
			if( sepSV02 > hill[hillNo].footR ){
				if( shipGanmaV != 0 ){
					if( shipEnergy < 10.0 ){
						shipGanmaV *= 0.96;
						if( abs( shipGanmaV ) < deg1 ){
							if( abs( ship.ganma ) < deg2 ){
								ship.ganma = 0.0;
								shipGanmaV = 0.0;
							}else if( abs( ship.ganma )  > 3.1066860685499065 ){
								ship.ganma = Math.PI;
								shipGanmaV = 0.0;
							}else{
								shipGanmaV = shipGanmaV > 0.0 ?
													deg1 : -deg1 ;
							}
						}
						ship.vtxPos();
						// Once settled, a ship with its lowest vertex above the ground falls
						// freely again.
						if( ship.lowestVtx.ry > 0.0){
							shipPos = 4;
						}
					}
				}
			}else{
				if( abs( shipAlphaV ) < deg1 ){
					shipAlphaV += shipAlphaV > 0 ? deg1 : -deg1;
				}
				if( abs( shipGanmaV ) < deg5 ){
					shipGanmaV += shipGanmaV > 0 ? deg2 : -deg2;
				}
				getShipEnergy();
			}
		}else{                      //味方機墜落
			shipVel *= 0.99;
			shipTime += ShipTimeAdd;
			shipVY = shipVY0 - Gravity*shipTime;
			if( ship.lowestVtx.ry < 0.0 ){
				ship.CY -= ship.lowestVtx.ry;
				ship.vtxPos();
				shipPos = 0;
			}
		}
		
		// Keeps the lowest vertex from ever going below y = 0.
		if( ship.lowestVtx.ry < 0.0 ){
			ship.CY -= ship.lowestVtx.ry;
		}
		
	//位置の総合計
		double cosBeta=Math.cos(ship.beta);
		double sinBeta=-Math.sin(ship.beta);
		double cosBetaA=Math.cos(shipBetaV);
		double sinBetaA=Math.sin(shipBetaV);
		double cosGanma=Math.cos(ship.ganma);
		// The heading rotated by shipBetaV in angle-difference form. Horizontal speed is
		// shipVel·cos(ganma) along (cos(beta−shipBetaV), −sin(beta−shipBetaV)).
		vX = shipVel * cosBeta*cosGanma *cosBetaA 
			+ shipVel*sinBeta*cosGanma*(-sinBetaA);
		vZ = shipVel * cosBeta*cosGanma *sinBetaA 
			+ shipVel*sinBeta*cosGanma*cosBetaA;
		vY = shipVY;
		// One substep per 4 units of speed, at least one. For example, shipVel 36 gives 9 substeps
		// of 4 units each.
		sepCnt = (int)( shipVel / 4.0 );
		sepCnt = sepCnt < 1 ? 1 : sepCnt;
		vX /= sepCnt;
		vY /= sepCnt;
		vZ /= sepCnt;
		sepSV01= shipAlphaV / sepCnt;
		sepSV02= shipBetaV  / sepCnt;
		sepSH02= shipGanmaV / sepCnt;
		// Rotation per substep as arc length at radii 320 and 200. The loop halves the step and
		// doubles sepCnt until the combined arc is at most 8. For example, a 10 degree roll gives
		// 34.9, which needs three halvings and 8 substeps.
		double sepS01R = sepSV01*320.0;
		double sepS02R = sepSV02*200.0;
		double sepSH02R= sepSH02*200.0;
		double craftDist,yAngle;
		int sepGCnt;
	//一回の回転による移動量が大きすぎるときは分割数を倍にする
		while( distancePP( sepS01R , sepS02R , sepSH02R ) > 8.0 ){
			vX *= 0.5;
			vY *= 0.5;
			vZ *= 0.5;
			sepSV01 *= 0.5;
			sepSV02 *= 0.5;
			sepSH02 *= 0.5;
			sepCnt *= 2;
			sepS01R = sepSV01*320.0;
			sepS02R = sepSV02*200.0;
			sepSH02R = sepSH02*200.0;
		}
		// shipPos stays 4 unless a collision in the loop changes it. preShipPos keeps the state from
		// before the step, so CenterPos runs only for a ship that was already resting.
		preShipPos = shipPos;
		shipPos = 4;
		for( sepGCnt = 0 ; sepGCnt<sepCnt ; sepGCnt++){
			ship.CX += vX;
			ship.CY += vY;
			ship.CZ += vZ;
			ship.vtxPos();
			ship.alpha = corrAngle180(ship.alpha+sepSV01);
			ship.beta =  corrAngle360(ship.beta +sepSV02);
			ship.ganma = corrAngle180(ship.ganma+sepSH02);
			if( ship.alpha <0.0 ){
				ship.alpha += Math.PI*2;
			}else if( ship.alpha > Math.PI*2 ){
				ship.alpha -= Math.PI*2;
			}
			if( abs( shipAlphaV ) < deg2 && 
				abs( ship.alpha ) < deg2 ){
				shipAlphaV = 0.0;
				ship.alpha = 0.0;
			}
			if(preShipPos < 4 ){
				ship.CenterPos();
			}
			if( ship.beta <0.0 ){
				ship.beta += Math.PI*2;
			}else if( ship.beta > Math.PI*2 ){
				ship.beta -= Math.PI*2;
			}   
			if( abs( ship.ganma ) > Math.PI ){
				corrAngle180( ship.ganma );
			}
			if( abs( shipGanmaV ) < deg2 && 
				abs( ship.ganma ) < deg1 ){
				shipGanmaV = 0.0;
				ship.ganma = 0.0;
			}
			if(preShipPos < 4 ){
				ship.CenterPos();
			}
			ship.vtxPos();
			hillNo = getHillNearShip(); 
			nearVtx = getShipVtxNearHill(hillNo); 
			vec = distancePP(
					nearVtx.rx - hill[hillNo].CX
					,nearVtx.ry - hill[hillNo].CY
					,nearVtx.rz - hill[hillNo].CZ
					);
			if(vec < hill[hillNo].motherR ){
				// Lifts the ship so the deepest vertex sits on the hill sphere, at height CY +
				// sqrt(motherR² − dx² − dz²).
				vec = Math.sqrt(hill[hillNo].motherR*hill[hillNo].motherR 
					- ( (nearVtx.rx - hill[hillNo].CX)*(nearVtx.rx - hill[hillNo].CX ) )
					- ( (nearVtx.rz - hill[hillNo].CZ)*(nearVtx.rz - hill[hillNo].CZ ) )
					)+hill[hillNo].CY;
				shipPos = 1;
				ship.CY -= nearVtx.ry - vec;
				ship.vtxPos();
				// The first contact kills the ship, sets its tumble rates and ends the substeps.
				// Later contacts add effects only when the lowest vertex changes, so one resting
				// vertex does not repeat them.
				if( isShipAlive ){
					shipAlphaV = intRand( 3 ) - 1 == 0 ? -deg20 
														:  deg20;
					shipGanmaDir = -1;
					shipGanmaV = -deg2;
					isShipAlive = false;
					getShipEnergy();
					break;
				}else{
					if( ship.lowestVtxNo != preShipLowestVtxNo ){
						preShipLowestVtxNo = ship.lowestVtxNo;

						onHillAdd(
							nearVtx.rx, 
							nearVtx.ry,
							nearVtx.rz
						);

						explMdlPos = getExplMdlPos(
							ship.xyFace, 
							ship.yzFace, 
							ship.zxFace,
							nearVtx.rx,
							nearVtx.ry,
							nearVtx.rz,
							ship.motherR 
						);
						onShipAdd(explMdlPos[0], explMdlPos[1], explMdlPos[2]);
					}
				}
			}else if( ship.lowestVtx.ry < 0.0 ){
				shipPos = 0;
				ship.CY -= ship.lowestVtx.ry;
				ship.vtxPos();
				if( isShipAlive ){
					if( shipAlphaV == 0.0 ){
						shipAlphaV = intRand( 2 ) - 1 == 0 ? -deg20 
															: deg20;
					}
					shipGanmaDir = -1;
					shipGanmaV = -deg10;
					isShipAlive = false;
					getShipEnergy();
					break;
				}else{
					if( ship.lowestVtxNo != preShipLowestVtxNo ){
						preShipLowestVtxNo = ship.lowestVtxNo;
						onGrndAdd(
							ship.lowestVtx.rx,
							ship.lowestVtx.ry,
							ship.lowestVtx.rz
						);
						explMdlPos = getExplMdlPos(
							ship.xyFace, 
							ship.yzFace, 
							ship.zxFace,
							ship.lowestVtx.rx,
							ship.lowestVtx.ry,
							ship.lowestVtx.rz,
							ship.motherR
						);
						onShipAdd(explMdlPos[0], explMdlPos[1], explMdlPos[2]);
					}
				}
			}
			shipRock=getShipRock();
			if( shipRock[3] > 0.0 ){
				shipPos = 0;
				ship.CY -= ship.lowestVtx.ry;
				ship.vtxPos();
				if( isShipAlive ){
					shipAlphaV = -shipAlphaV;
					shipBetaV  = -shipBetaV;
					shipGanmaDir = -1;
					shipGanmaV = -deg10;
					isShipAlive = false;
					getShipEnergy();
					if( isSound ){
						vec = distancePP(
							craft.CX - ship.CX,
							craft.CY - ship.CY,
							craft.CZ - ship.CZ
						);
						if( vec < Hearable ){
							car_car.play();
						}
					}
				}
				
				onGrndAdd(shipRock[0],shipRock[1],shipRock[2]);
				explMdlPos = getExplMdlPos(
					ship.xyFace, 
					ship.yzFace, 
					ship.zxFace,
					shipRock[0],
					shipRock[1],
					shipRock[2],
					ship.motherR
				);
				onShipAdd(explMdlPos[0], explMdlPos[1], explMdlPos[2]);				
				break;
			}
			shipBldg=getShipBldg();
			// A value of 0 in shipBldg[4] means no building was hit. The box is tested only while
			// the ship centre is inside its footprint and below boxH.
			if( shipBldg[4] == 0.0 ){
				if( polyBoxShip.contains(ship.CX,ship.CZ)
					&& ship.lowestVtx.ry < box.boxH 
				){ 
					shipBox=getShipBox();
					if( shipBox[3] != 0.0 ){
						explMdlPos = getExplMdlPos(
									ship.xyFace, 
									ship.yzFace, 
									ship.zxFace,
									shipBox[0],
									shipBox[1],
									shipBox[2],
									ship.motherR
						);
						// A value of 1.0 rests the ship on the box (shipPos 3). Any other nonzero
						// value deflects the ship with a 10 degree yaw whose sign follows the
						// contact point.
						if( shipBox[3] == 1.0 ){
							shipPos = 3;
							if( isShipAlive ){
								shipAlphaV = -shipAlphaV;
								shipBetaV  = 0.0;
								shipGanmaV = -deg10;
								isShipAlive = false;
								getShipEnergy();
							}
							if( isSound ){
								vec = distancePP(
									ship.CX - craft.CX,
									ship.CY - craft.CY,
									ship.CZ - craft.CZ
								);
								if( vec < Hearable ){
									sndBombGrnd.play();
								}
							}
						}else{
							if( isShipAlive ){
								shipAlphaV = 0.0;
								shipBetaV = 
									explMdlPos[0]*explMdlPos[2]>0 ? 
											 deg10 : -deg10;
								shipGanmaV = deg10;
								isShipAlive = false;
								getShipEnergy();
							}
							if( isSound ){
								vec = distancePP(
									ship.CX - craft.CX,
									ship.CY - craft.CY,
									ship.CZ - craft.CZ
								);
								if( vec < Hearable ){
									sndBombGrnd.play();
								}
							}
						}
						onBoxAdd(shipBox[0],shipBox[1],shipBox[2]);
						onShipAdd(explMdlPos[0], explMdlPos[1], explMdlPos[2]);
						break;
					}
				}
			}else{
				explMdlPos = getExplMdlPos(
									ship.xyFace, 
									ship.yzFace, 
									ship.zxFace,
									shipBldg[0],
									shipBldg[1],
									shipBldg[2],
									ship.motherR
				);
				// A positive flag rests the ship on the building roof, with the lowest vertex
				// moved to the roof height. Otherwise the ship is deflected.
				if( shipBldg[4] > 0.0 ){
					shipPos = 2;
					//shipBldg[3]はビル番号
					ship.CY -= ship.lowestVtx.ry - bldg[(int)shipBldg[3]].height;
					ship.vtxPos();
					if( isShipAlive ){
						shipAlphaV = -shipAlphaV;
						shipGanmaDir = -1;
						shipGanmaV = -deg10;
						isShipAlive = false;
						getShipEnergy();
					}
					if( isSound ){
						vec = distancePP(
							ship.CX - craft.CX,
							ship.CY - craft.CY,
							ship.CZ - craft.CZ
						);
						if( vec < Hearable ){
							sndBombGrnd.play();
						}
					}
				}else{
					if( isShipAlive ){
						shipAlphaV = 0.0;
						shipBetaV = 
							explMdlPos[0]*explMdlPos[2]>0 ? 
									 deg10 : -deg10;
						shipGanmaV = deg10;
						isShipAlive = false;
						getShipEnergy();
					}
					if( isSound ){
						vec = distancePP(
							ship.CX - craft.CX,
							ship.CY - craft.CY,
							ship.CZ - craft.CZ
						);
						if( vec < Hearable ){
							sndBombGrnd.play();
						}
					}
				}
				onBldgAdd(shipBldg[0],shipBldg[1],shipBldg[2]);
				onShipAdd(explMdlPos[0], explMdlPos[1], explMdlPos[2]);
				break;
			}
			
		} //for(sepGCnt) - end
		
//ビルとの距離  --味方機が存在時
		if( isShipAlive ){
			if( isNearShipBldg == false ){
				nearShipBldg = -1;
				// Takes the first building within 520 plus its radius horizontally and taller than
				// CY − 100.
				for( bldgNo = 0 ; bldgNo < bldgs ; bldgNo++ ){
					sepSH02 = distancePP( 
								bldg[bldgNo].CX - ship.CX
								,0.0
								,bldg[bldgNo].CZ - ship.CZ 
								);
					if( sepSH02 < ship.motherR + bldg[bldgNo].radius 
						&& bldg[bldgNo].height > ship.CY - 100.0 
					  ){
						nearShipBldg = bldgNo;
						break;
					}
				}
				if( nearShipBldg > -1 ){
				//ベータアングル(機首)の変更					
					vX = bldg[nearShipBldg].CX - ship.CX;
					vY = 0.0;
					vZ = bldg[nearShipBldg].CZ - ship.CZ;
					theta = aCos( vX , sepSH02 , vZ );
					theta = corrAngle360(theta);
					vec = corrAngle180( ship.beta - theta );
					// A building ahead within 90 degrees makes the ship turn away at 3 degrees per
					// tick and slow to 18. The avoidance stays latched until the building is
					// behind and farther than 2·520 plus its radius.
					if( abs(vec) < Math.PI/2 ){
						shipBetaV = vec > 0 ? deg3 : -deg3;
						isNearShipBldg = true;
						properShipVel = 18.0;
					}
				}else{
				//ベータアングル(機首)の変更
					vX = craft.CX - ship.CX;
					vY = 0.0;
					vZ = craft.CZ - ship.CZ;
					vec      = distancePP(vX,vY,vZ);
					theta = aCos(vX,vec,vZ);
					theta = theta - ship.beta;
					theta = corrAngle180(theta);
					if( vec > ShipRange ){
						isShipGo = true;
					}else if ( abs(theta) > Math.PI/2 ){
						isShipGo = false;
					}
					if( isShipGo ){
						if( theta > 0.0 ){
							shipBetaV = theta < deg10 ? theta/4.0 : 0.04363323129985824;
						}else if( theta < 0.0){
							shipBetaV = theta > -deg10 ?  theta/4.0 : -0.04363323129985824;
						}	
					}else{
							shipBetaV = 0.0;
					}
				}
			}else{
				bldgNo = nearShipBldg;
				sepSH02 = distancePP(
                          bldg[bldgNo].CX-ship.CX
                          ,0.0
                          ,bldg[bldgNo].CZ-ship.CZ
                          );
				theta = aCos( bldg[bldgNo].CX - ship.CX , sepSH02 , bldg[bldgNo].CZ - ship.CZ );
				vec = corrAngle180( ship.beta - theta );
			//ベータアングル(機首)の変更
				if( abs( vec ) > Math.PI/2 ){
					sepSH02 = distancePP(
					  bldg[bldgNo].CX-ship.CX
					  ,0.0
					  ,bldg[bldgNo].CZ-ship.CZ
					  );
					if( sepSH02 > (2*ship.motherR+bldg[bldgNo].radius) ){
						isNearShipBldg = false;
						properShipVel = ShipMaxVel;
						shipBetaV = 0.0;
					}else{
						shipBetaV *= 0.5;
					}
				}
			}
			if( ship.CY >= ActiveShipY - 200.0 && stageNo == 0 ){
				// A new salvo starts only when no bombs are alive, the craft is within 3000 and 30
				// degrees of the nose, and intRand(BombFreq[stageNo]) returns 0.
				if( aliveBombs == 0 ){
					vec   =  distancePP(craft.CX - ship.CX, 0.0, craft.CZ - ship.CZ);
					theta = aCos(craft.CX - ship.CX, vec, craft.CZ - ship.CZ);
					theta = corrAngle180( theta - ship.beta );
					if( vec < ShipRange && abs( theta ) < deg30 && 
					intRand(BombFreq[stageNo]) == 0 
					){
						isBombDrop = true;
						dropBombNo = 0;
					}
				}
				if( isBombDrop ){
					if( dropBombNo < equippedBombs[stageNo] ){
						if( System.currentTimeMillis() - bombDropStartTime > BombInterval[stageNo] ){
							// aliveBombs is the next free slot, so it must stay below the bomb
							// array lengths.
							int tBomb = aliveBombs;
							//爆弾の発射位置は頂点170
							bombCX[tBomb] 
								= (int) ship.vertices[170].rx;
							bombCY[tBomb] 
								= (int) ship.vertices[170].ry;
							bombCZ[tBomb] 
								= (int) ship.vertices[170].rz;
							for( int i=0 ; i<1 ; i++ ){
								preBombCX[tBomb][i] = bombCX[tBomb];
								preBombCY[tBomb][i] = bombCY[tBomb];
								preBombCZ[tBomb][i] = bombCZ[tBomb];
							}
							vec   = distancePP(craft.CX - ship.CX, 0.0, craft.CZ - ship.CZ);
							theta = aCos(craft.CX - ship.CX, vec, craft.CZ - ship.CZ);
							theta = corrAngle180( theta - ship.beta );
							// Returning before aliveBombs++ leaves the salvo armed. The slot is
							// rewritten on the next try.
							if( dropBombNo == 0 && abs( theta ) > deg4 ) return;
							craftDist   =  distancePP(craft.CX - ship.CX, craft.CY - ship.CY, craft.CZ - ship.CZ);
							yAngle = Math.asin(( craft.CY - ship.CY ) / craftDist );
							theta = corrAngle180( yAngle - ship.ganma );
							if( dropBombNo == 0 && abs( theta ) > deg10  ) return;
							// Bomb pitch is clamped to within 6 degrees of ganma. The first bomb
							// waits if the craft is more than 10 degrees off.
							if( abs( theta ) > deg6 ){
								yAngle = corrAngle180( ship.ganma + 
									( theta > 0.0 ?deg6 : -deg6 ) );
							}
							vec = 500.0 + shipVel;
							bombVX0[tBomb] = vec 
										* Math.cos(ship.ganma) * Math.cos(ship.beta);
							bombVY0[tBomb] = vec * Math.sin(yAngle);
							bombVZ0[tBomb] = -vec 
										* Math.cos(ship.ganma) * Math.sin(ship.beta);
							bombTime[tBomb] = 0.0;
							bombDropStartTime = System.currentTimeMillis();
							dropBombNo++;
							aliveBombs++;
						}
					}else{
						isBombDrop = false;
					}
				}
			}
			// Returning here means craftDamage decays only after the ship is gone.
			return;
		}else if( ! isShipEnding ){
			// Runs once, on the first tick after the ship dies.
			isShipEnding = true;
			shipEndTime = System.currentTimeMillis();
			if( gameStatus == GameBegun ){
				isStageCleared = true;
			}
		}
		craftDamage -= bullPower;
		if( craftDamage < 0.0 ){
			craftDamage = 0.0;
		}
	}

    /**
     * Energy of a roll at radius 520: (shipGanmaV·520)²/2 plus 9.8·520·|sin ganma|. For example, 2
     * degrees per tick at ganma 0 gives 18.15²/2 ≈ 164.7.
     */
    private void getShipEnergy(){
		double tVel = shipGanmaV*520.0;
		shipEnergy  = tVel*tVel / 2.0;
		shipEnergy += Gravity*520.0*abs(Math.sin(ship.ganma) );
	}




	/**
	 * Moves the craft in up to count sub-steps of move and turn. Any collision response returns at
	 * once, and the remaining sub-steps are dropped.
	 */
	private void moveCraft(int count,double[] move,double[] turn){
		int a=0;
		boolean isBreak=false;

		while(a<count){
			//機体を動かす
			a++;
			craft.CX+= move[0];
			craft.CY+=move[1];
			craft.CZ+=move[2];
			craft.vtxPos();
			//機体の横軸の角度を変化させる
			if(craftTransRoll!=0){
				craft.alpha = corrAngle180(craft.alpha + turn[0]);
				craft.Posture();
				if(craftPos <4)	craft.CenterPos();
			}
			//機体の横軸の平面での角度を変化させる
			if(turn[1] != 0){
				craft.beta = corrAngle360(craft.beta + turn[1]);
				craft.vecX = Math.cos(craft.beta);
				craft.vecZ = -Math.sin(craft.beta);
			}
			//機体の横軸のロール
			if(craftLongiRoll!=0){
				if(craftLongiRoll==2){
					// The roll back ends once ganma is within PI/36 (5 degrees) of the target. It
					// then snaps to the target and clears the roll state.
					if(abs(craft.ganma -craftFinishGanma )>Math.PI/36){
						craft.ganma = corrAngle180(craft.ganma + turn[2]);
					}else{
						craft.ganma = craftFinishGanma;
						craftGanmaV = 0;
						craftLongiRoll =0;
						isCraftSpinGanma=false;
					}
				}else{
					if(turn[2]!=0)craft.ganma = corrAngle180(craft.ganma + turn[2]);
				}
				craft.Posture();
				if(craftPos <4)	craft.CenterPos();
			}
			// Vertices are recomputed after the posture change, because every test below reads
			// them.
			craft.vtxPos();

			//hillとcraftの頂点との距離の計算
			if(distancePP(nearHillCraftVtx.rx-hill[craftNearHl].CX,nearHillCraftVtx.ry-hill[craftNearHl].CY,nearHillCraftVtx.rz-hill[craftNearHl].CZ)<hill[craftNearHl].motherR){//craftの頂点が丘にめりこんだか
				craftPos=1;
				if(!craft.isReverse){

					//丘に接している3つの足の高さから機体の傾きを合わせる
					Vertex lfp = craft.vertices[70];
					Vertex rfp = craft.vertices[82];
					Vertex pfp = craft.vertices[99];
					double lfpy=0,rfpy=0,pfpy=0;
					int feetContHill =0;
					if(polyAllHl[craftNearHl].contains(lfp.rx,lfp.rz)){
						// Height of the hill sphere surface above (x, z): CY + sqrt(R² - dx² -
						// dz²). A foot outside the hill outline keeps height 0.
						lfpy = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(lfp.rx-hill[craftNearHl].CX)*(lfp.rx-hill[craftNearHl].CX)-(lfp.rz-hill[craftNearHl].CZ)*(lfp.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY;
						feetContHill++;
					}
					if(polyAllHl[craftNearHl].contains(rfp.rx,rfp.rz)){
						rfpy = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(rfp.rx-hill[craftNearHl].CX)*(rfp.rx-hill[craftNearHl].CX)-(rfp.rz-hill[craftNearHl].CZ)*(rfp.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY;
						feetContHill++;
					}
					if(polyAllHl[craftNearHl].contains(pfp.rx,pfp.rz)){
						pfpy = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(pfp.rx-hill[craftNearHl].CX)*(pfp.rx-hill[craftNearHl].CX)-(pfp.rz-hill[craftNearHl].CZ)*(pfp.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY;
						feetContHill++;
					}
					if(feetContHill > 0&&!isCraftSpinning){
						double pfplfp_x = lfp.rx-pfp.rx;	//丘の表面上のベクトル1
						double pfplfp_y = lfpy-pfpy;
						double pfplfp_z = lfp.rz-pfp.rz;

						double pfprfp_x = rfp.rx-pfp.rx;	//丘の表面上のベクトル2
						double pfprfp_y = rfpy-pfpy;
						double pfprfp_z = rfp.rz-pfp.rz;

						// The cross product of the two surface vectors (vector 2 × vector 1) gives
						// the slope normal, which is normalised below.
						double nx=pfplfp_z*pfprfp_y-pfplfp_y*pfprfp_z;		//丘の表面の法線ベクトル
						double ny=pfplfp_x*pfprfp_z-pfplfp_z*pfprfp_x;		//丘の表面の法線ベクトル
						double nz=pfplfp_y*pfprfp_x-pfplfp_x*pfprfp_y;		//丘の表面の法線ベクトル

						double nlen = distancePP(nx,ny,nz);

						nx /= nlen;
						ny /= nlen;
						nz /= nlen;

						double na,ng;
						// When ny is ±1 the normal is vertical and its horizontal length is 0, so
						// the azimuth is fixed at 0.
						if(abs(ny)!= 1)	na = aCos(-nx,distancePP(nx,0,nz),-nz);
						else na = 0;
						ng = Math.acos(ny);

						craft.angleBase(na,ng,nx,ny,nz);
						craft.vtxPos();
					}

				}

				//めりこんだ頂点を丘の表面まで持ち上げる
				double cy2 = Math.sqrt(hill[craftNearHl].motherR*hill[craftNearHl].motherR-(nearHillCraftVtx.rx-hill[craftNearHl].CX)*(nearHillCraftVtx.rx-hill[craftNearHl].CX)-(nearHillCraftVtx.rz-hill[craftNearHl].CZ)*(nearHillCraftVtx.rz-hill[craftNearHl].CZ))+hill[craftNearHl].CY ;
				// Lifts the craft by the depth of penetration, so the chosen vertex rests on the
				// sphere surface.
				craft.CY-=(nearHillCraftVtx.ry - cy2);
				craft.vtxPos();

				//丘にぶつかった跳ね返りをする
				if(nearCraftVtxNo < 66){

					// Effects are spawned only when the lowest vertex changes, so resting on the
					// same vertex does not add effects every step.
					if(craft.lowestVtxNo != preCraftLowestVtxNo){
						preCraftLowestVtxNo = craft.lowestVtxNo;
						onHillAdd(nearHillCraftVtx.rx,nearHillCraftVtx.ry,nearHillCraftVtx.rz);
						double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,nearHillCraftVtx.rx,nearHillCraftVtx.ry,nearHillCraftVtx.rz,craft.motherR);
						onCraftAdd(cp[0],cp[1],cp[2]);
					}

					double cnx,cnz;
					if(!craft.isReverse){
						cnx = craft.mdlX[nearCraftVtxNo]; //法線方向ベクトルの向き
						cnz = -craft.mdlZ[nearCraftVtxNo]; //法線方向ベクトルの向き
					}else{
						cnx = -craft.mdlX[nearCraftVtxNo]; //法線方向ベクトルの向き
						cnz = craft.mdlZ[nearCraftVtxNo]; //法線方向ベクトルの向き
					}

					// The rebound speed is taken before startSpin sets craftVel to 0, with a floor
					// of 10.
					double sp = craftVel > 10?craftVel:10;
					if(startSpin(cnx,cnz)){
						 double hlncx = craft.CX - hill[craftNearHl].CX; //丘の球の中心から船の中心へのベクトルの向き
						 double hlncy = craft.CY - hill[craftNearHl].CY; //丘の球の中心から船の中心へのベクトルの向き
						 double hlncz = craft.CZ - hill[craftNearHl].CZ; //丘の球の中心から船の中心へのベクトルの向き
						 double hlnclen = distancePP(hlncx,hlncy,hlncz);
						 craftVX = hlncx/hlnclen*sp;
						 craftVY = hlncy/hlnclen*sp;
						 craftVZ = hlncz/hlnclen*sp;
					}
					isCraftCtrl=false;			//無操作状態へ
					craftTime=0;
					craftVY0=craftVY;
					craftDamage+=10;
					return;

				}


			}

			////////////////　以下craftと構造物の当たり判定　////////////////
			//rockとの当たり判定///
			for(int r=0;r<rocks;r++){
				if(polyRockCraft[r].contains(craft.CX,craft.CZ)	//rockの真上にいるか
					&& craft.lowestVtx.ry < rock[r].height[rock[r].type]		//rockの高さより低いか
					){
					for(int l=0;l<craft.Ls;l++){	//船の全線分とrockのそれぞれの丸の距離の計算
						Line l0 = craft.lines[l];
						l0.setLineDirection();
						double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
						 double lx0 = l0.v[0].rx;
						 double ly0 = l0.v[0].ry;
						 double lz0 = l0.v[0].rz;
						 double lx1 = l0.v[1].rx;
						 double ly1 = l0.v[1].ry;
						 double lz1 = l0.v[1].rz;

						for(int e=0;e<rock[r].elems[rock[r].type];e++){

							if(distanceLP(dv,lx0,ly0,lz0, rock[r].elemCX[e],rock[r].elemCY[e],rock[r].elemCZ[e]) < 10){
								// t projects the sphere centre onto the line: t = (c - p0)·d /
								// |d|². p0 + t·d is then the closest point on the line.
								double t = (	(rock[r].elemCX[e]-lx0)*l0.dx
												+ (rock[r].elemCY[e]-ly0)*l0.dy
												+ (rock[r].elemCZ[e]-lz0)*l0.dz ) /
												(l0.dx*l0.dx + l0.dy*l0.dy + l0.dz*l0.dz);

								double a0 = l0.dx * t + lx0;
								double a1 = l0.dy * t + ly0;
								double a2 = l0.dz * t + lz0;


								// Only x is checked. A positive product means the closest point
								// lies past an end of the segment. This also rearms the rock so it
								// can be bumped again.
								if((a0 - lx0)*(a0 - lx1) > 0){
									isRockBump[r] = false;
									continue;
								}

								// The rock is already in contact from an earlier hit, so no second
								// response is given until the craft has missed it once.
								if(isRockBump[r])return;
								isRockBump[r] =  true;
								// The rebound speed is half the craft speed plus 1, so it is never
								// below 1. For example, craftVel 8 gives cv 5.
								double cv = abs(craftVel)/2 +1;
								if(craft.lineBelongTo[l] == 3){
									 // Lines of group 3 and group 4 get opposite yaw rates. For
									 // example, craftVel 60 gives PI/6 per step.
									 craftBetaV = craftVel*Math.PI/6/60;
									 isCraftSpinBeta=true;
								}else if(craft.lineBelongTo[l] == 4){
									 craftBetaV = -craftVel*Math.PI/6/60;
									 isCraftSpinBeta=true;
								}

								// startSpin must come after cv and craftBetaV are set. It reads
								// craftBetaV for its roll rates and then sets craftVel to 0, so cv
								// has to be taken first.
								startSpin(a0-craft.CX , a2-craft.CZ);

								 //半径10の丸の表面とcraftの距離を計算
								 double distLE = distancePP(rock[r].elemCX[e]-a0, rock[r].elemCY[e]-a1, rock[r].elemCZ[e]-a2);
								 double dx = (a0 - rock[r].elemCX[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
								 double dy = (a1 - rock[r].elemCY[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
								 double dz = (a2 - rock[r].elemCZ[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き

								 // Pushes the craft out by 10, the radius of the rock spheres,
								 // along the direction from the centre to the contact.
								 craft.CX += dx*10;
								 craft.CY += dy*10;
								 craft.CZ += dz*10;

								craftVX = dx*cv;
								craftVY = dy*cv;
								craftVZ = dz*cv;

								isCraftCtrl=false;			//無操作状態へ
								craftTime=0;
								craftVY0=craftVY;

								craftDamage+=10;
								double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,craft.motherR);
								onCraftAdd(cp[0],cp[1],cp[2]);
								if(isSound)car_car.play();
								return; //1つrockにあたるだけに制限
							}
						}
					}
				}
			}



				//buildingとの当たり判定
				if(craftPos != 2){
					for(int i=0;i<bldgs;i++){
							if(polyBldgCraft[i].contains(craft.CX,craft.CZ)
								&& craft.lowestVtx.ry < bldg[i].height){
								for(int l=0;l<craft.Ls;l++){
									Line l0 = craft.lines[l];
									l0.setLineDirection();
									double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
									 double lx0 = l0.v[0].rx;
									 double ly0 = l0.v[0].ry;
									 double lz0 = l0.v[0].rz;
									 double lx1 = l0.v[1].rx;
									 double ly1 = l0.v[1].ry;
									 double lz1 = l0.v[1].rz;
								 for(int f=0;f<5;f++){	//5つの面

										Face face = bldg[i].mFaces[f];
										 double[] fc = bldg[i].mFaceCenter[f];

										 // Intersection of the line with the face plane: t = n·(fc
										 // - p0) / n·d.
										 double t = ((face.nx*(fc[0]-lx0) + face.ny*(fc[1]-ly0) + face.nz*(fc[2]-lz0))/
												(face.nx*dv[0] + face.ny*dv[1] + face.nz*dv[2]) );

										 double a0 = dv[0] * t + lx0;
										 double a1 = dv[1] * t + ly0;
										 double a2 = dv[2] * t + lz0;

										// Faces that point away from the craft centre cannot be
										// hit and are skipped.
										if(	(fc[0]-craft.CX)*face.nx + (fc[1]-craft.CY)*face.ny + (fc[2]-craft.CZ)*face.nz >0){		//法線ベクトルが自機から遠い向きの面は無視
											continue;
										}

										 // Face 4 is the roof. A hit counts only if the
										 // intersection height lies between the two segment end
										 // heights.
										 if(f==5-1){//最上面
											 if(	(a1 - ly0)*(a1 - ly1) > 0){
												 continue;
											 }
											 if(polyBldg[i] .contains(a0,a2)){
												double cv = abs(craftVel)/2 +1;
												if(craft.lineBelongTo[l] == 3){
													 craftBetaV = craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}else if(craft.lineBelongTo[l] == 4){
													 craftBetaV = -craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}
												else if(craft.lineBelongTo[l] == 5){
													craft.alpha=0;
													 craft.ganma=0;
													 craft.Posture();
													 craft.CY-=(craft.lowestVtx.ry - bldg[i].height);
													 craft.vtxPos();

													 // Dust starts only when the craft first lands. It is
													 // placed at vertices 68 and 80, shifted back by a
													 // quarter of the velocity.
													 if(craftPos != 2){
														 craftPos = 2;
														 craftOnBldgNo = i;
														 isCraftDust=true;
														 craftDustCount=0;
														 craftDustBlur=0.4;
														 double dmx = craft.vecX*craftVel/4;
														 double dmz = craft.vecZ*craftVel/4;
														 craftDustLX[0] = craft.vertices[68].rx - dmx;
														 craftDustLY[0] = craft.vertices[68].ry;
														 craftDustLZ[0] = craft.vertices[68].rz - dmz;
														 craftDustRX[0] = craft.vertices[80].rx - dmx;
														 craftDustRY[0] = craft.vertices[80].ry;
														 craftDustRZ[0] = craft.vertices[80].rz - dmz;
													 }
													 return;
												}
												startSpin(a0-craft.CX,a2-craft.CZ);
												craftOnBldgNo = i;
												craftDamage += 10;
												isCraftCtrl=false;
												craftVY0=craftVY;
												craftTime=0;
												onBldgAdd(a0,a1,a2);
												double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,craft.motherR);
												onCraftAdd(cp[0],cp[1],cp[2]);
												if(isSound)car_car.play();
												isBreak=true;
												 break;
											 }
										 }
										 else{
											 // Side faces need the intersection to lie within the
											 // segment's x and z ranges.
											 if(		(a0 - lx0)*(a0 - lx1) > 0 ||
													  (a2 - lz0)*(a2 - lz1) > 0
												  )continue;
											 int[] ar0 = new int[face.vn];
											 int[] ar1 = new int[face.vn];
											 int[] ar2 = new int[face.vn];
											 for(int v=0;v<face.vn;v++){
												 ar0[v] = (int)face.v[v].rx;
												 ar1[v] = (int)face.v[v].ry;
												 ar2[v] = (int)face.v[v].rz;
											 }
											 // The face is tested in its xy and yz projections,
											 // using coordinates truncated to int. A hit in either
											 // projection counts.
											 Polygon polygon0 = new Polygon(ar0,ar1,face.vn);
											 Polygon polygon1 = new Polygon(ar1,ar2,face.vn);
											 if(polygon0.contains(a0,a1) || polygon1.contains(a1,a2)){
												double cv = abs(craftVel)/2 +1;
												if(craft.lineBelongTo[l] == 3){
													 craftBetaV = craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}else if(craft.lineBelongTo[l] == 4){
													 craftBetaV = -craftVel*Math.PI/6/80;
													 isCraftSpinBeta=true;
												}
												startSpin(a0-craft.CX, a2-craft.CZ);

												// Steps the craft out along the face normal by cv at
												// a time, until it leaves the footprint or rises
												// above the roof.
												while(polyBldgCraft[i].contains(craft.CX,craft.CZ)
													&& craft.lowestVtx.ry < bldg[i].height){
													craft.CX += cv * face.nx;
													craft.CY += cv * face.ny;
													craft.CZ += cv * face.nz;
													craft.vtxPos();
												}
												 isCraftCtrl=false;
												 craftVY0=craftVY;
												 craftTime=0;
												craftDamage+=10;
												onBldgAdd(a0,a1,a2);
												double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,craft.motherR);
												onCraftAdd(cp[0],cp[1],cp[2]);
												if(isSound)car_car.play();
												isBreak=true;
												break;
											 }
										 }

									 }
									if(isBreak) break;

								 }
								if(isBreak) return;
							}
						}
					}else{
						// Stepping off the roof outline puts the craft on the ground and clears
						// the building index.
						if(!polyBldg[craftOnBldgNo].contains(craft.lowestVtx.rx,craft.lowestVtx.rz)){
							craftPos=4;
							craftOnBldgNo = -1;
						}
					}
				//boxとの当たり判定
				if(craftPos != 3){
					if(polyBoxCraft.contains(craft.CX,craft.CZ)
						&& craft.lowestVtx.ry < box.boxH){
						for(int l=0;l<craft.Ls;l++){
							Line l0 = craft.lines[l];
							l0.setLineDirection();
							double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
							 double lx0 = l0.v[0].rx;
							 double ly0 = l0.v[0].ry;
							 double lz0 = l0.v[0].rz;
							 double lx1 = l0.v[1].rx;
							 double ly1 = l0.v[1].ry;
							 double lz1 = l0.v[1].rz;
							 // Same plane test as for buildings, but with 6 faces; face 4 is again
							 // the top.
							 for(int f=0;f<6;f++){	//6つの面

								Face face = box.mFaces[f];
								 double[] fc = box.mFaceCenter[f];

								if(	(fc[0]-craft.CX)*face.nx + (fc[1]-craft.CY)*face.ny + (fc[2]-craft.CZ)*face.nz >0){		//法線ベクトルが自機から遠い向きの面は無視
									continue;
								}

								 double t = ((face.nx*(fc[0]-lx0) + face.ny*(fc[1]-ly0) + face.nz*(fc[2]-lz0))/
										(face.nx*dv[0] + face.ny*dv[1] + face.nz*dv[2]) );

								 double a0 = dv[0] * t + lx0;
								 double a1 = dv[1] * t + ly0;
								 double a2 = dv[2] * t + lz0;

								 if(f == 5-1){//最上面
									 if(	(a1 - ly0)*(a1 - ly1) > 0){
										 continue;
									 }

									 if(	polyBox .contains(a0,a2)){
										double cv = abs(craftVel)/2 +1;
										if(craft.lineBelongTo[l] == 3){
											 // The box top gives twice the building yaw rate,
											 // PI/3/80 against PI/6/80.
											 craftBetaV = craftVel*Math.PI/3/80;
											 isCraftSpinBeta=true;
										}else if(craft.lineBelongTo[l] == 4){
											 craftBetaV = -craftVel*Math.PI/3/80;
											 isCraftSpinBeta=true;
										}
										else if(craft.lineBelongTo[l] == 5){
											craft.alpha=0;
											 craft.ganma=0;
											 craft.Posture();
											 craft.CY-=(craft.lowestVtx.ry - box.boxH);
											 craft.vtxPos();

											 if(craftPos != 3){
												 craftPos = 3;
												 isCraftDust=true;
												 craftDustCount=0;
												 craftDustBlur=0.4;
												 double dmx = craft.vecX*craftVel/4;
												 double dmz = craft.vecZ*craftVel/4;
												 craftDustLX[0] = craft.vertices[68].rx - dmx;
												 craftDustLY[0] = craft.vertices[68].ry;
												 craftDustLZ[0] = craft.vertices[68].rz - dmz;
												 craftDustRX[0] = craft.vertices[80].rx - dmx;
												 craftDustRY[0] = craft.vertices[80].ry;
												 craftDustRZ[0] = craft.vertices[80].rz - dmz;
											 }
											 return;
										}
										startSpin(a0-craft.CX,a2-craft.CZ);
										craftDamage += 10;
										craftVY0=craftVY;
										craftTime=0;
										 isCraftCtrl=false;

													// Together with the add above, a hit on the box top
													// adds 20 damage.
													craftDamage+=10;

													if(craft.lowestVtxNo != preCraftLowestVtxNo){
														preCraftLowestVtxNo = craft.lowestVtxNo;
														onBoxAdd(a0,a1,a2);
														double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,craft.motherR);
														onCraftAdd(cp[0],cp[1],cp[2]);
													}

										if(isSound)car_car.play();
										isBreak=true;
										break;
									 }
								 }
								 else{
									 if(		(a0 - lx0)*(a0 - lx1) > 0 ||
											 (a2 - lz0)*(a2 - lz1) > 0
										  )continue;
									int[] ar0 = new int[face.vn];
									int[] ar1 = new int[face.vn];
									int[] ar2 = new int[face.vn];
									for(int v=0;v<face.vn;v++){
										ar0[v] = (int)face.v[v].rx;
										ar1[v] = (int)face.v[v].ry;
										ar2[v] = (int)face.v[v].rz;
									}
									Polygon polygon0 = new Polygon(ar0,ar1,face.vn);
									Polygon polygon1 = new Polygon(ar1,ar2,face.vn);
									if(polygon0.contains(a0,a1) || polygon1.contains(a1,a2)){
										double cv = abs(craftVel)/2 +1;
										if(craft.lineBelongTo[l] == 3){
											 craftBetaV = craftVel*Math.PI/6/80;
											 isCraftSpinBeta=true;
										}else if(craft.lineBelongTo[l] == 4){
											 craftBetaV = -craftVel*Math.PI/6/80;
											 isCraftSpinBeta=true;
										}
										startSpin(a0-craft.CX, a2-craft.CZ);
										while(polyBoxCraft.contains(craft.CX,craft.CZ)
													&& craft.lowestVtx.ry < box.boxH){
											craft.CX += cv * face.nx;
											craft.CY += cv * face.ny;
											craft.CZ += cv * face.nz;
											craft.vtxPos();
										}
										craftDamage+=10;
									 craftVY0=craftVY;
									 craftTime=0;
									 isCraftCtrl=false;
										onBoxAdd(a0,a1,a2);
										double[] cp = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,craft.motherR);
										onCraftAdd(cp[0],cp[1],cp[2]);

										if(isSound)car_car.play();
										isBreak=true;
										break;
									}


								 }
							 }
							if(isBreak) break;
						}
						if(isBreak)return;
					}

				}else{
					if(!polyBox .contains(craft.lowestVtx.rx,craft.lowestVtx.rz))	craftPos=4;
				}
				if(isBreak)break;

				///////////////////////////////////////////////
				//////////		以下飛行船と飛竜の当たり判定		////////////////////
				////////////////////////////////////////////
				double airLen = distancePP(ship.CX-craft.CX,ship.CY-craft.CY,ship.CZ-craft.CZ);

				// A coarse test on the distance between centres (520 + 160 = 680) before the
				// line-by-line tests.
				if(airLen < ship.motherR+craft.maxR){
					for(int l=0;l<craft.Ls;l++){
						Line l0 = craft.lines[l];
						l0.setLineDirection();
						double[] dv = new double[]{l0.dx,l0.dy,l0.dz};
						 double lx0 = l0.v[0].rx;
						 double ly0 = l0.v[0].ry;
						 double lz0 = l0.v[0].rz;
						 double lx1 = l0.v[1].rx;
						 double ly1 = l0.v[1].ry;
						 double lz1 = l0.v[1].rz;

						for(int e=0;e<9;e++){
							 if(distanceLP(dv,lx0,ly0,lz0,ship.elemCX[e],ship.elemCY[e],ship.elemCZ[e]) < ship.elemR[e]){

							 	double t = ((ship.elemCX[e]-lx0)*l0.dx
											+ (ship.elemCY[e]-ly0)*l0.dy
											+ (ship.elemCZ[e]-lz0)*l0.dz ) /
											(l0.dx*l0.dx + l0.dy*l0.dy + l0.dz*l0.dz);

								 double a0 = l0.dx * t + lx0;
								 double a1 = l0.dy * t + ly0;
								 double a2 = l0.dz * t + lz0;


								// Unlike the rock test, this branch responds only when the closest
								// point lies strictly within the segment's x range.
								if((a0 - lx0)*(a0 - lx1) < 0){
									double cv = abs(craftVel)/2 +1;

										if(craft.lineBelongTo[l] == 3){
										craftBetaV = craftVel*Math.PI/6/80;
										isCraftSpinBeta=true;
									}else if(craft.lineBelongTo[l] == 4){
										craftBetaV = -craftVel*Math.PI/6/80;
										isCraftSpinBeta=true;
									}
									startSpin(a0-craft.CX, a2-craft.CZ);


									 //めりこんでいる丸の表面まで押し戻す
									 double distLE = distancePP(ship.elemCX[e]-a0, ship.elemCY[e]-a1, ship.elemCZ[e]-a2);
									 double er =ship.elemR[e];
									 double dx = (a0-ship.elemCX[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
									 double dy = (a1-ship.elemCY[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き
									 double dz = (a2-ship.elemCZ[e])/distLE;	//めりこんでいる丸の中心から線へのベクトルの向き

									 // The craft and the ship each move er in opposite directions,
									 // so their separation grows by 2·er.
									 craft.CX+=er*dx;
									 craft.CY+=er*dy;
									 craft.CZ+=er*dz;
									craft.vtxPos();
									ship.CX-=er*dx;
									ship.CY-=er*dy;
									ship.CZ-=er*dz;
									ship.vtxPos();

									craftVX = cv*dx;
									craftVY = cv*dy;
									craftVZ = cv*dz;

									 isCraftCtrl=false;

									 craftVY0=craftVY;
									 craftTime=0;
									 craftDamage+=10;

									 isShipAlive=false;
									 shipVY0=shipVY;
									 shipTime=0;
									shipDamage+=10;

									double bm[] = getExplMdlPos(ship.xyFace,ship.yzFace,ship.zxFace,a0,a1,a2,ship.motherR);
									onShipAdd(bm[0],bm[1],bm[2]);

									 // The sign of each nudge comes from which quadrant the hit
									 // offset lies in. Each rate is clamped to ±PI/6. For example,
									 // bm (0, 300, 400) with cv 5 adds 2.5 to alpha, which is
									 // clamped to about 0.524.
									 if(bm[1]*bm[2] > 0){
									 	shipAlphaV +=distancePP(0,bm[1],bm[2])*cv/1000;
										if(shipAlphaV > Math.PI/6)shipAlphaV=Math.PI/6;
										}
										else{
										shipAlphaV -= distancePP(0,bm[1],bm[2])*cv/1000;
										if(shipAlphaV < -Math.PI/6)shipAlphaV=-Math.PI/6;
										}

									 if(bm[0]*bm[2] > 0){
									 	shipBetaV +=distancePP(bm[0],0,bm[2])*cv/4000;
										if(shipBetaV > Math.PI/6)shipBetaV=Math.PI/6;
										}
										else{
										shipBetaV -= distancePP(bm[0],0,bm[2])*cv/4000;
										if(shipBetaV < -Math.PI/6)shipBetaV=-Math.PI/6;
										}

									 if(bm[0]*bm[1] > 0){
										shipGanmaV -=distancePP(bm[0],bm[1],0)*cv/4000;
										if(shipGanmaV < -Math.PI/6)shipGanmaV=-Math.PI/6;
										}
										else{
										shipGanmaV += distancePP(bm[0],bm[1],0)*cv/4000;
										if(shipGanmaV > Math.PI/6)shipGanmaV=Math.PI/6;
										}

									 getShipEnergy();


									double cp[] = getExplMdlPos(craft.xyFace,craft.yzFace,craft.zxFace,a0,a1,a2,craft.motherR);
									onCraftAdd(cp[0],cp[1],cp[2]);

									 if(isSound)sndCraftJet.play();

									 return;

								}

							 }

						}

					}
				}
		}
	}

	/**
	 * Starts a crash spin from contact direction (cnx, cnz). It does nothing and returns false if
	 * an alpha or ganma spin is already running. Otherwise it always sets the spin state and
	 * zeroes craftVel, and returns true only if at least one roll branch ran.
	 */
	private boolean startSpin(double cnx,double cnz){
		if(isCraftSpinAlpha||isCraftSpinGanma){
			return false;
		}
		boolean isSpun=false;
		 if(craftTransRoll<2){
			 double armLen = craft.mdlZ[35];
			double addV = cnz *craftBetaV/armLen *Math.PI/6;
			double nextV = abs(craftVel)/80 + addV;
			// Roll rates never fall below PI/9 per step. For example, craftVel 16 gives 0.2 +
			// addV, and if that is under about 0.349 it is raised to PI/9.
			if(nextV < Math.PI/9) nextV = Math.PI/9;
			craftAlphaV =cnz >0? nextV:- nextV;
			 craftTransRoll=1;
			 isCraftSpinAlpha=true;
			 isSpun=true;
		 }
	if(craftLongiRoll<2){
				double armLen = -craft.mdlX[101];
		double addV = abs(craftBetaV*cnx)/armLen * Math.PI/6;
		double nextV = abs(craftVel)/80 + addV;
		if(nextV < Math.PI/9) nextV = Math.PI/9;
		craftGanmaV =cnx >0? nextV:- nextV;
		 craftLongiRoll=1;
		 isCraftSpinGanma=true;
		 isSpun=true;
	}
	// For example, craftVel 80 gives PI/9 per step, and craftVel 40 gives PI/18.
	craftPhiV = Math.PI/9 * craftVel /80;
	craftPhiDir = craft.beta;
	isCraftSpinning=true;
	// The spin runs on the rates worked out above, so the forward speed is dropped. craftPhiV is
	// taken from craftVel on the line before, while it still holds the old value.
	craftVel=0;

	 return isSpun;
	}



	/**
	 * Moves jet no through loop sub-steps. Each step moves its centre by v and turns it by r: r[0]
	 * about alpha while a trans-roll is active, r[1] heading, r[2] ganma. It then tests hill,
	 * rocks, buildings, box, carrier, player craft and other jets, in that order. The first
	 * contact found ends the whole call, so the remaining sub-steps and the bomb drop run only
	 * when every sub-step was free of contact.
	 */
	private void moveJet(int no, int loop, double[] v, double[] r) {

	int i = 0;

	// Splitting the motion into loop small steps keeps a fast jet from passing through thin
	// geometry between two tests, and each step sees updated vertices.
	while (i < loop) {

	i++;

	  jet[no].CX += v[0];
	  jet[no].CY += v[1];
	  jet[no].CZ += v[2];

	    jet[no].vtxPos();

	    if (jetTransRoll[no] != 0) {

	      jet[no].alpha = corrAngle180(jet[no].alpha + r[0]);
	      jet[no].Posture();

	      if (jetPos[no] < 4)jet[no].CenterPos();

	    }

	    if (r[1] != 0){
	    	jet[no].beta = corrAngle360(jet[no].beta + r[1]);
	    	jet[no].vecX = Math.cos(jet[no].beta);
	    	jet[no].vecZ = -Math.sin(jet[no].beta);
	    }

	    if (jetLongiRoll[no] != 0) {

	      if (jetLongiRoll[no] == 2) {

	        // Mode 2 eases the roll back toward level. Ganma keeps turning by r[2] until it is
	        // within 5 degrees of zero, then snaps to zero and the roll state is cleared so later
	        // steps stop rolling.
	        if (abs(jet[no].ganma) > 5*Math.PI/180) {

	          jet[no].ganma = corrAngle180(jet[no].ganma + r[2]);

	        }
	        else {

	          jet[no].ganma = 0;
	          jetGanmaV[no] = 0;
	          jetLongiRoll[no] = 0;
	          isJetSpinGanma[no] = false;

	        }

	      }
	      else if (r[2] != 0) {

	        jet[no].ganma = corrAngle180(jet[no].ganma + r[2]);

	      }

	      jet[no].Posture();

	      if (jetPos[no] < 4)jet[no].CenterPos();

	    }

	    // Vertices are recomputed after the rotations so the collision tests below see this step's
	    // attitude, not just its translation.
	    jet[no].vtxPos();

	    // Hill contact is decided by the tracked vertex alone. It counts once that vertex lies
	    // inside the sphere of radius motherR around the hill centre.
	    if (distancePP(nearHillJetVtx[no].rx - hill[hillNearJet[no]].CX,
	    		   nearHillJetVtx[no].ry - hill[hillNearJet[no]].CY,
	    		   nearHillJetVtx[no].rz - hill[hillNearJet[no]].CZ)
	    < hill[hillNearJet[no]].motherR) {

	        /****着陸・地中行き******/
	        jetPos[no] = 1; //着陸

	        // This is the height of the sphere surface directly above or below the vertex: CY +
	        // sqrt(R² − dx² − dz²). With R=100, dx=60 and dz=0 it is CY+80, so a vertex at CY+70
	        // makes the next line lift the jet by 10 and the vertex sits on the surface.
	        double surfaceY = Math.sqrt(hill[hillNearJet[no]].motherR*hill[hillNearJet[no]].motherR-
	        	(nearHillJetVtx[no].rx-hill[hillNearJet[no]].CX)*
	        	(nearHillJetVtx[no].rx-hill[hillNearJet[no]].CX)-
	        	(nearHillJetVtx[no].rz-hill[hillNearJet[no]].CZ)*
	        	(nearHillJetVtx[no].rz-hill[hillNearJet[no]].CZ))
	        	+hill[hillNearJet[no]].CY;

	        jet[no].CY -= (nearHillJetVtx[no].ry-surfaceY);
	        jet[no].vtxPos();
	        // The model-space x and negated z of the contact vertex give the lever arm that
	        // startJetSpin uses to choose the roll. A reversed model mirrors both.
	        double armX = jet[no].mdlJetX[nearHillJetVtxNo[no]],
	               armZ = -jet[no].mdlJetZ[nearHillJetVtxNo[no]];

	        //裏面検出(以下すべて同様)
	        if (jet[no].isReverse) {

	          armX *= -1;
	          armZ *= -1;

	        }

	        //横転
	        if (startJetSpin(no, armX, armZ)) {

	          double lenX = jet[no].CX-hill[hillNearJet[no]].CX,
	                 lenY = jet[no].CY-hill[hillNearJet[no]].CY,
	                 lenZ = jet[no].CZ-hill[hillNearJet[no]].CZ,
	                 len = distancePP(lenX,lenY,lenZ);

	          // The bounce points away from the hill centre with a speed of at least 10, so a slow
	          // or stopped jet is still pushed off instead of resting inside the hill.
	          double vl = jetVel[no] > 10 ? jetVel[no] : 10;
	          jetVX[no] = lenX/len*vl;
	          jetVY[no] = lenY/len*vl;
	          jetVZ[no] = lenZ/len*vl;

	        }

	        // Every contact costs 10 damage. Damage is clamped at jetLim and the jet is marked
	        // dead there, so with a jetLim of 30 the third hit kills it.
	        jetDamage[no] += 10;

	        if (jetDamage[no]>=jetLim[no]) {

	          jetDamage[no] = jetLim[no];
	          isJetAlive[no] = false;

	        }

	        // Effects are added only when the lowest vertex changed since the last contact, so a
	        // jet resting on the same vertex does not spawn a new explosion every step.
	        if (jet[no].lowestVtxNo != preJetLowestVtxNo[no]) {

	          preJetLowestVtxNo[no] = jet[no].lowestVtxNo;

	          onHillAdd(nearHillJetVtx[no].rx,
	        		  	nearHillJetVtx[no].ry,
	        		  	nearHillJetVtx[no].rz);

	          double[] p3 = getExplMdlPos(
	        		  jet[no].xyFace,
	        		  jet[no].yzFace,
	        		  jet[no].zxFace,
	        		  nearHillJetVtx[no].rx,
	        		  nearHillJetVtx[no].ry,
	        		  nearHillJetVtx[no].rz,
	        		  jet[no].maxR);

	          onJetAdd(p3[0], p3[1], p3[2], no);

	        }

	        // Landing ends the call with jetPos at 1, and no other obstacle is checked this time.
	        return;

	    }

	    /**********岩との衝突****************/

	    for (int roc = 0; roc < rocks; roc++) {

	    	// This is a coarse test: the jet centre must be inside the rock's ground polygon and
	    	// the lowest vertex below the rock height for its type. Only then are the jet's edges
	    	// tested against each rock element.
	    	if (polyRockCraft[roc].contains(jet[no].CX,jet[no].CZ) &&
	          jet[no].lowestVtx.ry < rock[roc].height[rock[roc].type]){

	    		for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    			jet[no].lines[lnNo].setLineDirection();

	    			double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    					jet[no].lines[lnNo].dy,
	    					jet[no].lines[lnNo].dz};

	    			double lnAx = jet[no].lines[lnNo].v[0].rx,
	    	               lnAy = jet[no].lines[lnNo].v[0].ry,
	    	               lnAz = jet[no].lines[lnNo].v[0].rz,

	    	               lnBx = jet[no].lines[lnNo].v[1].rx,
	    	               lnBy = jet[no].lines[lnNo].v[1].ry,
	    	               lnBz = jet[no].lines[lnNo].v[1].rz;

	    			for (int elemNo = 0; elemNo < rock[roc].elems[rock[roc].type];
	    					 elemNo++) {

	    				// An element is hit when its centre lies within 10 of the infinite line
	    				// through the edge.
	    				if (distanceLP(vecL,
	    						lnAx,
	    						lnAy,
	    						lnAz,
	    						rock[roc].elemCX[elemNo],
	    						rock[roc].elemCY[elemNo],
	    						rock[roc].elemCZ[elemNo]) < 10) {

	    					// t is the projection parameter of the element centre onto the edge,
	    					// so (cx, cy, cz) is the nearest point of the line to that centre.
	    					double t = (
	    					(rock[roc].elemCX[elemNo]-lnAx)*vecL[0] +
	    					(rock[roc].elemCY[elemNo]-lnAy)*vecL[1] +
	    					(rock[roc].elemCZ[elemNo]-lnAz)*vecL[2]
	    					)/(vecL[0]*vecL[0]+vecL[1]*vecL[1]+vecL[2]*vecL[2]);

	    					double cx = vecL[0]*t + lnAx,
	    		                   cy = vecL[1]*t + lnAy,
	    		                   cz = vecL[2]*t + lnAz;

	    					// The nearest point must fall between the edge's end points. Only x is
	    					// compared, so this checks the span along x.
	    					if ((cx - lnAx)*(cx - lnBx) <= 0) {

	    						if (jet[no].lineBelongTo[lnNo] == 3) {

	    							// Edges tagged 3 or 4 add a heading spin of ±60 degrees scaled
	    							// by speed over maximum speed, so half of maximum speed gives
	    							// 30 degrees. Other tags leave the heading spin as it was.
	    							jetBetaV[no] = 60*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    			                isJetSpinBeta[no] = true;

	    						}
	    						else if (jet[no].lineBelongTo[lnNo] == 4) {

	    			              jetBetaV[no] = -60*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    			              isJetSpinBeta[no] = true;

	    		                }

	    						startJetSpin(no, cx -jet[no].CX,cz-jet[no].CZ);

	    						double len = distancePP(
	    								rock[roc].elemCX[elemNo] - cx,
	    								rock[roc].elemCY[elemNo] - cy,
	    								rock[roc].elemCZ[elemNo] - cz);

	    						// This is the unit vector from the element centre out to the
	    						// contact point. The jet is moved 10 along it and given velocity k
	    						// along it.
	    						double bou_lnx = (cx - rock[roc].elemCX[elemNo])/len,
	    				               bou_lny = (cy - rock[roc].elemCY[elemNo])/len,
	    				               bou_lnz = (cz - rock[roc].elemCZ[elemNo])/len;

	    						jet[no].CX += bou_lnx*10;
	    						jet[no].CY += bou_lny*10;
	    						jet[no].CZ += bou_lnz*10;

	    						// k grows with speed and is at least 1, so a jetVel of 40 gives k
	    						// = 21. The same rule is used for every bounce below.
	    						double k = abs(jetVel[no]) / 2 + 1;

	    						jetVX[no] = bou_lnx*k;
	    						jetVY[no] = bou_lny*k;
	    						jetVZ[no] = bou_lnz*k;

	    		              jetDamage[no] += 10;

	    		              if (jetDamage[no]>=jetLim[no]) {

	    		                jetDamage[no] = jetLim[no];
	    		                isJetAlive[no] = false;

	    		              }

	    		              // Impact sounds play only when the jet is within 2000 of the player
	    		              // craft.
	    		              if (isSound &&
	      		              distancePP(craft.CX-jet[no].CX,
	      		            		  	   craft.CY-jet[no].CY,
	      		            		  	   craft.CZ-jet[no].CZ) < Hearable)
	      		            car_car.play();

	    		              return;

	    					}

	    			    }

	    		     }

	          }

	    	}

	    }

	    /**********建物との衝突****************/

	    for (int bno = 0; bno < bldgs; bno++) {

	    	// Jets with jetPos 2 skip the building tests entirely.
	    	if (polyBldgCraft[bno].contains(jet[no].CX,jet[no].CZ) &&
	    			jet[no].lowestVtx.ry < bldg[bno].height && jetPos[no] != 2){

	    			for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    				jet[no].lines[lnNo].setLineDirection();

	    				double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    						jet[no].lines[lnNo].dy,
	    						jet[no].lines[lnNo].dz};

	    				double lnAx = jet[no].lines[lnNo].v[0].rx,
	    		               lnAy = jet[no].lines[lnNo].v[0].ry,
	    		               lnAz = jet[no].lines[lnNo].v[0].rz,

	    		               lnBx = jet[no].lines[lnNo].v[1].rx,
	    		               lnBy = jet[no].lines[lnNo].v[1].ry,
	    		               lnBz = jet[no].lines[lnNo].v[1].rz;

	    		               for (int j = 0; j < bldg[bno].Fs; j++) {

	    		            	   Face fc = bldg[bno].faces[j];

	    		            	   double[] fcCent = bldg[bno].faceCenter[j];

	    		            	   /*機体中心から面中心へのベクトルと
	    		            	    * 外向き法線Fnとの内積を取る
	    		            	    */

	    		            	   boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	    		            	    (fcCent[1] - jet[no].CY)*fc.ny +
	    		            	    (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	    		            	   // Only faces whose plane has the jet centre on its outer side
	    		            	   // are tested, and the edge is intersected with that plane at
	    		            	   // parameter t.
	    		            	   if(!beyond) {

	    		            		   /*内積が正のときはこの面については
	    		            		    * 貫通なし
	    		            		    */

	    		            		   double t = (
	    		            				   fc.nx*(fcCent[0] - lnAx) +
	    		            				   fc.ny*(fcCent[1] - lnAy) +
	    		            				   fc.nz*(fcCent[2] - lnAz))
	    		            				   /(
	    		            				   fc.nx*vecL[0] +
	    		            				   fc.ny*vecL[1] +
	    		            				   fc.nz*vecL[2]);

	    		            		   double cx = vecL[0]*t + lnAx,
	    		            				  cy = vecL[1]*t + lnAy,
	    		            				  cz = vecL[2]*t + lnAz;

	    		            		   /*屋根にあたった場合*****************/

	    		            		   if (j >= bldg[bno].topStartFace) {

	    		            			   // Faces from topStartFace on form the roof. A hit needs
	    		            			   // the edge to cross the roof height and the crossing
	    		            			   // point to lie inside the building footprint polyBldg.
	    		            			   if ((cy - lnAy)*(cy - lnBy) <= 0
	    		            			   && polyBldg[bno].contains(cx,cz)) {

	    		            				   /*共通*/

	    		            				   if (jet[no].lineBelongTo[lnNo] == 3) {

	    		            					 jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				     isJetSpinBeta[no] = true;

	    		            				   }
	    		            				   else if (jet[no].lineBelongTo[lnNo] == 4) {

	    		            				     jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				     isJetSpinBeta[no] = true;

	    		            				   }

	    		            				   startJetSpin(no, cx -jet[no].CX,cz-jet[no].CZ);

	    		            				   // The last building the jet touched is recorded
	    		            				   // here, and only roof hits set it.
	    		            				   jetOnBldgNo[no] = bno;

	    		            				   //ヒットダメージ
	    		            				   jetDamage[no] += 10;

	    		            				   if (jetDamage[no]>=jetLim[no]) {

	    		            				 	jetDamage[no] = jetLim[no];
	    		            					isJetAlive[no] = false;

	    		            					// On the killing hit the fall starts over from the
	    		            					// current vertical speed, with jetTime counting from
	    		            					// zero.
	    		            					jetVY0[no] = jetVY[no];
	    		            					jetTime[no] = 0;

	    		            				   }

	    		            				   if (jet[no].lowestVtxNo != preJetLowestVtxNo[no]) {

	    		            					preJetLowestVtxNo[no] = jet[no].lowestVtxNo;

	    		            					onBldgAdd(cx,cy,cz);

	    		            					double[] p2 = getExplMdlPos(
	    		            							jet[no].xyFace,
	    		            							jet[no].yzFace,
	    		            							jet[no].zxFace,
	    		            							cx,
	    		            							cy,
	    		            							cz,
	    		            							jet[no].maxR);

	    		            					onJetAdd(p2[0], p2[1], p2[2], no);

	    		            				   }

	    		            				   if (isSound &&
	    		            						   distancePP(craft.CX-jet[no].CX,
	    		            			        		  	   craft.CY-jet[no].CY,
	    		            			        		  	   craft.CZ-jet[no].CZ) < Hearable)
	    		            			        car_car.play();

	    		            				   return;

	    		            			   }

	    		            		   }

	    		            		   /**壁にあたった場合****************/

	    		            		   else if ((cx - lnAx)*(cx - lnBx) <= 0
	    		            		   && (cz - lnAz)*(cz - lnBz) <= 0) {

	    		            			   // A wall hit needs the crossing point inside the edge's
	    		            			   // x and z spans, and judgeHit must confirm it lies on
	    		            			   // the face.
	    		            			   if (judgeHit(fc,cx,cy,cz)) {

	    		            				    /*共通*/

	    		            				    if (jet[no].lineBelongTo[lnNo] == 3) {

	    		            				         jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				         isJetSpinBeta[no] = true;

	    		            				       }
	    		            				       else if (jet[no].lineBelongTo[lnNo] == 4) {

	    		            				         jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		            				         isJetSpinBeta[no] = true;

	    		            				       }

	    		            				       startJetSpin(no, cx - jet[no].CX, cz - jet[no].CZ);

	    		            				       //ヒットダメージ
	    		            				       jetDamage[no] += 10;

	    		            				       if (jetDamage[no]>=jetLim[no]) {

	    		            				     	jetDamage[no] = jetLim[no];
	    		            						isJetAlive[no] = false;

	    		            						jetVY0[no] = jetVY[no];
	    		            						jetTime[no] = 0;

	    		            				       }

	    		            				       // The push-out below must call vtxPos on each pass
	    		            				       // because its condition reads lowestVtx. It stops
	    		            				       // once the centre leaves polyBldgCraft or the lowest
	    		            				       // vertex rises above the roof. The contact point
	    		            				       // moves with the jet, so the effect is placed where
	    		            				       // the jet ends up.
	    		            				       double k = abs(jetVel[no]) / 2 + 1;

	    		            				       //建物の外へ押し出す
	    		            				       while (polyBldgCraft[bno].contains(jet[no].CX,jet[no].CZ)&&
	    		            				    		   jet[no].lowestVtx.ry < bldg[bno].height) {

	    		            				    	   cx += fc.nx*k;
	    		                                       cy += fc.ny*k;
	    		                                       cz += fc.nz*k;

	    		                                       jet[no].CX += fc.nx*k;
	    		                                       jet[no].CY += fc.ny*k;
	    		                                       jet[no].CZ += fc.nz*k;

	    		                                       jet[no].vtxPos();

	    		            				       }

	    		            				       onBldgAdd(cx,cy,cz);

	    		            				       double[] p2 = getExplMdlPos(
	    		            				    		   jet[no].xyFace,
	    		            				    		   jet[no].yzFace,
	    		            				    		   jet[no].zxFace,
	    		            				    		   cx,cy,cz,jet[no].maxR);

	    		            				       onJetAdd(p2[0], p2[1], p2[2], no);

	    		            				       if (isSound &&
	      		            				    		   distancePP(craft.CX-jet[no].CX,
	      		            			        				  	   craft.CY-jet[no].CY,
	      		            			        				  	   craft.CZ-jet[no].CZ) < Hearable)
	      		            		        	   car_car.play();

	    		            				       return;

	    		            			    }

	    		            		   }

	    		            	   }

	    		               }

	    		       }
	          }
	    }

	    /**********箱との衝突****************/

	    if (polyBoxCraft.contains(jet[no].CX,jet[no].CZ) &&
	    		jet[no].lowestVtx.ry < box.boxH){

	    	for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    		jet[no].lines[lnNo].setLineDirection();

	    		double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    				jet[no].lines[lnNo].dy,
	    				jet[no].lines[lnNo].dz};

	    		double lnAx = jet[no].lines[lnNo].v[0].rx,
	    	           lnAy = jet[no].lines[lnNo].v[0].ry,
	    	           lnAz = jet[no].lines[lnNo].v[0].rz,

	    	           lnBx = jet[no].lines[lnNo].v[1].rx,
	    	           lnBy = jet[no].lines[lnNo].v[1].ry,
	    	           lnBz = jet[no].lines[lnNo].v[1].rz;

	    		//箱の6面
	    		for (int fcNo = 0; fcNo < 6; fcNo++) {

	    		      Face fc = box.mFaces[fcNo];
					  double[] fcCent = fc.getFaceCenter();

	    		      /*機体中心から面中心へのベクトルと
	    		       * 外向き法線Fnとの内積を取る
	    		       */

	    		      boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	    		       (fcCent[1] - jet[no].CY)*fc.ny +
	    		       (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	    		      if(!beyond) {

	    		    	  /*内積が正のときはこの面については
	    		    	   * 貫通なし
	    		    	   */

	    		    	  double t = (
	    		    		      fc.nx*(fcCent[0] - lnAx) +
	    		    		      fc.ny*(fcCent[1] - lnAy) +
	    		    		      fc.nz*(fcCent[2] - lnAz))
	    		    		  /(
	    		    		      fc.nx*vecL[0] +
	    		    		      fc.ny*vecL[1] +
	    		    		      fc.nz*vecL[2]);

	    		    	  double cx = vecL[0]*t + lnAx,
	    		    			 cy = vecL[1]*t + lnAy,
	    		    			 cz = vecL[2]*t + lnAz;

	    		    	  /*屋根にあたった場合*****************/

	    		    	  if (fcNo == 4) {

	    		    		  // Face 4 is treated as the box roof. Landing there sets jetPos to 3
	    		    		  // and takes the spin lever arm from the lowest vertex rather than
	    		    		  // the contact point.
	    		    		  if ((cy - lnAy)*(cy - lnBy) <= 0
	    		    		   && polyBox.contains(cx,cz)) {

	    		    			  /*箱の屋根への着地処理*********************************/

	    		    			  double lenX = jet[no].mdlJetX[jet[no].lowestVtxNo],
	    	                     	 lenZ = -jet[no].mdlJetZ[jet[no].lowestVtxNo];

	    		    			  if (jet[no].isReverse) {

	    	                        lenX *= -1;
	    	                        lenZ *= -1;

	    	                      }

	    		    			  startJetSpin(no,lenX,lenZ);

	    		    			  //ヒットダメージ

	    		    			  jetDamage[no] += 10;

	    		    			  if (jetDamage[no]>=jetLim[no]) {

	    		    			   jetDamage[no] = jetLim[no];
	    		    			   isJetAlive[no] = false;

	    		    				jetVY0[no] = jetVY[no];
	    		    				jetTime[no] = 0;

	    		    			  }

	    		    				if (jet[no].lowestVtxNo != preJetLowestVtxNo[no]) {

	    		    			  preJetLowestVtxNo[no] = jet[no].lowestVtxNo;

	    		    			  onBoxAdd(cx,cy,cz);

	    		    			  double[] p2 = getExplMdlPos(
	    		    					  jet[no].xyFace,
	    		    					  jet[no].yzFace,
	    		    					  jet[no].zxFace,
	    		    					  cx,cy,cz,jet[no].maxR);

	    		    			  onJetAdd(p2[0], p2[1], p2[2], no);

	    		    				}

	    		    				if (isSound &&
	    	        		            distancePP(craft.CX-jet[no].CX,
	    		    		                  craft.CY-jet[no].CY,
	    		    		                  craft.CZ-jet[no].CZ) < Hearable)
	    		    		    car_car.play();

	    		    			  // jetPos 3 marks the jet as on the box roof. With values below
	    		    			  // 4, CenterPos is reapplied after every posture change.
	    		    			  jetPos[no] = 3; //箱の上

	    		    			  return;

	    		    		  }

	    		    	  }

	    		    	  /**壁にあたった場合****************/

	    		    	  else if ((cx - lnAx)*(cx - lnBx) <= 0
	    		    			  && (cz - lnAz)*(cz - lnBz) <= 0) {

	    		    		  if (judgeHit(fc,cx,cy,cz)) {

	    		    			      /*共通*/

	    		    				    if (jet[no].lineBelongTo[lnNo] == 3) {

	    		    				         jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		    				         isJetSpinBeta[no] = true;

	    		    				       }
	    		    				       else if (jet[no].lineBelongTo[lnNo] == 4) {

	    		    				         jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    		    				         isJetSpinBeta[no] = true;

	    		    				       }

	    		    				       startJetSpin(no, cx - jet[no].CX, cz - jet[no].CZ);

	    		    				       //ヒットダメージ
	    		    				       jetDamage[no] += 10;

	    		    				       if (jetDamage[no]>=jetLim[no]) {

	    		    				     	jetDamage[no] = jetLim[no];
	    		    						isJetAlive[no] = false;

	    		    						jetVY0[no] = jetVY[no];
	    		    						jetTime[no] = 0;

	    		    				       }

	    		    				       double k = abs(jetVel[no]) / 2 + 1;

	    		    				       //箱の外へ押し出す
	    		    				       while (polyBoxCraft.contains(jet[no].CX,jet[no].CZ)&&
	    		    				    		  jet[no].lowestVtx.ry < box.boxH) {

	    		    				    	   cx += fc.nx*k;
	    		                               cy += fc.ny*k;
	    		                               cz += fc.nz*k;

	    		                               jet[no].CX += fc.nx*k;
	    		                               jet[no].CY += fc.ny*k;
	    		                               jet[no].CZ += fc.nz*k;

	    		                               jet[no].vtxPos();

	    		    				       }

	    		    				       onBoxAdd(cx,cy,cz);

	    		    				       double[] p2 = getExplMdlPos(
	    		    				    		   jet[no].xyFace,
	    		    				    		   jet[no].yzFace,
	    		    				    		   jet[no].zxFace,
	    		    				    		   cx,cy,cz,jet[no].maxR);

	    		    				       onJetAdd(p2[0], p2[1], p2[2], no);

	    		    				       if (isSound &&
	      		            				    		   distancePP(craft.CX-jet[no].CX,
	      		            			        				  	   craft.CY-jet[no].CY,
	      		            			        				  	   craft.CZ-jet[no].CZ) < Hearable)
	      		            		        	   car_car.play();

	    		    				       return;


	    		    		  }

	    		    	  }

	    		      }

	    		}

	    	}
	    }

	    //空母・自機・他のジェットとの衝突
	    if (jetVisible[no]) {

	      // The carrier, craft and jet-to-jet tests below all sit inside the jetVisible check.
	      if (shipVisible) {

	    	  // A coarse check uses a radius of 520 for the carrier plus the jet's maxR. Then each
	    	  // of the carrier's 9 spheres is tested against the jet's edges.
	    	  if (distancePP(ship.CX - jet[no].CX,
	        		   ship.CY - jet[no].CY,
	        		   ship.CZ - jet[no].CZ) < ship.motherR + jet[no].maxR) {

	    		  for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	        		  jet[no].lines[lnNo].setLineDirection();

	        		  double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	        				  jet[no].lines[lnNo].dy,
	        				  jet[no].lines[lnNo].dz};

	        		  double lnAx = jet[no].lines[lnNo].v[0].rx,
	        		         lnAy = jet[no].lines[lnNo].v[0].ry,
	        		         lnAz = jet[no].lines[lnNo].v[0].rz,

	        		         lnBx = jet[no].lines[lnNo].v[1].rx,
	        		         lnBy = jet[no].lines[lnNo].v[1].ry,
	        		         lnBz = jet[no].lines[lnNo].v[1].rz;

	        		  for (int elemNo = 0; elemNo < 9; elemNo++) {

	        			  if (distanceLP(vecL,
	        					  lnAx,
	        					  lnAy,
	        					  lnAz,
	        					  ship.elemCX[elemNo],
	        					  ship.elemCY[elemNo],
	        					  ship.elemCZ[elemNo])
	        					  < ship.elemR[elemNo]) {

	        				  double t = (
	        						      (ship.elemCX[elemNo]-lnAx)*vecL[0] +
	        						      (ship.elemCY[elemNo]-lnAy)*vecL[1] +
	        						      (ship.elemCZ[elemNo]-lnAz)*vecL[2]
	        						      )/(
	        						      vecL[0]*vecL[0]+vecL[1]*vecL[1]+vecL[2]*vecL[2]);

	        				  double cx = vecL[0]*t + lnAx,
	        		                 cy = vecL[1]*t + lnAy,
	        		                 cz = vecL[2]*t + lnAz;

	        				  // Here the nearest point must lie strictly inside the edge's x span,
	        				  // so touching an end point exactly is not a hit.
	        				  if ((cx - lnAx)*(cx - lnBx) < 0) {


	        					  if (jet[no].lineBelongTo[lnNo] == 3) {

	        						  jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        			              isJetSpinBeta[no] = true;

	        					  }
	        					  else if (jet[no].lineBelongTo[lnNo] == 4) {

	        			            jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        			            isJetSpinBeta[no] = true;

	        		            }

	        					  startJetSpin(no, cx -jet[no].CX,cz-jet[no].CZ);

	        					  double len = distancePP(
	        							  ship.elemCX[elemNo]-cx,
	        							  ship.elemCY[elemNo]-cy,
	        							  ship.elemCZ[elemNo]-cz);

	        					  double bou_lnx = (cx - ship.elemCX[elemNo])/len,
	        			                 bou_lny = (cy - ship.elemCY[elemNo])/len,
	        			                 bou_lnz = (cz - ship.elemCZ[elemNo])/len;

	        					  // Jet and carrier are pushed apart by the element radius in
	        					  // opposite directions. The carrier's vertices are rebuilt
	        					  // because it moved.
	        					  jet[no].CX += bou_lnx*ship.elemR[elemNo];
	        					  jet[no].CY += bou_lny*ship.elemR[elemNo];
	        					  jet[no].CZ += bou_lnz*ship.elemR[elemNo];

	        					  ship.CX -= bou_lnx*ship.elemR[elemNo];
	        					  ship.CY -= bou_lny*ship.elemR[elemNo];
	        					  ship.CZ -= bou_lnz*ship.elemR[elemNo];

	        					  ship.vtxPos();

	        					  double k = abs(jetVel[no]) / 2 + 1;

	        					  jetVX[no] = bou_lnx*k;
	            				  jetVY[no] = bou_lny*k;
	            				  jetVZ[no] = bou_lnz*k;

	        					  //ヒットダメージ
	        					  shipDamage += 10;

	        					  // Once carrier damage reaches 20, every further hit restarts its
	        					  // sinking from the current vertical speed with shipTime at zero.
	        					  if (shipDamage >= shipLim) {

	        						  shipVY0 = shipVY;
	        						  shipTime = 0;

	        					  }

	        					  jetDamage[no] += 10;

	        					  if (jetDamage[no]>=jetLim[no]) {

	        						  jetDamage[no] = jetLim[no];
	        						  isJetAlive[no] = false;

	        						  jetVY0[no] = jetVY[no];
	        						  jetTime[no] = 0;

	        					  }

	        					  double[] p = getExplMdlPos(
	        							  ship.xyFace,
	        							  ship.yzFace,
	        							  ship.zxFace,
	        							  cx,
	        							  cy,
	        							  cz,
	        							  ship.motherR);

	        					  onShipAdd(p[0], p[1], p[2]);

	        					  // The point p is in carrier model coordinates. The sign of each
	        					  // pair product picks the turn direction, and the distance in
	        					  // that plane, scaled by k, gives the size. Each rate is capped
	        					  // at ±30 degrees. With p = (0, 30, 40) and k = 21, alpha gains
	        					  // 50·21/1000 = 1.05 rad, which is capped to about 0.52.
	        					  if (p[1]*p[2] > 0) {

	        						  shipAlphaV += distancePP(0,p[1],p[2])*k/1000;

	        						  if (shipAlphaV > 30*Math.PI/180)shipAlphaV = 30*Math.PI/180;

	        					  }
	        					  else {

	        						  shipAlphaV -= distancePP(0,p[1],p[2])*k/1000;

	        						  if (shipAlphaV < -30*Math.PI/180)shipAlphaV = -30*Math.PI/180;

	        					  }

	        					  if (p[0]*p[2] > 0) {

	        						  shipBetaV += distancePP(p[0],0,p[2])*k/4000;

	        						  if (shipBetaV > 30*Math.PI/180)shipBetaV = 30*Math.PI/180;

	        					  }
	        					  else {

	        						  shipBetaV -= distancePP(p[0],0,p[2])*k/4000;

	        						  if (shipBetaV < -30*Math.PI/180)shipBetaV = -30*Math.PI/180;

	        					  }

	        					  if (p[0]*p[1] > 0) {

	        						  shipGanmaV -= distancePP(p[0],p[1],0)*k/4000;

	        						  if (shipGanmaV < -30*Math.PI/180)shipGanmaV = -30*Math.PI/180;

	        					  }
	        					  else {

	        						  shipGanmaV += distancePP(p[0],p[1],0)*k/4000;

	        						  if (shipGanmaV > 30*Math.PI/180)shipGanmaV = 30*Math.PI/180;

	        					  }


	        					  getShipEnergy();

	        					  p = getExplMdlPos(
	        							  jet[no].xyFace,
	        							  jet[no].yzFace,
	        							  jet[no].zxFace,
	        							  cx,cy,cz,
	        							  jet[no].maxR);

	        					  onJetAdd(p[0], p[1], p[2], no);

	        					  if (isSound &&
	        							  distancePP(craft.CX-jet[no].CX,
	        			        				  	   craft.CY-jet[no].CY,
	        			        				  	   craft.CZ-jet[no].CZ) < Hearable)
	        			        	  sndCraftJet.play();
	        					  return;

	        				  }

	        	}

	        }

	      }

	    }

	      }

	      /**********自機との衝突****************/

	      if (distancePP(jet[no].CX - craft.CX,
	    		  jet[no].CY - craft.CY,
	    		  jet[no].CZ - craft.CZ) < jet[no].maxR + craft.maxR) {

	    	  for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	    		  jet[no].lines[lnNo].setLineDirection();

	    		  double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	    				  jet[no].lines[lnNo].dy,
	    				  jet[no].lines[lnNo].dz};

	    		  double lnAx = jet[no].lines[lnNo].v[0].rx,
	    		         lnAy = jet[no].lines[lnNo].v[0].ry,
	    		         lnAz = jet[no].lines[lnNo].v[0].rz,

	    		         lnBx = jet[no].lines[lnNo].v[1].rx,
	    		         lnBy = jet[no].lines[lnNo].v[1].ry,
	    		         lnBz = jet[no].lines[lnNo].v[1].rz;

	    		  // The craft is tested against its 20 proxy faces. Normals are recomputed each
	    		  // time because the craft moves.
	    		  for (int j = 0; j < craft.proxyFs; j++) {

	    			  Face fc = craft.proxyFaces[j];
	    			  fc.setFaceNormal();
	    			  double[] fcCent = fc.getFaceCenter();

	    			  boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	    					  (fcCent[1] - jet[no].CY)*fc.ny +
	    					  (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	    			  if(!beyond) {

	    				  double t = (
	    						  fc.nx*(fcCent[0] - lnAx) +
	    						  fc.ny*(fcCent[1] - lnAy) +
	    						  fc.nz*(fcCent[2] - lnAz))
	    						  /(
	    						  fc.nx*vecL[0] +
	    						  fc.ny*vecL[1] +
	    						  fc.nz*vecL[2]);

	    				  double cx = vecL[0]*t + lnAx,
	    						 cy = vecL[1]*t + lnAy,
	    						 cz = vecL[2]*t + lnAz;

	    				  // Unlike the building walls, the crossing point here must lie within the
	    				  // edge's span on all three axes and on the face itself.
	    				  if ((cx - lnAx)*(cx - lnBx) <= 0
	    						  && (cy - lnAy)*(cy - lnBy) <= 0
	    						  && (cz - lnAz)*(cz - lnBz) <= 0
	    						  && judgeHit(fc,cx,cy,cz)) {

	    					  if (jet[no].lineBelongTo[lnNo] == 3) {

	    						  jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    						  isJetSpinBeta[no] = true;

	    					  }
	    					  else if (jet[no].lineBelongTo[lnNo] == 4) {

	    						  jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	    						  isJetSpinBeta[no] = true;

	    					  }

	    					  startJetSpin(no, cx - jet[no].CX, cz - jet[no].CZ);

	    					  if (craft.proxyFaceBelongTo[j] == 3) {

	    						  // Craft spin uses a fixed divisor of 80 for its speed, so a
	    						  // craftVel of 40 gives 15 degrees.
	    						  craftBetaV = 30*Math.PI/180 * craftVel / 80;
	    						  isCraftSpinBeta = true;

	    					  }
	    					  else if (craft.proxyFaceBelongTo[j] == 4) {

	    						  craftBetaV = -30*Math.PI/180 * craftVel / 80;
	    						  isCraftSpinBeta = true;

	    					  }

	    					  startSpin(cx - craft.CX, cz - craft.CZ);

	    					  double len = distancePP(jet[no].CX - cx,
	    							  jet[no].CY - cy,
	    							  jet[no].CZ - cz);

	    					  double bou_lnx = (cx - jet[no].CX)/len,
	    							 bou_lny = (cy - jet[no].CY)/len,
	    							 bou_lnz = (cz - jet[no].CZ)/len;

	    					  // Jet and craft are moved apart by the jet's maxR along the line
	    					  // from the jet centre to the contact point, and they get opposite
	    					  // velocities of size k.
	    					  jet[no].CX -= bou_lnx*jet[no].maxR;
	    					  jet[no].CY -= bou_lny*jet[no].maxR;
	    					  jet[no].CZ -= bou_lnz*jet[no].maxR;

	    					  craft.CX += bou_lnx*jet[no].maxR;
	    					  craft.CY += bou_lny*jet[no].maxR;
	    					  craft.CZ += bou_lnz*jet[no].maxR;

	    					  jet[no].vtxPos();
	    					  craft.vtxPos();

	    					  double k = abs(jetVel[no]) / 2 + 1;

	    					  jetVX[no] = bou_lnx*k;
	    					  jetVY[no] = bou_lny*k;
	    					  jetVZ[no] = bou_lnz*k;

	    					  craftVX = -bou_lnx*k;
	    					  craftVY = -bou_lny*k;
	    					  craftVZ = -bou_lnz*k;

	    					  // The craft loses control and starts a free fall from its new
	    					  // vertical speed.
	    					  isCraftCtrl = false;
	    					  craftVY0 = craftVY;
	    					  craftTime = 0;

	    					  //ヒットダメージ(ジェットは撃墜)
	    					  craftDamage += 10;

	    					  // Any contact with the craft shoots the jet down at once, whatever
	    					  // its damage was.
	    					  jetDamage[no] = jetLim[no];
	    					  isJetAlive[no] = false;

	    					  jetVY0[no] = jetVY[no];
	    					  jetTime[no] = 0;

	    					  double[] p = getExplMdlPos(
	    							  craft.xyFace,
	    							  craft.yzFace,
	    							  craft.zxFace,
	    							  cx,cy,cz,
	    							  craft.motherR);

	    					  onCraftAdd(p[0], p[1], p[2]);

	    					  p = getExplMdlPos(
	    							  jet[no].xyFace,
	    							  jet[no].yzFace,
	    							  jet[no].zxFace,
	    							  cx,cy,cz,
	    							  jet[no].maxR);

	    					  onJetAdd(p[0], p[1], p[2], no);

	    					  // This sound does not depend on distance, since the craft itself is
	    					  // involved.
	    					  if (isSound)
	    						  sndCraftJet.play();

	    					  return;

	    				  }

	    			  }

	    		  }

	    	  }

	      }

	      /**********他のジェットとの衝突****************/

	      for (int no2 = 0; no2 < jets; no2++) {

	        // A pair is tested only when the bounding spheres overlap and jet no2 is visible too.
	        if (no2 != no &&
	          !(distancePP(jet[no].CX - jet[no2].CX,
	                     jet[no].CY - jet[no2].CY,
	                     jet[no].CZ - jet[no2].CZ)
	              > jet[no].maxR + jet[no2].maxR) && jetVisible[no2]) {

	        	for (int lnNo = 0; lnNo < jet[no].Ls; lnNo++) {

	        		jet[no].lines[lnNo].setLineDirection();

	        		double[] vecL = new double[]{jet[no].lines[lnNo].dx,
	        				jet[no].lines[lnNo].dy,
	        				jet[no].lines[lnNo].dz};

	        		double lnAx = jet[no].lines[lnNo].v[0].rx,
	        	           lnAy = jet[no].lines[lnNo].v[0].ry,
	        	           lnAz = jet[no].lines[lnNo].v[0].rz,

	        	           lnBx = jet[no].lines[lnNo].v[1].rx,
	        	           lnBy = jet[no].lines[lnNo].v[1].ry,
	        	           lnBz = jet[no].lines[lnNo].v[1].rz;

	        		// Edges of jet no are tested against the proxy faces of jet no2, whose normals
	        		// are refreshed first.
	        		for (int j = 0; j < jet[no2].proxyFs; j++) {

	        		      Face fc = jet[no2].proxyFaces[j];
	        		      fc.setFaceNormal();
						  double[] fcCent = fc.getFaceCenter();

	        		      boolean beyond = ((fcCent[0] - jet[no].CX)*fc.nx +
	        		       (fcCent[1] - jet[no].CY)*fc.ny +
	        		       (fcCent[2] - jet[no].CZ)*fc.nz) > 0;

	        		      if(!beyond) {

	        		    	  double t = (
	        		    		      fc.nx*(fcCent[0] - lnAx) +
	        		    		      fc.ny*(fcCent[1] - lnAy) +
	        		    		      fc.nz*(fcCent[2] - lnAz))
	        		    		  /(
	        		    		      fc.nx*vecL[0] +
	        		    		      fc.ny*vecL[1] +
	        		    		      fc.nz*vecL[2]);

	        		    	  double cx = vecL[0]*t + lnAx,
	        		    			 cy = vecL[1]*t + lnAy,
	        		    			 cz = vecL[2]*t + lnAz;

	        				      if ((cx - lnAx)*(cx - lnBx) <= 0
	        				       && (cy - lnAy)*(cy - lnBy) <= 0
	        				       && (cz - lnAz)*(cz - lnBz) <= 0
	        				       && judgeHit(fc,cx,cy,cz)) {

	        				    if (jet[no].lineBelongTo[lnNo] == 3) {

	        				      jetBetaV[no] = 30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        					  isJetSpinBeta[no] = true;

	        				    }
	        				    else if (jet[no].lineBelongTo[lnNo] == 4) {

	        				      jetBetaV[no] = -30*Math.PI/180 * jetVel[no] / JetMaxVel[no];
	        					  isJetSpinBeta[no] = true;

	        				    }

	        				    startJetSpin(no, cx - jet[no].CX,cz - jet[no].CZ);

	        				    if (jet[no2].proxyFaceBelongTo[j] == 3) {

	        				      jetBetaV[no2] = 30*Math.PI/180 * jetVel[no2] / JetMaxVel[no2];
	        					  isJetSpinBeta[no2] = true;

	        				    }
	        				    else if (jet[no2].proxyFaceBelongTo[j] == 4) {

	        				      jetBetaV[no2] = -30*Math.PI/180 * jetVel[no2] / JetMaxVel[no2];
	        					  isJetSpinBeta[no2] = true;

	        				    }

	        				    startJetSpin(no2, cx -jet[no2].CX, cz-jet[no2].CZ);

	        				    double len = distancePP(jet[no].CX - cx,
	        				                           jet[no].CY - cy,
	        				                           jet[no].CZ - cz);

	        				    double bou_lnx = (cx - jet[no].CX)/len,
	        		                 bou_lny = (cy - jet[no].CY)/len,
	        		                 bou_lnz = (cz - jet[no].CZ)/len;

	        		        jet[no].CX -= bou_lnx*jet[no].maxR;
	        		        jet[no].CY -= bou_lny*jet[no].maxR;
	        		        jet[no].CZ -= bou_lnz*jet[no].maxR;

	        		        // Both jets are pushed apart by their own maxR and leave with opposite
	        		        // velocities sized from jet no's speed.
	        		        jet[no2].CX += bou_lnx*jet[no2].maxR;
	        		        jet[no2].CY += bou_lny*jet[no2].maxR;
	        		        jet[no2].CZ += bou_lnz*jet[no2].maxR;

	        		        jet[no].vtxPos();
	        		    	jet[no2].vtxPos();

	        		        double k = abs(jetVel[no]) / 2 + 1;

	        		        jetVX[no] = bou_lnx*k;
	        		        jetVY[no] = bou_lny*k;
	        		        jetVZ[no] = bou_lnz*k;

	        		        jetVX[no2] = -bou_lnx*k;
	        		        jetVY[no2] = -bou_lny*k;
	        		        jetVZ[no2] = -bou_lnz*k;

	        		        // Only jet no takes damage. Jet no2 is spun and pushed, but its damage
	        		        // is unchanged.
	        		        jetDamage[no] += 10;

	        		        if (jetDamage[no]>=jetLim[no]) {

	        		     	jetDamage[no] = jetLim[no];
	        					isJetAlive[no] = false;

	        					jetVY0[no] = jetVY[no];
	        					jetTime[no] = 0;

	        		        }

	        		        double[] p = getExplMdlPos(jet[no].xyFace,
	        		                                   jet[no].yzFace,
	        		                                   jet[no].zxFace,
	        		                                   cx,
	        		                                   cy,
	        		                                   cz,
	        		                                   jet[no].maxR);

	        		        onJetAdd(p[0], p[1], p[2], no);

	        		        p = getExplMdlPos(jet[no2].xyFace,
	        		                                   jet[no2].yzFace,
	        		                                   jet[no2].zxFace,
	        		                                   cx,cy,cz,jet[no2].maxR);

	        		        onJetAdd(p[0], p[1], p[2], no2);

	        	  	      if (isSound &&
	        	  		     distancePP(craft.CX-jet[no].CX,
	        	  				        craft.CY-jet[no].CY,
	        	  				        craft.CZ-jet[no].CZ) < Hearable)
	        	  	    	sndCraftJet.play();

	        				      return;

	        			    }

	        		      }

	        		}

	        	}

	        }

	      }

	    }//衝突チェック完了

	  }//ループ完了

	  /*************爆弾投下********/

	  //速度がある程度速ければ
	  if (jetVel[no] < JetMaxVel[no]/2)return;

	  //高度がそこそこ高くて
	  if (jet[no].CY < activeJetY[no] - 100)return;

	  //生きていて
	  if (!isJetAlive[no])return;

	  //この敵が相手でかつ
	  if (stageNo != no+1)return;

	  //爆弾が残っていなければ投下開始を判定
	  if (aliveBombs == 0) {

	    //接近した時のみ
	    double lenXL = distancePP(craft.CX - jet[no].CX, 0, craft.CZ - jet[no].CZ);

	    // Bombs are considered only after all sub-steps ran without contact. The jet must fly at
	    // least half its maximum speed, be no more than 100 below activeJetY, be alive and be the
	    // opponent of the current stage (stageNo equals no + 1). A new run starts only when no
	    // bombs are alive, the craft is within JetRange horizontally, its bearing is within 10
	    // degrees of the jet's heading, and intRand returns 0.
	    if (lenXL < JetRange[no] && //距離条件
	        abs(corrAngle180(aCos(craft.CX - jet[no].CX, lenXL, craft.CZ - jet[no].CZ) - jet[no].beta)) < 10*Math.PI/180 &&
	        intRand(BombFreq[stageNo]) == 0) {

	      isBombDrop = true;
	      dropBombNo = 0; //ループ初期化
	    }
	  }

	  // The run ends on the call after equippedBombs bombs were dropped.
	  if (isBombDrop) {

	    // BombFreq, equippedBombs and BombInterval are indexed by stageNo, while the jet arrays
	    // use no, which is one lower.
	    if (dropBombNo < equippedBombs[stageNo]) {

	      // Bombs in a run are spaced by at least BombInterval milliseconds, measured from the
	      // previous drop.
	      if (System.currentTimeMillis() - bombDropStartTime > BombInterval[stageNo]) {

	        // Bombs fill slots in order, so the bomb arrays need room for aliveBombs + 1 entries.
	        int bombNo = aliveBombs;

	        bombCX[bombNo] = jet[no].CX;
	        bombCY[bombNo] = jet[no].CY;
	        bombCZ[bombNo] = jet[no].CZ;

	        // Only history slot 0 is seeded with the release point.
	        for(int k = 0;k < 1;k++) {

	        	preBombCX[bombNo][k] = bombCX[bombNo];
	        	preBombCY[bombNo][k] = bombCY[bombNo];
	        	preBombCZ[bombNo][k] = bombCZ[bombNo];

	        }

	        //角度近似で投下
	        double lenXL = distancePP(
	        		craft.CX - jet[no].CX, 0, craft.CZ - jet[no].CZ);

	        double XDelta = corrAngle180(aCos(
	        		craft.CX - jet[no].CX,
	        		lenXL,
	        		craft.CZ - jet[no].CZ) - jet[no].beta);

	        //初弾のみ厳しい設定
	        if (dropBombNo == 0 && abs(XDelta) > 1*Math.PI/180) {

	          // If the first bomb is not aimed within 1 degree of the heading, nothing is dropped
	          // and the run waits for a later call. dropBombNo stays 0.
	          return;

	        }

	        double craftDist = distancePP(craft.CX-jet[no].CX,
	                                   craft.CY-jet[no].CY,
	                                   craft.CZ-jet[no].CZ);

	        // This is the elevation of the craft seen from the jet, taken from the vertical offset
	        // over the straight-line distance.
	        double YAngle = Math.asin((craft.CY-jet[no].CY)/craftDist);

	        //打ち下ろし角度補正
	        double YDelta = corrAngle180(YAngle - jet[no].ganma);

	        //初弾のみ厳しい設定
	        if (dropBombNo == 0 && abs(YDelta) > 6*Math.PI/180) {

	          // The first bomb also needs its pitch within 6 degrees of that elevation.
	          return;

	        }

	        // Later bombs may aim off by at most 4 degrees, so the drop angle is limited to ganma
	        // ± 4 degrees.
	        if (abs(YDelta) > 4*Math.PI/180) {

	            YAngle = corrAngle180((YDelta > 0 ? 4 : -4)*Math.PI/180 + jet[no].ganma);

	          }

	        // The horizontal release speed follows the jet's heading and pitch, and the vertical
	        // speed follows the limited aim angle. With jetVel 100, Vbl is 600, and a YAngle of
	        // −10 degrees gives a vertical start speed of about −104.
	        double Vbl = 500 + jetVel[no];

	        bombVX0[bombNo] = Vbl*Math.cos(jet[no].ganma)*Math.cos(jet[no].beta);
	        bombVY0[bombNo] = Vbl*Math.sin(YAngle);
	        bombVZ0[bombNo] = -Vbl*Math.cos(jet[no].ganma)*Math.sin(jet[no].beta);

	        bombTime[bombNo] = 0;

	        bombDropStartTime = System.currentTimeMillis(); //投下開始時間

	        dropBombNo += 1;

	        aliveBombs += 1;
	      }
	    }
	    else isBombDrop = false; //投下終了
	  }
	}



  private boolean startJetSpin(int pn,double phi,double dir)
	{	boolean isSpun;
	  // A new spin starts only when neither axis is already spinning; otherwise nothing changes
	  // and false is returned.
	  if(isJetSpinAlpha[pn] || isJetSpinGanma[pn])
		{ isSpun = false;
		}
		else
	  {	isSpun = false;
		  double armLen;
			double target = 0;
			// A roll state below 2 lets a roll start; the restore methods set 2 and later reset it
			// to 0.
			if(jetTransRoll[pn] < 2)
			{ armLen = jet[pn].mdlJetZ[jet[pn].rightVtx];
			  // Half the throttle fraction plus a turn term, e.g. jetVel 100 of max 200 gives 0.25
			  // before the turn term.
			  target = 0.5 * jetVel[pn]/JetMaxVel[pn]
			                   + jetBetaV[pn] * dir/armLen * Math.PI /18.;//サイドロールと見做せる旋回率
			  jetAlphaV[pn] = dir > 0.? target: -target;
			  jetTransRoll[pn] = 1;
			  isJetSpinAlpha[pn] = true;
			  isSpun = true;
			}
			if(jetLongiRoll[pn] < 2)
			{ armLen = -jet[pn].mdlJetX[jet[pn].tailVtx];
			  target = 0.5 * jetVel[pn]/JetMaxVel[pn]
			                         + abs(jetBetaV[pn] * phi)/armLen * Math.PI /18.;
			  jetGanmaV[pn] = phi > 0.? target: -target;
			  jetLongiRoll[pn] = 1;
			  isJetSpinGanma[pn] = true;
			  isSpun = true;
			}
			// target comes from the last roll branch that ran, or is 0 if neither ran; jetVel is
			// read here before being zeroed.
			jetPhiV[pn] = target * jetVel[pn]/JetMaxVel[pn];//運動量ベクトルの角度変化を求める
			jetPhiDir[pn] = jet[pn].beta;
			isJetSpinning[pn] = true;
			jetVel[pn] = 0;
		}
		return isSpun;
	}//startJetSpin()

	/**
	 * Raises alpha toward al: rate t1 while below mn or idle, then t2 times the current rate,
	 * snapping to al once above ar.
	 */
	private void restoreJetAlphaInc(int pn, double al, double mn, double ar, double t1, double t2)                                                           
	{	if(jet[pn].alpha - al < mn)
		{ jetAlphaV[pn] = t1;
		  jetTransRoll[pn] = 2;
		} else
		if(jetTransRoll[pn] == 0)
		{	jetAlphaV[pn] = t1;
		  jetTransRoll[pn] = 2;
		} else
		{ jetAlphaV[pn] = t2 * abs(jetAlphaV[pn]);//ロールの回転速度を減少させることで実現 
	
      if(jet[pn].alpha - al > ar)//仰角と角alの差が許容角arを超えたら、角alの姿勢に戻してロールを終える
    	{ jet[pn].alpha = al;
    		jetAlphaV[pn] = 0;
    		jetTransRoll[pn] = 0;
    		
    		jet[pn].Posture();
    		isJetSpinAlpha[pn] = false;
    	}
		}
	}//restoreJetAlphaInc()
  
	/**
	 * Mirror of restoreJetAlphaInc for lowering alpha, with negative rates.
	 */
	private void restoreJetAlphaDec(int pn, double al, double mn, double ar, double t1, double t2)                                                           
	{	if(jet[pn].alpha - al > mn)
		{ jetAlphaV[pn] = t1;
		  jetTransRoll[pn] = 2;
		} else
		if(jetTransRoll[pn] == 0)
		{	jetAlphaV[pn] = t1;
		  jetTransRoll[pn] = 2;
		} else
		{ jetAlphaV[pn] = -t2 * abs(jetAlphaV[pn]);//ロールの回転速度を減少させることで実現 
	
      if(jet[pn].alpha - al < ar)//仰角と角alの差が許容角arを下回ったら、角alの姿勢に戻してロールを終える
    	{ jet[pn].alpha = al;
    		jetAlphaV[pn] = 0;
    		jetTransRoll[pn] = 0;
    		jet[pn].Posture();
					isJetSpinAlpha[pn] = false;
    	}
		}
	}//restoreJetAlphaDec()

    /**
     * Moves car _i in _TimeGrain sub-steps, each by _XYZ and rotated by _AngleXYZ (alpha, beta,
     * ganma). It returns at the first collision with another car, the craft, a rock, a building or
     * the box, and the remaining sub-steps are skipped. The result is the contact point truncated
     * to int, or {-1, -1, -1} when nothing was hit.
     */
    int[]
    moveCar(int _i, int _TimeGrain, double [] _XYZ, double [] _AngleXYZ) {
        
        int [] carCollisionXYZ = {-1, -1, -1};
        for (int move=0; move < _TimeGrain; move++) {
            // CarBase移動
            car[_i].CX += _XYZ[0]; car[_i].CY += _XYZ[1]; car[_i].CZ += _XYZ[2];
            // Proxy vertices follow the translation first. They are recomputed again after the
            // rotations, because the hill test below reads the final positions.
            car[_i].carProxyVtxPos();
            if (carTransRoll[_i] != 0) { // carAlpha回転
                if (carRestoreAlpha[_i]) {
                    // Restoring alpha: while more than one step remains, step toward zero.
                    // Otherwise snap to exactly 0 and end the transverse roll. This uses >, so a
                    // remaining angle equal to one step snaps.
                    if (abs(car[_i].carAlpha)>abs(_AngleXYZ[0])) {
                        car[_i].carAlpha = corrAngle180(car[_i].carAlpha + _AngleXYZ[0]);
                    } else {
                        car[_i].carAlpha = 0.0;
                        carAlphaV[_i] = 0.0;
                        carRestoreAlpha[_i] = false;
                        carTransRoll[_i] = 0;
                    }
                } else {
                    if (_AngleXYZ[0] != 0.0) {
                        car[_i].carAlpha = corrAngle180(car[_i].carAlpha + _AngleXYZ[0]);
                    }
                }
                car[_i].carAlphaSum = car[_i].carAlpha + car[_i].carAlphaBase;
                car[_i].carCosAlpha = Math.cos(car[_i].carAlphaSum);
                car[_i].carSinAlpha = Math.sin(car[_i].carAlphaSum);
                // CarCenterのみを移動
                if (carStatus[_i] < 2) {// 飛んでいない時
                    car[_i].carCenterPos();
                }
            }
            if (_AngleXYZ[1] != 0.0) { // carBeta回転
                car[_i].carBeta = corrAngle360(car[_i].carBeta + _AngleXYZ[1]);
                // carのx,z単位ベクトル更新
                car[_i].carVecX = Math.cos(car[_i].carBeta);
                car[_i].carVecZ = -Math.sin(car[_i].carBeta);
            }
            if (carLongiRoll[_i] != 0) { // carGanma回転
                if (carRestoreGanma[_i]) {
                    // Same restore rule as alpha, but with >=, so a remaining angle equal to one
                    // step is applied as a step rather than snapped.
                    if (abs(car[_i].carGanma)>=abs(_AngleXYZ[2])) {
                        car[_i].carGanma = corrAngle180(car[_i].carGanma + _AngleXYZ[2]);
                    } else {
                        car[_i].carGanma = 0.0;
                        carGanmaV[_i] = 0.0;
                        carRestoreGanma[_i] = false;
                        carLongiRoll[_i] = 0;
                    }
                } else {
                    if (_AngleXYZ[2] != 0.0) {
                        car[_i].carGanma = corrAngle180(car[_i].carGanma + _AngleXYZ[2]);
                    }
                }
                car[_i].carGanmaSum = car[_i].carGanma + car[_i].carGanmaBase;
                car[_i].carCosGanma = Math.cos(car[_i].carGanmaSum);
                car[_i].carSinGanma = Math.sin(car[_i].carGanmaSum);
                
                if (carStatus[_i] < 2) {// 飛んでいない時
                    car[_i].carCenterPos();
                }
            }
            car[_i].carProxyVtxPos();
            int useHL = carNearHL[_i];
            // The car is on hill useHL when its proxy vertex, in the hill's coordinates, lies
            // inside the sphere of radius motherR.
            if( distancePP((nearCarVtx[useHL][_i].rx-hill[useHL].CX),
                (nearCarVtx[useHL][_i].ry-hill[useHL].CY),
                (nearCarVtx[useHL][_i].rz-hill[useHL].CZ)) < hill[useHL].motherR) {
                Vertex vtxA4_0 = car[_i].proxyFaces[11].v[2];
                Vertex vtxA4_1 = car[_i].proxyFaces[11].v[1];
                Vertex vtxA4_2 = car[_i].proxyFaces[11].v[0];
                Vertex vtxA4_3 = car[_i].proxyFaces[11].v[3];
                double hHA4_0 = 0., hHA4_1 = 0., hHA4_2 = 0., hHA4_3 = 0.;
                int numbA4State = 0;
                if (polyAllHl[useHL].contains(vtxA4_0.rx, vtxA4_0.rz)) {
                    // Height of the hill sphere surface above this vertex: CY + sqrt(R² − dx² −
                    // dz²). For example R = 500, dx = 300, dz = 0, CY = −400 gives sqrt(160000) −
                    // 400 = 0. A vertex outside the hill outline keeps height 0.
                    hHA4_0 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_0.rx-hill[useHL].CX)*(vtxA4_0.rx-hill[useHL].CX)
                        -(vtxA4_0.rz-hill[useHL].CZ)*(vtxA4_0.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (polyAllHl[useHL].contains(vtxA4_1.rx, vtxA4_1.rz)) {
                    hHA4_1 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_1.rx-hill[useHL].CX)*(vtxA4_1.rx-hill[useHL].CX)
                        -(vtxA4_1.rz-hill[useHL].CZ)*(vtxA4_1.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (polyAllHl[useHL].contains(vtxA4_2.rx, vtxA4_2.rz)) {
                    hHA4_2 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_2.rx-hill[useHL].CX)*(vtxA4_2.rx-hill[useHL].CX)
                        -(vtxA4_2.rz-hill[useHL].CZ)*(vtxA4_2.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (polyAllHl[useHL].contains(vtxA4_3.rx, vtxA4_3.rz)) {
                    hHA4_3 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_3.rx-hill[useHL].CX)*(vtxA4_3.rx-hill[useHL].CX)
                        -(vtxA4_3.rz-hill[useHL].CZ)*(vtxA4_3.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (numbA4State > 0) { // 底面の頂点が丘の上にある
                    // Midpoint of bottom vertices 2 and 3 is the common origin of the two edge
                    // vectors to vertices 0 and 1.
                    double xVtxA4_23=(vtxA4_2.rx+vtxA4_3.rx)/2.0; 
                    double yVtxA4_23=(hHA4_2+hHA4_3)/2.0;
                    double zVtxA4_23 = (vtxA4_2.rz+vtxA4_3.rz)/2.0;
                    double xVBC = vtxA4_0.rx-xVtxA4_23;
                    double yVBC = hHA4_0-yVtxA4_23;
                    double zVBC = vtxA4_0.rz-zVtxA4_23;
                    double xVBA = vtxA4_1.rx-xVtxA4_23;
                    double yVBA = hHA4_1-yVtxA4_23;
                    double zVBA = vtxA4_1.rz-zVtxA4_23;
                    // Cross product BA × BC, using the hill heights for y, gives the slope normal
                    // under the car.
                    double xNormRgt = zVBC*yVBA - yVBC*zVBA;
                    double zNormRgt = xVBA*yVBC - xVBC*yVBA;
                    double yNormRgt = xVBC*zVBA - xVBA*zVBC;
                    double radiusNV = distancePP(xNormRgt,yNormRgt,zNormRgt);
                    xNormRgt = xNormRgt/radiusNV; // 単位ベクトルを求める
                    yNormRgt = yNormRgt/radiusNV;
                    zNormRgt = zNormRgt/radiusNV;
                    double beta2 = 0.0;
                    // A normal that is straight up or down has no horizontal part, so beta2 would
                    // be undefined and is set to 0.
                    if(abs(yNormRgt) == 1.0) {
                        beta2 = 0.0;
                    } else {
                        // 通常法線ベクトル
                        beta2 = aCos(-xNormRgt,distancePP(xNormRgt,0.,zNormRgt),-zNormRgt);
                    }
                    // acos of the normal's y component is the tilt from vertical. For example ny =
                    // 0.5 gives π/3.
                    double kk = Math.acos(yNormRgt);  // =α
                    car[_i].angleBase(beta2, kk, xNormRgt, yNormRgt, zNormRgt);
                    car[_i].carProxyVtxPos();
                }
                carStatus[_i] = 1; // 着地モードにしておく
                carOnHLNo[_i] = useHL;
            } else if(carStatus[_i] == 1) {
                // Leaving the hill surface while landed: if even the lowest proxy vertex is above
                // y = 0 the car takes off. Its initial vertical speed is carVel × sin(ganma), for
                // example 10 × sin 30° = 5.
                if(car[_i].lowestCarProxyVtxY > 0.0) {
                    carStatus[_i] = 2;  // 飛ぶモード
                    carJumpTime[_i] =0.0;
                    carVY0[_i] = carVel[_i]*car[_i].carSinGanma;
                } else {
                    // Still on the ground but horizontally outside footR of the hill, so the car
                    // goes back to running mode.
                    if(distancePP((nearCarVtx[useHL][_i].rx-hill[useHL].CX),0.0,
                        (nearCarVtx[useHL][_i].rz-hill[useHL].CZ))
                        > hill[useHL].footR) {
                            carStatus[_i] = 0; // 走っているモード
                    }
                }
            }
            // Car同士の衝突チェック
            int collNums = 0;
            // At most Cars − 1 other cars can be near, so an array of size Cars cannot overflow.
            int [] otherCarNum = new int[Cars];
            for (int otherCar=0; otherCar < Cars; otherCar++) {
                if (otherCar != _i) {
                    // Coarse test: the centres are closer than two maximum car radii. Only those
                    // cars get the face-by-element test.
                    if (distancePP(car[_i].CX - car[otherCar].CX,
                        car[_i].CY - car[otherCar].CY,
                        car[_i].CZ - car[otherCar].CZ) < Car.maxR*2) {
                        otherCarNum[collNums] = otherCar;
                        collNums++;
                    }
                }
            }
            if (collNums != 0) {
                for (int otherCar=0; otherCar < collNums; otherCar++) { 
                    // _i-番目のcarのcollNums個に対しての計算
                    int j = otherCarNum[otherCar];
                    // The 12 proxy faces of car _i are tested against the 18 element spheres of
                    // car j.
                    for (int k=0; k < 12; k++) {
                        Face carProxyFce = car[_i].proxyFaces[k];
                        carProxyFce.setFaceNormal();
                        double [] fcePoint = carProxyFce.getFaceCenter();
                        for (int m=0; m < carElems; m++) {
                            // Signed distance of the other car's element centre from this face's
                            // plane. A positive value means the centre is on the side the normal
                            // points to.
                            double signDce = 
                                (car[j].carElemCX[m]-fcePoint[0])*carProxyFce.nx
                                +(car[j].carElemCY[m]-fcePoint[1])*carProxyFce.ny
                                +(car[j].carElemCZ[m]-fcePoint[2])*carProxyFce.nz;
                            if (signDce > 0
                                && distanceHP(carProxyFce.nx, carProxyFce.ny,
                                carProxyFce.nz, fcePoint, car[j].carElemCX[m],
                                car[j].carElemCY[m],car[j].carElemCZ[m])
                                <Car.carElemR[m]) {
                                    
                                // fce&element同士の衝突
                                double changeX = 
                                    car[j].carElemCX[m]-carProxyFce.nx*signDce;
                                double changeY = 
                                    car[j].carElemCY[m]-carProxyFce.ny*signDce;
                                double changeZ = 
                                    car[j].carElemCZ[m]-carProxyFce.nz*signDce;
                                // 面を射影してPolygonを作成
                                int [] szX = new int[carProxyFce.vn];
                                int [] szY = new int[carProxyFce.vn];
                                int [] szZ = new int[carProxyFce.vn];
                                for(int n=0; n < carProxyFce.vn; n++){
                                    // Polygon only takes int coordinates, so face vertices are
                                    // truncated.
                                    szX[n] = (int)carProxyFce.v[n].rx;
                                    szY[n] = (int)carProxyFce.v[n].ry;
                                    szZ[n] = (int)carProxyFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, carProxyFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, carProxyFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, carProxyFce.vn);
                                // A face seen edge-on collapses to a line in one axis projection,
                                // so a hit needs the projected point inside the face in any two of
                                // the three projections, not all three.
                                if ((polyXY.contains(changeX, changeY)
                                    && polyYZ.contains(changeY, changeZ))
                                    || (polyYZ.contains(changeY, changeZ)
                                    && polyZX.contains(changeZ, changeX))
                                    || (polyZX.contains(changeZ, changeX)
                                    && polyXY.contains(changeX, changeY))) {
                                    double pclsX = 
                                        car[_i].CX - car[j].CX;
                                    double pclsY = 
                                        car[_i].CY - car[j].CY;
                                    double pclsZ =
                                        car[_i].CZ - car[j].CZ;
                                    // Relative velocity projected onto the line between the
                                    // centres gives the closing speed. For example a relative
                                    // velocity of (3, 0, 4) with centres offset (10, 0, 0) gives
                                    // 30 / 10 = 3.
                                    double pclsVel = (carVX[_i] - carVX[j])*pclsX
                                        + (carVY[_i] - carVY[j])*pclsY
                                        + (carVZ[_i] - carVZ[j])*pclsZ;
                                    pclsVel = pclsVel/ distancePP(pclsX, pclsY, pclsZ);
                                    double interpretVel = abs(pclsVel);
                                    // Which face of car _i was hit decides the roll. Faces 9 and
                                    // 10 set the transverse roll, 7 and 8 the longitudinal one.
                                    // The rate is the angle × speed / 60, so speed 6 on face 9
                                    // gives π/2 × 6 / 60 = π/20 per step.
                                    switch(k){
                                        case 9:
                                        carAlphaV[_i] = Math.PI*0.5*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                        break; 
                                        case 10:
                                        carAlphaV[_i] = -Math.PI*0.5*interpretVel/60.0;
                                        carTransRoll[_i] = -1;
                                        break; 
                                        case 7:
                                        carGanmaV[_i] = -Math.PI/8.0*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        break;
                                        case 8:
                                        carGanmaV[_i] = Math.PI/8.0*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        break;
                                    }
                                    // Any car-to-car hit launches car _i, and its upward speed
                                    // comes from the face normal.
                                    carStatus[_i] = 2; // 飛ぶモード
                                    carJumpTime[_i] =0.0;
                                    carVY0[_i] = -carProxyFce.ny*interpretVel;
                                    // Car _i is pushed against the face normal and car j along it
                                    // by the same amount. The full vertex update keeps car _i's
                                    // geometry in step with its new position.
                                    car[_i].CX -= carProxyFce.nx*interpretVel;
                                    car[_i].CY -= carProxyFce.ny*interpretVel;                                        
                                    car[_i].CZ -= carProxyFce.nz*interpretVel;
                                    car[_i].vtxPos(); // そのまま衝き飛ばし
                                    // Hits on elements 6 and 17 spin car j one way, hits on 9 and
                                    // 14 the other way, and any other element leaves its yaw
                                    // unchanged.
                                    switch(m) {
                                        case 17:
                                        case 6:
                                        carBetaV[j] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[j] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[j] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[j] = true;
                                        break;
                                        default:
                                    }
                                    // otherCarのCarBase移動
                                    car[j].CX += carProxyFce.nx*interpretVel;
                                    car[j].CY += carProxyFce.ny*interpretVel;
                                    car[j].CZ += carProxyFce.nz*interpretVel;
                                    // Only a car j running on the ground is made to slide. A
                                    // flying or landed car j is just pushed.
                                    if( carStatus[j]==0) {
                                        // 地面を走っている車は横に滑らせる
                                        double slAdd = carBetaV[_i]*
                                            distancePP(changeX-car[_i].CX,
                                            changeY-car[_i].CY, changeZ-car[_i].CZ);
                                        double slAddX = slAdd*car[_i].carVecZ; 
                                        double slAddZ = -slAdd*car[_i].carVecX;
                                        car[j].CX += slAddX; car[j].CZ += slAddZ; 
                                        carVX[j] = carProxyFce.nx*interpretVel +slAddX;
                                        carVZ[j] = carProxyFce.nz*interpretVel + slAddZ;
                                        // Slot 0 of the slip arrays gets the current wheel centres
                                        // as the first point of the slip trace, and both slip
                                        // counters restart.
                                        for (int m2=0;m2 < 4;m2++) {
                                            slipWheelCX[j][m2][0] = car[j].wheelCX[m2];
                                            slipWheelCY[j][m2][0] = car[j].wheelCY[m2];
                                            slipWheelCZ[j][m2][0] = car[j].wheelCZ[m2];
                                        }
                                        isCarSlip[j] = isSlipMode[j] = true;// start slipping of a car[j]
                                        carSlips[j] = 0;
                                        firstSlips[j] = 0;
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;
                                    if (isSound) {
                                        if(distancePP(car[j].CX-craft.CX,craft.CY,
                                            car[j].CZ-craft.CZ) < Hearable) {
                                                car_slip[j].play();
                                        }
                                        if(distancePP(car[_i].CX-craft.CX,
                                            craft.CY,car[_i].CZ-craft.CZ) < Hearable) {
                                                car_car.play();
                                        }
                                    }
                                    // Only one collision is handled per call.
                                    return carCollisionXYZ;
                                }
                            }
                        } // end m loop
                    } // end k loop  12個の面についての計算終わり
                }
            } // end if collNums != 0; Car同士の衝突を考える
            // Craft test is only run when the craft centre is within Car.maxR + 160 of this car.
            if (distancePP(craft.CX-car[_i].CX,
                craft.CY-car[_i].CY,craft.CZ-car[_i].CZ)
                < Car.maxR+craft.maxR) { // Craftのcarbaseが近距離にある
                for (int k=0; k < craft.proxyFs; k++) {
                    // CraftのProxyFace 20面
                    Face craftProxyFce = craft.proxyFaces[k];
                    craftProxyFce.setFaceNormal();
                    double [] fcePoint = craftProxyFce.getFaceCenter();
                    for (int m=0; m < carElems; m++) {
                        double signDce = 
                            (car[_i].carElemCX[m]-fcePoint[0])*craftProxyFce.nx
                            +(car[_i].carElemCY[m]-fcePoint[1])*craftProxyFce.ny
                            +(car[_i].carElemCZ[m]-fcePoint[2])*craftProxyFce.nz;
                        if (signDce < 0) {
                            ;
                        } else if (distanceHP(craftProxyFce.nx, craftProxyFce.ny,
                            craftProxyFce.nz, fcePoint, car[_i].carElemCX[m],
                            car[_i].carElemCY[m],car[_i].carElemCZ[m])
                            > Car.carElemR[m]) {
                            ;
                        } else {
                            double changeX = 
                                car[_i].carElemCX[m]-craftProxyFce.nx*signDce;
                            double changeY = 
                                car[_i].carElemCY[m]-craftProxyFce.ny*signDce;
                            double changeZ = 
                                car[_i].carElemCZ[m]-craftProxyFce.nz*signDce;
                            if (judgeHit(craftProxyFce, changeX, changeY, changeZ)) {
                                // fce&element同士の衝突
                                double pclsX = craft.CX - car[_i].CX;
                                double pclsY = craft.CY - car[_i].CY;
                                double pclsZ =  craft.CZ - car[_i].CZ;
                                double pclsVelCar = (craftVX - carVX[_i])*pclsX
                                    + (craftVY - carVY[_i])*pclsY
                                    + (craftVZ - carVZ[_i])*pclsZ;
                                pclsVelCar = pclsVelCar/ distancePP(pclsX, pclsY, pclsZ);
                                double interpretVelCar = abs(pclsVelCar);
                                boolean isCarRunning = carStatus[_i]==0;
                                // Here the roll is chosen by the car element index m rather than
                                // by the face index.
                                switch(m){
                                    case 9:
                                    carAlphaV[_i] = Math.PI*0.5*interpretVelCar/60.0;
                                    carTransRoll[_i] = 1;
                                    break; 
                                    case 10:
                                    carAlphaV[_i] = -Math.PI*0.5*interpretVelCar/60.0;
                                    carTransRoll[_i] = -1;
                                    break; 
                                    case 7:
                                    carGanmaV[_i] = -Math.PI/8.0*interpretVelCar/60.0; 
                                    carLongiRoll[_i] = -1;
                                    break;
                                    case 8:
                                    carGanmaV[_i] = Math.PI/8.0*interpretVelCar/60.0;
                                    carLongiRoll[_i] = 1;
                                    break;
                                }
                                carStatus[_i] = 2; // 飛ぶモード
                                carJumpTime[_i] =0.0;
                                carVY0[_i] = -craftProxyFce.ny*interpretVelCar;
                                car[_i].CX += craftProxyFce.nx*interpretVelCar;
                                car[_i].CY += craftProxyFce.ny*interpretVelCar;                                        
                                car[_i].CZ += craftProxyFce.nz*interpretVelCar;
                                if( isCarRunning) {
                                    double slAdd = carBetaV[_i]*
                                        distancePP(changeX-car[_i].CX,
                                        changeY-car[_i].CY, changeZ-car[_i].CZ);
                                    double slAddX = slAdd*car[_i].carVecZ;
                                    double slAddZ = -slAdd*car[_i].carVecX;
                                    car[_i].CX += slAddX; car[_i].CZ += slAddZ;
                                    carVX[_i] = craftProxyFce.nx*interpretVelCar + slAddX;
                                    carVZ[_i] = craftProxyFce.nz*interpretVelCar + slAddZ;
                                    for (int ms2=0;ms2 < 4;ms2++) {
                                        slipWheelCX[_i][ms2][0] = car[_i].wheelCX[ms2];
                                        slipWheelCY[_i][ms2][0] = car[_i].wheelCY[ms2];
                                        slipWheelCZ[_i][ms2][0] = car[_i].wheelCZ[ms2];
                                    }
                                    isCarSlip[_i] = isSlipMode[_i] = true;// start slipping of a car[_i]
                                    carSlips[_i] = 0;
                                    firstSlips[_i] = 0;
                                }
                                // 当たったCraftの部位に応じて回転させる
                                switch (craft.proxyFaceBelongTo[k]) {
                                    case 1:
                                    startSpin(craft.mdlX[0],craft.mdlZ[0]);
                                    break;
                                    case 2:
                                    startSpin(craft.mdlX[101],craft.mdlZ[101]);
                                    break;
                                    case 3:
                                    craftBetaV = Math.PI/3.0*interpretVelCar/60.0;
                                    isCraftSpinBeta = true;
                                    startSpin(craft.mdlX[35],craft.mdlZ[35]);
                                    break;
                                    case 4 :
                                    craftBetaV = -Math.PI/3.0*interpretVelCar/60.0;
                                    isCraftSpinBeta = true;
                                    startSpin(craft.mdlX[31],craft.mdlZ[31]);
                                }
                                // The craft is driven along the reversed face normal and loses
                                // control until this is cleared elsewhere.
                                craftVX = -craftProxyFce.nx*interpretVelCar;
                                craftVY = -craftProxyFce.ny*interpretVelCar;
                                craftVZ = -craftProxyFce.nz*interpretVelCar;
                                isCraftCtrl = false;
                                carCollisionXYZ[0] = (int)changeX;
                                carCollisionXYZ[1] = (int)changeY;
                                carCollisionXYZ[2] = (int)changeZ;
                                if (isSound){
                                    car_slip[_i].play();
                                    car_car.play();
                                }
                                return carCollisionXYZ;
                            }
                        }
                    } // end m loop
                } // end k loop
            }
            // 車体を含む最初の岩だけを調べる
            for (int m=0;m < rocks;m++) {
                if (polyRockCar[m].contains(car[_i].CX, car[_i].CZ)) {
                    for (int m2=0; m2 < carElems; m2++) {
                        for (int k=0; k < rock[m].proxyFs; k++) {
                            Face rockProxyFce = rock[m].proxyFaces[k];
                            double [] fcePoint = rock[m].proxyFaceCenter[k];
                            double signDce = 
                                (car[_i].carElemCX[m2]-fcePoint[0])*rockProxyFce.nx
                                +(car[_i].carElemCY[m2]-fcePoint[1])*rockProxyFce.ny
                                +(car[_i].carElemCZ[m2]-fcePoint[2])*rockProxyFce.nz;
                            if (signDce > 0
                                && distanceHP(rockProxyFce.nx, rockProxyFce.ny,
                                rockProxyFce.nz, fcePoint, car[_i].carElemCX[m2],
                                car[_i].carElemCY[m2],car[_i].carElemCZ[m2])
                                <Car.carElemR[m2]) {
                                double changeX = 
                                    car[_i].carElemCX[m2]-rockProxyFce.nx*signDce;
                                double changeY = 
                                    car[_i].carElemCY[m2]-rockProxyFce.ny*signDce;
                                double changeZ = 
                                    car[_i].carElemCZ[m2]-rockProxyFce.nz*signDce;
                                // 面を射影してPolygonを作成
                                int [] szX = new int[rockProxyFce.vn];
                                int [] szY = new int[rockProxyFce.vn];
                                int [] szZ = new int[rockProxyFce.vn];
                                for(int n=0; n < rockProxyFce.vn; n++){
                                    szX[n] = (int)rockProxyFce.v[n].rx;
                                    szY[n] = (int)rockProxyFce.v[n].ry;
                                    szZ[n] = (int)rockProxyFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, rockProxyFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, rockProxyFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, rockProxyFce.vn);
                                boolean isHit = true;     
                                // Picks the projection in which this face keeps its area. A
                                // vertical face (ny == 0) facing mostly along x is tested in YZ,
                                // one facing mostly along z in XY, and a diagonal one in both. Any
                                // face with a vertical component is tested from above in ZX.
                                if(rockProxyFce.ny == 0.0) {
                                    if (abs(rockProxyFce.nx) > 0.8) {
                                        if(!polyYZ.contains(changeY,changeZ))
                                            isHit= false;
                                    } else if (abs(rockProxyFce.nz) >0.8) {
                                        if(!polyXY.contains(changeX,changeY))
                                            isHit= false;
                                    } else {
                                        if((!polyXY.contains(changeX,changeY))
                                            || (!polyYZ.contains(changeY,changeZ)))
                                            isHit= false;
                                    }
                                } else if(!polyZX.contains(changeZ,changeX))
                                    isHit= false;      
                                if (isHit) {
                                    isCarSlip[_i] = false;
                                    // Speed is clamped to at least 1, so a stopped car still gets
                                    // a nonzero push-out step and nonzero roll rates.
                                    double interpretVel = abs(carVel[_i]);
                                    if(interpretVel < 1.0) {
                                        interpretVel = 1.0;
                                    }
                                    // Gives the same element groups as the building and box
                                    // branches. Elements 0, 1, 7, 8 and 9 roll positive, 4, 5 and
                                    // 14 to 17 roll negative, and the others leave the transverse
                                    // roll as it is.
                                    if (!(m2 < 2 || (m2 > 6 && m2 < 10))) {
                                        if (m2>3 && m2 < 6 || m2 > 13) {
                                            carAlphaV[_i] = -Math.PI*0.25*interpretVel/60.0;
                                            carTransRoll[_i] = -1;
                                        }
                                    } else { 
                                        carAlphaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                    }
                                    // Forward speed is cleared on impact. Elements 9, 13 and 17
                                    // then roll positive and back off at a random speed in (−2,
                                    // 0], while 6, 10 and 14 roll the other way and move on at a
                                    // speed in [0, 2).
                                    carVel[_i] = 0.0;
        
                                    if (m2 == 9 || m2 == 13 || m2 == 17) {
                                        carGanmaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        carVel[_i] = -rand.nextDouble()*2.0;
                                    } else if (m2 == 6 || m2 == 10 || m2 == 14) {
                                        carGanmaV[_i] = -Math.PI*0.25*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        carVel[_i] = rand.nextDouble()*2.0;
                                    }
                                    switch(m2) {
                                        case 17:
                                        case 6:
                                        carBetaV[_i] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[_i] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        default:
                                    }
                                    // A flying car reflects its jump velocity about the face
                                    // normal, v − 2(v·n)n. For example n = (1, 0, 0) and v = (5,
                                    // −2, 3) give (−5, −2, 3). The reflected y goes into carVY0
                                    // and the jump time restarts, so a new arc begins.
                                    if (carStatus[_i] == 2) {// 単にvelによる反射
                                        double dotXN =
                                            (carJumpVX[_i]*rockProxyFce.nx
                                            + carVY[_i]*rockProxyFce.ny 
                                            + carJumpVZ[_i]*rockProxyFce.nz);
                                        carVX[_i] = carJumpVX[_i]
                                            -2.0*dotXN*rockProxyFce.nx;
                                        carVY0[_i] = carVY[_i]
                                            -2.0*dotXN*rockProxyFce.ny;
                                        carVZ[_i] = carJumpVZ[_i]
                                            -2.0*dotXN*rockProxyFce.nz; 
                                        carJumpTime[_i] =0.0;
                                    } else {
                                        // 岩の底面頂点が車の底面から出るまで押し戻す（計10回まで）
                                        car[_i].carProxyVtxPos();
                                        int pushCnt = 0;
                                        // pushCnt is shared across the four rock base corners, so
                                        // the pushes for all corners together are capped at 10.
                                        // The pre-increment only runs while a corner is still
                                        // inside, so pushCnt reaches 11 only if the car still
                                        // overlaps after 10 pushes.
                                        for (int m4=0;m4 < 4;m4++) {
                                            int [] szX1 = { (int)car[_i].proxyVertices[12].rx,
                                                (int) car[_i].proxyVertices[13].rx,
                                                (int) car[_i].proxyVertices[14].rx,
                                                (int) car[_i].proxyVertices[15].rx };
                                            int [] szZ1 = { (int)car[_i].proxyVertices[12].rz,
                                                (int) car[_i].proxyVertices[13].rz,
                                                (int) car[_i].proxyVertices[14].rz,
                                                (int) car[_i].proxyVertices[15].rz };
                                            Polygon polyPCW1 = new Polygon(szX1, szZ1,4);
                                            // Pushes the car out along the rock face normal one
                                            // interpretVel step at a time, rebuilding its bottom
                                            // quad from proxy vertices 12 to 15 after each step.
                                            // The loop runs until this rock base corner leaves the
                                            // quad.
                                            while(polyPCW1.contains(rockBX[m][m4],
                                                rockBZ[m][m4]) && ++pushCnt <= 10){
                                                car[_i].CX += rockProxyFce.nx*interpretVel;
                                                car[_i].CY += rockProxyFce.ny*interpretVel;
                                                car[_i].CZ += rockProxyFce.nz*interpretVel;
                                                car[_i].carProxyVtxPos();
                                                szX1[0]=(int)car[_i].proxyVertices[12].rx;
                                                szX1[1]=(int)car[_i].proxyVertices[13].rx;
                                                szX1[2]=(int)car[_i].proxyVertices[14].rx;
                                                szX1[3]=(int)car[_i].proxyVertices[15].rx;
                                                szZ1[0]=(int)car[_i].proxyVertices[12].rz;
                                                szZ1[1]=(int)car[_i].proxyVertices[13].rz;
                                                szZ1[2]=(int)car[_i].proxyVertices[14].rz;
                                                szZ1[3]=(int)car[_i].proxyVertices[15].rz;
                                                polyPCW1 = new Polygon(szX1, szZ1,4);
                                            }
                                        }
                                        // Still overlapping after 10 pushes, so the car bounces
                                        // off the face and is launched into flight instead of
                                        // being pushed further.
                                        if(pushCnt > 10) {
                                            double dotXN =
                                                (carVX[_i]*rockProxyFce.nx
                                                + carVY[_i]*rockProxyFce.ny 
                                                + carVZ[_i]*rockProxyFce.nz);
                                            carVX[_i] = carVX[_i]
                                                - 2.0*dotXN*rockProxyFce.nx;
                                            carVY0[_i] = carVY[_i]
                                                - 2.0*dotXN*rockProxyFce.ny;
                                            carVZ[_i] = carVZ[_i]
                                                - 2.0*dotXN*rockProxyFce.nz; 
                                            carStatus[_i] = 2; // 飛ぶモード
                                            carJumpTime[_i] =0.0;
                                        }
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;

                                    isCarContiBeta[_i] = false;
                                    if (isSound && distancePP(rock[m].CX-craft.CX,
                                        craft.CY, rock[m].CZ-craft.CZ) < Hearable) {
                                        car_rock.play(); 
                                    }
                                    // Control stays off until the car is outside the footprint of
                                    // this rock, the building it last hit and the box.
                                    isCarControl[_i] = false;
                                    carHitRock[_i] = m;
                                    return carCollisionXYZ;
                                }
                            }
                        }
                    } // end m2 loop
                    break;
                } // end if 岩内衝突をなす
            } // end m loop
                   
            // Unlike the rock loop, every building whose footprint contains the car is checked
            // until one is hit.
            for (int m=0;m < bldgs;m++) {
                if (polyBldgCar[m].contains(car[_i].CX, car[_i].CZ)) {
                    for (int m2=0; m2 < carElems; m2++) {
                        for (int k=0; k < bldg[m].Fs; k++) {
                            Face bldgFce = bldg[m].faces[k];
                            double [] fcePoint = bldg[m].faceCenter[k];
                            double signDce = 
                                (car[_i].carElemCX[m2]-fcePoint[0])*bldgFce.nx
                                +(car[_i].carElemCY[m2]-fcePoint[1])*bldgFce.ny
                                +(car[_i].carElemCZ[m2]-fcePoint[2])*bldgFce.nz;
                            if (signDce > 0
                                && distanceHP(bldgFce.nx, bldgFce.ny,
                                bldgFce.nz, fcePoint, car[_i].carElemCX[m2],
                                car[_i].carElemCY[m2],car[_i].carElemCZ[m2])
                                <Car.carElemR[m2]) {
                                    
                                double changeX = 
                                    car[_i].carElemCX[m2]-bldgFce.nx*signDce;
                                double changeY = 
                                    car[_i].carElemCY[m2]-bldgFce.ny*signDce;
                                double changeZ = 
                                    car[_i].carElemCZ[m2]-bldgFce.nz*signDce;
                                // 面を射影してPolygonを作成
                                int [] szX = new int[bldgFce.vn];
                                int [] szY = new int[bldgFce.vn];
                                int [] szZ = new int[bldgFce.vn];
                                for(int n=0; n < bldgFce.vn; n++){
                                    szX[n] = (int)bldgFce.v[n].rx;
                                    szY[n] = (int)bldgFce.v[n].ry;
                                    szZ[n] = (int)bldgFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, bldgFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, bldgFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, bldgFce.vn);
                                boolean isHit = true;     
                                if(bldgFce.ny==0.0) {
                                    if (abs(bldgFce.nx) > 0.8) {
                                        if(!polyYZ.contains(changeY,changeZ))
                                            isHit= false;
                                    } else if (abs(bldgFce.nz) >0.8) {
                                        if(!polyXY.contains(changeX,changeY))
                                            isHit= false;
                                    } else {
                                        if((!polyXY.contains(changeX,changeY))
                                            || (!polyYZ.contains(changeY,changeZ)))
                                            isHit= false;
                                    }
                                } else if(!polyZX.contains(changeZ,changeX))
                                        isHit= false;                       
                                if (isHit) {
                                    isCarSlip[_i] = false;
                                    double interpretVel = abs(carVel[_i]);
                                    if(interpretVel < 1.0) {
                                        interpretVel = 1.0;
                                    }
                                    if(m2 < 2 || (m2 > 6 && m2 < 10)) {
                                        carAlphaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                    } else if(m2 > 3 && m2 < 6 || m2 > 13) {
                                        carAlphaV[_i] = -Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = -1;
                                    }
                                    carVel[_i] = 0.0;
                                    if (m2 == 9 || m2 == 13 || m2 == 17) {
                                        carGanmaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        carVel[_i] = -rand.nextDouble()*2.0;
                                    } else if (m2 == 6 || m2 == 10 || m2 == 14) {
                                        carGanmaV[_i] = -Math.PI*0.25*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        carVel[_i] = rand.nextDouble()*2.0;
                                    }
                                    switch(m2) {
                                        case 17:
                                        case 6:
                                        carBetaV[_i] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[_i] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        default:
                                    }
                                    // 壁に沿う向きへ30度向きを変える
                                    if((bldgFce.v[3].rx-bldgFce.v[0].rx)*car[_i].carVecX
                                        + (bldgFce.v[3].rz -bldgFce.v[0].rz)*car[_i].carVecZ>0.){
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta-Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    } else {
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta+Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    }
                                    if (carStatus[_i] == 2) {// 単にvelによる反射
                                        double dotXN =
                                            (carJumpVX[_i]*bldgFce.nx
                                            + carVY[_i]*bldgFce.ny 
                                            + carJumpVZ[_i]*bldgFce.nz);
                                        carVX[_i] = carJumpVX[_i]
                                            -2.0*dotXN*bldgFce.nx;
                                        carVY0[_i] = carVY[_i]
                                            -2.0*dotXN*bldgFce.ny;
                                        carVZ[_i] = carJumpVZ[_i]
                                            -2.0*dotXN*bldgFce.nz;
                                        carJumpTime[_i] = 0.0;
                                    } else {
                                        car[_i].carProxyVtxPos();
                                        int pushCnt = 0;
                                        // A grounded car is pushed along the wall normal until its
                                        // centre leaves the building footprint, at most 10 steps.
                                        // The 11th attempt means it is still inside, and it then
                                        // bounces into flight.
                                        while(polyBldgCar[m].contains(car[_i].CX,car[_i].CZ)
                                            && ++pushCnt <= 10){
                                            car[_i].CX += bldgFce.nx*interpretVel;
                                            car[_i].CY += bldgFce.ny*interpretVel;
                                            car[_i].CZ += bldgFce.nz*interpretVel;
                                            car[_i].carProxyVtxPos();
                                        }
                                        if(pushCnt > 10) {
                                            double dotXN =
                                                (carVX[_i]*bldgFce.nx
                                                + carVY[_i]*bldgFce.ny 
                                                + carVZ[_i]*bldgFce.nz);
                                            carVX[_i] = carVX[_i]
                                                - 2.0*dotXN*bldgFce.nx;
                                            carVY0[_i] = carVY[_i]
                                                - 2.0*dotXN*bldgFce.ny;
                                            carVZ[_i] = carVZ[_i]
                                                - 2.0*dotXN*bldgFce.nz; 
                                            carStatus[_i] = 2; // 飛ぶモード
                                            carJumpTime[_i] =0.0;
                                        }
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;

                                    isCarContiBeta[_i] = false;
                                    if (isSound && distancePP(bldg[m].CX-craft.CX,
                                        craft.CY, bldg[m].CZ-craft.CZ) < Hearable) {
                                        car_rock.play(); 
                                    }
                                    isCarControl[_i] = false;
                                    carHitBldg[_i] = m;
                                    return carCollisionXYZ;
                                } // end if isHit
                            }
                        }
                    } // end m2 loop
                } // end if 建物内衝突を図る
            } // end m loop
            // The box is handled like a building, with 6 faces, and it also reports the contact
            // point through onBoxAdd.
            if (polyBoxCar.contains(car[_i].CX, car[_i].CZ)) {
                for (int m2=0; m2 < carElems; m2++) {
                    for (int k=0; k < 6; k++) {
                        Face boxFce = box.mFaces[k];
                        double [] fcePoint = box.mFaceCenter[k];
                        double signDce = 
                            (car[_i].carElemCX[m2]-fcePoint[0])*boxFce.nx
                            +(car[_i].carElemCY[m2]-fcePoint[1])*boxFce.ny
                            +(car[_i].carElemCZ[m2]-fcePoint[2])*boxFce.nz;
                        if (signDce > 0
                            && distanceHP(boxFce.nx, boxFce.ny,
                            boxFce.nz, fcePoint, car[_i].carElemCX[m2],
                            car[_i].carElemCY[m2],car[_i].carElemCZ[m2])
                            <Car.carElemR[m2]) {
                                double changeX = car[_i].carElemCX[m2]-boxFce.nx*signDce;
                                double changeY = car[_i].carElemCY[m2]-boxFce.ny*signDce;
                                double changeZ = car[_i].carElemCZ[m2]-boxFce.nz*signDce;
                                int [] szX = new int[boxFce.vn];
                                int [] szY = new int[boxFce.vn];
                                int [] szZ = new int[boxFce.vn];
                                for(int n=0; n < boxFce.vn; n++){
                                    szX[n] = (int)boxFce.v[n].rx;
                                    szY[n] = (int)boxFce.v[n].ry;
                                    szZ[n] = (int)boxFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, boxFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, boxFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, boxFce.vn);
                                boolean isHit = true;     
                                if(boxFce.ny==0.0) {
                                    if (abs(boxFce.nx) > 0.8) {
                                        if(!polyYZ.contains(changeY,changeZ))
                                            isHit= false;
                                    } else if (abs(boxFce.nz) >0.8) {
                                        if(!polyXY.contains(changeX,changeY))
                                            isHit= false;
                                    } else {
                                        if((!polyXY.contains(changeX,changeY))
                                            || (!polyYZ.contains(changeY,changeZ)))
                                            isHit= false;
                                    }
                                } else if(!polyZX.contains(changeZ,changeX)){
                                        isHit= false;
                                }                               
                                if (isHit) {
                                    isCarSlip[_i] = false;
                                    double interpretVel = abs(carVel[_i]);
                                    if(interpretVel < 1.0) {
                                        interpretVel = 1.0;
                                    }
                                    if(m2 < 2 || (m2 > 6 && m2 < 10)) {
                                        carAlphaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                    } else if (m2 > 3 && m2 < 6 || m2 > 13) {
                                        carAlphaV[_i] = -Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = -1;
                                    }
                                    carVel[_i] = 0.0;
        
                                    if (m2 == 9 || m2 == 13 || m2 == 17) {
                                        carGanmaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        carVel[_i] = -rand.nextDouble()*2.0;
                                    } else if (m2 == 6 || m2 == 10 || m2 == 14) {
                                        carGanmaV[_i] = -Math.PI*0.25*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        carVel[_i] = rand.nextDouble()*2.0;
                                    }
                                    switch(m2) {
                                        case 17:
                                        case 6:
                                        carBetaV[_i] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[_i] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        default:
                                    }
                                    // 壁に沿う向きへ30度向きを変える
                                    if((boxFce.v[3].rx-boxFce.v[0].rx)*car[_i].carVecX
                                        + (boxFce.v[3].rz -boxFce.v[0].rz)*car[_i].carVecZ>0.){
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta-Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    } else {
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta+Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    }
                                    if (carStatus[_i] == 2) {// 単にvelによる反射
                                        double dotXN =
                                            (carJumpVX[_i]*boxFce.nx
                                            + carVY[_i]*boxFce.ny 
                                            + carJumpVZ[_i]*boxFce.nz);
                                        carVX[_i] = carJumpVX[_i]
                                            -2.0*dotXN*boxFce.nx;
                                        carVY0[_i] = carVY[_i]
                                            -2.0*dotXN*boxFce.ny;
                                        carVZ[_i] = carJumpVZ[_i]
                                            -2.0*dotXN*boxFce.nz;
                                        carJumpTime[_i] = 0.0;
                                    } else {
                                        car[_i].carProxyVtxPos();
                                        int pushCnt = 0;
                                        // Same 10-step push-out as for buildings, but against the
                                        // box footprint.
                                        while(polyBoxCar.contains(car[_i].CX,car[_i].CZ)
                                            && ++pushCnt <= 10){
                                            car[_i].CX += boxFce.nx*interpretVel;
                                            car[_i].CY += boxFce.ny*interpretVel;
                                            car[_i].CZ += boxFce.nz*interpretVel;
                                            car[_i].carProxyVtxPos();
                                        }
                                        if(pushCnt > 10) {
                                            double dotXN =
                                                (carVX[_i]*boxFce.nx
                                                + carVY[_i]*boxFce.ny 
                                                + carVZ[_i]*boxFce.nz);
                                            carVX[_i] = carVX[_i]
                                                - 2.0*dotXN*boxFce.nx;
                                            carVY0[_i] = carVY[_i]
                                                - 2.0*dotXN*boxFce.ny;
                                            carVZ[_i] = carVZ[_i]
                                                - 2.0*dotXN*boxFce.nz; 
                                            carStatus[_i] = 2; // 飛ぶモード
                                            carJumpTime[_i] =0.0;
                                        }
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;

                                    isCarContiBeta[_i] = false;
                                    onBoxAdd(changeX,changeY,changeZ);
                                    if (isSound && distancePP(box.CX-craft.CX,
                                        craft.CY, box.CZ-craft.CZ) < Hearable) {
                                        car_rock.play(); 
                                    }
                                    isCarControl[_i] = false;
                                    return carCollisionXYZ;
                                }
                            }
                    }
                } // end m2 loop
            } // end if Box内衝突を図る
        }
        // Control comes back only once the car centre is outside the last hit building, the last
        // hit rock and the box. carHitBldg and carHitRock are read here on every call, even before
        // any hit, so each must already hold a valid index and there must be at least one building
        // and one rock.
        if (!polyBldgCar[carHitBldg[_i]].contains(car[_i].CX, car[_i].CZ)
            && !polyRockCar[carHitRock[_i]].contains(car[_i].CX, car[_i].CZ)
            && !polyBoxCar.contains(car[_i].CX, car[_i].CZ)) {
                isCarControl[_i] = true;
        }
        return carCollisionXYZ;
    }




private double[] getShipBox(){

		
	int j,k;
	
	Face fc;
		
	double hp;
	// Result is {x, y, z, flag}, where flag is 1 for face 4 and -1 for any other face. An array of
	// zeros means no element sphere touched the box.
	double[] botB = new double[4];
	

	for(j=0;j<6;j++){	//箱の6面
		fc = box.mFaces[j];
		double[] pc = fc.getFaceCenter();
		for(k=0;k<9;k++){	//要素球をもとに衝突判定を行う
		
			hp = (fc.nx*(ship.elemCX[k]-pc[0])
				 +fc.ny*(ship.elemCY[k]-pc[1])
				 +fc.nz*(ship.elemCZ[k]-pc[2])
				 );
			// A negative value means the center is behind the face, so only spheres on the
			// normal's side can collide.
			if(hp<0){
				continue;
			}else if(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[k],ship.elemCY[k],ship.elemCZ[k])>ship.elemR[k]){
				continue;
			}
			
			//補正座標求める
			double cx = ship.elemCX[k]-hp*fc.nx;
			double cy = ship.elemCY[k]-hp*fc.ny;
			double cz = ship.elemCZ[k]-hp*fc.nz;

			//駄目押し判定
			if(!judgeHit(fc,cx,cy,cz)){
				continue;
			}
			botB[0] = cx;
			botB[1] = cy;
			botB[2] = cz;
			
				//ポリゴン内の点の時
				if(j==4){
					botB[3] = 1;
				}else{
					botB[3] = -1;
				}
				//補正
				while(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[k],ship.elemCY[k],ship.elemCZ[k])<=ship.elemR[k]){
					ship.CX += fc.nx*10;
					ship.CY += fc.ny*10;
					ship.CZ += fc.nz*10;
					
					ship.vtxPos();
				}

				return botB;
		}
	}

	return botB;
}


private double[] getShipBldg(){
	int i,j,k;

	// Result is {x, y, z, building index, roof flag}, and an array of zeros means no contact.
	// Index 0 is also a real building, so callers must test slot 4, which is 1 for a roof face and
	// -1 for a wall.
	double[] botB = new double[5];
	for(k=0;k<bldgs;k++){
		// Ground-plane footprint test on X and Z comes first, then the height test, before any
		// per-face work.
		if(polyBldgShip[k].contains(ship.CX,ship.CZ)){
		}else{
			continue;	
		}
		if(ship.lowestVtx.ry>bldg[k].height){	//飛行船の最下点がビル高さより上にある場合次へ
			continue;
		}

		double hp;
	
	Face fc;

		for(j=0;j<bldg[k].Fs;j++){
			fc = bldg[k].faces[j];
			double[] pc = bldg[k].faceCenter[j];
		for(i=0;i<9;i++){	//要素球をもとに衝突判定を行う
		
			hp = (fc.nx*(ship.elemCX[i]-pc[0])
				 +fc.ny*(ship.elemCY[i]-pc[1])
				 +fc.nz*(ship.elemCZ[i]-pc[2])
				 );
			if(hp<0){
				continue;
			}else if(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[i],ship.elemCY[i],ship.elemCZ[i])>ship.elemR[i]){
				continue;
			}
			
			//補正座標求める
			double cx = ship.elemCX[i]-hp*fc.nx;
			double cy = ship.elemCY[i]-hp*fc.ny;
			double cz = ship.elemCZ[i]-hp*fc.nz;

			//駄目押し判定
			if(!judgeHit(fc,cx,cy,cz)){
				continue;
			}
			botB[0] = cx;
			botB[1] = cy;
			botB[2] = cz;

					//ポリゴン内の点の時
				botB[3] = k;
			if(j>=bldg[k].topStartFace){ //屋上への着陸の時
				botB[4] = 1;
			}else{
				botB[4] = -1;
			}
				//補正
				while(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[i],ship.elemCY[i],ship.elemCZ[i])<=ship.elemR[i]){
					ship.CX += fc.nx*10;
					ship.CY += fc.ny*10;
					ship.CZ += fc.nz*10;
					
					ship.vtxPos();
				}
				
					return botB;
		}
		}
	}
	return botB;
}

private double[] getShipRock(){
	int i,j,k;
	
		double hp;

		Face fc;
		double[] botB = new double[4];
		for(j=0;j<rocks;j++){
			if(polyRockShip[j].contains(ship.CX,ship.CZ)){
			}else{
				continue;	
			}
			if(ship.lowestVtx.ry>rock[j].height[rock[j].type]){	//飛行船の最下点が岩の高さより上にある場合次へ
				continue;
			}
		for(k=0;k<rock[j].Fs;k++){
			fc = rock[j].faces[k];
			// The normal is recomputed before every use of a rock face.
			fc.setFaceNormal();

			double[] pc = rock[j].faceCenter[k];

		for(i=0;i<9;i++){	//要素球をもとに衝突判定を行う
		
		
			hp = (fc.nx*(ship.elemCX[i]-pc[0])
				 +fc.ny*(ship.elemCY[i]-pc[1])
				 +fc.nz*(ship.elemCZ[i]-pc[2])
				 );
			if(hp<0){
				continue;
			}else if(distanceHP(fc.nx,fc.ny,fc.nz,pc,ship.elemCX[i],ship.elemCY[i],ship.elemCZ[i])>ship.elemR[i]){
				continue;
			}
			
			//補正座標求める
			double cx = ship.elemCX[i]-hp*fc.nx;
			double cy = ship.elemCY[i]-hp*fc.ny;
			double cz = ship.elemCZ[i]-hp*fc.nz;

			//駄目押し判定
			if(!judgeHit(fc,cx,cy,cz)){
				continue;
			}
			botB[0] = cx;
			botB[1] = cy;
			botB[2] = cz;

					//ポリゴン内の点の時
				botB[3] = 1;
					return botB;
		}
		}
	}

	return botB;
}


private boolean judgeHit(Face fc,double cx,double cy,double cz) {

	int[] xp = new int[fc.vn];
	int[] yp = new int[fc.vn];
	int[] zp = new int[fc.vn];

	
	for(int k=0;k<fc.vn;k++){
		// Vertex coordinates are truncated to int for Polygon.
		xp[k] = (int)fc.v[k].rx;
		yp[k] = (int)fc.v[k].ry;
		zp[k] = (int)fc.v[k].rz;
	}
	//絶対座標のポリゴン領域を作る
	Polygon polyXY = new Polygon(xp,yp,fc.vn);
	Polygon polyYZ = new Polygon(yp,zp,fc.vn);
	Polygon polyZX = new Polygon(zp,xp,fc.vn);
	
	// Polygon is 2D, so the face is tested in projections. A face whose normal component is
	// exactly 1 or -1 uses the one projection facing it, and other faces must contain the point in
	// two of the three.
	if(abs(fc.nx)==1){
		if(polyYZ.contains(cy,cz)){
			return true;
		}
	}else if(abs(fc.ny)==1){
		if(polyZX.contains(cz,cx)){
			return true;
		}
	}else if(abs(fc.nz)==1){
		if(polyXY.contains(cx,cy)){
			return true;
		}
	}else{
		if((polyXY.contains(cx,cy)&&polyYZ.contains(cy,cz))||
				(polyYZ.contains(cy,cz)&&polyZX.contains(cz,cx))||
				(polyZX.contains(cz,cx)&&polyXY.contains(cx,cy))){
			return true;
		}
	}
	
	return false;
}

	


	
	//飛行船と一番近い小山を判定する
	private int getHillNearShip(){
		nearShipHl=0;
		// Distance to the hill's sphere surface, negative inside. It needs at least one hill, and
		// if the ship is inside hill 0, hill 0 is kept without scanning the rest.
		double hp = distancePP(ship.CX-hill[0].CX,ship.CY-hill[0].CY,ship.CZ-hill[0].CZ)-hill[0].motherR;
		double tmpHp;
		if(hp>0){	//山の外にいる時のみ
		for(int i=1;i<hls;i++){
			if((tmpHp =	distancePP(ship.CX-hill[i].CX,ship.CY-hill[i].CY,ship.CZ-hill[i].CZ)-hill[i].motherR)<hp){
				nearShipHl = i;
				hp = tmpHp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
		return nearShipHl;
	}
	
	//小山に一番近い飛行船の頂点を探す
	private Vertex getShipVtxNearHill(int i) {
		nearHlShipVtx = ship.vertices[0];
		nearHlShipVtxNo = 0;
		double hp = distancePP(nearHlShipVtx.rx-hill[i].CX,nearHlShipVtx.ry-hill[i].CY,nearHlShipVtx.rz-hill[i].CZ);
		// Assumes the ship has at least 202 vertices.
		for(int m=1;m<202;m++){	//飛行船の頂点数
			double tmpHp;
			if((tmpHp = distancePP(ship.vertices[m].rx-hill[i].CX,ship.vertices[m].ry-hill[i].CY,ship.vertices[m].rz-hill[i].CZ))<hp){
				nearHlShipVtx = ship.vertices[m];
				nearHlShipVtxNo = m;
				hp = tmpHp;
			}
		}
		return nearHlShipVtx;
	}
	//小山に一番近い戦闘機の頂点を探す
	private void getCraftVtxNearHill() {

		craftNearHl=0;
		double hp = distancePP(craft.CX-hill[0].CX,craft.CY-hill[0].CY,craft.CZ-hill[0].CZ)-hill[0].motherR;
		double tmpHp;
		if(hp>0){	//山の外にいる時のみ
		for(int i=1;i<hls;i++){
			if((tmpHp =	distancePP(craft.CX-hill[i].CX,craft.CY-hill[i].CY,craft.CZ-hill[i].CZ)-hill[i].motherR)<hp){
				craftNearHl = i;
				hp = tmpHp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
		nearHillCraftVtx = craft.vertices[0];
		nearCraftVtxNo=0;
		hp = distancePP(nearHillCraftVtx.rx-hill[craftNearHl].CX,nearHillCraftVtx.ry-hill[craftNearHl].CY,nearHillCraftVtx.rz-hill[craftNearHl].CZ);
		
		for(int m=1;m<craft.Vs;m++){	//戦闘機の頂点数
			if((tmpHp = distancePP(craft.vertices[m].rx-hill[craftNearHl].CX,craft.vertices[m].ry-hill[craftNearHl].CY,craft.vertices[m].rz-hill[craftNearHl].CZ))<hp){
				nearHillCraftVtx = craft.vertices[m];
				nearCraftVtxNo = m;
				hp = tmpHp;
			}
		}

	}
	
	//小山に一番近いミサイルの頂点を探す
	private void getJetVtxNearHill(int i) {

		hillNearJet[i]=0;
		double hp = distancePP(jet[i].CX-hill[0].CX,jet[i].CY-hill[0].CY,jet[i].CZ-hill[0].CZ)-hill[0].motherR;
		double tmpHp;
		if(hp>0){	//山の外にいる時のみ
		for(int j=1;j<hls;j++){
			if((tmpHp =	distancePP(jet[i].CX-hill[j].CX,jet[i].CY-hill[j].CY,jet[i].CZ-hill[j].CZ)-hill[j].motherR)<hp){
				hillNearJet[i] = j;
				hp = tmpHp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
			nearHillJetVtx[i]=jet[i].vertices[0];
			nearHillJetVtxNo[i]=0;
			hp = distancePP(nearHillJetVtx[i].rx-hill[hillNearJet[i]].CX,nearHillJetVtx[i].ry-hill[hillNearJet[i]].CY,nearHillJetVtx[i].rz-hill[hillNearJet[i]].CZ);
		
			for(int m=1;m<jet[i].Vs;m++){
				if((tmpHp = distancePP(jet[i].vertices[m].rx-hill[hillNearJet[i]].CX,jet[i].vertices[m].ry-hill[hillNearJet[i]].CY,jet[i].vertices[m].rz-hill[hillNearJet[i]].CZ))<hp){
					nearHillJetVtx[i] = jet[i].vertices[m];
					nearHillJetVtxNo[i] = m;
					hp = tmpHp;
				}
			}

	}
	

	
	//小山に一番近い自動車の頂点を探す
	private void getCarVtxNearHill(int i) {
		// With no hills, nothing is updated and earlier results stay.
		if(hls>0){
		carNearHL[i]=0;
		// Horizontal distance only (y is zeroed), measured against the hill foot radius.
		double hp = distancePP(car[i].CX-hill[0].CX,0,car[i].CZ-hill[0].CZ)-hill[0].footR;
		double tmpHp;
		if(hp>0){	//山の外にいる時のみ
		for(int j=1;j<hls;j++){
			if((tmpHp =	distancePP(car[i].CX-hill[j].CX,0,car[i].CZ-hill[j].CZ)-hill[j].footR)<hp){
				carNearHL[i] = j;
				hp = tmpHp;
				if(hp<0){	
					break;	//山に入ったら他の山を確認する必要はない
				}
			}
		}
		}
		int nearhill=carNearHL[i];
		
			// Results are stored per [hill][car].
			nearCarVtx[nearhill][i]=car[i].proxyVertices[0];
			nearCarVtxNo[nearhill][i]=0;
			hp = distancePP(car[i].proxyVertices[0].rx-hill[nearhill].CX,car[i].proxyVertices[0].ry-hill[nearhill].CY,car[i].proxyVertices[0].rz-hill[nearhill].CZ);
		
			for(int m=1;m<16;m++){
				if((tmpHp = distancePP(car[i].proxyVertices[m].rx-hill[nearhill].CX,car[i].proxyVertices[m].ry-hill[nearhill].CY,car[i].proxyVertices[m].rz-hill[nearhill].CZ))<hp){
					nearCarVtx[nearhill][i] = car[i].proxyVertices[m];
					nearCarVtxNo[nearhill][i] = m;
					hp = tmpHp;
				}
			}
		}
	}

	/**
	 * Returns |n·p - n·pc| / |n|. Example: n=(0,2,0), pc=(0,5,0) and p=(3,9,1) give |18-10|/2 = 4.
	 */
	double distanceHP(double nx,double ny,double nz,double[] np,double fp,double gp,double hp){	//面と点の距離（面ベクトルの始点を基準）
		double pnorm = -(nx*np[0]+ny*np[1]+nz*np[2]);
		double hpt = nx*fp+ny*gp+nz*hp;				//中の点
		double dist = abs(hpt+pnorm)/distancePP(nx,ny,nz);
		return dist;
	}
	double distanceHP(double nx,double ny,double nz,double[] np,double[] t){	//面と点の距離（面ベクトルの始点を基準）
		double pnorm = -(nx*np[0]+ny*np[1]+nz*np[2]);
		double hpt = nx*t[0]+ny*t[1]+nz*t[2];				//中の点
		double dist = abs(hpt+pnorm)/distancePP(nx,ny,nz);
		return dist;
	}
	
	
	/**
	 * len is the line parameter of the foot of the perpendicular. Example: l=(1,0,0), a=origin and
	 * point (5,3,4) give len 5, foot (5,0,0), distance 5. A zero l divides by zero.
	 */
	double distanceLP(double[] l,double[] a,int x,int y,int z){			//直線と点の距離
		double len = (l[0]*(x-a[0])+l[1]*(y-a[1])+l[2]*(z-a[2]))
					/(l[0]*l[0]+l[1]*l[1]+l[2]*l[2]);
		return distancePP(x-(len*l[0]+a[0]),y-(len*l[1]+a[1]),z-(len*l[2]+a[2]));
	}
	double distanceLP(double[] l,double[] a,double x,double y,double z){	//直線と点の距離
		double len = (l[0]*(x-a[0])+l[1]*(y-a[1])+l[2]*(z-a[2]))
					/(l[0]*l[0]+l[1]*l[1]+l[2]*l[2]);
		return distancePP(x-(len*l[0]+a[0]),y-(len*l[1]+a[1]),z-(len*l[2]+a[2]));
	}
	double distanceLP(double[] l,double ax,double ay,double az,double x,double y,double z){	//直線と点の距離
		double len = (l[0]*(x-ax)+l[1]*(y-ay)+l[2]*(z-az))
					/(l[0]*l[0]+l[1]*l[1]+l[2]*l[2]);
		return distancePP(x-(len*l[0]+ax),y-(len*l[1]+ay),z-(len*l[2]+az));
	}
	double distancePP(double v[]){		//ベクトルの長さ
		return Math.sqrt(v[0]*v[0]+v[1]*v[1]+v[2]*v[2]);
	}
	
	/**
	 * Squares are int, so a component beyond 46340 overflows.
	 */
	double distancePP(int x1,int y1,int z1){		//点間の距離
		return Math.sqrt(x1*x1+y1*y1+z1*z1);
	}
	double distancePP(double x1,double y1,double z1){		//点間の距離
		return Math.sqrt(x1*x1+y1*y1+z1*z1);
	}
	double distancePP(double[] p1,double[] p2){		//点間の距離(double[],double[])
		return Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1])+(p1[2]-p2[2])*(p1[2]-p2[2]));
	}
	double distancePP(int[] p1,int[] p2){		//点間の距離(int[],int[])
		return Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1])+(p1[2]-p2[2])*(p1[2]-p2[2]));
	}

	
	/**
	 * Wraps only once, so inputs must lie in (-3π, 3π). Example: 4 gives 4 - 2π ≈ -2.28.
	 */
	private double corrAngle180(double r){
		if(r>Math.PI){
			return r-Math.PI*2;
		}else if(r<-Math.PI){
			return r+Math.PI*2;
		}
		return r;
	}
	
	/**
	 * Wraps only once, so inputs must lie in [-2π, 4π].
	 */
	private double corrAngle360(double r){
		if(r>Math.PI*2){
			return r-Math.PI*2;
		}else if(r<0){
			return r+Math.PI*2;
		}
		return r;
	}
	
	/**
	 * The result of acos, which is in [0, π], is mirrored into [π, 2π] when x > 0. rr must be
	 * nonzero and |yy/rr| ≤ 1, or the result is NaN.
	 */
	private double aCos(double yy,double rr,double x){
		double th = Math.acos(yy/rr);
		
		if(x>0){
			th = Math.PI*2-th;
		}
		return th;
	}
//------------------------共通メソッド-------------------------------	//
	private static final int abs(int i){	//絶対値
		if(i>0){
			return i;
		}else{
			return -i;
			}
	}
	private static final double abs(double i){	//絶対値
		if(i>0){
			return i;
		}else{
			return -i;
			}
	}
	//乱数生成
	private static final int intRand(int num){
		// The result lies in 0..num-1, and num must not be 0.
		int d = rand.nextInt()%num;
		if(d<0){
			d = -d ;
		}
		return d;
	}

	private final synchronized void sleepThread(){
		Thread.yield();
		
		long ctm = System.currentTimeMillis();
		// Sleeps the rest of the m_wait frame since the last return. Example: m_wait 30 with 12 ms
		// elapsed sleeps 18 ms. The sleep is never under 1 ms.
		int sleeptm = (int)(m_wait - (ctm - m_lastTime));
		if( sleeptm > 0){
			try { Thread.sleep(sleeptm); } catch( InterruptedException e ){}
		}else{
			try { Thread.sleep(1); } catch( InterruptedException e ){}
		}
		m_lastTime = System.currentTimeMillis();
					
	}

	private int[] getPixels(Image img){
		MediaTracker mdt = new MediaTracker(this);
		mdt.addImage(img, 0);
		int w, h;
		
		try{
			mdt.waitForAll();
			mdt.removeImage(img);
			
			w = img.getWidth(this);
			h = img.getHeight(this);
		}catch(InterruptedException e){
			return null;
		}
		
		// Returns null when interrupted or aborted.
		int[] p = new int[w * h];
		
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, p, 0, w);
		
		try{
			pg.grabPixels();
		}catch(InterruptedException e){
			return null;
		}
		
		if((pg.getStatus() & ImageObserver.ABORT) != 0){
			return null;
		}
		
		return p;
	}

	
	private int[] getPixels(Image img, int w, int h){
		MediaTracker mdt = new MediaTracker(this);
		mdt.addImage(img, 0);
		
		try{
			mdt.waitForAll();
			mdt.removeImage(img);
		}catch(InterruptedException e){
			return null;
		}
		
		int[] p = new int[w * h];
		
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, p, 0, w);
		
		try{
			pg.grabPixels();
		}catch(InterruptedException e){
			return null;
		}
		
		if((pg.getStatus() & ImageObserver.ABORT) != 0){
			return null;
		}
		
		return p;
	}
	
	/**
	 * Blends with weight bk. Example: bk 0.25, source 200 and destination 100 give 50 + 75 = 125.
	 * The alpha bits are dropped.
	 */
	private void drawObj(int[] x, int[] y, int[] p, int ox, int oy, double bk){
		int ox1, oy1;
		int bd = stageW;
		int p1, r2, g2, b2;
		
		double sb = 1.0 - bk;

		for(int i = 0; i < p.length; i++){
			ox1 = ox + x[i];
			if(ox1 < 0 || ox1 >= bd) continue;
			oy1 = oy + y[i];
			if(oy1 < 0) continue;
			// Stops at the first point below the stage, so points must come in nondecreasing y.
			if(oy1 >= stageH) return;
			// pixAll is stageW by stageH, row-major.
			p1 = oy1 * bd + ox1;
			r2 = (int)((p[i] >> 16 & 0xFF) * bk + (pixAll[p1] >> 16 & 0xFF) * sb);
			g2 = (int)((p[i] >> 8 & 0xFF) * bk + (pixAll[p1] >> 8 & 0xFF) * sb);
			b2 = (int)((p[i] & 0xFF) * bk + (pixAll[p1] & 0xFF) * sb);
			pixAll[p1] = (r2 > 255 ? 255 : r2) << 16 | (g2 > 255 ? 255 : g2) << 8 | (b2 > 255 ? 255 : b2);
		}
	}
	
	/**
	 * Draws a bw by bh image centered at (bx, by). Zero pixels are transparent, and bar needs
	 * bw*bh entries.
	 */
	private void drawInfo(int[] bar, int bx, int by, int bw, int bh){
		
	
		int bd = stageW;
		
		int pos, pos2;
		int cbar;
		
		try{
			for(int y = 0; y < bh; y++){
				pos = (by - bh / 2 + y) * bd;
				if((by - bh / 2 + y) >= stageH) break;
				if((by - bh / 2 + y) < 0) continue;
				pos2 = y * bw;
				for(int x = 0; x < bw; x++){
					if((cbar = bar[x + pos2]) != 0){
						if((bx - bw / 2 + x) >= stageW) break;
						if((bx - bw / 2 + x) < 0) continue;
						pixAll[x + bx - bw / 2 + pos] = cbar;
					}
				}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}



	// Draw explosion with red effect only
	private void drawExpl(int x, int y, int L) {
		boolean is_in_range;
		double dist_center, dist_center_edge = 0.0;

		if (x >= 0 && x < stageW && y >= 0 && y < stageH) {
			is_in_range = true;
		} else {
			is_in_range = false;
			// When the centre is off stage, each ray stops as soon as it gets farther from the
			// stage centre than the explosion centre, so only rays heading inward are drawn.
			dist_center_edge = distancePP(x - stageW / 2, 0, y - stageH / 2);
		}

		// 36 rays, 10 degrees apart, cover the full circle.
		for (int j = 0; j < 36; j++) { // Draw radiation
			double Cos = Math.cos(10D * (Math.PI / 180D) * j);
			double Sin = Math.sin(10D * (Math.PI / 180D) * j);
			int x_to = 0;
			int y_to = 0;
			for (int k = 0; k < L; k++) {
				x_to = x + (int) (k * Cos);
				y_to = y + (int) (k * Sin);
				if (is_in_range) {
					if (x_to < 0 || x_to >= stageW || y_to < 0 || y_to >= stageH)
						break;
				} else { // center is out of range
					dist_center = distancePP(x_to - stageW / 2, 0, y_to
							- stageH / 2);
					// Off-stage steps use continue, not break, so an inward ray can keep going
					// until it enters the stage.
					if (dist_center > dist_center_edge) // out of range
						break;
					else if (x_to < 0 || x_to >= stageW || y_to < 0
							|| y_to >= stageH)
						continue;
				}
				// The red boost falls off along the ray; with L = 20, the step at k = 5 adds 30.
				// The result is capped at 255, green and blue are kept, and the top byte is
				// dropped.
				int red = 2 * (L - k) + ((pixAll[y_to * stageW + x_to] & 0x00ff0000) >> 16);
				pixAll[y_to * stageW + x_to] = (red > 255 ? 255 : red) << 16
						| (pixAll[y_to * stageW + x_to] & 0x0000ffff);
			}
		}
		return;
	}

	// Draw explosion with parameterized colors
	private void drawExpl(int x, int y, int L, int r, int g, int b) {
		// A zero length draws nothing and returns before intRand is reached.
		if (L == 0)
			return;
		boolean is_in_range;
		double dist_center, dist_center_edge = 0.0;

		if (x >= 0 && x < stageW && y >= 0 && y < stageH) {
			is_in_range = true;
		} else {
			is_in_range = false;
			dist_center_edge = distancePP(x - stageW / 2, 0, y - stageH / 2);
		}

		try {
			for (int j = 0; j < 36; j++) { // Draw radiation
				double Cos = Math.cos(10D * (Math.PI / 180D) * j);
				double Sin = Math.sin(10D * (Math.PI / 180D) * j);
				double length = intRand(L) + 1;
				int x_to = 0;
				int y_to = 0;
				int rc, gc, bc;
				double percent, opposite;
				for (int k = 0; k < length; k++) {
					x_to = x + (int) (k * Cos);
					y_to = y + (int) (k * Sin);
					if (is_in_range) {
						if (x_to < 0 || x_to >= stageW || y_to < 0
								|| y_to >= stageH)
							break;
					} else { // center is out of range
						dist_center = distancePP(x_to - stageW / 2, 0, y_to
								- stageH / 2);
						if (dist_center > dist_center_edge) // out of range
							break;
						else if (x_to < 0 || x_to >= stageW || y_to < 0
								|| y_to >= stageH)
							continue;
					}
					// The colour weight fades from 1 at the centre toward 1/length at the tip;
					// with length 10, k = 9 mixes 10% of the explosion colour with 90% of the
					// existing pixel.
					percent = (length - k) / length;
					opposite = 1 - percent;
					rc = (int) (r * percent + ((pixAll[y_to * stageW + x_to] & 0x00ff0000) >> 16)
							* opposite);
					gc = (int) (g * percent + ((pixAll[y_to * stageW + x_to] & 0x0000ff00) >> 8)
							* opposite);
					bc = (int) (b * percent + (pixAll[y_to * stageW + x_to] & 0x000000ff)
							* opposite);
					pixAll[y_to * stageW + x_to] = (rc > 255 ? 255 : rc) << 16
							| (gc > 255 ? 255 : gc) << 8
							| (bc > 255 ? 255 : bc);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();

		}

		return;
	}

	// Paint a face with a blend color
	private boolean paintFace(Face f, int RGB, int RGB_2, double ratio_color,
			int shadeDepth) {
		// Scaling by 6 and capping at 1 means any ratio of 1/6 or more shows only the shaded face
		// colour; a ratio of 0.1 gives 60% face colour and 40% RGB_2.
		ratio_color *= 6D;
		if (ratio_color > 1.0D)
			ratio_color = 1.0D;

		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			// If any vertex cannot be projected, the whole face is skipped.
			if (!PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz))
				return false;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}
		polyFaceOnScrn = new Polygon(xs, ys, vn);
		rectFaceOnScrn = new Rectangle(polyFaceOnScrn.getBounds());
		if (!this.polyScrn.intersects(rectFaceOnScrn))
			return false;

		// The bounds are clipped to the stage, with x2 and y2 exclusive, so every index stays
		// inside pixAll.
		int x1 = (int) rectFaceOnScrn.getX(),
				y1 = (int) rectFaceOnScrn.getY(),
				x2 = x1 + (int) rectFaceOnScrn.getWidth(),
				y2 = y1 + (int) rectFaceOnScrn.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		// With a unit normal the dot product lies in -1..1, so col lies in 0..2*shadeDepth; with
		// shadeDepth 80 and a normal at right angles to the light, col is 80.
		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * shadeDepth);
		// The shade is subtracted from each channel, floored at 0.
		int r = ((RGB & 0x00ff0000) >> 16) > col ? ((RGB & 0x00ff0000) >> 16)
				- col : 0, g = ((RGB & 0x0000ff00) >> 8) > col ? ((RGB & 0x0000ff00) >> 8)
				- col : 0, b = (RGB & 0x000000ff) > col ? (RGB & 0x000000ff)
				- col : 0;
				double opposite_percent = 1 - ratio_color;
				r = (int) (r * ratio_color + ((RGB_2 & 0x00ff0000) >> 16)
						* opposite_percent);
				g = (int) (g * ratio_color + ((RGB_2 & 0x0000ff00) >> 8)
						* opposite_percent);
				b = (int) (b * ratio_color + (RGB_2 & 0x000000ff)
						* opposite_percent);
				int rgb = (r > 255 ? 255 : r << 16)
						| (g > 255 ? 255 : g << 8) | (b > 255 ? 255 : b);
				int y_spl;
				for (y_spl = y1; y_spl < y2; y_spl++)
					for (int x_spl = x1, y_gap_scrnW = y_spl
					* stageW; x_spl < x2; x_spl++)
						if (polyFaceOnScrn.contains(x_spl, y_spl))
							pixAll[y_gap_scrnW + x_spl] = rgb;
				return true;
	}

	// Paint face with image mapping; ratio_img is the ratio of the image
	// (1: complete removal of actual color), cx/cy/cz are the image axes
	private void paintFace(Face f, double ratio_img, int shadeDepth, double[] cx,
			double[] cy, double[] cz, int[][] imgbuf)
	{
		if (ratio_img > 1.0D)
			ratio_img = 1.0D;

		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			if (!PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz))
				return;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}
		polyFaceOnScrn = new Polygon(xs, ys, vn);
		rectFaceOnScrn = new Rectangle(polyFaceOnScrn.getBounds());
		if (!this.polyScrn.intersects(rectFaceOnScrn))
			return;

		int x1 = (int) rectFaceOnScrn.getX(),
				y1 = (int) rectFaceOnScrn.getY(),
				x2 = x1 + (int) rectFaceOnScrn.getWidth(),
				y2 = y1 + (int) rectFaceOnScrn.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * shadeDepth);

		double opposite_percent = 1 - ratio_img;
		for (int y_spl = y1; y_spl < y2; y_spl++) {
			int y_gap_scrnW = y_spl * stageW;
			int y_scrn = y_spl - gcy;
			for (int x_spl = x1; x_spl < x2; x_spl++) {
				if (polyFaceOnScrn.contains(x_spl, y_spl)) { // The face contains the dot
					// Only x changes sign when converting from pixel to screen coordinates.
					int x_scrn = -(x_spl - gcx);
					double x_lp = Projector.onscreenX0 + Projector.axisX_l * x_scrn + Projector.axisY_l * y_scrn; // local
					// coordinate
					double y_lp = Projector.onscreenY0 + Projector.axisX_m * x_scrn + Projector.axisY_m * y_scrn;
					double z_lp = Projector.onscreenZ0 + Projector.axisX_n * x_scrn + Projector.axisY_n * y_scrn;
					double rayX = Projector.eyeX - x_lp;
					double rayY = Projector.eyeY - y_lp;
					double rayZ = Projector.eyeZ - z_lp;
					double t = -(f.nx * x_lp + f.ny * y_lp + f.nz * z_lp - f.nx
							* f.v[0].rx - f.ny * f.v[0].ry - f.nz * f.v[0].rz)
							/ (rayX * f.nx + rayY * f.ny + rayZ * f.nz);
					double projX = rayX * t + x_lp;
					double projY = rayY * t + y_lp;
					double projZ = rayZ * t + z_lp;
					int u = (int) distanceLP(cx, cz, projX, projY, projZ); // IMG件目の写真のLocalにおけるu座標
					int v = (int) distanceLP(cy, cz, projX, projY, projZ); // v座標
					// Pixels whose u or v fall outside imgbuf are left unchanged.
					try {
						int pixel = imgbuf[v][u];
						int rc = ((pixel & 0x00ff0000) >> 16) > col ? ((pixel & 0x00ff0000) >> 16)
								- col : 0;
						int gc = ((pixel & 0x0000ff00) >> 8) > col ? ((pixel & 0x0000ff00) >> 8)
								- col : 0;
						int bc = (pixel & 0x000000ff) > col ? (pixel & 0x000000ff)
								- col : 0;
						int r = (int) (rc * ratio_img + ((pixAll[y_gap_scrnW + x_spl] & 0x00ff0000) >> 16)
								* opposite_percent);
						int g = (int) (gc * ratio_img + ((pixAll[y_gap_scrnW + x_spl] & 0x0000ff00) >> 8)
								* opposite_percent);
						int b = (int) (bc * ratio_img + (pixAll[y_gap_scrnW + x_spl] & 0x000000ff)
								* opposite_percent);
						pixAll[y_gap_scrnW + x_spl] = (r > 255 ? 255 : r) << 16
								| (g > 255 ? 255 : g) << 8
										| (b > 255 ? 255 : b);
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				}
			}
		}
	}

	// Paint face with simple color (no image mapping)
	private boolean paintFace(Face f, int RGB, int shadeDepth) {
		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			if (!(PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz)))
				return false;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}

		Polygon poly = new Polygon(xs, ys, vn); // relative coordinates on the screen
		Rectangle rect = new Rectangle(poly.getBounds());
		if (!this.polyScrn.intersects(rect))
			return false;

		int x1 = (int) rect.getX(), y1 = (int) rect.getY(), x2 = x1
				+ (int) rect.getWidth(), y2 = y1 + (int) rect.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * shadeDepth);
		int r = ((RGB & 0x00ff0000) >> 16) > col ? ((RGB & 0x00ff0000) >> 16)
				- col : 0, g = ((RGB & 0x0000ff00) >> 8) > col ? ((RGB & 0x0000ff00) >> 8)
				- col : 0, b = (RGB & 0x000000ff) > col ? (RGB & 0x000000ff)
				- col : 0;
				int rgb = (r > 255 ? 255 : r) << 16 | (g > 255 ? 255 : g) << 8
						| (b > 255 ? 255 : b);
				for (int y_spl = y1; y_spl < y2; y_spl++)
					for (int x_spl = x1, y_gap_scrnW = y_spl
					* stageW; x_spl < x2; x_spl++)
						if (poly.contains(x_spl, y_spl))
							pixAll[y_gap_scrnW + x_spl] = rgb;

				return true;
	}

	// Paint prop face
	private void paintPropFace(Face f, int RGB, double ratio_color) {
		int i;
		int vn = f.vn;
		int[] xs = new int[vn];
		int[] ys = new int[vn];
		for (i = 0; i < vn; i++) {
			if (!PRJ.displayPos(f.v[i].rx, f.v[i].ry, f.v[i].rz))
				return;

			xs[i] = PRJ.dcx + gcx;
			ys[i] = PRJ.dcy + gcy;
		}

		Polygon poly = new Polygon(xs, ys, vn); // relative coordinates on the screen
		Rectangle rect = new Rectangle(poly.getBounds());
		if (!this.polyScrn.intersects(rect))
			return;

		int x1 = (int) rect.getX(), y1 = (int) rect.getY(), x2 = x1
				+ (int) rect.getWidth(), y2 = y1 + (int) rect.getHeight();
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > stageW)
			x2 = stageW;
		if (y2 > stageH)
			y2 = stageH;

		// Prop faces use a fixed shade strength of 80.
		int col = (int) ((RayL * f.nx + RayM * f.ny + RayN * f.nz + 1) * 80);
		double rc = ((RGB & 0x00ff0000) >> 16) > col ? ((RGB & 0x00ff0000) >> 16)
				- col : 0, gc = ((RGB & 0x0000ff00) >> 8) > col ? ((RGB & 0x0000ff00) >> 8)
						- col : 0, bc = (RGB & 0x000000ff) > col ? (RGB & 0x000000ff)
								- col : 0;
								// The face colour is pre-weighted by ratio_color, and the existing
								// pixel gets the rest; the ratio is not capped here.
								rc *= ratio_color;
								gc *= ratio_color;
								bc *= ratio_color;
								double opposite_percent = 1 - ratio_color;
								try {
									for (int x_spl = x1; x_spl < x2; x_spl++)
										for (int y_gap_scrnW, r, g, b, y_spl = y1; y_spl < y2; y_spl++) {
											y_gap_scrnW = y_spl * stageW;
											if (poly.contains(x_spl, y_spl)) {
												r = (int) (rc + ((pixAll[y_gap_scrnW + x_spl] & 0x00ff0000) >> 16)
														* opposite_percent);
												g = (int) (gc + ((pixAll[y_gap_scrnW + x_spl] & 0x0000ff00) >> 8)
														* opposite_percent);
												b = (int) (bc + ((pixAll[y_gap_scrnW + x_spl]) & 0x000000ff)
														* opposite_percent);
												pixAll[y_gap_scrnW + x_spl] = (r > 255 ? 255 : r) << 16
														| (g > 255 ? 255 : g) << 8 | (b > 255 ? 255 : b);
											}
										}
								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();
								}

								return;
	}

	// Paint shadow on ground
	void paintFace_s(Polygon pt[], int ptn) {
		int i_t;
		for (i_t = 0; i_t < ptn; i_t++) {
			boolean is_abort = false;
			int xs[] = new int[pt[i_t].npoints];
			int ys[] = new int[pt[i_t].npoints];
			// The loop condition records a projection failure in is_abort and stops at the first
			// vertex that cannot be shown.
			for (int jj = 0; jj < pt[i_t].npoints
					&& !(is_abort = !PRJ.displayPos(pt[i_t].xpoints[jj], 0,
							pt[i_t].ypoints[jj])); jj++) {
				xs[jj] = PRJ.dcx + gcx;
				ys[jj] = PRJ.dcy + gcy;
			}
			if (!is_abort) {
				Polygon poly = new Polygon(xs, ys, pt[i_t].npoints);
				Rectangle rect = new Rectangle(poly.getBounds());
				if (this.polyScrn.intersects(rect)) {
					int y_gap_scrnW, x1 = (int) rect.getX(),
							y1 = (int) rect.getY(), x2 = x1
							+ (int) rect.getWidth(), y2 = y1
							+ (int) rect.getHeight();
					if (x1 < 0)
						x1 = 0;
					if (y1 < 0)
						y1 = 0;
					if (x2 > stageW)
						x2 = stageW;
					if (y2 > stageH)
						y2 = stageH;
					for (int x_spl, y_spl = y1; y_spl < y2; y_spl++) {
						y_gap_scrnW = y_spl * stageW;
						for (x_spl = x1; x_spl < x2; x_spl++) {
							// isPaintedOnGrnd lets overlapping shadows darken a pixel only once
							// (-10 per channel, floored at 0) until the flags are reset.
							if (poly.contains(x_spl, y_spl)
									&& !isPaintedOnGrnd[y_gap_scrnW + x_spl]) {
								int r = ((pixAll[y_gap_scrnW + x_spl] & 0x00ff0000) >> 16) - 10, // R
										g = ((pixAll[y_gap_scrnW + x_spl] & 0x0000ff00) >> 8) - 10, // G
										b = ((pixAll[y_gap_scrnW + x_spl]) & 0x000000ff) - 10; // B

								pixAll[y_gap_scrnW + x_spl] = (r < 0 ? 0 : r) << 16
										| (g < 0 ? 0 : g) << 8 | (b < 0 ? 0 : b);
								isPaintedOnGrnd[y_gap_scrnW + x_spl] = true;
							}
						}
					}
				}
			}
		}
	}

	// Paint shadows of faces on the ground
	void paintFace_s(Face[] f, int ft) {
		int i, j;
		for (i = 0; i < ft; i++) {
			// A face whose normal points along the light faces away from it and casts no shadow
			// here.
			if (RayL * f[i].nx + RayM * f[i].ny + RayN * f[i].nz >= 0)
				continue; // back surface

			boolean is_abort = false;
			int[] xs = new int[f[i].vn];
			int[] ys = new int[f[i].vn];
			for (j = 0; j < f[i].vn; j++) {
				double k = f[i].v[j].ry;
				// Moving a vertex along the light down to y = 0 gives t = -ry / RayM, and with
				// these light values x = rx + ry and z = rz - ry; for example, (0, 10, 0) casts
				// its shadow at (10, 0, -10).
				double x = -RayL * k / RayM + f[i].v[j].rx;
				k = f[i].v[j].ry;
				double z = -RayN * k / RayM + f[i].v[j].rz;
				if (!(is_abort = !PRJ.displayPos(x, 0, z)))
					; else
						break;

				xs[j] = PRJ.dcx + gcx;
				ys[j] = PRJ.dcy + gcy;
			}
			if (!is_abort) {
				Polygon poly = new Polygon(xs, ys, f[i].vn);
				Rectangle rect = new Rectangle(poly.getBounds());
				if (this.polyScrn.intersects(rect)) {
					int y_gap_scrnW, x1 = (int) rect.getX(),
							y1 = (int) rect.getY(), x2 = x1
							+ (int) rect.getWidth(), y2 = y1
							+ (int) rect.getHeight();
					if (x1 < 0)
						x1 = 0;
					if (y1 < 0)
						y1 = 0;
					if (x2 > stageW)
						x2 = stageW;
					if (y2 > stageH)
						y2 = stageH;
					for (int x_spl, y_spl = y1; y_spl < y2; y_spl++) {
						y_gap_scrnW = y_spl * stageW;
						for (x_spl = x1; x_spl < x2; x_spl++) {
							if (poly.contains(x_spl, y_spl)
									&& !isPaintedOnGrnd[y_gap_scrnW + x_spl]) {
								int r = ((pixAll[y_gap_scrnW + x_spl] & 0x00ff0000) >> 16) - 10, // R
										g = ((pixAll[y_gap_scrnW + x_spl] & 0x0000ff00) >> 8) - 10, // G
										b = ((pixAll[y_gap_scrnW + x_spl]) & 0x000000ff) - 10; // B

								pixAll[y_gap_scrnW + x_spl] = (r < 0 ? 0 : r) << 16
										| (g < 0 ? 0 : g) << 8 | (b < 0 ? 0 : b);
								isPaintedOnGrnd[y_gap_scrnW + x_spl] = true;
							}
						}
					}
				}
			}
		}
		return;
	}

	// Paint shadow on buildings
	void paintBldgFace_s(Face f, int[] bl0, int[] wl0, int bl_size) { // bl_size
																// is the number
																// of entries
																// used
		int i, j;
		for (i = 0; i < bl_size; i++) {
			boolean is_abort = false;
			int x1, y1, x2, y2;
			int bldg_num = bl0[i], wall_num = wl0[i];
			int[] xs = new int[this.bldg[bldg_num].faces[wall_num].vn];
			int[] ys = new int[this.bldg[bldg_num].faces[wall_num].vn];
			double nume, deno;
			for (j = 0; j < this.bldg[bldg_num].faces[wall_num].vn; j++) {
				double vx = this.bldg[bldg_num].faces[wall_num].v[j].rx;
				double vy = this.bldg[bldg_num].faces[wall_num].v[j].ry;
				double vz = this.bldg[bldg_num].faces[wall_num].v[j].rz;
				// distance along the light ray from the vertex to the plane of f
				nume = f.nx * (f.v[0].rx - vx) + f.ny * (f.v[0].ry - vy)
						+ f.nz * (f.v[0].rz - vz);
				deno = f.nx * RayL + f.ny * RayM + f.nz * RayN;
				double t = nume / deno;
				if (is_abort = !PRJ.displayPos(RayL * t + vx, RayM * t + vy, RayN * t + vz))
					break;
				xs[j] = PRJ.dcx + gcx;
				ys[j] = PRJ.dcy + gcy;
			}
			if (!is_abort) {
				Polygon poly = new Polygon(xs, ys, this.bldg[bldg_num].faces[wall_num].vn);
				Rectangle rect = new Rectangle(poly.getBounds());
				// The face bounds tested here are polyFaceOnScrn and rectFaceOnScrn, which only
				// the first two paintFace overloads store, so this method must run right after one
				// of them has painted f; otherwise the shadow is clipped against whichever face
				// was projected last.
				if (polyFaceOnScrn.intersects(rect)) {
					if (poly.intersects(this.rectFaceOnScrn)) {
						if (polyScrn.intersects(rect)) {
							int y_gap_scrnW;
							x1 = (int) rect.getX();
							y1 = (int) rect.getY();
							x2 = x1 + (int) rect.getWidth();
							y2 = y1 + (int) rect.getHeight();
							if (x1 < 0)
								x1 = 0;
							if (y1 < 0)
								y1 = 0;
							if (x2 > stageW)
								x2 = stageW;
							if (y2 > stageH)
								y2 = stageH;
							for (int x_spl, y_spl = y1; y_spl < y2; y_spl++) {
								y_gap_scrnW = y_spl * stageW;
								for (x_spl = x1; x_spl < x2; x_spl++) {
									// The pixel must lie in both the shadow and the face polygon,
									// and isPaintedOnObj darkens it at most once.
									if (poly.contains(x_spl, y_spl)
											&& polyFaceOnScrn.contains(x_spl, y_spl)
											&& !isPaintedOnObj[y_gap_scrnW + x_spl]) {
										int r = ((this.pixAll[y_gap_scrnW + x_spl] & 0x00ff0000) >> 16) - 20, // R
												g = ((this.pixAll[y_gap_scrnW + x_spl] & 0x0000ff00) >> 8) - 20, // G
												b = (this.pixAll[y_gap_scrnW + x_spl] & 0x000000ff) - 20; // B

										this.pixAll[y_gap_scrnW + x_spl] = (r < 0 ? 0 : r) << 16
												| (g < 0 ? 0 : g) << 8 | (b < 0 ? 0 : b);
										this.isPaintedOnObj[y_gap_scrnW + x_spl] = true;
									}
								}
							}
						}
					}
				}
			}
		}
		return;
	}

/**
 * Painting is done into pixAll, and isPaintedOnObj marks pixels already darkened by these methods.
 */


	// 面を薄く染める
	void paintCraftFace_s( Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Casts the lit craft faces fn[0..plane_n-1] onto the plane of f and darkens the covered
		// pixels. f needs at least one vertex, and fn needs plane_n entries.
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * craft.faces[fn[i]].nx + RayM * craft.faces[fn[i]].ny + RayN * craft.faces[fn[i]].nz;
			// The face's normal does not point against the ray, so the face is unlit and casts
			// nothing.
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[craft.faces[fn[i]].vn];
			int[] cy = new int[craft.faces[fn[i]].vn];
			boolean iv = false;
			int invalid_cnt = 0;
			for (int vi = 0; vi < craft.faces[fn[i]].vn; vi++) {
				v0x = craft.faces[fn[i]].v[vi].rx;
				v0y = craft.faces[fn[i]].v[vi].ry;
				v0z = craft.faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				// RayL, RayM and RayN square to 1/3 each, so this sum is just k. A negative k
				// means the plane through f lies back toward the sun from this vertex, so the
				// vertex casts no shadow onto it.
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にある頂点を数える
					invalid_cnt++;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				// A vertex that displayPos rejects aborts the face, and the face is then left
				// unpainted.
				if ( !iv) {
					break;
				} else {
					// gcx and gcy are added to the projector output before it is used as a pixel
					// position.
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			// For craft and jet faces, the face is skipped only when every vertex has a negative
			// k. A face with vn of 0 also lands here, because iv keeps its false start.
			if ( !iv || invalid_cnt == craft.faces[fn[i]].vn ) {
				// 投影できない頂点がある場合と、全頂点の投射点が光の逆側にある場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, craft.faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				// Three cheap bounding tests reject a shadow before the per-pixel scan.
				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				// x1 and y1 are taken from the unclamped origin, so raising x0 or y0 to 0 below
				// does not move the far edge.
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				// Clamping keeps y * stageW + x inside the stageW by stageH grid. The scan ends
				// are exclusive.
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						// The shadow is cut to polyFaceOnScrn, so only pixels inside both shapes
						// are darkened.
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							// A pixel already flagged is never darkened again here, so overlapping
							// shadows do not stack.
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								// Each channel loses 20, floored at 0, and anything above the low
								// 24 bits is dropped. For example, 0xFF8010 becomes 0xEB6C00.
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		return;
	}

	// 面を薄く染める
	void paintShipFace_s( Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Same as the craft method for ship faces, except that any vertex with a negative k drops
		// its face.
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * ship.faces[fn[i]].nx + RayM * ship.faces[fn[i]].ny + RayN * ship.faces[fn[i]].nz;
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[ship.faces[fn[i]].vn];
			int[] cy = new int[ship.faces[fn[i]].vn];
			boolean iv = true;
			for (int vi = 0; vi < ship.faces[fn[i]].vn; vi++) {
				v0x = ship.faces[fn[i]].v[vi].rx;
				v0y = ship.faces[fn[i]].v[vi].ry;
				v0z = ship.faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				// Unlike the craft and jet methods, a single vertex with a negative k drops the
				// whole face.
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にあるので着色しない
					iv = false;
					break;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				if ( !iv) {
					break;
				} else {
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			if ( !iv ) {
				// 一角でも投射できない場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, ship.faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		return;
	}

	// 面を薄く染める
	void paintJetFace_s(int _jn,  Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Same as the craft method, for the faces of jet[_jn].
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * jet[_jn].faces[fn[i]].nx + RayM * jet[_jn].faces[fn[i]].ny + RayN * jet[_jn].faces[fn[i]].nz;
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[jet[_jn].faces[fn[i]].vn];
			int[] cy = new int[jet[_jn].faces[fn[i]].vn];
			boolean iv = false;
			int invalid_cnt = 0;
			for (int vi = 0; vi < jet[_jn].faces[fn[i]].vn; vi++) {
				v0x = jet[_jn].faces[fn[i]].v[vi].rx;
				v0y = jet[_jn].faces[fn[i]].v[vi].ry;
				v0z = jet[_jn].faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にある頂点を数える
					invalid_cnt++;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				if ( !iv) {
					break;
				} else {
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			if ( !iv || invalid_cnt == jet[_jn].faces[fn[i]].vn ) {
				// 投影できない頂点がある場合と、全頂点の投射点が光の逆側にある場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, jet[_jn].faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		return;
	}

	// 面を薄く染める（車体の面と各タイヤの面）
	void paintCarFace_s( int _cn, Face f, int plane_n, int[] fn) {

		// 投射点を求める。
		double v0x, v0y, v0z;
		// Body faces of car[_cn] follow the ship rule. Then the four wheels, two faces each, are
		// cast onto the same plane of f.
		double nx = f.nx;
		double ny = f.ny;
		double nz = f.nz;
		double r0x = f.v[0].rx;
		double r0y = f.v[0].ry;
		double r0z = f.v[0].rz;
		for (int i = 0; i < plane_n; i++) {
			// 太陽ベクトルと面の法線の内積
			double lam = RayL * car[_cn].faces[fn[i]].nx + RayM * car[_cn].faces[fn[i]].ny + RayN * car[_cn].faces[fn[i]].nz;
			if (lam >= 0) {
				// 太陽は面の裏にある
				continue;
			}

			// 投射点を求める。
			int[] cx = new int[car[_cn].faces[fn[i]].vn];
			int[] cy = new int[car[_cn].faces[fn[i]].vn];
			boolean iv = true;
			for (int vi = 0; vi < car[_cn].faces[fn[i]].vn; vi++) {
				v0x = car[_cn].faces[fn[i]].v[vi].rx;
				v0y = car[_cn].faces[fn[i]].v[vi].ry;
				v0z = car[_cn].faces[fn[i]].v[vi].rz;

				// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
				double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
				// As with the ship, one vertex with a negative k drops the whole body face.
				if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
					// 投射点が光の逆側にあるので着色しない
					iv = false;
					break;
				}

				// 投射点をスクリーンに投影
				iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
				if ( !iv) {
					break;
				} else {
					cx[vi] = PRJ.dcx + gcx;
					cy[vi] = PRJ.dcy + gcy;
				}
			}

			if ( !iv ) {
				// 一角でも投射できない場合は着色しない
				continue;
			} else {
				// plygon 描画法
				Polygon plygn = new Polygon(cx, cy, car[_cn].faces[fn[i]].vn);
				Rectangle plygn_r = new Rectangle(plygn.getBounds());

				if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
				if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
				if ( !polyScrn.intersects(plygn_r) ) continue;

				int x0, y0, x1, y1;
				// rect 内をスキャン
				x0 = (int) (plygn_r.getX());
				y0 = (int) (plygn_r.getY());
				x1 = x0 + (int) (plygn_r.getWidth() );
				y1 = y0 + (int) (plygn_r.getHeight() );
				if ( x0 < 0 ) {
					x0 = 0;
				}
				if ( y0 < 0 ) {
					y0 = 0;
				}
				if ( x1 > stageW ) {
					x1 = stageW;
				}
				if ( y1 > stageH ) {
					y1 = stageH;
				}

				for ( int y = y0 ; y < y1 ; y++ ) {
					for ( int x = x0 ; x < x1 ; x++ ) {
						if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
							if ( !isPaintedOnObj[ y * stageW + x] ) {
								int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
								int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
								int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
								if ( tr < 0 ) tr = 0;
								if ( tg < 0 ) tg = 0;
								if ( tb < 0 ) tb = 0;
								pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
								isPaintedOnObj[ y * stageW + x] = true;
							}
						}
					}
				}
			}
		}

		// 各タイヤ（4 本 × 2 面）
		for ( int i = 0 ; i < 4 ; i++ ) {
			for ( int i2 = 0 ; i2 < 2 ; i2++ ) {
				// The lit test and the plane through f are the same as for the body faces.
				double lam = RayL * car[_cn].wheelFaces[i][i2].nx + RayM * car[_cn].wheelFaces[i][i2].ny + RayN * car[_cn].wheelFaces[i][i2].nz;
				if (lam >= 0) {
					continue;
				}

				// 投射点を求める。
				int[] cx = new int[car[_cn].wheelFaces[i][i2].vn];
				int[] cy = new int[car[_cn].wheelFaces[i][i2].vn];
				boolean iv = true;
				for (int vi = 0; vi < car[_cn].wheelFaces[i][i2].vn; vi++) {
					v0x = car[_cn].wheelFaces[i][i2].v[vi].rx;
					v0y = car[_cn].wheelFaces[i][i2].v[vi].ry;
					v0z = car[_cn].wheelFaces[i][i2].v[vi].rz;

					// 頂点から太陽ベクトル方向に面 f の平面まで進む係数
					double k = (nx * (r0x - v0x) + ny * (r0y - v0y) + nz * (r0z - v0z)) / (nx * RayL + ny * RayM + nz * RayN);
					// Wheel faces follow the ship rule: one vertex with a negative k drops the
					// face.
					if ( RayL * k * RayL + RayM * k * RayM + RayN * k * RayN < 0d ) {
						// 投射点が光の逆側にあるので着色しない
						iv = false;
						break;
					}

					// 投射点をスクリーンに投影
					iv = PRJ.displayPos( v0x + RayL * k, v0y + RayM * k, v0z + RayN * k);
					if ( !iv) {
						break;
					} else {
						cx[vi] = PRJ.dcx + gcx;
						cy[vi] = PRJ.dcy + gcy;
					}
				}

				if ( !iv ) {
					continue;
				} else {
					// plygon 描画法
					Polygon plygn = new Polygon(cx, cy, car[_cn].wheelFaces[i][i2].vn);
					Rectangle plygn_r = new Rectangle(plygn.getBounds());

					if ( !polyFaceOnScrn.intersects(plygn_r) ) continue;
					if ( !plygn.intersects( rectFaceOnScrn ) ) continue;
					if ( !polyScrn.intersects(plygn_r) ) continue;

					int x0, y0, x1, y1;
					// rect 内をスキャン
					x0 = (int) (plygn_r.getX());
					y0 = (int) (plygn_r.getY());
					x1 = x0 + (int) (plygn_r.getWidth() );
					y1 = y0 + (int) (plygn_r.getHeight() );
					if ( x0 < 0 ) {
						x0 = 0;
					}
					if ( y0 < 0 ) {
						y0 = 0;
					}
					if ( x1 > stageW ) {
						x1 = stageW;
					}
					if ( y1 > stageH ) {
						y1 = stageH;
					}

					for ( int y = y0 ; y < y1 ; y++ ) {
						for ( int x = x0 ; x < x1 ; x++ ) {
							if ( plygn.contains(x, y) && polyFaceOnScrn.contains(x, y) ) {
								if ( !isPaintedOnObj[ y * stageW + x] ) {
									int tr = (( pixAll[ y * stageW + x] >> 16 ) &0xFF) - 20;
									int tg = (( pixAll[ y * stageW + x] >> 8 ) &0xFF) - 20;
									int tb = ( pixAll[ y * stageW + x] & 0xFF) - 20;
									if ( tr < 0 ) tr = 0;
									if ( tg < 0 ) tg = 0;
									if ( tb < 0 ) tb = 0;
									pixAll[ y * stageW + x] = (tr << 16) | (tg << 8) | tb;
									isPaintedOnObj[ y * stageW + x] = true;
								}
							}
						}
					}
				}
			}
		}

		return;
	}



	void paintCarFace_s(Face g0, int[] iCar, int[] iFac, int fn, int[] iCr, int wn) {
		double sL = g0.nx,sM = g0.ny,sN = g0.nz;
		double sX = g0.v[0].rx,sY = g0.v[0].ry,sZ = g0.v[0].rz;

		for(int n=0; n<fn; n++) {
			int	cartarget = iCar[n], facetarget = iFac[n];
			Car car_ = car[cartarget];		//為念てせせこましい

			// Faces whose normal points along the ray face away from the light and cast no shadow
			// from this side.
			if( RayL*car_.faces[facetarget].nx + RayM*car_.faces[facetarget].ny + RayN*car_.faces[facetarget].nz >= 0 ) {
				continue;
			} else {
				int[] x = new int[car_.faces[facetarget].vn],y = new int[car_.faces[facetarget].vn];
				boolean fNoDisp = false;

				for(int j=0; j<car_.faces[facetarget].vn; j++) {		//そもそも描画しない視点とかの処理
					double fX;

					fX = car_.faces[facetarget].v[j].rx;
					double fY = car_.faces[facetarget].v[j].ry;
					double fZ = car_.faces[facetarget].v[j].rz;

					// t is the distance along the light ray from this vertex to the plane of g0,
					// which passes through g0.v[0] with normal (sL,sM,sN). If the ray runs
					// parallel to that plane, the divisor is 0 and t is infinite or NaN.
					double t = (sL*(sX-fX) + sM*(sY-fY) + sN*(sZ-fZ)) / (sL*RayL + sM*RayM + sN*RayN);

					// Since the ray vector has length 1, this sum equals t. A negative t means the
					// plane lies behind the vertex against the light, so the whole face casts no
					// shadow here.
					if(RayL*t*RayL + RayM*t*RayM + RayN*t*RayN < 0) {
						fNoDisp = true;
						break;
					}

					fNoDisp = !PRJ.displayPos(RayL*t + fX ,RayM*t + fY , RayN*t + fZ );	//表示されるなら描画点更新
					if(fNoDisp) break;

					// dcx and dcy are read only after displayPos has returned true for this point.
					x[j] = PRJ.dcx+gcx;
					y[j] = PRJ.dcy+gcy;
				}

				if(fNoDisp) continue;

				Polygon poly = new Polygon(x,y,car_.faces[facetarget].vn);
				Rectangle r = new Rectangle(poly.getBounds() );

				// Skip the face unless its bounds touch the face on screen, the screen polygon and
				// the face rectangle.
				if(!polyFaceOnScrn.intersects(r) || !poly.intersects(rectFaceOnScrn) || !polyScrn.intersects(r)) continue;

				// rw and rh are exclusive end coordinates, clamped to the stage so that id stays
				// inside pixAll.
				int rx = (int)r.getX(),ry = (int)r.getY(),rw = rx+(int)r.getWidth(),rh = ry+(int)r.getHeight();
				if(rx < 0) rx = 0;
				if(ry < 0) ry = 0;
				if(rw > stageW) rw = stageW;
				if(rh > stageH) rh = stageH;

				for(int R=ry; R<rh; R++) for(int C=rx; C<rw; C++) {
					int id = R*stageW+C;
					if(poly.contains(C,R) && polyFaceOnScrn.contains(C,R) ) {
						// Each pixel is darkened at most once while its flag stays set, so shadows
						// that overlap do not stack.
						if(!isPaintedOnObj[id]) {
							// Each channel drops by 20 and is clamped at 0, and the alpha byte is
							// dropped. For example, 0x0A8040 becomes 0x006C2C.
							int rc = ((pixAll[id] >> 16) & 0xFF)-20;
							int gc = ((pixAll[id] >> 8) & 0xFF)-20;
							int bc = (pixAll[id] & 0xFF)-20;
							pixAll[id] = (rc<0?0:rc)<<16 | (gc<0?0:gc)<<8 | (bc<0?0:bc);
							isPaintedOnObj[id]=true;
						}
					}
				}

			}

		}

		//タイヤの描画
		for(int n=0; n<wn; n++) {
			int	cartarget = iCr[n];
			Car car_ = car[cartarget];		//為念てせせこましい

			// This loop covers 4 wheel faces for each of 2 bodies.
			for(int face=0; face<4; face++) for(int wbody = 0; wbody < 2; wbody++) {
				if( RayL*car_.wheelFaces[face][wbody].nx + RayM*car_.wheelFaces[face][wbody].ny
						+ RayN*car_.wheelFaces[face][wbody].nz >= 0 ) {
					continue;
				} else {
					int[] x2 = new int[car_.wheelFaces[face][wbody].vn],y2 = new int[car_.wheelFaces[face][wbody].vn];
					boolean fNoDisp2 = false;

					for(int j=0; j<car_.wheelFaces[face][wbody].vn; j++) {		//そもそも描画しない視点とかの処理
						double fX,fY,fZ;
						fX = car_.wheelFaces[face][wbody].v[j].rx;
						fY = car_.wheelFaces[face][wbody].v[j].ry;
						fZ = car_.wheelFaces[face][wbody].v[j].rz;

						double t = (sL*(sX-fX) + sM*(sY-fY) + sN*(sZ-fZ)) / (sL*RayL + sM*RayM + sN*RayN);

						if(RayL*t*RayL + RayM*t*RayM + RayN*t*RayN < 0) {
							fNoDisp2 = true;
							break;
						}

						fNoDisp2 = !PRJ.displayPos(RayL*t + fX ,RayM*t + fY , RayN*t + fZ );	//表示されるなら描画点更新
						if(fNoDisp2) break;

						x2[j] = PRJ.dcx+gcx;
						y2[j] = PRJ.dcy+gcy;
					}

					if(fNoDisp2) continue;

					Polygon poly = new Polygon(x2,y2,car_.wheelFaces[face][wbody].vn);
					Rectangle r = new Rectangle(poly.getBounds() );

					if(!polyFaceOnScrn.intersects(r) || !poly.intersects(rectFaceOnScrn) || !polyScrn.intersects(r)) continue;

					int rx = (int)r.getX(),ry = (int)r.getY(),rw = rx+(int)r.getWidth(),rh = ry+(int)r.getHeight();
					if(rx < 0) rx = 0;
					if(ry < 0) ry = 0;
					if(rw > stageW) rw = stageW;
					if(rh > stageH) rh = stageH;

					for(int R=ry; R<rh; R++) for(int C=rx; C<rw; C++) {
						int id = R*stageW+C;
						if(poly.contains(C,R) && polyFaceOnScrn.contains(C,R) ) {
							if(!isPaintedOnObj[id]) {
								int rc = ((pixAll[id] >> 16) & 0xFF)-20;
								int gc = ((pixAll[id] >> 8) & 0xFF)-20;
								int bc = (pixAll[id] & 0xFF)-20;
								pixAll[id] = (rc<0?0:rc)<<16 | (gc<0?0:gc)<<8 | (bc<0?0:bc);
								isPaintedOnObj[id]=true;
							}
						}
					}

				}

			}


		}

	}


	private void paintCircle(int xc,int yc,int r,int rgb, double k) {
		//入力：点座標、描画色RGB
		int yr;

		double rc = ( (rgb>>16) & 0xFF)*k, gc = ( (rgb>>8) & 0xFF)*k, bc = ( (rgb) & 0xFF)*k;
		double k2 = 1 - k;	//下地の残る割合

		try {
			// Ring i is the outline of a square with side 2i+1. Each of the four sides gives 2i
			// pixels (offsets -i+1..i), so a ring has 8i pixels. The centre pixel (i=0) is never
			// painted.
			for(int i=1; i<r; i++) for(int j=0; j<2*i; j++) {
				if(distancePP(-i+1+j,-i,0)>r) continue;
				if(polyScrn.contains(xc+(-i+1+j),yc-i)) {
					yr = (yc-i)*stageW+(xc+(-i+1+j));
					// out = color*k + under*(1-k), capped at 255. With k=0.5, drawing 0xFF0000
					// over black gives red 127.
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}

				if(polyScrn.contains(xc-(-i+1+j),yc+i)) {
					yr = (yc+i)*stageW+(xc-(-i+1+j));
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}

				if(polyScrn.contains(xc-i,yc-(-i+1+j))) {
					yr = (yc-(-i+1+j))*stageW+(xc-i);
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}

				if(polyScrn.contains(xc+i,yc+(-i+1+j))) {
					yr = (yc+(-i+1+j))*stageW+(xc+i);
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	private void paintPolygon(Polygon poly_s, int rgb, double k) {
		//入力：描画ポリゴン(x,y座標をフレーム端に合わせて)、描画色RGB(透明度)
		Rectangle polyRect = new Rectangle(poly_s.getBounds() );
		if(!polyScrn.contains(polyRect)) {
			if(!polyScrn.intersects(polyRect)) return;
		}
		int yr;
		int bx = (int)polyRect.getX(), by = (int)polyRect.getY(), bw = (int)polyRect.getWidth(), bh = (int)polyRect.getHeight();

		double rc = ( (rgb>>16) & 0xFF)*k, gc = ( (rgb>>8) & 0xFF)*k, bc = ( (rgb) & 0xFF)*k;
		double k2 = 1 - k;	//下地の残る割合

		try {
			for(int sdy=0; sdy<bh; sdy++) {
				int dy = by+sdy;
				// Rows only grow, so the first row below the stage ends the whole fill.
				if(dy >= stageH) return;
				if(dy < 0) continue;
				int row = dy*stageW;
				for(int sdx=0; sdx<bw; sdx++) {
					int dx = bx+sdx;
					if(dx >= stageW) break;
					if(dx < 0) continue;

					yr = row+dx;
					if(poly_s.contains(dx,dy)) {
						int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
						int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
						int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
						pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
					}
				}
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	private void drawLine(int x0,int y0,int x1,int y1,int rgb,double k) {
		//入力：点座標(2つ)、描画色RGB(透明度)
		//判定用左右区別
		int x0_s,x1_s;
		if(x0 < x1) {x0_s = x0;x1_s = x1;}
		else {x0_s = x1;x1_s = x0;}
		//判定用上下区別
		int y0_s,y1_s;
		if(y0 < y1) {y0_s = y0;y1_s = y1;}
		else {y0_s = y1;y1_s = y0;}
		int sdx=0,sdy=0,dx,dy;
		int w = x1_s-x0_s+1,h = y1_s-y0_s+1;
		int yr;
		double rc,gc,bc;
		rc = ( (rgb>>16) & 0xFF)*(k); gc = ( (rgb>>8) & 0xFF)*(k); bc = ( (rgb) & 0xFF)*(k);

		double k2 = 1-k;	//前データの輝度(指定データと加色)
		try {

			// Step along the longer axis so every step plots one pixel. In this branch w≥2, so
			// x0≠x1 and the slope is finite.
			if(w>h) {	//縦軸での走査は行わない
				double p = (double)(y0-y1)/(x0-x1);
				if(p==0) if(y0<0||y0>=stageH) return;
				if(x0_s<0) sdx = -x0_s;
				dx = sdx+x0_s;
				dy = (int)(p*(dx-x1)+y1);

				// Jump ahead to the x where the line reaches y=0: x = x1 - y1/p.
				if(p>0&&dy<0) {
					sdx = (int)(x1-x0_s-y1/p);
				}
				else if(p<0&&dy>=stageH) {
					sdx = (int)(x1-x0_s+(stageH-y1)/p);
				}

				for(int sdx2=sdx; sdx2<w; sdx2++) {
					dx = sdx2+x0_s;
					if(dx<0) continue;
					else if(dx>=stageW) break;
					dy = (int)(p*(dx-x1)+y1);
					// With a positive slope, y grows with x, so rows above the stage are skipped
					// and the first row below ends the loop. A negative slope is the reverse.
					if(p>0) {
						if(dy<0) continue;
						else if(dy>=stageH) break;
					} else if(p<0) {
						if(dy<0) break;
						else if(dy>=stageH) continue;
					}
					yr = dy*stageW+dx;
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}
			} else {		//縦軸走査
				double p = y0==y1 ? 0 : (double)(x0-x1)/(y0-y1);
				if(p==0) if(x0<0||x0>=stageW) return;
				if(y0_s<0) sdy = -y0_s;
				dy = sdy+y0_s;
				dx = (int)(p*(dy-y1)+x1);

				if(p>0&&dx<0) {
					sdy = (int)(y1-y0_s-x1/p);
				}
				else if(p<0&&dx>=stageW) {
					sdy = (int)(y1-y0_s+(stageW-x1)/p);
				}

				for(int sdy2=sdy; sdy2<h; sdy2++) {
					dy = sdy2+y0_s;
					if(dy<0) continue;
					else if(dy>=stageH) break;
					dx = (int)(p*(dy-y1)+x1);
					if(p>0) {
						if(dx<0) continue;
						else if(dx>=stageW) break;
					} else if(p<0) {
						if(dx<0) break;
						else if(dx>=stageW) continue;
					}
					yr = dy*stageW+dx;
					int rr = (int)(rc + ((pixAll[yr] >> 16) & 0xFF)*k2);
					int gg = (int)(gc + ((pixAll[yr] >> 8) & 0xFF)*k2);
					int bb = (int)(bc + ((pixAll[yr]) & 0xFF)*k2);
					pixAll[yr] = (rr>255?255:rr)<<16 | (gg>255?255:gg)<<8 | (bb>255?255:bb);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}



	//２Dグラフィック（ピクセル）直線プロット
	private void drawLine(final int[] p1, final int[] p2, final int c) {
		if (Projector.eyeY <= 0d) return;
		final Projector p1Prj = new Projector();
		final Projector p2Prj = new Projector();
		final boolean p1Visi = p1Prj.displayPos(p1[0], p1[1], p1[2]);
		final boolean p2Visi = p2Prj.displayPos(p2[0], p2[1], p2[2]);
		final double[] cc_p1 = new double[] { p1[0], p1[1], p1[2] };
		final double[] cc_p2 = new double[] { p2[0], p2[1], p2[2] };
		final double[] vec = new double[3];
		final int[] xyz = new int[2];	//最大軸以外の2軸
		double dx = vec[0] = p2[0] - p1[0], M = dx;
		int Max = 0;	//最大軸
		for (int i = 1; i < 3; i++) {
			vec[i] = p2[i] - p1[i];
			if (abs(vec[i]) > abs(M)) {
				M = vec[i];
				Max = i;
			}
		}
		dx = M;
		// The longest component is zero only when both points coincide. Returning here also keeps
		// the divisions by dx below from dividing by zero.
		if (dx == 0d) return;	//2点が同一位置を表す
		if (Max == 0) {
			xyz[0] = 1;
			xyz[1] = 2;
		} else if (Max == 1) {
			xyz[0] = 0;
			xyz[1] = 2;
		} else if (Max == 2) {
			xyz[0] = 0;
			xyz[1] = 1;
		}
		final int DIV = 32;
		// The end of p1 advances toward p2 in steps of 32 units along the longest axis. For
		// example, with p1[Max] = 0 and p2[Max] = 100 it tries 32, 64, 96 and then 128, which
		// passes p2 and returns.
		final int inc = (p1[Max] < p2[Max]) ? DIV : -DIV;
		if (!p1Visi) {	//p1がカメラに映らないとき、映る位置までp2側へ進める
			while (!p1Prj.displayPos(cc_p1[0], cc_p1[1], cc_p1[2])) { //最大軸のインクリメントによる計算処理
				cc_p1[Max] += inc;
				// Passing the other end means no sampled point on the segment was visible, so
				// nothing is drawn.
				if (inc * (cc_p1[Max] - cc_p2[Max]) > 0d) return;
				//増分処理
				cc_p1[xyz[0]] = (cc_p1[Max] - p1[Max]) / dx * vec[xyz[0]] + p1[xyz[0]];
				cc_p1[xyz[1]] = (cc_p1[Max] - p1[Max]) / dx * vec[xyz[1]] + p1[xyz[1]];
			}
		}
		if (!p2Visi) { //p2がカメラに映らないとき、映る位置までp1側へ進める
			while (!p2Prj.displayPos(cc_p2[0], cc_p2[1], cc_p2[2])) {
				cc_p2[Max] -= inc;
				if (inc * (cc_p1[Max] - cc_p2[Max]) > 0d) return;
				cc_p2[xyz[0]] = (cc_p2[Max] - p2[Max]) / dx * vec[xyz[0]] + p2[xyz[0]];
				cc_p2[xyz[1]] = (cc_p2[Max] - p2[Max]) / dx * vec[xyz[1]] + p2[xyz[1]];
			}
		}
		// Skips a segment that projects to one pixel, or a vertical or horizontal line that lies
		// wholly off the screen.
		if (p1Prj.dcx == p2Prj.dcx && p1Prj.dcy == p2Prj.dcy) return;	//2点が同一位置を表す
		if (p1Prj.dcx == p2Prj.dcx && (p1Prj.dcx < -gcx || p1Prj.dcx >= stageW - gcx)) return;
		if (p1Prj.dcy == p2Prj.dcy && (p1Prj.dcy < -gcy || p1Prj.dcy >= stageH - gcy)) return;
		final int dcx1 = p1Prj.dcx + gcx, dcy1 = p1Prj.dcy + gcy;
		final int dcx2 = p2Prj.dcx + gcx, dcy2 = p2Prj.dcy + gcy;
		final double ppr1 = p1Prj.ppr, ppr2 = p2Prj.ppr;
		final int cR = c >> 16 & 0xff, cG = c >> 8 & 0xff, cB = c & 0xff;
		final int MinDcx, MaxDcx, MaxDcy, MinDcy;
		if (dcx1 < dcx2) {
			MinDcx = dcx1;
			MaxDcx = dcx2;
		} else {
			MinDcx = dcx2;
			MaxDcx = dcx1;
		}
		if (dcy1 < dcy2) {
			MinDcy = dcy1;
			MaxDcy = dcy2;
		} else {
			MinDcy = dcy2;
			MaxDcy = dcy1;
		}
		int xStart = 0, yStart = 0;
		final int xLoops = MaxDcx - MinDcx + 1, yLoops = MaxDcy - MinDcy + 1;
		try {
			if (xLoops > yLoops) { //x長軸
				final double k = (double) (dcy1 - dcy2) / (dcx1 - dcx2);
				final int Loops = xLoops;
				double kk, kc;
				if (MinDcx == dcx1) {//長軸の始点がp1
					// Brightness is interpolated from the ppr at the MinDcx end. For example, ppr
					// 1.0 to 0.5 over 51 pixels gives kk of about -0.0098 per pixel.
					kk = (ppr2 - ppr1) / Loops;
					kc = ppr1;
				} else {
					kk = (ppr1 - ppr2) / Loops;
					kc = ppr2;
				}
				if (MinDcx < 0) xStart = -MinDcx;
				int dyy = (int) (k * (xStart + MinDcx - dcx2) + dcy2);	//開始位置の短軸座標
				// For k > 0, y rises with x, so the start jumps to where y reaches 0. For k < 0
				// (next line) it jumps to where y drops below stageH.
				if (k > 0d && dyy < 0) xStart = (int) (dcx2 - MinDcx - dcy2 / k);
				else if (k < 0d && dyy >= stageH) xStart = (int) (dcx2 - MinDcx + (stageH - dcy2) / k);
				for (int i = xStart, x = 0, y = 0; i < Loops; i++) {
					x = MinDcx + i;
					if (x < 0) continue;
					if (x >= stageW) break;
					y = (int) (k * (x - dcx2) + dcy2);
					// With a positive slope, rows above the screen still lead into it, but a row
					// past the bottom ends the line. A negative slope reverses this.
					if (k > 0d) {
						if (y < 0) continue;
						if (y >= stageH) break;
					} else if (k < 0d) {
						if (y < 0) break;
						if (y >= stageH) continue;
					}
					final int ix = y * stageW + x;
					final double b = kk * i + kc;
					// A negative interpolated ppr is clamped so it adds no color.
					final double a = b > 0.0 ? b : 0.0;
					// Each channel is added and capped at 255. When c is not positive, the old
					// pixel is dropped and the new value replaces it.
					pixAll[ix] = ((Math.min((int) (cR * a) + (pixAll[ix] >> 16 & 0xff) * (c > 0 ? 1 : 0), 255)) << 16) | ((Math.min(
							(int) (cG * a) + (pixAll[ix] >> 8 & 0xff) * (c > 0 ? 1 : 0), 255)) << 8)
							| (Math.min((int) (cB * a) + (pixAll[ix] & 0xff) * (c > 0 ? 1 : 0), 255));
				}
			}
			else { //y軸長軸
				final double k = (double) (dcx1 - dcx2) / (dcy1 - dcy2);
				final int Loops = yLoops;
				double kk, kc;
				if (MinDcy == dcy1) {//長軸の始点がp1
					kk = (ppr2 - ppr1) / Loops;
					kc = ppr1;
				} else {
					kk = (ppr1 - ppr2) / Loops;
					kc = ppr2;
				}
				if (MinDcy < 0) yStart = -MinDcy;
				int dxx = (int) (k * (yStart + MinDcy - dcy2) + dcx2);
				if (k > 0d && dxx < 0) yStart = (int) (dcy2 - MinDcy - dcx2 / k);
				else if (k < 0d && dxx >= stageW) yStart = (int) (dcy2 - MinDcy + (stageW - dcx2) / k);
				for (int i = yStart, x = 0, y = 0; i < Loops; i++) {
					y = MinDcy + i;
					if (y < 0) continue;
					if (y >= stageH) break;
					x = (int) (k * (y - dcy2) + dcx2);
					if (k > 0d) {
						if (x < 0) continue;
						if (x >= stageW) break;
					} else if (k < 0d) {
						if (x < 0) break;
						if (x >= stageW) continue;
					}
					final int ix = y * stageW + x;
					final double b = kk * i + kc;
					final double a = b > 0.0 ? b : 0.0;
					pixAll[ix] = ((Math.min((int) (cR * a) + (pixAll[ix] >> 16 & 0xff) * (c > 0 ? 1 : 0), 255)) << 16) | ((Math.min(
							(int) (cG * a) + (pixAll[ix] >> 8 & 0xff) * (c > 0 ? 1 : 0), 255)) << 8)
							| (Math.min((int) (cB * a) + (pixAll[ix] & 0xff) * (c > 0 ? 1 : 0), 255));
				}
			}
		} catch (final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	//スリップ痕の生成
	private void paintSlip(final int ai, final int from, final int c) {
		if (Projector.eyeY <= 0d) return;
		final int cR = c >> 16 & 0xff, cG = c >> 8 & 0xff, cB = c & 0xff;
		final Projector prj0 = new Projector();
		final Projector prj1 = new Projector();
		// Segment i joins point i to point i+1, so each wheel array must hold at least
		// carSlips[ai] + 1 points.
		for (int i = from; i < carSlips[ai]; i++) { //描画点毎
			for (int j = 0; j < 4; j++) { //四輪毎
				// The flags are new for each wheel segment, so overlapping smear columns brighten
				// a pixel only once within that segment.
				final boolean[] paintFlag = new boolean[stageSize];
				//痕の始点と終点をカメラから各々投影してみる(y=0で)
				if (prj0.displayPos(slipWheelCX[ai][j][i], 0d, slipWheelCZ[ai][j][i])) {
					if (prj1.displayPos(slipWheelCX[ai][j][i + 1], 0d, slipWheelCZ[ai][j][i + 1])) {
						final int p0x = prj0.dcx + gcx, p0y = prj0.dcy + gcy;
						final int p1x = prj1.dcx + gcx, p1y = prj1.dcy + gcy;
						//濃度は両端のpprの平均から上方向へランダムに薄くする
						final double ppr_match = (prj1.ppr + prj0.ppr) / 2.0;
						if (p0x != p1x || p0y != p1y) {
							final int minx, maxx, miny, maxy;
							if (p0x < p1x) {
								minx = p0x;
								maxx = p1x;
							} else {
								minx = p1x;
								maxx = p0x;
							}
							if (p0y < p1y) {
								miny = p0y;
								maxy = p1y;
							} else {
								miny = p1y;
								maxy = p0y;
							}
							int sx = 0, sy = 0;
							final int loopX = maxx - minx, loopY = maxy - miny;
							if (loopX > loopY) { //x長軸
								final double k = (double) (p0y - p1y) / (p0x - p1x);
								// A horizontal segment is drawn only if its row is on the screen.
								if (k != 0d || p0y >= 0 && p0y < stageH) {
									if (minx < 0) sx = -minx;
									int dyy = (int) (k * (sx + minx - p1x) + p1y);	//開始位置の短軸座標
									if (k > 0d && dyy < 0) sx = (int) (p1x - minx - p1y / k);
									else if (k < 0d && dyy >= stageH) sx = (int) (p1x - minx + (stageH - p1y) / k);
									for (int k2 = sx, x = 0, y = 0; k2 < loopX; k2++) {
										x = minx + k2;
										if (x < 0) continue;
										if (x >= stageW) break;
										y = (int) (k * (x - p1x) + p1y);
										if (k > 0d) {
											if (y < 0) continue;
											if (y >= stageH) break;
										} else if (k < 0d) {
											if (y < 0) break;
											if (y >= stageH) continue;
										}
										final int ix = y * stageW + x;
										boolean cont = false;	//その列の描画処理が完了したとき
										int ix2 = ix;
										double a = ppr_match;
										while (!cont) {	//上方向へ進行
											if (ix2 >= 0 && ix2 < pixAll.length && !paintFlag[ix2]) {
												pixAll[ix2] = ((Math.min((int) (cR * a + (pixAll[ix2] >> 16 & 0xff)), 255)) << 16) | ((Math.min((int) (cG * a + (pixAll[ix2] >> 8 & 0xff)), 255)) << 8)
														| (Math.min((int) (cB * a + (pixAll[ix2] & 0xff)), 255));
												paintFlag[ix2] = true;
											}
											// Each row upward keeps 80–90% of the shade. Starting
											// from 1.0, the column ends after roughly 15 to 31
											// rows once a falls below 0.04.
											a *= rand.nextDouble() * 0.1 + 0.8; //薄くなる割合
											ix2 -= stageW;
											// The column also stops before it enters the top row.
											if (a < 0.04 || ix2 < stageW) cont = true;
										}
									}
								}
							} else { //y軸長軸
								final double k = (double) (p0x - p1x) / (p0y - p1y);
								if (k != 0d || p0x >= 0 && p0x < stageW) {
									if (miny < 0) sy = -miny;
									int dxx = (int) (k * (sy + miny - p1y) + p1x);
									if (k > 0d && dxx < 0) sy = (int) (p1y - miny - p1x / k);
									else if (k < 0d && dxx >= stageW) sy = (int) (p1y - miny + (stageW - p1x) / k);
									for (int k2 = sy, x = 0, y = 0; k2 < loopY; k2++) {
										y = miny + k2;
										if (y < 0) continue;
										if (y >= stageH) break;
										x = (int) (k * (y - p1y) + p1x);
										if (k > 0d) {
											if (x < 0) continue;
											if (x >= stageW) break;
										} else if (k < 0d) {
											if (x < 0) break;
											if (x >= stageW) continue;
										}
										final int ix = y * stageW + x;
										//左方向へ列を広げながら各列を上方向へプロット
										int x2 = x, ix2 = ix;
										// Neighbour columns start at 60–80% of the previous one's
										// shade, so the mark widens sideways and fades. The x2 > 0
										// bound keeps it out of column 0.
										for (double a = ppr_match; a > 0.04 && x2 > 0; a *= rand.nextDouble() * 0.2 + 0.6) {
											boolean cont = false;
											double a2 = a;
											while (!cont) {
												// These columns have no row limit, so this index
												// check is what stops writes above the top edge.
												if (ix2 >= 0 && ix2 < pixAll.length && !paintFlag[ix2]) {
													pixAll[ix2] = ((Math.min((int) (cR * a2 + (pixAll[ix2] >> 16 & 0xff)), 255)) << 16) | ((Math.min((int) (cG * a2 + (pixAll[ix2] >> 8 & 0xff)), 255)) << 8)
															| (Math.min((int) (cB * a2 + (pixAll[ix2] & 0xff)), 255));
													paintFlag[ix2] = true;
												}
												ix2 -= stageW;
												a2 *= rand.nextDouble() * 0.2 + 0.8; //薄くなる割合
												if (a2 < 0.04) cont = true;
											}
											x2--;
											ix2 = y * stageW + x2;
										}
										//右方向へ列を広げながら各列を上方向へプロット
										x2 = x;
										ix2 = ix;
										for (double a = ppr_match; a > 0.04 && x2 < stageW; a *= rand.nextDouble() * 0.2 + 0.6) {
											boolean cont2 = false;
											double a2 = a;
											while (!cont2) {
												if (ix2 >= 0 && ix2 < pixAll.length && !paintFlag[ix2]) {
													pixAll[ix2] = ((Math.min((int) (cR * a2 + (pixAll[ix2] >> 16 & 0xff)), 255)) << 16) | ((Math.min((int) (cG * a2 + (pixAll[ix2] >> 8 & 0xff)), 255)) << 8)
															| (Math.min((int) (cB * a2 + (pixAll[ix2] & 0xff)), 255));
													paintFlag[ix2] = true;
												}
												a2 *= rand.nextDouble() * 0.2 + 0.8; //薄くなる割合
												ix2 -= stageW;
												if (a2 < 0.04 || x2 >= stageW) cont2 = true;
											}
											x2++;
											ix2 = y * stageW + x2;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	//タイヤ軸の描画
	private void paintAx(final int ai) {
		// The left and right points of the last axis set the starting strength. If either is
		// off-camera, nothing is drawn.
		if (!PRJ.displayPos(axLX[ai][carAxes[ai] - 1], axLY[ai][carAxes[ai] - 1], axLZ[ai][carAxes[ai] - 1])) return;
		// Capped at 1 because it is used as a blend weight.
		double ppr_match_l = PRJ.ppr > 1d ? 1d : PRJ.ppr;	//左側のppr（1以下）
		if (!PRJ.displayPos(axRX[ai][carAxes[ai] - 1], axRY[ai][carAxes[ai] - 1], axRZ[ai][carAxes[ai] - 1])) return;
		double ppr_match_r = PRJ.ppr > 1d ? 1d : PRJ.ppr;	//右側のppr（1以下）
		int ax_cnt = 0;	//軸本数カウンタ（左右交互に描く）
		// ax_cnt starts at 1, so the side matching st_gen draws first, and the sides then
		// alternate.
		final int st_gen = intRand(2);	//左右どちらから始めるか
		for (int i = carAxes[ai] - 1; i >= firstAx[ai]; i--) {
			ax_cnt++;
			final int tx, ty;
			final double r, step;
			double a;
			if (ax_cnt % 2 == st_gen) {
				// This reads index i + 1, which is carAxes[ai] on the first pass, so the axis
				// arrays need carAxes[ai] + 1 entries. An off-camera point ends all remaining
				// marks.
				if (!PRJ.displayPos(axLX[ai][i + 1], axLY[ai][i + 1], axLZ[ai][i + 1])) return;
				tx = PRJ.dcx + gcx;
				ty = PRJ.dcy + gcy;
				// Older marks are larger. For example, axSize 2, ppr 0.5 and the third mark from
				// the end (carAxes - i = 3) give r = 3.
				r = axSize[ai][i] * ppr_match_l * (carAxes[ai] - i);
				// Weight drops by step per ring, reaching about 0 at radius r. Since j < r, a
				// stays positive.
				step = ppr_match_l / r;
				a = ppr_match_l;
				// Each later mark on the same side is drawn at 0.8 times the strength.
				ppr_match_l *= 0.8;
			} else {
				if (!PRJ.displayPos(axRX[ai][i + 1], axRY[ai][i + 1], axRZ[ai][i + 1])) return;
				tx = PRJ.dcx + gcx;
				ty = PRJ.dcy + gcy;
				r = axSize[ai][i] * ppr_match_r * (carAxes[ai] - i);
				step = ppr_match_r / r;
				a = ppr_match_r;
				ppr_match_r *= 0.8;
			}
			double b = 1d - a;
			if (polyScrn.contains(tx, ty)) {
				final int cix = ty * stageW + tx;
				// Blends toward color (160, 144, 68) by weight a.
				pixAll[cix] = ((Math.min((int) (160d * a + (pixAll[cix] >> 16 & 0xff) * b), 255)) << 16)
						| ((Math.min((int) (144d * a + (pixAll[cix] >> 8 & 0xff) * b), 255)) << 8)
						| (Math.min((int) (68d * a + (pixAll[cix] & 0xff) * b), 255));
				//中心から外側の輪へ広げながら薄くする
				for (int j = 1; j < r; j++) {
					a -= step;
					b = 1d - a;
					// Ring j is the outline of a square of side 2j, drawn as four edges of 2j
					// pixels. Points farther than r are skipped, which rounds the corners.
					for (int k = 0; k < 2 * j; k++)
						if (!(distancePP(-j + 1 + k, -j, 0) > r)) {
							{
								final int px = tx - j + 1 + k, py = ty - j; //左上から右上へ
								// Every write is limited to the drawable screen polygon.
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
							{
								final int px = tx + j - 1 - k, py = ty + j; //右下から左下へ
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
							{
								final int px = tx - j, py = ty + j - 1 - k; //左下から左上へ
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
							{
								final int px = tx + j, py = ty - j + 1 + k; //右上から右下へ
								if (polyScrn.contains(px, py)) {
									final int ix = py * stageW + px;
									pixAll[ix] = ((Math.min((int) (160d * a + (pixAll[ix] >> 16 & 0xff) * b), 255)) << 16) | ((Math.min((int) (144d * a + (pixAll[ix] >> 8 & 0xff) * b), 255)) << 8)
											| (Math.min((int) (68d * a + (pixAll[ix] & 0xff) * b), 255));
								}
							}
						}
				}
			}
		}
	}


	
	//機体のダスト粒子をぼかして描画する
	private void paintDust(){
		double step;
		int x,y,r,g,b;
		int dustR;
		double a,alpha;

		Projector p = new Projector();
		r = 255;
		g = 204;
		b = 170;
		alpha = craftDustBlur;
		// craftDusts is the last valid index, not a count, because the loop runs through it. Each
		// particle randomly takes its left or right trail point.
		for(int dust=0;dust<=craftDusts;dust++){
			if(intRand(2)==0){
				// Returning here stops the whole trail for this frame, not just this particle,
				// once one projected point fails.
				if(!p.displayPos(craftDustLX[dust],craftDustLY[dust],craftDustLZ[dust])) return;
			}else{
				if(!p.displayPos(craftDustRX[dust],craftDustRY[dust],craftDustRZ[dust])) return;
			}
			x = p.dcx+gcx;
			y = p.dcy+gcy;
			if(!polyScrn.contains(x,y)) continue;
			dustR = (int)(craftDustSize[dust] * craftDustPPR);
			// The opacity falls linearly ring by ring. With alpha 0.6 and dustR 3, the rings get
			// 0.6, 0.4 and 0.2.
			step = alpha/dustR;
			a  = alpha;
			// Each later particle is fainter: a blur of 0.5 gives 0.5, 0.4, 0.32 and so on.
			alpha *= 0.8;
			// Blend per channel as colour*a + old*(1-a), capped at 255. The top byte of the pixel
			// is written as zero.
			pixAll[y*stageW+x] = Math.min(255,(int)(r*a+(1-a)*((pixAll[y*stageW+x]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[y*stageW+x]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[y*stageW+x]&0xFF)));
			for(int k=1;k<dustR;k++){
				a -= step;
				// Ring k is a square of side 2k. Each pass writes one pixel on each of its four
				// edges, so 2k passes cover the whole perimeter.
				for(int l=0;l<2*k;l++){
					if(polyScrn.contains(x-k+1+l,y-k)) {
						pixAll[(y-k)*stageW+x-k+1+l]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y-k)*stageW+x-k+1+l]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y-k)*stageW+x-k+1+l]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y-k)*stageW+x-k+1+l]&0xFF)));
					}
					if(polyScrn.contains(x+k-1-l,y+k)) {
						pixAll[(y+k)*stageW+x+k-1-l]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y+k)*stageW+x+k-1-l]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y+k)*stageW+x+k-1-l]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y+k)*stageW+x+k-1-l]&0xFF)));
					}
					if(polyScrn.contains(x-k,y+k-1-l)) {
						pixAll[(y+k-1-l)*stageW+x-k]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y+k-1-l)*stageW+x-k]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y+k-1-l)*stageW+x-k]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y+k-1-l)*stageW+x-k]&0xFF)));
					}
					if(polyScrn.contains(x+k,y-k+1+l)) {
						pixAll[(y-k+1+l)*stageW+x+k]= Math.min(255,(int)(r*a+(1-a)*((pixAll[(y-k+1+l)*stageW+x+k]>>16)&0xFF)))<<16|Math.min(255,(int)(g*a+(1-a)*((pixAll[(y-k+1+l)*stageW+x+k]>>8)&0xFF)))<<8|Math.min(255,(int)(b*a+(1-a)*(pixAll[(y-k+1+l)*stageW+x+k]&0xFF)));
					}
				}
			}
		}
	}
	
	//指定座標を中心に色をぼかして重ねる処理
	private void paintDust(int x,int y,int d,int r,int g,int b,double alpha){
		double[] alp;
		double[] restAlp;
		double[] diss;
		int dtmp,xtmp,ytmp;
		
		// A zero size would leave the weight arrays empty, so nothing is drawn.
		if(d==0) return;
		if(!polyScrn.contains(x,y)) return;
		restAlp = new double[d];
		diss = new double[d];
		alp = new double[d];
		for(int i=0;i<d;i++) {
			// The weight at distance i falls linearly to zero at d. With d=4 and alpha=1 it gives
			// 1, 0.75, 0.5 and 0.25.
			alp[i] = alpha*(d-i)/d;
			restAlp[i] = (1-alp[i]);
			diss[i] = alpha*(d-i)/(2*d);
			diss[i] = 1<diss[i]?1:diss[i];
			diss[i] = 1-diss[i];
		}
		// An out-of-range index ends this blot. Pixels already written stay blended.
		try{
			pixAll[y*stageW+x] = Math.min(255,(int)(r*alp[0]+restAlp[0]*((pixAll[y*stageW+x]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[0]+restAlp[0]*((pixAll[y*stageW+x]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[0]+restAlp[0]*(pixAll[y*stageW+x]&0xFF)));
			for(int k=1;k<d;k++){
				for(int l=0;l<2*k;l++){
					// Pixels whose distancePP value is d or more are skipped, which keeps the
					// index inside alp and rounds off the square.
					if((dtmp=(int)distancePP(-k+1+l,-k,0))<d){
						if(polyScrn.contains(xtmp=x+(-k+1+l),ytmp=y-k)) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[dtmp]+restAlp[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
						if(polyScrn.contains(xtmp=x-(-k+1+l),ytmp=y+k)) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[dtmp]+restAlp[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
						
						if(polyScrn.contains(xtmp=x-k,ytmp=y-(-k+1+l))) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[dtmp]+restAlp[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
						if(polyScrn.contains(xtmp=x+k,ytmp=y+(-k+1+l))) {
							pixAll[ytmp*stageW+xtmp]= Math.min(255,(int)(r*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[dtmp]+restAlp[dtmp]*((pixAll[ytmp*stageW+xtmp]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[dtmp]+restAlp[dtmp]*(pixAll[ytmp*stageW+xtmp]&0xFF)));
						}
					}
				}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
	
	//雲の粒をぼかして描画する処理
	private void paintCloud(int i,int k,double alphaCloud){	//alphaCloud:濃さ(1以下に制限)
		int r,g,b;
		int				m;
		int				pos;
		double[] alp = new double[cloudSR[i][k]];
		r=(cloudCol[i][k]>>16)&0xFF;
		g=(cloudCol[i][k]>>8)&0xFF;
		b=cloudCol[i][k]&0xFF;
		alphaCloud = alphaCloud<1?alphaCloud:1;
		
		for(int j=0;j<cloudSR[i][k];j++) {
			// The opacity falls with distance. With radius 5 and full density it gives 1, 0.8,
			// 0.6, 0.4 and 0.2.
			alp[j] = (double)(cloudSR[i][k]-j) / cloudSR[i][k];
			alp[j] = alp[j]*alphaCloud;
		}
		
		// The centre pixel is not checked against polyScrn, so the cloud centre must lie inside
		// pixAll. cloudSR must be at least 1 for alp[0] to exist.
		pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]] = Math.min(255,(int)(r*alp[0]+(1-alp[0])*((pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[0]+(1-alp[0])*((pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[0]+(1-alp[0])*(pixAll[cloudSY[i][k]*stageW+cloudSX[i][k]]&0xFF)));
		for(int j=1;j<cloudSR[i][k];j++){
			for(int l=0;l<2*j;l++){
				// Subtracting a random amount from the radius gives the cloud edge a ragged
				// outline.
				if((m=(int)distancePP(-j+1+l,-j,0))<cloudSR[i][k]-intRand(cloudSR[i][k])/4) {
					if(polyScrn.contains(cloudSX[i][k]-j+1+l,cloudSY[i][k]-j)) {
						pos = (cloudSY[i][k]-j)*stageW+(cloudSX[i][k]-j+1+l);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
					if(polyScrn.contains(cloudSX[i][k]+j-1-l,cloudSY[i][k]+j)) {
						pos = (cloudSY[i][k]+j)*stageW+(cloudSX[i][k]+j-1-l);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
					if(polyScrn.contains(cloudSX[i][k]-j,cloudSY[i][k]+j-1-l)) {
						pos = (cloudSY[i][k]+j-1-l)*stageW+(cloudSX[i][k]-j);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
					if(polyScrn.contains(cloudSX[i][k]+j,cloudSY[i][k]-j+1+l)) {
						pos = (cloudSY[i][k]-j+1+l)*stageW+(cloudSX[i][k]+j);
						pixAll[pos]= Math.min(255,(int)(r*alp[m]+(1-alp[m])*((pixAll[pos]>>16)&0xFF)))<<16|Math.min(255,(int)(g*alp[m]+(1-alp[m])*((pixAll[pos]>>8)&0xFF)))<<8|Math.min(255,(int)(b*alp[m]+(1-alp[m])*(pixAll[pos]&0xFF)));
					}
				}
			}
		}
	}
	
	//一コマの描画
	private void paintFrame() {
		if (slotKind == null || slotKind.length != objs)
			setSlots();
		if (pixStart == null)
			makeInfoPix();
		// 背景と、物体の背景色を取るための写し
		paintBack();
		System.arraycopy(pixAll, 0, orgnCol, 0, stageSize);
		java.util.Arrays.fill(isPaintedOnGrnd, false);
		java.util.Arrays.fill(isPaintedOnObj, false);
		setView();
		updateModels();
		paintGround();

		// 爆発と煙は寿命を進めながら投影する（一コマに一度だけ）
		java.util.Arrays.fill(objVisible, false);
		for (int j = 0; j < jets; j++)
			jetExplSmoke(j);
		launchExplSmoke();
		bullExplSmoke();
		setExplSmoke();
		projectObjs();

		// 遠いものから描く
		int n = 0;
		for (int i = 0; i < objs; i++) {
			if (objVisible[i]) {
				oDepth[n].index = i;
				oDepth[n].distance = objDistance[i];
				n++;
			}
		}
		java.util.Arrays.sort(oDepth, 0, n, depthComparator);
		for (int k = 0; k < n; k++)
			objDisp[k] = oDepth[k].index;
		for (int k = 0; k < n; k++)
			paintSlot(objDisp[k]);

		if (isInnerEye)
			paintPanel();
		paintInfo();
		source.newPixels();
		repaint();
		setLabels();
	}

	// スロットの種類（setStartIndexの並び）
	private static final byte K_CRAFT = 1, K_PROP = 2, K_PROPPROXY = 3, K_DUST = 4, K_JET = 5, K_CAR = 6,
			K_WHEEL = 7, K_JETSMOKE = 8, K_HILL = 9, K_ROCK = 10, K_BLDG = 11, K_BOX = 12, K_SHIP = 13,
			K_BULL = 14, K_BOMB = 15, K_LEXPL = 16, K_LSMOKE = 17, K_BEXPL = 18, K_BSMOKE = 19, K_ONEXPL = 20,
			K_ONSMOKE = 21, K_CLOUD = 22;
	// slotNo: 持ち主の番号（ジェット、車、丘…、弾の組、着弾先の種類）、slotSub: その中の番号
	private byte[] slotKind;
	private int[] slotNo, slotSub;
	private Face[] slotFace;
	// 動かない面の中心と外接球の半径
	private double[] slotCX, slotCY, slotCZ, slotR;
	private ObjDepthComparator depthComparator;
	private double[] objPPR;
	private int[] craftFn, shipFn, carFn;
	private int[][] jetFn;
	// 箱の各側面の貼り付けの軸（paintFaceの cx, cy, cz）
	private double[][] boxImgX = new double[6][], boxImgY = new double[6][], boxImgO = new double[6][];
	// 視点の向き（前、右、上）と視野の広がり
	private double viewFX, viewFY, viewFZ, viewSX, viewSY, viewSZ, viewUX, viewUY, viewUZ;
	private double viewTanX, viewSecX, viewTanY, viewSecY;
	private final int hillCol = 0x55AA44, rockCol = 0x998877, bldgWallCol = 0xDDCCBB, bldgTopCol = 0x887766,
			roadCol = 0x777777, slipCol = 0x302820, bullCol = 0xFFEE88;
	// 表示中の値（変わったときだけ書き換える）
	private int dispAlt = Integer.MIN_VALUE, dispVel = Integer.MIN_VALUE, dispScore = Integer.MIN_VALUE;
	private int dispVMax = -1, dispEven = -1, dispJD = -1, dispD = -1, dispCD = -1;
	private long dispDateTime;
	private int[] roadXs = new int[16], roadYs = new int[16];

	private void setSlot(int s, byte kind, int no, int sub, Face f) {
		slotKind[s] = kind;
		slotNo[s] = no;
		slotSub[s] = sub;
		slotFace[s] = f;
	}

	// スロットの表を一度だけ作る
	private void setSlots() {
		slotKind = new byte[objs];
		slotNo = new int[objs];
		slotSub = new int[objs];
		slotFace = new Face[objs];
		slotCX = new double[objs];
		slotCY = new double[objs];
		slotCZ = new double[objs];
		slotR = new double[objs];
		for (int i = 0; i < craft.Fs; i++)
			setSlot(i, K_CRAFT, 0, i, craft.faces[i]);
		for (int k = 0; k < craft.propFs; k++)
			setSlot(propStartIndex + k, K_PROP, 0, k, craft.propFaces[k]);
		for (int k = 0; k < craft.propProxyFs; k++)
			setSlot(propProxyStartIndex + k, K_PROPPROXY, 0, k, craft.propProxyFaces[k]);
		setSlot(craftDustStartIndex, K_DUST, 0, 0, null);
		jetFn = new int[jets][];
		for (int j = 0; j < jets; j++) {
			for (int f = 0; f < jet[j].Fs; f++)
				setSlot(jetStartIndex[j] + f, K_JET, j, f, jet[j].faces[f]);
			for (int n = 0; n < jet[j].nozzles; n++)
				setSlot(jetSmokeStartIndex[j] + n, K_JETSMOKE, j, n, null);
			jetFn[j] = countUp(jet[j].Fs);
		}
		for (int c = 0; c < Cars; c++) {
			for (int f = 0; f < 62; f++)
				setSlot(carStartIndex + 62 * c + f, K_CAR, c, f, car[c].faces[f]);
			for (int w = 0; w < 4; w++)
				for (int f = 0; f < 14; f++)
					setSlot(wheelStartIndex + 56 * c + 14 * w + f, K_WHEEL, c, f, car[c].wheelFaces[w][f]);
		}
		for (int h = 0; h < hls; h++)
			for (int f = 0; f < hill[h].Fs; f++)
				setSlot(hillStartIndex[h] + f, K_HILL, h, f, hill[h].faces[f]);
		for (int r = 0; r < rocks; r++)
			for (int f = 0; f < rock[r].Fs; f++)
				setSlot(rockStartIndex[r] + f, K_ROCK, r, f, rock[r].faces[f]);
		for (int b = 0; b < bldgs; b++)
			for (int f = 0; f < bldg[b].Fs; f++)
				setSlot(bldgStartIndex[b] + f, K_BLDG, b, f, bldg[b].faces[f]);
		for (int s = 0; s < 6; s++) {
			for (int f = 0; f < box.Fs[s]; f++)
				setSlot(boxFaceStartIndex[s] + f, K_BOX, s, f, box.faces[s][f]);
			// 絵の原点は mFaces[s].v[0]、u は v[3] へ、v は v[1] へ（buildWorld の pixWallCol の向き）
			Vertex[] m = box.mFaces[s].v;
			boxImgO[s] = new double[] {m[0].rx, m[0].ry, m[0].rz};
			boxImgX[s] = new double[] {m[1].rx - m[0].rx, m[1].ry - m[0].ry, m[1].rz - m[0].rz};
			boxImgY[s] = new double[] {m[3].rx - m[0].rx, m[3].ry - m[0].ry, m[3].rz - m[0].rz};
		}
		for (int f = 0; f < ship.Fs; f++)
			setSlot(shipStartIndex + f, K_SHIP, 0, f, ship.faces[f]);
		for (int g = 0; g < 2; g++) {
			for (int i = 0; i < bulls; i++) {
				setSlot(bullStartIndex[g] + i, K_BULL, g, i, null);
				setSlot(launchExplStartIndex[g] + i, K_LEXPL, g, i, null);
				setSlot(launchSmokeStartIndex[g] + i, K_LSMOKE, g, i, null);
			}
		}
		for (int i = 0; i < bombs; i++)
			setSlot(bombStartIndex + i, K_BOMB, 0, i, null);
		for (int i = 0; i < BullMaxExpls; i++) {
			setSlot(bullExplStartIndex + i, K_BEXPL, 0, i, null);
			setSlot(bullSmokeStartIndex + i, K_BSMOKE, 0, i, null);
		}
		// 着弾先: 0 自機, 1 ジェット, 2 飛行船, 3 地面, 4 丘, 5 建物, 6 箱
		int[] onExpl = {onCraftExplStartIndex, onJetExplStartIndex, onShipExplStartIndex, onGrndExplStartIndex,
				onHillExplStartIndex, onBldgExplStartIndex, onBoxExplStartIndex};
		int[] onSmoke = {onCraftSmokeStartIndex, onJetSmokeStartIndex, onShipSmokeStartIndex, onGrndSmokeStartIndex,
				onHillSmokeStartIndex, onBldgSmokeStartIndex, onBoxSmokeStartIndex};
		for (int t = 0; t < 7; t++) {
			for (int i = 0; i < (t == 3 ? 20 : 10); i++) {
				setSlot(onExpl[t] + i, K_ONEXPL, t, i, null);
				setSlot(onSmoke[t] + i, K_ONSMOKE, t, i, null);
			}
		}
		for (int c = 0; c < clouds; c++)
			for (int k = 0; k < cloudElems[c]; k++)
				setSlot(cloudStartIndex[c] + k, K_CLOUD, c, k, null);

		// 動かない面の外接球
		for (int s = hillStartIndex[0]; s < shipStartIndex; s++) {
			Face f = slotFace[s];
			double x = 0, y = 0, z = 0, r = 0;
			for (int i = 0; i < f.vn; i++) {
				x += f.v[i].rx;
				y += f.v[i].ry;
				z += f.v[i].rz;
			}
			x /= f.vn;
			y /= f.vn;
			z /= f.vn;
			for (int i = 0; i < f.vn; i++)
				r = Math.max(r, distancePP(f.v[i].rx - x, f.v[i].ry - y, f.v[i].rz - z));
			slotCX[s] = x;
			slotCY[s] = y;
			slotCZ[s] = z;
			slotR[s] = r;
		}
		for (int i = 0; i < objs; i++)
			oDepth[i] = new ObjDepth(i, 0);
		depthComparator = new ObjDepthComparator();
		objBackCol = new int[objBacks + 1];
		objPPR = new double[objBacks + 1];
		craftFn = countUp(craft.Fs);
		shipFn = countUp(ship.Fs);
		carFn = countUp(62);
		// ジェットの噴煙：噴き出しは明るく、跡は灰色
		for (int j = 0; j < jets; j++) {
			for (int n = 0; n < jet[j].nozzles; n++) {
				jetSmokeColR[j][n] = 255;
				jetSmokeColG[j][n] = 230;
				jetSmokeColB[j][n] = 200;
				for (int k = 0; k < JetSmokeTracks; k++)
					jetSmokePreColR[j][n][k] = jetSmokePreColG[j][n][k] = jetSmokePreColB[j][n][k] = 220;
			}
		}
	}

	private int[] countUp(int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++)
			a[i] = i;
		return a;
	}

	//背景：地平線の上は空、下は地面
	private void paintBack() {
		// 画素(x, y)を通る視線のyの向き: B - axisX_m * x （Bは行ごと）
		double s = Projector.eyeY > 0 ? 1 : -1;
		double a = s * Projector.axisX_m;
		for (int y = 0; y < stageH; y++) {
			double c = s * (Projector.onscreenY0 - Projector.eyeY + Projector.axisX_m * gcx + Projector.axisY_m * (y - gcy));
			int row = y * stageW;
			// 地面は c < a * x のところ
			int xg;
			boolean isGrndRight;
			if (a > 1e-12) {
				xg = (int) Math.max(0, Math.min(stageW, Math.floor(c / a) + 1));
				isGrndRight = true;
			} else if (a < -1e-12) {
				xg = (int) Math.max(0, Math.min(stageW, Math.ceil(c / a)));
				isGrndRight = false;
			} else {
				xg = c < 0 ? 0 : stageW;
				isGrndRight = true;
			}
			int[] left = isGrndRight ? pixSky : pixBack, right = isGrndRight ? pixBack : pixSky;
			System.arraycopy(left, row, pixAll, row, xg);
			System.arraycopy(right, row + xg, pixAll, row + xg, stageW - xg);
		}
	}

	// 視点の向きと視野（setScrnの後で）
	private void setView() {
		viewFX = (Projector.onscreenX0 - Projector.eyeX) / Projector.eyeLen;
		viewFY = (Projector.onscreenY0 - Projector.eyeY) / Projector.eyeLen;
		viewFZ = (Projector.onscreenZ0 - Projector.eyeZ) / Projector.eyeLen;
		viewSX = -Projector.axisX_l;
		viewSY = -Projector.axisX_m;
		viewSZ = -Projector.axisX_n;
		viewUX = -Projector.axisY_l;
		viewUY = -Projector.axisY_m;
		viewUZ = -Projector.axisY_n;
		viewTanX = Math.max(gcx, stageW - gcx) / Projector.eyeLen;
		viewTanY = Math.max(gcy, stageH - gcy) / Projector.eyeLen;
		viewSecX = Math.sqrt(1 + viewTanX * viewTanX);
		viewSecY = Math.sqrt(1 + viewTanY * viewTanY);
	}

	// 半径rの球が視野にかかるか
	private boolean inView(double x, double y, double z, double r) {
		double dx = x - Projector.eyeX, dy = y - Projector.eyeY, dz = z - Projector.eyeZ;
		double zc = dx * viewFX + dy * viewFY + dz * viewFZ;
		if (zc + r < 1)
			return false;
		double xs = dx * viewSX + dy * viewSY + dz * viewSZ;
		if (abs(xs) > zc * viewTanX + r * viewSecX)
			return false;
		double ys = dx * viewUX + dy * viewUY + dz * viewUZ;
		return abs(ys) <= zc * viewTanY + r * viewSecY;
	}

	// 動くものの頂点と法線、プロペラ
	private void updateModels() {
		craft.vtxPos();
		for (int i = 0; i < craft.Fs; i++)
			craft.faces[i].setFaceNormal();
		for (int i = 0; i < craft.proxyFs; i++)
			craft.proxyFaces[i].setFaceNormal();
		// 速さに応じて回し、速いときは円盤で描く
		craft.propAngle = (craft.propAngle + 0.3 + craftVel * 0.03) % (2 * Math.PI);
		craft.propVtxPos();
		craft.propProxyVtxPos();
		for (int k = 0; k < craft.propFs; k++)
			craft.propFaces[k].setFaceNormal();
		for (int k = 0; k < craft.propProxyFs; k++)
			craft.propProxyFaces[k].setFaceNormal();
		for (int j = 0; j < jets; j++) {
			jet[j].vtxPos();
			for (int f = 0; f < jet[j].Fs; f++)
				jet[j].faces[f].setFaceNormal();
			for (int f = 0; f < jet[j].proxyFs; f++)
				jet[j].proxyFaces[f].setFaceNormal();
		}
		for (int c = 0; c < Cars; c++) {
			car[c].vtxPos();
			for (int f = 0; f < 62; f++)
				car[c].faces[f].setFaceNormal();
			for (int w = 0; w < 4; w++)
				for (int f = 0; f < 14; f++)
					car[c].wheelFaces[w][f].setFaceNormal();
			for (int f = 0; f < 12; f++)
				car[c].proxyFaces[f].setFaceNormal();
		}
		ship.vtxPos();
		for (int f = 0; f < ship.Fs; f++)
			ship.faces[f].setFaceNormal();
	}

	//地面の上：道路、スリップ痕、タイヤ跡、影
	private void paintGround() {
		for (int k = 0; k < roadParts; k++)
			paintRoadPart(polyRoadPart[k]);
		for (int c = 0; c < Cars; c++) {
			if (carSlips[c] > firstSlips[c] && trailInView(slipWheelCX[c][0][firstSlips[c]], slipWheelCZ[c][0][firstSlips[c]],
					slipWheelCX[c][0][carSlips[c]], slipWheelCZ[c][0][carSlips[c]]))
				paintSlip(c, firstSlips[c], slipCol);
			if (carAxes[c] > firstAx[c] && trailInView(axLX[c][firstAx[c]], axLZ[c][firstAx[c]], axLX[c][carAxes[c]], axLZ[c][carAxes[c]]))
				paintAx(c);
		}
		for (int h = 0; h < hls; h++)
			paintFace_s(polyHlShadow[h], hlShadows[h]);
		for (int r = 0; r < rocks; r++)
			paintFace_s(polyRockShadow[r], rockShadows[r]);
		for (int b = 0; b < bldgs; b++)
			paintFace_s(polyBldgShadow[b], bldgShadows[b]);
		paintFace_s(polyBoxShadow, boxShadows);
		paintFace_s(craft.proxyFaces, craft.proxyFs);
		for (int j = 0; j < jets; j++)
			paintFace_s(jet[j].proxyFaces, jet[j].proxyFs);
		for (int c = 0; c < Cars; c++)
			paintFace_s(car[c].proxyFaces, 12);
		paintFace_s(ship.faces, ship.Fs);
	}

	// 地面の跡（両端の点）が視野にかかるか
	private boolean trailInView(double x0, double z0, double x1, double z1) {
		return inView((x0 + x1) / 2, 0, (z0 + z1) / 2, distancePP(x1 - x0, 0, z1 - z0) / 2 + 100);
	}

	// 道路の一区画：視点の手前で切ってから塗る
	private void paintRoadPart(Polygon p) {
		final double near = 4;
		int m = 0;
		double cx = 0, cz = 0;
		for (int i = 0; i < p.npoints; i++) {
			int i1 = (i + 1) % p.npoints;
			double x0 = p.xpoints[i], z0 = p.ypoints[i], x1 = p.xpoints[i1], z1 = p.ypoints[i1];
			double d0 = depth(x0, 0, z0) - near, d1 = depth(x1, 0, z1) - near;
			cx += x0;
			cz += z0;
			if (d0 >= 0 && m < roadXs.length && PRJ.displayPos(x0, 0, z0)) {
				roadXs[m] = PRJ.dcx + gcx;
				roadYs[m++] = PRJ.dcy + gcy;
			}
			if ((d0 >= 0) != (d1 >= 0) && m < roadXs.length) {
				double t = d0 / (d0 - d1);
				if (PRJ.displayPos(x0 + (x1 - x0) * t, 0, z0 + (z1 - z0) * t)) {
					roadXs[m] = PRJ.dcx + gcx;
					roadYs[m++] = PRJ.dcy + gcy;
				}
			}
		}
		if (m < 3)
			return;
		// 遠いほど地面の色に近づける
		double d = depth(cx / p.npoints, 0, cz / p.npoints);
		paintPolygon(new Polygon(roadXs, roadYs, m), roadCol, d > Projector.eyeLen * 6 ? Projector.eyeLen * 6 / d : 1);
	}

	private double depth(double x, double y, double z) {
		return (x - Projector.eyeX) * viewFX + (y - Projector.eyeY) * viewFY + (z - Projector.eyeZ) * viewFZ;
	}

	// 物体ごとの背景色と拡大率（遠いものは背景に溶ける）
	private void setObjBack(int obj, double x, double y, double z) {
		if (PRJ.displayPos(x, y, z)) {
			objPPR[obj] = PRJ.ppr;
			int sx = Math.max(0, Math.min(stageW - 1, PRJ.dcx + gcx)), sy = Math.max(0, Math.min(stageH - 1, PRJ.dcy + gcy));
			objBackCol[obj] = getObjBackCol(sx, sy);
		} else {
			objPPR[obj] = 1;
			objBackCol[obj] = skyCol;
		}
	}

	// 面のスロット：表向きで視点の前なら見える
	private void faceSlot(int s, Face f) {
		double x = 0, y = 0, z = 0;
		for (int i = 0; i < f.vn; i++) {
			x += f.v[i].rx;
			y += f.v[i].ry;
			z += f.v[i].rz;
		}
		x /= f.vn;
		y /= f.vn;
		z /= f.vn;
		if ((x - Projector.eyeX) * f.nx + (y - Projector.eyeY) * f.ny + (z - Projector.eyeZ) * f.nz >= 0)
			return;
		if (PRJ.displayPos(x, y, z)) {
			objVisible[s] = true;
			objDistance[s] = PRJ.distance;
		}
	}

	private void staticSlot(int s) {
		if (!inView(slotCX[s], slotCY[s], slotCZ[s], slotR[s]))
			return;
		Face f = slotFace[s];
		if ((slotCX[s] - Projector.eyeX) * f.nx + (slotCY[s] - Projector.eyeY) * f.ny + (slotCZ[s] - Projector.eyeZ) * f.nz >= 0)
			return;
		if (PRJ.displayPos(slotCX[s], slotCY[s], slotCZ[s])) {
			objVisible[s] = true;
			objDistance[s] = PRJ.distance;
		}
	}

	private void pointSlot(int s, double x, double y, double z) {
		if (objVisible[s] = PRJ.displayPos(x, y, z))
			objDistance[s] = PRJ.distance;
	}

	// 面、弾、爆弾、雲、砂埃の見え方と距離
	private void projectObjs() {
		setObjBack(objCraft, craft.CX, craft.CY, craft.CZ);
		if (inView(craft.CX, craft.CY, craft.CZ, craft.maxR)) {
			for (int i = 0; i < craft.Fs; i++)
				faceSlot(i, craft.faces[i]);
			if (craftVel < 17) {
				for (int k = 0; k < craft.propFs; k++)
					faceSlot(propStartIndex + k, craft.propFaces[k]);
			} else {
				for (int k = 0; k < craft.propProxyFs; k++)
					faceSlot(propProxyStartIndex + k, craft.propProxyFaces[k]);
			}
		}
		if (isCraftDust && craftDusts >= 0) {
			pointSlot(craftDustStartIndex, craftDustLX[0], craftDustLY[0], craftDustLZ[0]);
			craftDustPPR = PRJ.ppr;
		}
		for (int j = 0; j < jets; j++) {
			setObjBack(objJet[j], jet[j].CX, jet[j].CY, jet[j].CZ);
			if (inView(jet[j].CX, jet[j].CY, jet[j].CZ, jet[j].maxR))
				for (int f = 0; f < jet[j].Fs; f++)
					faceSlot(jetStartIndex[j] + f, jet[j].faces[f]);
		}
		for (int c = 0; c < Cars; c++) {
			setObjBack(objCar[c], car[c].CX, car[c].CY, car[c].CZ);
			if (inView(car[c].CX, car[c].CY, car[c].CZ, Car.maxR)) {
				for (int f = 0; f < 62; f++)
					faceSlot(carStartIndex + 62 * c + f, car[c].faces[f]);
				for (int w = 0; w < 4; w++)
					for (int f = 0; f < 14; f++)
						faceSlot(wheelStartIndex + 56 * c + 14 * w + f, car[c].wheelFaces[w][f]);
			}
		}
		for (int h = 0; h < hls; h++)
			setObjBack(objHL[h], hill[h].CX, 0, hill[h].CZ);
		for (int r = 0; r < rocks; r++)
			setObjBack(objRock[r], rock[r].CX, 10, rock[r].CZ);
		for (int b = 0; b < bldgs; b++)
			setObjBack(objBldg[b], bldg[b].CX, bldg[b].height / 2, bldg[b].CZ);
		setObjBack(objBox, box.CX, box.boxH / 2, box.CZ);
		for (int s = hillStartIndex[0]; s < shipStartIndex; s++)
			staticSlot(s);
		setObjBack(objShip, ship.CX, ship.CY, ship.CZ);
		if (inView(ship.CX, ship.CY, ship.CZ, ship.motherR))
			for (int f = 0; f < ship.Fs; f++)
				faceSlot(shipStartIndex + f, ship.faces[f]);
		for (int g = 0; g < 2; g++)
			for (int i = 0; i < aliveBulls[g]; i++)
				pointSlot(bullStartIndex[g] + i, bullCX[g][i], bullCY[g][i], bullCZ[g][i]);
		for (int i = 0; i < aliveBombs; i++)
			pointSlot(bombStartIndex + i, bombCX[i], bombCY[i], bombCZ[i]);
		// 雲：中心が画面に入り、半径が1以上のときだけ
		for (int c = 0; c < clouds; c++) {
			for (int k = 0; k < cloudElems[c]; k++) {
				int s = cloudStartIndex[c] + k;
				if (PRJ.displayPos(cloudX[c][k], cloudY[c][k], cloudZ[c][k])) {
					cloudSX[c][k] = PRJ.dcx + gcx;
					cloudSY[c][k] = PRJ.dcy + gcy;
					cloudSR[c][k] = (int) (cloudR[c][k] * PRJ.ppr);
					if (cloudSR[c][k] >= 1 && cloudSR[c][k] <= stageH / 2 && polyScrn.contains(cloudSX[c][k], cloudSY[c][k])) {
						objVisible[s] = true;
						objDistance[s] = PRJ.distance;
					}
				}
			}
		}
	}

	// スロットを一つ描く
	private void paintSlot(int s) {
		int no = slotNo[s], sub = slotSub[s];
		Face f = slotFace[s];
		switch (slotKind[s]) {
		case K_CRAFT:
			paintFace(f, craft.col[sub], objBackCol[objCraft], objPPR[objCraft], 80);
			break;
		case K_PROP:
			paintPropFace(f, craft.propCol, 1.0);
			break;
		case K_PROPPROXY:
			paintPropFace(f, craft.propCol, 0.2 + 0.3 * Math.min(1, craftVel / CraftMaxVel));
			break;
		case K_DUST:
			paintDust();
			break;
		case K_JET:
			paintFace(f, jet[no].col[sub], objBackCol[objJet[no]], objPPR[objJet[no]], 80);
			break;
		case K_CAR:
			paintFace(f, carCol[no][sub], objBackCol[objCar[no]], objPPR[objCar[no]], 80);
			break;
		case K_WHEEL:
			paintFace(f, wheelCol[sub], objBackCol[objCar[no]], objPPR[objCar[no]], 80);
			break;
		case K_JETSMOKE:
			for (int k = jetSmokeTimes[no] - 1; k >= 0; k--)
				paintDust(jetSmokePreX[no][sub][k], jetSmokePreY[no][sub][k], jetSmokePreSize[no][sub][k],
						jetSmokePreColR[no][sub][k], jetSmokePreColG[no][sub][k], jetSmokePreColB[no][sub][k], jetSmokeBlur[no][k]);
			paintDust(jetSmokeX[no][sub], jetSmokeY[no][sub], jetSmokeSize[no][sub], jetSmokeColR[no][sub],
					jetSmokeColG[no][sub], jetSmokeColB[no][sub], jetSmokeBlur[no][0]);
			break;
		case K_HILL:
			if (paintFace(f, hillCol, objBackCol[objHL[no]], objPPR[objHL[no]], 40)) {
				if (isExistBldgShadowOnHl[no][sub])
					paintBldgFace_s(f, bldgShadowOnHlBldgNo[no][sub], bldgShadowOnHlFaceNo[no][sub], bldgShadowOnHlFs[no][sub]);
				paintShadowsOn(f, s);
			}
			break;
		case K_ROCK:
			if (paintFace(f, rockCol, objBackCol[objRock[no]], objPPR[objRock[no]], 50))
				paintShadowsOn(f, s);
			break;
		case K_BLDG:
			if (paintFace(f, sub < bldg[no].topStartFace ? bldgWallCol : bldgTopCol, objBackCol[objBldg[no]], objPPR[objBldg[no]], 50)) {
				if (isExistBldgShadowOnBldg[no][sub])
					paintBldgFace_s(f, bldgShadowOnBldgBldgNo[no][sub], bldgShadowOnBldgFaceNo[no][sub], bldgShadowOnBldgFs[no][sub]);
				paintShadowsOn(f, s);
			}
			break;
		case K_BOX:
			// 描けなかったときに前の面の輪郭が残らないように
			polyFaceOnScrn = null;
			paintFace(f, 1.0, 50, boxImgX[no], boxImgY[no], boxImgO[no], pixWallCol[no]);
			if (polyFaceOnScrn != null && polyScrn.intersects(rectFaceOnScrn)) {
				if (isExistBldgShadowOnBox[no][sub])
					paintBldgFace_s(f, bldgShadowOnBoxBldgNo[no][sub], bldgShadowOnBoxFaceNo[no][sub], bldgShadowOnBoxFs[no][sub]);
				paintShadowsOn(f, s);
			}
			break;
		case K_SHIP:
			paintFace(f, ship.col[sub], objBackCol[objShip], objPPR[objShip], 80);
			break;
		case K_BULL:
			if (sub < aliveBulls[no])
				drawLine(toInt(preBullCX[no][sub][0], preBullCY[no][sub][0], preBullCZ[no][sub][0]),
						toInt(bullCX[no][sub], bullCY[no][sub], bullCZ[no][sub]), bullCol);
			break;
		case K_BOMB:
			if (sub < aliveBombs && PRJ.displayPos(bombCX[sub], bombCY[sub], bombCZ[sub])) {
				paintCircle(PRJ.dcx + gcx, PRJ.dcy + gcy, Math.max(2, (int) (PRJ.ppr * 8)), 0x222222, 0.8);
				drawLine(toInt(preBombCX[sub][0], preBombCY[sub][0], preBombCZ[sub][0]), toInt(bombCX[sub], bombCY[sub], bombCZ[sub]), 0);
			}
			break;
		case K_LEXPL:
			if (sub < launchExpls[no])
				drawExpl(launchExplX[no][sub], launchExplY[no][sub], launchExplSize[no][sub], launchExplColR, launchExplColG, launchExplColB);
			break;
		case K_LSMOKE:
			if (sub < launchSmokes[no]) {
				double blur = launchSmokeBlur[no][sub];
				for (int j = Math.min(launchPreSmokes[no][sub], 4) - 1; j >= 1; j--)
					paintDust(launchSmokePreX[no][sub][j], launchSmokePreY[no][sub][j], launchSmokePreSize[no][sub][j],
							launchSmokePreColR, launchSmokePreColG, launchSmokePreColB, blur);
				paintDust(launchSmokeX[no][sub], launchSmokeY[no][sub], launchSmokeSize[no][sub], launchSmokeColR, launchSmokeColG, launchSmokeColB, blur);
			}
			break;
		case K_BEXPL:
			if (sub < bullExpls)
				drawExpl(bullExplX[sub], bullExplY[sub], bullExplSize[sub], bullExplColR, bullExplColG, bullExplColB);
			break;
		case K_BSMOKE:
			if (sub < bullSmokes)
				paintSmoke(bullSmokeX[sub], bullSmokeY[sub], bullSmokeSize[sub], bullSmokePreX[sub], bullSmokePreY[sub], bullSmokePreSize[sub],
						bullSmokeV[sub], bullPreSmokes[sub], bullSmokeColR, bullSmokeColG, bullSmokeColB,
						bullSmokePreColR, bullSmokePreColG, bullSmokePreColB, bullSmokeBlur[sub]);
			break;
		case K_ONEXPL:
			paintOnExpl(no, sub);
			break;
		case K_ONSMOKE:
			paintOnSmoke(no, sub);
			break;
		case K_CLOUD:
			paintCloud(no, sub, 0.9);
			break;
		}
	}

	private int[] toInt(double x, double y, double z) {
		return new int[] {(int) x, (int) y, (int) z};
	}

	// 煙：古い跡から順に、最後に本体
	private void paintSmoke(int x, int y, int size, int[] px, int[] py, int[] ps, boolean[] v, int n, int r, int g, int b,
			int pr, int pg, int pb, double blur) {
		for (int j = Math.min(n, v.length) - 1; j >= 0; j--)
			if (v[j])
				paintDust(px[j], py[j], ps[j], pr, pg, pb, blur);
		paintDust(x, y, size, r, g, b, blur);
	}

	// 着弾の爆発（t: 0 自機, 1 ジェット, 2 飛行船, 3 地面, 4 丘, 5 建物, 6 箱）
	private void paintOnExpl(int t, int i) {
		switch (t) {
		case 0:
			if (i < onCraftExpls)
				drawExpl(onCrExplX[i], onCrExplY[i], onCrExplSize[i], onCrExplColR, onCrExplColG, onCrExplColB);
			break;
		case 1:
			if (i < onJetExpls)
				drawExpl(onJeExplX[i], onJeExplY[i], onJeExplSize[i], onJeExplColR, onJeExplColG, onJeExplColB);
			break;
		case 2:
			if (i < onShipExpls)
				drawExpl(onShExplX[i], onShExplY[i], onShExplSize[i], onShExplColR, onShExplColG, onShExplColB);
			break;
		case 3:
			if (i < onGrndExpls)
				drawExpl(onGrExplX[i], onGrExplY[i], onGrExplSize[i], onGrExplColR, onGrExplColG, onGrExplColB);
			break;
		case 4:
			if (i < onHillExpls)
				drawExpl(onHiExplX[i], onHiExplY[i], onHiExplSize[i], onHiExplColR, onHiExplColG, onHiExplColB);
			break;
		case 5:
			if (i < onBldgExpls)
				drawExpl(onBlExplX[i], onBlExplY[i], onBlExplSize[i], onBlExplColR, onBlExplColG, onBlExplColB);
			break;
		case 6:
			if (i < onBoxExpls)
				drawExpl(onBoExplX[i], onBoExplY[i], onBoExplSize[i], onBoExplColR, onBoExplColG, onBoExplColB);
			break;
		}
	}

	// 着弾の煙
	private void paintOnSmoke(int t, int i) {
		switch (t) {
		case 0:
			if (i < onCraftSmokes)
				paintSmoke(onCrSmokeX[i], onCrSmokeY[i], onCrSmokeSize[i], onCrSmokePreX[i], onCrSmokePreY[i], onCrSmokePreSize[i],
						onCrSmokeV[i], onCrPreSmokes[i], onCrSmokeColR, onCrSmokeColG, onCrSmokeColB,
						onCrSmokePreColR, onCrSmokePreColG, onCrSmokePreColB, onCraftSmokeBlur[i]);
			break;
		case 1:
			if (i < onJetSmokes)
				paintSmoke(onJeSmokeX[i], onJeSmokeY[i], onJeSmokeSize[i], onJeSmokePreX[i], onJeSmokePreY[i], onJeSmokePreSize[i],
						onJeSmokeV[i], onJePreSmokes[i], onJeSmokeColR, onJeSmokeColG, onJeSmokeColB,
						onJeSmokePreColR, onJeSmokePreColG, onJeSmokePreColB, onJetSmokeBlur[i]);
			break;
		case 2:
			if (i < onShipSmokes)
				paintSmoke(onShSmokeX[i], onShSmokeY[i], onShSmokeSize[i], onShSmokePreX[i], onShSmokePreY[i], onShSmokePreSize[i],
						onShSmokeV[i], onShPreSmokes[i], onShSmokeColR, onShSmokeColG, onShSmokeColB,
						onShSmokePreColR, onShSmokePreColG, onShSmokePreColB, onShipSmokeBlur[i]);
			break;
		case 3:
			if (i < onGrndSmokes)
				paintSmoke(onGrSmokeX[i], onGrSmokeY[i], onGrSmokeSize[i], onGrSmokePreX[i], onGrSmokePreY[i], onGrSmokePreSize[i],
						onGrSmokeV[i], onGrPreSmokes[i], onGrSmokeColR, onGrSmokeColG, onGrSmokeColB,
						onGrSmokePreColR, onGrSmokePreColG, onGrSmokePreColB, onGrndSmokeBlur[i]);
			break;
		case 4:
			if (i < onHillSmokes)
				paintSmoke(onHiSmokeX[i], onHiSmokeY[i], onHiSmokeSize[i], onHiSmokePreX[i], onHiSmokePreY[i], onHiSmokePreSize[i],
						onHiSmokeV[i], onHiPreSmokes[i], onHiSmokeColR, onHiSmokeColG, onHiSmokeColB,
						onHiSmokePreColR, onHiSmokePreColG, onHiSmokePreColB, onHillSmokeBlur[i]);
			break;
		case 5:
			if (i < onBldgSmokes)
				paintSmoke(onBlSmokeX[i], onBlSmokeY[i], onBlSmokeSize[i], onBlSmokePreX[i], onBlSmokePreY[i], onBlSmokePreSize[i],
						onBlSmokeV[i], onBlPreSmokes[i], onBlSmokeColR, onBlSmokeColG, onBlSmokeColB,
						onBlSmokePreColR, onBlSmokePreColG, onBlSmokePreColB, onBldgSmokeBlur[i]);
			break;
		case 6:
			if (i < onBoxSmokes)
				paintSmoke(onBoSmokeX[i], onBoSmokeY[i], onBoSmokeSize[i], onBoSmokePreX[i], onBoSmokePreY[i], onBoSmokePreSize[i],
						onBoSmokeV[i], onBoPreSmokes[i], onBoSmokeColR, onBoSmokeColG, onBoSmokeColB,
						onBoSmokePreColR, onBoSmokePreColG, onBoSmokePreColB, onBoxSmokeBlur[i]);
			break;
		}
	}

	// 動くものが面 f (スロット s) に落とす影。直前に f を描いたときだけ
	private void paintShadowsOn(Face f, int s) {
		if (shadowFalls(f, s, craft.CX, craft.CY, craft.CZ, craft.maxR))
			paintCraftFace_s(f, craft.Fs, craftFn);
		for (int j = 0; j < jets; j++)
			if (shadowFalls(f, s, jet[j].CX, jet[j].CY, jet[j].CZ, jet[j].maxR))
				paintJetFace_s(j, f, jet[j].Fs, jetFn[j]);
		if (shadowFalls(f, s, ship.CX, ship.CY, ship.CZ, ship.motherR))
			paintShipFace_s(f, ship.Fs, shipFn);
		for (int c = 0; c < Cars; c++)
			if (shadowFalls(f, s, car[c].CX, car[c].CY, car[c].CZ, Car.maxR))
				paintCarFace_s(c, f, 62, carFn);
	}

	// 中心(x,y,z)半径rの物の影が、光の当たる面 f に届くか
	private boolean shadowFalls(Face f, int s, double x, double y, double z, double r) {
		double ln = RayL * f.nx + RayM * f.ny + RayN * f.nz;
		if (ln >= 0)
			return false;
		double t = ((slotCX[s] - x) * f.nx + (slotCY[s] - y) * f.ny + (slotCZ[s] - z) * f.nz) / ln;
		if (t < -r)
			return false;
		return distancePP(x + RayL * t - slotCX[s], y + RayM * t - slotCY[s], z + RayN * t - slotCZ[s]) < slotR[s] + r / -ln;
	}

	//操縦席のパネルと計器（いつも手前）
	private void paintPanel() {
		int[] order = new int[craft.pnlFs];
		double[] dist = new double[craft.pnlFs];
		int n = 0;
		for (int i = 0; i < craft.pnlFs; i++) {
			if (!isPnlDraw[i])
				continue;
			double[] c = craft.pnlFaces[i].getFaceCenter();
			double d = distancePP(c[0] - Projector.eyeX, c[1] - Projector.eyeY, c[2] - Projector.eyeZ);
			// 遠い順に並べる
			int k = n++;
			while (k > 0 && dist[k - 1] < d) {
				dist[k] = dist[k - 1];
				order[k] = order[k - 1];
				k--;
			}
			dist[k] = d;
			order[k] = i;
		}
		for (int k = 0; k < n; k++)
			paintFace(craft.pnlFaces[order[k]], craft.pnlCol[order[k]], craft.pnlRay[order[k]]);
		craft.ggVtxPos();
		for (int i = 0; i < craft.ggFs; i++) {
			craft.ggFaces[i].setFaceNormal();
			paintFace(craft.ggFaces[i], craft.ggCol[i], 0);
		}
	}

	//画面上の案内：スタートボタン、カウントダウン、ゲームオーバー
	private void paintInfo() {
		if (gameStatus == GameIdle || gameStatus == GameOver) {
			// 右から滑り込ませる
			if (!isInfPosFixed) {
				gi0X = Math.max(giCX, gi0X - 16);
				gi1X = Math.max(giCX, gi1X - 16);
				giSX = Math.max(giCX, giSX - 16);
				isInfPosFixed = gi0X == giCX && gi1X == giCX && giSX == giCX;
			}
			drawInfo(pixGInfo0, gi0X, gi0Y, gInfo0W, gInfo0H);
			drawInfo(pixGInfo1, gi1X, gi1Y, gInfo1W, gInfo1H);
			drawInfo(pixStart, giSX, giSY, startW, startH);
		} else if (isInfPosFixed) {
			isInfPosFixed = false;
			gi0X = stageW + gInfo0W / 2;
			gi1X = stageW + gInfo1W / 2;
			giSX = stageW + startW / 2;
		}
		if (gameStatus == GameBeginning && startCountDown >= 1 && startCountDown <= 3)
			drawInfo(pixGo[startCountDown], stageW / 2, stageH / 2, goW[startCountDown], goH[startCountDown]);
		// 0 の GO は始まってから1秒だけ
		if (gameStatus == GameBegun && nowMSec - startCountTime < 1000)
			drawInfo(pixGo[0], stageW / 2, stageH / 2, goW[0], goH[0]);
		if (gameStatus == GameOver)
			drawInfo(pixGameOver, stageW / 2, stageH / 2, overW, overH);
	}

	// 案内の絵は仮の絵: それぞれの大きさを一色で塗る。pixGameBoro*とpixDView*は空のまま
	private void makeInfoPix() {
		pixStart = plainPix(startW, startH, 0x004488);
		pixGInfo0 = plainPix(gInfo0W, gInfo0H, 0xffffff);
		pixGInfo1 = plainPix(gInfo1W, gInfo1H, 0xffffff);
		pixGameOver = plainPix(overW, overH, 0xff4422);
		for (int i = 0; i < 4; i++)
			pixGo[i] = plainPix(goW[i], goH[i], 0xffee22);
	}

	private int[] plainPix(int w, int h, int rgb) {
		int[] p = new int[w * h];
		java.util.Arrays.fill(p, rgb);
		return p;
	}

	// 数値、目盛り、日付（変わったときだけ）
	private void setLabels() {
		int alt = (int) (craft.CY / 20);
		if (alt != dispAlt) {
			dispAlt = alt;
			lblAltitudeValue.setText(Integer.toString(alt));
		}
		int vel = (int) (craftVel * 7.5);
		if (vel != dispVel) {
			dispVel = vel;
			lblVelocityValue.setText(Integer.toString(vel));
		}
		if (gotScore != dispScore) {
			dispScore = gotScore;
			lblScoreValue.setText(Integer.toString(gotScore));
		}
		int vmax = craftVel >= CraftMaxVel ? 1 : 0;
		if (vmax != dispVMax) {
			dispVMax = vmax;
			lblVMax.setVisible(vmax == 1);
		}
		int even = isKeyEven ? 1 : 0;
		if (even != dispEven) {
			dispEven = even;
			lblEven.setVisible(even == 1);
		}
		// 相手の損傷：ステージ0は飛行船、ステージnはジェットn-1
		double jd = stageNo == 0 ? shipDamage / shipLim : jetDamage[stageNo - 1] / jetLim[stageNo - 1];
		dispJD = paintBar(gPrgJDamage, jd, dispJD, new Color(0xff, 0x66, 0x44));
		// 目標までの距離：0 中心、1 飛行船、2.. ジェット
		double tx = 0, ty = 0, tz = 0, range = ShipRange;
		if (targetObj == 1) {
			tx = ship.CX;
			ty = ship.CY;
			tz = ship.CZ;
		} else if (targetObj >= 2) {
			tx = jet[targetObj - 2].CX;
			ty = jet[targetObj - 2].CY;
			tz = jet[targetObj - 2].CZ;
			range = JetRange[targetObj - 2];
		}
		dispD = paintBar(gPrgDistance, distancePP(tx - craft.CX, ty - craft.CY, tz - craft.CZ) / range, dispD, new Color(0x44, 0xaa, 0xff));
		dispCD = paintBar(gPrgCDamage, craftDamage / craftLim, dispCD, new Color(0xff, 0xaa, 0x22));
		if (nowMSec - dispDateTime >= 1000) {
			dispDateTime = nowMSec;
			date = new Date();
			gDate.setColor(new Color(0x22, 0x33, 0x44));
			gDate.fillRect(0, 0, dateW, dateH);
			gDate.setColor(new Color(0xaa, 0xaa, 0xff));
			gDate.setFont(dateFont);
			gDate.drawString(df1.format(date), 2, 11);
			gDate.drawString(df2.format(date), 2, 23);
		}
	}

	// 枠と中身の棒。幅が変わったときだけ描き直し、その幅を返す
	private int paintBar(Graphics g, double ratio, int last, Color col) {
		int w = (int) (prgAllW * Math.max(0, Math.min(1, ratio)));
		if (w == last)
			return last;
		g.setColor(new Color(0x22, 0x33, 0x44));
		g.fillRect(0, 0, prgW, prgH);
		g.setColor(new Color(0xaa, 0xaa, 0xff));
		g.drawRect(0, 0, prgW - 1, prgH - 1);
		g.setColor(col);
		g.fillRect(1, 1, w, prgInnH);
		return w;
	}

	private void setGameInf(int stageNo){
		// no indexes bombPower, so stageNo must stay within bombPower's range above userStageNo.
		int no=stageNo-userStageNo;
		bullPower = no+1;
		// For example, no=1 with bombPower[1]=2 gives bullPower 2 and craftLim 20+20=40.
		craftLim = 10*bullPower+10*bombPower[no];
	}
	
	private void initStage(){
		int rdx;
		isStageCleared = false;
		isKeyLaunch1   = false;
		isKeyLaunch0   = false;
		bullPower      = 1;
		craftLim       = 40;
		craftDamage    = 0;
		isCraftCtrl    = true;
		craft.CX       = 0;
		craft.CY       = 100;
		craft.CZ       = 10000;
		craft.alpha    = craft.alphaBase=craft.alphaSum=0;
		craft.cosAlpha = 1;
		craft.sinAlpha = 0;
		craft.beta = Math.PI/2;
		craft.vecX = 0;
		craft.vecZ = -1;
		craft.ganma = craft.ganmaBase=craft.ganmaSum=0;
		craft.cosGanma = 1;
		craft.sinGanma = 0;
		craftVel=0;
		craftPos=0;
		craft.isAlphaReverse = craft.isGanmaReverse = craft.isReverse = false;
		for(int j=0;j<jets;j++){
			jetDamage[j]=0;
			isJetAlive[j]=true;
			jetPos[j]=4;
			rdx  =intRand(2);
			// Jets start on a random side, 800 further out per index: jet 0 at ±800, jet 9 at
			// ±8000.
			jet[j].CX=rdx==0?((j+1)*800):-(j+1)*800;
			jet[j].CY=RefugeJetY[j];
			jet[j].CZ=12000;
			jet[j].alpha=0;
			jet[j].beta=Math.PI/2;
			jet[j].ganma=0;
			jetAlphaV[j]=jetBetaV[j]=jetGanmaV[j]=0;
			jetVel[j]=JetMaxVel[j];
		}
		aliveBombs=0;
		isBombDrop=false;
		for(int j=0;j<2;j++){
			aliveBulls[j]=0;
		}
		isShipAlive       =true;
		shipDamage        =0;
		shipPos=4;
		ship.CX           =0;
		ship.CY           =RefugeShipY;
		ship.CZ           =10000;
		ship.alpha        =0;
		// The ship starts with a random heading between 0 and 2π.
		ship.beta         =rand.nextDouble()*Math.PI*2;
		ship.ganma        =0;
		shipAlphaV        =0;
		shipBetaV         =0;
		shipGanmaV        =0;
		shipVel           =36;
		isShipGo		  =true;
		properShipVel     =shipVel;
		isNearShipBldg    =false;
		nearShipBldg      =-1;
		endTime			  =0;
		int StartTime[]   =new int[Cars];
		// With Cars=8, the starts fall about 125 apart, plus a random jitter.
		for(int i=0;i<Cars;i++) StartTime[i]=intRand(50)+i*1000/Cars;
		for(int i=0;i<Cars;){
			isCarDetRoad[i]=false;
			isCarGoStraight[i]=false;
			carPos[i]=-1;
			carStatus[i]=0;
			isCarContiBeta[i]=false;
			isCarSlip[i]=false;
			isSlipMode[i]=false;
			isCarAx[i]=false;
			isCarControl[i]=true;
			carHitBldg[i]=0;
			carHitRock[i]=0;
			carNowPart[i]=0;
			carNextPart[i]=0;
			// Cars line up 100 apart in X at the same Z.
			car[i].CX=0+100*i;
			car[i].CY=9;
			car[i].CZ=-20000;
			
			car[i].carAlpha = car[i].carAlphaBase = car[i].carAlphaSum = 0;
			car[i].carCosAlpha = 1;
			car[i].carSinAlpha = 0;
			car[i].carBeta = Math.PI/2;
			// With beta at π/2 this gives a heading of (0,-1), the same as the craft's.
			car[i].carVecX = Math.cos(car[i].carBeta);
			car[i].carVecZ = -Math.sin(car[i].carBeta);
			car[i].carGanma = car[i].carGanmaBase = car[i].carGanmaSum = 0;
			car[i].carCosGanma = 1;
			car[i].carSinGanma = 0;
			carVel[i] = 0;
			carAlphaV[i] = 0;
			car[i].wheelAngle = 0;
			carBetaV[i] = 0;
			carGanmaV[i] = 0;
			carTransRoll[i]=0;
			carLongiRoll[i]=0; 
			carRestoreAlpha[i]=carRestoreGanma[i]=false;
			
			//車輪の向きを車体に揃える
			for(int w=0;w<4;w++) car[i].wheelBeta[w]=car[i].carBeta;
			// This runs after all orientation fields and wheel angles are reset, so it works from
			// the fresh pose.
			car[i].carProxyVtxPos();		
			
			i++;
		}
		
		
		Projector.alpha = 0;
		Projector.beta = Math.PI/2;
		Projector.ganma = -eyeDepression;
		// With the craft heading (0,-1), this puts the eye at CX+eyeRelZ and CZ-eyeRelX.
		Projector.eyeX  = craft.CX+eyeRelZ*(-craft.vecZ)+eyeRelX*craft.vecX;
		Projector.eyeY  = craft.CY+eyeRelY;
		Projector.eyeZ  = craft.CZ+eyeRelZ*craft.vecX+eyeRelX*(craft.vecZ);
		// This runs only after the static angles and eye position are assigned for this stage.
		Projector.setScrn();
		
		isPrologue = false;
	}

	// 視点変更
	private void adjustScreen() {

        double tmp = Math.tan(eyeDepression);

        double sina = craft.sinAlpha;
        double cosa = craft.cosAlpha;
        double mvz = -(craft.vecZ);
        double smx = craft.vecX;
        double sg = craft.sinGanma;
        double cg = craft.cosGanma;

        Projector.alpha = craft.alphaSum;
        // Tilting the view down by eyeDepression is split between beta and ganma according to the
        // craft's alpha. With alpha at 0, sina is 0, so all of the tilt goes to ganma.
        Projector.beta = craft.beta + Math.atan(tmp * sina);
        Projector.ganma = craft.ganmaSum - Math.atan(tmp * cosa);

        // The eye offset (eyeRelX, eyeRelY, eyeRelZ) is rotated into world axes using the craft's
        // orientation terms, then moved to the craft centre CX, CY, CZ. The eye therefore stays
        // fixed relative to the craft as it turns.
        Projector.eyeX =
			eyeRelX * (smx * cg) +
        	eyeRelY * (-(cosa * smx * sg) + (sina * mvz)) +
        	eyeRelZ * ( (sina * smx * sg) + (cosa * mvz)) + craft.CX;
        Projector.eyeY =
            eyeRelX * (sg) +
        	eyeRelY * (cosa * cg) +
        	eyeRelZ * (-(sina * cg)) + craft.CY;
        Projector.eyeZ =
        	eyeRelX * (-(mvz * cg)) +
        	eyeRelY * ((cosa * mvz * sg) + (sina * smx)) +
        	eyeRelZ * ( -(sina * mvz * sg) + (cosa * smx)) + craft.CZ;

		// All angles and the eye position must be set before setScrn, which reads them.
		Projector.setScrn();
	}

	// 横方向のスクロールの中心
	private void setGCX() {

		// Panel vertex positions are recomputed first so that vertex 2 reflects the current craft
		// pose.
		craft.pnlVtxPos();
		PRJ.displayPos(craft.pnlVertices[2].rx,
						craft.pnlVertices[2].ry,
						craft.pnlVertices[2].rz);
		// Shifts the horizontal centre so that the projected vertex 2 lands mid-screen. For
		// example, stageW 500 and dcx 260 give gcx -10.
		gcx = (stageW / 2) - PRJ.dcx;
	}

	// 表示面を決定
	private void decPnlDraw() {

		final double eyeX = Projector.eyeX;
		final double eyeY = Projector.eyeY;
		final double eyeZ = Projector.eyeZ;

		for(int i = 0; i < craft.pnlFs; i++) {
            final Face pnlFace = craft.pnlFaces[i];
            final double[] fcCntr = pnlFace.getFaceCenter();
            // The normal has to be refreshed before nx, ny and nz are read below.
            pnlFace.setFaceNormal();
            // A panel is drawn only when the dot product of (face centre minus eye) with the face
            // normal is negative, meaning the face points toward the eye. A face seen exactly
            // edge-on gives zero and is not drawn.
            isPnlDraw[i]
            	= (((fcCntr[0] - eyeX) * pnlFace.nx) +
            			((fcCntr[1] - eyeY) * pnlFace.ny) + ((fcCntr[2] - eyeZ) * pnlFace.nz))
            				< 0.0;
        }
	}

    // 表示ボタンコールバック
	public void actionPerformed(final ActionEvent evt) {

		if (evt.getSource() == btnDispPrev) {

			if (isDispPrev) {
				isDispPrev = false;
				btnDispPrev.setLabel("表示");

				lblScorePrev.setVisible(false);
				lblScorePrevValue.setVisible(false);
				lblSLevelPrev.setVisible(false);
				lblSLevelPrevValue.setVisible(false);
				lblELevelPrev.setVisible(false);
				lblELevelPrevValue.setVisible(false);
				lblDayPrev.setVisible(false);
				lblDayPrevValue.setVisible(false);
				lblTimePrev.setVisible(false);
				lblTimePrevValue.setVisible(false);

			} else {
				isDispPrev = true;
				btnDispPrev.setLabel("非表示");

				lblScorePrev.setVisible(true);
				lblScorePrevValue.setVisible(true);
				lblSLevelPrev.setVisible(true);
				lblSLevelPrevValue.setVisible(true);
				lblELevelPrev.setVisible(true);
				lblELevelPrevValue.setVisible(true);
				lblDayPrev.setVisible(true);
				lblDayPrevValue.setVisible(true);
				lblTimePrev.setVisible(true);
				lblTimePrevValue.setVisible(true);
			}

		} else	if (evt.getSource() == btnDispHiSc) {

			if (isDispHiSc) {
				isDispHiSc = false;
				btnDispHiSc.setLabel("表示");

				lblScoreHiSc.setVisible(false);
				lblScoreHiScValue.setVisible(false);
				lblSLevelHiSc.setVisible(false);
				lblSLevelHiScValue.setVisible(false);
				lblELevelHiSc.setVisible(false);
				lblELevelHiScValue.setVisible(false);
				lblDayHiSc.setVisible(false);
				lblDayHiScValue.setVisible(false);
				lblTimeHiSc.setVisible(false);
				lblTimeHiScValue.setVisible(false);

			} else {
				isDispHiSc = true;
				btnDispHiSc.setLabel("非表示");

				lblScoreHiSc.setVisible(true);
				lblScoreHiScValue.setVisible(true);
				lblSLevelHiSc.setVisible(true);
				lblSLevelHiScValue.setVisible(true);
				lblELevelHiSc.setVisible(true);
				lblELevelHiScValue.setVisible(true);
				lblDayHiSc.setVisible(true);
				lblDayHiScValue.setVisible(true);
				lblTimeHiSc.setVisible(true);
				lblTimeHiScValue.setVisible(true);
			}

		} else if (evt.getSource() == btnUpdate) {
			// 前回プレイ・ハイスコア情報の読み込み
			getCookie(false);

		} else if (evt.getSource() == btnReset) {
			// Only a flag is set here; the reset itself is not done on the event thread.
			isResetClicked = true;
		}

		// Returns keyboard focus to the panel after a click, so key events reach this KeyListener
		// instead of the clicked button.
		requestFocusInWindow();
	}

	// 画面サイズ変更
	private void changePanelSize() {

		FontMetrics fMetrics;
		// All label widths and heights below are measured with this font, so the layout follows
		// its metrics.
		fMetrics =  getFontMetrics(new Font("SansSerif", Font.BOLD, 12));

		// The controls sit just below the stage area, inside the 80-pixel strip.
		int left = 10; int top = stageHValue + 1;
		btnReset.setBounds(left, top, 72, 20);
		chkBGM.setBounds(left + 36 - 30, top + 20, 60, 16);
		chkSound.setBounds(left + 36 - 30, top + 20 + 16, 60, 16);

		dateLeft = left + 36 - 30;
		dateTop = top + 20 + 16 + 16 + 1;

		opW = stageW - left - 72 - 20;
		// Centres a strip opW wide in the area to the right of the reset button.
		opLeft = ((left + 72 + 10) + (stageWValue)) / 2 - opW / 2;
		opTop = stageHValue;

		prgJDLeft = opLeft + opW / 2 - 200;
		prgJDTop = opTop + fMetrics.getHeight();
		lblJetDamage.setBounds(prgJDLeft, opTop,
				fMetrics.stringWidth("敵機の損傷"), fMetrics.getHeight());
		prgDLeft = opLeft + opW / 2 - 200;
		prgDTop = prgJDTop + 10 + fMetrics.getHeight();
		lblDistance.setBounds(prgDLeft, prgJDTop + 10,
				fMetrics.stringWidth("距離"), fMetrics.getHeight());
		prgCDLeft = opLeft + opW / 2 - 200;
		prgCDTop = prgDTop + 10 + fMetrics.getHeight();
		lblCraftDamage.setBounds(prgCDLeft, prgDTop + 10,
				fMetrics.stringWidth("自機の損傷"), fMetrics.getHeight());

		lblScore.setBounds(prgJDLeft + 100 + 10, opTop + 10,
				fMetrics.stringWidth("Score"), fMetrics.getHeight());
		lblScoreValue.setBounds(prgJDLeft + 100 + 10 + fMetrics.stringWidth("Score") + 4, opTop + 10,
				92, 20);

		lblAltitude.setBounds(prgJDLeft + 100 + 10, opTop + 30 + 10,
				50, fMetrics.getHeight());
		lblAltitudeValue.setBounds(prgJDLeft + 100 + 10 + 50, opTop + 30 + 10,
				40, fMetrics.getHeight());
		lblAltitudeUnit.setBounds(prgJDLeft + 100 + 10 + 50 + 40, opTop + 30 + 10,
				40, fMetrics.getHeight());
		lblEven.setBounds(prgJDLeft + 100 + 10 + 128, opTop + 30 + 10,
				28, fMetrics.getHeight());

		lblVelocity.setBounds(prgJDLeft + 100 + 10, opTop + 30 + 10 + fMetrics.getHeight(),
				50, fMetrics.getHeight());
		lblVelocityValue.setBounds(prgJDLeft + 100 + 10 + 50, opTop + 30 + 10 + fMetrics.getHeight(),
				40, fMetrics.getHeight());
		lblVelocityUnit.setBounds(prgJDLeft + 100 + 10 + 50 + 40, opTop + 30 + 10 + fMetrics.getHeight(),
				40, fMetrics.getHeight());
		lblVMax.setBounds(prgJDLeft + 100 + 10 + 128, opTop + 30 + 10 + fMetrics.getHeight(),
				28, fMetrics.getHeight());

		lblTarget.setBounds(prgJDLeft + 280, opTop + 4,
				62, fMetrics.getHeight());
		lstTarget.setBounds(prgJDLeft + 280, opTop + 4 + fMetrics.getHeight(),
				80, 54);

		lblStageNo.setBounds(prgJDLeft + 280 + 92, opTop + 4,
				62, fMetrics.getHeight());
		lstStageNo.setBounds(prgJDLeft + 280 + 92, opTop + 4 + fMetrics.getHeight(),
				80, 54);

		int offSet = prgJDLeft + 240 + 76 + 78 + 78;
		lblDispPrev.setBounds(offSet, opTop + 26,
				50, 16);
		lblDispHiSc.setBounds(offSet + 50, opTop + 26,
				50, 16);
		btnDispPrev.setBounds(offSet, opTop + 38,
				50, 20);
		btnDispHiSc.setBounds(offSet + 50, opTop + 38,
				50, 20);

		btnUpdate.setBounds(offSet, opTop + 58,
				100, 20);

		// Previous-play and high-score labels are stacked at the top right of the stage, 150
		// pixels in from its right edge.
		offSet = stageWValue - 150;
		lblScorePrev.setBounds(offSet, 10,
				72, 20);
		lblScorePrevValue.setBounds(offSet + 72, 10,
				72, 20);
		lblSLevelPrev.setBounds(offSet, 30,
				72, 20);
		lblSLevelPrevValue.setBounds(offSet + 72, 30,
				72, 20);
		lblELevelPrev.setBounds(offSet, 50,
				72, 20);
		lblELevelPrevValue.setBounds(offSet + 72, 50,
				72, 20);
		lblDayPrev.setBounds(offSet, 70,
				72, 20);
		lblDayPrevValue.setBounds(offSet + 72, 70,
			72, 20);
		lblTimePrev.setBounds(offSet, 90,
				72, 20);
		lblTimePrevValue.setBounds(offSet + 72, 90,
			72, 20);

		lblScoreHiSc.setBounds(offSet, 130,
				72, 20);
		lblScoreHiScValue.setBounds(offSet + 72, 130,
				72, 20);
		lblSLevelHiSc.setBounds(offSet, 150,
				72, 20);
		lblSLevelHiScValue.setBounds(offSet + 72, 150,
				72, 20);
		lblELevelHiSc.setBounds(offSet, 170,
				72, 20);
		lblELevelHiScValue.setBounds(offSet + 72, 170,
				72, 20);
		lblDayHiSc.setBounds(offSet, 190,
				72, 20);
		lblDayHiScValue.setBounds(offSet + 72, 190,
			72, 20);
		lblTimeHiSc.setBounds(offSet, 210,
				72, 20);
		lblTimeHiScValue.setBounds(offSet + 72, 210,
			72, 20);


		// 各ゲージ
		startTop = stageHValue - 46;
		giSY = startTop + 11;
		gi1Y = giSY - 26;
		gi0Y = gi1Y - 24;
		giCX = stageWValue - 40;
		// Starting from stageWValue - 40, the first clamp never applies and the second always
		// does. giCX therefore ends at stageWValue - 53, for example 447 for a width of 500.
		giCX = (giCX > stageWValue - 33) ? (stageWValue - 33): giCX;
		giCX = (giCX > stageWValue - 53) ? (stageWValue - 53): giCX;

		giSX = stageWValue + 40;
		gi0X = stageWValue + 33;
		gi1X = stageWValue + 53;

		// The start button sits where its picture is drawn, centred on giCX.
		startLeft = giCX - startW / 2;
		sbpx[0] = startLeft; sbpy[0] = startTop;
		sbpx[1] = startLeft + startW; sbpy[1] = startTop;
		sbpx[2] = startLeft + startW; sbpy[2] = startTop + startH;
		sbpx[3] = startLeft; sbpy[3] = startTop + startH;

		polyBtnStart
			= new Polygon(sbpx,sbpy,4);

		// Cleared so that information positions are worked out again for the new size.
		isInfPosFixed = false;

		gcx = stageWValue / 2; gcy = stageHValue / 2;
		stageW = stageWValue; stageH = stageHValue;
		// Every per-pixel array below has length stageW * stageH and is indexed as y * stageW + x.
		// For example, 500 x 320 gives 160000 entries.
		stageSize = stageW * stageH;

		isPaintedOnObj = new boolean[stageSize];
		isPaintedOnGrnd = new boolean[stageSize];
		pixAll = new int[stageSize];

		pixBack = new int[stageSize];

		pixSky = new int[stageSize];
		orgnCol = new int[stageSize];

		int scrnPX[] = {0, stageW - 1, stageW - 1, 0};
		int scrnPY[] = {0, 0, stageH - 1, stageH - 1};
		polyScrn = new java.awt.Polygon(scrnPX, scrnPY, 4);

		int cG, cR, cB;
		int stageH2 = 2 * stageH;

		for (int y = 0; y < stageH; ++y) {
			for (int x = 0; x < stageW; ++x) {
				// Vertical gradient, brightest at the top. With stageH 320 and y 0, the values are
				// R 192, G 256 clamped to 255, and B 224. At y 319 they are R 96, G 128 and B 0.
				// Since y is always below stageH, no channel goes negative, so only the upper
				// clamp is needed.
				cR = (int)((stageH - y / 2) * (3.0 / 5.0));
				cG = (int)((stageH2 - y) * (2.0 / 5.0));
				cB = (int)((stageH - y) * (7.0 / 10.0));
				cR = (cR < 255) ? cR: 255;
				cG = (cG < 255) ? cG: 255;
				cB = (cB < 255) ? cB: 255;
				// Packed as 0xRRGGBB to match the DirectColorModel masks used for the image
				// source.
				pixBack[y * stageW + x] = cR << 16 | cG << 8 | cB;
				pixSky[y * stageW + x] = 0x0aaccff;
			}
		}

		// MemoryImageSource works on pixAll directly. Because pixAll is reallocated above, the
		// source and m_off must be rebuilt every time, or drawing would go to an array that is no
		// longer shown.
		source =
				new MemoryImageSource(
					stageW, stageH,
					new DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff), pixAll, 0, stageW);

		// Animated, full-buffer mode lets the whole pixAll be pushed as one new frame per update.
		source.setAnimated(true);
		source.setFullBufferUpdates(true);

		m_off = createImage(source);

		// Cleared only after every buffer and the image have been rebuilt.
		isSizeChange = false;

		// クッキーの設定
		setCookie();
	}

	/**
	 *
	 * コンポーネントリスナークラスのイベントメソッド
	 *
	 */
	public void componentHidden(final ComponentEvent evt) {
	}

	public void componentShown(final ComponentEvent evt) {
	}

	public void componentMoved(final ComponentEvent evt) {
	}

	// 画面の拡大縮小が行われたとき呼び出される
	public synchronized void componentResized(final ComponentEvent evt) {

		// Set before the rebuild; changePanelSize clears it at the end, once all buffers match the
		// new size.
		isSizeChange = true;

		// パネルのサイズを決定
		if (getSize().width < 500) {
			// The panel is held to at least 500 x 400. The stage uses the panel height minus 80,
			// which leaves room for the control strip below it.
			userPanelWIDTH = 500;
			stageWValue = 500;
		} else {
			stageWValue = userPanelWIDTH = getSize().width;
		}

		if (getSize().height < 400) {
			userPanelHEIGHT = 400;
			stageHValue = userPanelHEIGHT - opH;
		} else {
			userPanelHEIGHT = getSize().height;
			// For example, an 800 x 600 panel gives an 800 x 520 stage.
			stageHValue = userPanelHEIGHT - opH;
		}

		changePanelSize();
	}



	/**
	 * Shift with the Z, X, /, \, M, N, Q and W keys moves the camera directly. Other keys mostly
	 * raise flags that keyReleased lowers again.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// Keys are ignored until the app is running.
		if (!isAppRunning) {
			return;
		}
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			isKeyLeft = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_RIGHT:
			isKeyRight = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_SLASH:
			if (isKeyShift) {
				// The camera moves one unit per press while below polyOZone.ypoints[1] and ten
				// units above it, for fine steps near the craft and coarse ones far away.
				if (eyeRelY < polyOZone.ypoints[1]) {
					eyeRelY++;
				} else {
					eyeRelY += 10;
				}
				// The position is stored only outside bird's-eye view, so turning bird's-eye off
				// (Shift+B) restores the last normal camera position.
				if (!isBirdsEye) {
					userEyeRelY = eyeRelY;
				}
				if (eyeRelY > 200) {
					isBirdsEye = true;
				}

				if (isInnerEye) {
					// Rising past the inner zone's top snaps the camera to the outer zone's top.
					// It also clears eyeRelZ and Projector.alpha and recentres gcx on the stage.
					if (eyeRelY > polyIZone.ypoints[1]) {
						eyeRelY = polyOZone.ypoints[1];
						isInnerEye = false;
						eyeRelZ = 0;
						Projector.alpha = 0.0d;
						gcx = stageW / 2;
					} else {
						adjustScreen();
						setGCX();
						//モニター再描画
						decPnlDraw();
					}
				} else {

					if (eyeRelY > 200) {
						isBirdsEye = true;
					}
				}
			}
			break;
		case KeyEvent.VK_X:
			if (isKeyShift) {
				if (eyeRelX >= polyOZone.xpoints[0]) {
					eyeRelX++;
				} else {
					eyeRelX += 10;
				}
				// Horizontal offset never exceeds 100 after this key.
				eyeRelX = eyeRelX > 100 ? 100 : eyeRelX;
				if (!isBirdsEye) {
					userEyeRelX = eyeRelX;
				}
				if (isInnerEye) {
					if (eyeRelX > polyIZone.xpoints[3]) {
						isInnerEye = false;
						eyeRelX = polyOZone.xpoints[3];
						eyeRelZ = 0;
						Projector.alpha = 0.0d;
						gcx = stageW / 2;
					} else {
						adjustScreen();
						setGCX();
						//モニター再描画
						decPnlDraw();
					}
				} else if (polyOZone.contains(eyeRelX, eyeRelY)) {
					isInnerEye = true;
					eyeRelX = polyIZone.xpoints[0];
					eyeRelY = eyeRelY < polyIZone.ypoints[0] ? polyIZone.ypoints[0] : eyeRelY;
					eyeRelY = eyeRelY > polyIZone.ypoints[1] ? polyIZone.ypoints[1] : eyeRelY;
					eyeRelZ = 12;
					adjustScreen();
					setGCX();
					//モニター再描画
					decPnlDraw();
				}
			} else {
				isKeyX = true;
			}
			break;
		case KeyEvent.VK_BACK_SLASH:
			if (isKeyShift) {
				if (eyeRelY < polyOZone.ypoints[1]) {
					eyeRelY--;
				} else {
					eyeRelY -= 10;
				}
				if (!isBirdsEye) {
					userEyeRelY = eyeRelY;
				}
				if (eyeRelY <= 200) {
					isBirdsEye = false;
				}
				if (isInnerEye) {
					adjustScreen();
					setGCX();
					//モニター再描画
					decPnlDraw();
				} else if (polyOZone.contains(eyeRelX, eyeRelY)) {
					isInnerEye = true;
					eyeRelX = eyeRelX < polyIZone.xpoints[0] ? polyIZone.xpoints[0] : eyeRelX;
					eyeRelX = eyeRelX > polyIZone.xpoints[3] ? polyIZone.xpoints[3] : eyeRelX;
					eyeRelY = polyIZone.ypoints[1];
					eyeRelZ = 12;
					adjustScreen();
					setGCX();
					//モニター再描画
					decPnlDraw();
				} else if (eyeRelY <= 200) {
					isBirdsEye = false;
				}
			}
			break;
		case KeyEvent.VK_Z:
			if (isKeyShift) {
				if (eyeRelX > polyOZone.xpoints[0]) {
					eyeRelX--;
				} else {
					eyeRelX -= 10;
				}

				if (!isBirdsEye) {
					userEyeRelX = eyeRelX;
				}

				if (isInnerEye) {
					if (eyeRelX < polyIZone.xpoints[0]) {
						isInnerEye = false;
						eyeRelX = polyOZone.xpoints[0];
						eyeRelZ = 0;
						Projector.alpha = 0.0d;
						gcx = stageW / 2;
					} else {
						adjustScreen();
						setGCX();
						//モニター再描画
						decPnlDraw();
					}
				} else if (polyOZone.contains(eyeRelX, eyeRelY)) {
					isInnerEye = true;
					eyeRelX = eyeRelX > polyIZone.xpoints[3] ? polyIZone.xpoints[3] : eyeRelX;
					eyeRelX = eyeRelX < polyIZone.xpoints[0] ? polyIZone.xpoints[0] : eyeRelX;
					eyeRelY = eyeRelY < polyIZone.ypoints[0] ? polyIZone.ypoints[0] : eyeRelY;
					eyeRelY = eyeRelY > polyIZone.ypoints[1] ? polyIZone.ypoints[1] : eyeRelY;
					eyeRelZ = 12;
					adjustScreen();
					setGCX();
					//モニター再描画
					decPnlDraw();
				}
			} else {
				isKeyZ = true;
			}
			break;
		case KeyEvent.VK_UP:
			isKeyUp = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_DOWN:
			isKeyDown = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_CONTROL:
			isKeyControl = true;
			break;
		case KeyEvent.VK_ALT:
			isKeyAlt = true;
			break;
		case KeyEvent.VK_SHIFT:
			isKeyShift = true;
			break;
		case KeyEvent.VK_M:
			if (isKeyShift) {
				eyeDepression += 0.01d;
				// Depression stays within ±π/2. At 0.01 rad per press, it takes about 157 presses
				// to go from 0 to the limit.
				eyeDepression = eyeDepression < Math.PI / 2 ? eyeDepression : Math.PI / 2;
				if (!isBirdsEye) {
					userEyeDepression = eyeDepression;
				}
			} else {
				if (isBGM) {
					isBGM = false;
					c_BGM = 0;
					setCookie();
					chkBGM.setState(false);
					MidiEngine.stop();
				} else {
					isBGM = true;
					c_BGM = 1;
					setCookie();
					chkBGM.setState(true);
					// Turning BGM on starts track 1 in GameBegun and track 0 in GameIdle. In
					// other states no track is started until later.
					if (gameStatus == GameBegun) {
						MidiEngine.play(1);
					} else if (gameStatus == GameIdle) {
						MidiEngine.play(0);
					}
				}
			}
			break;
		case KeyEvent.VK_N:
			if (isKeyShift) {
				eyeDepression -= 0.01d;
				eyeDepression = eyeDepression > -Math.PI / 2 ? eyeDepression : -Math.PI / 2;
				if (!isBirdsEye) {
					userEyeDepression = eyeDepression;
				}
			}
			break;
		// Shift+R resets the camera, bird's-eye, inner-eye and test modes together. It also resets
		// the stored user position and the projection length.
		case KeyEvent.VK_R:
			if (isKeyShift) {
				eyeRelX = iniEyeRelX;
				userEyeRelX = eyeRelX;
				eyeRelY = iniEyeRelY;
				userEyeRelY = eyeRelY;
				eyeRelZ = 0;
				eyeDepression = iniEyeDepression;
				userEyeDepression = eyeDepression;
				isTest = false;
				isBirdsEye = false;
				isInnerEye = false;
				Projector.alpha = 0.0d;
				gcx = stageW / 2;
				Projector.eyeLen = iniEyeLen;
			} else {
				// Without Shift, R only sets a flag.
				isResetClicked = true;
			}
			break;
		case KeyEvent.VK_S:
			if (isSound) {
				chkSound.setState(false);
				isSound = false;
				c_Sound = 0;
			} else {
				chkSound.setState(true);
				isSound = true;
				c_Sound = 1;
			}
			setCookie();
			break;
		case KeyEvent.VK_K:
		case KeyEvent.VK_NUMPAD5:
			isKeyEven = true;
			break;
		case KeyEvent.VK_T:
			isTest = !isTest;
			if (isTest) {
				isBirdsEye = false;
				isInnerEye = false;
				gcx = stageW / 2;
				// The fixed test camera sits 1000 units back along the craft's vecX/vecZ
				// direction, at the craft's height. The values are taken once, when test mode is
				// turned on.
				fixedEX = (int) (craft.CX - 1000.0d * craft.vecX);
				fixedEY = (int) craft.CY;
				fixedEZ = (int) (craft.CZ - 1000.0d * craft.vecZ);
			} else {
				eyeRelX = userEyeRelX;
				eyeRelY = userEyeRelY;
				eyeRelZ = 0;
				eyeDepression = userEyeDepression;
				gcx = stageW / 2;
			}
			break;
		case KeyEvent.VK_SPACE:
			isKeySpace = true;
			// In GameBeginning or GameOver, or after a stage clear, Space sets neither launch
			// flag. The return also skips the rest of the handler.
			if (gameStatus == GameBeginning || gameStatus == GameOver || isStageCleared) {
				return;
			}
			isKeyLaunch0 = true;
			break;
		case KeyEvent.VK_B:
			if (isKeyShift) {
				isBirdsEye = !isBirdsEye;
				if (isBirdsEye) {
					isInnerEye = false;
					isTest = false;
					eyeRelX = -400;
					eyeRelY = 1600;
					eyeRelZ = 0;
					eyeDepression = 1.13d;
					Projector.alpha = 0.0d;
				} else {
					eyeRelX = userEyeRelX;
					eyeRelY = userEyeRelY;
					eyeRelZ = 0;
					eyeDepression = userEyeDepression;
				}
				//共通事項
				gcx = stageW / 2;
			} else {
				isKeyB = true;
			}
			break;
		case KeyEvent.VK_A:
			isInnerEye = !isInnerEye;
			if (isInnerEye) {
				isTest = false;	//テスト中
				isBirdsEye = false;
				isInnerEye = true;
				eyeRelX = 0;
				eyeRelY = 32;
				eyeRelZ = 12;
				eyeDepression = 0.08d;
				adjustScreen();
				setGCX();
				//モニター再描画
				decPnlDraw();
			} else {
				eyeRelX = userEyeRelX;
				eyeRelY = userEyeRelY;
				eyeRelZ = 0;
				eyeDepression = userEyeDepression;
				gcx = stageW / 2;
			}
			break;
		case KeyEvent.VK_Q:
			// The test comes before the step, and eyeLen starts at 400 after Shift+R. So in steps
			// of 10 it stays between 100 and 4000.
			if (isKeyShift && Projector.eyeLen < 4000) {
				Projector.eyeLen += 10;
				if (isInnerEye) {
					setGCX();
				}
			}
			break;
		case KeyEvent.VK_W:
			if (isKeyShift && Projector.eyeLen > 100) {
				Projector.eyeLen -= 10;
				if (isInnerEye) {
					setGCX();
				}
			}
			break;
		case KeyEvent.VK_V:
			isViewAround = false;
			break;

		case KeyEvent.VK_J:
		case KeyEvent.VK_NUMPAD4:
			isKeyLeft = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_L:
		case KeyEvent.VK_NUMPAD6:
			isKeyRight = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_I:
		case KeyEvent.VK_NUMPAD8:
			isKeyUp = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_COMMA:
		case KeyEvent.VK_NUMPAD2:
			isKeyDown = true;
			if (isKeyControl) {
				isViewAround = true;
			}
			break;
		case KeyEvent.VK_1:
			isKeyNumber = true;
			keyNumber = 1;
			break;
		case KeyEvent.VK_2:
			isKeyNumber = true;
			keyNumber = 2;
			break;
		case KeyEvent.VK_3:
			isKeyNumber = true;
			keyNumber = 3;
			break;
		case KeyEvent.VK_4:
			isKeyNumber = true;
			keyNumber = 4;
			break;
		case KeyEvent.VK_5:
			isKeyNumber = true;
			keyNumber = 5;
			break;
		case KeyEvent.VK_6:
			isKeyNumber = true;
			keyNumber = 6;
			break;
		case KeyEvent.VK_7:
			isKeyNumber = true;
			keyNumber = 7;
			break;
		case KeyEvent.VK_8:
			isKeyNumber = true;
			keyNumber = 8;
			break;

		case KeyEvent.VK_ESCAPE:
			System.exit(0);
			break;
		}

	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (!isAppRunning) {
			return;
		}
		switch (e.getKeyCode()) {
		// Enter acts on release. A click on the start button sets the same flag.
		case KeyEvent.VK_ENTER:
			if (isAppRunning) {
				isKeyEnter = true;
			}
			break;

		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_J:
		case KeyEvent.VK_NUMPAD4:
			isKeyLeft = false;
			// Turn speed drops to zero on release only while no spin is active. A running spin
			// keeps its speed.
			if (!isCraftSpinBeta) {
				craftBetaV = 0.0d;
			}
			break;

		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_L:
		case KeyEvent.VK_NUMPAD6:
			isKeyRight = false;
			if (!isCraftSpinBeta) {
				craftBetaV = 0.0d;
			}
			break;

		case KeyEvent.VK_UP:
		case KeyEvent.VK_I:
		case KeyEvent.VK_NUMPAD8:
			isKeyUp = false;
			if (!isCraftSpinGanma) {
				craftGanmaV = 0.0d;
				craftLongiRoll = 0;
			}

			break;

		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_COMMA:
		case KeyEvent.VK_NUMPAD2:
			isKeyDown = false;
			if (!isCraftSpinGanma) {
				craftGanmaV = 0.0d;
				craftLongiRoll = 0;
			}
			break;

		case KeyEvent.VK_CONTROL:
			isKeyControl = false;
			break;

		case KeyEvent.VK_ALT:
			isKeyAlt = false;
			break;
		case KeyEvent.VK_SHIFT:
			isKeyShift = false;
			break;
		case KeyEvent.VK_SPACE:
			// This matches keyPressed: no release launch in these states, and isKeySpace is left
			// set.
			if (gameStatus == GameBeginning || gameStatus == GameOver || isStageCleared) {
				return;
			}
			isKeySpace = false;
			isKeyLaunch1 = true;
			break;
		case KeyEvent.VK_B:
			isKeyB = false;
			break;
		case KeyEvent.VK_K:
		case KeyEvent.VK_NUMPAD5:
			isKeyEven = false;
			break;
		case KeyEvent.VK_1:
		case KeyEvent.VK_2:
		case KeyEvent.VK_3:
		case KeyEvent.VK_4:
		case KeyEvent.VK_5:
		case KeyEvent.VK_6:
		case KeyEvent.VK_7:
		case KeyEvent.VK_8:
			isKeyNumber = false;
			break;
		case KeyEvent.VK_X:
			isKeyX = false;
			break;
		case KeyEvent.VK_Z:
			isKeyZ = false;
			break;

		default:
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!isAppRunning) {
			return;
		}
		int x = e.getX();
		int y = e.getY();
		if (polyBtnStart.contains(x,y)) {
			isKeyEnter = true;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {

		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == chkBGM) {
			if (chkBGM.getState()) {
				if (gameStatus == GameBegun) {
					MidiEngine.play(1);
				} else if (gameStatus == GameIdle) {
					MidiEngine.play(0);
				}
				isBGM = true;
				c_BGM = 1;
				setCookie();
			} else {
				MidiEngine.stop();
				isBGM = false;
				c_BGM = 0;
				setCookie();
			}
		} else if (e.getSource() == chkSound) {
			// The assignment stores the checkbox state in isSound and tests it in one step.
			if (isSound = chkSound.getState()) {
				c_Sound = 1;
			} else {
				c_Sound = 0;
			}
			setCookie();
		} else if (e.getSource() == lstTarget) {
			targetObj = lstTarget.getSelectedIndex();
			setCookie();
		} else if (e.getSource() == lstStageNo && stageNo != lstStageNo.getSelectedIndex()) {
			userStageNo = stageNo = lstStageNo.getSelectedIndex();
			targetObj = stageNo + 1;
			lstTarget.select(targetObj);
			lstTarget.makeVisible(targetObj);
			setCookie();
		}
		// This gives focus back to the panel after clicks on the AWT checkboxes and lists, so key
		// events keep reaching this listener.
		requestFocusInWindow();
	}
}
