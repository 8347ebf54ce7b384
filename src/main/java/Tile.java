/**
 * A platform cell of a level: the player stands on it while it is active, and landing on it
 * runs its scriptId. x is its centre and y its top, in pixels. Actors attached to it move with
 * it.
 */
public final class Tile {
    int x;
    int y;
    int tag;
    int scriptId;
    /**
     * 0xRRGGBB; a higher alpha byte is ignored.
     */
    int color = 0x808080;
    boolean active = true;
    private Actor[] attached = new Actor[0];

    public Tile(int tag) {
        this.tag = tag;
    }

    public void setPosition(int nx, int ny) {
        for (int i = 0; i < attached.length; i++) {
            attached[i].setPosition(attached[i].x + nx - x, attached[i].y + ny - y);
        }
        x = nx;
        y = ny;
    }

    public void attach(Actor a) {
        Actor[] more = new Actor[attached.length + 1];
        System.arraycopy(attached, 0, more, 0, attached.length);
        more[attached.length] = a;
        attached = more;
    }
}
