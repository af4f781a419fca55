package DaltaRa;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * The game screen. Its thread runs the scripts once a frame on a fixed 240x320 offscreen image,
 * and paint shows that image, then the shown animations, the laid-out text and the message box.
 */
public final class PuzzleCanvas2 extends Canvas implements Runnable {

	// Text laid out by ScriptRunner: glyphs, their places, and how many the screen shows.
	public static int[][] glyphs = new int[240][3];
	public static int[] drawXs = new int[240];
	public static int[] drawYs = new int[240];
	public static int drawCount, textState, textScroll, textStyle, lineWidth;
	public static String pendingText;

	// Input: the key a script waits for, how it came (1 touch slot, 2 key, 3 touch key) and
	// whether keys are taken at all.
	public static int keyCode, waitState;
	public static int active = 1;

	/**
	 * The scene number that GONEXT sets; its script is /txt/scene.txt.
	 */
	public static int scene;
	public static int frameLimit = 50;
	/**
	 * Next free animation slot.
	 */
	public static int nextAnimation;

	public static Piece[] pieces = new Piece[72];
	public static boolean[] imageLoaded = new boolean[72];
	public static Cell[][] cells = new Cell[72][];
	public static Image[] regionImages = new Image[10];
	public static String[] trackNames = new String[10];
	public static Player[] musicPlayers = new Player[10];

	public static GameData gameData = new GameData();
	public static LevelLoader levelLoader = new LevelLoader();
	public static int[][] levelRanges = { { 0, 1 }, { 2, 11 }, { 12, 41 }, { 42, 101 }, { 102, 201 } };
	// MSGFUNC: the message box values; stageState's result goes to options[58].
	public static int score, elapsed, selectedFlag, moveCount, frameRate, cursorX, cursorY;
	public static boolean dialogVisible, debugMode;

	public static Image backgroundImage3, backgroundImage4, blockImage, buttonImage, boardImage, digitImage;

	private static Random random = new Random();

	private PuzzleMidlet midlet;
	private MusicPlayer music = new MusicPlayer();
	private ScriptRunner runner;
	private Image buffer = Image.createImage(240, 320);
	private Graphics bufferGraphics = buffer.getGraphics();
	private boolean running = true;
	private boolean paused;
	/**
	 * The scene whose script is loaded.
	 */
	private int loadedScene;

	static {
		for (int i = 0; i < pieces.length; i++)
			pieces[i] = new Piece();
		clearScene();
	}

	public PuzzleCanvas2(PuzzleMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		runner = new ScriptRunner(music, new GlyphUtil(), this);
		new Thread(this).start();
	}

	public PuzzleMidlet getMidlet() {
		return midlet;
	}

	/**
	 * The game lays out a fixed 240-pixel-wide screen.
	 */
	public int getWidth() {
		return 240;
	}

	public final void run() {
		String[] names = { "background3", "background4", "block", "button", "board", "digit" };
		Image[] images = new Image[names.length];
		for (int i = 0; i <= names.length; i++) {
			runner.drawLoading(bufferGraphics, 0);
			runner.drawLoading(bufferGraphics, 1);
			repaint();
			serviceRepaints();
			if (i < names.length)
				images[i] = loadImage(names[i] + ".png");
			pause(frameLimit);
		}
		backgroundImage3 = images[0];
		backgroundImage4 = images[1];
		blockImage = images[2];
		buttonImage = images[3];
		boardImage = images[4];
		digitImage = images[5];
		synchronized (this) {
			runner.loadOptions();
			MusicPlayer.resetMusic();
			restoreGameData();
			startScene(scene = 0);
		}
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused) {
				boolean exit;
				synchronized (this) {
					exit = frame();
				}
				if (exit)
					midlet.showExitScreen();
				repaint();
				serviceRepaints();
			}
			long wait = frameLimit - (System.currentTimeMillis() - start);
			pause(wait > 0 ? wait : 1);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	private void startScene(int number) {
		loadedScene = number;
		runner.resetState();
		runner.loadText(number + ".txt");
		ScriptRunner.programCounter = 0;
	}

	/**
	 * One frame: the script runs once, then animations, the menu cursor and typewriter text move
	 * on. Returns true when the script asks to quit.
	 */
	private boolean frame() {
		ScriptRunner.waitTicks++;
		boolean exit = false;
		if (runner.runScript(bufferGraphics) == -1) {
			if (scene != loadedScene) {
				startScene(scene);
			} else {
				paused = exit = true;
			}
		}
		updateAnimations(1);
		MyAnimation[] an = ScriptRunner.an;
		if (ScriptRunner.itemCreated == 1 && ScriptRunner.itemPressed >= 0 && ScriptRunner.itemCount > 0) {
			MyAnimation item = an[ScriptRunner.itemIDs[ScriptRunner.choice]];
			an[ScriptRunner.itemPressed].x = item.x + ScriptRunner.pressedX;
			an[ScriptRunner.itemPressed].y = item.y + ScriptRunner.pressedY;
		}
		if (textState == 1) {
			if (textScroll < drawCount)
				textScroll++;
			if (textScroll >= drawCount) {
				textState = 2;
				active = 1;
			}
		}
		return exit;
	}

	protected final void paint(Graphics g) {
		if (buffer == null)
			return;
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		MyAnimation[] an = ScriptRunner.an;
		for (int i = 0; i < an.length; i++) {
			MyAnimation a = an[i];
			Cell cell = shownCell(a);
			if (cell == null)
				continue;
			Piece p = pieces[a.spriteIndex];
			int frame = cell.frames[Math.max(0, Math.min(a.step, cell.duration - 1))];
			int x = a.x;
			if (a.shaken < a.shakeFrames)
				x += a.shaken % 2 == 0 ? a.shakeWidth : -a.shakeWidth;
			drawImageRegion(g, x, a.y, p.widths[frame], p.heights[frame], p.image, p.xs[frame], p.ys[frame]);
		}
		g.setColor(bufferGraphics.getColor());
		for (int i = 0; i < ScriptRunner.itemCount && ScriptRunner.itemCreated == 1; i++) {
			MyAnimation a = an[ScriptRunner.itemIDs[i]];
			g.drawString(ScriptRunner.itemNames[i], a.x + ScriptRunner.itemArg3[i], a.y + ScriptRunner.itemArg4[i], Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(textStyle);
		for (int i = 0; i < textScroll && textState != 0; i++)
			GlyphUtil.drawGlyph(g, glyphs[i][0], drawXs[i], drawYs[i]);
		if (dialogVisible) {
			g.setColor(0xffffff);
			g.fillRect(40, 130, 160, 40);
			g.setColor(0);
			g.drawRect(40, 130, 159, 39);
			g.drawString(score + (selectedFlag == 1 ? "  " + elapsed : ""), 120, 142, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Digits, * and # give their own codes; UP, DOWN, LEFT, RIGHT and FIRE give 1, 6, 2, 5 and 8;
	 * the left soft key gives 8 and the right one -8. A shown menu takes its keys first.
	 */
	protected final void keyPressed(int key) {
		synchronized (this) {
			if (active != 1)
				return;
			levelLoader.commit();
			int code = key;
			if (key == -6) {
				code = 8;
			} else if (key == -7) {
				code = -8;
			} else if (!(key >= '0' && key <= '9' || key == '*' || key == '#')) {
				int action = getGameAction(key);
				if (action == UP)
					code = 1;
				else if (action == DOWN)
					code = 6;
				else if (action == LEFT)
					code = 2;
				else if (action == RIGHT)
					code = 5;
				else if (action == FIRE)
					code = 8;
				else
					return;
			}
			if (ScriptRunner.itemCreated == 1 && ScriptRunner.itemCount > 0 && menuKey(code))
				return;
			keyCode = code;
			waitState = 2;
		}
	}

	/**
	 * UP and DOWN move the choice, LEFT and RIGHT change an option item, and FIRE or an item's own
	 * key jumps to that item's target. Returns false when the key is left to the script.
	 */
	private boolean menuKey(int code) {
		int i = ScriptRunner.choice;
		if (code == 1 || code == 6) {
			ScriptRunner.choice = code == 1 ? Math.max(i - 1, 0) : Math.min(i + 1, ScriptRunner.itemCount - 1);
			return true;
		}
		if (code == 2 || code == 5)
			return changeOption(i, code == 2 ? -1 : 1);
		for (int j = 0; j < ScriptRunner.itemCount; j++) {
			if (code == 8 && j == i || code == ScriptRunner.itemArg5[j]) {
				if (ScriptRunner.itemArg6[j] == 0)
					return false;
				ScriptRunner.choice = j;
				ScriptRunner.programCounter = ScriptRunner.itemArg6[j];
				ScriptRunner.waiting = false;
				runner.reset();
				return true;
			}
		}
		return false;
	}

	/**
	 * Type 1 and 2 items choose one of three or four animations, and type 3 moves a knob 55 /
	 * itemYs pixels a step, as the MENU command laid them out.
	 */
	private boolean changeOption(int i, int by) {
		int type = ScriptRunner.itemTypes[i];
		int option = ScriptRunner.itemOptionIndex[i];
		if (type < 1 || type > 3 || option < 0)
			return false;
		MyAnimation[] an = ScriptRunner.an;
		int id = ScriptRunner.itemIDs[i];
		int value = Math.max(ScriptRunner.options[option], 0) + by;
		if (type == 3) {
			if (value < 0 || value > ScriptRunner.itemYs[i])
				return true;
			an[id + 2].x = an[id + 1].x + 55 / ScriptRunner.itemYs[i] * value;
			ScriptRunner.itemXs[i] = value;
		} else {
			if (value < 0 || value > type + 1)
				return true;
			an[ScriptRunner.itemXs[i]].index = 0;
			ScriptRunner.itemXs[i] += by;
			an[ScriptRunner.itemXs[i]].index = 1;
		}
		ScriptRunner.options[option] = value;
		return true;
	}

	/**
	 * A touch in a TOUCHGOTO slot gives its index (waitState 1), in a TOUCHSET slot its key
	 * (waitState 3).
	 */
	protected final void pointerPressed(int x, int y) {
		synchronized (this) {
			if (active != 1)
				return;
			levelLoader.commit();
			for (int i = 0; i < ScriptRunner.slotCount; i++) {
				if (x >= runner.slotXs[i] && x < runner.slotXs[i] + runner.slotWidths[i]
						&& y >= runner.slotYs[i] && y < runner.slotYs[i] + runner.slotHeights[i]) {
					boolean jump = runner.slotTargets[i] != -1;
					keyCode = jump ? i : runner.slotKeys[i];
					waitState = jump ? 1 : 3;
					return;
				}
			}
		}
	}

	/**
	 * Pauses the loop and stops the music, keeping its name and loop flag for showNotify.
	 */
	protected void hideNotify() {
		paused = true;
		String name = music.getCurrentName();
		boolean looping = music.isLooping();
		music.close();
		music.setCurrentName(name);
		music.setLooping(looping);
	}

	protected void showNotify() {
		if (!paused || !running)
			return;
		paused = false;
		if (music.getCurrentName().length() > 0)
			music.play(music.getCurrentName(), music.isLooping());
	}

	/**
	 * Stops the loop and the music and drops the images.
	 */
	public void releaseResources() {
		running = false;
		music.close();
		for (int i = 0; i < pieces.length; i++)
			pieces[i].image = null;
		buffer = null;
		backgroundImage3 = backgroundImage4 = blockImage = buttonImage = boardImage = digitImage = null;
		System.gc();
	}

	/**
	 * Vibrates for ms milliseconds when the vibration setting (options[13]) is on.
	 */
	public void vibrate(int ms) {
		if (ScriptRunner.options[13] == 1)
			midlet.display.vibrate(ms);
	}

	/**
	 * CREATESPR: reads sprite s's frames and animations from /spr/name, little-endian ints: the
	 * frame count, x, y, w and h of each frame, the animation count, then each animation's
	 * duration and that many frame numbers.
	 */
	public void createSprite(int s, String name) {
		InputStream is = getClass().getResourceAsStream("/spr/" + name.trim());
		if (is == null) {
			System.out.println("no sprite " + name);
			return;
		}
		DataInputStream dis = new DataInputStream(is);
		Piece p = pieces[s];
		int count = ScriptRunner.read(dis);
		p.xs = new int[count];
		p.ys = new int[count];
		p.widths = new int[count];
		p.heights = new int[count];
		for (int i = 0; i < count; i++) {
			p.xs[i] = ScriptRunner.read(dis);
			p.ys[i] = ScriptRunner.read(dis);
			p.widths[i] = ScriptRunner.read(dis);
			p.heights[i] = ScriptRunner.read(dis);
		}
		cells[s] = new Cell[ScriptRunner.read(dis)];
		for (int a = 0; a < cells[s].length; a++) {
			cells[s][a] = new Cell(ScriptRunner.read(dis));
			for (int k = 0; k < cells[s][a].duration; k++)
				cells[s][a].frames[k] = ScriptRunner.read(dis);
		}
		try {
			dis.close();
		} catch (Exception e) {
		}
	}

	// The board calls of EXTFUNC, on levelLoader's board and gameData's record.

	public void resetBoard(int level) {
		levelLoader.level = level;
		clearBoard();
		levelLoader.reset();
		moveCount = 0;
	}

	public void enterStage() {
		levelLoader.reset();
		moveCount = 0;
		dialogVisible = false;
	}

	public void exitStage() {
		levelLoader.reset();
		dialogVisible = false;
	}

	public void clearBoard() {
		int[] flags = levelLoader.getFlags();
		for (int i = 0; i < flags.length; i++)
			flags[i] = 0;
	}

	/**
	 * Keeps result as the current level's result, with MSGFUNC's score as the stars and its flag
	 * as the mode.
	 */
	public void saveBoard(int result) {
		gameData.save(levelLoader.level, result, score, selectedFlag);
	}

	public void undoMove() {
		moveCount = levelLoader.step(-1);
	}

	public void redoMove() {
		moveCount = levelLoader.step(1);
	}

	/**
	 * Shows the MSGFUNC message box until the scene exits.
	 */
	public void showHint() {
		dialogVisible = true;
	}

	public void resetProgress() {
		gameData.clear();
		levelLoader.level = 0;
		clearBoard();
		levelLoader.reset();
	}

	public static int stageState() {
		return ScriptRunner.options[58] = gameData.getStates()[levelLoader.level];
	}

	public static void restoreGameData() {
		gameData.load();
	}

	/**
	 * Draws the w by h region of image at (sx, sy) to (x, y); a null image draws nothing.
	 */
	public static void drawImageRegion(Graphics g, int x, int y, int w, int h, Image image, int sx, int sy) {
		if (image == null)
			return;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		g.drawImage(image, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	public static boolean isKnownName(String name) {
		for (int i = 0; i < pieces.length; i++) {
			if (pieces[i].image != null && name != null && name.equals(pieces[i].name))
				return true;
		}
		return false;
	}

	/**
	 * Loads /png/name, or gives null.
	 */
	public static Image loadImage(String name) {
		try {
			return Image.createImage("/png/" + name.trim());
		} catch (Exception e) {
			System.out.println("no image " + name);
			return null;
		}
	}

	/**
	 * Fills animation slot: sprite s playing animation a at (x, y), shown when shown is 1.
	 */
	public static void initSprite(int step, int ticks, int s, int x, int y, int a, int flip, int shown, int slot) {
		MyAnimation m = new MyAnimation();
		m.step = step;
		m.ticks = ticks;
		m.spriteIndex = s;
		m.x = x;
		m.y = y;
		m.index = a;
		m.flip = flip;
		m.ifDraw = shown;
		ScriptRunner.an[slot] = m;
	}

	/**
	 * Frees sprite s and animation slot s.
	 */
	public static void unloadSprite(int s) {
		pieces[s] = new Piece();
		imageLoaded[s] = false;
		cells[s] = null;
		ScriptRunner.an[s] = new MyAnimation();
	}

	/**
	 * Moves each shown animation steps steps on: ticks 100 loops, 200 stops at the end (the start
	 * when played backwards), 0 stands. OBJVIB shakes count down here too.
	 */
	public static void updateAnimations(int steps) {
		MyAnimation[] an = ScriptRunner.an;
		for (int i = 0; i < an.length; i++) {
			MyAnimation a = an[i];
			Cell cell = shownCell(a);
			if (cell == null)
				continue;
			if (a.shaken < a.shakeFrames)
				a.shaken += steps;
			int step = a.step + (a.flip == 1 ? -steps : steps);
			if (a.ticks == 100)
				a.step = (step % cell.duration + cell.duration) % cell.duration;
			else if (a.ticks == 200)
				a.step = Math.max(0, Math.min(step, cell.duration - 1));
		}
	}

	/**
	 * The animation an object plays, or null when it is hidden or has none.
	 */
	private static Cell shownCell(MyAnimation a) {
		Cell[] list = a.spriteIndex >= 0 && a.spriteIndex < cells.length ? cells[a.spriteIndex] : null;
		if (a.ifDraw == 0 || list == null || a.index < 0 || a.index >= list.length || list[a.index].duration == 0)
			return null;
		return list[a.index];
	}

	/**
	 * Empties every animation slot.
	 */
	public static void clearScene() {
		for (int i = 0; i < ScriptRunner.an.length; i++)
			ScriptRunner.an[i] = new MyAnimation();
		dialogVisible = false;
	}

	/**
	 * Drops the laid-out text, unlocking input if it was still being typed.
	 */
	public static void resetDrawQueue() {
		if (textState == 1 && textScroll < drawCount)
			active = 1;
		textState = 0;
		textScroll = 0;
		drawCount = 0;
	}

	/**
	 * A number from low to high, both included.
	 */
	public static int randomInRange(int low, int high) {
		if (high <= low)
			return low;
		return low + random.nextInt(high - low + 1);
	}

}
