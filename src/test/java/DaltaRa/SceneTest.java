/*
 * Drives scenes through the shared Game harness on in-memory storage, then polls
 * ScriptRunner.options, PuzzleCanvas2.frameRate and ScriptRunner.waitTicks. It checks scene
 * chaining, the EXTFUNC(2,0) request and pausing and resuming the loop.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SceneTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start("memory");
	}

	@Test
	public void gonextAndExitRunTheNextScene() throws Exception {
		// The wait below ends only if scene 101 ran and READNEXT gave it 101, the number GONEXT
		// passed on.
		Game.write(101, "VARIABLE(n)\nREADNEXT(n)\nGWRITE(190,n)");
		Game.scene(100, "GONEXT(101)\nEXIT");
		Game.waitFor(() -> ScriptRunner.options[190] == 101);
	}

	@Test
	public void storeLinkIsRequestedAndTheGameGoesOn() throws Exception {
		PuzzleCanvas2.frameRate = 5;
		Game.scene(102, "EXTFUNC(2,0)\nDELAY(4)\nGWRITE(191,1)");
		Game.waitFor(() -> PuzzleCanvas2.frameRate == 0 && ScriptRunner.options[191] == 1);
		assertTrue(!PuzzleMidlet.instance.exiting);
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		PuzzleMidlet.instance.pauseApp();
		Game.sleep(100);
		// Ticks are sampled after a 100 ms settle; while paused they must not move over the next
		// 300 ms.
		int ticks = ScriptRunner.waitTicks;
		Game.sleep(300);
		assertEquals(ticks, ScriptRunner.waitTicks);
		PuzzleMidlet.instance.startApp();
		Game.waitFor(() -> ScriptRunner.waitTicks > ticks + 2);
	}

}
