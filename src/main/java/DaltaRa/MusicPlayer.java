package DaltaRa;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Wraps the single static player shared by the whole application, so static helpers act on
 * whatever track was loaded last.
 */
public final class MusicPlayer implements PlayerListener {

	public MusicPlayer() {
		currentName = "";
		looping = false;
		volume = 50;
	}

	/**
	 * j is media time in microseconds. A MediaException is ignored.
	 */
	public static void seekPlayer(int i, int j) {
		try {
			PuzzleCanvas2.musicPlayers[i].setMediaTime(j);
		} catch (MediaException mediaexception) {
		}
	}

	public static int getVolume() {
		if (player == null)
			return 50;
		// 400 is Player.STARTED. In any other state the volume is reported as the default 50.
		if (player.getState() == 400) {
			VolumeControl volumecontrol = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
			return volumecontrol.getLevel();
		} else {
			return 50;
		}
	}

	public static void setMuted(boolean _bVolume) {
		if (player == null)
			return;
		if (player.getState() == 400) {
			VolumeControl volumecontrol = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
			volumecontrol.setMute(_bVolume);
		}
	}

	public static boolean isMuted2() {
		if (player == null)
			return false;
		if (player.getState() == 400) {
			VolumeControl volumecontrol = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
			return volumecontrol.isMuted();
		} else {
			return false;
		}
	}

	private Player loadPlayer(String s) {
		System.out.println(currentName + " name");
		try {
			Player player1 = null;
			InputStream inputstream = null;
			// Paths starting with "/" are used as given; bare names are looked up under /mid/.
			// Returns null when the resource is missing or cannot be played.
			if (s.startsWith("/"))
				inputstream = getClass().getResourceAsStream(s.trim());
			else
				inputstream = getClass().getResourceAsStream("/mid/" + s.trim());
			if (inputstream == null)
				return null;
			player1 = Manager.createPlayer(inputstream, "audio/midi");
			player1.addPlayerListener(this);
			return player1;
		} catch (IOException _ex) {
		} catch (MediaException _ex) {
		}
		return null;
	}

	public final void close() {
		if (player != null) {
			player.close();
			player = null;
			playing = false;
			currentName = "";
			looping = false;
			System.gc();
		}
	}

	public final void applyVolume() {
		if (player == null) {
			return;

		}
		// settings[12] is scaled by 100, so 1 gives level 100.
		volume = ScriptRunner.options[12] * 100;
		if (player.getState() == 400) {
			VolumeControl volumecontrol = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
			// A level of zero or below closes the player instead of muting it.
			if (volume > 0)
				volumecontrol.setLevel(volume);
			else
				close();
			return;
		} else {
			return;
		}
	}

	public final void play(String s, boolean flag) {
		System.out.println(ScriptRunner.options[12] + s);
		try {
			// A null name or settings[12] of 0 leaves any current player untouched.
			if (s == null || ScriptRunner.options[12] == 0) {
				return;
			}
			// Closes the old player first so only one exists.
			close();
			System.gc();
			player = loadPlayer(s);
			if (player == null)
				return;
			// -1 loops forever; 1 plays once.
			player.setLoopCount(!flag ? 1 : -1);
			System.out.println(s);
			// Only intro.mid is started and records its name, loop flag and volume. Other tracks
			// stay stopped, but playing is still set.
			if (s.equals("intro.mid")) {
				player.start();
				currentName = s;
				looping = flag;
				applyVolume();
			} else {
				player.stop();
			}
			playing = true;
		} catch (MediaException _ex) {
			return;
		}
	}

	public final void halt() {
		close();
	}

	public static void resetMusic() {
		ScriptRunner.options[28] = -1;
		PuzzleCanvas2.messages[1] = "intro.mid";
	}

	public final void dispose() {
		close();

	}

	public final void playerUpdate(Player player1, String state, Object event) {
		// "started" is matched ignoring case; the other events must match exactly. A track played
		// once has stopped at its end.
		if (state.equalsIgnoreCase("started"))
			playing = true;
		else if (state.equals("error") || state.equals("stopped") || state.equals("closed")
				|| (state.equals("endOfMedia") && !looping))
			playing = false;
	}

	public final boolean isPlaying() {
		return playing;
	}

	public final String getCurrentName() {
		return currentName;
	}

	public final boolean isLooping() {
		return looping;
	}

	public final void setCurrentName(String name) {
		currentName = name;
	}

	public final void setLooping(boolean value) {
		looping = value;
	}

	private boolean playing;
	private String currentName;
	private boolean looping;
	public static Player player = null;
	private int volume;
}
