/*
 * Starts the game in three steps: the panel is built on the calling thread, the window is built
 * and shown on the event thread, and once the panel reports ready the music and key focus are
 * started, again on the event thread.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start class: a window holding the game panel. Closing the window saves the settings and
 * ends the program.
 */
public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	public MainFrame(final MainPanel panel) {
		super("Flight");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().add(panel);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Window listeners run before the default close operation exits, so the settings
				// are saved first.
				panel.setCookie();
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) throws InterruptedException {
		final MainPanel panel = new MainPanel();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainFrame(panel).setVisible(true);
			}
		});
		// 準備ができたらBGMを流し、キー入力を受ける
		while (!panel.getReady())
			Thread.sleep(100);
		// Reached only after getReady turns true, polled every 100 ms.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.replayMidi();
				panel.focus();
			}
		});
	}
}
