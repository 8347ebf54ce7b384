import java.util.Random;

/**
 * Integer maths: cosine and sine in 8.8 fixed point (256 is 1.0), angles in degrees with y
 * pointing down (90 is down, 270 is up), distances and random numbers.
 */
public final class Trig {
    private static final int[] SIN = new int[360];
    private static final Random random = new Random();

    static {
        for (int i = 0; i < 360; i++) {
            SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 256 + 0.5);
        }
    }

    private static int wrap(int deg) {
        deg %= 360;
        return deg < 0 ? deg + 360 : deg;
    }

    public static int sin(int deg) {
        return SIN[wrap(deg)];
    }

    public static int cos(int deg) {
        return SIN[wrap(deg + 90)];
    }

    /**
     * 0 up to n - 1.
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.sqrt((double) (dx * dx + dy * dy));
    }

    /**
     * Direction of the vector (dx, dy) in 0..359; e.g. (1, 0) is 0 and (0, -1) is 270.
     */
    public static int angle(int dx, int dy) {
        return wrap((int) Math.floor(Math.toDegrees(Math.atan2(dy, dx)) + 0.5));
    }
}
