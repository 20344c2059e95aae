package fennomex;

import java.util.Date;

import javax.wireless.messaging.BinaryMessage;

/**
 * Tin nhắn nhị phân của kết nối giả lập.
 */
public class BinaryMessageImpl implements BinaryMessage {

	// Kiểu tin nhắn
	private final String type;
	// Địa chỉ dạng sms://số
	private String address;
	// Thời điểm tạo tin nhắn
	private final Date timestamp;
	// Nội dung
	private byte[] payload;

	public BinaryMessageImpl(String type, String address) {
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

	public byte[] getPayloadData() {
		return payload;
	}

	public void setPayloadData(byte[] payload) {
		this.payload = payload;
	}
}
