/*
 * Runs an in-game menu with tabs for a party member's status and skills, weapon forging, partner
 * stat upgrades, an item and equipment grid with use and sell, quests and rewards, and system
 * options (save, sound level, a Hud text panel, exit), plus a separate buying grid driven through
 * subMode. updateInput reads key presses and walks a two-level state machine: screenState gives
 * the depth (0 on the tab strip, 1 inside a tab, 2 to 5 for nested pop-ups and timed steps) and
 * subState gives the open tab id from menuItems[0]. The selection, scroll, count and timer fields
 * are static and shared by every tab, so setSubState and the load and reset helpers rebuild them
 * on each switch. Timed steps count endTime past 25 before they commit most changes to TextTable.
 * render paints a full frame only when needsRedraw is set, apart from state 5, which it paints on
 * each call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static GameScreen instance;

	/**
	 * Some paths assign this field directly to skip resetState: the tab 14 exit and the item and
	 * reward timers. All other paths go through setScreenState.
	 */
	public byte screenState;

	// 主菜单当前页签
	private static short tabIndex;
	/**
	 * Index shared by several tabs: the party slot in tab 11, partner 0 or 1 in tab 13, quest list
	 * 0 or reward list 1 in tab 15, and option row 0 to 3 in tab 16.
	 */
	private static short sel;
	/**
	 * Position in the current slot list or grid. In the forge tab it is the box id 0 to 4, and it
	 * is always set together with currentId.
	 */
	public static short cursor;
	/**
	 * Secondary selection whose meaning depends on the tab: the forge level box, the upgrade row
	 * (0 to 3 for stats, 4 for confirm), the item page (0) or equipment page (1), the save slot,
	 * or the pointer row within a scrolled page.
	 */
	private static short subSel;
	/**
	 * Reused for several things: the number of grid slots drawn (21 from initSlotPositions), the
	 * number of forged icons in the forge tab, and, in the save menu, 0 for a plain message or 1
	 * for an overwrite prompt.
	 */
	private static short visibleCount;
	/**
	 * In the inventory, 0 selects use and 1 selects sell. In the buying flow it holds the count,
	 * kept between 1 and 100.
	 */
	private static short quantity;
	/**
	 * Holds the chosen target party index in the use panel, the count to sell in the sell panel,
	 * and the total price last computed by drawCountPanel in the buying flow.
	 */
	private static int amount;
	/**
	 * Sale price computed by drawUseSellPanel as itemData column 7 times amount. The state 5 sell
	 * step pays out this value.
	 */
	private static int sellTotal;

	// 计时
	public static byte endTime;
	/**
	 * Outcome of the last forge, buy, upgrade or item check, read by a later timed state. For
	 * items, 1 means not needed, 2 to 7 choose the heal that applyItemEffect applies, and 8 marks
	 * a cure already done.
	 */
	public static byte result;

	private Image tabImage;
	private Image frameImage;
	public Image pointer;
	// 角标
	private Image corner;
	// 金
	private Image coinImage;
	public Image smallIcon;
	// 剑影
	private Image swordImage;
	private Image weaponImage;
	// 归溪
	private Image upgradeImage;
	// 加图标
	private Image plusImage;
	private Image goodsImage;
	private Image backImage;
	// 对话框
	public Image dialogImage;
	public Image dialogImage2;
	/**
	 * Two border strips, loaded by index plus one. drawBackground puts index 0 along the top edge
	 * and index 1 along the bottom edge.
	 */
	private Image[] iBG;
	// 头像
	public Image[] portraits;
	/**
	 * One image per forge box, picked by cursor in drawForgeScreen.
	 */
	private Image[] elementImage;
	public Sprite smsIcon;// 短信图标
	/**
	 * Set to -1 when the menu is left with key 768 and to 0 after exit is confirmed. Neither value
	 * matches any tab branch.
	 */
	public byte subState;
	/**
	 * 0 while the quest list takes keys; 1 once a quest dialog is open and DialogBox.handleInput
	 * receives the input.
	 */
	public byte questState;

	/**
	 * Copied from itemData column 3 of the chosen item. With 0 the pop-up offers both use and sell
	 * rows; with 1 it offers one row, and quantity is forced to 1, the sell path.
	 */
	private static byte useType;
	/**
	 * Copied from itemData column 1; applyUseItem switches on it to choose HP, MP, both,
	 * revive-style HP or a status cure.
	 */
	private static byte effectType;
	/**
	 * Copied from itemData column 4: 0 means one member picked by amount, 1 means the whole party.
	 */
	public static byte targetMode;

	/**
	 * handleItemSelect and the grid loaders replace this array with new ones, so its length
	 * varies: 35 for grids, or the skill count after loadSlotTable.
	 */
	public static byte slotIds[] = new byte[35];// 格子内物品类型
	public static short[] slotCounts = new short[35];// 格子内物品数量

	/**
	 * Data id of the entry under the cursor, used as an index into the SpriteData and TextTable
	 * tables. Every cursor move refreshes it from slotIds or the quest and reward tables.
	 */
	public static short currentId;

	/**
	 * First list index shown on screen. In the item grids updatePageOffset sets it to 0, pageSize
	 * or 2 * pageSize.
	 */
	private static byte scrollTop;
	/**
	 * In scrolled lists this is the absolute list position that scrollForward and scrollBack move.
	 * In the item grids it is the row offset, each step shifting the grid up 27 px.
	 */
	private static byte scrollRow;
	private static byte pageSize;// 每页列数
	/**
	 * Entry count of the current scrolled list; scrollForward and scrollBack wrap around at this
	 * bound.
	 */
	private static byte listSize;
	/**
	 * Indexed by forge box id. Column 0 is named when box 0 of a weapon is forged; column 1 is
	 * named when the last level is reached.
	 */
	private String[][] achievementNames = new String[][] {
		{"Tân thủ Nghiêm Long", "Đại sư Nghiêm Long"},
		{"Tân thủ Phạt Hổ", "Đại sư Phạt Hổ"},
		{"Tân thủ Hàn Nguyệt Nhận", "Đại sư Hàn Nguyệt Nhận"},
		{"Tân thủ Chân Long Bảo Giáp", "Đại sư Chân Long Bảo Giáp"},
		{"Tân thủ Long Cốt Tiên", "Đại sư Long Cốt Tiên"}
	};

	/**
	 * Parallel to achievementNames: achievement ids passed to TextTable.unlockAchievement at the
	 * same two moments.
	 */
	public byte[][] achievementIds = new byte[][] {
		{8
		, 9},
		{10
		, 11},
		{12
		, 13},
		{16
		, 17},
		{14
		, 15}
	};

	/**
	 * Row 0 holds the tab sub-state ids, which double as uiText indices for their labels;
	 * initMainMenu rebuilds it. Rows 1 to 3 are uiText indices for the HP/MP/experience labels,
	 * the four attribute labels and the four system options.
	 */
	private short[][] menuItems = new short[][] {
		{11
		, 12
		, 13
		, 14
		, 15
		, 16},
		{17
		, 18
		, 19},
		{21
		, 22
		, 23
		, 24},
		{36
		, 37
		, 38
		, 39}
	};

	/**
	 * While false, confirming tab 12 only shows a dialog and stays on the strip.
	 */
	public boolean featureOpen = false;
	/**
	 * Set when exit is confirmed in the system tab; initMainMenu clears it.
	 */
	public boolean exitRequested;
	// 更新界面
	public boolean needsRedraw = false;
	/**
	 * Step of the buying flow: 0 browsing, 1 choosing a count, 2 waiting on the purchase timer.
	 */
	private byte subMode;
	public byte sceneIndex;
	// 方向键导航表
	private byte[][] slotTable;
	// 绘制顺序
	private byte[] drawOrder;
	// 公用格子坐标
	private short[][] slotPositions;
	// 技能图标
	private Image skillIconImage;
	/**
	 * In tab 11: 0 gives focus to the member selector, 1 gives focus to the skill list below it.
	 */
	private int confirmMode;
	public static int lastReward;
	private short[] statValues;
	private short[] statUpgrades;

	/**
	 * Private so that getInstance hands out one shared object; getInstance creates it on first use
	 * without any locking.
	 */
	private GameScreen() {
	}

	public static GameScreen getInstance() {
		if (instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	/**
	 * Each image loads only while its field is still null, so repeated calls keep the images
	 * already loaded. The draw methods read these fields, so this must run before the first
	 * render.
	 */
	public final void loadImages() {
		if (pointer == null) {
			pointer = ImageLoader.load("/u/xiaoj");
		}
		if (corner == null) {
			corner = ImageLoader.load("/u/jiao");
		}
		if (smallIcon == null) {
			smallIcon = ImageLoader.load("/u/xjt");
		}
		if (dialogImage == null) {
			dialogImage = ImageLoader.load("/u/duihuakuang");
		}
		if (dialogImage2 == null) {
			dialogImage2 = ImageLoader.load("/u/duihuakuang2");
		}
		if (backImage == null) {
			backImage = ImageLoader.load("/u/uiBack");
		}
		// Portraits are indexed by party member id, matching portraits[TextTable.party[sel]] in
		// drawSubScreen.
		if (portraits == null) {
			portraits = new Image[4];
			for (int i = 0; i < 4; i++) {
				portraits[i] = ImageLoader.load(new StringBuffer().append("/u/touxiang").append(i).toString());
			}
		}
		// File names use i + 1, so index 0 loads kuang01 and index 1 loads kuang02.
		if (iBG == null) {
			iBG = new Image[2];
			for (int i = 0; i < 2; i++) {
				iBG[i] = ImageLoader.load(new StringBuffer().append("/u/kuang0").append(i + 1).toString());
			}
		}
		if (tabImage == null) {
			tabImage = ImageLoader.load("/u/kuang03");
		}
		if (frameImage == null) {
			frameImage = ImageLoader.load("/u/kuang04");
		}
		// Five images e0 to e4, one per forge box id.
		if (elementImage == null) {
			elementImage = new Image[5];
			for (int i = 0; i < 5; i++) {
				elementImage[i] = ImageLoader.load(new StringBuffer().append("/u/e").append(i).toString());
			}
		}
		if (coinImage == null) {
			coinImage = ImageLoader.load("/u/jin");
		}
		if (skillIconImage == null) {
			skillIconImage = ImageLoader.load("/u/jineng");
		}
		if (swordImage == null) {
			swordImage = ImageLoader.load("/u/jianying");
		}
		if (weaponImage == null) {
			weaponImage = ImageLoader.load("/u/xnang");
		}
		if (upgradeImage == null) {
			upgradeImage = ImageLoader.load("/u/guixi");
		}
		if (plusImage == null) {
			plusImage = ImageLoader.load("/u/jia");
		}
		if (goodsImage == null) {
			goodsImage = ImageLoader.load("/u/goodsImage");
		}
		if (smsIcon == null) {
			smsIcon = SpriteLoader.load("/u/duanxin");
		}
	}

	/**
	 * Clears the shared selection fields. Scroll fields, slot arrays and tabIndex are kept.
	 */
	public static void resetState() {
		sel = 0;
		subSel = 0;
		cursor = 0;
		visibleCount = 0;
		quantity = 0;
		amount = 0;
		sellTotal = 0;
		endTime = 0;
	}

	/**
	 * Only a return to state 0 clears the shared selection fields through resetState. Deeper
	 * states keep cursor, subSel and the rest so the nested step can use them.
	 */
	public final void setScreenState(int n) {
		if (n == 0) {
			resetState();
		}
		screenState = (byte) n;
	}

	/**
	 * Switching tab rebuilds the data that the tab draws from. Tab 13 prepares its data on confirm
	 * in updateInput, and tab 16 needs no setup.
	 */
	public final void setSubState(byte state) {
		subState = state;
		switch (subState) {
		case 14: {
		    // The inventory tab opens on the item page (subSel 0) with the cursor on slot 0.
		    loadItemSlots();
		    break;
		}
		case 11: {
		    // Loads the skills of the member at sel. Type 0 gives a page of one row.
		    loadSlotTable(TextTable.party[sel], 0);
		    break;
		}
		case 12: {
		    // Order in which the boxes are painted. Weapon sprite column i belongs to box
		    // drawOrder[i], not to box i.
		    drawOrder = new byte[] {3, 1, 4, 0, 2};
		    // Row b describes box b: column 0 is its own id, and columns 1 to 4 are the boxes
		    // reached by keys 8, 4, 2 and 1. For example, from box 3 key 2 goes to slotTable[3][3]
		    // = 1.
		    slotTable = new byte[][] {
		        {0, 4, 2, 3, 3},
		        {1, 3, 4, 0, 0},
		        {2, 0, 3, 4, 4},
		        {3, 2, 1, 1, 0},
		        {4, 1, 0, 2, 2}
		    };
		    // Starts on box 3, the box from which key 8 leaves the tab.
		    cursor = currentId = slotTable[3][0];
		    // Top-left corner of each box, indexed by box id; used for the frame, the weapon
		    // sprite and the pointer.
		    slotPositions = new short[][] {
		        {170, 90},
		        {20, 125},
		        {170, 170},
		        {45, 80},
		        {45, 170}
		    };
		    break;
		}
		case 15: {
		    // The quest tab always opens on the quest list with scroll state reset.
		    resetQuestSlots();
		    break;
		}
		}
	}

	/**
	 * Dispatches first on screenState and then on subState. Most branches are if/else chains, so
	 * at most one key acts per call.
	 */
	public final void updateInput() {
		switch (screenState) {
		case 0: {
		    // While a dialog is open on the strip, only key 144 is handled, and it just closes the
		    // dialog.
		    if (InputState.dialogOpen) {
		        if (KeyInput.isPressed(144)) {
		            InputState.dialogOpen = false;
		        }
		    } else if (KeyInput.isPressed(2)) {
		        // Decrement, then wrap: from tab 0, key 2 goes to the last tab, for example
		        // tabIndex 5 when there are six tabs.
		        tabIndex = (short)(--tabIndex < 0 ? (byte)(menuItems[0].length - 1) : (byte)tabIndex);
		        // Every strip move also loads the new tab's data, so the body drawn behind the
		        // strip follows the highlight.
		        setSubState((byte)menuItems[0][tabIndex]);
		    } else if (KeyInput.isPressed(1)) {
		        tabIndex = (short)(++tabIndex > menuItems[0].length - 1 ? (short)0 : tabIndex);
		        setSubState((byte)menuItems[0][tabIndex]);
		    } else if (KeyInput.isPressed(148)) {
		        // Key 148 enters the highlighted tab at state 1.
		        switch (subState) {
		        case 11: {
		            // With more than one member, focus starts on the member selector (confirmMode
		            // 0). A lone member goes straight to its skill list, but only if its first
		            // skill is flagged non-zero; otherwise the key does nothing.
		            if (TextTable.party.length > 1) {
		                setScreenState(1);
		                setSubState((byte)menuItems[0][tabIndex]);
		                confirmMode = 0;
		            } else if (TextTable.skills[TextTable.party[sel]][0][1] != 0) {
		                setScreenState(1);
		                setSubState((byte)menuItems[0][tabIndex]);
		                confirmMode = 1;
		            }
		            break;
		        }
		        case 12: {
		            // Tab 12 can be entered only once featureOpen is set.
		            if (!featureOpen) {
		                DialogBox.getInstance().start(-7, "Tính năng chưa mở".toCharArray());
		            } else {
		                setScreenState(1);
		                setSubState((byte)menuItems[0][tabIndex]);
		            }
		            break;
		        }
		        default: {
		            setScreenState(1);
		            setSubState((byte)menuItems[0][tabIndex]);
		            break;
		        }
		        }
		    } else if (KeyInput.isPressed(768)) {
		        // Leaves the menu: calls InputState.switchTo(1) and sets subState to -1, which no
		        // tab branch matches.
		        InputState.getInstance().switchTo(1);
		        setSubState((byte)-1);
		    }
		    break;
		}
		case 1: {
		    switch (subState) {
		    case 12: {
		        if (KeyInput.isPressed(8)) {
		            // Key 8 on box 3 returns to the tab strip instead of moving to another box.
		            if (currentId == 3) {
		                setScreenState(0);
		            } else {
		                cursor = currentId = slotTable[cursor][1];
		            }
		        } else if (KeyInput.isPressed(4)) {
		            cursor = currentId = slotTable[cursor][2];
		        } else if (KeyInput.isPressed(2)) {
		            cursor = currentId = slotTable[cursor][3];
		        } else if (KeyInput.isPressed(1)) {
		            cursor = currentId = slotTable[cursor][4];
		        } else if (KeyInput.isPressed(144)) {
		            // Only boxes whose weapons entry has a non-zero column 1 open the forge level
		            // row.
		            if (TextTable.weapons[0][cursor][1] != 0) {
		                setScreenState(2);
		                // At or past the last level the selector parks on the last box.
		                // visibleCount becomes the number of forged icons that drawForgeScreen
		                // draws.
		                if (TextTable.weapons[0][currentId][2] >= SpriteData.forgeData[currentId][8]) {
		                    subSel = (short)(SpriteData.forgeData[currentId][8] - 1);
		                    visibleCount = (short)TextTable.weapons[0][currentId][2];
		                } else {
		                    // For example, with forgeData column 8 at 5 and a weapon level of 2,
		                    // subSel and visibleCount both become 2: the pointer sits on the third
		                    // box and two icons are drawn.
		                    visibleCount = subSel = (short)TextTable.weapons[0][currentId][2];
		                }
		            }
		        } else if (KeyInput.isPressed(768)) {
		            setScreenState(0);
		        }
		        break;
		    }
		    case 11: {
		        // Member selector has focus.
		        if (confirmMode == 0) {
		            if (KeyInput.isPressed(2)) {
		                // sel clamps at both ends instead of wrapping, and each move reloads the
		                // skill list of the newly selected member.
		                sel = --sel < 0 ? (short)0 : sel;
		                loadSlotTable(TextTable.party[sel], 0);
		            } else if (KeyInput.isPressed(1)) {
		                sel = ++sel > TextTable.party.length - 1 ? (short)(TextTable.party.length - 1) : sel;
		                loadSlotTable(TextTable.party[sel], 0);
		            } else if (KeyInput.isPressed(4)) {
		                // Key 4 passes focus to the skill list, only for a member whose first
		                // skill is flagged.
		                if (TextTable.skills[TextTable.party[sel]][0][1] != 0) {
		                    confirmMode = 1;
		                }
		            } else if (KeyInput.isPressed(776)) {
		                setScreenState(0);
		            }
		        } else {
		            // Skill navigation runs only for a member with skills, but key 768 leaves the
		            // tab in either case.
		            if (TextTable.skills[TextTable.party[sel]][0][1] != 0) {
		                handleSlotInput(0);
		            }
		            if (KeyInput.isPressed(768)) {
		                setScreenState(0);
		            }
		        }
		        break;
		    }
		    case 13: {
		        byte count;
		        // A layout of 2 is a two-member party, where choosing a partner needs
		        // TextTable.partnerLocked() to be false. With three members the choice is always
		        // open. sel toggles between 0 and 1 in both cases.
		        if ((count = partyLayout()) == 2 && !TextTable.partnerLocked()) {
		            if (KeyInput.isPressed(2)) {
		                sel = --sel < 0 ? (short)1 : sel;
		            } else if (KeyInput.isPressed(1)) {
		                sel = ++sel > 1 ? (short)0 : sel;
		            }
		        }
		        if (count == 3) {
		            if (KeyInput.isPressed(2)) {
		                sel = --sel < 0 ? (short)1 : sel;
		            } else if (KeyInput.isPressed(1)) {
		                sel = ++sel > 1 ? (short)0 : sel;
		            }
		        }
		        // statValues keeps the stats from before any point is spent, so drawUpgradePanel
		        // can mark raised ones. statUpgrades counts the points added per stat.
		        if (KeyInput.isPressed(144)) {
		            setScreenState(2);
		            // cursor 1 puts the pointer on the add button of the first stat row.
		            cursor = 1;
		            subSel = 0;
		            statValues = new short[4];
		            statUpgrades = new short[4];
		            // Stats are recomputed first, so the snapshot matches the values
		            // drawUpgradePanel later compares against.
		            TextTable.recalcStats();
		            for (int i = 0; i < statValues.length; i++) {
		                // Partner stats 1 to 4 of partner sel are stored at indices 0 to 3.
		                statValues[i] = TextTable.getPartnerStat(sel, i + 1);
		            }
		        } else if (KeyInput.isPressed(776)) {
		            setScreenState(0);
		        }
		        break;
		    }
		    case 14: {
		        if (KeyInput.isPressed(776)) {
		            // Assigns screenState directly, so unlike setScreenState(0) the cursor and
		            // page are kept.
		            screenState = 0;
		        } else if (KeyInput.isPressed(148)) {
		            // An empty slot cannot be opened.
		            if (slotCounts[cursor] != 0) {
		                setScreenState(2);
		            }
		        } else if (KeyInput.isPressed(2)) {
		            // Both keys toggle between the item page (0) and the equipment page (1). For
		            // example, with subSel at 0 and key 2, --subSel gives -1, so n becomes 1 and
		            // equipment loads.
		            int n = --subSel < 0 ? 1 : 0;
		            subSel = (short)n;
		            switch (n) {
		            case 0: {
		                loadItemSlots();
		                break;
		            }
		            case 1: {
		                loadEquipSlots();
		                break;
		            }
		            }
		        } else if (KeyInput.isPressed(1)) {
		            int n = ++subSel > 1 ? 0 : 1;
		            subSel = (short)n;
		            switch (n) {
		            case 0: {
		                loadItemSlots();
		                break;
		            }
		            case 1: {
		                loadEquipSlots();
		                break;
		            }
		            }
		        }
		        break;
		    }
		    case 16: {
		        if (KeyInput.isPressed(8)) {
		            // Key 8 on the first option returns to the tab strip.
		            if (sel == 0) {
		                setScreenState(0);
		            } else {
		                sel = --sel < 0 ? (short)3 : sel;
		            }
		        } else if (KeyInput.isPressed(4)) {
		            // Key 4 wraps from option 3 back to option 0.
		            sel = ++sel > 3 ? (short)0 : sel;
		        } else if (KeyInput.isPressed(768)) {
		            setScreenState(0);
		        } else if (KeyInput.isPressed(144)) {
		            setScreenState(2);
		            // Option 2 also calls Hud.open(3) as it enters state 2, before the text panel
		            // is first drawn.
		            if (sel == 2) {
		                Hud.getInstance().open(3);
		            }
		        }
		        break;
		    }
		    case 15: {
		        handleMenuNav();
		        break;
		    }
		    }
		    break;
		}
		case 2: {
		    switch (subState) {
		    case 12: {
		        if (KeyInput.isPressed(2)) {
		            // Level keys work only while the weapon level (weapons column 2) is at most
		            // forgeData column 8. subSel clamps between 0 and column 8 minus 1.
		            if (TextTable.weapons[0][currentId][2] <= SpriteData.forgeData[currentId][8]) {
		                subSel = --subSel < 0 ? (short)0 : subSel;
		            }
		        } else if (KeyInput.isPressed(1)) {
		            if (TextTable.weapons[0][currentId][2] <= SpriteData.forgeData[currentId][8]) {
		                subSel = ++subSel > SpriteData.forgeData[currentId][8] - 1 ? (short)(SpriteData.forgeData[currentId][8] - 1) : subSel;
		            }
		        } else if (KeyInput.isPressed(144)) {
		            if (TextTable.weapons[0][currentId][2] <= SpriteData.forgeData[currentId][8]) {
		                // Checks depend on the current level: a level-0 weapon may forge only box
		                // 0, while a higher level may forge only the box equal to that level.
		                switch (TextTable.weapons[0][currentId][2]) {
		                case 0: {
		                    if (subSel == 0) {
		                        // Cost is forgeData column 10 plus subSel times column 11; for
		                        // example, base 100 with step 50 at subSel 2 costs 200. The
		                        // crystals are only checked here; they are taken in state 3 after
		                        // the timer.
		                        if (TextTable.dragonCrystals >= SpriteData.forgeData[currentId][10] + subSel * SpriteData.forgeData[currentId][11]) {
		                            // result 1 marks success for state 3, 2 not enough crystals, 3
		                            // a refused level.
		                            result = (byte)1;
		                            DialogBox.getInstance().setSubtitles("Chế tạo thành công", new StringBuffer().append("Nhận thành tựu").append(achievementNames[currentId][0]).toString());
		                            TextTable.unlockAchievement(achievementIds[currentId][0]);
		                        } else {
		                            result = (byte)2;
		                            DialogBox.getInstance().start(-7, "Không đủ Long Tinh".toCharArray());
		                        }
		                    } else {
		                        result = (byte)3;
		                        DialogBox.getInstance().start(-7, "Không thể nâng cấp vượt cấp".toCharArray());
		                    }
		                    break;
		                }
		                default: {
		                    if (subSel - TextTable.weapons[0][currentId][2] == 0) {
		                        if (TextTable.dragonCrystals >= SpriteData.forgeData[currentId][10] + subSel * SpriteData.forgeData[currentId][11]) {
		                            result = (byte)1;
		                            // Forging the final level (column 8 minus 1) grants the second
		                            // achievement in place of the plain message.
		                            if (TextTable.weapons[0][currentId][2] == SpriteData.forgeData[currentId][8] - 1) {
		                                DialogBox.getInstance().setSubtitles("Chế tạo thành công", new StringBuffer().append("Nhận thành tựu").append(achievementNames[currentId][1]).toString());
		                                TextTable.unlockAchievement(achievementIds[currentId][1]);
		                            } else {
		                                DialogBox.getInstance().start(-7, "Chế tạo thành công".toCharArray());
		                            }
		                        } else {
		                            DialogBox.getInstance().start(-7, "Không đủ Long Tinh".toCharArray());
		                            result = (byte)2;
		                        }
		                    } else if (subSel - TextTable.weapons[0][currentId][2] < 0) {
		                        result = (byte)3;
		                        DialogBox.getInstance().start(-7, "Chế tạo thành công".toCharArray());
		                    } else {
		                        result = (byte)3;
		                        DialogBox.getInstance().start(-7, "Không thể nâng cấp vượt cấp".toCharArray());
		                    }
		                    break;
		                }
		                }
		                // Every outcome waits in state 3 for the timer; only result 1 changes data
		                // there.
		                setScreenState(3);
		            }
		        } else if (KeyInput.isPressed(768)) {
		            setScreenState(1);
		        }
		        break;
		    }
		    case 13: {
		        handleUpgradeInput();
		        break;
		    }
		    case 14: {
		        handleEquipInput(0);
		        break;
		    }
		    case 15: {
		        handleQuestInput();
		        break;
		    }
		    case 16: {
		        switch (sel) {
		        case 0: {
		            if (!InputState.dialogOpen) {
		                if (KeyInput.isPressed(8)) {
		                    subSel = --subSel < 0 ? (short)2 : subSel;
		                } else if (KeyInput.isPressed(4)) {
		                    subSel = ++subSel > 2 ? (short)0 : subSel;
		                } else if (KeyInput.isPressed(2)) {
		                    setScreenState(1);
		                } else if (KeyInput.isPressed(144)) {
		                    // saveSlots column 2 set to 0 marks an empty slot, which is written at
		                    // once. A used slot first asks whether to overwrite.
		                    if (SpriteData.saveSlots[subSel][2] == 0) {
		                        // The three save record names are picked by subSel 0 to 2.
		                        String saveName = "";
		                        switch (subSel) {
		                        case 0: {
		                            saveName = "tianzi_l1";
		                            break;
		                        }
		                        case 1: {
		                            saveName = "tianzi_l2";
		                            break;
		                        }
		                        case 2: {
		                            saveName = "tianzi_l3";
		                            break;
		                        }
		                        }
		                        if (SpriteData.getInstance().save(saveName)) {
		                            DialogBox.getInstance().start(-7, "Đã lưu game!".toCharArray());
		                        } else {
		                            DialogBox.getInstance().start(-7, "Lưu game thất bại!".toCharArray());
		                        }
		                        // visibleCount 0 marks the open dialog as a plain message, so the
		                        // next 144 or 768 just closes it.
		                        visibleCount = 0;
		                    } else {
		                        DialogBox.getInstance().start(-7, "Ghi đè bản lưu?".toCharArray());
		                        // visibleCount 1 marks the overwrite prompt: 144 then saves, 768
		                        // cancels.
		                        visibleCount = 1;
		                    }
		                }
		                if (KeyInput.isPressed(768)) {
		                    InputState.dialogOpen = false;
		                    setScreenState(1);
		                }
		            } else {
		                switch (visibleCount) {
		                case 0: {
		                    if (KeyInput.isPressed(144)) {
		                        InputState.dialogOpen = false;
		                    } else if (KeyInput.isPressed(768)) {
		                        InputState.dialogOpen = false;
		                    }
		                    break;
		                }
		                case 1: {
		                    if (KeyInput.isPressed(144)) {
		                        String saveName = "";
		                        switch (subSel) {
		                        case 0: {
		                            saveName = "tianzi_l1";
		                            break;
		                        }
		                        case 1: {
		                            saveName = "tianzi_l2";
		                            break;
		                        }
		                        case 2: {
		                            saveName = "tianzi_l3";
		                            break;
		                        }
		                        }
		                        if (SpriteData.getInstance().save(saveName)) {
		                            DialogBox.getInstance().start(-7, "Đã lưu game!".toCharArray());
		                        } else {
		                            DialogBox.getInstance().start(-7, "Lưu game thất bại!".toCharArray());
		                        }
		                        visibleCount = 0;
		                    } else if (KeyInput.isPressed(768)) {
		                        InputState.dialogOpen = false;
		                    }
		                    break;
		                }
		                }
		            }
		            break;
		        }
		        case 1: {
		            if (KeyInput.isPressed(768)) {
		                setScreenState(1);
		            }
		            // adjustVolume reads its own keys on every call while the sound option is
		            // open.
		            adjustVolume();
		            break;
		        }
		        case 2: {
		            if (KeyInput.isPressed(768)) {
		                setScreenState(1);
		            }
		            // The Hud text panel is updated on every call while option 2 is open.
		            Hud.getInstance().update();
		            break;
		        }
		        case 3: {
		            if (!InputState.dialogOpen) {
		                // The first call opens the confirm dialog; later calls wait for 144 or 768
		                // on it.
		                DialogBox.getInstance().start(-7, "Thoát game?？".toCharArray());
		            } else if (KeyInput.isPressed(144)) {
		                // Confirming exit stops sound, resets Hud, switches InputState to 3, plays
		                // track 0 and makes Hud the key listener. subState and the dialog and game
		                // flags are then cleared.
		                exitRequested = true;
		                Wallet.stop();
		                Hud.reset();
		                InputState.getInstance().switchTo(3);
		                Wallet.play(0);
		                KeyInput.getInstance().setListener(Hud.getInstance());
		                subState = 0;
		                setScreenState(0);
		                InputState.dialogOpen = false;
		                InputState.gameActive = false;
		            } else if (KeyInput.isPressed(768)) {
		                InputState.dialogOpen = false;
		                setScreenState(1);
		            }
		            break;
		        }
		        }
		        break;
		    }
		    }
		    break;
		}
		case 3: {
		    switch (subState) {
		    case 12: {
		        // The forge result stays up for 26 calls: endTime counts from 1 to 26 before
		        // anything is applied.
		        if (++endTime > 25) {
		            endTime = 0;
		            InputState.dialogOpen = false;
		            switch (result) {
		            case 1: {
		                // Crystals are charged with the same formula the check used, before the
		                // level rises, so subSel still names the forged level.
		                TextTable.addDragonCrystals(-(SpriteData.forgeData[currentId][10] + subSel * SpriteData.forgeData[currentId][11]));
		                TextTable.getInstance().applyForge(currentId, subSel);
		                // Raising the level moves the pointer to the next box, or parks it on the
		                // last box once the top level is reached, as on entry.
		                TextTable.weapons[0][currentId][2]++;
		                if (TextTable.weapons[0][currentId][2] >= SpriteData.forgeData[currentId][8]) {
		                    subSel = (short)(SpriteData.forgeData[currentId][8] - 1);
		                    visibleCount = (short)TextTable.weapons[0][currentId][2];
		                } else {
		                    visibleCount = subSel = (short)TextTable.weapons[0][currentId][2];
		                }
		                break;
		            }
		            }
		            result = (byte)0;
		            setScreenState(2);
		            // needsRedraw makes render repaint the forge row with the new icon.
		            needsRedraw = true;
		        }
		        break;
		    }
		    case 13: {
		        // result 1 is reached here only from the not-enough-souls dialog, which closes
		        // itself after the timer. result 0 is the confirm prompt, where 144 moves on to
		        // state 4 and 768 returns to editing.
		        if (result == 1) {
		            if (++endTime > 25) {
		                endTime = 0;
		                InputState.dialogOpen = false;
		                result = (byte)0;
		                setScreenState(2);
		                needsRedraw = true;
		            }
		        } else if (KeyInput.isPressed(144)) {
		            DialogBox.getInstance().start(-7, "Cường hóa thành công!".toCharArray());
		            setScreenState(4);
		        } else if (KeyInput.isPressed(768)) {
		            InputState.dialogOpen = false;
		            setScreenState(2);
		        }
		        break;
		    }
		    case 14: {
		        // Rows toggle between use (0) and sell (1) only when the item offers both (useType
		        // 0). Either key flips 0 to 1 and 1 to 0.
		        if (KeyInput.isPressed(8)) {
		            if (useType == 0) {
		                quantity = --quantity < 0 ? (short)1 : (short)0;
		            }
		        } else if (KeyInput.isPressed(4)) {
		            if (useType == 0) {
		                quantity = ++quantity > 1 ? (short)0 : (short)1;
		            }
		        } else if (KeyInput.isPressed(144)) {
		            // Use copies the effect and target from itemData columns 1 and 4 and starts
		            // the target index at 0; sell starts the count at 1.
		            switch (quantity) {
		            case 0: {
		                effectType = (byte)SpriteData.itemData[currentId][1];
		                targetMode = (byte)SpriteData.itemData[currentId][4];
		                amount = 0;
		                break;
		            }
		            case 1: {
		                amount = 1;
		                break;
		            }
		            }
		            setScreenState(4);
		        } else if (KeyInput.isPressed(768)) {
		            // Backing out clears the choice, so the next item opens on row 0.
		            quantity = 0;
		            amount = 0;
		            setScreenState(2);
		        }
		        break;
		    }
		    case 15: {
		        handleConfirmInput();
		        break;
		    }
		    }
		    break;
		}
		case 4: {
		    switch (subState) {
		    case 13: {
		        // The upgrade is committed only after the success dialog has shown for 26 calls.
		        if (++endTime > 25) {
		            endTime = 0;
		            InputState.dialogOpen = false;
		            setScreenState(1);
		            TextTable.applyUpgrade();
		            needsRedraw = true;
		        }
		        break;
		    }
		    case 14: {
		        if (KeyInput.isPressed(8)) {
		            // Keys 8 and 4 move the target over the party only for single-target use,
		            // wrapping at both ends.
		            if (quantity == 0 && targetMode == 0) {
		                amount = --amount < 0 ? TextTable.party.length - 1 : amount;
		            }
		        } else if (KeyInput.isPressed(4)) {
		            if (quantity == 0 && targetMode == 0) {
		                amount = ++amount > TextTable.party.length - 1 ? 0 : amount;
		            }
		        } else if (KeyInput.isPressed(2)) {
		            if (quantity == 1) {
		                // In the sell panel, keys 2 and 1 keep the count between 1 and the stack
		                // size slotCounts[cursor]; for example, a stack of 3 stops at 3.
		                amount = --amount < 1 ? 1 : amount;
		            }
		        } else if (KeyInput.isPressed(1)) {
		            if (quantity == 1) {
		                amount = ++amount > slotCounts[cursor] ? slotCounts[cursor] : amount;
		            }
		        } else if (KeyInput.isPressed(144)) {
		            switch (quantity) {
		            case 0: {
		                // applyUseItem only checks need and sets result (or cures a status at
		                // once). Healing happens later, in state 5.
		                applyUseItem(targetMode, amount);
		                break;
		            }
		            case 1: {
		                // Selling shows the message only. The item and money change after the
		                // state 5 timer, using sellTotal from the last drawn frame.
		                String tt = "Bán thành công!";
		                String st = new StringBuffer().append("Nhận được").append(sellTotal).append("Tiền").toString();
		                DialogBox.getInstance().setSubtitles(tt, st);
		                break;
		            }
		            }
		            setScreenState(5);
		        } else if (KeyInput.isPressed(768)) {
		            setScreenState(3);
		        }
		        break;
		    }
		    case 15: {
		        applyRewards();
		        break;
		    }
		    }
		    break;
		}
		case 5: {
		    switch (subState) {
		    case 14: {
		        if (++endTime > 25) {
		            switch (quantity) {
		            case 0: {
		                // The use branch removes one item unless it was not needed (result 1). The
		                // sell branch removes the chosen amount and pays sellTotal, the value last
		                // computed by drawUseSellPanel.
		                if (result != 1) {
		                    TextTable.getInstance().removeItem(TextTable.items, currentId, 1, 0, true);
		                }
		                break;
		            }
		            case 1: {
		                TextTable.getInstance().removeItem(TextTable.items, currentId, amount, 0, true);
		                TextTable.addMoney(sellTotal);
		                break;
		            }
		            }
		            endTime = 0;
		            // Returns to the grid by assigning screenState directly, so cursor and page
		            // survive.
		            screenState = 2;
		            quantity = 0;
		            amount = 0;
		            result = (byte)0;
		            InputState.dialogOpen = false;
		            lastReward = 0;
		            needsRedraw = true;
		        } else {
		            switch (quantity) {
		            case 0: {
		                // The effect is applied once, on the fifth call of the timer.
		                if (endTime != 5) {
		                    break;
		                }
		                // result 7 heals by the target's own maximum HP (stat 1); the other codes
		                // heal by itemData column 2.
		                if (result == 7) {
		                    // Party id 0 is the hero, read through getHeroStat. Other ids are
		                    // partners, read with getPartnerStat(id - 1, ...).
		                    if (TextTable.party[amount] == 0) {
		                        applyItemEffect(amount, TextTable.getHeroStat(0, TextTable.party[amount], 1));
		                    } else {
		                        applyItemEffect(amount, TextTable.getPartnerStat(TextTable.party[amount] - 1, 1));
		                    }
		                } else {
		                    applyItemEffect(amount, SpriteData.itemData[currentId][2]);
		                }
		                break;
		            }
		            }
		        }
		        break;
		    }
		    }
		    break;
		}
		}
	}

	/**
	 * Volume runs from 0 to 6. Raising it replays the current track at the new level. Lowering it
	 * to 0 mutes instead, and pressing down at 0 leaves the sound 
	 */
	public final void adjustVolume() {
		if (KeyInput.isPressed(1)) {
		    // At volume 6, key 1 is ignored and nothing replays.
		    if (Wallet.volume >= 6) {
		        return;
		    } else {
		        Wallet.volume++;
		    }
		} else if (KeyInput.isPressed(2)) {
		    // Key 2 at volume 0 also leaves the sound option back to state 1.
		    if (Wallet.volume <= 0) {
		        setScreenState(1);
		    }
		    if (Wallet.volume <= 0) {
		        return;
		    } else {
		        if (--Wallet.volume <= 0) {
		            Wallet.mute();
		            return;
		        }
		    }
		} else {
		    return;
		}
		// Reached only after a step that leaves the volume above 0; replays Wallet.currentTrack.
		Wallet.play(Wallet.currentTrack);
	}

	/**
	 * Builds the tab strip. A party made only of the hero (partyLayout 0) gets no tab 13. Tab
	 * 11 comes first in both layouts, so tabIndex 0 matches the sub-state set here.
	 */
	public final void initMainMenu() {
		exitRequested = false;
		tabIndex = 0;
		resetState();
		// setScreenState(0) runs resetState again, and setSubState(11) loads the first member's
		// skills before the strip is rebuilt.
		setScreenState(0);
		setSubState((byte) 11);
		if (partyLayout() == 0) {
		    menuItems[0] = new short[] {
		        11
		        , 12
		        , 14
		        , 15
		        , 16
		    };
		} else {
		    menuItems[0] = new short[] {
		        11
		        , 12
		        , 13
		        , 14
		        , 15
		        , 16
		    };
		}
	}

	/**
	 * Moves scrollRow one entry down a list of listSize entries, shown pageSize at a time, and
	 * pushes scrollTop when the row leaves the page. From the last entry it wraps to the top. For
	 * example, with listSize 8 and pageSize 5 at scrollTop 0, moving to row 5 gives 5 - 0 > 4, so
	 * scrollTop becomes 1.
	 */
	private static void scrollForward() {
		if (scrollRow < listSize - 1) {
		    if (++scrollRow - scrollTop > pageSize - 1) {
		        scrollTop++;
		    }
		} else {
		    scrollTop = 0;
		    scrollRow = 0;
		    subSel = 0;
		}
	}

	/**
	 * Mirror of scrollForward: stepping above scrollTop pulls scrollTop up with it. From row 0 it
	 * wraps to the last entry with the last page shown; for example, with listSize 8 and pageSize
	 * 5 this gives scrollTop 3, scrollRow 7 and subSel 4.
	 */
	private static void scrollBack() {
		if (scrollRow > 0) {
		    if (--scrollRow < scrollTop) {
		        scrollTop = scrollRow;
		    }
		} else {
		    scrollTop = (byte)(listSize - pageSize);
		    scrollRow = (byte)(listSize - 1);
		    subSel = (short)(pageSize - 1);
		}
	}

	/**
	 * Picks the body, the tab strip and any pop-up for the current state and tab, then clears
	 * needsRedraw. States 0 and 1 draw the same way for every tab.
	 */
	public final void render(Graphics g) {
		if (needsRedraw) {
		    switch (screenState) {
		    case 0: {
		        drawSubScreen(g);
		        drawMenuSlots(g);
		        break;
		    }
		    case 1: {
		        drawSubScreen(g);
		        drawMenuSlots(g);
		        break;
		    }
		    case 2: {
		        switch (subState) {
		        case 12: {
		            drawForgeScreen(g);
		            drawMenuSlots(g);
		            break;
		        }
		        case 13: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            drawUpgradePanel(g);
		            break;
		        }
		        case 14: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            break;
		        }
		        case 15: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            break;
		        }
		        case 16: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            switch (sel) {
		            case 0: {
		                drawSaveSlots(g, subSel);
		                break;
		            }
		            case 1: {
		                drawSoundMenu(g);
		                break;
		            }
		            case 2: {
		                // The text panel is centred on x 120 and y 160 and is 40 px wider than
		                // Hud.textWidth. The scroll bar sits 5 px to the right of the text.
		                drawPanel(g, 0, 120 - (Hud.getInstance().textWidth + 40) / 2, 160 - Hud.getInstance().textHeight / 2, Hud.getInstance().textWidth + 40, Hud.getInstance().textHeight, 240, true);
		                Hud.getInstance().drawText(g, 11458768, 120, 160 - Hud.getInstance().textHeight / 2 + GameConfig.fontHeight, 17);
		                GraphicsUtil.drawScrollBar(g, 120 + Hud.getInstance().textWidth / 2 + 5, 160 - Hud.getInstance().textHeight / 2 + GameConfig.fontHeight, Hud.getInstance().visibleLines * GameConfig.fontHeight, Hud.getInstance().totalLines - Hud.getInstance().visibleLines, Hud.getInstance().scrollOffset, 1);
		                break;
		            }
		            }
		            Hud.drawSoftKeys(g, true, true);
		            break;
		        }
		        }
		        break;
		    }
		    case 3: {
		        switch (subState) {
		        case 12: {
		            drawForgeScreen(g);
		            drawMenuSlots(g);
		            break;
		        }
		        case 13: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            drawUpgradePanel(g);
		            break;
		        }
		        case 14: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            switch (useType) {
		            case 0: {
		                drawPanel(g, 0, 65, 145, 110, 80, 170, true);
		                for (int i = 0; i < 2; i++) {
		                    // uiText 34 and 35 are the use and sell rows, 35 px apart. The pointer
		                    // at 162 + quantity * 35 follows the chosen row.
		                    GraphicsUtil.drawText(g, SpriteData.uiText[i + 34], 11458768, 120, 172 + i * 35, 33, 0, 0, 0, 0, false);
		                }
		                GraphicsUtil.drawImage(g, pointer, 0, 85, 162 + quantity * 35, 0);
		                break;
		            }
		            case 1: {
		                drawPanel(g, 0, 65, 145, 110, 80, 180, true);
		                GraphicsUtil.drawText(g, SpriteData.uiText[35], 11458768, 120, 191, 33, 0, 0, 0, 0, false);
		                GraphicsUtil.drawImage(g, pointer, 0, 85, 181, 0);
		                break;
		            }
		            }
		            break;
		        }
		        case 15: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            drawQuestDetail(g);
		            break;
		        }
		        }
		        break;
		    }
		    case 4: {
		        switch (subState) {
		        case 13: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            drawUpgradePanel(g);
		            break;
		        }
		        case 14: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            drawUseSellPanel(g);
		            break;
		        }
		        case 15: {
		            drawSubScreen(g);
		            drawMenuSlots(g);
		            drawQuestDetail(g);
		            break;
		        }
		        }
		        break;
		    }
		    case 5: {
		        drawMainScreen(g);
		        break;
		    }
		    }
		    needsRedraw = false;
		    return;
		}
		switch (screenState) {
		case 5: {
		    drawMainScreen(g);
		    break;
		}
		}
	}

	/**
	 * Draws the 20 px coin cell at x 20 of coinImage, with TextTable.money beside it at fixed
	 * coordinates.
	 */
	private void drawGoldBar(Graphics g, int n, int n1) {
		GraphicsUtil.drawRegion(g, coinImage, 20, 0, 20, 20, 0, 35, 270);
		drawFrameBox(g, 2, TextTable.money, 0, 60, 280, false, 0);
	}

	/**
	 * Draws the cell at x 40 of coinImage, with the dragon crystal count beside it. Tab 13 uses
	 * the cell at x 0 for souls instead.
	 */
	private void drawCrystalBar(Graphics g, int n, int n1) {
		GraphicsUtil.drawRegion(g, coinImage, 40, 0, 20, 20, 0, 148, 270);
		drawFrameBox(g, 2, TextTable.dragonCrystals, 0, 170, 280, false, 0);
	}

	/**
	 * Draws every tab with the unselected cell at x 36 of tabImage, 36 px apart, then overdraws
	 * the current tab with the cell at x 0. The pointer shows only in state 0, when the strip has
	 * focus.
	 */
	private void drawMenuSlots(Graphics g) {
		for (byte i = 0; i < menuItems[0].length; i++) {
		    GraphicsUtil.drawRegion(g, tabImage, 36, 0, 36, 20, 0, 12 + i * 36, 48);
		}
		GraphicsUtil.drawRegion(g, tabImage, 0, 0, 36, 20, 0, 12 + tabIndex * 36, 48);
		for (byte i = 0; i < menuItems[0].length; i++) {
		    int color;
		    if (i == tabIndex) {
		        color = 11458768;
		    } else {
		        color = 9802889;
		    }
		    // The current tab's label uses the bright colour; the others use the dim one.
		    GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[0][i]], color, 19 + i * 36, 53, 0, 0, 0, 0, 0, false);
		}
		if (screenState == 0) {
		    GraphicsUtil.drawImage(g, pointer, 0, 8 + tabIndex * 36, 58, 0);
		}
	}

	/**
	 * Paints the body of the open tab. Tabs 14 and 15 delegate and return; tab 11 returns after
	 * drawing its own soft keys; tabs 12, 13 and 16 fall through to the shared soft-key call.
	 */
	private void drawSubScreen(Graphics g) {
		switch (subState) {
		case 14: {
			drawItemGrid(g, 0);
			return;
		}
		case 15: {
		    drawSlotList(g);
		    return;
		}
		case 11: {
		    drawBackground(g);
		    drawPanel(g, 0, 14, 72, 212, 80, 80, true);
		    drawPanel(g, 0, 14, 158, 212, 60, 80, true);
		    drawPanel(g, 0, 14, 224, 212, 45, 80, true);
		    GraphicsUtil.drawText(g, TextTable.names[TextTable.party[sel]], 11458768, 170, 90, 33, 0, 0, 0, 0, false);
		    GraphicsUtil.drawImage(g, portraits[TextTable.party[sel]], 0, 14, 67, 0);
		    GraphicsUtil.fillRect(g, 0, 60, 128, 40, 18);
		    drawPanel(g, 0, 60, 128, 40, 18, 80, true);
		    GraphicsUtil.drawRect(g, 12698573, 60, 128, 40, 18);
		    GraphicsUtil.drawNumber(g, TextTable.levels[0], 11458768, 72, 141, 33, false);
		    GraphicsUtil.drawText(g, SpriteData.uiText[20], 11458768, 90, 145, 33, 0, 0, 0, 0, false);
		    // For a partner (party id not 0) the loop stops before the third label, which pairs
		    // with the experience bar drawn only for the hero.
		    for (int i = 0; i < menuItems[1].length && (TextTable.party[sel] == 0 || i != 2); i++) {
		        GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][i]], 11458768, 130, 105 + i * 18, 33, 0, 0, 0, 0, false);
		    }
		    if (TextTable.party[sel] == 0) {
		        drawFrameBox(g, 2, TextTable.hp[TextTable.party[sel]], TextTable.getHeroStat(0, TextTable.party[sel], 1), 165, 95, true, 24);
		        // Bars are 90 px wide when full, with width current * 90 / max; for example, HP 30
		        // of 120 gives 22 px through integer division.
		        drawBar(g, 120, 106, 0, TextTable.hp[TextTable.party[sel]] * 90 / TextTable.getHeroStat(0, TextTable.party[sel], 1));
		        drawFrameBox(g, 2, TextTable.mp[TextTable.party[sel]], TextTable.getHeroStat(0, TextTable.party[sel], 2), 165, 113, true, 24);
		        drawBar(g, 120, 124, 1, TextTable.mp[TextTable.party[sel]] * 90 / TextTable.getHeroStat(0, TextTable.party[sel], 2));
		    } else {
		        drawFrameBox(g, 2, TextTable.hp[TextTable.party[sel]], TextTable.getPartnerStat(TextTable.party[sel] - 1, 1), 165, 95, true, 24);
		        drawBar(g, 120, 106, 0, TextTable.hp[TextTable.party[sel]] * 90 / TextTable.getPartnerStat(TextTable.party[sel] - 1, 1));
		        drawFrameBox(g, 2, TextTable.mp[TextTable.party[sel]], TextTable.getPartnerStat(TextTable.party[sel] - 1, 2), 165, 113, true, 24);
		        drawBar(g, 120, 124, 1, TextTable.mp[TextTable.party[sel]] * 90 / TextTable.getPartnerStat(TextTable.party[sel] - 1, 2));
		    }
		    if (TextTable.party[sel] == 0) {
		        drawFrameBox(g, 2, TextTable.exp[TextTable.party[sel]], TextTable.getExpToLevel(TextTable.party[sel]), 165, 131, true, 24);
		        drawBar(g, 120, 142, 2, TextTable.exp[TextTable.party[sel]] * 90 / TextTable.getExpToLevel(TextTable.party[sel]));
		    }
		    int row = 0;
		    int col = 0;
		    // Four attribute labels in two columns of two rows; each column is 105 px to the right
		    // of the last.
		    for (int i = 0; i < menuItems[2].length; i++) {
		        GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[2][i]], 11458768, col + 55, 182 + row * 25, 33, 0, 0, 0, 0, false);
		        if (++row > 1) {
		            row = 0;
		            col += 105;
		        }
		    }
		    if (TextTable.party[sel] == 0) {
		        drawFrameBox(g, 2, TextTable.getHeroStat(0, TextTable.party[sel], 3), 0, 78, 174, false, 0);
		        drawFrameBox(g, 2, TextTable.getHeroStat(0, TextTable.party[sel], 4), 0, 78, 199, false, 0);
		        drawFrameBox(g, 2, TextTable.getHeroStat(0, TextTable.party[sel], 5), 0, 184, 174, false, 0);
		        drawFrameBox(g, 2, TextTable.getHeroStat(0, TextTable.party[sel], 6), 0, 184, 199, false, 0);
		    } else {
		        drawFrameBox(g, 2, TextTable.getPartnerStat(TextTable.party[sel] - 1, 3), 0, 78, 174, false, 0);
		        drawFrameBox(g, 2, TextTable.getPartnerStat(TextTable.party[sel] - 1, 4), 0, 78, 199, false, 0);
		        drawFrameBox(g, 2, TextTable.getPartnerStat(TextTable.party[sel] - 1, 5), 0, 184, 174, false, 0);
		        drawFrameBox(g, 2, TextTable.getPartnerStat(TextTable.party[sel] - 1, 6), 0, 184, 199, false, 0);
		    }
		    // The pointer marks the member selector only while it has focus (confirmMode 0).
		    if (screenState > 0 && confirmMode == 0) {
		        GraphicsUtil.drawImage(g, pointer, 0, 25, 128, 0);
		    }
		    drawGoldBar(g, 60, 280);
		    drawCrystalBar(g, 170, 280);
		    Hud.drawSoftKeys(g, true, true);
		    drawDetailPanel(g, sel, 0);
		    return;
		}
		case 12: {
		    drawBackground(g);
		    GraphicsUtil.drawImage(g, swordImage, 0, 120, 208, 33);
		    drawPanel(g, 0, 14, 210, 212, 58, 80, true);
		    if (screenState > 0) {
		        // The selected box gets the kind-2 frame first; the loop then skips the normal
		        // frame for that box, so the highlight is not painted over.
		        drawPanel(g, 2, slotPositions[cursor][0], slotPositions[cursor][1], 35, 32, 0, true);
		    }
		    for (int i = 0; i < drawOrder.length; i++) {
		        if (screenState <= 0 || drawOrder[i] != cursor) {
		            drawPanel(g, 1, slotPositions[drawOrder[i]][0], slotPositions[drawOrder[i]][1], 35, 32, 60, true);
		        }
		        if (TextTable.weapons[0][drawOrder[i]][1] != 0) {
		            GraphicsUtil.drawRegion(g, weaponImage, i * 35, 0, 35, 32, 0, slotPositions[drawOrder[i]][0], slotPositions[drawOrder[i]][1]);
		        }
		    }
		    if (screenState > 0) {
		        GraphicsUtil.drawImage(g, pointer, 0, slotPositions[cursor][0] - 20, slotPositions[cursor][1] + 16, 0);
		    }
		    // Ownership is tested through cursor but the name is read through currentId; this tab
		    // always sets both to the same value.
		    if (TextTable.weapons[0][cursor][1] != 0) {
		        GraphicsUtil.drawText(g, SpriteData.forgeNames[currentId][1], 11458768, 120, 245, 33, 0, 0, 0, 0, false);
		    } else {
		        GraphicsUtil.drawText(g, SpriteData.uiText[42], 11458768, 120, 245, 33, 0, 0, 0, 0, false);
		    }
		    drawGoldBar(g, 60, 280);
		    drawCrystalBar(g, 170, 280);
		    break;
		}
		case 13: {
		    drawBackground(g);
		    GraphicsUtil.drawImage(g, upgradeImage, 0, 120, 185, 33);
		    // Layout 1, and layout 2 with a locked partner, draw one card moved 55 px toward the
		    // centre. Otherwise two cards are drawn side by side.
		    switch (partyLayout()) {
		    case 1: {
		        drawStatLeft(g, 55);
		        break;
		    }
		    case 2: {
		        if (TextTable.partnerLocked()) {
		            drawStatLeft(g, 55);
		        } else {
		            drawStatRight(g);
		            drawStatLeft(g, 0);
		        }
		        break;
		    }
		    case 3: {
		        drawStatRight(g);
		        drawStatLeft(g, 0);
		        break;
		    }
		    }
		    drawGoldBar(g, 60, 280);
		    // Souls use the coin cell at x 0 in place of the crystal cell.
		    GraphicsUtil.drawRegion(g, coinImage, 0, 0, 20, 20, 0, 148, 270);
		    drawFrameBox(g, 2, TextTable.souls, 0, 170, 280, false, 0);
		    break;
		}
		case 16: {
		    drawBackground(g);
		    if (screenState > 0) {
		        drawPanel(g, 0, 50, 95 + sel * 40, 140, 30, 100, true);
		    }
		    for (int i = 0; i < menuItems[3].length; i++) {
		        GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[3][i]], 11458768, 120, 115 + i * 40, 33, 0, 0, 0, 0, false);
		    }
		    if (screenState == 1) {
		        GraphicsUtil.drawImage(g, pointer, 0, 85, 108 + sel * 40, 0);
		    }
		    break;
		}
		default: {
		    return;
		}
		}
		Hud.drawSoftKeys(g, true, true);
	}

	/**
	 * Three save slots 74 px apart, with n the highlighted slot. Text turns bright only on slot n,
	 * and only in state 2 or deeper.
	 */
	public final void drawSaveSlots(Graphics g, int n) {
		drawPanel(g, 0, 35, 70, 170, 222, 240, true);
		drawPanel(g, 4, 37, 70 + n * 74, 165, 74, 180, false);
		drawPanel(g, 3, 40, 144, 160, 75, 2, false);
		GraphicsUtil.drawImage(g, pointer, 0, 40, 105 + n * 74, 0);
		for (byte i = 0; i < 3; i++) {
		    int color;
		    if (screenState > 1) {
		        if (n == i) {
		            color = 11458768;
		        } else {
		            color = 9802889;
		        }
		    } else {
		        color = 9802889;
		    }
		    if (SpriteData.saveSlots[i][2] == 0) {
		        GraphicsUtil.drawString(g, "Chưa có bản lưu", 120, 120 + i * 74, 33, color);
		    } else {
		        // A used slot shows the scene name from column 0 and a time stamp from columns 2
		        // to 5 with unit words. These rows step by 70 px, not 74.
		        GraphicsUtil.drawString(g, DialogManager.sceneNames[SpriteData.saveSlots[i][0]], 140, 105 + i * 70, 33, color);
		        GraphicsUtil.drawString(g, new StringBuffer().append(SpriteData.saveSlots[i][2]).append("Tháng").append(SpriteData.saveSlots[i][3]).append("Ngày").append(SpriteData.saveSlots[i][4]).append("Giờ").append(SpriteData.saveSlots[i][5]).append("Phút").toString(), 120, 130 + i * 70, 33, color);
		    }
		}
	}

	/**
	 * Draws six rising bars, each 20 px further right and 12 px taller than the one before, fills
	 * the first Wallet.volume of them, then outlines all six. For example, volume 3 fills bars 0
	 * to 2.
	 */
	public final void drawSoundMenu(Graphics g) {
		drawPanel(g, 0, 14, 80, 212, 200, 240, true);
		GraphicsUtil.drawString(g, "Âm nhạc", 135, 80 + GameConfig.fontHeight, 17, 11458768);
		for (int i = 0; i < 6; i++) {
		    GraphicsUtil.fillRect(g, 16777215, 82 + i * 20, 190 - i * 12, 12, 20 + i * 12);
		}
		for (int i = 0; i < Wallet.volume; i++) {
		    GraphicsUtil.fillRect(g, 65280, 82 + i * 20, 190 - i * 12, 12, 20 + i * 12);
		}
		for (int i = 0; i < 6; i++) {
		    GraphicsUtil.drawRect(g, 0, 82 + i * 20, 190 - i * 12, 12, 20 + i * 12);
		}
		GraphicsUtil.drawString(g, "Nhỏ", 88, 238, 33, 7075459);
		GraphicsUtil.drawString(g, "Lớn", 188, 238, 33, 7075459);
	}

	/**
	 * Used for state 5, which render paints on every call; only tab 14 draws anything here.
	 */
	private void drawMainScreen(Graphics g) {
		switch (subState) {
		case 14: {
		    drawSubScreen(g);
		    drawMenuSlots(g);
		    drawUseSellPanel(g);
		    break;
		}
		}
	}

	public final void setSubMode(int mode) {
		subMode = (byte) mode;
	}

	/**
	 * A new stage also puts the buying flow back at browsing and clears the selection fields.
	 */
	public final void setStage(int stage) {
		sceneIndex = (byte) stage;
		subMode = 0;
		resetState();
	}

	/**
	 * Fills the buying grid from SpriteData.shopItems column 0 and gives each filled slot a count
	 * of 1 so it can be selected. shopItems must have at most 35 rows, the grid size.
	 */
	public final void initSlotTable() {
		initSlotPositions();
		for (int i = 0; i < SpriteData.shopItems.length; i++) {
		    slotIds[i] = SpriteData.shopItems[i][0];
		    slotCounts[i] = 1;
		}
		currentId = (short)slotIds[0];
	}

	/**
	 * Runs one step of the buying flow in mode 0, chosen by subMode.
	 */
	public final void updateSubMode() {
		switch (subMode) {
		case 0: {
		    handleItemSelect(0);
		    break;
		}
		case 1: {
		    handleBuyInput(0);
		    break;
		}
		case 2: {
		    handleBuyTimer(0);
		    break;
		}
		}
	}

	/**
	 * Mode 0 drives this object's own flow through subMode; mode 1 reports through Settings
	 * instead. Keys 2 and 1 move by one slot and keys 4 and 8 move by a row of pageSize. Each move
	 * calls updatePageOffset before currentId is read.
	 */
	public final void handleItemSelect(int mode) {
		if (KeyInput.isPressed(768)) {
		    switch (mode) {
		    case 0: {
		        InputState.getInstance().switchTo(1);
		        break;
		    }
		    case 1: {
		        Settings.getInstance().changeState(1);
		        break;
		    }
		    }
		} else if (KeyInput.isPressed(144)) {
		    if (slotCounts[cursor] != 0) {
		    	// The count step always starts at 1.
		    	quantity = 1;
		        switch (mode) {
		        case 0: {
		            subMode = 1;
		            break;
		        }
		        case 1: {
		            Settings.getInstance().itemMode = 1;
		            break;
		        }
		        }
		    }
		} else if (KeyInput.isPressed(2)) {
		    cursor = --cursor < 0 ? (short)0 : cursor;
		    updatePageOffset();
		    currentId = (short)slotIds[cursor];
		} else if (KeyInput.isPressed(1)) {
		    cursor = (short)(++cursor > slotIds.length - 1 ? (byte)(slotIds.length - 1) : (byte)cursor);
		    updatePageOffset();
		    currentId = (short)slotIds[cursor];
		} else if (KeyInput.isPressed(4)) {
		    // Moves down a row only if a full row lies below: with 35 slots and 7 columns, cursor
		    // must be under 28.
		    if (cursor < slotIds.length - pageSize) {
		        cursor += pageSize;
		        updatePageOffset();
		        currentId = (short)slotIds[cursor];
		    }
		} else if (KeyInput.isPressed(8)) {
		    // Moves up a row only from the second row on.
		    if (cursor >= pageSize) {
		        cursor -= pageSize;
		        updatePageOffset();
		        currentId = (short)slotIds[cursor];
		    }
		}
	}

	public final void handleBuyInput(int mode) {
		if (KeyInput.isPressed(768)) {
		    switch (mode) {
		    case 0: {
		        subMode = 0;
		        break;
		    }
		    case 1: {
		        Settings.getInstance().itemMode = 0;
		        break;
		    }
		    }
		} else if (KeyInput.isPressed(2)) {
		    // The count stays between 1 and 100.
		    quantity = --quantity < 1 ? (short)1 : quantity;
		} else if (KeyInput.isPressed(1)) {
		    quantity = ++quantity > 100 ? (short)100 : quantity;
		} else if (KeyInput.isPressed(144)) {
		    // amount is the price drawCountPanel last computed (itemData column 6 times quantity),
		    // so it depends on the count panel having been drawn.
		    if (TextTable.money >= amount) {
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Mua thành công!".toCharArray());
		        // Money is taken now, but the items are added only when handleBuyTimer finishes.
		        TextTable.addMoney(-amount);
		    } else {
		        result = (byte)2;
		        DialogBox.getInstance().start(-7, "Không đủ tiền!".toCharArray());
		    }
		    switch (mode) {
		    case 0: {
		        subMode = 2;
		        break;
		    }
		    case 1: {
		        Settings.getInstance().itemMode = 2;
		        break;
		    }
		    }
		}
	}

	/**
	 * After 26 calls, adds the bought items on success. On failure it calls Tasks.setProduct(mode
	 * + 1), shows that product and switches InputState to 7. Either way it closes the dialog and
	 * returns to browsing.
	 */
	public final void handleBuyTimer(int mode) {
		if (++endTime > 25) {
		    switch (result) {
		    case 1: {
		        TextTable.addItem(TextTable.items, currentId, quantity, 0);
		        break;
		    }
		    case 2: {
		        Tasks.getInstance().setProduct(mode + 1);
		        Tasks.getInstance().show(Tasks.getInstance().currentProduct, 2);
		        InputState.getInstance().switchTo(7);
		        break;
		    }
		    }
		    endTime = 0;
		    InputState.dialogOpen = false;
		    switch (mode) {
		    case 0: {
		        subMode = 0;
		        break;
		    }
		    case 1: {
		        Settings.getInstance().itemMode = 0;
		        break;
		    }
		    }
		}
	}

	/**
	 * subMode 1 adds the count panel over the grid; modes 0 and 2 draw the grid alone.
	 */
	public final void drawByMode(Graphics g) {
		switch (subMode) {
		case 0:
		case 2: {
		    drawInventory(g);
		    break;
		}
		case 1: {
		    drawInventory(g);
		    drawCountPanel(g);
		    break;
		}
		}
	}

	public final void drawInventory(Graphics g) {
		drawBackground(g);
		drawPanel(g, 2, 90, 50, 60, 20, 40, true);
		drawPanel(g, 0, 14, 78, 212, 100, 80, true);
		drawPanel(g, 0, 14, 185, 212, 80, 80, true);
		GraphicsUtil.drawText(g, SpriteData.uiText[44], 11458768, 120, 66, 33, 0, 0, 0, 0, false);
		// Draws visibleCount slots (21, three rows of 7) from scrollTop. Each scrollRow step
		// shifts the grid up 27 px, with a further 18 px lift on this screen.
		for (int slot = scrollTop; slot < scrollTop + visibleCount; slot++) {
		    drawPanel(g, 1, slotPositions[slot][0], slotPositions[slot][1] - scrollRow * 27 - 18, 20, 20, 0, false);
		}
		drawPanel(g, 2, slotPositions[cursor][0], slotPositions[cursor][1] - scrollRow * 27 - 18, 20, 20, 0, false);
		for (int slot = scrollTop; slot < scrollTop + visibleCount; slot++) {
		    if (slotCounts[slot] != 0) {
		        // The icon row in goodsImage comes from shopItems column 1, in 22 px steps.
		        GraphicsUtil.drawRegion(g, goodsImage, 0, SpriteData.shopItems[slot][1] * 22, 22, 22, 0, slotPositions[slot][0], slotPositions[slot][1] - scrollRow * 27 - 18);
		    }
		}
		// The scroll bar is given a total of 5 and the cursor's row, cursor / pageSize.
		GraphicsUtil.drawScrollBar(g, 218, 94, 70, 5, cursor / pageSize, 0);
		if (slotCounts[cursor] != 0) {
		    GraphicsUtil.drawText(g, SpriteData.itemText[currentId][0], 11458768, 120, 210, 33, 0, 0, 0, 0, false);
		    GraphicsUtil.drawText(g, SpriteData.uiText[25], 11458768, 105, 230, 33, 0, 0, 0, 0, false);
		    GraphicsUtil.drawNumber(g, SpriteData.itemData[currentId][6], 11458768, 130, 218, 0, false);
		    GraphicsUtil.drawText(g, SpriteData.itemText[currentId][1], 11458768, 120, 250, 33, 200, 15, 0, 0, true);
		}
		GraphicsUtil.drawImage(g, pointer, 0, slotPositions[cursor][0] - 15, slotPositions[cursor][1] - scrollRow * 27 - 10, 0);
		drawGoldBar(g, 60, 280);
		drawCrystalBar(g, 170, 280);
		Hud.drawSoftKeys(g, true, true);
	}

	public final void drawCountPanel(Graphics g) {
		drawPanel(g, 0, 65, 145, 110, 80, 200, true);
		GraphicsUtil.fillRect(g, 0, 95, 170, 50, 14);
		g.setColor(11458768);
		g.fillTriangle(88, 177, 94, 170, 94, 184);
		g.fillTriangle(152, 177, 146, 170, 146, 184);
		GraphicsUtil.drawText(g, SpriteData.uiText[25], 11458768, 105, 205, 33, 0, 0, 0, 0, false);
		GraphicsUtil.drawNumber(g, quantity, 11458768, 120, 180, 33, false);
		// The total is computed while drawing and kept in amount for handleBuyInput; for example,
		// price 30 times 4 gives 120.
		amount = SpriteData.itemData[currentId][6] * quantity;
		GraphicsUtil.drawNumber(g, amount, 11458768, 135, 193, 0, false);
	}

	/**
	 * Rebuilds slotIds from column 0 of TextTable.skills[id] and resets the scroll state. Type 0
	 * shows one row per page; type 1 shows up to three. skills[id] needs at least one entry,
	 * because currentId reads slotIds[0].
	 */
	public static void loadSlotTable(int id, int type) {
		scrollRow = 0;
		scrollTop = 0;
		cursor = 0;
		subSel = 0;
		slotIds = new byte[TextTable.skills[id].length];
		int i = 0;
		while (true) {
		    if (i >= slotIds.length) {
		        switch (type) {
		        case 0: {
		            pageSize = 1;
		            break;
		        }
		        case 1: {
		            if (slotIds.length < 3) {
		                pageSize = (byte)slotIds.length;
		            } else {
		                pageSize = 3;
		            }
		            break;
		        }
		        }
		        currentId = (short)slotIds[0];
		    	listSize = (byte) slotIds.length;
		        break;
		    }
		    slotIds[i] = TextTable.skills[id][i][0];
		    i++;
		}
	}

	/**
	 * Copies ids and counts from TextTable.items into fresh 35-slot arrays, so items must have at
	 * most 35 rows.
	 */
	public final void loadItemSlots() {
		initSlotPositions();
		subSel = 0;
		for (int i = 0; i < TextTable.items.length; i++) {
		    slotIds[i] = (byte) TextTable.items[i][0];
		    slotCounts[i] = TextTable.items[i][1];
		}
		currentId = (short)slotIds[0];
	}

	/**
	 * Same as loadItemSlots but for TextTable.equipment, with subSel 1 marking the equipment page.
	 */
	private void loadEquipSlots() {
		initSlotPositions();
		subSel = 1;
		for (int i = 0; i < TextTable.equipment.length; i++) {
		    slotIds[i] = (byte) TextTable.equipment[i][0];
		    slotCounts[i] = TextTable.equipment[i][1];
		}
		currentId = (short)slotIds[0];
	}

	/**
	 * Lays out 35 slots in rows of 7 (pageSize), 27 px apart, starting at (28, 110). For example,
	 * slot 9 is column 2 of row 1 at (82, 137). It also replaces the slot arrays with empty ones.
	 */
	private void initSlotPositions() {
		cursor = 0;
		visibleCount = 21;
		pageSize = 7;
		scrollTop = 0;
		scrollRow = 0;
		slotIds = new byte[35];
		slotCounts = new short[35];
		slotPositions = new short[slotIds.length][2];
		int col = 0;
		int row = 0;
		for (int i = 0; i < slotIds.length; i++) {
		    slotPositions[i][0] = (short)(28 + col * 27);
		    slotPositions[i][1] = (short)(110 + row * 27);
		    col++;
		    if (col % pageSize == 0) {
		        row++;
		        col = 0;
		    }
		}
	}

	/**
	 * Pages of five rows, matching the rows drawSlotList draws. SpriteData.quests must be
	 * non-empty, since its first entry sets currentId.
	 */
	private static void resetQuestSlots() {
		scrollRow = 0;
		scrollTop = 0;
		cursor = 0;
		subSel = 0;
		pageSize = 5;
		currentId = (short)SpriteData.quests[0][0];
		listSize = (byte)SpriteData.quests.length;
	}

	/**
	 * Same as resetQuestSlots but for TextTable.rewards.
	 */
	private static void resetRewardSlots() {
		scrollRow = 0;
		scrollTop = 0;
		cursor = 0;
		subSel = 0;
		pageSize = 5;
		currentId = (short)TextTable.rewards[0][0];
		listSize = (byte)TextTable.rewards.length;
	}

	/**
	 * Moves through the tab 11 skill list. Key 8 on the first skill returns focus to the member
	 * selector when there is more than one member, or leaves to the tab strip otherwise. With
	 * pageSize 1, subSel stays 0.
	 */
	public final void handleSlotInput(int mode) {
		if (KeyInput.isPressed(8)) {
		    if (cursor == 0 && mode == 0) {
		        if (TextTable.party.length > 1) {
		            confirmMode = 0;
		        } else {
		            confirmMode = 1;
		            setScreenState(0);
		        }
		    } else {
		        cursor = (short)(--cursor < 0 ? (byte)(slotIds.length - 1) : (byte)cursor);
		        currentId = (short)slotIds[cursor];
		        subSel = --subSel < 0 ? (short)0 : subSel;
		        scrollBack();
		    }
		} else if (KeyInput.isPressed(4)) {
		    // Moving past the last skill wraps cursor to 0, and scrollForward wraps the view the
		    // same way.
		    cursor = ++cursor > (byte)(slotIds.length - 1) ? (short)0 : cursor;
		    currentId = (short)slotIds[cursor];
		    if (pageSize > 0) {
		        subSel = ++subSel > (short)(pageSize - 1) ? (short)(pageSize - 1) : subSel;
		        scrollForward();
		    }
		}
	}

	/**
	 * Maps cursor to one of three grid views, using visibleCount as the boundary. For example,
	 * with pageSize 7 and visibleCount 21, cursor 24 falls between 21 and 28, giving scrollTop 7
	 * and scrollRow 1; cursor 30 gives scrollTop 14 and scrollRow 2.
	 */
	private static void updatePageOffset() {
		if (cursor >= visibleCount && cursor < visibleCount + pageSize) {
		    scrollTop = pageSize;
		    scrollRow = 1;
		} else if (cursor >= visibleCount + pageSize) {
		    scrollTop = (byte) (2 * pageSize);
		    scrollRow = 2;
		} else if (cursor < visibleCount) {
		    scrollTop = 0;
		    scrollRow = 0;
		}
	}

	/**
	 * Grid navigation shared by the inventory tab (mode 0) and a caller that works through
	 * Settings (mode 1). Key 2 is tested in its own if, so one call can take both 2 and 1; key 1
	 * returns early.
	 */
	public final void handleEquipInput(int mode) {
		if (KeyInput.isPressed(2)) {
		    cursor = --cursor < 0 ? (short)0 : cursor;
		    updatePageOffset();
		    currentId = (short)slotIds[cursor];
		}
		if (KeyInput.isPressed(1)) {
		    cursor = (short)(++cursor > slotIds.length - 1 ? (byte)(slotIds.length - 1) : (byte)cursor);
		    updatePageOffset();
		    currentId = (short)slotIds[cursor];
		    return;
		} else if (KeyInput.isPressed(4)) {
		    if (cursor < slotIds.length - pageSize) {
		        cursor += pageSize;
		        updatePageOffset();
		        currentId = (short)slotIds[cursor];
		    }
		} else if (KeyInput.isPressed(8)) {
		    if (cursor >= pageSize) {
		        cursor -= pageSize;
		        updatePageOffset();
		        currentId = (short)slotIds[cursor];
		    } else {
		        // Key 8 on the top row returns to the page selector in state 1.
		        setScreenState(1);
		    }
		} else if (KeyInput.isPressed(144)) {
		    switch (mode) {
		    case 0: {
		        // The use/sell pop-up opens only from the item page (subSel 0) on a non-empty
		        // slot.
		        if (subSel == 0 && slotCounts[cursor] != 0) {
		            switch (useType = (byte)SpriteData.itemData[currentId][3]) {
		            case 0: {
		                quantity = 0;
		                break;
		            }
		            case 1: {
		                quantity = 1;
		                break;
		            }
		            }
		            setScreenState(3);
		        }
		        break;
		    }
		    case 1: {
		        if (slotCounts[cursor] > 0) {
		            // Mode 1 records the acting member as the item user, along with the item's
		            // effect and target, before setting itemMode to 1.
		            Settings.getInstance().itemUser = Settings.getInstance().currentActor;
		            effectType = (byte)SpriteData.itemData[currentId][1];
		            targetMode = (byte)SpriteData.itemData[currentId][4];
		            Settings.getInstance().itemMode = 1;
		        }
		        break;
		    }
		    }
		} else if (KeyInput.isPressed(768)) {
		    switch (mode) {
		    case 0: {
		        setScreenState(1);
		        break;
		    }
		    case 1: {
		        Settings.getInstance().menuIndex = 0;
		        Settings.getInstance().itemMode = 0;
		        Settings.getInstance().changeState(1);
		        setScreenState(0);
		        break;
		    }
		    }
		}
	}

	/**
	 * Moves through the quest or reward list; keys 8 and 4 are ignored while a dialog is open. Key
	 * 8 on the first entry returns to the list selector.
	 */
	public final void handleQuestInput() {
		if (KeyInput.isPressed(768)) {
		    setScreenState(1);
		    InputState.dialogOpen = false;
		    InputState.questPopup = false;
		    questState = 0;
		} else if (KeyInput.isPressed(8)) {
		    if (!InputState.dialogOpen) {
		        if (cursor == 0) {
		            setScreenState(1);
		            return;
		        }
		        cursor = --cursor < 0 ? (short)(listSize - 1) : cursor;
		        switch (sel) {
		        case 0: {
		            currentId = (short)SpriteData.quests[cursor][0];
		            break;
		        }
		        case 1: {
		            currentId = (short)TextTable.rewards[cursor][0];
		            break;
		        }
		        }
		        subSel = --subSel < 0 ? (short)0 : subSel;
		        scrollBack();
		    }
		} else if (KeyInput.isPressed(4) &&
		    !InputState.dialogOpen) {
		    cursor = ++cursor > (byte)(listSize - 1) ? (short)0 : cursor;
		    switch (sel) {
		    case 0: {
		        currentId = (short)SpriteData.quests[cursor][0];
		        break;
		    }
		    case 1: {
		        currentId = (short)TextTable.rewards[cursor][0];
		        break;
		    }
		    }
		    subSel = ++subSel > pageSize - 1 ? (short)(pageSize - 1) : subSel;
		    scrollForward();
		}
		switch (sel) {
		case 0: {
		    switch (questState) {
		    case 0: {
		        // Only quest slots with a non-zero column 1 open. A questProgress of -1 marks a
		        // finished quest. While questState is 1, DialogBox takes the input.
		        if (KeyInput.isPressed(144) && SpriteData.quests[cursor][1] != 0) {
		            if (SpriteData.questProgress[SpriteData.quests[cursor][0]] == -1) {
		                DialogBox.getInstance().start(-5, "Nhiệm vụ đã hoàn thành!".toCharArray());
		            } else {
		                DialogBox.getInstance().start(-5, DialogManager.questText[SpriteData.quests[cursor][0]][1].toCharArray());
		            }
		            questState = 1;
		        }
		        break;
		    }
		    case 1: {
		        DialogBox.getInstance().handleInput();
		        break;
		    }
		    }
		    return;
		}
		case 1: {
		    // Reward entries with column 1 at 0 or above open the detail pop-up; negative entries
		    // are empty slots.
		    if (TextTable.rewards[cursor][1] >= 0 && KeyInput.isPressed(144)) {
		        setScreenState(3);
		    }
		}
		}
	}

	/**
	 * Rows 0 to 3 are the four stats and row 4 is the confirm button: key 4 past row 3 lands on 4,
	 * and key 8 from 4 goes to 3. On 144, cursor 1 spends one soul to add statTable[18][row] to
	 * the stat, and cursor 0 takes such a point back for a soul.
	 */
	private void handleUpgradeInput() {
		if (KeyInput.isPressed(8)) {
		    switch (subSel) {
		    case 4: {
		        subSel = 3;
		        break;
		    }
		    default: {
		        subSel = --subSel < 0 ? (short)0 : subSel;
		        break;
		    }
		    }
		} else if (KeyInput.isPressed(4)) {
		    if (++subSel > 3) {
		        subSel = 4;
		    }
		} else if (KeyInput.isPressed(2)) {
		    cursor = --cursor < 0 ? (short)1 : cursor;
		} else if (KeyInput.isPressed(1)) {
		    cursor = ++cursor > 1 ? (short)0 : cursor;
		} else if (KeyInput.isPressed(144)) {
		    switch (subSel) {
		    default: {
		        result = (byte)1;
		        switch (cursor) {
		        case 0: {
		            if (statUpgrades[subSel] > 0) {
		                // Only points added in this session can be taken back; statUpgrades counts
		                // them.
		                TextTable.addPartnerStat(sel, subSel, -TextTable.statTable[18][subSel]);
		                TextTable.addSouls(1);
		                statUpgrades[subSel]--;
		            }
		            break;
		        }
		        case 1: {
		            if (TextTable.souls > 0) {
		                TextTable.addPartnerStat(sel, subSel, TextTable.statTable[18][subSel]);
		                TextTable.addSouls(-1);
		                statUpgrades[subSel]++;
		            } else {
		                DialogBox.getInstance().start(-7, "Không đủ Âm Hồn".toCharArray());
		                System.out.println("Không đủ Âm Hồn. Mở cửa hàng mua Âm Hồn?");
		                // With no souls left, a dialog shows and the screen waits in state 3 with
		                // result 1 until the timer closes it.
		                setScreenState(3);
		            }
		            break;
		        }
		        }
		        break;
		    }
		    case 4: {
		        result = (byte)0;
		        DialogBox.getInstance().start(-7, "Xác nhận cường hóa?".toCharArray());
		        setScreenState(3);
		        break;
		    }
		    }
		} else if (KeyInput.isPressed(768)) {
		    // Backing out returns one soul per point counted in statUpgrades, then calls
		    // recalcStats.
		    setScreenState(1);
		    for (int i = 0; i < statUpgrades.length; i++) {
		        TextTable.addSouls(statUpgrades[i]);
		    }
		    TextTable.recalcStats();
		}
	}

	/**
	 * Only a reward with status 1 can be claimed. applyRewards then marks it with status 2.
	 */
	public final void handleConfirmInput() {
		if (KeyInput.isPressed(144)) {
		    if (TextTable.rewards[cursor][1] == 1) {
		        DialogBox.getInstance().start(-7, "Đã nhận thưởng!".toCharArray());
		        setScreenState(4);
		    }
		} else if (KeyInput.isPressed(768)) {
		    setScreenState(2);
		}
	}

	/**
	 * After 26 calls, adds each line of SpriteData.rewardItems for this entry: kind 0 money, kind
	 * 1 dragon crystals, kind 2 souls, with column 1 as the amount. It then marks the reward
	 * claimed (2).
	 */
	public final void applyRewards() {
		if (++endTime > 25) {
		    short j = (short)TextTable.rewards[cursor][0];
		    for (int i = 0; i < SpriteData.rewardItems[j].length; i++) {
		        switch (SpriteData.rewardItems[j][i][0]) {
		        case 0: {
		            TextTable.addMoney(SpriteData.rewardItems[j][i][1]);
		            break;
		        }
		        case 1: {
		            TextTable.addDragonCrystals(SpriteData.rewardItems[j][i][1]);
		            break;
		        }
		        case 2: {
		            TextTable.addSouls(SpriteData.rewardItems[j][i][1]);
		            break;
		        }
		        }
		    }
		    TextTable.rewards[cursor][1] = 2;
		    endTime = 0;
		    screenState = 2;
		    InputState.dialogOpen = false;
		    needsRedraw = true;
		}
	}

	/**
	 * Keys 2 and 1 toggle between the quest list (sel 0) and the reward list (sel 1), resetting
	 * the scroll data for that list; key 148 enters the list. The 776 test is not part of the else
	 * chain, so the same call still checks the other keys.
	 */
	public final void handleMenuNav() {
		if (!InputState.questPopup && KeyInput.isPressed(776)) {
		    setScreenState(0);
		    resetQuestSlots();
		}
		if (KeyInput.isPressed(2)) {
		    int n = --sel < 0 ? 1 : 0;
		    sel = (short)n;
		    switch (n) {
		    case 0: {
		        resetQuestSlots();
		        break;
		    }
		    case 1: {
		        resetRewardSlots();
		        break;
		    }
		    }
		} else if (KeyInput.isPressed(1)) {
		    int n = ++sel > 1 ? 0 : 1;
		    sel = (short)n;
		    switch (n) {
		    case 0: {
		        resetQuestSlots();
		        break;
		    }
		    case 1: {
		        resetRewardSlots();
		        break;
	       	 	}
	       	 	}
	   	} else if (KeyInput.isPressed(148)) {
	   		setScreenState(2);
	   	}
	}

	/**
	 * Fills the 240 × 320 screen, draws iBG[0] along the top and iBG[1] along the bottom in two
	 * halves at x 0 and x 120, and fills the height between them with three 1 px vertical lines on
	 * each side, the right set 231 px from the left.
	 */
	public final void drawBackground(Graphics g) {
		GraphicsUtil.fillRect(g, 1447446, 0, 0, 240, 320);
		GraphicsUtil.drawImage(g, iBG[0], 0, 0, 0, 0);
		GraphicsUtil.drawImage(g, iBG[0], 1, 120, 0, 0);
		for (int i = 0; i < 2; i++) {
		    GraphicsUtil.fillRect(g, 12896954, 2 + i * 231, 0 + iBG[0].getHeight(), 1, 320 - (iBG[0].getHeight() + iBG[1].getHeight()));
		    GraphicsUtil.fillRect(g, 8754264, 4 + i * 231, 0 + iBG[0].getHeight(), 1, 320 - (iBG[0].getHeight() + iBG[1].getHeight()));
		    GraphicsUtil.fillRect(g, 9674889, 6 + i * 231, 0 + iBG[0].getHeight(), 1, 320 - (iBG[0].getHeight() + iBG[1].getHeight()));
		}
		GraphicsUtil.drawImage(g, iBG[1], 0, 0, 320 - iBG[1].getHeight(), 0);
		GraphicsUtil.drawImage(g, iBG[1], 1, 120, 320 - iBG[1].getHeight(), 0);
	}

	/**
	 * Kind 0 draws a doubled border in two colours with corner cell x 12 of corner; kind 1 draws a
	 * single border with corner cell x 6; kind 2 fills solid, with corner cell x 0. For kinds 0, 1
	 * and 4, gap goes to InputState.fillAlphaRect after the colour, and the lighter edges use gap
	 * - 20. For kinds 1 and 2, outline false fills with colour 0 instead.
	 */
	public final void drawPanel(final Graphics g, final int kind, final int x, final int y, final int w, final int h, final int gap, final boolean outline) {
        switch (kind) {
            case 0: {
                if (outline) {
                    InputState.fillAlphaRect(g, 2111039, gap, x, y, w, h);
                    InputState.fillAlphaRect(g, 6780540, gap - 20, x + 1, y + 2, w - 2, 3);
                    InputState.fillAlphaRect(g, 0, gap, x + 1, y + h - 5, w - 3, 3);
                    InputState.fillAlphaRect(g, 6780540, gap - 20, x + 1, y + 5, 3, h - 7);
                    InputState.fillAlphaRect(g, 0, gap, x + w - 4, y + 2, 3, h - 4);
                }
                g.setColor(12698573);
                g.drawRect(x + 3, y - 1, w - 8, 1);
                g.drawRect(x + 3, y + h - 1, w - 8, 1);
                g.drawRect(x - 2, y + 1, 1, h - 4);
                g.drawRect(x + w, y + 1, 1, h - 4);
                g.setColor(5726022);
                g.drawRect(x + 1, y, w - 3, 1);
                g.drawRect(x + 1, y + h - 2, w - 3, 1);
                g.drawRect(x - 1, y + 1, 1, h - 4);
                g.drawRect(x + w - 1, y + 1, 1, h - 4);
                GraphicsUtil.drawRegion(g, corner, 12, 0, 6, 8, 0, x - 2, y - 2);
                GraphicsUtil.drawRegion(g, corner, 12, 0, 6, 8, 2, x - 2, y + h - 6);
                GraphicsUtil.drawRegion(g, corner, 12, 0, 6, 8, 1, x + w - 4, y - 2);
                GraphicsUtil.drawRegion(g, corner, 12, 0, 6, 8, 3, x + w - 4, y + h - 6);
                break;
            }
            case 1: {
                if (outline) {
                    InputState.fillAlphaRect(g, 2111039, gap, x, y, w, h);
                    InputState.fillAlphaRect(g, 6780540, gap - 20, x, y, w, 3);
                    InputState.fillAlphaRect(g, 0, gap, x, y + h - 3, w, 3);
                    InputState.fillAlphaRect(g, 6780540, gap - 20, x - 1, y + 1, 3, h - 1);
                    InputState.fillAlphaRect(g, 0, gap, x + w - 2, y, 3, h - 1);
                } else {
                    GraphicsUtil.fillRect(g, 0, x, y, w, h);
                }
                g.setColor(5726022);
                g.drawLine(x + 3, y - 1, x + w - 5, y - 1);
                g.drawLine(x + 3, y + h, x + w - 5, y + h);
                g.drawLine(x - 2, y + 3, x - 2, y + h - 5);
                g.drawLine(x + w + 1, y + 3, x + w + 1, y + h - 5);
                GraphicsUtil.drawRegion(g, corner, 6, 0, 6, 8, 0, x - 2, y - 2);
                GraphicsUtil.drawRegion(g, corner, 6, 0, 6, 8, 2, x - 2, y + h - 6);
                GraphicsUtil.drawRegion(g, corner, 6, 0, 6, 8, 1, x + w - 4, y - 2);
                GraphicsUtil.drawRegion(g, corner, 6, 0, 6, 8, 3, x + w - 4, y + h - 6);
                break;
            }
            case 2: {
                if (outline) {
                    GraphicsUtil.fillRect(g, 2111039, x, y, w, h);
                } else {
                    GraphicsUtil.fillRect(g, 0, x, y, w, h);
                }
                g.setColor(12831674);
                g.drawLine(x + 3, y - 1, x + w - 5, y - 1);
                g.drawLine(x + 3, y + h, x + w - 5, y + h);
                g.drawLine(x - 2, y + 3, x - 2, y + h - 5);
                g.drawLine(x + w + 1, y + 3, x + w + 1, y + h - 5);
                GraphicsUtil.drawRegion(g, corner, 0, 0, 6, 8, 0, x - 2, y - 2);
                GraphicsUtil.drawRegion(g, corner, 0, 0, 6, 8, 2, x - 2, y + h - 6);
                GraphicsUtil.drawRegion(g, corner, 0, 0, 6, 8, 1, x + w - 4, y - 2);
                GraphicsUtil.drawRegion(g, corner, 0, 0, 6, 8, 3, x + w - 4, y + h - 6);
                break;
            }
            case 3: {
                // 分隔线：gap 为行数，h 为行距
                g.setColor(12698573);
                // For example, drawSaveSlots passes gap 2 and h 75, giving lines at y 144 and 219.
                for (int k = 0; k < gap; k++) {
                    g.drawLine(x, y + k * h, x + w, y + k * h);
                }
                break;
            }
            case 4: {
                // Kind 4 ignores outline and draws only the shaded band.
                InputState.fillAlphaRect(g, 0, gap, x, y, w, h);
                InputState.fillAlphaRect(g, 6780540, gap - 20, x, y, w, 3);
                InputState.fillAlphaRect(g, 0, gap, x, y + h - 3, w, 3);
                InputState.fillAlphaRect(g, 6780540, gap - 20, x - 1, y + 1, 3, h - 1);
                InputState.fillAlphaRect(g, 0, gap, x + w - 2, y, 3, h - 1);
                break;
            }
        }
    }

	/**
	 * Draws the skill list of the member at party index id. Mode 0 is the inline list of tab 11;
	 * mode 1 is a boxed variant moved 120 px up with a narrower description. Rows come from
	 * slotIds between scrollTop and scrollTop + pageSize, followed by the description of
	 * currentId.
	 */
	public final void drawDetailPanel(Graphics g, int id, int mode) {
		int listOffsetY = 0;
		int descOffsetY = 0;
		int descWidth = 0;
		int barOffsetX = 0;
		int barOffsetY = 0;
		int barHeight = 0;
		int descOffsetX = 0;
		switch (mode) {
		case 0:
		    descWidth = 200;
		    barHeight = 30;
		    break;
		case 1:
		    descWidth = 160;
		    listOffsetY = -120;
		    descOffsetY = -60;
		    barOffsetX = -25;
		    barOffsetY = -120;
		    barHeight = 42;
		    descOffsetX = 10;
		    drawPanel(g, 0, 35, 90, 170, 150, 200, true);
		    drawPanel(g, 3, 40, 165, 160, 0, 1, false);
		    break;
		}
		byte member = TextTable.party[id];
		if (TextTable.skills[member][0][1] != 0) {
		    int i = scrollTop;
		    while (true) {
		        // The loop ends at the page end or the list end, whichever comes first; the
		        // pointer, description and scroll bar are drawn at that point.
		        if (i >= scrollTop + pageSize || i > listSize - 1) {
		            switch (mode) {
		            case 0: {
		                if (screenState > 0 && confirmMode == 1) {
		                    GraphicsUtil.drawImage(g, pointer, 0, 45, 240, 0);
		                }
		                break;
		            }
		            case 1: {
		                GraphicsUtil.drawImage(g, pointer, 0, 35, 120 + subSel * 17, 0);
		                break;
		            }
		            }
		            int color;
		            if (screenState > 0) {
		                color = 11458768;
		            } else {
		                color = 9802889;
		            }
		            GraphicsUtil.drawText(g, SpriteData.skillInfo[currentId][1], color, descOffsetX + 120, descOffsetY + 260, 33, descWidth, 15, 0, 0, true);
		            GraphicsUtil.drawScrollBar(g, barOffsetX + 218, barOffsetY + 231, barHeight, listSize, cursor, 0);
		            break;
		        }
		        byte skillId = slotIds[i];
		        int color;
		        if (screenState > 0) {
		            if (i == cursor) {
		                color = 11458768;
		            } else {
		                color = 9802889;
		            }
		        } else {
		            color = 9802889;
		        }
		        // Skills whose column 1 is 0 leave a blank row.
		        if (TextTable.skills[member][i][1] != 0) {
		            GraphicsUtil.drawText(g, SpriteData.skillNames[skillId], color, 50, listOffsetY + 230 + (i - scrollTop) * 17, 0, 0, 0, 0, 0, false);
		            GraphicsUtil.drawText(g, SpriteData.skillInfo[skillId][0], color, 135, listOffsetY + 230 + (i - scrollTop) * 17, 0, 0, 0, 0, 0, false);
		        }
		        i++;
		    }
		} else {
		    // A member whose first skill is not flagged shows only the uiText 65 line.
		    GraphicsUtil.drawText(g, SpriteData.uiText[65], 11458768, 120, listOffsetY + 255, 33, 0, 0, 0, 0, false);
		}
	}

	/**
	 * Each weapon entry whose column 1 equals 4 is added to TextTable.stash as one item and then
	 * zeroed. Afterwards entry 3 is set to {3, 4, 0}.
	 */
	public static void clearSlotItems(int n1, int n2, int n3) {
		for (int i = 0; i < TextTable.weapons[0].length; i++) {
		    if (TextTable.weapons[0][i][1] == 4) {
		        TextTable.addItem(TextTable.stash, TextTable.weapons[0][i][0], 1, 2);
		        TextTable.weapons[0][i] = new byte[] {0, 0, 0};
		    }
		}
		TextTable.weapons[0][3] = new byte[] {3, 4, 0};
	}

	/**
	 * Grid for tab 14: n 0 adds the two page buttons (uiText 32 and 33), n 1 a single header. The
	 * cursor frame and pointer show only in state 2; the item name and text show from state 2 up,
	 * for a non-empty slot.
	 */
	public final void drawItemGrid(Graphics g, int n) {
		drawBackground(g);
		drawPanel(g, 0, 14, 96, 212, 100, 80, true);
		drawPanel(g, 0, 14, 205, 212, 60, 80, true);
		switch (n) {
		case 0:
		    for (int i = 0; i < 2; i++) {
		        drawPanel(g, 1, 35 + i * 120, 72, 50, 20, 40, true);
		    }
		    if (screenState > 0) {
		        drawPanel(g, 2, 35 + subSel * 120, 72, 50, 20, 40, true);
		    }
		    for (int i = 0; i < 2; i++) {
		        GraphicsUtil.drawText(g, SpriteData.uiText[i + 32], 11458768, 60 + i * 120, 88, 33, 0, 0, 0, 0, false);
		    }
		    if (screenState == 1) {
		        GraphicsUtil.drawImage(g, pointer, 0, 35 + subSel * 120, 80, 0);
		    }
		    break;
		case 1:
		    drawPanel(g, 2, 90, 50, 60, 20, 40, true);
		    GraphicsUtil.drawText(g, SpriteData.uiText[32], 11458768, 120, 66, 33, 0, 0, 0, 0, false);
		    break;
		}
		for (int slot = scrollTop; slot < scrollTop + visibleCount; slot++) {
		    drawPanel(g, 1, slotPositions[slot][0], slotPositions[slot][1] - scrollRow * 27, 20, 20, 0, false);
		}
		if (screenState == 2) {
		    drawPanel(g, 2, slotPositions[cursor][0], slotPositions[cursor][1] - scrollRow * 27, 20, 20, 0, false);
		}
		for (int slot = scrollTop; slot < scrollTop + visibleCount; slot++) {
		    if (slotCounts[slot] != 0) {
		        // Icon row in goodsImage comes from itemData column 8, in 22 px steps, with the
		        // stack count drawn 20 px to the right.
		        GraphicsUtil.drawRegion(g, goodsImage, 0, SpriteData.itemData[slotIds[slot]][8] * 22, 22, 22, 0, slotPositions[slot][0], slotPositions[slot][1] - scrollRow * 27);
		        drawFrameBox(g, 2, slotCounts[slot], 0, slotPositions[slot][0] + 20, slotPositions[slot][1] + 12 - scrollRow * 27, false, 24);
		    }
		}
		GraphicsUtil.drawScrollBar(g, 218, 112, 70, 5, cursor / pageSize, 0);
		if (screenState == 2) {
		    GraphicsUtil.drawImage(g, pointer, 0, slotPositions[cursor][0] - 15, slotPositions[cursor][1] - scrollRow * 27 + 10, 0);
		}
		if (screenState > 1 && slotCounts[cursor] != 0) {
		    GraphicsUtil.drawText(g, SpriteData.itemText[currentId][0], 11458768, 120, 225, 33, 0, 0, 0, 0, false);
		    GraphicsUtil.drawText(g, SpriteData.itemText[currentId][1], 11458768, 120, 240, 33, 200, 15, 0, 0, true);
		}
		drawGoldBar(g, 60, 280);
		drawCrystalBar(g, 170, 280);
		Hud.drawSoftKeys(g, true, true);
	}

	/**
	 * Returns 0 when the party is the hero alone (id 0), 1 for a single non-hero member, and 2 or
	 * 3 by member count; any other length gives 0.
	 */
	private static byte partyLayout() {
		int count = 0;
		switch (TextTable.party.length) {
		case 1:
		    for (int i = 0; i < TextTable.party.length; i++) {
		        if (TextTable.party[i] == 0) {
		            count = 0;
		        } else {
		            count = 1;
		        }
		    }
		    break;
		case 2:
		    count = 2;
		    break;
		case 3:
		    count = 3;
		    break;
		}
		return (byte)count;
	}

	/**
	 * Card for party id 1 (partner index 0), shifted right by n. The button highlight and pointer
	 * show only in state 1 with sel 0.
	 */
	private void drawStatLeft(Graphics g, int n) {
		drawPanel(g, 0, n + 15, 175, 100, 95, 0, false);
		GraphicsUtil.drawText(g, TextTable.names[1], 12698573, n + 65, 198, 33, 0, 0, 0, 0, false);
		for (int i = 0; i < menuItems[1].length - 1; i++) {
		    GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][i]], 12698573, n + 35, 215 + i * 18, 33, 0, 0, 0, 0, false);
		}
		drawFrameBox(g, 2, TextTable.hp[1], TextTable.getPartnerStat(0, 1), n + 70, 206, true, 24);
		drawBar(g, n + 21, 215, 0, TextTable.hp[1] * 90 / TextTable.getPartnerStat(0, 1));
		drawFrameBox(g, 2, TextTable.mp[1], TextTable.getPartnerStat(0, 2), n + 70, 224, true, 24);
		drawBar(g, n + 21, 234, 1, TextTable.mp[1] * 90 / TextTable.getPartnerStat(0, 2));
		drawPanel(g, 1, n + 35, 244, 56, 20, 80, true);
		if (screenState == 1 && sel == 0) {
		    drawPanel(g, 2, n + 35, 244, 56, 20, 80, true);
		    GraphicsUtil.drawImage(g, pointer, 0, n + 17, 252, 0);
		}
		GraphicsUtil.drawText(g, SpriteData.uiText[28], 12698573, n + 65, 260, 33, 0, 0, 0, 0, false);
	}

	/**
	 * Card for party id 2 (partner index 1) at a fixed x, highlighted in state 1 with sel 1.
	 */
	private void drawStatRight(Graphics g) {
		drawPanel(g, 0, 125, 175, 100, 95, 0, false);
		GraphicsUtil.drawText(g, TextTable.names[2], 12698573, 175, 198, 33, 0, 0, 0, 0, false);
		for (int i = 0; i < menuItems[1].length - 1; i++) {
		    GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][i]], 12698573, 145, 215 + i * 18, 33, 0, 0, 0, 0, false);
		}
		drawFrameBox(g, 2, TextTable.hp[2], TextTable.getPartnerStat(1, 1), 180, 206, true, 24);
		drawBar(g, 130, 215, 0, TextTable.hp[2] * 90 / TextTable.getPartnerStat(1, 1));
		drawFrameBox(g, 2, TextTable.mp[2], TextTable.getPartnerStat(1, 2), 180, 224, true, 24);
		drawBar(g, 130, 234, 1, TextTable.mp[2] * 90 / TextTable.getPartnerStat(1, 2));
		drawPanel(g, 1, 148, 244, 56, 20, 80, true);
		if (screenState == 1 && sel == 1) {
		    drawPanel(g, 2, 148, 244, 56, 20, 80, true);
		    GraphicsUtil.drawImage(g, pointer, 0, 130, 252, 0);
		}
		GraphicsUtil.drawText(g, SpriteData.uiText[28], 12698573, 178, 260, 33, 0, 0, 0, 0, false);
	}

	/**
	 * Draws the quest/reward selector and pageSize rows 30 px apart. The row at subSel gets the
	 * kind-2 frame in state 2. Finished quests (progress -1) take their own colour.
	 */
	public final void drawSlotList(Graphics g) {
		drawBackground(g);
		for (int i = 0; i < 2; i++) {
		    drawPanel(g, 1, 35 + i * 120, 74, 50, 20, 40, true);
		}
		if (screenState > 0) {
		    drawPanel(g, 2, 35 + sel * 120, 74, 50, 20, 40, true);
		}
		for (int i = 0; i < 2; i++) {
		    GraphicsUtil.drawText(g, SpriteData.uiText[i + 45], 11458768, 60 + i * 120, 90, 33, 0, 0, 0, 0, false);
		}
		drawPanel(g, 0, 14, 100, 212, 165, 80, true);
		if (screenState == 1) {
		    GraphicsUtil.drawImage(g, pointer, 0, 35 + sel * 120, 82, 0);
		}
		for (int i = 0; i < pageSize; i++) {
		    if (screenState == 2) {
		        if (i == subSel) {
		            drawPanel(g, 2, 40, 110 + subSel * 30, 155, 25, 0, false);
		        } else {
		            drawPanel(g, 1, 40, 110 + i * 30, 155, 25, 0, false);
		        }
		    } else {
		        drawPanel(g, 1, 40, 110 + i * 30, 155, 25, 0, false);
		    }
		}
		switch (sel) {
		case 0:
		    // Rows stop at the page end or the list end, so a short list leaves some frames empty.
		    for (int slot = scrollTop; slot < scrollTop + pageSize && slot <= listSize - 1; slot++) {
		        byte slotId = SpriteData.quests[slot][0];
		        int color;
		        if (SpriteData.questProgress[slotId] == -1) {
		            color = 16711680;
		        } else if (screenState == 2) {
		            color = 11458768;
		        } else {
		            color = 9802889;
		        }
		        if (SpriteData.quests[slot][1] != 0) {
		            GraphicsUtil.drawString(g, DialogManager.questText[slotId][0], 118, 135 + (slot - scrollTop) * 30, 33, color);
		        } else {
		            int textColor;
		            if (screenState == 2) {
		                if (slot == cursor) {
		                    textColor = 11458768;
		                } else {
		                    textColor = 9802889;
		                }
		            } else {
		                textColor = 9802889;
		            }
		            GraphicsUtil.drawString(g, "Trống", 118, 135 + (slot - scrollTop) * 30, 33, textColor);
		        }
		    }
		    break;
		case 1:
		    for (int slot = scrollTop; slot < scrollTop + pageSize && slot <= listSize - 1; slot++) {
		        byte slotId = TextTable.rewards[slot][0];
		        // A negative reward status shows the empty-slot text.
		        if (TextTable.rewards[slot][1] >= 0) {
		            GraphicsUtil.drawText(g, SpriteData.rewardText[slotId][0], 11458768, 120, 130 + (slot - scrollTop) * 30, 33, 0, 0, 0, 0, false);
		        } else {
		            int color;
		            if (screenState == 2) {
		                if (slot == cursor) {
		                    color = 11458768;
		                } else {
		                    color = 9802889;
		                }
		            } else {
		                color = 9802889;
		            }
		            GraphicsUtil.drawString(g, "Trống", 118, 135 + (slot - scrollTop) * 30, 33, color);
		        }
		    }
		    break;
		}
		GraphicsUtil.drawScrollBar(g, 213, 110, 145, listSize, cursor, 0);
		if (screenState == 2) {
		    GraphicsUtil.drawImage(g, pointer, 0, 25, 120 + (subSel << 5), 0);
		}
		drawGoldBar(g, 60, 280);
		drawCrystalBar(g, 170, 280);
		Hud.drawSoftKeys(g, true, true);
	}

	/**
	 * Centres one box per forge level (forgeData column 8), 26 px apart, fills the first
	 * visibleCount boxes with level icons, and shows the text and cost of the level at subSel.
	 */
	private void drawForgeScreen(Graphics g) {
		drawBackground(g);
		int offsetY = 0;
		// Vertical offset of the element image for each box id.
		switch (cursor) {
		case 0:
		case 1:
		    offsetY = -15;
		    break;
		case 2:
		    offsetY = 16;
		    break;
		case 3:
		    offsetY = 18;
		    break;
		case 4:
		    offsetY = 10;
		    break;
		}
		GraphicsUtil.drawImage(g, elementImage[cursor], 0, 120, offsetY + 210, 33);
		drawPanel(g, 0, 14, 220, 212, 48, 80, true);
		GraphicsUtil.drawText(g, SpriteData.forgeNames[slotTable[cursor][0]][0], 11458768, 120, 87, 33, 0, 0, 0, 0, false);
		// startX centres the row: an even count of 4 gives 120 - 2 * 25 = 70, while an odd count
		// of 5 gives 120 - 3 * 25 + 10 = 55.
		int layout = SpriteData.forgeData[currentId][8] % 2 == 0 ? 0 : 1;
		int startX = 0;
		switch (layout) {
		case 0:
		    startX = 120 - SpriteData.forgeData[currentId][8] / 2 * 25;
		    break;
		case 1:
		    startX = 120 - (SpriteData.forgeData[currentId][8] / 2 + 1) * 25 + 10;
		    break;
		}
		for (int i = 0; i < SpriteData.forgeData[currentId][8]; i++) {
		    drawPanel(g, 1, startX + i * 26, 92, 20, 20, 0, false);
		}
		for (int i = 0; i < visibleCount; i++) {
		    // The icon id is the last value in forgeIcons[currentId][i], read from a sheet of 20
		    // px cells four to a row; for example, id 6 is at x 40, y 20.
		    GraphicsUtil.drawRegion(g, skillIconImage, SpriteData.forgeIcons[currentId][i][SpriteData.forgeIcons[currentId][i].length - 1] % 4 * 20, SpriteData.forgeIcons[currentId][i][SpriteData.forgeIcons[currentId][i].length - 1] / 4 * 20, 20, 20, 0, startX + i * 26, 92);
		}
		if (TextTable.weapons[0][currentId][2] <= SpriteData.forgeData[currentId][8]) {
		    GraphicsUtil.drawImage(g, pointer, 0, startX + subSel * 26 - 15, 108, 0);
		    GraphicsUtil.drawText(g, SpriteData.forgeLevelText[currentId][subSel], 11458768, 120, 240, 33, 0, 0, 0, 0, false);
		    GraphicsUtil.drawText(g, SpriteData.uiText[43], 11458768, 80, 250, 0, 0, 0, 0, 0, false);
		    GraphicsUtil.drawNumber(g, SpriteData.forgeData[currentId][10] + subSel * SpriteData.forgeData[currentId][11], 11458768, 140, 250, 0, false);
		}
		drawGoldBar(g, 60, 280);
		drawCrystalBar(g, 170, 280);
		Hud.drawSoftKeys(g, true, true);
	}

	/**
	 * Shows the partner at sel (name index sel + 1). Each row has the snapshot from statValues,
	 * the current value with a plus mark where it rose, and two 9 px buttons, plusImage cells 1
	 * and 2, for cursor 0 and 1.
	 */
	private void drawUpgradePanel(Graphics g) {
		drawPanel(g, 0, 35, 137, 170, 130, 220, true);
		GraphicsUtil.drawText(g, TextTable.names[sel + 1], 11458768, 120, 155, 33, 0, 0, 0, 0, false);
		for (int i = 0; i < menuItems[1].length - 1; i++) {
		    GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][i]], 11458768, 70, 173 + i * 20, 33, 0, 0, 0, 0, false);
		    GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[2][i]], 11458768, 70, 213 + i * 20, 33, 0, 0, 0, 0, false);
		}
		for (int i = 0; i < statValues.length; i++) {
		    drawFrameBox(g, 2, statValues[i], 0, 85, 165 + i * 20, false, 0);
		}
		// The new value's x moves 8 px right per digit of the old value: an old value of 120 (3
		// digits) puts the mark at 114 and the new value at 129.
		drawFrameBox(g, 2, TextTable.getPartnerStat(sel, 1), 0, 90 + (String.valueOf(statValues[0]).length() << 3) + 15, 165, false, 0);
		if (TextTable.getPartnerStat(sel, 1) > statValues[0]) {
		    GraphicsUtil.drawRegion(g, plusImage, 0, 0, 9, 8, 0, 90 + (String.valueOf(statValues[0]).length() << 3), 164);
		}
		drawFrameBox(g, 2, TextTable.getPartnerStat(sel, 2), 0, 90 + (String.valueOf(statValues[1]).length() << 3) + 15, 185, false, 0);
		if (TextTable.getPartnerStat(sel, 2) > statValues[1]) {
		    GraphicsUtil.drawRegion(g, plusImage, 0, 0, 9, 8, 0, 90 + (String.valueOf(statValues[1]).length() << 3), 184);
		}
		drawFrameBox(g, 2, TextTable.getPartnerStat(sel, 3), 0, 90 + (String.valueOf(statValues[2]).length() << 3) + 15, 205, false, 0);
		if (TextTable.getPartnerStat(sel, 3) > statValues[2]) {
		    GraphicsUtil.drawRegion(g, plusImage, 0, 0, 9, 8, 0, 90 + (String.valueOf(statValues[2]).length() << 3), 204);
		}
		drawFrameBox(g, 2, TextTable.getPartnerStat(sel, 4), 0, 90 + (String.valueOf(statValues[3]).length() << 3) + 15, 225, false, 0);
		if (TextTable.getPartnerStat(sel, 4) > statValues[3]) {
		    GraphicsUtil.drawRegion(g, plusImage, 0, 0, 9, 8, 0, 90 + (String.valueOf(statValues[3]).length() << 3), 224);
		}
		for (int i = 0; i < 2; i++) {
		    for (int j = 0; j < 4; j++) {
		        GraphicsUtil.drawRegion(g, plusImage, (i + 1) * 9, 0, 9, 8, 0, 160 + i * 25, 164 + j * 20);
		    }
		}
		drawPanel(g, 1, 105, 238, 30, 20, 220, true);
		if (subSel == 4) {
		    drawPanel(g, 2, 105, 238, 30, 20, 220, true);
		}
		GraphicsUtil.drawText(g, SpriteData.uiText[31], 11458768, 120, 255, 33, 0, 0, 0, 0, false);
		switch (subSel) {
		case 4: {
		    GraphicsUtil.drawImage(g, pointer, 0, 85, 245, 0);
		    break;
		}
		default: {
		    // Pointer x follows cursor (take back 0, add 1) and y follows the stat row.
		    GraphicsUtil.drawImage(g, pointer, 0, 140 + cursor * 25, 167 + subSel * 20, 0);
		    break;
		}
		}
	}

	/**
	 * Details of the reward at cursor: rewardText entries 1 and 2, then a button labelled for
	 * status 1 (claimable, with pointer) or status 2 (claimed).
	 */
	public final void drawQuestDetail(Graphics g) {
		drawPanel(g, 0, 35, 110, 170, 145, 220, true);
		drawPanel(g, 3, 40, 175, 160, 0, 1, false);
		GraphicsUtil.drawText(g, SpriteData.uiText[47], 11458768, 120, 130, 33, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, SpriteData.rewardText[TextTable.rewards[cursor][0]][1], 11458768, 120, 150, 33, 180, 15, 0, 0, true);
		GraphicsUtil.drawText(g, SpriteData.uiText[48], 11458768, 120, 195, 33, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, SpriteData.rewardText[TextTable.rewards[cursor][0]][2], 11458768, 45, 202, 0, 180, 15, 0, 0, true);
		drawPanel(g, 1, 90, 230, 60, 18, 40, true);
		switch (TextTable.rewards[cursor][1]) {
		case 1: {
			GraphicsUtil.drawText(g, SpriteData.uiText[49], 11458768, 120, 246, 33, 0, 0, 0, 0, false);
		    GraphicsUtil.drawImage(g, pointer, 0, 85, 238, 0);
		    break;
		}
		case 2: {
			GraphicsUtil.drawText(g, SpriteData.uiText[50], 11458768, 120, 246, 33, 0, 0, 0, 0, false);
			break;
		}
		}
	}

	/**
	 * Quantity 0 draws the party as targets with HP and MP bars; quantity 1 draws the sell count
	 * between arrows and computes sellTotal.
	 */
	private void drawUseSellPanel(Graphics g) {
		switch (quantity) {
		case 0: {
		    drawPanel(g, 0, 35, 70, 170, 222, 180, true);
		    int color = 0;
		    switch (targetMode) {
		    case 0:
		        // A single target highlights row amount; an all-party item highlights every row.
		        drawPanel(g, 4, 37, 70 + amount * 74, 165, 74, 180, false);
		        GraphicsUtil.drawImage(g, pointer, 0, 40, 105 + amount * 74, 0);
		        break;
		    case 1:
		        for (int i = 0; i < TextTable.party.length; i++) {
		            drawPanel(g, 4, 37, 70 + i * 74, 165, 74, 180, false);
		            GraphicsUtil.drawImage(g, pointer, 0, 40, 105 + i * 74, 0);
		        }
		        break;
		    }
		    drawPanel(g, 3, 40, 142, 160, 74, 2, false);
		    for (int i = 0; i < TextTable.party.length; i++) {
		        byte type = TextTable.party[i];
		        switch (targetMode) {
		        case 0:
		            if (i != amount) {
		                color = 12698573;
		                break;
		            }
		            // 选中目标继续使用高亮色
		        case 1:
		            color = 11458768;
		            break;
		        }
		        GraphicsUtil.drawText(g, TextTable.names[type], color, 75, 115 + i * 74, 33, 0, 0, 0, 0, false);
		        if (type == 0) {
		            GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][0]], color, 115, 100 + i * 74, 33, 0, 0, 0, 0, false);
		            drawFrameBox(g, 2, TextTable.hp[type], TextTable.getHeroStat(0, type, 1), 155, 92 + i * 74, true, 24);
		            drawBar(g, 100, 102 + i * 74, 0, TextTable.hp[type] * 90 / TextTable.getHeroStat(0, type, 1));
		            GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][1]], color, 115, 125 + i * 74, 33, 0, 0, 0, 0, false);
		            drawFrameBox(g, 2, TextTable.mp[type], TextTable.getHeroStat(0, type, 2), 155, 115 + i * 74, true, 24);
		            drawBar(g, 100, 127 + i * 74, 1, TextTable.mp[type] * 90 / TextTable.getHeroStat(0, type, 2));
		        } else {
		            GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][0]], color, 115, 100 + i * 74, 33, 0, 0, 0, 0, false);
		            drawFrameBox(g, 2, TextTable.hp[type], TextTable.getPartnerStat(type - 1, 1), 155, 92 + i * 74, true, 24);
		            drawBar(g, 100, 102 + i * 74, 0, TextTable.hp[type] * 90 / TextTable.getPartnerStat(type - 1, 1));
		            GraphicsUtil.drawText(g, SpriteData.uiText[menuItems[1][1]], color, 115, 125 + i * 74, 33, 0, 0, 0, 0, false);
		            drawFrameBox(g, 2, TextTable.mp[type], TextTable.getPartnerStat(type - 1, 2), 155, 115 + i * 74, true, 24);
		            drawBar(g, 100, 127 + i * 74, 1, TextTable.mp[type] * 90 / TextTable.getPartnerStat(type - 1, 2));
		        }
		    }
		    break;
		}
		case 1:
		    drawPanel(g, 0, 65, 145, 110, 80, 180, true);
		    GraphicsUtil.fillRect(g, 0, 95, 170, 50, 14);
		    g.setColor(11458768);
		    g.fillTriangle(88, 177, 94, 170, 94, 184);
		    g.fillTriangle(152, 177, 146, 170, 146, 184);
		    GraphicsUtil.drawNumber(g, amount, 11458768, 120, 180, 33, false);
		    GraphicsUtil.drawText(g, SpriteData.uiText[25], 11458768, 105, 205, 33, 0, 0, 0, 0, false);
		    // For example, a sell price of 15 times 4 gives 60, which is kept for the state 5
		    // payout.
		    sellTotal = SpriteData.itemData[currentId][7] * amount;
		    GraphicsUtil.drawNumber(g, sellTotal, 11458768, 135, 193, 0, false);
		    break;
		}
	}

	/**
	 * Checks whether the item is needed by party index index (mode 0) or by anyone (mode 1) and
	 * records the outcome in result, without touching HP or MP; applyItemEffect later applies
	 * codes 2 to 7. Cures clear a status at once and set endTime to 25, so the first state 5 call
	 * ends the timer.
	 */
	public static void applyUseItem(int mode, int index) {
		byte member = TextTable.party[index];
		switch (effectType) {
		case 1:
		    switch (mode) {
		    case 0: {
		        short max;
		        if (member == 0) {
		            max = TextTable.getHeroStat(0, member, 1);
		        } else {
		            max = TextTable.getPartnerStat(member - 1, 1);
		        }
		        // A member below max HP gets result 2. At full HP the result is 1 with a
		        // not-needed dialog, and state 5 then keeps the item.
		        if (TextTable.hp[member] < max) {
		            result = (byte)2;
		            return;
		        }
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Hiện chưa cần dùng!".toCharArray());
		        return;
		    }
		    case 1: {
		        // In mode 1, one member below max is enough for result 3.
		        for (int i = 0; i < TextTable.party.length; i++) {
		            byte other;
		            short max;
		            if ((other = TextTable.party[i]) == 0) {
		                max = TextTable.getHeroStat(0, other, 1);
		            } else {
		                max = TextTable.getPartnerStat(other - 1, 1);
		            }
		            if (TextTable.hp[other] < max) {
		                result = (byte)3;
		                return;
		            }
		        }
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Hiện chưa cần dùng!".toCharArray());
		        break;
		    }
		    }
		    return;
		case 2:
		    switch (mode) {
		    case 0: {
		        short max;
		        if (member == 0) {
		            max = TextTable.getHeroStat(0, member, 2);
		        } else {
		            max = TextTable.getPartnerStat(member - 1, 2);
		        }
		        if (TextTable.mp[member] < max) {
		            result = (byte)4;
		            return;
		        }
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Hiện chưa cần dùng!".toCharArray());
		        return;
		    }
		    case 1: {
		        for (int i = 0; i < TextTable.party.length; i++) {
		            byte other;
		            short max;
		            if ((other = TextTable.party[i]) == 0) {
		                max = TextTable.getHeroStat(0, other, 2);
		            } else {
		                max = TextTable.getPartnerStat(other - 1, 2);
		            }
		            if (TextTable.mp[other] < max) {
		                result = (byte)5;
		                return;
		            }
		        }
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Hiện chưa cần dùng!".toCharArray());
		        break;
		    }
		    }
		    return;
		case 3: {
		    short maxHp;
		    short maxMp;
		    if (member == 0) {
		        maxHp = TextTable.getHeroStat(0, member, 1);
		        maxMp = TextTable.getHeroStat(0, member, 2);
		    } else {
		        maxHp = TextTable.getPartnerStat(member - 1, 1);
		        maxMp = TextTable.getPartnerStat(member - 1, 2);
		    }
		    // Needed unless both HP and MP are full.
		    if (TextTable.hp[member] >= maxHp && TextTable.mp[member] >= maxMp) {
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Hiện chưa cần dùng!".toCharArray());
		        return;
		    }
		    result = (byte)6;
		    return;
		}
		case 4: {
		    short max;
		    if (member == 0) {
		        max = TextTable.getHeroStat(0, member, 1);
		    } else {
		        max = TextTable.getPartnerStat(member - 1, 1);
		    }
		    if (TextTable.hp[member] < max) {
		        result = (byte)7;
		        return;
		    }
		    result = (byte)1;
		    DialogBox.getInstance().start(-7, "Hiện chưa cần dùng!".toCharArray());
		    return;
		}
		case 5:
		    // Each cure tests one statusEffects column for -1 and clears it together with the
		    // statusTimers column one lower: effect 3 pairs with timer 2.
		    if (Settings.getInstance().statusEffects[member][3] == -1) {
		        Settings.getInstance().statusEffects[member][3] = 0;
		        Settings.getInstance().statusTimers[member][2] = 0;
		        endTime = 25;
		        result = (byte)8;
		    } else {
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Không có hiệu ứng độc, chưa cần dùng!".toCharArray());
		    }
		    return;
		case 6:
		    if (Settings.getInstance().statusEffects[member][4] == -1) {
		        Settings.getInstance().statusEffects[member][4] = 0;
		        Settings.getInstance().statusTimers[member][3] = 0;
		        endTime = 25;
		        result = (byte)8;
		    } else {
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Không có hiệu ứng định thân, chưa cần dùng!".toCharArray());
		    }
		    return;
		case 7:
		    if (Settings.getInstance().statusEffects[member][2] == -1) {
		        Settings.getInstance().statusEffects[member][2] = 0;
		        Settings.getInstance().statusTimers[member][1] = 0;
		        endTime = 25;
		        result = (byte)8;
		    } else {
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Không có hiệu ứng hỗn loạn, chưa cần dùng!".toCharArray());
		    }
		    return;
		case 8:
		    if (Settings.getInstance().statusEffects[member][1] == -1) {
		        Settings.getInstance().statusEffects[member][1] = 0;
		        Settings.getInstance().statusTimers[member][0] = 0;
		        endTime = 25;
		        result = (byte)8;
		    } else {
		        result = (byte)1;
		        DialogBox.getInstance().start(-7, "Không có hiệu ứng suy yếu, chưa cần dùng!".toCharArray());
		    }
		    return;
		case 9:
		    for (int i = 0; i < TextTable.party.length; i++) {
		        // Case 9 clears effect columns 1 to 4 and timers 0 to 3 for every member, with no
		        // need check.
		        for (int j = 1; j < 5; j++) {
		            Settings.getInstance().statusEffects[TextTable.party[i]][j] = 0;
		            Settings.getInstance().statusTimers[TextTable.party[i]][j - 1] = 0;
		        }
		    }
		    endTime = 25;
		    result = (byte)8;
		    break;
		}
	}

	/**
	 * Applies the heal chosen by applyUseItem: 2 and 7 heal HP of one member, 3 heals HP of all, 4
	 * heals MP of one, 5 heals MP of all, 6 heals both of one; other codes do nothing.
	 */
	public static void applyItemEffect(int index, int value) {
		byte type = TextTable.party[index];
		switch (result) {
		case 2: {
		    TextTable.healHp(type, value);
		    return;
		}
		case 3: {
			for (int i = 0; i < TextTable.party.length; i++) {
		    	TextTable.healHp(TextTable.party[i], value);
			}
			return;
		}
		case 4: {
			TextTable.healMp(type, value);
			return;
		}
		case 5: {
			for (int i = 0; i < TextTable.party.length; i++) {
				TextTable.healMp(TextTable.party[i], value);
			}
			return;
		}
		case 6: {
			TextTable.healHp(type, value);
			TextTable.healMp(type, value);
			return;
		}
		case 7: {
			TextTable.healHp(type, value);
			return;
		}
		}
	}

	/**
	 * With showMax, draws a 5 × 7 cell of SpriteData.images[2] at x and maxValue at x + 5. It then
	 * draws value at x with the given width.
	 */
	public static void drawFrameBox(Graphics g, int kind, int value, int maxValue, int x, int y, boolean showMax, int width) {
		if (showMax) {
		    GraphicsUtil.drawRegion(g, SpriteData.images[2], 60, 0, 5, 7, 0, x, y);
		    GraphicsUtil.drawDigits(g, maxValue, x + 5, y, 2, 20);
		}
		GraphicsUtil.drawDigits(g, value, x, y, 2, width);
	}

	/**
	 * Draws a black 90 × 2 track, then a fill of the given width; callers use 0 for HP, 1 for MP
	 * and 2 for experience.
	 */
	public static void drawBar(Graphics g, int x, int y, int color, int width) {
		GraphicsUtil.fillRect(g, 0, x, y, 90, 2);
		switch (color) {
		case 0:
		    GraphicsUtil.fillRect(g, 14498112, x, y, width, 2);
		    break;
		case 1:
		    GraphicsUtil.fillRect(g, 3778525, x, y, width, 2);
		    break;
		case 2:
		    GraphicsUtil.fillRect(g, 14926686, x, y, width, 2);
		    break;
		}
	}
}
