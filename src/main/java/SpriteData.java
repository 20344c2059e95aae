import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Static game data: texts, items, skills, the forge, quests and rewards, the glyph rows of the
 * choice panels, and the save slots. Creating the instance reads the three save headers back.
 */
public final class SpriteData {
	private static SpriteData instance;

	public static String[] uiText = new String[66];
	static {
		uiText[11] = "N.Vật";
		uiText[12] = "Rèn";
		uiText[13] = "C.Hóa";
		uiText[14] = "Túi";
		uiText[15] = "N.Vụ";
		uiText[16] = "H.Thống";
		uiText[17] = "HP";
		uiText[18] = "MP";
		uiText[19] = "EXP";
		uiText[20] = "Cấp";
		uiText[21] = "Công";
		uiText[22] = "Thủ";
		uiText[23] = "Pháp";
		uiText[24] = "Tốc";
		uiText[25] = "Giá";
		uiText[28] = "Cường hóa";
		uiText[31] = "OK";
		uiText[32] = "Vật phẩm";
		uiText[33] = "Trang bị";
		uiText[34] = "Dùng";
		uiText[35] = "Bán";
		uiText[36] = "Lưu game";
		uiText[37] = "Âm thanh";
		uiText[38] = "Trợ giúp";
		uiText[39] = "Thoát game";
		uiText[42] = "Chưa có vũ khí";
		uiText[43] = "Long Tinh";
		uiText[44] = "Cửa hàng";
		uiText[45] = "Nhiệm vụ";
		uiText[46] = "Thưởng";
		uiText[47] = "Điều kiện";
		uiText[48] = "Phần thưởng";
		uiText[49] = "Nhận";
		uiText[50] = "Đã nhận";
		uiText[65] = "Chưa học kỹ năng nào";
	}

	// itemText[item] = {name, description}
	public static String[][] itemText = {
		{"Tiểu Hoàn Đan", "Hồi 50 HP cho một người."},
		{"Đại Hoàn Đan", "Hồi 120 HP cho cả đội."},
		{"Linh Khí Tán", "Hồi 30 MP cho một người."},
		{"Song Linh Đan", "Hồi 80 HP và 80 MP cho một người."},
		{"Hồi Sinh Đan", "Hồi đầy HP cho một người."},
		{"Giải Độc Thảo", "Giải độc."},
		{"Định Thần Hương", "Giải định thân."},
		{"Thanh Tâm Đan", "Giải hỗn loạn."},
		{"Cường Lực Tán", "Giải suy yếu."},
		{"Vạn Linh Đan", "Giải mọi hiệu ứng cho cả đội."},
		{"Thiết Kiếm", "Kiếm sắt thường."},
		{"Bố Y", "Áo vải."},
		{"Ngọc Bội", "Ngọc đeo hộ thân."},
		{"Da Sói", "Nguyên liệu, chỉ để bán."}
	};

	/**
	 * itemData[item] columns: 0 id, 1 effect (0 none, 1 HP, 2 MP, 3 HP and MP, 4 full HP, 5 to 8
	 * cure poisoned, rooted, confused, weakened, 9 cure all), 2 amount healed, 3 use (0 use or
	 * sell, 1 sell only), 4 target (0 one, 1 all), 5 list (0 items, 1 equipment), 6 price, 7 sell
	 * price, 8 icon row of goodsImage.
	 */
	public static short[][] itemData = {
		{0, 1, 50, 0, 0, 0, 20, 10, 0},
		{1, 1, 120, 0, 1, 0, 60, 30, 1},
		{2, 2, 30, 0, 0, 0, 25, 12, 2},
		{3, 3, 80, 0, 0, 0, 80, 40, 3},
		{4, 4, 0, 0, 0, 0, 150, 75, 4},
		{5, 5, 0, 0, 0, 0, 15, 7, 5},
		{6, 6, 0, 0, 0, 0, 15, 7, 6},
		{7, 7, 0, 0, 0, 0, 15, 7, 7},
		{8, 8, 0, 0, 0, 0, 15, 7, 8},
		{9, 9, 0, 0, 1, 0, 90, 45, 9},
		{10, 0, 0, 1, 0, 1, 100, 50, 10},
		{11, 0, 0, 1, 0, 1, 80, 40, 11},
		{12, 0, 0, 1, 0, 1, 200, 100, 12},
		{13, 0, 0, 1, 0, 0, 10, 5, 13}
	};

	// shopItems[slot] = {item id, icon row of goodsImage}
	public static byte[][] shopItems = {{0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {9, 9}};

	public static String[] skillNames = {"Kiếm Khí", "Liên Trảm", "Hộ Thể", "Thiên Kiếm", "Hồi Xuân", "Băng Tiễn", "Lôi Động", "Phong Ấn"};
	// skillInfo[skill] = {MP cost, description}
	public static String[][] skillInfo = {
		{"MP 5", "Phóng kiếm khí đánh một kẻ địch."},
		{"MP 12", "Chém liên tiếp ba lần."},
		{"MP 8", "Tăng phòng thủ trong ba lượt."},
		{"MP 30", "Kiếm trời giáng xuống mọi kẻ địch."},
		{"MP 10", "Hồi HP cho một đồng đội."},
		{"MP 8", "Bắn tên băng làm chậm kẻ địch."},
		{"MP 15", "Sét đánh ngẫu nhiên kẻ địch."},
		{"MP 20", "Phong ấn phép của kẻ địch."}
	};

	// forgeNames[slot] = {name, what the forge tab says of an owned slot}
	public static String[][] forgeNames = {
		{"Nghiêm Long", "Nghiêm Long: tăng Công"},
		{"Phạt Hổ", "Phạt Hổ: tăng Công và Tốc"},
		{"Hàn Nguyệt Nhận", "Hàn Nguyệt Nhận: tăng Pháp"},
		{"Chân Long Bảo Giáp", "Chân Long Bảo Giáp: tăng HP và Thủ"},
		{"Long Cốt Tiên", "Long Cốt Tiên: tăng MP"}
	};
	/**
	 * forgeData[slot] columns: 0 to 5 what each forged level adds to stats 1 to 6, times the
	 * level, 6 and 7 unused, 8 number of levels, 9 unused, 10 crystals for the first level, 11
	 * crystals more for each level after it.
	 */
	public static short[][] forgeData = {
		{0, 0, 3, 0, 0, 0, 0, 0, 4, 0, 10, 5},
		{0, 0, 2, 0, 0, 1, 0, 0, 5, 0, 12, 6},
		{0, 0, 0, 0, 3, 0, 0, 0, 4, 0, 10, 5},
		{20, 0, 0, 2, 0, 0, 0, 0, 4, 0, 10, 5},
		{0, 15, 0, 0, 0, 0, 0, 0, 5, 0, 12, 6}
	};
	// forgeLevelText[slot][level]
	public static String[][] forgeLevelText = {
		{"Cấp 1: Công +3", "Cấp 2: Công +6", "Cấp 3: Công +9", "Cấp 4: Công +12"},
		{"Cấp 1: Công +2, Tốc +1", "Cấp 2: Công +4, Tốc +2", "Cấp 3: Công +6, Tốc +3", "Cấp 4: Công +8, Tốc +4", "Cấp 5: Công +10, Tốc +5"},
		{"Cấp 1: Pháp +3", "Cấp 2: Pháp +6", "Cấp 3: Pháp +9", "Cấp 4: Pháp +12"},
		{"Cấp 1: HP +20, Thủ +2", "Cấp 2: HP +40, Thủ +4", "Cấp 3: HP +60, Thủ +6", "Cấp 4: HP +80, Thủ +8"},
		{"Cấp 1: MP +15", "Cấp 2: MP +30", "Cấp 3: MP +45", "Cấp 4: MP +60", "Cấp 5: MP +75"}
	};
	// forgeIcons[slot][level] = {cell of the jineng sheet, four 20 px cells a row}
	public static byte[][][] forgeIcons = {
		{{0}, {0}, {1}, {1}},
		{{2}, {2}, {3}, {3}, {3}},
		{{4}, {4}, {5}, {5}},
		{{6}, {6}, {7}, {7}},
		{{4}, {5}, {6}, {7}, {7}}
	};

	// quests rows {quest id, active (0 is an empty row)}
	public static byte[][] quests = {{0, 1}, {1, 1}, {2, 1}, {3, 1}, {0, 0}};
	// questProgress[quest], -1 done
	public static byte[] questProgress = {1, 0, -1, 0};

	// rewardText[reward] = {name, condition, reward}
	public static String[][] rewardText = {
		{"Khởi hành", "Bắt đầu cuộc hành trình.", "500 tiền"},
		{"Bạn đồng hành", "Có đồng đội đầu tiên.", "10 Long Tinh"},
		{"Đủ bộ ba", "Đội có ba người.", "3 Âm Hồn"},
		{"Chiến binh", "Thắng 10 trận.", "5 Âm Hồn"},
		{"Thợ săn", "Thắng 50 trận.", "1000 tiền"},
		{"Nhà giàu", "Có 10000 tiền.", "20 Long Tinh"},
		{"Lữ khách", "Đến Thành Lạc Dương.", "300 tiền"},
		{"Anh hùng", "Cứu thôn Thanh Thủy.", "10 Âm Hồn"},
		{"Tân thủ Nghiêm Long", "Rèn Nghiêm Long lần đầu.", "5 Long Tinh"},
		{"Đại sư Nghiêm Long", "Rèn Nghiêm Long đến cấp cuối.", "5 Âm Hồn"},
		{"Tân thủ Phạt Hổ", "Rèn Phạt Hổ lần đầu.", "5 Long Tinh"},
		{"Đại sư Phạt Hổ", "Rèn Phạt Hổ đến cấp cuối.", "5 Âm Hồn"},
		{"Tân thủ Hàn Nguyệt Nhận", "Rèn Hàn Nguyệt Nhận lần đầu.", "5 Long Tinh"},
		{"Đại sư Hàn Nguyệt Nhận", "Rèn Hàn Nguyệt Nhận đến cấp cuối.", "5 Âm Hồn"},
		{"Tân thủ Long Cốt Tiên", "Rèn Long Cốt Tiên lần đầu.", "5 Long Tinh"},
		{"Đại sư Long Cốt Tiên", "Rèn Long Cốt Tiên đến cấp cuối.", "5 Âm Hồn"},
		{"Tân thủ Chân Long Bảo Giáp", "Rèn Chân Long Bảo Giáp lần đầu.", "5 Long Tinh"},
		{"Đại sư Chân Long Bảo Giáp", "Rèn Chân Long Bảo Giáp đến cấp cuối.", "5 Âm Hồn"}
	};
	// rewardItems[reward] = entries {type (0 money, 1 dragon crystals, 2 souls), amount}
	public static short[][][] rewardItems = {
		{{0, 500}}, {{1, 10}}, {{2, 3}}, {{2, 5}}, {{0, 1000}}, {{1, 20}}, {{0, 300}}, {{2, 10}},
		{{1, 5}}, {{2, 5}}, {{1, 5}}, {{2, 5}}, {{1, 5}}, {{2, 5}}, {{1, 5}}, {{2, 5}}, {{1, 5}}, {{2, 5}}
	};

	// saveSlots[slot] = {scene index, hero level, month, day, hour, minute}; month 0 is empty
	public static short[][] saveSlots = new short[3][6];

	// Glyph rows of the choice panels, one character a glyph
	public static short[][] panels = {glyphs("Nhận được"), glyphs("Học được"), glyphs("Tinh linh mới"), glyphs("Mất")};
	// skills[skill][0] the skill's name
	public static short[][][] skills = new short[skillNames.length][1][];
	// skillSprites[spirit][0] the spirit's name
	public static short[][][] skillSprites = {{glyphs("Hỏa Linh")}, {glyphs("Thủy Linh")}, {glyphs("Phong Linh")}};
	// goods[item][0] the item's name
	public static short[][][] goods = new short[itemText.length][1][];
	static {
		for (int i = 0; i < skillNames.length; i++) {
			skills[i][0] = glyphs(skillNames[i]);
		}
		for (int i = 0; i < itemText.length; i++) {
			goods[i][0] = glyphs(itemText[i][0]);
		}
	}

	// Only the digit strip (2) is drawn by this part of the game
	public static Image[] images = {null, null, ImageLoader.load("/u/shuzi")};

	private SpriteData() {
		for (int slot = 0; slot < saveSlots.length; slot++) {
			try {
				RecordStore store = RecordStore.openRecordStore("tianzi_l" + (slot + 1), false);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < saveSlots[slot].length; i++) {
					saveSlots[slot][i] = in.readShort();
				}
				store.closeRecordStore();
			} catch (Exception e) {
				// Chưa có bản lưu
			}
		}
	}

	public static SpriteData getInstance() {
		if (instance == null) {
			instance = new SpriteData();
		}
		return instance;
	}

	private static short[] glyphs(String text) {
		short[] row = new short[text.length()];
		for (int i = 0; i < row.length; i++) {
			row[i] = (short) text.charAt(i);
		}
		return row;
	}

	/**
	 * Writes the record store of that name (tianzi_l1 to tianzi_l3 are slots 0 to 2): record 1
	 * the header, record 2 the game state. False when the store fails.
	 */
	public final boolean save(String name) {
		Calendar now = Calendar.getInstance();
		short[] header = {GameScreen.getInstance().sceneIndex, (short) TextTable.levels[0], (short) (now.get(Calendar.MONTH) + 1),
				(short) now.get(Calendar.DAY_OF_MONTH), (short) now.get(Calendar.HOUR_OF_DAY), (short) now.get(Calendar.MINUTE)};
		try {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(head);
			for (int i = 0; i < header.length; i++) {
				out.writeShort(header[i]);
			}
			ByteArrayOutputStream state = new ByteArrayOutputStream();
			TextTable.write(new DataOutputStream(state));
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(head.toByteArray(), 0, head.size());
					store.addRecord(state.toByteArray(), 0, state.size());
				} else {
					store.setRecord(1, head.toByteArray(), 0, head.size());
					store.setRecord(2, state.toByteArray(), 0, state.size());
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return false;
		}
		saveSlots[name.charAt(name.length() - 1) - '1'] = header;
		return true;
	}
}
