import javax.microedition.lcdui.Graphics;

/**
 * The countdown of a timer actor, in whole seconds at the top right of a level.
 */
public final class Ui {
    private static Actor shown;

    static void show(Actor timerActor) {
        shown = timerActor;
    }

    static void clear() {
        shown = null;
    }

    /**
     * Seconds left, rounded up; -1 when nothing counts down.
     */
    static int secondsLeft() {
        if (shown == null || !shown.active || shown.removed) {
            return -1;
        }
        return (shown.timer - shown.elapsed + 999) / 1000;
    }

    static void paint(Graphics g, int w) {
        int s = secondsLeft();
        if (s >= 0) {
            Display.bold.drawString(g, "" + s, w - 4, 2, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
