package DaltaRa;

/**
 * One animated object: sprite spriteIndex playing animation index at (x, y).
 */
public final class MyAnimation {

	public int x;
	public int y;
	public int ifDraw;
	public int index;
	public int step;
	/**
	 * 100 loops, 200 plays once, 0 stands.
	 */
	public int ticks;
	/**
	 * 1 plays the animation backwards from its last step.
	 */
	public int flip;
	public int spriteIndex;
	/**
	 * OBJVIB: shake width in pixels, frames to shake, and frames shaken so far.
	 */
	public byte shakeWidth;
	public byte shakeFrames;
	public int shaken;

}
