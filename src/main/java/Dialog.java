import javax.microedition.lcdui.Graphics;

/**
 * The message box at the bottom of a level: one text for a time in ms, -1 until it is
 * replaced or closed.
 */
public final class Dialog {
    private static String text;
    private static int time;
    private static String[] lines;

    static void show(String t, int ms) {
        text = t;
        time = ms;
        lines = null;
    }

    /**
     * Lays the text out again at the next paint.
     */
    static void refresh() {
        lines = null;
    }

    static void close() {
        text = null;
        lines = null;
    }

    static void update(int dt) {
        if (text != null && time >= 0) {
            time -= dt;
            if (time <= 0) {
                close();
            }
        }
    }

    static void paint(Graphics g, int w, int h) {
        if (text == null) {
            return;
        }
        if (lines == null) {
            lines = Display.plain.wrap(text, w - 12);
        }
        box(g, lines, 0x203048, w, h - 2);
    }

    /**
     * A box of text lines whose bottom edge is at bottom.
     */
    static void box(Graphics g, String[] lines, int color, int w, int bottom) {
        BitmapFont font = Display.plain;
        int bh = lines.length * font.getHeight() + 6;
        int top = bottom - bh;
        g.setColor(color);
        g.fillRect(2, top, w - 4, bh);
        g.setColor(0xCA8E5C);
        g.drawRect(2, top, w - 5, bh - 1);
        for (int i = 0; i < lines.length; i++) {
            font.drawString(g, lines[i], 6, top + 3 + i * font.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
