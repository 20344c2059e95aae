/**
 * Dialog texts: speaker names, scene names and quest texts. A choice box hands its answer here
 * for the script that asked.
 */
public final class DialogManager {
	private static DialogManager instance;
	// Speaker names of dialog kinds 1 and up (kind - 1)
	public static String[] entries = {"Lý Phong", "Tiểu Vân", "Mộc Lâm", "Trưởng thôn"};
	public static String[] sceneNames = {"Thôn Thanh Thủy", "Rừng Trúc", "Thành Lạc Dương", "Núi Long Cốt"};
	// questText[quest] = {name, hint}
	public static String[][] questText = {
		{"Tìm thầy thuốc", "Thầy thuốc sống ở cuối thôn Thanh Thủy, gần giếng nước."},
		{"Diệt sói rừng", "Sói xuất hiện ở Rừng Trúc vào ban đêm. Hãy mang theo thuốc hồi máu."},
		{"Đưa thư", "Đưa thư của trưởng thôn đến Thành Lạc Dương."},
		{"Long Tinh", "Long Tinh rơi ra từ quái vật ở Núi Long Cốt."}
	};
	// The last option chosen in a choice box
	public int answer;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public final void select(int option) {
		answer = option;
	}
}
