import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one colour. The font image does not ship, so a system Font stands in for it.
 */
public final class BitmapFont {
    private final Font font;
    private final int color;

    public BitmapFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    /**
     * anchor takes the Graphics constants; one with no vertical part is drawn from the top.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        if (anchor != 0 && (anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /**
     * Breaks text into lines no wider than width, at spaces where it can; e.g. "one two three"
     * at the width of "one two" gives {"one two", "three"}.
     */
    public String[] wrap(String text, int width) {
        String[] words = ResourceLoader.split(text, ' ');
        String[] lines = new String[words.length];
        int n = 0;
        String line = null;
        for (int i = 0; i < words.length; i++) {
            String next = line == null ? words[i] : line + " " + words[i];
            if (line != null && font.stringWidth(next) > width) {
                lines[n++] = line;
                line = words[i];
            } else {
                line = next;
            }
        }
        if (line != null) {
            lines[n++] = line;
        }
        String[] out = new String[n];
        System.arraycopy(lines, 0, out, 0, n);
        return out;
    }
}
