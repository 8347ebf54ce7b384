import javax.microedition.lcdui.Graphics;

/**
 * The achievement pop-up: while an achievement is queued and timer (ms until the next pop-up
 * may show) has run down, its title shows for a moment, then it is cleared and the next one
 * follows.
 */
public final class GameClock {
    static int timer;

    private static int shown = -1;
    private static int showTime;

    static void tick(int dt) {
        if (shown >= 0) {
            showTime -= dt;
            if (showTime <= 0) {
                AchievementManager.clearPending(shown);
                shown = -1;
            }
            return;
        }
        if (AchievementManager.findPending() < 0) {
            return;
        }
        timer -= dt;
        if (timer <= 0) {
            shown = AchievementManager.findPending();
            showTime = 2000;
        }
    }

    static void paint(Graphics g) {
        if (shown < 0) {
            return;
        }
        BitmapFont font = Display.bold;
        int h = font.getHeight() + 6;
        g.setColor(0x402010);
        g.fillRect(4, 4, Display.getWidth() - 8, h);
        g.setColor(0xCA8E5C);
        g.drawRect(4, 4, Display.getWidth() - 9, h - 1);
        font.drawString(g, AchievementManager.getTitle(shown), Display.getWidth() >> 1, 7,
                Graphics.TOP | Graphics.HCENTER);
    }
}
