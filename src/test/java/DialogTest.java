/*
 * Drives DialogBox through GameTest's one-frame helpers. Each case starts a new game from the
 * title, opens a box directly with start, setOptions, setTitle or setChoice, then alternates key
 * presses and frames. It reads the box's private fields by reflection to follow paging, colour,
 * closing, option answers and choice panels. Every press runs the frame that reads it, so each
 * assertion sees the state after that frame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The dialog box, opened in the field where the story scripts would open it.
 */
public class DialogTest extends GameTest {

	DialogBox box() {
		return DialogBox.getInstance();
	}

	@Test
	public void speakerPagesTurnAndClose() throws Exception {
		newGame();
		// The portrait is set before start so the final assertion can show that closing the box
		// clears it.
		DialogBox.portrait = menu().portraits[1];
		StringBuffer text = new StringBuffer();
		// Twenty "Lời i " words make the text long enough to need a second line.
		for (int i = 0; i < 20; i++) {
			text.append("Lời ").append(i).append(' ');
		}
		box().start(1, text.toString().toCharArray());
		assertTrue(InputState.dialogOpen);
		// Expected sequence: FIRE moves state to 1, FIRE advances lineIndex to 1, FIRE shows the
		// whole text (charPos reaches its length), and FIRE closes the box.
		ticks(3);
		press(FIRE);
		assertEquals(1, get(box(), "state"));
		press(FIRE);
		assertEquals(1, get(box(), "lineIndex"));
		press(FIRE);
		assertEquals(((char[]) get(box(), "text")).length, get(box(), "charPos"));
		press(FIRE);
		assertFalse(InputState.dialogOpen);
		assertNull(DialogBox.portrait);
	}

	@Test
	public void colourEscapes() throws Exception {
		newGame();
		// Kind -2 takes its header from TextTable.entries[0]. The #3 escape is expected to leave
		// lastColor at 65280 once the text has printed.
		box().start(-2, "#3Xanh lá".toCharArray());
		press(FIRE);
		tick();
		assertEquals(65280, get(box(), "lastColor"));
		press(FIRE);
		assertFalse(InputState.dialogOpen);
		// After #2, a $ is expected to reset lastColor to -1. A #3 at the very end of the text
		// still sets 65280.
		box().start(-3, "#2Đỏ$ thường".toCharArray());
		press(FIRE);
		tick();
		assertEquals(-1, get(box(), "lastColor"));
		press(FIRE);
		box().start(-2, "Xanh#3".toCharArray());
		press(FIRE);
		tick();
		assertEquals(65280, get(box(), "lastColor"));
	}

	@Test
	public void noticeKindsCloseOnceOpened() throws Exception {
		newGame();
		// A kind -6 notice stays open after the first FIRE and closes only after frames have run
		// and FIRE comes again.
		box().start(-6, "Nhận 100 tiền".toCharArray());
		press(FIRE);
		assertTrue(InputState.dialogOpen);
		ticks(5);
		press(FIRE);
		assertFalse(InputState.dialogOpen);
		StringBuffer text = new StringBuffer();
		// Eighty characters are enough to switch the notice to multiline.
		for (int i = 0; i < 80; i++) {
			text.append('a');
		}
		box().start(-6, text.toString().toCharArray());
		assertEquals(true, get(box(), "multiline"));
		ticks(5);
		press(FIRE);
		assertFalse(InputState.dialogOpen);
		box().start(-9, "Gợi ý: hãy rèn vũ khí".toCharArray());
		press(FIRE);
		press(FIRE);
		assertFalse(InputState.dialogOpen);
		// setSubtitles opens its own box, which the same FIRE closes.
		box().setSubtitles("Dòng một", "Dòng hai");
		ticks(5);
		press(FIRE);
		assertFalse(InputState.dialogOpen);
	}

	@Test
	public void optionsHandTheAnswerToDialogManager() throws Exception {
		newGame();
		// The first string is the question and the remaining two are the options.
		box().setOptions((byte) 2, (byte) -2, new String[] {"Đi tiếp?", "Có", "Không"});
		ticks(10);
		press(DOWN);
		press(DOWN);
		press(UP);
		// Down, down, up is expected to end on option 2. FIRE then hides the box, passes 2 to
		// DialogManager.answer and returns the game to the field (state 1).
		assertEquals(2, box().selectedOption);
		press(FIRE);
		assertFalse(DialogBox.visible);
		assertEquals(2, DialogManager.getInstance().answer);
		assertEquals(1, get(game, "state"));
		// A new menu opens on its first option, under the speaker of its kind
		box().start(-7, "Nhận".toCharArray());
		press(FIRE);
		box().setOptions((byte) 1, (byte) 1, new String[] {"Đi đâu?#5", "Thôn"});
		ticks(10);
		// The expected header is TextTable.names[0].
		assertEquals("Lý Phong", get(box(), "currentText"));
		press(FIRE);
		assertEquals(1, DialogManager.getInstance().answer);
	}

	@Test
	public void titleBannerShowsForItsFrames() {
		newGame();
		// The banner lasts three frames: it is still showing after two ticks and gone after the
		// third.
		box().setTitle("Chương một".toCharArray(), 3);
		ticks(2);
		assertTrue(game.showing);
		tick();
		assertFalse(game.showing);
	}

	@Test
	public void choicePanelsOpenInEveryMode() throws Exception {
		newGame();
		// Each pair is the mode and the third setChoice argument, so mode 2 is tried with two
		// values. Each panel must reach animState 1 within five frames and close on FIRE.
		int[][] choices = {{0, 0}, {1, 0}, {2, 1}, {2, 2}, {3, 0}};
		for (int i = 0; i < choices.length; i++) {
			box().start(-7, "".toCharArray());
			box().setChoice(choices[i][0], 1, choices[i][1], 2, 5);
			ticks(5);
			assertEquals((short) 1, get(box(), "animState"));
			press(FIRE);
			assertFalse(InputState.dialogOpen);
		}
	}
}
