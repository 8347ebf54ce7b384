import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads sprite resources by id. A sprite ships as the text file /sprites/ID.txt (ID in
 * decimal) with one record per line: "frame x y w h ms" is a frame box drawn at (x, y) from
 * the draw point, "node x y" a position the sprite carries. An id with no file gets the blank
 * placeholder: one 16 by 16 frame of 1000 ms and no image. Each record is an int row:
 * {0, x, y, w, h, ms} or {1, x, y}.
 */
public final class ResourceLoader {
    private static final Hashtable kept = new Hashtable();

    static final int[][] PLACEHOLDER = {{0, -8, -8, 16, 16, 1000}};

    /**
     * keep caches the records so later loads of the id share them.
     */
    public static int[][] load(int id, boolean keep) {
        Integer key = Integer.valueOf(id);
        int[][] res = (int[][]) kept.get(key);
        if (res != null) {
            return res;
        }
        res = PLACEHOLDER;
        String text = readText("/sprites/" + id + ".txt");
        if (text != null) {
            String[] lines = split(text, '\n');
            int[][] rows = new int[lines.length][];
            int n = 0;
            for (int i = 0; i < lines.length; i++) {
                String[] w = split(lines[i].trim(), ' ');
                if (w.length == 6 && w[0].equals("frame")) {
                    rows[n++] = new int[] {0, Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                            Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])};
                } else if (w.length == 3 && w[0].equals("node")) {
                    rows[n++] = new int[] {1, Integer.parseInt(w[1]), Integer.parseInt(w[2])};
                }
            }
            res = new int[n][];
            System.arraycopy(rows, 0, res, 0, n);
        }
        if (keep) {
            kept.put(key, res);
        }
        return res;
    }

    /**
     * The whole UTF-8 resource, or null when it does not ship.
     */
    static String readText(String name) {
        InputStream in = ResourceLoader.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            byte[] buf = new byte[4096];
            int len = 0;
            int r;
            while ((r = in.read(buf, len, buf.length - len)) > 0) {
                len += r;
                if (len == buf.length) {
                    byte[] more = new byte[buf.length * 2];
                    System.arraycopy(buf, 0, more, 0, len);
                    buf = more;
                }
            }
            in.close();
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits on the separator and drops empty parts, e.g. "a  b" on ' ' gives {"a", "b"}.
     */
    static String[] split(String s, char sep) {
        String[] parts = new String[s.length() + 1];
        int n = 0;
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == sep) {
                if (i > start) {
                    parts[n++] = s.substring(start, i);
                }
                start = i + 1;
            }
        }
        String[] out = new String[n];
        System.arraycopy(parts, 0, out, 0, n);
        return out;
    }
}
