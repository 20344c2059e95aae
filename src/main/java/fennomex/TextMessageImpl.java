package fennomex;

import javax.wireless.messaging.TextMessage;

/**
 * Tin nhắn văn bản của kết nối giả lập.
 */
public class TextMessageImpl extends MessageImpl implements TextMessage {

	// Nội dung
	private String payload;

	public TextMessageImpl(String type, String address) {
		super(type, address);
	}

	public String getPayloadText() {
		return payload;
	}

	public void setPayloadText(String payload) {
		this.payload = payload;
	}
}
