import java.awt.Label;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import javax.swing.JPanel;

/**
 * Game panel that lays out every drawable face in one flat index space (setStartIndex) and saves
 * or loads settings and records in info.txt (setCookie, getCookie).
 */
public class MainPanel extends JPanel implements Runnable, MouseListener,
		KeyListener, ActionListener, ItemListener, ComponentListener {
	/**
	 * Saved under the "stage" key; getCookie resets any value outside 0..10 to 0.
	 */
	private int userStageNo = 0;

	// 前回の記録とハイスコアを表示するラベル
	private Label lblScorePrevValue;
	private Label lblSLevelPrevValue;
	private Label lblELevelPrevValue;
	private Label lblDayPrevValue;
	private Label lblTimePrevValue;
	private Label lblScoreHiScValue;
	private Label lblSLevelHiScValue;
	private Label lblELevelHiScValue;
	private Label lblDayHiScValue;
	private Label lblTimeHiScValue;

	private int Cars = 8;
	private int objCraft;
	private int[] objJet;
	private int[] objCar;
	private int[] objHL;
	private int[] objRock;
	private int[] objBldg;
	private int objBox;
	private int objShip;
	private int objBacks;

	private Craft craft = new Craft();

	private Jet[] jet;

	// 全プロペラの最初の1枚がある位置
	private int propStartIndex;
	// 全プロキシプロペラの最初の1枚がある位置
	private int propProxyStartIndex;

	// ジェットごとの面の始まりの位置
	private int jetStartIndex[];

	/**
	 * For each jet face in flat order, the number of the jet it belongs to; for example, if
	 * jet[0].Fs is 3, entries 0 to 2 hold 0.
	 */
	private int jetFaceBelongTo[];

	private int craftDustStartIndex;

	private int carStartIndex;

	private int wheelStartIndex;

	private int carExplStartIndex;

	private int carAxStartIndex;

	/**
	 * Ten slots to match the ten jets that setStartIndex walks.
	 */
	private int jetSmokeStartIndex[] = new int[10];

	private int jetSmokeBelongTo[];

	private int hillStartIndex[];

	private int rockStartIndex[];

	private int bldgStartIndex[];

	private int boxStartIndex;

	/**
	 * One start index per box side, six in all.
	 */
	private int boxFaceStartIndex[] = new int[6];

	private int hillFaceBelongTo[];

	private int rockFaceBelongTo[];

	private int bldgFaceBelongTo[];

	private int boxFaceBelongTo[];

	private int shipStartIndex;

	private int bullStartIndex[] = new int[2];

	private int bombStartIndex;

	private int launchExplStartIndex[] = new int[2];

	private int launchSmokeStartIndex[] = new int[2];

	private int bullExplStartIndex;

	private int bullSmokeStartIndex;

	private int onCraftExplStartIndex;

	private int onCraftSmokeStartIndex;

	private int onJetExplStartIndex;

	private int onJetSmokeStartIndex;

	private int onShipExplStartIndex;

	private int onShipSmokeStartIndex;

	private int onGrndExplStartIndex;

	private int onGrndSmokeStartIndex;

	private int onHillExplStartIndex;

	private int onHillSmokeStartIndex;

	private int onBldgExplStartIndex;

	private int onBldgSmokeStartIndex;

	private int onBoxExplStartIndex;

	private int onBoxSmokeStartIndex;

	private int cloudStartIndex[];

	/*** 描画に関する処理 */
	private int objs;
	/**
	 * Starts as the identity 0..objs-1, so the first draw order equals index order.
	 */
	private int[] objDisp;
	private int[] objDistance;
	// 描画位置順番に一致させる一次元のオブジェクトを表す配列の座標位置と
	// それが深度に従いオブジェクトそのものとして管理された、他の配列との対応を保持しようとする
	private ObjDepth oDepth[];

	private boolean objVisible[];

	private int cloudElemBelongTo[];

	private int bldgs;
	private Building[] bldg;

	private Box box;

	// 丘の数と、個々の丘のオブジェクト
	private int hls;
	private Hill hill[];

	private int rocks;
	private Rock[] rock;

	private AirShip ship;

	/***** 以降、ゲームメイン関連の処理 *****/

	private boolean isSound;
	private boolean isBGM;

	private boolean isAppRunning;

	// 現在のゲーム状態
	private int gameStatus;

	/* ステージ関連の処理 */

	private int stageW;
	private int stageWValue;
	private int stageH;
	private int stageHValue;

	/*** 雲におけるデータ */

	// 雲の数と、雲ごとの構成要素数
	private int clouds;
	private int cloudElems[];
	/*** 雲についての処理、ここまで */

	/*** ファイルに保存する設定と記録に関するデータ */
	private boolean isLoaded = false;
	private int c_BGM;
	private int c_Sound;
	private int c_PrevScore;
	private int c_PrevStartStage;
	private int c_PrevEndStage;
	private String c_PrevDay;
	private String c_PrevTime;

	private int c_HiScore;
	private int c_HiStartStage;
	private int c_HiEndStage;
	private String c_HiScDay;
	private String c_HiScTime;

	/**
	 * PanelWIDTH and PanelHEIGHT are the upper limits for the user size read from the file.
	 */
	public static int PanelWIDTH, userPanelWIDTH, PanelHEIGHT, userPanelHEIGHT;

	/***** 以上、ゲームメイン関連の処理 */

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
		for (int j = 0; j < 10; j++) {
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

		for (int j = 1; j < 10; j++) {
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

		for (int j = 0; j < 10; j++) {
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

		for (int j = 1; j < 10; j++) {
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

        for (int j = 0; j < 10; j++) {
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
	 * Plays track 1 when gameStatus is 2 and track 0 when it is 0. Other states, or BGM off or app
	 * not running, leave playback untouched.
	 */
	public void replayMidi() {
		if (isBGM && isAppRunning) {
			if (gameStatus == 2)
				MidiEngine.play(1);
			else if (gameStatus == 0 || gameStatus == 0)
				MidiEngine.play(0);
			else return;
		}
	}

	public void focus() {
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
		try {
			// Every line is parsed and the last one wins. Key names are ignored: each value runs
			// from the next "=" to the following ",".
			BufferedReader br = new BufferedReader(new FileReader("info.txt"));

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

			br.close();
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
		stageH = stageHValue = userPanelHEIGHT - 80;

		// Free mode needs only the size and stops before sound flags and labels.
		if (freeMode)
			return;

		isBGM = (c_BGM > 0);
		isSound = (c_Sound > 0);

		if (userStageNo < 0 || userStageNo > 10)
			userStageNo = 0;

		int blocks = 0;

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
			blocks = 1;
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
			if (!(blocks > 0)) {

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

}
