/*
 * Opens a platform request off the key-handling thread, then exits the game; quitRequested is set
 * only when the request throws nothing.
 */
package DaltaRa;

import javax.microedition.io.ConnectionNotFoundException;

final class QuitRequestTask implements Runnable {

	QuitRequestTask(PuzzleCanvas canvas) {}

	public final void run() {
		try {
			PuzzleMidlet.instance.platformRequest("http://games.example/go/more");
			PuzzleCanvas.quitRequested = true;
			PuzzleMidlet.instance.exitGame();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
			PuzzleMidlet.instance.exitGame();
		}
	}
	
}
