package fennomex;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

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
			// bỏ qua
		}
		System.out.println("Đã gửi xong, hãy xem kết quả trên trình giả lập");
	}

	@Override
	public void close() throws IOException {
		// không cần làm gì
	}
}
