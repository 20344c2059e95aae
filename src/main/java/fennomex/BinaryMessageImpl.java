package fennomex;

import javax.wireless.messaging.BinaryMessage;

/**
 * Tin nhắn nhị phân của kết nối giả lập.
 */
public class BinaryMessageImpl extends MessageImpl implements BinaryMessage {

	// Nội dung
	private byte[] payload;

	public BinaryMessageImpl(String type, String address) {
		super(type, address);
	}

	public byte[] getPayloadData() {
		return payload;
	}

	public void setPayloadData(byte[] payload) {
		this.payload = payload;
	}
}
