import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen, as a static facade over one Canvas (Display.Surface): it loads the
 * strings, runs the frame loop, hands keys and painting to the current screen (the map, a
 * level or the achievement viewer) and draws the soft key bar.
 *
 * Keys reach the screens as codes: numeric keys as they are, the arrows and fire as 52, 54,
 * 50, 56 and 53, the soft keys as -6 (left) and -7 (right). A soft key with a command reaches
 * the map as handleKey(command, 3, code) and the viewer as onKey(command, 3, code).
 */
public final class Display {
    private static final int MAP = 0;
    private static final int LEVEL = 1;
    private static final int VIEWER = 2;
    private static final Object LOCK = new Object();

    static Surface canvas;
    static BitmapFont plain;
    static BitmapFont bold;

    private static String[] strings;
    private static int width = 176;
    private static int height = 220;
    private static int barHeight = 18;
    /**
     * Command shown on each soft key position (1 left, 3 right), -1 for none.
     */
    private static final int[] softKeys = {-1, -1, -1, -1};
    private static final int[] keys = new int[16];
    private static int keyCount;
    /**
     * One bit per held key code from 48 up.
     */
    private static int held;
    private static int screen;
    private static World world;
    private static boolean running;

    /**
     * Creates the canvas, reads the saved progress and shows the map.
     */
    static void start() {
        canvas = new Surface();
        canvas.setFullScreenMode(true);
        width = canvas.getWidth();
        height = canvas.getHeight();
        plain = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                Font.SIZE_SMALL), 0xFFFFFF);
        bold = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_SMALL), 0xFFE0A0);
        barHeight = plain.getHeight() + 4;
        GameSession.load();
        openMap();
        running = true;
        new Thread(canvas).start();
    }

    static void stop() {
        running = false;
    }

    /**
     * The text of a string id, or "" when the strings file lacks it.
     */
    public static String getString(int id) {
        if (strings == null) {
            strings = new String[400];
            String[] lines = ResourceLoader.split(ResourceLoader.readText("/strings.txt"), '\n');
            for (int i = 0; i < lines.length; i++) {
                int tab = lines[i].indexOf('\t');
                if (tab > 0 && lines[i].charAt(0) != '#') {
                    strings[Integer.parseInt(lines[i].substring(0, tab))] =
                            lines[i].substring(tab + 1).trim();
                }
            }
        }
        String s = id >= 0 && id < strings.length ? strings[id] : null;
        return s == null ? "" : s;
    }

    /**
     * Puts args[i] in place of each {i}; e.g. "{0} of {1}" with {"3", "15"} gives "3 of 15".
     */
    public static String format(String text, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String mark = "{" + i + "}";
            int at;
            while ((at = text.indexOf(mark)) >= 0) {
                text = text.substring(0, at) + args[i] + text.substring(at + mark.length());
            }
        }
        return text;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * Height of the soft key bar at the bottom of the screen.
     */
    public static int getBarHeight() {
        return barHeight;
    }

    /**
     * Shows command's string on a soft key: position 1 is left, 3 right; -1 clears it.
     */
    public static void setSoftKey(int command, int position) {
        softKeys[position] = command;
    }

    /**
     * The left soft key's command, the one that fire stands for.
     */
    public static int lastKey() {
        return softKeys[1];
    }

    /**
     * Drops held and queued keys.
     */
    public static void resetBuffer() {
        synchronized (keys) {
            keyCount = 0;
            held = 0;
        }
    }

    static boolean isHeld(int code) {
        return code >= 48 && code < 80 && (held & (1 << (code - 48))) != 0;
    }

    public static void play(int id, int loops) {
        SoundPlayer.getInstance().play(id, loops);
    }

    /**
     * Queues a key press for the next frame.
     */
    static void press(int code) {
        synchronized (keys) {
            if (code >= 48 && code < 80) {
                held |= 1 << (code - 48);
            }
            if (keyCount < keys.length) {
                keys[keyCount++] = code;
            }
        }
    }

    static void release(int code) {
        synchronized (keys) {
            if (code >= 48 && code < 80) {
                held &= ~(1 << (code - 48));
            }
        }
    }

    /**
     * One frame: hands on the queued keys, then updates the current screen and the pop-up.
     */
    static void step(int dt) {
        synchronized (LOCK) {
            while (true) {
                int code;
                synchronized (keys) {
                    if (keyCount == 0) {
                        break;
                    }
                    code = keys[0];
                    System.arraycopy(keys, 1, keys, 0, --keyCount);
                }
                dispatch(code);
            }
            if (screen == MAP) {
                int next = MapScreen.update(dt);
                if (next == 0x31) {
                    startLevel(Session.selectedLevel);
                } else if (next == 0x32) {
                    openViewer();
                }
            } else if (screen == LEVEL) {
                world.update(dt);
                if (world.finished) {
                    openMap();
                }
            } else if (AchievementManager.update(dt) == -3) {
                openMap();
            }
            GameClock.tick(dt);
        }
    }

    private static void dispatch(int code) {
        int position = code == -6 ? 1 : code == -7 ? 3 : 0;
        int command = position == 0 ? code : softKeys[position];
        int type = position == 0 ? 0 : 3;
        if (command < 0) {
            return;
        }
        if (screen == MAP) {
            MapScreen.handleKey(command, type, code);
        } else if (screen == VIEWER) {
            AchievementManager.onKey(command, type, code);
        } else if (type == 0) {
            world.keyPressed(code);
        }
    }

    /**
     * Rebuilds the map, so star counts changed by a level show, and starts its intro.
     */
    static void openMap() {
        world = null;
        setSoftKey(-1, 1);
        setSoftKey(-1, 3);
        for (int stage = 0; stage <= 5; stage++) {
            MapScreen.setStage(stage);
        }
        MapScreen.setFonts(bold, plain);
        MapScreen.restart();
        screen = MAP;
    }

    static void startLevel(int level) {
        setSoftKey(-1, 1);
        setSoftKey(-1, 3);
        world = World.load(level);
        screen = LEVEL;
    }

    static void openViewer() {
        setSoftKey(-1, 1);
        setSoftKey(264, 3);
        for (int stage = 0; stage <= 5; stage++) {
            AchievementManager.initStage(stage, bold);
        }
        AchievementManager.reset();
        screen = VIEWER;
    }

    static World world() {
        return world;
    }

    private static void paint(Graphics g) {
        synchronized (LOCK) {
            g.setClip(0, 0, width, height);
            if (screen == MAP) {
                MapScreen.paint(g);
            } else if (screen == LEVEL) {
                world.paint(g);
            } else {
                AchievementManager.paint(g);
            }
            g.setClip(0, 0, width, height);
            GameClock.paint(g);
            int top = height - barHeight;
            g.setColor(0x000000);
            g.fillRect(0, top, width, barHeight);
            g.setColor(0xCA8E5C);
            g.drawLine(0, top, width, top);
            if (softKeys[1] >= 0) {
                plain.drawString(g, getString(softKeys[1]), 3, top + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (softKeys[3] >= 0) {
                plain.drawString(g, getString(softKeys[3]), width - 3, top + 2,
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /**
     * The Canvas itself: it paints through Display, turns key events into codes and runs the
     * frame loop at about 30 frames a second.
     */
    static final class Surface extends Canvas implements Runnable {
        protected void paint(Graphics g) {
            Display.paint(g);
        }

        protected void sizeChanged(int w, int h) {
            width = w;
            height = h;
        }

        protected void keyPressed(int raw) {
            press(code(raw));
        }

        protected void keyReleased(int raw) {
            release(code(raw));
        }

        private int code(int raw) {
            if ((raw >= 48 && raw <= 57) || raw == -6 || raw == -7) {
                return raw;
            }
            int action;
            try {
                action = getGameAction(raw);
            } catch (IllegalArgumentException e) {
                return raw;
            }
            switch (action) {
                case LEFT:
                    return 52;
                case RIGHT:
                    return 54;
                case UP:
                    return 50;
                case DOWN:
                    return 56;
                case FIRE:
                    return 53;
                default:
                    return raw;
            }
        }

        public void run() {
            long last = System.currentTimeMillis();
            while (running) {
                long now = System.currentTimeMillis();
                step((int) Math.min(100, now - last));
                last = now;
                repaint();
                serviceRepaints();
                long spare = 33 - (System.currentTimeMillis() - now);
                try {
                    Thread.sleep(Math.max(5, spare));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
