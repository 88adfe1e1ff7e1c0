import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, //implements Runnable: スレッド作成のためのインターフェース。
MouseListener, KeyListener, ActionListener, ItemListener, //implements MouseListener: マウス操作のリスナー・インターフェース。
ComponentListener { //KeyListener: キーボード入力のリスナー・インターフェース。

    //操作パネル用
    private Checkbox chkBGM, chkSound; //チェックボックス
    private Button btnReset; //プッシュボタン
    private java.awt.Label lblStageNo; //ラベル
    private java.awt.List lstStageNo; //リスト
    private java.awt.Label lblAltitude; //高度ラベル（固定）
    private java.awt.Label lblAltitudeValue; //高度の値
    private java.awt.Label lblAltitudeUnit; //高度の単位
    private java.awt.Label lblVelocity; //速度ラベル（固定）
    private java.awt.Label lblVelocityValue; //速度の値
    private java.awt.Label lblVelocityUnit; //速度の単位（固定）
    private java.awt.Label lblVMax; //最高速度ラベル（固定）
    private java.awt.Label lblEven; //高度的速ラベル（固定）
    private java.awt.Label lblTarget; //目標ラベル（固定）
    private java.awt.List lstTarget; //目標リスト

    //操作パネル用：前回スコア
    private Button btnDispPrev; //スコア表示切替ボタン
    private boolean isDispPrev; //前回スコア表示フラグ
    private java.awt.Label lblScorePrev; //スコアラベル（固定）
    private java.awt.Label lblScorePrevValue; //スコア値
    private java.awt.Label lblSLevelPrev; //開始レベルラベル（固定）
    private java.awt.Label lblSLevelPrevValue; //開始レベル値
    private java.awt.Label lblELevelPrev; //終了レベルラベル（固定）
    private java.awt.Label lblELevelPrevValue; //終了レベル値
    private java.awt.Label lblDayPrev; //日付ラベル（固定）
    private java.awt.Label lblDayPrevValue; //日付の値
    private java.awt.Label lblTimePrev; //時刻ラベル（固定）
    private java.awt.Label lblTimePrevValue; //時刻の値

    //操作パネル用：ハイスコア
    private Button btnDispHiSc; //スコア表示切替ボタン
    private boolean isDispHiSc; //ハイスコア表示フラグ
    private java.awt.Label lblScoreHiSc; //スコアラベル（固定）
    private java.awt.Label lblScoreHiScValue; //スコア値
    private java.awt.Label lblSLevelHiSc; //開始レベルラベル（固定）
    private java.awt.Label lblSLevelHiScValue; //開始レベル値
    private java.awt.Label lblELevelHiSc; //終了レベルラベル（固定）
    private java.awt.Label lblELevelHiScValue; //終了レベル値
    private java.awt.Label lblDayHiSc; //日付ラベル（固定）
    private java.awt.Label lblDayHiScValue; //日付の値
    private java.awt.Label lblTimeHiSc; //時刻ラベル（固定）
    private java.awt.Label lblTimeHiScValue; //時刻の値

    //画像用
    private boolean isSizeChange; //リサイズのフラグ
    private boolean isSound, isBGM;
    private Image m_off; //オフスクリーンのイメージ
    private int stageW, stageWValue, stageH, stageHValue; //オフスクリーンのW,H
    private int gcx; //画像中心の座標（パネル座標系）
    private int gcy; //画像中心の座標（パネル座標系）
    private int dateLeft, dateTop; //日付表示の座標
    private Image iDate; //日付イメージ
    private Image iPrgJDamage, iPrgDistance, iPrgCDamage; //プログレス・バーの画像
    private int prgJDLeft, prgJDTop, prgDLeft, prgDTop, prgCDLeft, prgCDTop; //プログレス・バーの座標

    //イメージのロード中であることを表すフラグ。
    //false:ロード開始、true:ロード終了。
    private boolean isLoaded; //イメージ・ロード完了フラグ

    //サウンド再生用
    private AudioClip car_car, race_start, car_rock,
            sndLaunch, sndCraftJet, sndBombGrnd, sndBullJet, sndBullGrnd;

    //cookie用
    private int c_BGM, c_Sound;

    //パネルのサイズ。
    public static int userPanelWIDTH, userPanelHEIGHT;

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
        Projector.eyeLen = 400; //視点と投影面との距離

        // This is the colour that super.paintComponent and clearRect fill with.
        setBackground(new Color(170, 238, 0));

        addMouseListener(this);
        addKeyListener(this);

        addComponentListener(this); //for ComponentListener

        // With no layout manager, added components keep a zero size until their bounds are set,
        // and nothing moves them on resize.
        setLayout(null);

        // userPanelWIDTH and userPanelHEIGHT must be set before init. Left at 0, the stage would
        // be 0 × -80.
        stageW = stageWValue = userPanelWIDTH; //パネルのW
        // 80 pixels are kept below the stage, for example a 600 high panel gives a 520 high stage.
        // The working size and its Value copy start out equal.
        stageH = stageHValue = userPanelHEIGHT - 80; //パネルのH

        // Integer division drops the remainder, for example a 641 × 521 stage gives a centre of
        // 320, 260.
        gcx = stageW / 2; //画像中心の座標（パネル座標系）
        gcy = stageH / 2; //画像中心の座標（パネル座標系）

        //----------着陸結果の表示制御
        Font font = new java.awt.Font("SansSerif", 1, 12); //太字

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
            // after it, and those stay null. Keep that in mind when reordering these lines.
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

}
