import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * BGM: MIDI files loaded by name into numbered tracks, in the order of the load calls, one of them
 * played in a loop at a time. Without a sound device load throws and play and stop do nothing.
 */
public class MidiEngine {
	private static final ArrayList<Sequence> tracks = new ArrayList<Sequence>();
	private static Sequencer sequencer;
	private static int playing = -1;

	/**
	 * Reads the file from the class path into the next track number.
	 * A track that fails keeps its number, so the tracks after it keep theirs.
	 */
	public static synchronized void load(String path)
			throws MidiUnavailableException, InvalidMidiDataException, IOException {
		int no = tracks.size();
		tracks.add(null);
		Sequence seq;
		InputStream in = MidiEngine.class.getResourceAsStream("/" + path);
		if (in == null)
			throw new FileNotFoundException(path);
		try {
			seq = MidiSystem.getSequence(in);
		} finally {
			in.close();
		}
		tracks.set(no, seq);
		if (sequencer == null) {
			Sequencer s = MidiSystem.getSequencer();
			s.open();
			sequencer = s;
		}
	}

	/**
	 * Plays track no from its start, over and over, in place of what was playing; a track already
	 * playing goes on.
	 */
	public static synchronized void play(int no) {
		if (sequencer == null || no < 0 || no >= tracks.size() || tracks.get(no) == null)
			return;
		try {
			if (sequencer.isRunning()) {
				if (playing == no)
					return;
				sequencer.stop();
			}
			playing = no;
			sequencer.setSequence(tracks.get(no));
			sequencer.setTickPosition(0);
			sequencer.setLoopStartPoint(0);
			sequencer.setLoopEndPoint(-1);
			sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
			sequencer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void stop() {
		if (sequencer == null)
			return;
		try {
			if (sequencer.isRunning())
				sequencer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
