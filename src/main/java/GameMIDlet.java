/*
 * Builds and starts the canvas on the first startApp only; destroyApp stops Wallet and the canvas
 * loop, and exit runs destroyApp before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: the canvas full screen, its loop on the title.
 */
public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance;
	private InputState canvas;

	public GameMIDlet() {
		instance = this;
	}

	protected void startApp() {
		// startApp runs again after each pause, so this check keeps to a single canvas and a
		// single loop thread.
		if (canvas == null) {
			canvas = new InputState();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		Wallet.stop();
		if (canvas != null) {
			canvas.stop();
		}
	}

	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
