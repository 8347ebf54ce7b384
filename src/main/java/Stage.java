import javax.microedition.lcdui.Graphics;

/**
 * The achievement viewer's top bar: a row of text items in slots, and the back soft key. Any
 * soft key (the viewer shows only back) makes the next update give {backResult}.
 */
public final class Stage {
    /**
     * Space in pixels after each slot's item.
     */
    int[] spacing;

    private String[] items;
    private int backResult;
    private int margin;
    private int style;
    private int x;
    private int y;
    private int width;
    private int[] result;

    void configure(int backResult, int margin, int slots) {
        this.backResult = backResult;
        this.margin = margin;
        items = new String[slots];
        spacing = new int[slots];
    }

    /**
     * value would be a source behind the item; the viewer's items are plain text and pass none.
     */
    void setItem(String text, TaggedValue value, int slot) {
        items[slot] = text;
    }

    /**
     * 1 lays the items out from the left margin, 2 centres them.
     */
    void setStyle(int s) {
        style = s;
    }

    void setBounds(int bx, int by, int bw, int bh) {
        x = bx;
        y = by;
        width = bw;
    }

    /**
     * modifier 3 is a soft key.
     */
    void keyPressed(int key, int modifier) {
        if (modifier == 3) {
            result = new int[] {backResult};
        }
    }

    /**
     * The result of the last key, once; null when there is none.
     */
    int[] update(int dt) {
        int[] r = result;
        result = null;
        return r;
    }

    void paint(Graphics g) {
        BitmapFont font = Display.bold;
        int total = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                total += font.stringWidth(items[i]) + spacing[i];
            }
        }
        int cx = style == 2 ? x + (width - total) / 2 : x + margin;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                font.drawString(g, items[i], cx, y + 2, Graphics.TOP | Graphics.LEFT);
                cx += font.stringWidth(items[i]) + spacing[i];
            }
        }
    }

    void reset() {
        result = null;
    }
}
