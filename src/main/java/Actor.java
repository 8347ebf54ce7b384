/**
 * A thing in a level's world: the player, a goal, a door, a marker, an orb or a timer (type 6).
 * x and y are its position in pixels (the player's is its feet); posX and posY are the same
 * position in world units of 64 per pixel and follow every change of x and y. velX and velY
 * are in world units per second. angle is its facing in degrees: 0 right, 180 left, 270 up.
 */
public final class Actor {
    private static int lastId;

    final int id = ++lastId;
    int type;
    int tag;
    /**
     * The trigger it fires when touched (a timer: when it runs out); 0 fires nothing.
     */
    int scriptId;
    /**
     * The trigger that a clone of it runs.
     */
    int linkedScript;
    int x;
    int y;
    int posX;
    int posY;
    int velX;
    int velY;
    int angle;
    int state;
    int variant;
    /**
     * Touch radius in world units; 512 is 8 pixels.
     */
    int radius = 512;
    int timer;
    int elapsed;
    /**
     * Milliseconds during which it neither fires nor is collected (the player: fires nothing).
     */
    int cooldown;
    int depth;
    int layer;
    /**
     * 5 moves it toward (targetX, targetY).
     */
    int behavior;
    /**
     * 1 is an orb that the player collects by touch.
     */
    int kind;
    int targetX;
    int targetY;
    boolean active = true;
    /**
     * An anchored actor stays where it is put; another one falls onto the ground below it.
     */
    boolean anchored;
    /**
     * While set, it drifts toward the tile given to follow.
     */
    boolean following;
    boolean highlighted;
    /**
     * The player lost a life in this level.
     */
    boolean dead;
    /**
     * When false it fires only on its first touch.
     */
    boolean retrigger = true;
    /**
     * The player: the tile it last stood on.
     */
    Tile tile;

    Tile followTile;
    int[] anims;
    AnimatedSprite sprite;
    World world;
    boolean removed;
    boolean touching;
    boolean fired;
    int duration;
    int pushTime;
    int pushAngle;
    int routine;
    int idleTime;

    public Actor(int type, int[] anims) {
        this.type = type;
        this.anims = anims;
        setState(0);
    }

    public void setActive(boolean on) {
        active = on;
    }

    public void setPosition(int nx, int ny) {
        x = nx;
        y = ny;
        posX = nx << 6;
        posY = ny << 6;
    }

    /**
     * Also picks the animation for the state from anims (entry state - 1, else the first).
     */
    public void setState(int s) {
        state = s;
        int id = 0;
        if (anims != null && anims.length > 0) {
            int i = Math.max(0, Math.min(anims.length - 1, s - 1));
            id = anims[i] >= 0 ? anims[i] : anims[0];
        }
        sprite = new AnimatedSprite(ResourceLoader.load(id, true), true);
    }

    public void setAnimation(int[] ids) {
        anims = ids;
    }

    /**
     * After ms an actor is removed; the player's timed state ends instead.
     */
    public void setDuration(int ms) {
        duration = ms;
    }

    public void setTarget(int tx, int ty) {
        targetX = tx;
        targetY = ty;
    }

    public void follow(Tile t) {
        followTile = t;
    }

    /**
     * Moves it along direction for ms, out of its own control, and shakes the view.
     */
    public void push(int direction, int ms) {
        pushAngle = direction;
        pushTime = ms;
        if (world != null) {
            world.getView().shake();
        }
    }

    /**
     * Starts its animation over and forgets a touch in progress, so it can fire at once.
     */
    public void refresh() {
        elapsed = 0;
        touching = false;
        sprite.setCount(0);
    }

    /**
     * Takes it out of the world and every lookup.
     */
    public void remove() {
        if (world != null) {
            world.remove(this);
        }
    }

    public void resetBehavior() {
        behavior = 0;
        routine = 0;
        following = false;
        pushTime = 0;
        velX = 0;
        velY = 0;
    }

    /**
     * The primary routine walks right 2 pixels a step.
     */
    public void startPrimaryRoutine() {
        routine = 1;
    }

    /**
     * The secondary routine walks left 2 pixels a step.
     */
    public void startSecondaryRoutine() {
        routine = 2;
    }

    public void advanceRoutine() {
        if (routine != 0) {
            angle = routine == 1 ? 0 : 180;
            setPosition(x + (routine == 1 ? 2 : -2), y);
        }
    }

    /**
     * Standing still with no key for 3 seconds.
     */
    public boolean isIdle() {
        return idleTime >= 3000;
    }

    public boolean isMoving() {
        return velX != 0 || velY != 0;
    }
}
