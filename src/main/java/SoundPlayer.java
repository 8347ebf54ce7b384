import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's one sound player. A sound ships as /sounds/ID.wav; none ships, so play is silent.
 */
public final class SoundPlayer {
    private static SoundPlayer instance;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void play(int id) {
        play(id, 1);
    }

    /**
     * loops is the play count; -1 repeats until the player is closed.
     */
    public void play(int id, int loops) {
        InputStream in = SoundPlayer.class.getResourceAsStream("/sounds/" + id + ".wav");
        if (in == null) {
            return;
        }
        try {
            Player p = Manager.createPlayer(in, "audio/x-wav");
            p.setLoopCount(loops);
            p.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
