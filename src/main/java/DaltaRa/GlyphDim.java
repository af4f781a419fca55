package DaltaRa;

/**
 * Width and height of a measured glyph.
 */
public final class GlyphDim {

	private int width;
	private int height;

	public GlyphDim(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int width() {
		return width;
	}

}
