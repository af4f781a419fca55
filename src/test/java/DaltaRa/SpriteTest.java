/*
 * Loads the two-square sheet into image slot 3 and checks region drawing, frame size lookup and
 * object movement. It reads back pixels and the state of ScriptRunner.an[0].
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Uses /png/two.png (a red and a blue 8x8 square side by side) and /spr/two.spr (those two
 * frames; animation 0 shows them in turn, animation 1 the blue one).
 */
public class SpriteTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start("memory");
	}

	@Test
	public void imageRegionDrawnAndFrameSizeRead() throws Exception {
		Game.scene(100, "VARIABLE(w,h)\nLOADIMG(3,\"two.png\")\nCREATESPR(3,\"two.spr\")\n"
				+ "DISPLAYIMG(3,20,20,8,8,8,0)\nIMGINFO(3,0,1)\nGWRITE(130,w)\nGWRITE(131,h)\nGWRITE(132,1)");
		Game.waitFor(() -> ScriptRunner.options[132] == 1);
		// The drawn 8x8 region is the blue square placed at (20,20), so (20,20) to (27,27) are
		// blue and column 28 is not. IMGINFO must report 8 by 8.
		assertEquals(0x0000ff, Game.pixel(20, 20));
		assertEquals(0x0000ff, Game.pixel(27, 27));
		assertTrue(Game.pixel(28, 20) != 0x0000ff);
		assertEquals(8, ScriptRunner.options[130]);
		assertEquals(8, ScriptRunner.options[131]);
	}

	@Test
	public void objectAnimatesAndSlides() throws Exception {
		Game.scene(101, "LOADIMG(3,\"two.png\")\nCREATESPR(3,\"two.spr\")\nCREATEOBJ(3,10,200,0,1)\n"
				+ "MOTION(0,0,TRUE,0)\n@slide\nSYNC\nXUNTIL(0,100,2,slide)\nGWRITE(133,1)");
		boolean[] seen = new boolean[2];
		Game.waitFor(() -> {
			MyAnimation a = ScriptRunner.an[0];
			// Frame steps are recorded only while the object is between its start x 10 and target
			// 100 and ticks equals 100. Both frames must therefore show during the slide.
			if (a.ticks == 100 && a.x > 10 && a.x < 100)
				seen[a.step] = true;
			return seen[0] && seen[1];
		});
		Game.waitFor(() -> ScriptRunner.options[133] == 1);
		assertEquals(100, ScriptRunner.an[0].x);
		int p = Game.pixel(100, 200);
		// Either colour is accepted, since animation 0 keeps alternating frames.
		assertTrue(p == 0xff0000 || p == 0x0000ff);
	}

	@Test
	public void slideStepMayBeAConstant() throws Exception {
		Game.scene(102, "CONST(STEP,5)\nLOADIMG(3,\"two.png\")\nCREATESPR(3,\"two.spr\")\nCREATEOBJ(3,10,200,1,1)\n"
				+ "@slide\nSYNC\nXUNTIL(0,60,STEP,slide)\nGWRITE(134,1)");
		Game.waitFor(() -> ScriptRunner.options[134] == 1);
		// With step 5 from x 10, the object lands exactly on 60.
		assertEquals(60, ScriptRunner.an[0].x);
	}

}
