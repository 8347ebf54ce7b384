import javax.microedition.lcdui.Graphics;

/**
 * A framed box of wrapped text lines; the frame sprite marks its top left corner. At most LINES lines show; UP and DOWN scroll the rest.
 */
public final class TextPanel {
    static final int LINES = 4;

    private final AnimatedSprite frame;
    private String[] source;
    private int width;
    private String[] lines = new String[0];
    private int top;

    public TextPanel(AnimatedSprite frame) {
        this.frame = frame;
    }

    /**
     * Wraps each non-null entry of text to width; the same text at the same width keeps the
     * scroll position.
     */
    void setText(String[] text, int w) {
        if (text == source && w == width) {
            return;
        }
        source = text;
        width = w;
        top = 0;
        String[] all = new String[0];
        for (int i = 0; i < text.length; i++) {
            if (text[i] != null) {
                String[] part = Display.plain.wrap(text[i], w - 8);
                String[] more = new String[all.length + part.length];
                System.arraycopy(all, 0, more, 0, all.length);
                System.arraycopy(part, 0, more, all.length, part.length);
                all = more;
            }
        }
        lines = all;
    }

    int getHeight() {
        return Math.min(lines.length, LINES) * Display.plain.getHeight() + 8;
    }

    void paint(Graphics g, int cx, int cy, int w) {
        int h = getHeight();
        g.setColor(0x202838);
        g.fillRect(cx - w / 2, cy - h / 2, w, h);
        frame.draw(g, cx - w / 2, cy - h / 2);
        g.setColor(0xCA8E5C);
        g.drawRect(cx - w / 2, cy - h / 2, w - 1, h - 1);
        for (int i = 0; i < LINES && top + i < lines.length; i++) {
            Display.plain.drawString(g, lines[top + i], cx, cy - h / 2 + 4 + i * Display.plain.getHeight(),
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    void keyPressed(int key, int modifier) {
        if (modifier == 0 && key == 50 && top > 0) {
            top--;
        } else if (modifier == 0 && key == 56 && top + LINES < lines.length) {
            top++;
        }
    }
}
