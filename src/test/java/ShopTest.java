/*
 * Opens the shop from the field with SOFT_RIGHT (game state 2) and checks buying, the quantity
 * bounds, and the SMS offer that Tasks opens when money runs short. Sending runs off the frame
 * loop, so status is polled with sleeps. Incoming operator replies are fed through inbox, a fake
 * connection around a TextMessageImpl.
 */
import static org.junit.Assert.*;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.junit.Test;

import fennomex.TextMessageImpl;

/**
 * The shop and the SMS purchase offer.
 */
public class ShopTest extends GameTest {

	void openShop() {
		newGame();
		press(SOFT_RIGHT);
	}

	/**
	 * Buys more of the Hồi Sinh Đan (150) than the 300 money covers: the purchase offer opens.
	 */
	void buyTooMuch() throws Exception {
		openShop();
		// RIGHT 4 selects the fifth product, and RIGHT 2 raises the count from 1 to 3, which costs
		// 450.
		press(RIGHT, 4);
		press(FIRE);
		press(RIGHT, 2);
		press(FIRE);
		assertEquals("Không đủ tiền!", dialogText());
		ticks(26);
	}

	@Test
	public void buyTwo() throws Exception {
		openShop();
		assertEquals(2, get(game, "state"));
		press(FIRE);
		press(RIGHT);
		// Two units cost 40, leaving 260. After the 26 frames, the two units join the existing
		// stack, taking it from 5 to 7.
		press(FIRE);
		assertEquals("Mua thành công!", dialogText());
		assertEquals(260, TextTable.money);
		ticks(26);
		assertEquals(7, TextTable.items[0][1]);
		assertFalse(InputState.dialogOpen);
	}

	@Test
	public void countStaysWithinOneToHundred() throws Exception {
		openShop();
		press(FIRE);
		press(LEFT);
		// LEFT at 1 stays at 1, and 101 RIGHT presses stop at 100.
		assertEquals((short) 1, get(GameScreen.class, "quantity"));
		press(RIGHT, 101);
		assertEquals((short) 100, get(GameScreen.class, "quantity"));
	}

	@Test
	public void notEnoughMoneySendsUnpaidOffer() throws Exception {
		buyTooMuch();
		assertEquals(300, TextTable.money);
		assertEquals(1, TextTable.items[4][1]);
		// State 7 is the offer screen. Neither the money nor the product's stack of 1 changes.
		assertEquals(7, get(game, "state"));
		assertEquals(1, Tasks.getInstance().currentProduct);
		press(SOFT_LEFT);
		// Status 1 lasts while the send runs on its own thread. Status 2 follows, and no money is
		// credited.
		while (Tasks.getInstance().status == 1) {
			Thread.sleep(50);
		}
		assertEquals(2, Tasks.getInstance().status);
		ticks(20);
		assertEquals(300, TextTable.money);
		press(SOFT_RIGHT);
		assertEquals(2, get(game, "state"));
	}

	@Test
	public void operatorConfirmationCredits() throws Exception {
		buyTooMuch();
		press(SOFT_LEFT);
		while (Tasks.getInstance().status == 1) {
			Thread.sleep(50);
		}
		// The first reply credits nothing. The second adds 3000 and sets status 3.
		Tasks.getInstance().notifyIncomingMessage(inbox("sms://6002", "TIEN1"));
		assertEquals(300, TextTable.money);
		Tasks.getInstance().notifyIncomingMessage(inbox("sms://6002", "TIEN2"));
		assertEquals(3300, TextTable.money);
		assertEquals(3, Tasks.getInstance().status);
	}

	/**
	 * A connection holding one incoming text message.
	 */
	static MessageConnection inbox(final String from, String text) {
		final TextMessageImpl message = new TextMessageImpl("text", from);
		message.setPayloadText(text);
		return new MessageConnection() {
			public Message newMessage(String type) {
				return null;
			}

			public Message newMessage(String type, String address) {
				return null;
			}

			public int numberOfSegments(Message m) {
				return 1;
			}

			public Message receive() {
				// receive hands back the same message on every call. The other methods do nothing.
				return message;
			}

			public void send(Message m) throws IOException {
			}

			public void setMessageListener(MessageListener listener) {
			}

			public void close() {
			}
		};
	}
}
