import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import javax.swing.JPanel;

/**
 *
 * MainPanelクラス
 * <P>
 * コンポーネントとフレームの管理、描画メイン処理, キーとマウスイベント処理
 * <P>
 *
 */
public class MainPanel extends JPanel
	implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {
			
	// 各選択肢チェックボックス
	private	Checkbox chkBGM;

	private Checkbox chkSound;

	// リセットボタン
	private Button btnReset;

	// ラベル
	private Label lblStageNo;

	// リスト
	private java.awt.List lstStageNo;

	// ラベル
	private java.awt.Label lblAltitude;

	private java.awt.Label lblAltitudeValue;

	private java.awt.Label lblAltitudeUnit;

	// ラベル
	private java.awt.Label lblVelocity;

	private java.awt.Label lblVelocityValue;

	private java.awt.Label lblVelocityUnit;

	private java.awt.Label lblVMax;

	private java.awt.Label lblEven;

	// ラベル
	private java.awt.Label lblTarget;

	// リスト
	private java.awt.List lstTarget;

	private java.awt.Label lblScore;

	private java.awt.Label lblScoreValue;

	private java.awt.Label lblCraftDamage;

	private java.awt.Label lblJetDamage;

	private java.awt.Label lblDistance;

	private java.awt.Button btnUpdate;

	private java.awt.Button btnDispPrev;

	private java.awt.Label lblDispPrev;

	// 前回プレイ情報表示フラグ
	private boolean isDispPrev;

	// 前回プレイ情報ラベル
	private java.awt.Label lblScorePrev;

	private java.awt.Label lblScorePrevValue;

	private java.awt.Label lblSLevelPrev;

	private java.awt.Label lblSLevelPrevValue;

	private java.awt.Label lblELevelPrev;

	private java.awt.Label lblELevelPrevValue;

	private java.awt.Label lblDayPrev;

	private java.awt.Label lblDayPrevValue;

	private java.awt.Label lblTimePrev;

	private java.awt.Label lblTimePrevValue;


	private java.awt.Button btnDispHiSc;

	private java.awt.Label lblDispHiSc;

	// ハイスコア表示フラグ
	private boolean isDispHiSc;

	// ハイスコア情報ラベル
	private java.awt.Label lblScoreHiSc;

	private java.awt.Label lblScoreHiScValue;

	private java.awt.Label lblSLevelHiSc;

	private java.awt.Label lblSLevelHiScValue;

	private java.awt.Label lblELevelHiSc;

	private java.awt.Label lblELevelHiScValue;

	private java.awt.Label lblDayHiSc;

	private java.awt.Label lblDayHiScValue;

	private java.awt.Label lblTimeHiSc;

	private java.awt.Label lblTimeHiScValue;


	// ポリゴン・情報表示
	private java.awt.Polygon polyScrn;

	// 各種しきい値
	private boolean isInfPosFixed;

	private int giCX;
	private int gi0X;
	private int gi1X;
	private int giSX;
	private int giSY;
	private int gi1Y;
	private int gi0Y;

	// 開始ボタン・ポリゴン頂点
	int	sbpx[] = new int[4];
	int sbpy[] = new int[4];

	// ボタンポリゴン・開始ボタンが押されているかどうかの処理
	private java.awt.Polygon polyBtnStart;

	// 画面サイズ・1次元表示画面配列・表示メモリイメージ
	private int pixAll[];
	private int orgnCol[];
	private MemoryImageSource source;

	// 画面サイズ更新ステータス
	private boolean isSizeChange;

	// ガンシップ・パネルクラス
	private Craft craft = new Craft();

	// パネル描画フラグ
	// 自分に向いているパネルはtrueになる
	private boolean isPnlDraw[];

	// 視点の移動
	private int eyeRelX, eyeRelY, eyeRelZ;
	private double eyeDepression;

	// 画面の横方向の中心位置・縦方向の地平線位置
	private int gcx;

	// グランド描画フラグ
	private boolean isPaintedOnGrnd[];

	// オブジェクト描画フラグ
	private boolean isPaintedOnObj[];

	// リセットボタン押下・flag
	private boolean isResetClicked;


	// オフスクリーンイメージ
	private Image m_off;

	// ステージサイズ・画面の横幅・地平線のライン1次元配列
	private int  stageW, stageWValue, stageH, stageHValue, stageSize, gcy;

	private int pixBack[];

	private int pixSky[];


	private int startLeft, startTop;


	private int opW, dateLeft, dateTop, opLeft, opTop;


	private int prgJDLeft, prgJDTop, prgDLeft, prgDTop, prgCDLeft, prgCDTop;


	// プロジェクター
	private final Projector PRJ;

	// パネルのサイズ
	public static int userPanelWIDTH;
	public static int userPanelHEIGHT;

	// 視点変更
	private void adjustScreen() {

        double tmp = Math.tan(eyeDepression);

        double sina = craft.sinAlpha;
        double cosa = craft.cosAlpha;
        double mvz = -(craft.vecZ);
        double smx = craft.vecX;
        double sb = craft.sinGanma;
        double cb = craft.cosGanma;

        Projector.alpha = craft.alphaSum;
        // Tilting the view down by eyeDepression is split between beta and ganma according to the
        // craft's alpha. With alpha at 0, sina is 0, so all of the tilt goes to ganma.
        Projector.beta = craft.beta + Math.atan(tmp * sina);
        Projector.ganma = craft.ganmaSum - Math.atan(tmp * cosa);

        // The eye offset (eyeRelX, eyeRelY, eyeRelZ) is rotated into world axes using the craft's
        // orientation terms, then moved to the craft centre CX, CY, CZ. The eye therefore stays
        // fixed relative to the craft as it turns.
        Projector.eyeX =
			eyeRelX * (smx * cb) +
        	eyeRelY * (-(cosa * smx * sb) + (sina * mvz)) +
        	eyeRelZ * ( (sina * smx * sb) + (cosa * mvz)) + craft.CX;
        Projector.eyeY =
            eyeRelX * (sb) +
        	eyeRelY * (cosa * cb) +
        	eyeRelZ * (-(sina * cb)) + craft.CY;
        Projector.eyeZ =
        	eyeRelX * (-(mvz * cb)) +
        	eyeRelY * ((cosa * mvz * sb) + (sina * smx)) +
        	eyeRelZ * ( -(sina * mvz * sb) + (cosa * smx)) + craft.CZ;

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

		// 50はパネル数
		for(int i = 0; i < 50; i++) {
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
		dateTop = top + 20 + 16 + 1;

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

		sbpx[0] = startLeft; sbpy[0] = startTop;
		sbpx[1] = startLeft + 40 * 2; sbpy[1] = startTop;
		sbpx[2] = startLeft + 40 * 2; sbpy[2] = startTop + 23;
		sbpx[3] = startLeft; sbpy[3] = startTop + 23;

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
				cR = (int)((double)(stageH - y / 2) * (double)(3.0 / 5.0));
				cG = (int)((double)(stageH2 - y) * (double)(2.0 / 5.0));
				cB = (int)((double)(stageH - y) * (double)(7.0 / 10.0));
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
	public void componentResized(final ComponentEvent evt) {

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
			stageHValue = userPanelHEIGHT - 80;
		} else {
			userPanelHEIGHT = getSize().height;
			// For example, an 800 x 600 panel gives an 800 x 520 stage.
			stageHValue = userPanelHEIGHT - 80;
		}

		changePanelSize();
	}
}
