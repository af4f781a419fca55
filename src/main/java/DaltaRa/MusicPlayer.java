/*
 * Plays MIDI resources through one static Player that every instance and the static volume and
 * mute helpers share. play closes any current player, loads the named resource through loadPlayer
 * and sets its loop count; only intro.mid is then started and given the volume from
 * ScriptRunner.options[12]. The level, mute and volume calls touch the VolumeControl only while
 * the player is STARTED, and otherwise do nothing or report defaults. playerUpdate keeps the
 * playing flag in step with player events.
 */
package DaltaRa;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {

	public MusicPlayer() {
		currentName = "";
		looping = false;
		volume = 50;
	}

	/**
	 * time is media time in microseconds. A MediaException is ignored.
	 */
	public static void seekPlayer(int index, int time) {
		try {
			PuzzleCanvas2.musicPlayers[index].setMediaTime(time);
		} catch (MediaException e) {
		}
	}

	public static int getVolume() {
		if (player == null)
			return 50;
		// In any state but STARTED the volume is reported as the default 50.
		if (player.getState() == Player.STARTED) {
			VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
			return volumeControl.getLevel();
		} else {
			return 50;
		}
	}

	public static void setMuted(boolean muted) {
		if (player == null)
			return;
		if (player.getState() == Player.STARTED) {
			VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setMute(muted);
		}
	}

	public static boolean isMuted() {
		if (player == null)
			return false;
		if (player.getState() == Player.STARTED) {
			VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
			return volumeControl.isMuted();
		} else {
			return false;
		}
	}

	private Player loadPlayer(String name) {
		System.out.println(currentName + " name");
		try {
			InputStream stream = null;
			// The slash test runs before trimming, so a name with a leading space is looked up
			// under /mid/.
			if (name.startsWith("/"))
				stream = getClass().getResourceAsStream(name.trim());
			else
				stream = getClass().getResourceAsStream("/mid/" + name.trim());
			// A missing resource, an IOException or a MediaException all yield null, which play
			// checks before use.
			if (stream == null)
				return null;
			Player loaded = Manager.createPlayer(stream, "audio/midi");
			// Registering this instance is what lets playerUpdate track the playing flag for the
			// new player.
			loaded.addPlayerListener(this);
			return loaded;
		} catch (IOException e) {
		} catch (MediaException e) {
		}
		return null;
	}

	public final void close() {
		// Because player is static, closing from any instance drops it for all; with no player,
		// nothing is reset, currentName included.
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
		// options[12] is scaled by 100, so 1 gives level 100.
		volume = ScriptRunner.options[12] * 100;
		if (player.getState() == Player.STARTED) {
			VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
			// A level of zero or less closes the player instead, so later volume calls find no
			// player until play loads one again.
			if (volume > 0)
				volumeControl.setLevel(volume);
			else
				close();
			return;
		} else {
			return;
		}
	}

	public final void play(String name, boolean loop) {
		System.out.println(ScriptRunner.options[12] + name);
		try {
			// A null name or options[12] of 0 leaves any current player untouched.
			if (name == null || ScriptRunner.options[12] == 0) {
				return;
			}
			close();
			System.gc();
			player = loadPlayer(name);
			if (player == null)
				return;
			// A loop count of -1 repeats without end.
			player.setLoopCount(!loop ? 1 : -1);
			System.out.println(name);
			// Only intro.mid is started and has its name, loop flag and volume recorded; any other
			// track is loaded but left stopped.
			if (name.equals("intro.mid")) {
				player.start();
				currentName = name;
				looping = loop;
				applyVolume();
			} else {
				player.stop();
			}
			// Set in both branches; afterwards only playerUpdate or close clears it.
			playing = true;
		} catch (MediaException e) {
			return;
		}
	}

	public final void halt() {
		close();
	}

	public static void resetMusic() {
		// Leaves the current player alone; only this option and the name of track 1 change.
		ScriptRunner.options[28] = -1;
		PuzzleCanvas2.trackNames[1] = "intro.mid";
	}

	public final void dispose() {
		close();

	}

	public final void playerUpdate(Player source, String state, Object event) {
		// STARTED is matched ignoring case; the other events must match exactly. A track played
		// once has stopped at its end.
		if (state.equalsIgnoreCase(STARTED))
			playing = true;
		else if (state.equals(ERROR) || state.equals(STOPPED) || state.equals(CLOSED)
				|| (state.equals(END_OF_MEDIA) && !looping))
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
	/**
	 * Held statically, so only one player exists at a time across all instances.
	 */
	public static Player player = null;
	private int volume;
}
