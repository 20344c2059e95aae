import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game state. Members are 0 the hero and 1, 2 the partners; partner p is member p + 1.
 * Stats: 1 max HP, 2 max MP, 3 to 6 the attributes of uiText 21 to 24.
 */
public final class TextTable {
	private static TextTable instance;
	public static byte[] party;
	public static String[] names = {"Lý Phong", "Tiểu Vân", "Mộc Lâm"};
	public static int[] levels;
	public static short[] hp;
	public static short[] mp;
	public static int[] exp;
	// skills[member] rows {skill id, learned (0 or 1)}
	public static byte[][][] skills;
	// weapons[set][forge slot] = {weapon id, state (0 not owned, 1 owned, 4 lent), forged levels}
	public static byte[][][] weapons;
	// Stacks {item id, count}, at most 35 a list
	public static short[][] items;
	public static short[][] equipment;
	public static short[][] stash;
	// Rows {reward id, state (-1 empty row, 0 not reached, 1 claimable, 2 claimed)}
	public static byte[][] rewards;
	/**
	 * Columns are stats 1 to 6. Rows 0 to 17 are the hero at levels 1 to 18, row 18 what one
	 * upgrade point adds to a partner, rows 19 and 20 the base stats of partners 0 and 1.
	 */
	public static short[][] statTable = {
		{100, 40, 12, 10, 8, 5},
		{130, 50, 15, 12, 10, 6},
		{160, 60, 18, 14, 12, 7},
		{190, 70, 21, 16, 14, 8},
		{220, 80, 24, 18, 16, 9},
		{250, 90, 27, 20, 18, 10},
		{280, 100, 30, 22, 20, 11},
		{310, 110, 33, 24, 22, 12},
		{340, 120, 36, 26, 24, 13},
		{370, 130, 39, 28, 26, 14},
		{400, 140, 42, 30, 28, 15},
		{430, 150, 45, 32, 30, 16},
		{460, 160, 48, 34, 32, 17},
		{490, 170, 51, 36, 34, 18},
		{520, 180, 54, 38, 36, 19},
		{550, 190, 57, 40, 38, 20},
		{580, 200, 60, 42, 40, 21},
		{610, 210, 63, 44, 42, 22},
		{10, 5, 1, 1, 1, 1},
		{120, 50, 14, 10, 9, 6},
		{100, 70, 10, 9, 12, 7}
	};
	public static int money;
	public static int dragonCrystals;
	public static int souls;
	// Headers of dialog kinds -2 and -3
	public static String[] entries = {"Hệ thống", "Nhắc nhở"};

	// Bonuses forged into the hero, forged[set][stat - 1]
	private static short[][] forged;
	// Points spent on partners, points[partner][stat - 1], and as last confirmed
	private static short[][] points;
	private static short[][] confirmed;
	private static boolean[] achievements;

	public static TextTable getInstance() {
		if (instance == null) {
			instance = new TextTable();
		}
		return instance;
	}

	/**
	 * The state a new game starts with.
	 */
	public static void newGame() {
		party = new byte[] {0, 1, 2};
		levels = new int[] {3, 2, 2};
		hp = new short[] {90, 70, 100};
		mp = new short[] {60, 20, 70};
		exp = new int[] {120, 0, 0};
		skills = new byte[][][] {
			{{0, 1}, {1, 1}, {2, 1}, {3, 0}},
			{{4, 1}, {5, 1}},
			{{6, 0}, {7, 0}}
		};
		weapons = new byte[][][] {{{0, 0, 0}, {1, 1, 0}, {2, 0, 0}, {3, 1, 0}, {4, 0, 0}}};
		items = new short[][] {{0, 5}, {1, 2}, {2, 3}, {3, 2}, {4, 1}, {5, 2}, {9, 1}, {13, 4}};
		equipment = new short[][] {{10, 1}, {11, 1}, {12, 2}};
		stash = new short[0][];
		rewards = new byte[19][];
		for (int i = 0; i < 18; i++) {
			rewards[i] = new byte[] {(byte) i, (byte) (i < 3 ? 1 : 0)};
		}
		rewards[18] = new byte[] {0, -1};
		money = 300;
		dragonCrystals = 30;
		souls = 5;
		forged = new short[1][6];
		points = new short[2][6];
		confirmed = new short[2][6];
		achievements = new boolean[rewards.length];
	}

	public static short getHeroStat(int set, int member, int stat) {
		return (short) (statTable[levels[member] - 1][stat - 1] + forged[set][stat - 1]);
	}

	public static short getPartnerStat(int partner, int stat) {
		return (short) (statTable[19 + partner][stat - 1] + points[partner][stat - 1]);
	}

	public static int getExpToLevel(int member) {
		return levels[member] * 100;
	}

	public static void addPartnerStat(int partner, int i, int delta) {
		points[partner][i] += delta;
	}

	/**
	 * Drops the points added since the last applyUpgrade.
	 */
	public static void recalcStats() {
		for (int p = 0; p < points.length; p++) {
			System.arraycopy(confirmed[p], 0, points[p], 0, points[p].length);
		}
	}

	/**
	 * Keeps the points added.
	 */
	public static void applyUpgrade() {
		for (int p = 0; p < points.length; p++) {
			System.arraycopy(points[p], 0, confirmed[p], 0, points[p].length);
		}
	}

	/**
	 * Forging level (from 0) of a slot adds (level + 1) times the slot's bonus of each stat.
	 */
	public final void applyForge(int slot, int level) {
		for (int s = 0; s < 6; s++) {
			forged[0][s] += SpriteData.forgeData[slot][s] * (level + 1);
		}
	}

	private static short maxStat(int member, int stat) {
		return member == 0 ? getHeroStat(0, member, stat) : getPartnerStat(member - 1, stat);
	}

	public static void healHp(int member, int n) {
		hp[member] = (short) Math.min(hp[member] + n, maxStat(member, 1));
	}

	public static void healMp(int member, int n) {
		mp[member] = (short) Math.min(mp[member] + n, maxStat(member, 2));
	}

	public static void addMoney(int n) {
		money += n;
	}

	public static void addDragonCrystals(int n) {
		dragonCrystals += n;
	}

	public static void addSouls(int n) {
		souls += n;
	}

	/**
	 * Adds count to the stack of id, or a new stack while the list holds fewer than 35. kind
	 * names the list replaced: 0 items, 1 equipment, 2 stash.
	 */
	public static void addItem(short[][] list, int id, int count, int kind) {
		for (int i = 0; i < list.length; i++) {
			if (list[i][0] == id) {
				list[i][1] += count;
				return;
			}
		}
		if (list.length < 35) {
			short[][] grown = new short[list.length + 1][];
			System.arraycopy(list, 0, grown, 0, list.length);
			grown[list.length] = new short[] {(short) id, (short) count};
			store(grown, kind);
		}
	}

	/**
	 * Takes count from the stack of id; an empty stack goes. With refresh, the menu's grid is
	 * refilled from the list and its cursor keeps its place.
	 */
	public final void removeItem(short[][] list, int id, int count, int kind, boolean refresh) {
		for (int i = 0; i < list.length; i++) {
			if (list[i][0] == id) {
				list[i][1] -= count;
				if (list[i][1] <= 0) {
					short[][] shrunk = new short[list.length - 1][];
					System.arraycopy(list, 0, shrunk, 0, i);
					System.arraycopy(list, i + 1, shrunk, i, shrunk.length - i);
					list = shrunk;
				}
				break;
			}
		}
		store(list, kind);
		if (refresh) {
			for (int i = 0; i < GameScreen.slotIds.length; i++) {
				GameScreen.slotIds[i] = i < list.length ? (byte) list[i][0] : 0;
				GameScreen.slotCounts[i] = i < list.length ? list[i][1] : 0;
			}
			GameScreen.currentId = GameScreen.slotIds[GameScreen.cursor];
		}
	}

	private static void store(short[][] list, int kind) {
		switch (kind) {
		case 0:
			items = list;
			break;
		case 1:
			equipment = list;
			break;
		case 2:
			stash = list;
			break;
		}
	}

	/**
	 * Records the achievement; a reward row of that id not yet reached becomes claimable.
	 */
	public static void unlockAchievement(int id) {
		achievements[id] = true;
		for (int i = 0; i < rewards.length; i++) {
			if (rewards[i][0] == id && rewards[i][1] == 0) {
				rewards[i][1] = 1;
			}
		}
	}

	/**
	 * The second partner has not joined.
	 */
	public static boolean partnerLocked() {
		return party.length < 3;
	}

	/**
	 * Writes the whole state for a save.
	 */
	static void write(DataOutputStream out) throws IOException {
		out.writeInt(money);
		out.writeInt(dragonCrystals);
		out.writeInt(souls);
		out.write(party);
		for (int m = 0; m < hp.length; m++) {
			out.writeInt(levels[m]);
			out.writeInt(exp[m]);
			out.writeShort(hp[m]);
			out.writeShort(mp[m]);
			for (int s = 0; s < skills[m].length; s++) {
				out.write(skills[m][s]);
			}
		}
		writeStacks(out, items);
		writeStacks(out, equipment);
		writeStacks(out, stash);
		for (int i = 0; i < weapons[0].length; i++) {
			out.write(weapons[0][i]);
		}
		for (int i = 0; i < rewards.length; i++) {
			out.write(rewards[i]);
		}
		writeStacks(out, forged);
		writeStacks(out, confirmed);
		for (int i = 0; i < achievements.length; i++) {
			out.writeBoolean(achievements[i]);
		}
	}

	private static void writeStacks(DataOutputStream out, short[][] list) throws IOException {
		out.writeByte(list.length);
		for (int i = 0; i < list.length; i++) {
			for (int j = 0; j < list[i].length; j++) {
				out.writeShort(list[i][j]);
			}
		}
	}
}
