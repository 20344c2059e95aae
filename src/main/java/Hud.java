import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The title screen, which gets the key presses from KeyInput while it shows, and the scrolling
 * info text that open(3) fills with the help.
 */
public final class Hud {
	private static Hud instance;
	private static final String[] CHOICES = {"Trò chơi mới", "Thoát"};
	private static final String HELP = "Màn hình tiêu đề: Lên/Xuống chọn mục, phím giữa hoặc phím mềm trái để chọn.\n"
			+ "Bản đồ: phím mềm trái mở menu, phím mềm phải mở cửa hàng.\n"
			+ "Menu: Trái/Phải đổi thẻ, phím giữa vào thẻ, các phím hướng di chuyển trong thẻ, phím mềm phải hoặc phím C quay lại.\n"
			+ "Nhân vật: chọn thành viên bằng Trái/Phải, Xuống xem kỹ năng.\n"
			+ "Rèn: chọn ô vũ khí, Trái/Phải chọn cấp, phím giữa rèn bằng Long Tinh.\n"
			+ "Cường hóa: Lên/Xuống chọn chỉ số, Trái/Phải chọn bớt hoặc thêm, phím giữa cộng điểm bằng Âm Hồn, rồi xác nhận.\n"
			+ "Túi đồ: Trái/Phải đổi vật phẩm và trang bị, phím giữa dùng hoặc bán.\n"
			+ "Nhiệm vụ: Trái/Phải đổi nhiệm vụ và thưởng, phím giữa xem gợi ý hoặc nhận thưởng.\n"
			+ "Hệ thống: lưu game, âm thanh (Trái/Phải), trợ giúp (Lên/Xuống cuộn), thoát.\n"
			+ "Cửa hàng: phím hướng chọn món, phím giữa mua, Trái/Phải đổi số lượng, phím giữa trả tiền.";
	// Title choice: 0 new game, 1 quit
	private static int selection;

	public int textWidth = 160;
	public int textHeight;
	public int visibleLines;
	public int totalLines;
	public int scrollOffset;
	private Vector lines = new Vector();

	public static Hud getInstance() {
		if (instance == null) {
			instance = new Hud();
		}
		return instance;
	}

	public static void reset() {
		selection = 0;
	}

	public static void drawSoftKeys(Graphics g, boolean left, boolean right) {
		if (left) {
			GraphicsUtil.drawText(g, "Chọn", 11458768, 4, 318, Graphics.BOTTOM | Graphics.LEFT, 0, 0, 0, 0, false);
		}
		if (right) {
			GraphicsUtil.drawText(g, "Trở về", 11458768, 236, 318, Graphics.BOTTOM | Graphics.RIGHT, 0, 0, 0, 0, false);
		}
	}

	/**
	 * Page 3 is the help text, wrapped to textWidth and shown from its top, ten lines at a time.
	 */
	public final void open(int page) {
		if (page == 3) {
			lines = GraphicsUtil.wrap(HELP, textWidth);
		}
		totalLines = lines.size();
		visibleLines = Math.min(10, totalLines);
		textHeight = (visibleLines + 2) * GameConfig.fontHeight;
		scrollOffset = 0;
	}

	/**
	 * Up and down scroll the text one line.
	 */
	public final void update() {
		if (KeyInput.isPressed(8)) {
			scrollOffset = Math.max(0, scrollOffset - 1);
		} else if (KeyInput.isPressed(4)) {
			scrollOffset = Math.min(totalLines - visibleLines, scrollOffset + 1);
		}
	}

	public final void drawText(Graphics g, int color, int x, int y, int anchor) {
		for (int i = 0; i < visibleLines; i++) {
			GraphicsUtil.drawText(g, (String) lines.elementAt(scrollOffset + i), color, x, y + i * GameConfig.fontHeight, anchor, 0, 0, 0, 0, false);
		}
	}

	/**
	 * Title keys: up and down choose, confirm starts a new game or quits.
	 */
	public final void keyPressed(int keys) {
		if ((keys & 12) != 0) {
			selection = 1 - selection;
		} else if ((keys & 144) != 0) {
			if (selection == 0) {
				newGame();
			} else {
				GameMIDlet.instance.exit();
			}
		}
	}

	private static void newGame() {
		TextTable.newGame();
		GameScreen screen = GameScreen.getInstance();
		screen.setStage(0);
		screen.loadImages();
		// The story that would open the forge is not part of this program
		screen.featureOpen = true;
		InputState.gameActive = true;
		Wallet.play(1);
		KeyInput.getInstance().setListener(null);
		InputState.getInstance().switchTo(1);
	}

	public final void paint(Graphics g) {
		GraphicsUtil.fillRect(g, 1447446, 0, 0, 240, 320);
		for (int i = 0; i < CHOICES.length; i++) {
			GraphicsUtil.drawText(g, CHOICES[i], i == selection ? 11458768 : 9802889, 120, 170 + i * 30, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		}
		drawSoftKeys(g, true, false);
	}
}
