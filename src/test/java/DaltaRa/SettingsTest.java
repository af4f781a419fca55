/*
 * Checks that file-backed storage keeps script settings and the first-boot mark across Game.start
 * calls. Settings saved at exit must survive losing the env store. A script deleting every store
 * and then calling ENVREMOVE must still finish. Music must follow pause and resume.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {

	@BeforeClass
	public static void start() throws Exception {
		// MicroEmulator keeps file record stores under user.home.
		System.setProperty("user.home", Files.createTempDirectory("rms").toString());
		Game.start("file");
	}

	@Test
	public void settingsAndFirstStartMarkKeptAcrossRestart() throws Exception {
		Game.scene(100, "VARIABLE(f)\nFEXIST(f,\"AK_01first_boot.dat\")\nGWRITE(160,f)\nEXTFUNC(35,0)\n"
				+ "FEXIST(f,\"AK_01first_boot.dat\")\nGWRITE(161,f)\nFDELETE(\"AK_01first_boot.dat\")\n"
				+ "FEXIST(f,\"AK_01first_boot.dat\")\nGWRITE(162,f)\nEXTFUNC(11,3)\nEXTFUNC(13,2)\nENVWRITE(0)\nGWRITE(163,1)");
		Game.waitFor(() -> ScriptRunner.options[163] == 1);
		// FEXIST writes -12 for a missing file and 1 once EXTFUNC(35,0) has run, so the three
		// values show the mark created and then deleted.
		assertEquals(-12, ScriptRunner.options[160]);
		assertEquals(1, ScriptRunner.options[161]);
		assertEquals(-12, ScriptRunner.options[162]);
		PuzzleMidlet.instance.exitGame();
		// These values are overwritten before the restart, so the asserts below pass only if
		// stored settings were loaded: frameLimit 30 and option 12 back at 3.
		ScriptRunner.options[12] = 0;
		ScriptRunner.options[14] = 1;
		PuzzleCanvas2.frameLimit = 50;
		Game.start("file");
		assertEquals(30, PuzzleCanvas2.frameLimit);
		Game.scene(101, "VARIABLE(v)\nENVREAD(0)\nGREAD(v,12)\nGWRITE(164,v)\nGWRITE(165,1)");
		Game.waitFor(() -> ScriptRunner.options[165] == 1);
		assertEquals(3, ScriptRunner.options[164]);
	}

	@Test
	public void lastExitSettingsReadWithoutTheSettingsStore() throws Exception {
		Game.scene(103, "EXTFUNC(13,2)\nEXITGAME");
		// A null backgroundImage3 is taken as the sign that EXITGAME has finished before the game
		// is started again.
		Game.waitFor(() -> PuzzleCanvas2.backgroundImage3 == null);
		Game.start("file");
		Game.scene(104, "EXTFUNC(13,0)\nFDELETE(\"AK_01env.dat\")\nEXITGAME");
		Game.waitFor(() -> PuzzleCanvas2.backgroundImage3 == null);
		Game.start("file");
		// 70 follows the EXTFUNC(13,0) of the second exit, even though AK_01env.dat was deleted
		// before it.
		assertEquals(70, PuzzleCanvas2.frameLimit);
	}

	@Test
	public void resetRunsWithNoStoreLeft() throws Exception {
		Game.scene(105, "FDELETE(\"AK_01env.dat\")\nFDELETE(\"AK_01data.dat\")\nFDELETE(\"option\")\n"
				+ "FDELETE(\"AK_01first_boot.dat\")\nENVREMOVE(0)\nGWRITE(167,1)");
		Game.waitFor(() -> ScriptRunner.options[167] == 1);
	}

	@Test
	public void musicPlaysAndStopsWithTheGame() throws Exception {
		Game.scene(102, "CONST(BGM,1)\nEXTFUNC(11,1)\nSOUNDPLAY(BGM,1)\nGWRITE(166,1)");
		Game.waitFor(() -> ScriptRunner.options[166] == 1);
		assertEquals(Player.STARTED, MusicPlayer.player.getState());
		PuzzleMidlet.instance.pauseApp();
		// pauseApp drops the player, and startApp makes a started one again.
		assertNull(MusicPlayer.player);
		PuzzleMidlet.instance.startApp();
		assertEquals(Player.STARTED, MusicPlayer.player.getState());
	}

}
