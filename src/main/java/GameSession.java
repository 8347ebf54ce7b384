import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The level being played (its lives) and the saved progress: cleared levels, their stars and
 * the unlocked nodes. The progress is stored with the achievements in one RMS record.
 */
public final class GameSession {
    static final int LIVES = 3;
    static final String STORE = "progress";

    private static int level;
    private static int lives = LIVES;
    /**
     * Levels cleared in a row; a failed level ends it.
     */
    private static int streak;

    /**
     * Best star count per level, 1 to 3 from the lives left; 0 while it is not cleared.
     */
    static int[] stars = new int[LevelData.count()];
    /**
     * Unlocked nodes; node 0 is open from the first start.
     */
    static boolean[] unlocked = new boolean[LevelData.count()];
    /**
     * Node whose star count rose at the last level end, until the map's animation stops; -1 if
     * none.
     */
    static int newStars = -1;

    static void start(int l) {
        level = l;
        lives = LIVES;
    }

    public static int currentLevel() {
        return level;
    }

    public static boolean isLevelCleared(int l) {
        return stars[l] > 0;
    }

    public static int getLives() {
        return lives;
    }

    /**
     * Returns the lives left.
     */
    static int loseLife() {
        return --lives;
    }

    public static int getStreak() {
        return streak;
    }

    /**
     * Records the end of the current level. A clear marks it, keeps its best star count and
     * unlocks the next node.
     */
    static void finish(boolean won) {
        if (!won) {
            streak = 0;
            return;
        }
        streak++;
        if (lives > stars[level]) {
            stars[level] = lives;
            newStars = level;
        }
        if (!LevelData.isLastLevel(level)) {
            unlocked[level + 1] = true;
        }
    }

    /**
     * Forgets all progress, the streak and the achievements.
     */
    static void reset() {
        AchievementManager.resetAll();
        streak = 0;
        for (int i = 0; i < stars.length; i++) {
            stars[i] = 0;
            unlocked[i] = i == 0;
        }
        newStars = -1;
    }

    static void write(DataOutputStream out) throws IOException {
        AchievementManager.save(out);
        for (int i = 0; i < stars.length; i++) {
            out.writeByte(stars[i]);
            out.writeBoolean(unlocked[i]);
        }
    }

    static void read(DataInputStream in) throws IOException {
        AchievementManager.load(in);
        for (int i = 0; i < stars.length; i++) {
            stars[i] = in.readByte();
            unlocked[i] = in.readBoolean();
        }
    }

    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved progress, or starts fresh when there is none.
     */
    static void load() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            byte[] data = rs.getNumRecords() == 0 ? null : rs.getRecord(1);
            rs.closeRecordStore();
            if (data != null) {
                read(new DataInputStream(new ByteArrayInputStream(data)));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reset();
    }
}
