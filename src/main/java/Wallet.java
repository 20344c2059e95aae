import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music: track 0 on the title, track 1 in the game, looped, at volume 0 (silent) to 6. Where
 * the host cannot play, the game goes on silently.
 */
public final class Wallet {
	public static int volume = 3;
	public static int currentTrack;
	private static Player player;

	public static void play(int track) {
		stop();
		currentTrack = track;
		if (volume <= 0) {
			return;
		}
		try {
			InputStream in = Wallet.class.getResourceAsStream("/m/" + track + ".mid");
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume * 100 / 6);
			}
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			System.out.println("Không phát được nhạc " + track);
			player = null;
		}
	}

	public static void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/**
	 * Silences the track; raising the volume plays it again.
	 */
	public static void mute() {
		stop();
	}
}
