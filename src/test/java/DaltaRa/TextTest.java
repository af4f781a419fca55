/*
 * Checks typewriter text, wrapping, long lines and right-aligned numbers. It reads the glyph,
 * position and state arrays that PuzzleCanvas2 keeps for drawn text, plus white pixel counts.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {

	/**
	 * Blanks the whole 240x320 screen first, so white pixel counts see only the text.
	 */
	static final String BLACK = "SETCOLOR(0)\nFILLRECT(0,0,240,320)\n";

	@BeforeClass
	public static void start() throws Exception {
		Game.start("memory");
	}

	@Test
	public void typewriterTextLocksInputUntilShownAndSlowClearDropsIt() throws Exception {
		Game.scene(100, BLACK + "SLOWPRINT(10,100,\"The quick brown fox jumps over the lazy dog\",16777215)\n"
				+ "@t\nKEYGOTO(CLEAR,clr)\nSYNC\nGOTO(t)\n@clr\nSLOWCLEAR\nGWRITE(120,1)");
		// 43 is the sentence length; input stays locked (active 0) while textScroll is still below
		// it.
		Game.waitFor(() -> PuzzleCanvas2.drawCount == 43 && PuzzleCanvas2.textState == 1);
		assertEquals(0, PuzzleCanvas2.active);
		assertTrue(PuzzleCanvas2.textScroll < 43);
		Game.waitFor(() -> PuzzleCanvas2.active == 1);
		assertEquals(43, PuzzleCanvas2.textScroll);
		assertTrue(Game.count(0xffffff, 0, 95, 240, 50) > 50);
		// Key code -7 is expected to take the KEYGOTO(CLEAR,clr) branch. SLOWCLEAR then resets
		// textState and must leave no white pixel in the text band.
		Game.screen.keyPressed(-7);
		Game.waitFor(() -> ScriptRunner.options[120] == 1);
		assertEquals(0, PuzzleCanvas2.textState);
		assertEquals(0, Game.count(0xffffff, 0, 95, 240, 50));
	}

	@Test
	public void slowPrintWWrapsAtItsWidth() throws Exception {
		Game.scene(101, BLACK + "SLOWPRINTW(10,100,\"abcdefghij\",16777215,30)\nGWRITE(121,1)");
		Game.waitFor(() -> ScriptRunner.options[121] == 1);
		assertEquals(30, PuzzleCanvas2.lineWidth);
		assertEquals(100, PuzzleCanvas2.drawYs[0]);
		// At width 30 the ten letters wrap, so the tenth glyph sits at least 40 below the first
		// line at 100.
		assertTrue(PuzzleCanvas2.drawYs[9] >= 140);
	}

	@Test
	public void longLineCompiles() throws Exception {
		String text = "The quick brown fox jumps over the lazy dog and then it runs on far into the wide green fields beyond the old wall";
		Game.scene(103, BLACK + "SLOWPRINTW(10,100,\"" + text + "\",16777215,200)\nGWRITE(123,1)");
		Game.waitFor(() -> ScriptRunner.options[123] == 1);
		// The last glyph being the final 'l' of "wall" shows the whole line was kept.
		assertEquals('l', PuzzleCanvas2.glyphs[text.length() - 1][0]);
	}

	@Test
	public void printNumTrDrawsRightAlignedAtX() throws Exception {
		Game.scene(102, BLACK + "VARIABLE(v)\nPUT(v,42)\nSETCOLOR(16777215)\nPRINTNUMTR(200,50,\"n=\",v,0)\nGWRITE(122,1)");
		Game.waitFor(() -> ScriptRunner.options[122] == 1);
		assertEquals('n', PuzzleCanvas2.glyphs[0][0]);
		// "n=42" has four glyphs, and the last is drawn at the given x of 200.
		assertEquals(200, PuzzleCanvas2.drawXs[3]);
		assertTrue(PuzzleCanvas2.drawXs[0] < PuzzleCanvas2.drawXs[1]);
		assertTrue(Game.count(0xffffff, 150, 45, 90, 25) > 10);
	}

}
