import java.awt.Checkbox;
import java.awt.List;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener {
	private boolean isTest;												//テストモード
	private int fixedEX,fixedEY,fixedEZ;								//テストモードの固定カメラ位置
	private int stageNo = 0;											//ステージ
	private int userStageNo = 0;	//Cookie保存用
	private List lstStageNo,lstTarget;
	private Polygon polyBtnStart;
	private Craft craft = new Craft();									//機体
	private double craftBetaV,craftGanmaV;
	private int craftLongiRoll;
	private int targetObj;												//目標の種類
	private boolean isCraftSpinBeta,isCraftSpinGanma;
	private final Polygon polyOZone,polyIZone;									//指定ゾーン
	private boolean isInnerEye;
	private boolean isViewAround;
	private int eyeRelX,eyeRelY,eyeRelZ;								//カメラと機体の相対位置
	private double eyeDepression;										//カメラのお辞儀
	private int userEyeRelX,userEyeRelY;								//戻り位置
	private double userEyeDepression;									//戻りお辞儀
	private boolean isBirdsEye;

	/**
	 * Each flag is set in keyPressed and cleared in keyReleased, except isKeyEnter, isKeyLaunch0
	 * and isKeyLaunch1, which are only ever set here.
	 */
	private boolean isKeyEnter,isKeyLeft,isKeyRight,isKeyUp,isKeyDown,isKeyControl,isKeyB,isKeyEven,isKeyAlt,isKeySpace
		,isKeyNumber,isKeyShift,isKeyX,isKeyZ,isKeyLaunch0,isKeyLaunch1;//押下
	private int keyNumber;
	private boolean isSound,isBGM,isResetClicked;
	private Checkbox chkBGM,chkSound;

	private boolean isAppRunning;
	private int gameStatus;
	private boolean isStageCleared;										//ステージクリア状態

	private int stageW;//画面幅

	//画面中心のX座標
	private int gcx;

	private int c_BGM,c_Sound;//Cookie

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
					// Turning BGM on starts track 1 in status 2 and track 0 in status 0. In other
					// states no track is started until later.
					if (gameStatus == 2) {
						MidiEngine.play(1);
					} else if (gameStatus == 0 || gameStatus == 0) {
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
				eyeRelX = -400;
				userEyeRelX = eyeRelX;
				eyeRelY = 100;
				userEyeRelY = eyeRelY;
				eyeRelZ = 0;
				eyeDepression = 0.2d;
				userEyeDepression = eyeDepression;
				isTest = false;
				isBirdsEye = false;
				isInnerEye = false;
				Projector.alpha = 0.0d;
				gcx = stageW / 2;
				Projector.eyeLen = 400;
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
			// In status 1 or 3, or after a stage clear, Space sets neither launch flag. The return
			// also skips the rest of the handler.
			if (gameStatus == 1 || gameStatus == 3 || isStageCleared) {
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
			if (gameStatus == 1 || gameStatus == 3 || isStageCleared) {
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
				if (gameStatus == 2) {
					MidiEngine.play(1);
				} else if (gameStatus == 0 || gameStatus == 0) {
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
