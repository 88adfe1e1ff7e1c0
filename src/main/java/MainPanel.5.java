import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Random;
import javax.swing.JPanel;

//クラス定義
public class MainPanel extends JPanel implements Runnable,
        MouseListener, KeyListener, ActionListener, ItemListener,
        ComponentListener {
    //車
    private int objCar[]; //車の識別番号
    /**
     * Every per-car array is sized from this count. The colour switches below only cover cars 0 to
     * 7, so any extra car would keep body and face colours of 0.
     */
    private int Cars = 8; //車の台数
    private Car car[]; //車
    private boolean carRestoreAlpha[]; //車が標準姿勢を向いていない時にtrueになる
    private boolean carRestoreGanma[]; //車がy軸に平行な姿勢からずれている時にtrueになる
    private boolean isCarGo[]; //車の最初の加速の状態を表す
    private boolean isCarControl[]; //車がコントロールされているとtrue
    private int carHitBldg[]; //車がビルにぶつかったときの次に行く座標位置を表す
    private int carHitRock[]; //車が岩にぶつかったときの次に行く座標位置を表す
    private int carTransRoll[]; //車を横回転させる
    private int carLongiRoll[]; //車を縦回転させる
    private int carNowPart[]; //車が通った道路の区画
    private int carNextPart[]; //車が行く道路の区画
    private int carStatus[]; //通路のどの辺にいるか
    private int carPos[]; //現在の車の場所を覚える 0=左側走行 1=右側走行
    private int carTargetRP[]; //車の目指す姿勢
    private double carTargetBeta[]; //車の目指す車のy軸の角度
    private double carVel[]; //車の速度
    private double carVY0[]; //キーを離した時の車のY方向の速度
    private double carVX[]; //キーを離した時の車のX方向の速度
    private double carVY[]; //キーを離した時の車のY方向の速度
    private double carVZ[]; //キーを離した時の車のZ方向の速度
    private double carJumpVX[]; //ジャンプし始めるときの車の縦の速度
    private double carJumpVZ[]; //ジャンプし始めるときの車の横の速度
    private boolean isCarDetRoad[]; //車の曲がりが自動でなく、手動の場合はtrue
    private boolean isCarGoStraight[]; //車の直進が自動でなく、手動の場合はtrue
    private double carAlphaV[]; //車を横回転させるための角度の増加量
    private double carBetaV[]; //車をy軸回転させるための角度の増加量
    private double carGanmaV[]; //車を縦回転させるための角度の増加量
    private int carNearHL[]; //車の一番近い舗装道路の番号
    private int carOnHLNo[]; //車がのっている舗装道路の番号
    private int carCol[][]; //車の各部の色データ
    /**
     * The reference is final, but the contents are written in initCars.
     */
    private final int wheelCol[] = new int[14]; //タイヤの色データ
    private double slipWheelCX[][][]; //スリップマーク用のタイヤのワールド三角形
    private double slipWheelCY[][][]; //スリップマーク用のタイヤのワールド三角形
    private double slipWheelCZ[][][]; //スリップマーク用のタイヤのワールド三角形
    private int carSlips[]; //スリップマークの長さ
    private int firstSlips[]; //スリップマークの一番最初のインデックス
    private int carAxes[]; //軸の列
    private int firstAx[]; //軸の一番最初のインデックス
    private double axLX[][]; //軸の左側の棒を立体化した時に使う材料
    private double axLY[][]; //軸の左側の棒を立体化した時に使う材料
    private double axLZ[][]; //軸の左側の棒を立体化した時に使う材料
    private double axRX[][]; //軸の右側の棒を立体化した時に使う材料
    private double axRY[][]; //軸の右側の棒を立体化した時に使う材料
    private double axRZ[][]; //軸の右側の棒を立体化した時に使う材料
    private double axSize[][]; //軸の位置決定に使う材料
    private double iniWheelGanma[]; //車のタイヤの横の位置
    private boolean isCarSlip[]; //車がスリップ中になるとtrue
    private boolean isSlipMode[]; //車がドリフトモードになるとtrue
    private boolean isCarSpinning[]; //車がコントロールを失うとtrue
    private boolean isCarAx[]; //車の軸が消える時にtrueになる
    private boolean isCarContiBeta[]; //車の向きが変わり続ける場合
    private double carJumpTime[]; //車が坂からジャンプした所からの経過時間

    //雲
    private int clouds; //雲の個数
    private int cloudElems[]; //各雲の構成要素の数
    private int cloudX[][]; //各雲のx座標データ
    private int cloudY[][]; //各雲のy座標データ
    private int cloudZ[][]; //各雲のz座標データ
    private int cloudR[][]; //各雲のr座標データ
    private int cloudCol[][]; //各雲の色データ
    private int cloudSX[][]; //各雲のワールド長方形のx座標データ
    private int cloudSY[][]; //各雲のワールド長方形のy座標データ
    private int cloudSR[][]; //各雲のワールド長方形のr座標データ

    //音関係

    private AudioClip car_slip[]; //各車のスリップ音
    private boolean isRaceSound[]; //race音を各車がスタートするまで流すかどうか

    //乱数
    private static final Random rand = new Random();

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
                                - (double) Math.PI / 2;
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

}
