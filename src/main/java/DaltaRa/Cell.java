package DaltaRa;

/**
 * One animation of a sprite: duration steps, each showing a frame number.
 */
public final class Cell {

	public int duration;
	public int[] frames;

	public Cell(int duration) {
		this.duration = duration;
		frames = new int[duration];
	}

}
