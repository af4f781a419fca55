package DaltaRa;

/**
 * Start-up options of the MIDlet.
 */
public final class GameOptions {

	public boolean soundEnabled = true;

}
