import javax.microedition.lcdui.Canvas;

/**
 * Turns key presses into the bits the game asks for: 1 right, 2 left, 4 down, 8 up, 16 select,
 * 128 left soft key, 256 right soft key, 512 the clear key. A press counts for the one frame
 * after it, however often it is asked in that frame.
 */
public final class KeyInput {
	private static KeyInput instance;
	// Presses that arrived since the last frame began
	private int pending;
	// Presses of the current frame
	private static int current;
	// Gets the presses while the title shows
	private Hud listener;

	public static KeyInput getInstance() {
		if (instance == null) {
			instance = new KeyInput();
		}
		return instance;
	}

	public static boolean isPressed(int mask) {
		return (current & mask) != 0;
	}

	public final void setListener(Hud hud) {
		listener = hud;
	}

	/**
	 * Records a key with its MIDP game action (Canvas.getGameAction).
	 */
	public final synchronized void press(int keyCode, int gameAction) {
		switch (keyCode) {
		case -6:
			pending |= 128;
			return;
		case -7:
			pending |= 256;
			return;
		case -8:
			pending |= 512;
			return;
		}
		switch (gameAction) {
		case Canvas.RIGHT:
			pending |= 1;
			break;
		case Canvas.LEFT:
			pending |= 2;
			break;
		case Canvas.DOWN:
			pending |= 4;
			break;
		case Canvas.UP:
			pending |= 8;
			break;
		case Canvas.FIRE:
			pending |= 16;
			break;
		}
	}

	/**
	 * Starts a frame: the presses since the last frame become current, and the listener gets them.
	 * Returns true when a key was pressed.
	 */
	public final boolean nextFrame() {
		synchronized (this) {
			current = pending;
			pending = 0;
		}
		if (current != 0 && listener != null) {
			listener.keyPressed(current);
		}
		return current != 0;
	}
}
