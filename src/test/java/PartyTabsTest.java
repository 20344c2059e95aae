/*
 * Reaches tabs 13, 14 and 15 through openTab(2), (3) and (4), because the menu opens on tab 11 and
 * each RIGHT moves one tab. Presses change TextTable state, and the checks read it back: souls,
 * partner stats built from points and confirmed, hp, mp, item stacks, money, and reward states.
 * GameScreen's slot arrays and screenState show where the menu stands.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Tab 13, partner upgrade, tab 14, items, and tab 15, quests and rewards.
 */
public class PartyTabsTest extends GameTest {

	@Test
	public void upgradePointsConfirmedAndBackedOut() throws Exception {
		openTab(2);
		press(FIRE);
		press(FIRE);
		// At the start, partner 0's max HP is statTable[19][0], 120, with no points added.
		short hp = TextTable.getPartnerStat(0, 1);
		press(FIRE);
		press(FIRE);
		// Each FIRE spends one of the five starting souls and adds 10 HP, the row 18 value. Two
		// presses give souls 3 and hp + 20.
		assertEquals(3, TextTable.souls);
		assertEquals(hp + 20, TextTable.getPartnerStat(0, 1));
		// LEFT then FIRE takes one point back and refunds its soul.
		press(LEFT);
		press(FIRE);
		assertEquals(4, TextTable.souls);
		assertEquals(hp + 10, TextTable.getPartnerStat(0, 1));
		press(DOWN, 4);
		press(FIRE);
		assertEquals("Xác nhận cường hóa?", dialogText());
		// Confirming copies points into confirmed (applyUpgrade), and after 26 frames the screen
		// returns to state 1.
		press(FIRE);
		ticks(26);
		assertEquals(1, menu().screenState);
		// Entering again keeps the confirmed point; backing out refunds the new ones
		press(FIRE);
		assertEquals(hp + 10, TextTable.getPartnerStat(0, 1));
		press(DOWN);
		press(FIRE);
		assertEquals(3, TextTable.souls);
		// Backing out copies confirmed back over points (recalcStats), so the unconfirmed point
		// and its soul are returned while the confirmed + 10 stays.
		press(SOFT_RIGHT);
		assertEquals(4, TextTable.souls);
		assertEquals(hp + 10, TextTable.getPartnerStat(0, 1));
		// Partner 1 got no points, so its max MP is still its base of 70.
		assertEquals(TextTable.statTable[20][1], TextTable.getPartnerStat(1, 2));
	}

	@Test
	public void upgradeNeedsSouls() throws Exception {
		openTab(2);
		TextTable.souls = 0;
		press(FIRE);
		press(FIRE);
		short hp = TextTable.getPartnerStat(0, 1);
		// With zero souls, the stat must stay unchanged, and after 26 frames the message closes on
		// screenState 2.
		press(FIRE);
		assertEquals("Không đủ Âm Hồn", dialogText());
		assertEquals(hp, TextTable.getPartnerStat(0, 1));
		ticks(26);
		assertEquals(2, menu().screenState);
		assertFalse(InputState.dialogOpen);
	}

	@Test
	public void useItemOnOneAndOnAll() throws Exception {
		openTab(3);
		// Item 0 takes the hero from 90 HP to 140, and its stack goes from 5 to 4 in both
		// TextTable and the menu grid.
		press(FIRE, 5);
		ticks(26);
		assertEquals(140, TextTable.hp[0]);
		assertEquals(4, TextTable.items[0][1]);
		assertEquals(4, GameScreen.slotCounts[0]);
		assertEquals(2, menu().screenState);
		press(RIGHT);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		ticks(26);
		// The hero's max HP at level 3 is statTable[2][0], 160, so 140 is capped there. Partner 0
		// is capped at 120 and partner 1 stays at its maximum of 100.
		assertEquals(160, TextTable.hp[0]);
		assertEquals(120, TextTable.hp[1]);
		assertEquals(100, TextTable.hp[2]);
		assertEquals(1, TextTable.items[1][1]);
	}

	@Test
	public void itemNotNeededAndCures() throws Exception {
		openTab(3);
		press(FIRE, 2);
		press(RIGHT, 2);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		// The hero's MP of 60 already equals the level-3 maximum, statTable[2][1], so the item is
		// refused and its stack stays at 3.
		assertEquals("Hiện chưa cần dùng!", dialogText());
		ticks(26);
		assertEquals(60, TextTable.mp[0]);
		assertEquals(3, TextTable.items[2][1]);
		// A poisoned hero is cured by the antidote at once
		Settings.getInstance().statusEffects[0][3] = -1;
		press(RIGHT, 3);
		// RIGHT 3 moves from slot 2 to slot 5, which holds id 5 in the new-game item list.
		assertEquals(5, GameScreen.currentId);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		tick();
		assertEquals(0, Settings.getInstance().statusEffects[0][3]);
		assertEquals(2, menu().screenState);
		// The cure-all clears the members in the party, whatever their places
		TextTable.party = new byte[] {0, 2};
		Settings.getInstance().statusEffects[2][3] = -1;
		press(RIGHT);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		tick();
		assertEquals(0, Settings.getInstance().statusEffects[2][3]);
	}

	@Test
	public void sellTwoOfAStack() throws Exception {
		openTab(3);
		press(FIRE, 3);
		press(DOWN);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		ticks(26);
		// Selling two of item 0 raises money from 300 to 320, so 10 each, and the stack drops from
		// 5 to 3.
		assertEquals(320, TextTable.money);
		assertEquals(3, TextTable.items[0][1]);
	}

	@Test
	public void questHints() throws Exception {
		openTab(4);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		// The dialog may pad with runs of spaces, so these are collapsed before comparing with the
		// quest text.
		assertEquals(DialogManager.questText[0][1], dialogText().replaceAll(" +", " "));
		press(FIRE);
		press(FIRE);
		assertFalse(InputState.dialogOpen);
		assertEquals(0, menu().questState);
		press(DOWN, 2);
		press(FIRE);
		assertEquals("Nhiệm vụ đã hoàn thành!", dialogText());
	}

	@Test
	public void questOnSecondPage() throws Exception {
		byte[][] quests = SpriteData.quests;
		// Seven rows push the completed quest onto row 7, which DOWN 6 reaches. The static table
		// is restored in finally so later cases see the original.
		SpriteData.quests = new byte[][] {{0, 1}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {2, 1}};
		try {
			openTab(4);
			press(FIRE, 2);
			press(DOWN, 6);
			press(FIRE);
			assertEquals("Nhiệm vụ đã hoàn thành!", dialogText());
		} finally {
			SpriteData.quests = quests;
		}
	}

	@Test
	public void claimRewardOnce() throws Exception {
		openTab(4);
		press(FIRE);
		press(RIGHT);
		// Reward row 0 starts claimable because newGame marks rows 0 to 2 as state 1.
		press(FIRE);
		press(FIRE);
		press(FIRE);
		assertEquals("Đã nhận thưởng!", dialogText());
		ticks(26);
		// Claiming adds 500 money and sets the row to 2. A second claim changes neither
		// screenState nor money.
		assertEquals(800, TextTable.money);
		assertEquals(2, TextTable.rewards[0][1]);
		press(FIRE);
		assertEquals(3, menu().screenState);
		press(FIRE);
		assertEquals(3, menu().screenState);
		ticks(26);
		assertEquals(800, TextTable.money);
	}
}
