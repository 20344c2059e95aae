import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs the game in-process on MicroEmulator's J2SE device, without a window, and drives the loop
 * one frame at a time.
 */
public abstract class GameTest {
	static final int RIGHT = 1, LEFT = 2, DOWN = 4, UP = 8, FIRE = 16, SOFT_LEFT = 128, SOFT_RIGHT = 256, CLEAR = 512;
	static RecordStoreManager records = new MemoryRecordStoreManager();
	static int destroyed;
	InputState game;

	static {
		EmulatorContext context = new EmulatorContext() {
			final InputMethod input = new J2SEInputMethod();
			final DeviceDisplay display = new J2SEDeviceDisplay(this);
			final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return null;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				return GameTest.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		DeviceFactory.setDevice(device);
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() {
				return records;
			}

			public Launcher getLauncher() {
				return null;
			}

			public String getAppProperty(String key) {
				return null;
			}

			public InputStream getResourceAsStream(String name) {
				return GameTest.class.getResourceAsStream(name);
			}

			public void notifyDestroyed(MIDletContext context) {
				destroyed++;
			}

			public void destroyMIDletContext(MIDletContext context) {
			}

			public int checkPermission(String permission) {
				return 1;
			}

			public boolean platformRequest(String url) {
				return false;
			}
		});
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		// The host loads resources through the class of the current MIDlet
		MIDletBridge.setCurrentMIDlet(new GameMIDlet());
	}

	/**
	 * A fresh program: no singletons, no open dialog, and the title showing.
	 */
	@Before
	public void startProgram() throws Exception {
		for (Class<?> c : new Class<?>[] {GameScreen.class, DialogBox.class, Hud.class, KeyInput.class, Tasks.class, Settings.class, SpriteData.class, TextTable.class, DialogManager.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		records = new MemoryRecordStoreManager();
		InputState.dialogOpen = false;
		InputState.questPopup = false;
		DialogBox.visible = false;
		DialogBox.portrait = null;
		GameScreen.result = 0;
		SpriteData.saveSlots = new short[3][6];
		Wallet.volume = 3;
		Hud.reset();
		game = new InputState();
		tick();
	}

	void tick() {
		game.tick();
	}

	void ticks(int n) {
		for (int i = 0; i < n; i++) {
			game.tick();
		}
	}

	/**
	 * Presses the key of one KeyInput bit, as the host hands it to the canvas.
	 */
	void key(int bit) {
		int[] codes = {-4, -3, -2, -1, -5, 0, 0, -6, -7, -8};
		for (int i = 0; i < codes.length; i++) {
			if (bit == 1 << i) {
				game.keyPressed(codes[i]);
			}
		}
	}

	/**
	 * Presses a key and runs the frame that reads it.
	 */
	void press(int bit) {
		key(bit);
		game.tick();
	}

	void press(int bit, int times) {
		for (int i = 0; i < times; i++) {
			press(bit);
		}
	}

	/**
	 * Starts a new game from the title: the field shows.
	 */
	void newGame() {
		press(FIRE);
	}

	/**
	 * New game, then the in-game menu from the field, opened on tab 11.
	 */
	void openMenu() {
		newGame();
		press(SOFT_LEFT);
	}

	/**
	 * Opens the menu and moves along the tab strip to the tab at that index.
	 */
	void openTab(int index) {
		openMenu();
		press(RIGHT, index);
	}

	/**
	 * Makes a key current without running a frame, for the calls the battle would make.
	 */
	void hold(int bit) {
		key(bit);
		KeyInput.getInstance().nextFrame();
	}

	/**
	 * The text of the dialog box.
	 */
	String dialogText() throws Exception {
		return new String((char[]) get(DialogBox.getInstance(), "text"));
	}

	GameScreen menu() {
		return GameScreen.getInstance();
	}

	static Object get(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}
}
