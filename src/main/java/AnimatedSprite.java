import javax.microedition.lcdui.Graphics;

/**
 * Plays the frames of a sprite resource. With no image shipped, a frame is drawn as the
 * outline of its box. The static draw state (sequence, transform, scale) applies to every
 * draw until it is set again.
 */
public final class AnimatedSprite {
    private static int sequenceStart;
    private static int[] sequence;
    private static int transform;
    private static int scaleX = 0x400;
    private static int scaleY = 0x400;

    private final int[][] frames;
    private final NodeInfo[] nodes;
    private final boolean loop;
    private final int cost;
    private int time;
    private int frame;

    /**
     * Outline colour of the placeholder frames.
     */
    int color = 0xC0C0C0;

    public AnimatedSprite(int[][] res, boolean loop) {
        int f = 0;
        int n = 0;
        for (int i = 0; i < res.length; i++) {
            if (res[i][0] == 0) {
                f++;
            } else {
                n++;
            }
        }
        frames = new int[f][];
        nodes = new NodeInfo[n];
        f = 0;
        n = 0;
        int total = 0;
        for (int i = 0; i < res.length; i++) {
            if (res[i][0] == 0) {
                frames[f++] = res[i];
                total += res[i][5];
            } else {
                nodes[n++] = new NodeInfo(res[i][1], res[i][2]);
            }
        }
        this.loop = loop;
        this.cost = total;
    }

    /**
     * sequence, when not null, lists the frames to show in order; start is added to each.
     */
    public static void setSequence(int start, int[] order) {
        sequenceStart = start;
        sequence = order;
    }

    /**
     * 0 draws as is; Sprite.TRANS_MIRROR (2) flips the box about the draw point.
     */
    public static void setTransform(int t) {
        transform = t;
    }

    /**
     * 0x400 is 1.0.
     */
    public static void setScale(int sx, int sy) {
        scaleX = sx;
        scaleY = sy;
    }

    /**
     * Advances by dt ms; a looping sprite starts over after its cost, another stops at its
     * last frame.
     */
    public void update(int dt) {
        setCount(time + dt);
    }

    /**
     * Shows the frame that plays ms after the start.
     */
    public void setCount(int ms) {
        if (cost <= 0) {
            return;
        }
        time = loop ? ms % cost : Math.min(ms, cost - 1);
        int t = time;
        frame = 0;
        while (frame < frames.length - 1 && t >= frames[frame][5]) {
            t -= frames[frame][5];
            frame++;
        }
    }

    public int getFrame() {
        return frame;
    }

    /**
     * A frame below 0 counts from the end, so -1 is the last frame.
     */
    public void setFrame(int f) {
        if (frames.length == 0) {
            return;
        }
        f %= frames.length;
        if (f < 0) {
            f += frames.length;
        }
        int t = 0;
        for (int i = 0; i < f; i++) {
            t += frames[i][5];
        }
        setCount(t);
    }

    /**
     * Milliseconds of one run through all frames.
     */
    public int getCost() {
        return cost;
    }

    public NodeInfo[] getNodeInfos() {
        return nodes;
    }

    public void draw(Graphics g, int x, int y) {
        if (frames.length == 0) {
            return;
        }
        int f = sequence == null ? frame : sequence[frame % sequence.length];
        int[] box = frames[Math.max(0, Math.min(frames.length - 1, f + sequenceStart))];
        int bx = box[1] * scaleX >> 10;
        int by = box[2] * scaleY >> 10;
        int w = box[3] * scaleX >> 10;
        int h = box[4] * scaleY >> 10;
        if ((transform & 2) != 0) {
            bx = -bx - w;
        }
        g.setColor(color);
        g.drawRect(x + bx, y + by, w - 1, h - 1);
    }
}
