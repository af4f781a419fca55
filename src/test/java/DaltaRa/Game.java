package DaltaRa;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host and drives its game screen.
 */
final class Game {

	static PuzzleCanvas2 screen;

	/**
	 * Each test scene ends here: it waits, and the right soft key leaves it.
	 */
	static final String FOOTER = "@end_\nKEYGOTO(CLEAR,out_)\nSYNC\nGOTO(end_)\n@out_\nEXIT\nGOTO(end_)\n";

	/**
	 * Starts the MIDlet; called again, it starts a new one in the same host, as a restart.
	 */
	static PuzzleCanvas2 start(String rms) throws Exception {
		PuzzleMidlet old = PuzzleMidlet.instance;
		PuzzleCanvas2.textState = 0;
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "DaltaRa.PuzzleMidlet" });
		waitFor(() -> PuzzleMidlet.instance != old && PuzzleMidlet.instance.gameScreen != null);
		screen = PuzzleMidlet.instance.gameScreen;
		waitFor(() -> PuzzleCanvas2.textState == 2 && PuzzleCanvas2.active == 1);
		return screen;
	}

	/**
	 * Writes /txt/n.txt (UTF-16BE with a BOM, as scripts are kept) with the footer added.
	 */
	static void write(int n, String script) throws Exception {
		File dir = new File(new File(Game.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "txt");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, n + ".txt"));
		out.write(new byte[] { (byte) 0xfe, (byte) 0xff });
		out.write((script + "\n" + FOOTER).getBytes("UTF-16BE"));
		out.close();
	}

	/**
	 * Leaves the waiting scene for scene n, running script, as GONEXT and EXIT do.
	 */
	static void scene(int n, String script) throws Exception {
		write(n, script);
		waitFor(() -> PuzzleCanvas2.active == 1);
		synchronized (screen) {
			PuzzleCanvas2.scene = n;
			screen.keyPressed(-7);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(20);
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * What the screen shows, as 0xRRGGBB, 240 by 320.
	 */
	static int[] pixels() {
		Image image = Image.createImage(240, 320);
		screen.paint(image.getGraphics());
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	static int pixel(int x, int y) {
		return pixels()[y * 240 + x];
	}

	/**
	 * Counts the pixels of colour rgb in the rectangle.
	 */
	static int count(int rgb, int x, int y, int w, int h) {
		int[] p = pixels();
		int n = 0;
		for (int j = y; j < y + h; j++)
			for (int i = x; i < x + w; i++)
				if (p[j * 240 + i] == rgb)
					n++;
		return n;
	}

}
