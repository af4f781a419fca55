/*
 * Checks how keys, touches and a menu reach scene scripts, sending them straight to the game
 * screen's handlers and reading back what the scripts write into ScriptRunner.options.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class InputTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start("memory");
	}

	/**
	 * The 150 ms pause gives the 50 ms frame loop about three frames to act on the key.
	 */
	static void press(int key) {
		Game.screen.keyPressed(key);
		Game.sleep(150);
	}

	/**
	 * Uses the device's code for a game action, so keyPressed's getGameAction maps it back to 1,
	 * 6, 2, 5 or 8.
	 */
	static int game(int action) {
		return Game.screen.getKeyCode(action);
	}

	@Test
	public void keysJumpAndClearMatchesOnlyItself() throws Exception {
		Game.scene(100, "VARIABLE(k)\n@a\nKEYGOTO(5,five)\nSYNC\nGOTO(a)\n@five\nGWRITE(140,5)\n"
				+ "@b\nKEYGOTO(UP,up)\nSYNC\nGOTO(b)\n@up\nGWRITE(141,1)\n"
				+ "@c\nKEY(k,7)\nIF(k,=,1)\nGOTO(got)\nENDIF\nSYNC\nGOTO(c)\n@got\nGWRITE(142,1)");
		Game.waitFor(() -> PuzzleCanvas2.waitState == 0 && ScriptRunner.options[140] == 0);
		press('5');
		Game.waitFor(() -> ScriptRunner.options[140] == 5);
		press(game(Canvas.UP));
		Game.waitFor(() -> ScriptRunner.options[141] == 1);
		// The right soft key becomes -8 in keyPressed, so KEY waiting for 7 must not fire on it.
		press(-7);
		assertEquals(0, ScriptRunner.options[142]);
		press('7');
		Game.waitFor(() -> ScriptRunner.options[142] == 1);
	}

	@Test
	public void touchSlotsJumpAndGiveTheirKey() throws Exception {
		Game.scene(101, "TOUCHGOTO(10,10,50,50,hit)\n@t\nTOUCHCHK\nSYNC\nGOTO(t)\n@hit\nGWRITE(143,1)\n"
				+ "TOUCHSET(100,100,40,40,9)\n@u\nKEYGOTOCLR(9,set)\nSYNC\nGOTO(u)\n@set\nGWRITE(144,1)");
		Game.waitFor(() -> ScriptRunner.slotCount == 1);
		// (5, 5) lies outside the 10..59 square of the TOUCHGOTO slot, so nothing may jump.
		Game.screen.pointerPressed(5, 5);
		Game.sleep(150);
		assertEquals(0, ScriptRunner.options[143]);
		Game.screen.pointerPressed(20, 20);
		Game.waitFor(() -> ScriptRunner.options[143] == 1);
		Game.waitFor(() -> ScriptRunner.slotCount == 1);
		Game.screen.pointerPressed(110, 110);
		Game.waitFor(() -> ScriptRunner.options[144] == 1);
	}

	@Test
	public void menuMovesChoosesAndChangesOptions() throws Exception {
		Game.scene(102, "LOADIMG(3,\"two.png\")\nCREATESPR(3,\"two.spr\")\n"
				+ "CREATEOBJ(3,20,20,0,0)\nCREATEOBJ(3,20,40,0,0)\nCREATEOBJ(3,20,60,0,0)\nCREATEOBJ(3,40,60,0,0)\n"
				+ "CREATEOBJ(3,60,60,0,0)\nCREATEOBJ(3,0,0,0,0)\nGWRITE(150,1)\n"
				+ "MENU(0,0,0,10,0,,pickA,0,0,0,\"A\")\nMENU(1,0,0,10,0,5,pickB,0,0,0,\"B\")\n"
				+ "MENU(2,2,0,70,0,,-1,1,150,0,\"C\")\nMENULINE(5,-4,0)\nMENUSTART\n"
				+ "@m\nSYNC\nGOTO(m)\n@pickA\nGWRITE(151,1)\nGOTO(m)\n@pickB\nGWRITE(152,1)\nCLEARMENU");
		Game.waitFor(() -> ScriptRunner.itemCreated == 1 && ScriptRunner.an[5].y == 20);
		MyAnimation cursor = ScriptRunner.an[5];
		// 16 is item A's x of 20 plus the -4 offset given by MENULINE.
		assertEquals(16, cursor.x);
		assertEquals(1, ScriptRunner.an[3].index);
		press(game(Canvas.DOWN));
		Game.waitFor(() -> cursor.y == 40);
		press(game(Canvas.DOWN));
		Game.waitFor(() -> cursor.y == 60);
		// Item C's value goes from 1 to 2, so the highlight moves from slot 3 to slot 4.
		press(game(Canvas.RIGHT));
		assertEquals(2, ScriptRunner.options[150]);
		assertEquals(0, ScriptRunner.an[3].index);
		assertEquals(1, ScriptRunner.an[4].index);
		press(game(Canvas.LEFT));
		press(game(Canvas.LEFT));
		// The third LEFT would make the value -1, which changeOption refuses, leaving slot 2
		// highlighted.
		press(game(Canvas.LEFT));
		assertEquals(0, ScriptRunner.options[150]);
		assertEquals(1, ScriptRunner.an[2].index);
		press(game(Canvas.UP));
		press(game(Canvas.UP));
		Game.waitFor(() -> cursor.y == 20);
		press(game(Canvas.FIRE));
		Game.waitFor(() -> ScriptRunner.options[151] == 1);
		assertEquals(0, ScriptRunner.options[152]);
		// Key 5 is item B's own key, so it jumps to pickB though item A is chosen.
		press('5');
		Game.waitFor(() -> ScriptRunner.options[152] == 1);
	}

}
