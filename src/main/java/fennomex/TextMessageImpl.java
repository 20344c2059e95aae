package fennomex;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

/**
 * Tin nhắn văn bản của kết nối giả lập.
 */
public class TextMessageImpl implements TextMessage {

	// Kiểu tin nhắn
	private final String type;
	// Địa chỉ dạng sms://số
	private String address;
	// Thời điểm tạo tin nhắn
	private final Date timestamp;
	// Nội dung
	private String payload;

	public TextMessageImpl(String type, String address) {
		this.type = type;
		this.address = address;
		this.timestamp = new Date();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getPayloadText() {
		return payload;
	}

	public void setPayloadText(String payload) {
		this.payload = payload;
	}
}
