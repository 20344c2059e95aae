import javax.microedition.lcdui.game.Sprite;

public final class SpriteLoader {

	/**
	 * A sprite of one frame, the whole image at path + ".png".
	 */
	public static Sprite load(String path) {
		return new Sprite(ImageLoader.load(path));
	}
}
