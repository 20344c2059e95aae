import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Tiện ích xử lý văn bản và hiển thị chữ.
 */
public class TextWrapper {

	/**
	 * Overwritten by wrapText on every call, including calls that return the input unchanged.
	 */
	public static int lineLimit = 30;

	// Trạng thái giữ giữa các lần vẽ ký tự
	static int lastP = -1;
	static int lastRow = -1;
	static int accX = 0;
	static int accX2 = 0;

	/**
	 * Vẽ ký tự trong chế độ lưới; về lại marginLeft khi sang hàng mới hoặc vị trí lùi lại.
	 */
	public static void drawGridChar(Graphics g, char ch, int pos, int colCount,
			int marginLeft, int marginTop, int lineH, int color) {
		int row = pos / colCount;
		// Shared static state: starting again at marginLeft whenever pos does not increase or the
		// row changes lets a new string reuse it.
		if (pos <= lastP || row != lastRow) {
			accX = marginLeft;
		}
		lastP = pos;
		lastRow = row;

		int baseY;
		if (marginLeft == 15) {
			// Căn giữa theo chiều dọc trong dải cao 60 bắt đầu từ y = 260
			int f = g.getFont().getHeight();
			int step = lineH + 2;
			// Example: font height 12, lineH 14 gives step 16, so baseY = 260 + 16 + row*16.
			baseY = 260 + (60 - (f + step)) / 2 + row * step;
		} else {
			baseY = marginTop + row * lineH;
		}

		g.drawChar(ch, accX, baseY, color);
		accX += g.getFont().charWidth(ch);
	}

	/**
	 * Vẽ ký tự trong chế độ luồng (init = 0 thì bắt đầu lại từ startX, khác 0 thì vẽ tiếp).
	 */
	public static void drawFlowChar(Graphics g, char ch, int init,
			int startX, int baseY, int color) {
		if (init == 0) accX2 = startX;
		g.drawChar(ch, accX2, baseY, color);
		accX2 += g.getFont().charWidth(ch);
	}

	/**
	 * Word-wrap văn bản, tính lineLimit động theo font kích thước nhỏ.
	 * Không xử lý với các mã -10, -8, -7, -6 hoặc văn bản chứa '#' hay '$'.
	 */
	public static char[] wrapText(char[] input, int kind) {
		lineLimit = 210 / GameConfig.charWidth;
		if (input == null || kind == -10 || kind == -8 || kind == -7 || kind == -6) return input;

		int len = input.length;
		for (int i = 0; i < len; i++) {
			if (input[i] == '#' || input[i] == '$') return input;
		}

		Font font = Font.getFont(64, 0, 8);
		int maxWidth = 208;
		long total = 0;
		for (int i = 0; i < len; i++) total += font.charWidth(input[i]);
		int avgWidth = len > 0 ? (int) (total / len) : 0;
		// The floor also covers empty input, where the average is 0 and would divide by zero
		// below.
		if (avgWidth < 3) avgWidth = 3;
		// Example: 208*115/100 = 239; an average width of 6 gives 39 characters, clamped to
		// 12..70.
		int lineW = maxWidth * 115 / 100;
		int dynLimit = lineW / avgWidth;
		if (dynLimit < 12) dynLimit = 12;
		if (dynLimit > 70) dynLimit = 70;
		lineLimit = dynLimit;

		StringBuffer sb = new StringBuffer();
		StringBuffer line = new StringBuffer();
		int lineWidth = 0;
		int i = 0;

		while (i < len) {
			char c = input[i];

			if (c == '\n') {
				flush(sb, line, dynLimit);
				line.setLength(0);
				lineWidth = 0;
				i++;
				continue;
			}

			if (c == ' ') {
				// Spaces at the start of a line are dropped.
				if (line.length() > 0) {
					int nextW = 0, nextLen = 0;
					for (int j = i + 1; j < len && input[j] != ' ' && input[j] != '\n'; j++) {
						nextW += font.charWidth(input[j]);
						nextLen++;
					}
					int spaceW = font.charWidth(' ');
					// Breaks before a word that would not fit; the space is dropped at the break.
					if (nextLen > 0 && (lineWidth + spaceW + nextW > maxWidth || line.length() + 1 + nextLen > dynLimit)) {
						flush(sb, line, dynLimit);
						line.setLength(0);
						lineWidth = 0;
					} else if (line.length() < dynLimit) {
						line.append(' ');
						lineWidth += spaceW;
					}
				}
				i++;
				continue;
			}

			int cw = font.charWidth(c);
			// Splits a word too long for one line.
			if (line.length() + 1 > dynLimit || lineWidth + cw > maxWidth) {
				flush(sb, line, dynLimit);
				line.setLength(0);
				lineWidth = 0;
			}
			line.append(c);
			lineWidth += cw;
			i++;
		}

		sb.append(line.toString());
		char[] result = new char[sb.length()];
		sb.toString().getChars(0, result.length, result, 0);
		return result;
	}

	static void flush(StringBuffer sb, StringBuffer line, int limit) {
		sb.append(line.toString());
		// Pads every line except the last to limit characters, so rows are fixed width.
		for (int j = line.length(); j < limit; j++) sb.append(' ');
	}
}
