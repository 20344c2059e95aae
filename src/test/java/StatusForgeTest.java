/*
 * Tests for the status tab's skill lists and the forge tab, driven by simulated key presses
 * through the GameTest helpers. Each test reads the outcome from menu fields, from static
 * GameScreen and TextTable values, and from the dialog text. Forge tests check that each level
 * costs crystals, raises the weapon level and the hero stat, and unlocks rewards.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Tab 11, status and skills, and tab 12, the forge.
 */
public class StatusForgeTest extends GameTest {

	@Test
	public void browseMemberSkills() throws Exception {
		openMenu();
		press(FIRE);
		// Before any move the member list has focus, so confirmMode stays 0.
		assertEquals(0, get(menu(), "confirmMode"));
		press(RIGHT);
		press(DOWN);
		// RIGHT then DOWN enters the first member's skill list, where the selection starts at
		// skill id 4.
		assertEquals(1, get(menu(), "confirmMode"));
		assertEquals(4, GameScreen.currentId);
		press(DOWN);
		assertEquals(5, GameScreen.currentId);
		press(UP);
		press(UP);
		// Two UP presses from the second skill leave the skill list.
		assertEquals(0, get(menu(), "confirmMode"));
		// The second partner has learned no skill: its list cannot be entered
		press(RIGHT);
		press(DOWN);
		assertEquals(0, get(menu(), "confirmMode"));
	}

	@Test
	public void forgeLevelSpendsCrystalsAndUnlocksReward() throws Exception {
		openTab(1);
		press(FIRE);
		assertEquals(1, menu().screenState);
		assertEquals(3, GameScreen.currentId);
		// The stat is read before forging so the test can check that it rises by 20 afterwards.
		short maxHp = TextTable.getHeroStat(0, 0, 1);
		press(FIRE);
		press(FIRE);
		assertEquals("Chế tạo thành công", dialogText());
		assertEquals(1, TextTable.rewards[16][1]);
		ticks(26);
		// The forge starts with 30 crystals, so the first level costs 10 and leaves 20.
		assertEquals(20, TextTable.dragonCrystals);
		assertEquals(1, TextTable.weapons[0][3][2]);
		assertEquals(maxHp + 20, TextTable.getHeroStat(0, 0, 1));
		assertEquals(2, menu().screenState);
	}

	@Test
	public void forgeRefusesSkippingAndTooFewCrystals() throws Exception {
		openTab(1);
		press(FIRE);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		assertEquals("Không thể nâng cấp vượt cấp", dialogText());
		ticks(26);
		assertEquals(0, TextTable.weapons[0][3][2]);
		assertEquals(30, TextTable.dragonCrystals);
		// Nine crystals is one short of the first level's cost of 10.
		TextTable.dragonCrystals = 9;
		press(LEFT);
		press(FIRE);
		assertEquals("Không đủ Long Tinh", dialogText());
		ticks(26);
		assertEquals(0, TextTable.weapons[0][3][2]);
		assertEquals(9, TextTable.dragonCrystals);
	}

	@Test
	public void lastForgeLevelGrantsSecondAchievement() throws Exception {
		openTab(1);
		// Seventy crystals pay for exactly four levels, which leaves 0.
		TextTable.dragonCrystals = 70;
		press(FIRE);
		press(FIRE);
		for (int level = 0; level < 4; level++) {
			press(FIRE);
			// Waiting 26 ticks clears each result dialog before the next press.
			ticks(26);
		}
		assertEquals(4, TextTable.weapons[0][3][2]);
		assertEquals(0, TextTable.dragonCrystals);
		assertEquals(1, TextTable.rewards[17][1]);
	}

	@Test
	public void forgeLockedUntilOpened() throws Exception {
		openTab(1);
		// Clearing featureOpen makes the forge refuse entry.
		menu().featureOpen = false;
		press(FIRE);
		assertEquals(0, menu().screenState);
		assertEquals("Tính năng chưa mở", dialogText());
		assertTrue(InputState.dialogOpen);
	}
}
