/*
 * Opens a platform request for the held game screen. A true result means the MIDlet must exit
 * first, so it flags quit and exits. False resumes the screen and clears the debug, frame-rate and
 * choice state.
 */
package DaltaRa;

import javax.microedition.io.ConnectionNotFoundException;

final class StoreLinkTask implements Runnable {

	StoreLinkTask(PuzzleCanvas2 gameScreen) {
		this.gameScreen = gameScreen;
	}

	public final void run() {
		try {
			boolean mustExit = PuzzleMidlet.instance.platformRequest("http://games.example/go/more");
			if (mustExit) {
				PuzzleCanvas.quitRequested = true;
				PuzzleMidlet.instance.exiting = true;
				PuzzleMidlet.instance.exitGame();
			} else {
				PuzzleCanvas.quitRequested = false;
				PuzzleCanvas2.debugMode = false;
				PuzzleMidlet.instance.exiting = false;
				gameScreen.showNotify();
				PuzzleCanvas2.frameRate = 0;
				ScriptRunner.choice = 0;
				System.gc();
			}
		} catch (ConnectionNotFoundException e) {
			// A request the device cannot handle ends the game as well.
			e.printStackTrace();
			PuzzleMidlet.instance.exitGame();
		}
	}

	private PuzzleCanvas2 gameScreen;
}
