import java.applet.AudioClip;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;
import javax.swing.JPanel;

/**
 * One instance is both the drawing panel and its own Runnable and mouse, key, action, item and
 * component listener. Every final field declared without a value must be assigned exactly once on
 * every constructor path, or the class will not compile.
 */
public class MainPanel extends JPanel implements Runnable,
        MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {

    /**
     * Array fields with no initializer start as null. Any read or write before allocation throws
     * NullPointerException, and this applies to every array field in the class.
     */
    private int[] onBoxSmokeMTimes;
    private int[] onBoxSmokeTTimes;
    /**
     * bulls is a blank final, so its count is fixed once the constructor has assigned it.
     */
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
    private double bullTime[][];//発射後経過時間
    private final double BullTimeAdd;
    private final double Gravity;
    /**
     * bullVX0[] is Java's older array syntax and has the same type as double[] bullVX0. The same
     * holds for the other fields written this way.
     */
    private double bullVX0[], bullVY0[], bullVZ0[];
    private double bullCX[][], bullCY[][], bullCZ[][];
    private double bullCX0[][], bullCY0[][], bullCZ0[][];
    private double preBullCX[][][], preBullCY[][][], preBullCZ[][][];
    private double preBarrelCX[], preBarrelCY[], preBarrelCZ[];
    private int[] aliveBulls;
    private boolean[][] bullVisible;
    private final int bombs;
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
    private int[] jetSmokeTimes;

    //地面への着弾
    private final int OnGrnds;
    private double[] onGrndCX, onGrndCY, onGrndCZ;
    private int[] onGrndTimes;
    private int onGrndExpls;
    private int onGrndSmokes;
    private int[] onGrExplX, onGrExplY, onGrExplSize;
    private int[] onGrSmokeX, onGrSmokeY, onGrSmokeSize;
    private int[][] onGrSmokePreX, onGrSmokePreY, onGrSmokePreSize;
    private int[] onGrPreSmokes;
    private boolean[][] onGrSmokeV;
    private double[] onGrndSmokeCX, onGrndSmokeCY, onGrndSmokeCZ;
    private double[][] onGrndSmokePreCX, onGrndSmokePreCY, onGrndSmokePreCZ;
    private double[] onGrndSmokeBlur;
    private int[] onGrndSmokeTimes;
    private int[] onGrndSmokeMTimes;
    private int[] onGrndSmokeTTimes;

    //丘への着弾
    private final int onHills;
    private double[] onHillCX, onHillCY, onHillCZ;
    private int[] onHillTimes;
    private int onHillExpls;
    private int onHillSmokes;
    private int[] onHiExplX, onHiExplY, onHiExplSize;
    private int[] onHiSmokeX, onHiSmokeY, onHiSmokeSize;
    private int[][] onHiSmokePreX, onHiSmokePreY, onHiSmokePreSize;
    private int[] onHiPreSmokes;
    private boolean[][] onHiSmokeV;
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
    private Image m_off;        //オフスクリーン
    private int stageW;
    private int stageWValue;
    private int stageH;
    private int stageHValue;
    private int stageSize;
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
    /**
     * goW and goH are blank finals like the other final fields. They must be assigned once in the
     * constructor, and only the array references are fixed.
     */
    private final int[] goW,
            goH;
    private int[][][] pixDViewCol;
    private int[][][] pixDViewX;
    private int[][][] pixDViewY;
    //雲
    private int clouds;
    private int[] cloudElems;
    private int[][] cloudX;
    private int[][] cloudY;
    private int[][] cloudZ;
    private int[][] cloudR;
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
    /**
     * This flag starts false because boolean fields default to false until assigned.
     */
    private boolean isLoaded;

    private long m_lastTime;
    //カウントダウン開始タイマ
    private long startCountTime;
    private long endTime;
    private int startCountDown;
    private long preMSec, nowMSec, plgStartTime;
    private int plgStatus;
    //効果音
    private AudioClip[] car_slip;
    private boolean[] isRaceSound;
    private AudioClip car_car, race_start, car_rock, sndLaunch, sndCraftJet, sndBombGrnd, sndBullJet, sndBullGrnd;
    /**
     * This static instance is shared by every MainPanel. It is created once, when the class loads,
     * and its default seed makes the sequence differ from run to run.
     */
    private static final Random rand = new Random();

    //3D計算用のパラメーター
    private final Projector PRJ;
    private final int maxPPR;
    private final int NLimit, ELimit, SLimit, WLimit;//position表示範囲限界
    private final int craftNLimit, craftSLimit, craftELimitIni, craftWLimitIni;//軌跡表示範囲限界
    /**
     * Unlike the final craftELimitIni and craftWLimitIni, these two limits are not final and may
     * be changed after construction.
     */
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
    private int[] activeJetY;
    //待機場所
    private final int RefugeShipY;
    /**
     * Final fixes only these array references. The elements can still be overwritten at run time,
     * and so can those of JetRange, JetMaxVel and the other final int[] fields.
     */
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
    private final int[] jetLim;
    private double[] jetDamage;
    private double shipDamage;
    private double craftDamage;
    private final int LandingFailure;
    /**
     * As with the jet arrays above, final protects the reference only. bombPower, BombFreq,
     * BombInterval and equippedBombs can still have their elements changed.
     */
    private final int[] bombPower;
    private final int[] BombFreq;
    private final int[] BombInterval;
    private final int[] equippedBombs;

    //現在のスコア
    private int gotScore;
    //登録可能かどうか
    private boolean isRegist;

    private int c_BGM, c_Sound, c_Ranking, c_PrevScore,
            c_PrevStartStage, c_PrevEndStage;
    /**
     * These String fields start as null, not as empty text, until assigned.
     */
    private String c_PrevDay, c_PrevTime;
    private int c_HiScore, c_HiStartStage, c_HiEndStage;
    private String c_HiScDay, c_HiScTime;
    //時間のフォーマット
    private final DateFormat df1;
    private final DateFormat df2;
    private final Font dateFont;
    //現在の日付
    private Date date;
    /**
     * These static values are shared by all instances and can be written from any class. They read
     * 0 until something assigns them.
     */
    public static int PanelWIDTH, userPanelWIDTH;
    public static int PanelHEIGHT, userPanelHEIGHT;

    private Thread thread;
    private Thread thisThread;

}
