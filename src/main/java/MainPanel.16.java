import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseListener, KeyListener, ActionListener, ItemListener, ComponentListener{
	private Jet[]          jet;
	private boolean[]      isJetSpinAlpha,isJetSpinGanma,isJetSpinning;
	private int[]          jetLongiRoll,jetTransRoll;
	private double[]       jetVel,jetBetaV,jetGanmaV,jetAlphaV,jetPhiV,jetPhiDir;
	private final int[]    JetMaxVel;//スロットルの最大値

	//変数の宣言終了

  private boolean startJetSpin(int pn,double phi,double dir)
	{	boolean spinAls;
	  // A new spin starts only when neither axis is already spinning; otherwise nothing changes
	  // and false is returned.
	  if(isJetSpinAlpha[pn] || isJetSpinGanma[pn])
		{ spinAls = false;
		}
		else
	  {	spinAls = false;
		  double vandr;
			double target = 0;
			// A roll state below 2 lets a roll start; the restore methods set 2 and later reset it
			// to 0.
			if(jetTransRoll[pn] < 2)
			{ vandr = jet[pn].mdlJetZ[jet[pn].rightVtx];
			  // Half the throttle fraction plus a turn term, e.g. jetVel 100 of max 200 gives 0.25
			  // before the turn term.
			  target = 0.5 * jetVel[pn]/JetMaxVel[pn]
			                   + jetBetaV[pn] * dir/vandr * Math.PI /18.;//サイドロールと見做せる旋回率
			  jetAlphaV[pn] = dir > 0.? target: -target;
			  jetTransRoll[pn] = 1;
			  isJetSpinAlpha[pn] = true;
			  spinAls = true;
			}
			if(jetLongiRoll[pn] < 2)
			{ vandr = -jet[pn].mdlJetX[jet[pn].tailVtx];
			  target = 0.5 * jetVel[pn]/JetMaxVel[pn]
			                         + abs(jetBetaV[pn] * phi)/vandr * Math.PI /18.;
			  jetGanmaV[pn] = phi > 0.? target: -target;
			  jetLongiRoll[pn] = 1;
			  isJetSpinGanma[pn] = true;
			  spinAls = true;
			}
			// target comes from the last roll branch that ran, or is 0 if neither ran; jetVel is
			// read here before being zeroed.
			jetPhiV[pn] = target * jetVel[pn]/JetMaxVel[pn];//運動量ベクトルの角度変化を求める
			jetPhiDir[pn] = jet[pn].beta;
			isJetSpinning[pn] = true;
			jetVel[pn] = 0;
		}
		return spinAls;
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
	
}
