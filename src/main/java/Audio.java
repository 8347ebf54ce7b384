/**
 * The level-select map's state: node positions with their star counts, which nodes are
 * unlocked, the selection, and the star animation. A newly earned star count first pauses the
 * map on its node; the next tick starts it moving, which animates the node's stats icon until
 * stop. Also the map's way to the sound player.
 */
public final class Audio {
    /**
     * Per node {x, y, stars}.
     */
    static int[][] positions;
    /**
     * Shared with GameSession, so a debug unlock is saved too.
     */
    static boolean[] unlocked;
    static int selected;
    static boolean moving;
    static boolean paused;

    /**
     * Reads the star counts and unlocks from the saved progress.
     */
    static void initLevel() {
        positions = new int[LevelData.count()][3];
        for (int i = 0; i < positions.length; i++) {
            positions[i][2] = GameSession.stars[LevelData.levelOf(i)];
        }
        unlocked = GameSession.unlocked;
    }

    /**
     * Pauses on the node whose star count has just risen, if there is one.
     */
    static void reset() {
        moving = false;
        paused = false;
        if (GameSession.newStars >= 0) {
            selected = GameSession.newStars;
            paused = true;
        }
    }

    static void tick() {
        if (paused) {
            paused = false;
            moving = true;
            MapScreen.storyTimer = 0;
        }
    }

    /**
     * Ends the star animation; the left soft key shows Play again.
     */
    static void stop() {
        moving = false;
        paused = false;
        GameSession.newStars = -1;
        MapScreen.refreshHint();
    }

    static void clearInput() {
        Display.resetBuffer();
    }

    static boolean hasRoute(int node) {
        return unlocked[node];
    }

    static int getStars() {
        return positions[selected][2];
    }

    static void play(int id, boolean loop) {
        SoundPlayer.getInstance().play(id, loop ? -1 : 1);
    }
}
