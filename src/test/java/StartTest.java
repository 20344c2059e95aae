/*
 * Follows the game state from the title (3) through the field (1), menu (4) and shop (2), along
 * with the music track each plays. Also covers wrapping on the tab strip, quitting, and hiding the
 * upgrade tab.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Title, field and the menu's tab strip.
 */
public class StartTest extends GameTest {

	@Test
	public void newGameOpensFieldMenuAndShop() throws Exception {
		assertEquals(3, get(game, "state"));
		assertEquals(0, Wallet.currentTrack);
		newGame();
		assertEquals(1, get(game, "state"));
		assertTrue(InputState.gameActive);
		assertEquals(1, Wallet.currentTrack);
		press(SOFT_LEFT);
		assertEquals(4, get(game, "state"));
		assertEquals(11, menu().subState);
		// From the first tab, 11, LEFT wraps round to the last, 16.
		press(LEFT);
		assertEquals(16, menu().subState);
		press(RIGHT);
		assertEquals(11, menu().subState);
		press(FIRE);
		assertEquals(1, menu().screenState);
		press(SOFT_RIGHT);
		assertEquals(0, menu().screenState);
		press(CLEAR);
		assertEquals(1, get(game, "state"));
		press(SOFT_RIGHT);
		assertEquals(2, get(game, "state"));
		press(CLEAR);
		assertEquals(1, get(game, "state"));
	}

	@Test
	public void quitFromTitle() {
		int before = destroyed;
		press(DOWN);
		press(FIRE);
		// Quitting from the title counts one notifyDestroyed on the host.
		assertEquals(before + 1, destroyed);
	}

	@Test
	public void heroAloneHasNoUpgradeTab() {
		newGame();
		TextTable.party = new byte[] {0};
		press(SOFT_LEFT);
		// With a one-member party, LEFT from 11 gives 16, 15, 14 and then 12, skipping tab 13.
		press(LEFT, 3);
		assertEquals(14, menu().subState);
		press(LEFT);
		assertEquals(12, menu().subState);
	}
}
