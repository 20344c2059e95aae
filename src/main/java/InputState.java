import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas and its loop. Each frame takes the key presses, updates the state that was
 * showing when the frame began, draws the state now showing into a 240x320 offscreen image and
 * any open dialog over it. States: 1 field, 2 shop, 3 title, 4 in-game menu, 7 SMS purchase.
 */
public class InputState extends Canvas implements Runnable {
	// Milliseconds a frame
	private static final int FRAME = 60;

	// A dialog box is open: a box that opens sets it and GameScreen waits on it
	public static boolean dialogOpen;
	// A script waits for the open dialog to close
	public static boolean waiting;
	// A game is running
	public static boolean gameActive;
	// A quest popup is open; the quest tab ignores back while it is
	public static boolean questPopup;

	private static InputState instance;
	// Frames left for the title banner of DialogBox.setTitle, and whether it shows
	public int count;
	public boolean showing;

	private int state;
	private final Image buffer;
	private final Graphics screen;
	private boolean running;

	/**
	 * Sets up the title, with its music and the Hud taking the keys.
	 */
	public InputState() {
		instance = this;
		setFullScreenMode(true);
		GameConfig.init();
		buffer = Image.createImage(240, 320);
		screen = buffer.getGraphics();
		SpriteData.getInstance();
		KeyInput.getInstance().setListener(Hud.getInstance());
		switchTo(3);
		Wallet.play(0);
	}

	public static InputState getInstance() {
		return instance;
	}

	public final void start() {
		running = true;
		new Thread(this).start();
	}

	public final void stop() {
		running = false;
	}

	public final void switchTo(int next) {
		state = next;
		GameScreen.getInstance().needsRedraw = true;
	}

	public void run() {
		while (running) {
			long begin = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			long rest = FRAME - (System.currentTimeMillis() - begin);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					// bỏ qua
				}
			}
		}
	}

	/**
	 * One frame of the game.
	 */
	public final void tick() {
		GameScreen menu = GameScreen.getInstance();
		int shown = state;
		if (KeyInput.getInstance().nextFrame()) {
			menu.needsRedraw = true;
		}
		switch (shown) {
		case 1:
			updateField(menu);
			break;
		case 2:
			menu.updateSubMode();
			break;
		case 4:
			menu.updateInput();
			break;
		case 7:
			Tasks.getInstance().update();
			break;
		}
		switch (state) {
		case 1:
			drawField(screen);
			break;
		case 2:
			menu.drawByMode(screen);
			break;
		case 3:
			Hud.getInstance().paint(screen);
			break;
		case 4:
			menu.render(screen);
			break;
		case 7:
			Tasks.getInstance().paint(screen);
			break;
		}
		if (dialogOpen) {
			DialogBox.getInstance().paint(screen);
		}
		if (showing) {
			DialogBox.getInstance().drawTitle(screen);
		}
		if (DialogBox.visible) {
			DialogBox.getInstance().paintWithOptions(screen, 11458768);
		}
	}

	/**
	 * The field stands where the map would be. An open dialog takes the keys; otherwise the left
	 * soft key opens the in-game menu and the right one the shop.
	 */
	private void updateField(GameScreen menu) {
		if (DialogBox.visible) {
			return;
		}
		if (dialogOpen) {
			DialogBox.getInstance().handleInput();
		} else if (KeyInput.isPressed(128)) {
			menu.loadImages();
			menu.initMainMenu();
			switchTo(4);
		} else if (KeyInput.isPressed(256)) {
			menu.loadImages();
			menu.initSlotTable();
			switchTo(2);
		}
	}

	private void drawField(Graphics g) {
		GraphicsUtil.fillRect(g, 1447446, 0, 0, 240, 320);
		GraphicsUtil.drawText(g, "Bản đồ", 11458768, 120, 120, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, "Phím mềm trái: mở menu", 9802889, 120, 150, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, "Phím mềm phải: cửa hàng", 9802889, 120, 170, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
	}

	protected void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		KeyInput.getInstance().press(keyCode, getGameAction(keyCode));
	}

	/**
	 * Blends color over the rectangle at alpha (0 to 255).
	 */
	public static void fillAlphaRect(Graphics g, int color, int alpha, int x, int y, int w, int h) {
		if (alpha <= 0 || w <= 0 || h <= 0) {
			return;
		}
		int[] pixels = new int[w * h];
		int argb = alpha << 24 | color & 0xFFFFFF;
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = argb;
		}
		g.drawRGB(pixels, 0, w, x, y, w, h, true);
	}
}
