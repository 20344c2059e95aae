import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	/**
	 * Loads path + ".png" from the jar. A missing image is reported and gives null.
	 */
	public static Image load(String path) {
		try {
			return Image.createImage(path + ".png");
		} catch (IOException e) {
			System.out.println("Không tải được ảnh " + path);
			return null;
		}
	}
}
