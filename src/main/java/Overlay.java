import javax.microedition.lcdui.Graphics;

/**
 * The map's timed transition: type 4 opens two bars of colour from the middle (arriving),
 * type 5 closes them (leaving). The resource's sprite is drawn in the middle while it runs.
 */
public final class Overlay {
    private static int type;
    private static int time;
    private static int duration;
    private static int color;
    private static AnimatedSprite sprite;

    static void show(int t, int ms, int c, int res) {
        type = t;
        time = 0;
        duration = ms;
        color = c;
        sprite = new AnimatedSprite(ResourceLoader.load(res, true), false);
    }

    /**
     * 1 while running, 2 on the call that ends it, 0 when idle.
     */
    static int poll(int dt) {
        if (duration <= 0) {
            return 0;
        }
        time += dt;
        sprite.update(dt);
        if (time >= duration) {
            duration = 0;
            return 2;
        }
        return 1;
    }

    static void paint(Graphics g) {
        if (duration <= 0) {
            return;
        }
        int w = Display.getWidth();
        int h = Display.getHeight();
        int p = time * 256 / duration;
        int bar = (type == 4 ? 256 - p : p) * (h >> 1) >> 8;
        g.setColor(color);
        g.fillRect(0, 0, w, bar);
        g.fillRect(0, h - bar, w, bar);
        sprite.draw(g, w >> 1, h >> 1);
    }
}
