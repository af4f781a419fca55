/*
 * Checks that board moves undo and redo, that saved level results and ratings are counted into the
 * options, and that progress survives a restart from the file record store until ENVREMOVE clears
 * it.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProgressTest {

	@BeforeClass
	public static void start() throws Exception {
		// A fresh temporary home directory keeps earlier runs' records out of the file store.
		System.setProperty("user.home", Files.createTempDirectory("rms").toString());
		Game.start("file");
	}

	static int[] options = ScriptRunner.options;

	@Test
	public void boardUndoRedoThenResultSavedAndCounted() throws Exception {
		Game.scene(100, "VARIABLE(v)\nENVREMOVE(0)\nEXTFUNC(0,5)\nEXTFUNC(1,0)\nRESULT(0,7)\n"
				+ "@k\nKEYGOTO(1,m)\nSYNC\nGOTO(k)\n@m\nRESULT(0,9)\n"
				+ "EXTFUNC(8,0)\nRRESULT(v,0)\nGWRITE(170,v)\nEXTFUNC(8,0)\nRRESULT(v,0)\nGWRITE(171,v)\n"
				+ "EXTFUNC(9,0)\nRRESULT(v,0)\nGWRITE(172,v)\n"
				+ "MSGFUNC(5,1,30)\nEXTFUNC(6,2)\nEXTFUNC(4,0)\nEXTFUNC(19,0)\nGWRITE(173,1)");
		// Waiting for flag 0 to be 7 first lets keyPressed's commit record 7 as its own state
		// before the script writes 9.
		Game.waitFor(() -> PuzzleCanvas2.levelLoader.getFlags()[0] == 7);
		Game.screen.keyPressed('1');
		Game.waitFor(() -> options[173] == 1);
		// The first undo commits 9 and steps back to 7, the second reaches the cleared board's 0,
		// and redo returns to 7.
		assertEquals(7, options[170]);
		assertEquals(0, options[171]);
		assertEquals(7, options[172]);
		assertEquals(2, options[58]);
		// one level cleared, 5 stars twice, mode 1: 111
		assertEquals(11, options[43]);
		assertEquals(1, options[44]);
	}

	@Test
	public void ratingChecksAndRangeBonuses() throws Exception {
		Game.scene(101, "VARIABLE(v)\nENVREMOVE(0)\nMSGFUNC(0,0,0)\nGWRITE(6,0)\nEXTFUNC(0,0)\nEXTFUNC(6,3)\nEXTFUNC(0,1)\nEXTFUNC(6,3)\n"
				+ "EXTFUNC(32,0)\nGREAD(v,59)\nGWRITE(174,v)\nEXTFUNC(6,2)\nEXTFUNC(32,0)\nGREAD(v,59)\nGWRITE(175,v)\n"
				+ "EXTFUNC(33,0)\nGREAD(v,59)\nGWRITE(176,v)\nEXTFUNC(0,102)\nEXTFUNC(6,1)\nEXTFUNC(19,0)\nGWRITE(177,1)");
		Game.waitFor(() -> options[177] == 1);
		assertEquals(1, options[174]);
		assertEquals(0, options[175]);
		assertEquals(1, options[176]);
		// levels 0, 1 and 102 cleared: 3, the first range's 20, and no bonus for the fifth range
		assertEquals(2, options[43]);
		assertEquals(3, options[44]);
	}

	@Test
	public void progressKeptAcrossRestartAndClearedByEnvRemove() throws Exception {
		Game.scene(102, "ENVREMOVE(0)\nMSGFUNC(0,0,0)\nEXTFUNC(0,7)\nEXTFUNC(6,1)\nGWRITE(178,1)");
		Game.waitFor(() -> options[178] == 1);
		PuzzleMidlet.instance.exitGame();
		// Clearing the in-memory copy means the 1 read after the restart can only come from the
		// record store.
		PuzzleCanvas2.gameData.clear();
		Game.start("file");
		assertEquals(1, PuzzleCanvas2.gameData.getStates()[7]);
		Game.scene(103, "EXTFUNC(19,0)\nGWRITE(179,1)\nENVREMOVE(0)\nEXTFUNC(19,0)\nGWRITE(180,1)");
		Game.waitFor(() -> options[179] == 1);
		assertEquals(1, options[44]);
		Game.waitFor(() -> options[180] == 1);
		// After ENVREMOVE and a recount, no level is counted and level 7's result is gone.
		assertEquals(0, options[44]);
		assertEquals(0, PuzzleCanvas2.gameData.getStates()[7]);
	}

}
