import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import fennomex.MessageConnectionImpl;

/**
 * The SMS purchase offer, InputState state 7. The left soft key sends the product's code to its
 * number; the product is credited only when the operator's confirmation, a text from that number
 * carrying the code, reaches this listener.
 */
public final class Tasks implements MessageListener, Runnable {
	private static Tasks instance;
	// Products: name, money credited, price, SMS number, code
	private static final String[] NAMES = {"Túi tiền nhỏ", "Túi tiền", "Túi tiền lớn"};
	private static final int[] AMOUNTS = {1000, 3000, 5000};
	private static final String[] PRICES = {"1.000 đồng", "3.000 đồng", "5.000 đồng"};
	private static final String[] NUMBERS = {"6001", "6002", "6003"};
	private static final String[] CODES = {"TIEN1", "TIEN2", "TIEN3"};
	private static final String[] STATUS = {"Phím mềm trái: gửi tin nhắn", "Đang gửi...", "Đã gửi, đang chờ xác nhận", "Đã nhận tiền!", "Gửi thất bại"};

	public int currentProduct;
	// 0 offer, 1 sending, 2 sent and waiting for the confirmation, 3 credited, 4 sending failed
	public int status;
	// InputState state that the back key returns to
	private int backState;

	public static Tasks getInstance() {
		if (instance == null) {
			instance = new Tasks();
		}
		return instance;
	}

	public final void setProduct(int product) {
		currentProduct = product;
	}

	public final void show(int product, int back) {
		currentProduct = product;
		backState = back;
		status = 0;
	}

	public final void update() {
		if (KeyInput.isPressed(128) && (status == 0 || status == 4)) {
			status = 1;
			new Thread(this).start();
		} else if (KeyInput.isPressed(768)) {
			InputState.getInstance().switchTo(backState);
		}
	}

	/**
	 * Sends the purchase SMS, outside the game loop's thread.
	 */
	public void run() {
		try {
			MessageConnection connection = new MessageConnectionImpl("sms");
			connection.setMessageListener(this);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setAddress("sms://" + NUMBERS[currentProduct]);
			message.setPayloadText(CODES[currentProduct]);
			connection.send(message);
			status = 2;
		} catch (IOException e) {
			status = 4;
		}
	}

	public void notifyIncomingMessage(MessageConnection connection) {
		try {
			Message message = connection.receive();
			if (status == 2 && message instanceof TextMessage && ("sms://" + NUMBERS[currentProduct]).equals(message.getAddress())
					&& CODES[currentProduct].equals(((TextMessage) message).getPayloadText())) {
				TextTable.addMoney(AMOUNTS[currentProduct]);
				status = 3;
			}
		} catch (IOException e) {
			System.out.println("Không nhận được tin nhắn");
		}
	}

	public final void paint(Graphics g) {
		GraphicsUtil.fillRect(g, 1447446, 0, 0, 240, 320);
		Sprite icon = GameScreen.getInstance().smsIcon;
		icon.setPosition(120 - icon.getWidth() / 2, 50);
		icon.paint(g);
		int top = 60 + icon.getHeight();
		GraphicsUtil.drawText(g, NAMES[currentProduct], 11458768, 120, top, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, "Nhận " + AMOUNTS[currentProduct] + " tiền", 9802889, 120, top + 25, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, "Giá: " + PRICES[currentProduct], 9802889, 120, top + 45, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, "Gửi " + CODES[currentProduct] + " đến " + NUMBERS[currentProduct], 9802889, 120, top + 65, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		GraphicsUtil.drawText(g, STATUS[status], 11458768, 120, top + 100, Graphics.TOP | Graphics.HCENTER, 0, 0, 0, 0, false);
		Hud.drawSoftKeys(g, status == 0 || status == 4, true);
	}
}
