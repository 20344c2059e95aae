/*
 * Calls TextTable's rules directly and GameScreen's battle-side handlers without running frames.
 * hold makes a key current first, and Settings fields show what each step handed to the battle.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The game state's rules, and the steps GameScreen hands to the battle through Settings.
 */
public class StateRulesTest extends GameTest {

	@Test
	public void stacksHealingAndAchievements() {
		TextTable.newGame();
		// Adding to an existing id grows the stack from 5 to 8. The empty stash gains a new stack.
		TextTable.addItem(TextTable.items, 0, 3, 0);
		assertEquals(8, TextTable.items[0][1]);
		TextTable.addItem(TextTable.stash, 7, 2, 2);
		assertEquals(1, TextTable.stash.length);
		for (int id = 20; id < 60; id++) {
			TextTable.addItem(TextTable.items, id, 1, 0);
		}
		// The 8 stacks plus 40 new ids stop at 35, because addItem only grows a list below 35.
		assertEquals(35, TextTable.items.length);
		// Taking both units of id 1 removes its stack, and id 2 moves up to index 1.
		TextTable.getInstance().removeItem(TextTable.items, 1, 2, 0, false);
		assertEquals(34, TextTable.items.length);
		assertEquals(2, TextTable.items[1][0]);
		TextTable.healHp(0, 1000);
		assertEquals(TextTable.getHeroStat(0, 0, 1), TextTable.hp[0]);
		TextTable.healMp(1, 1000);
		assertEquals(TextTable.getPartnerStat(0, 2), TextTable.mp[1]);
		// The row is already claimed (2), and unlockAchievement only changes rows in state 0.
		TextTable.rewards[8][1] = 2;
		TextTable.unlockAchievement(8);
		assertEquals(2, TextTable.rewards[8][1]);
		assertFalse(TextTable.partnerLocked());
	}

	@Test
	public void battleStepsReachSettings() {
		newGame();
		GameScreen screen = menu();
		Settings settings = Settings.getInstance();
		screen.initSlotTable();
		hold(FIRE);
		screen.handleItemSelect(1);
		assertEquals(1, settings.itemMode);
		screen.drawCountPanel(Image.createImage(240, 320).getGraphics());
		// With only 10 money, buying switches itemMode to 2. After 26 timer steps, itemMode is
		// back to 0 and product 2 is offered.
		TextTable.money = 10;
		hold(FIRE);
		screen.handleBuyInput(1);
		assertEquals(2, settings.itemMode);
		for (int i = 0; i < 26; i++) {
			screen.handleBuyTimer(1);
		}
		assertEquals(0, settings.itemMode);
		assertEquals(2, Tasks.getInstance().currentProduct);
		hold(CLEAR);
		screen.handleItemSelect(1);
		assertEquals(1, settings.state);
		screen.loadItemSlots();
		settings.currentActor = 2;
		hold(FIRE);
		screen.handleEquipInput(1);
		assertEquals(2, settings.itemUser);
		assertEquals(1, settings.itemMode);
		settings.state = 0;
		hold(CLEAR);
		screen.handleEquipInput(1);
		assertEquals(0, settings.itemMode);
		assertEquals(1, settings.state);
		// Marking slot 1 as lent (4) lets clearSlotItems show that the lent weapon goes to the
		// stash while slot 3 keeps its state.
		TextTable.weapons[0][1][1] = 4;
		GameScreen.clearSlotItems(0, 0, 0);
		assertEquals(1, TextTable.stash[0][0]);
		assertEquals(0, TextTable.weapons[0][1][1]);
		assertEquals(4, TextTable.weapons[0][3][1]);
		screen.setStage(2);
		assertEquals(2, screen.sceneIndex);
	}
}
