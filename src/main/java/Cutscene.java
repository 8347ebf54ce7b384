import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The queue of story steps the trigger scripts build. Steps play in order while the player
 * waits: a camera step sets the View's target (snapping to it when asked) and waits until the
 * target is visible, a delay waits its time, a say step shows its line in a box by its style
 * until fire or SAY_TIME, and a finish step hands control back to the player.
 */
public final class Cutscene {
    static int defaultStyle = 1;
    static int alternateStyle = 2;

    static final int SAY_TIME = 4000;
    private static final int CAMERA = 0;
    private static final int DELAY = 1;
    private static final int SAY = 2;
    private static final int FINISH = 3;
    /**
     * Box colour by style: 0 narration, 1 default, 2 alternate.
     */
    private static final int[] STYLE_COLORS = {0x303030, 0x183868, 0x681818};

    /**
     * Each step is {kind, object, value}.
     */
    private static final Vector steps = new Vector();
    private static boolean started;
    private static boolean skip;
    private static int stepTime;
    private static String[] lines;

    static void addCamera(Actor actor, boolean snap) {
        add(CAMERA, actor, snap ? 1 : 0);
    }

    static void addDelay(int ms) {
        add(DELAY, null, ms);
    }

    static void say(String text, int style) {
        add(SAY, text, style);
    }

    static void finish(World world) {
        add(FINISH, world, 0);
    }

    private static void add(int kind, Object o, int value) {
        steps.addElement(new Object[] {Integer.valueOf(kind), o, Integer.valueOf(value)});
    }

    static boolean playing() {
        return !steps.isEmpty();
    }

    static void clear() {
        steps.removeAllElements();
        started = false;
    }

    /**
     * Plays dt ms of the steps; true while steps remain.
     */
    static boolean update(int dt) {
        while (!steps.isEmpty()) {
            Object[] step = (Object[]) steps.elementAt(0);
            int kind = ((Integer) step[0]).intValue();
            int value = ((Integer) step[2]).intValue();
            View view = TriggerScript.world.getView();
            if (!started) {
                started = true;
                stepTime = 0;
                skip = false;
                lines = null;
                if (kind == CAMERA) {
                    view.setTarget((Actor) step[1]);
                    if (value != 0) {
                        view.snapToTarget();
                    }
                } else if (kind == FINISH) {
                    // Keys held through the story do not carry into play.
                    Display.resetBuffer();
                }
            } else {
                stepTime += dt;
            }
            boolean done;
            if (kind == CAMERA) {
                done = view.isTargetVisible();
            } else if (kind == DELAY) {
                done = stepTime >= value;
            } else if (kind == SAY) {
                done = skip || stepTime >= SAY_TIME;
            } else {
                done = true;
            }
            if (!done) {
                return true;
            }
            steps.removeElementAt(0);
            started = false;
        }
        return false;
    }

    /**
     * Fire ends the line being said.
     */
    static void keyPressed(int code) {
        if (code == 53 && started && ((Integer) ((Object[]) steps.elementAt(0))[0]).intValue() == SAY) {
            skip = true;
        }
    }

    static void paint(Graphics g, int w, int h) {
        if (!started) {
            return;
        }
        Object[] step = (Object[]) steps.elementAt(0);
        if (((Integer) step[0]).intValue() != SAY) {
            return;
        }
        int style = ((Integer) step[2]).intValue();
        if (lines == null) {
            lines = Display.plain.wrap((String) step[1], w - 12);
        }
        Dialog.box(g, lines, STYLE_COLORS[Math.max(0, Math.min(2, style))], w, h - 2);
    }
}
