import javax.microedition.lcdui.Font;

/**
 * Text metrics taken from the device's small font when the game starts, before any dialog opens.
 */
public final class GameConfig {
	public static int charWidth = 6;
	public static int fontHeight = 12;
	// Row pitch of dialog text
	public static int lineGap = 12;
	// Lifts text drawn from a centre line by half a font height
	public static int yOffset = 6;

	public static void init() {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		charWidth = font.charWidth('0');
		fontHeight = font.getHeight();
		lineGap = fontHeight;
		yOffset = fontHeight / 2;
	}
}
