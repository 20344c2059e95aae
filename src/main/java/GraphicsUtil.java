import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers. Transform codes: 0 none, 1 mirrored left-right, 2 flipped top-bottom, 3 both.
 * An anchor of 0 means top left.
 */
public final class GraphicsUtil {
	private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};
	// Width of one glyph cell in drawGlyphs
	private static final int GLYPH_WIDTH = 12;

	private static Font font() {
		return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	private static int anchor(int anchor) {
		return anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor;
	}

	public static void drawImage(Graphics g, Image img, int transform, int x, int y, int anchor) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[transform], x, y, anchor(anchor));
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y) {
		g.drawRegion(img, sx, sy, w, h, TRANSFORMS[transform], x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * With wrap, the text is broken into lines of at most width pixels, lineHeight apart.
	 */
	public static void drawText(Graphics g, String text, int color, int x, int y, int anchor, int width, int lineHeight, int dx, int dy, boolean wrap) {
		g.setColor(color);
		g.setFont(font());
		if (!wrap) {
			g.drawString(text, x + dx, y + dy, anchor(anchor));
			return;
		}
		Vector lines = wrap(text, width);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x + dx, y + dy + i * lineHeight, anchor(anchor));
		}
	}

	/**
	 * One line of text in color, in the small font, placed by its anchor.
	 */
	public static void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
		drawText(g, text, color, x, y, anchor, 0, 0, 0, 0, false);
	}

	/**
	 * Breaks text at spaces and newlines into lines no wider than width in the small font. A word
	 * wider than a line stands alone on its line.
	 */
	public static Vector wrap(String text, int width) {
		Font font = font();
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;
		while (start <= text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && font.stringWidth(line.toString() + ' ' + word) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
			if (end >= text.length() || text.charAt(end) == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			start = end + 1;
		}
		return lines;
	}

	/**
	 * Draws each short as one character in a 12 px cell. With wrap, rows hold width / 12 glyphs,
	 * lineHeight apart.
	 */
	public static void drawGlyphs(Graphics g, short[] glyphs, int color, int x, int y, int anchor, int width, int lineHeight, int dx, int dy, boolean wrap) {
		int perRow = wrap ? width / GLYPH_WIDTH : glyphs.length;
		int rowWidth = Math.min(perRow, glyphs.length) * GLYPH_WIDTH;
		int left = x + dx;
		if ((anchor & Graphics.HCENTER) != 0) {
			left -= rowWidth / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			left -= rowWidth;
		}
		int top = y + dy;
		if ((anchor & Graphics.BOTTOM) != 0) {
			top -= font().getHeight();
		}
		g.setColor(color);
		g.setFont(font());
		for (int i = 0; i < glyphs.length; i++) {
			g.drawChar((char) glyphs[i], left + i % perRow * GLYPH_WIDTH + GLYPH_WIDTH / 2, top + i / perRow * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * With count, the value is shown as a count: "x" before it.
	 */
	public static void drawNumber(Graphics g, int value, int color, int x, int y, int anchor, boolean count) {
		drawString(g, count ? "x" + value : String.valueOf(value), x, y, anchor, color);
	}

	/**
	 * Draws value from the digit strip SpriteData.images[image]: ten 6 px cells, 7 px high. A
	 * right anchor ends the digits at x, a centre anchor centres them on x.
	 */
	public static void drawDigits(Graphics g, int value, int x, int y, int image, int anchor) {
		String digits = String.valueOf(value);
		int left = x;
		if ((anchor & Graphics.RIGHT) != 0) {
			left -= digits.length() * 6;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			left -= digits.length() * 3;
		}
		for (int i = 0; i < digits.length(); i++) {
			drawRegion(g, SpriteData.images[image], (digits.charAt(i) - '0') * 6, 0, 6, 7, 0, left + i * 6, y);
		}
	}

	public static void fillRect(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	public static void drawRect(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}

	/**
	 * A 3 px track and a thumb at position. Style 0 has total positions (0 to total - 1), style 1
	 * total steps past the first view (0 to total). With nothing to scroll the thumb fills the
	 * track.
	 */
	public static void drawScrollBar(Graphics g, int x, int y, int height, int total, int position, int style) {
		fillRect(g, 5726022, x, y, 3, height);
		int count = total + style;
		int thumb = height;
		int top = y;
		if (count > 1) {
			thumb = Math.max(4, height / count);
			top += (height - thumb) * position / (count - 1);
		}
		fillRect(g, 11458768, x, top, 3, thumb);
	}
}
