package fennomex;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Triển khai giả lập kết nối gửi tin nhắn.
 */
public class MessageConnectionImpl implements MessageConnection {

	// Kiểu kết nối
	private final String type;
	// Bộ lắng nghe tin nhắn
	private MessageListener listener;
	// Thời gian chờ giả lập khi gửi (mili-giây)
	private static final long TIMER_LENGTH = 500;

	public MessageConnectionImpl(String type) {
		this.type = type;
		this.listener = null;
	}

	@Override
	public Message newMessage(String messageType) {
		if ("text".equals(messageType))
			return new TextMessageImpl(messageType, null);
		if ("binary".equals(messageType))
			return new BinaryMessageImpl(messageType, null);
		// Other types return null.
		return null;
	}

	@Override
	public Message newMessage(String messageType, String address) {
		Message message = newMessage(messageType);
		if (message != null)
			message.setAddress(address);
		return message;
	}

	/**
	 * Một đoạn chứa 160 ký tự GSM, 70 ký tự Unicode hoặc 140 byte; tin nhiều đoạn mất phần đầu
	 * đoạn (153, 67, 133). Quá 3 đoạn thì không gửi được và trả về 0.
	 */
	@Override
	public int numberOfSegments(Message message) {
		int units = 0;
		int single = 140;
		int part = 133;
		if (message instanceof TextMessage) {
			String text = ((TextMessage) message).getPayloadText();
			single = 160;
			part = 153;
			if (text != null) {
				units = text.length();
				for (int i = 0; i < units; i++) {
					if (text.charAt(i) > 127) {
						single = 70;
						part = 67;
					}
				}
			}
		} else if (message instanceof BinaryMessage) {
			byte[] data = ((BinaryMessage) message).getPayloadData();
			if (data != null)
				units = data.length;
		} else {
			return 0;
		}
		if (units <= single)
			return 1;
		int segments = (units + part - 1) / part;
		return segments > 3 ? 0 : segments;
	}

	@Override
	public Message receive() throws IOException, InterruptedIOException {
		// The connection is opened to send: nothing ever arrives on it.
		throw new IOException("không nhận tin trên kết nối gửi");
	}

	@Override
	public void setMessageListener(MessageListener listener) throws IOException {
		this.listener = listener;
	}

	@Override
	public void send(Message message) throws IOException, InterruptedIOException {
		// Null is rejected before the delay.
		if (message == null)
			throw new IllegalArgumentException("parameter can not be null");

		System.out.println("Đang gửi tin nhắn, vui lòng chờ " + TIMER_LENGTH + " mili-giây...");
		try {
			// Nothing is transmitted; the message is only acknowledged on the console after the
			// delay.
			Thread.sleep(TIMER_LENGTH);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("gửi bị ngắt");
		}
		System.out.println("Đã gửi xong, hãy xem kết quả trên trình giả lập");
	}

	@Override
	public void close() throws IOException {
		// không cần làm gì
	}
}
