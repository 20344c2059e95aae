/*
 * Tests for the system tab: saving to and overwriting a slot, the volume bars, help scrolling and
 * exiting to the title. A fresh SpriteData load is forced to check that the saved header persists.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

/**
 * Tab 16: save, sound, help and exit.
 */
public class SystemTabTest extends GameTest {

	@Test
	public void saveToEmptySlotThenOverwriteAndReadBack() throws Exception {
		openTab(5);
		press(FIRE, 2);
		press(FIRE);
		assertEquals("Đã lưu game!", dialogText());
		// Field 2 of a slot header holds the current calendar month, counted from 1.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, SpriteData.saveSlots[0][2]);
		assertEquals(3, SpriteData.saveSlots[0][1]);
		press(FIRE);
		assertFalse(InputState.dialogOpen);
		press(FIRE);
		assertEquals("Ghi đè bản lưu?", dialogText());
		press(FIRE);
		assertEquals("Đã lưu game!", dialogText());
		// A restarted program reads the header back
		java.lang.reflect.Field instance = SpriteData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SpriteData.saveSlots = new short[3][6];
		game = new InputState();
		assertEquals(3, SpriteData.saveSlots[0][1]);
		// Slot 1 was never written, so its header stays 0.
		assertEquals(0, SpriteData.saveSlots[1][2]);
	}

	@Test
	public void volumeBarsAndMute() throws Exception {
		openTab(5);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		press(RIGHT, 4);
		assertEquals(6, Wallet.volume);
		press(LEFT, 6);
		assertEquals(0, Wallet.volume);
		assertEquals(2, menu().screenState);
		// LEFT at zero volume leaves the bar screen and returns to state 1.
		press(LEFT);
		assertEquals(1, menu().screenState);
	}

	@Test
	public void helpScrollsToItsEnd() throws Exception {
		openTab(5);
		press(FIRE);
		press(DOWN, 2);
		press(FIRE);
		Hud hud = Hud.getInstance();
		assertTrue(hud.totalLines > hud.visibleLines);
		// Pressing DOWN totalLines times goes past the end, so the offset stops at totalLines
		// minus visibleLines.
		press(DOWN, hud.totalLines);
		assertEquals(hud.totalLines - hud.visibleLines, hud.scrollOffset);
		press(UP);
		assertEquals(hud.totalLines - hud.visibleLines - 1, hud.scrollOffset);
	}

	@Test
	public void exitReturnsToTitle() throws Exception {
		openTab(5);
		press(FIRE);
		press(DOWN, 3);
		press(FIRE);
		// The exit dialog appears only after one more tick.
		tick();
		assertEquals("Thoát game?？", dialogText());
		press(FIRE);
		assertEquals(3, get(game, "state"));
		assertEquals(0, Wallet.currentTrack);
		assertFalse(InputState.gameActive);
		newGame();
		// A new game returns to state 1 with 300 money.
		assertEquals(1, get(game, "state"));
		assertEquals(300, TextTable.money);
	}
}
