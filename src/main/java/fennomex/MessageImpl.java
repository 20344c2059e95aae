package fennomex;

import java.util.Date;

import javax.wireless.messaging.Message;

/**
 * Địa chỉ và thời điểm chung của các tin nhắn giả lập.
 */
abstract class MessageImpl implements Message {

	// Kiểu tin nhắn
	private final String type;
	// Địa chỉ dạng sms://số
	private String address;
	// Thời điểm tạo tin nhắn
	private final Date timestamp;

	MessageImpl(String type, String address) {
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
}
