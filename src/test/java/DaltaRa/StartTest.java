/*
 * Starts the game on in-memory storage and checks that the start script leaves scene 0 with seven
 * drawn glyphs, the first being 'D'. It also expects a black corner pixel and white pixels in a
 * band near the middle.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startScriptRunsOnTheGameScreen() throws Exception {
		Game.start("memory");
		assertEquals(0, PuzzleCanvas2.scene);
		assertEquals(7, PuzzleCanvas2.drawCount);
		assertEquals('D', PuzzleCanvas2.glyphs[0][0]);
		assertEquals(0x000000, Game.pixel(5, 5));
		assertTrue(Game.count(0xffffff, 80, 150, 80, 20) > 10);
	}

}
