/*
 * Draws or measures one character, taken from the low 16 bits of a long, in the small plain system
 * font.
 */
package DaltaRa;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GlyphUtil {

	public static void drawGlyph(Graphics g, long glyph, int x, int y) {
		// Uses only the low 16 bits. A zero char draws nothing.
		char ch = (char) glyph;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (ch != 0) {
			g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static GlyphDim measureGlyph(long glyph) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		char ch = (char) glyph;
		int w = font.charWidth(ch);
		int h = font.getHeight();
		h += 2;
		// Keeps eight tenths of the width: a 10-pixel char gives 80/10 = 8, then 3 more makes 11.
		w = (w << 3) / 10;
		w += 3;
		return new GlyphDim(w, h);
	}

}
