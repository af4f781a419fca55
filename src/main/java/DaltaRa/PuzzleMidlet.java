package DaltaRa;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game screen, and the exit screen when the game asks to quit.
 */
public final class PuzzleMidlet extends MIDlet {

	public static PuzzleMidlet instance;
	public static GameOptions options = new GameOptions();

	public Display display;
	public PuzzleCanvas2 gameScreen;
	public PuzzleCanvas exitCanvas;
	public boolean exiting;

	protected void startApp() {
		if (display == null) {
			instance = this;
			display = Display.getDisplay(this);
			gameScreen = new PuzzleCanvas2(this);
			display.setCurrent(gameScreen);
		} else {
			resumeGame();
		}
	}

	protected void pauseApp() {
		if (gameScreen != null)
			gameScreen.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		if (gameScreen != null)
			gameScreen.releaseResources();
	}

	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void resumeGame() {
		if (gameScreen != null && !exiting)
			gameScreen.showNotify();
	}

	/**
	 * Shows the exit screen over the game, which stays paused behind it.
	 */
	public void showExitScreen() {
		exiting = true;
		exitCanvas = new PuzzleCanvas();
		display.setCurrent(exitCanvas);
	}

}
