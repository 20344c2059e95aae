/**
 * What the battle reads. The battle is not part of this program: GameScreen's mode-1 paths hand
 * their steps here.
 */
public final class Settings {
	private static Settings instance;
	// Item step of the battle: 0 browsing, 1 item chosen, 2 bought
	public int itemMode;
	public int itemUser;
	public int currentActor;
	public int menuIndex;
	public int state;
	// statusEffects[member][1..4]: weakened, confused, poisoned, rooted; -1 is active
	public byte[][] statusEffects = new byte[3][5];
	// Turns left of those four effects, statusTimers[member][0..3]
	public int[][] statusTimers = new int[3][4];

	public static Settings getInstance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	public final void changeState(int next) {
		state = next;
	}
}
