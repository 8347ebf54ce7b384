import javax.microedition.lcdui.Graphics;

/**
 * A screen background. Its image does not ship, so the placeholder fills the clip with a dark
 * colour and tiles the sprite's frame outline from (x, y), which shows how the background moves.
 */
public final class Background {
    private final AnimatedSprite sprite;

    public Background(int id) {
        sprite = new AnimatedSprite(ResourceLoader.load(id, false), true);
        sprite.color = 0x283040;
    }

    public void paint(Graphics g, int x, int y) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.setColor(0x101820);
        g.fillRect(cx, cy, cw, ch);
        int step = 32;
        int sx = cx - ((cx - x) % step + step) % step;
        int sy = cy - ((cy - y) % step + step) % step;
        for (int ty = sy; ty < cy + ch + step; ty += step) {
            for (int tx = sx; tx < cx + cw + step; tx += step) {
                sprite.draw(g, tx, ty);
            }
        }
    }
}
