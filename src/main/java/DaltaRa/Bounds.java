/*
 * Mutable holder for four integer edges, each starting at zero.
 */
package DaltaRa;

public final class Bounds {
	
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
	
}
