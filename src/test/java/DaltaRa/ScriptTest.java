/*
 * Runs script scenes and checks arithmetic, control flow and drawing commands through values
 * written to ScriptRunner.options and pixels read back with Game.pixel.
 */
package DaltaRa;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScriptTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start("memory");
	}

	@Test
	public void scriptComputesAndDraws() throws Exception {
		Game.scene(100, "VARIABLE(i,sq,d,r)\nCONST(FIVE,5)\nPUT(i,0)\n@loop\nADD(i,1)\nIF(i,<,FIVE)\nGOTO(loop)\nENDIF\n"
				+ "OPERATOR(sq,3,*,i)\nPUT(d,sq)\nDIV(d,2)\nMOD(d,4)\nSUB(d,1)\nRND(r,4,4)\nDELAY(2)\n"
				+ "GWRITE(100,i)\nGWRITE(101,sq)\nGWRITE(102,d)\nGREAD(r,101)\nGWRITE(103,r)\n"
				+ "SETCOLOR(16711680)\nFILLRECT(10,10,20,20)\nSETRGB(0,255,0)\nLINE(10,50,100,50)\n"
				+ "RECT_C(10,60,20,20,255)\nFILLCIRCLE_C(50,60,20,16776960)\nGWRITE(109,1)");
		// Option 109 is written last, so the wait ends after every earlier step. The loop stops
		// with i at 5, so sq = 3*5 = 15. Then d = 15/2 = 7, 7 mod 4 = 3, and minus 1 gives 2.
		// GREAD copies option 101 (15) back into r.
		Game.waitFor(() -> ScriptRunner.options[109] == 1);
		assertEquals(5, ScriptRunner.options[100]);
		assertEquals(15, ScriptRunner.options[101]);
		assertEquals(2, ScriptRunner.options[102]);
		assertEquals(15, ScriptRunner.options[103]);
		// 16711680 is 0xff0000 and 16776960 is 0xffff00; (10,70) lies on the left edge of the 255
		// (blue) outline.
		assertEquals(0xff0000, Game.pixel(15, 15));
		assertEquals(0x00ff00, Game.pixel(60, 50));
		assertEquals(0x0000ff, Game.pixel(10, 70));
		assertEquals(0xffff00, Game.pixel(60, 70));
	}

	@Test
	public void ifTakesEachComparison() throws Exception {
		Game.scene(101, "VARIABLE(a,n)\nPUT(a,3)\nPUT(n,0)\n"
				+ "IF(a,=,3)\nADD(n,1)\nENDIF\nIF(a,==,3)\nADD(n,2)\nENDIF\nIF(a,!=,4)\nADD(n,4)\nENDIF\n"
				+ "IF(a,<,4)\nADD(n,8)\nENDIF\nIF(a,>,2)\nADD(n,16)\nENDIF\nIF(a,<=,3)\nADD(n,32)\nENDIF\n"
				+ "IF(a,>=,3)\nADD(n,64)\nENDIF\nIF(a,!,4)\nADD(n,128)\nENDIF\n"
				+ "IF(a,<,3)\nADD(n,256)\nENDIF\nIF(a,!=,3)\nADD(n,512)\nENDIF\nGWRITE(110,n)\nGWRITE(111,1)");
		Game.waitFor(() -> ScriptRunner.options[111] == 1);
		// The eight true tests add 1+2+...+128 = 255, and IF(a,!,4) must act as not-equal for
		// that. The false <3 and !=3 tests would add 256 or 512.
		assertEquals(255, ScriptRunner.options[110]);
	}

}
