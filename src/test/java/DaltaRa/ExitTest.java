/*
 * Runs a scene holding two EXITs and drives the exit screen each brings up: the right soft key
 * should resume the script past the first EXIT, and the left soft key twice should drop the game
 * screen, then ask to quit.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitScreenGoesBackThenQuits() throws Exception {
		Game.start("memory");
		PuzzleMidlet midlet = PuzzleMidlet.instance;
		Game.scene(100, "EXIT\nGWRITE(192,1)\nEXIT\nGWRITE(193,1)");
		Game.waitFor(() -> midlet.exiting && midlet.exitCanvas != null && midlet.display.getCurrent() == midlet.exitCanvas);
		midlet.exitCanvas.keyPressed(-7);
		Game.waitFor(() -> ScriptRunner.options[192] == 1);
		Game.waitFor(() -> midlet.exiting && midlet.exitCanvas != null);
		assertEquals(0, ScriptRunner.options[193]);
		PuzzleCanvas exit = midlet.exitCanvas;
		exit.keyPressed(-6);
		assertNull(midlet.gameScreen);
		exit.keyPressed(-6);
		Game.waitFor(() -> PuzzleCanvas.quitRequested);
	}

}
