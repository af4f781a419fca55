package DaltaRa;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Exit confirmation screen. State 0 asks whether to quit and state 1 shows the next page. A thread
 * started here repaints every 80 ms until the game drops the canvas or the app quits.
 */
public final class PuzzleCanvas extends Canvas implements Runnable {
	
	/**
	 * Order matters: paint draws index 0 bottom left, index 2 centred, and index 1 or 3 bottom
	 * right.
	 */
	private String[] imageNames = { "a", "b", "d", "c" };
	private Image[] images = new Image[imageNames.length];
	private byte state;
	private volatile boolean dropped;
	public static volatile boolean quitRequested = false;

	public PuzzleCanvas() {
		setFullScreenMode(true);
		for (int i = 0; i < imageNames.length; i++) {
			try {
				images[i] = Image.createImage("/" + imageNames[i] + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		new Thread(this).start();
	}

	public final void run() {
		// Ends when the game drops this canvas. Setting quitRequested from another thread ends the
		// app within about one frame.
		while (!dropped) {
			if (quitRequested) {
				PuzzleMidlet.instance.destroyApp(true);
				PuzzleMidlet.instance.notifyDestroyed();
				return;
			}
			repaint();
			// Blocks until paint has run, so repaint requests cannot pile up faster than frames
			// are drawn.
			serviceRepaints();
			try {

				Thread.sleep(80L);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected final void keyPressed(int keyCode) {

		switch (state) {
		case 0:

			// left soft key
			if (keyCode == -6) {
				// State only moves from 0 to 1; once the game screen is released there is no way
				// back.
				PuzzleMidlet.instance.gameScreen.releaseResources();
				PuzzleMidlet.instance.gameScreen = null;
				state = 1;
			}

			// right soft key
			if (keyCode == -7) {
				// Returns to the game, then drops this canvas; the return skips the break below.
				PuzzleMidlet.instance.display.setCurrent(PuzzleMidlet.instance.gameScreen);
				PuzzleMidlet.instance.exiting = false;
				PuzzleMidlet.instance.resumeGame();
				System.out.println("dddddddddddddddddd");
				PuzzleMidlet.instance.exitCanvas = null;
				dropped = true;
				System.gc();
				return;
			}
			break;
		case 1:

			// After the request thread has set quitRequested, further presses start no new thread.
			if (keyCode == -6 && !quitRequested) {
				new Thread(new QuitRequestTask(this)).start();
			}

			if (keyCode == -7) {
				dropped = true;
				PuzzleMidlet.instance.destroyApp(true);
				PuzzleMidlet.instance.notifyDestroyed();
			}

			break;
		}
	}

	protected final void paint(Graphics g) {
		g.setColor(0x000000);
		// Layout assumes a fixed 240x320 screen whatever the canvas size.
		g.fillRect(0, 0, 240, 320);
		switch (state) {
		case 0:

			g.setColor(0xffffff);
			int width = g.getFont().stringWidth("确定退出游戏?");
			g.drawString("确定退出游戏?", (240 - width) / 2,
					(320 - g.getFont().getHeight()) / 2, 0);
			g.drawImage(images[0], 5, 320 - images[0].getHeight(), 0);
			g.drawImage(images[3], 240 - images[3].getWidth() - 5,
					320 - images[0].getHeight(), 0);

			break;
		case 1:

			g.setColor(0xffffff);
			g.drawImage(images[2], (240 - images[2].getWidth()) / 2,
					(320 - images[2].getHeight()) / 2, 0);
			g.drawImage(images[0], 5, 320 - images[0].getHeight(), 0);
			g.drawImage(images[1], 240 - images[1].getWidth() - 5,
					320 - images[0].getHeight(), 0);

			break;
		}
	}

}
