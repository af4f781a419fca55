package DaltaRa;

import javax.microedition.lcdui.Image;

/**
 * A sprite: its image (LOADIMG) and the frames cut from it (CREATESPR).
 */
public final class Piece {

	public int state;
	public String name;
	public Image image;
	public int[] xs = new int[1];
	public int[] ys = new int[1];
	public int[] widths = new int[1];
	public int[] heights = new int[1];

}
