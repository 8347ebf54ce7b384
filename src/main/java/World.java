/*
 * Builds a World from a level's text, then moves it in update and draws it in paint, sharing state
 * with static classes such as TriggerScript, GameSession, Pathfinder, Dialog, Cutscene, EventLog
 * and Ui. load must run first: it fills TileMap's static grid and points TriggerScript at the new
 * world and player, and update and paint both read these. Player motion keeps sub-pixel remainders
 * so slow speeds still move. Each frame's landings and touches go through land and touch, which
 * hand tiles and actors to the trigger scripts. finish acts only once and saves the progress.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One level being played: its terrain (TileMap), tiles, actors, the player and the camera.
 * update moves the player by the keys held, lets gravity land it on terrain and active tiles,
 * runs the timers and fires the actors and tiles the player touches or lands on. clear()
 * ends the level as cleared; losing the last life ends it uncleared.
 *
 * A level ships as /levels/levelN.txt, one item per line ('#' starts a comment); positions
 * are cells of 16 by 16 pixels (column, row):
 *   start T            the trigger run when the level starts
 *   goals N            TriggerScript.goalCount
 *   row ..##..         one terrain row, '#' blocked
 *   player C R         the player's start tile (in cell C, R) with the player on it
 *   tile TAG C R       a tile; options script=S off
 *   actor TAG C R      an actor in the middle of the cell; options script=S off
 *   timer TAG S MS     a timer (type 6) that runs S every MS; option off
 */
public final class World {
    /**
     * Pixels per cell; a level's columns and rows are multiplied by it.
     */
    static final int CELL = 16;
    /**
     * Added to the fall speed each second, in pixels per second squared.
     */
    static final int GRAVITY = 600;
    /**
     * Upward speed a jump starts with: at 600 of gravity it rises for about 283 ms and about 24
     * pixels.
     */
    static final int JUMP = 170;
    static final int MAX_FALL = 300;
    /**
     * Highest rise in pixels that walking climbs without a jump.
     */
    static final int STEP = 4;

    int level;
    boolean finished;
    boolean cleared;
    Actor player;
    Tile startTile;

    private final Vector actors = new Vector();
    private final Vector tiles = new Vector();
    private final View view = new View();

    /**
     * The player's fall speed in pixels per second, sub-pixel remainders, and what it stands on.
     */
    private int fall;
    /**
     * Thousandths of a pixel left over from earlier frames (speed in pixels per second times dt in
     * ms).
     */
    private int remX;
    private int remY;
    private boolean grounded;
    private Tile support;
    private boolean crouched;
    /**
     * The state the player had before crouching, restored when the crouch ends.
     */
    private int crouchedState;

    /**
     * Loads level's description, resets the trigger state and runs the level's start trigger.
     */
    static World load(int level) {
        World w = new World();
        w.level = level;
        // split drops empty parts, so blank lines never reach the loop.
        String[] lines = ResourceLoader.split(ResourceLoader.readText("/levels/level" + level + ".txt"), '\n');
        String[] rows = new String[lines.length];
        int rowCount = 0;
        int start = 0;
        int goals = 0;
        for (int i = 0; i < lines.length; i++) {
            String[] f = ResourceLoader.split(lines[i].trim(), ' ');
            // Lines of one word and comment lines are skipped; f[0] is never empty because split
            // drops empty parts.
            if (f.length < 2 || f[0].charAt(0) == '#') {
                continue;
            }
            String kind = f[0];
            if (kind.equals("start")) {
                start = Integer.parseInt(f[1]);
            } else if (kind.equals("goals")) {
                goals = Integer.parseInt(f[1]);
            } else if (kind.equals("row")) {
                rows[rowCount++] = f[1];
            } else if (kind.equals("player")) {
                // The start tile takes tag 0 and any script= or off options written on the player
                // line.
                w.startTile = w.addTile(0, Integer.parseInt(f[1]), Integer.parseInt(f[2]), f);
                w.player = new Actor(1, null);
                // 6 << 6, the same units as the 8 << 6 that other actors get.
                w.player.radius = 384;
                w.player.setState(1);
                w.add(w.player);
            } else if (kind.equals("tile")) {
                w.addTile(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f);
            } else if (kind.equals("actor")) {
                Actor a = new Actor(5, null);
                a.tag = Integer.parseInt(f[1]);
                // Centre of the cell: column 2, row 3 gives (40, 56).
                a.setPosition(Integer.parseInt(f[2]) * CELL + CELL / 2, Integer.parseInt(f[3]) * CELL + CELL / 2);
                a.scriptId = option(f, "script", 0);
                a.radius = 8 << 6;
                a.active = !flag(f, "off");
                a.anchored = true;
                // The target is the actor's own spot, so it stays put until something moves the
                // target.
                a.setTarget(a.x, a.y);
                w.add(a);
            } else if (kind.equals("timer")) {
                Actor a = new Actor(6, null);
                a.tag = Integer.parseInt(f[1]);
                a.scriptId = Integer.parseInt(f[2]);
                a.timer = Integer.parseInt(f[3]);
                a.active = !flag(f, "off");
                a.anchored = true;
                w.add(a);
            }
        }
        // The first row sets the width; cells past a shorter row's end stay open.
        TileMap.width = rows[0].length();
        TileMap.height = rowCount;
        TileMap.tileWidth = CELL;
        TileMap.tileHeight = CELL;
        TileMap.tiles = new TerrainCell[TileMap.width * TileMap.height];
        // Every blocked cell shares this one instance; open cells stay null, and paint draws only
        // non-null cells.
        TerrainCell blocked = new TerrainCell(1);
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < TileMap.width; c++) {
                if (c < rows[r].length() && rows[r].charAt(c) == '#') {
                    TileMap.tiles[c + r * TileMap.width] = blocked;
                }
            }
        }
        // The player starts standing on its start tile's top centre.
        w.player.tile = w.startTile;
        w.player.setPosition(w.startTile.x, w.startTile.y);
        // The view leaves out the bar height at the bottom of the screen.
        w.view.setViewSize(Display.getWidth(), Display.getHeight() - Display.getBarHeight());
        w.view.setFlipped(true);
        w.view.setTarget(w.player);
        w.view.snapToTarget();
        // Trigger and HUD state from the previous level is cleared before the start trigger runs,
        // and TriggerScript must point at this world first.
        Cutscene.clear();
        Dialog.close();
        Ui.clear();
        Pathfinder.clearQueue();
        EventLog.locked = false;
        EventLog.bonusTime = 0;
        TriggerScript.counters = null;
        TriggerScript.pendingText = null;
        TriggerScript.currentTrigger = null;
        TriggerScript.world = w;
        TriggerScript.player = w.player;
        TriggerScript.goalCount = goals;
        // Resets the lives to GameSession.LIVES for this level.
        GameSession.start(level);
        w.postEvent(2);
        TriggerScript.runTrigger(start);
        return w;
    }

    private static int option(String[] f, String key, int otherwise) {
        for (int i = 1; i < f.length; i++) {
            // Reads "key=N", e.g. "script=12" gives 12; a non-numeric value throws
            // NumberFormatException.
            if (f[i].startsWith(key + "=")) {
                return Integer.parseInt(f[i].substring(key.length() + 1));
            }
        }
        return otherwise;
    }

    private static boolean flag(String[] f, String word) {
        for (int i = 1; i < f.length; i++) {
            // An exact word anywhere after the kind, e.g. "off".
            if (f[i].equals(word)) {
                return true;
            }
        }
        return false;
    }

    private Tile addTile(int tag, int col, int row, String[] f) {
        Tile t = new Tile(tag);
        // x is the cell's centre and y its top: column 3, row 5 gives (56, 80).
        t.x = col * CELL + CELL / 2;
        t.y = row * CELL;
        t.scriptId = option(f, "script", 0);
        t.active = !flag(f, "off");
        tiles.addElement(t);
        return t;
    }

    private void add(Actor a) {
        a.world = this;
        actors.addElement(a);
    }

    void remove(Actor a) {
        // Arrays returned earlier by actors() still hold it, so loops over them check removed.
        a.removed = true;
        actors.removeElement(a);
    }

    Actor[] actors() {
        // A copy, so scripts run during a loop may add or remove actors without disturbing it.
        Actor[] all = new Actor[actors.size()];
        actors.copyInto(all);
        return all;
    }

    public Actor spawn(int type, int[] anims) {
        Actor a = new Actor(type, anims);
        add(a);
        return a;
    }

    /**
     * The first actor with the tag, active or not; null when none.
     */
    public Actor findActor(int tag) {
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a.tag == tag) {
                return a;
            }
        }
        return null;
    }

    public Tile findTile(int tag) {
        for (int i = 0; i < tiles.size(); i++) {
            Tile t = (Tile) tiles.elementAt(i);
            if (t.tag == tag) {
                return t;
            }
        }
        return null;
    }

    /**
     * A new actor like the given one, added to the world.
     */
    public Actor copy(Actor src) {
        // The new actor gets the same anims array as the source.
        Actor a = spawn(src.type, src.anims);
        a.tag = src.tag;
        a.scriptId = src.scriptId;
        a.linkedScript = src.linkedScript;
        a.setPosition(src.x, src.y);
        a.setState(src.state);
        a.variant = src.variant;
        a.radius = src.radius;
        a.timer = src.timer;
        a.depth = src.depth;
        a.layer = src.layer;
        a.kind = src.kind;
        a.active = src.active;
        a.anchored = src.anchored;
        a.retrigger = src.retrigger;
        return a;
    }

    /**
     * Layer 8 draws above the others; depth orders drawing within a layer.
     */
    public void addToLayer(int layer, Actor a) {
        // Only stored here; paint sorts by it each frame.
        a.layer = layer;
    }

    public void postEvent(int event) {
        AchievementManager.onEvent(event, player);
    }

    /**
     * Shows TriggerScript.pendingText for pendingTextTime ms (-1 until replaced).
     */
    public void notifyMessage() {
        Dialog.show(TriggerScript.pendingText, TriggerScript.pendingTextTime);
    }

    /**
     * Ends the level as cleared.
     */
    public void clear() {
        finish(true);
    }

    public View getView() {
        return view;
    }

    /**
     * Records the end in GameSession, sends the end events and saves the progress.
     */
    void finish(boolean won) {
        // Both clear() and the last lost life lead here; the guard sends the events and saves only
        // once.
        if (finished) {
            return;
        }
        finished = true;
        cleared = won;
        // Read before GameSession.finish, which raises the star count and so makes the level count
        // as cleared.
        boolean first = !GameSession.isLevelCleared(level);
        GameSession.finish(won);
        if (won) {
            postEvent(5);
            if (first) {
                postEvent(6);
            }
        }
        // Sent for losing as well as for clearing.
        postEvent(103);
        GameSession.save();
    }

    void keyPressed(int code) {
        if (Cutscene.playing()) {
            Cutscene.keyPressed(code);
            return;
        }
        // A running routine or a push ignores the keys.
        if (!player.active || player.routine != 0 || player.pushTime > 0) {
            return;
        }
        // 52, 54 and 50 are the codes of the keypad keys 4, 6 and 2: face left, face right, face
        // up and jump.
        if (code == 52) {
            player.angle = 180;
        } else if (code == 54) {
            player.angle = 0;
        } else if (code == 50) {
            player.angle = 270;
            if (grounded) {
                // A negative fall speed moves the player up until gravity brings it back past 0.
                fall = -JUMP;
                grounded = false;
                support = null;
                postEvent(3);
            }
        }
    }

    void update(int dt) {
        if (finished) {
            return;
        }
        // While a cutscene runs, the world stands still but the camera keeps moving.
        if (Cutscene.update(dt)) {
            view.update(dt);
            return;
        }
        Dialog.update(dt);
        if (EventLog.bonusTime > 0) {
            EventLog.bonusTime -= dt;
        }
        // Taken before moving, so actors spawned this frame start moving on the next one.
        Actor[] all = actors();
        movePlayer(dt);
        for (int i = 0; i < all.length; i++) {
            if (all[i] != player && !all[i].removed) {
                moveActor(all[i], dt);
            }
        }
        // Stops as soon as a fired timer ends the level.
        for (int i = 0; i < all.length && !finished; i++) {
            Actor a = all[i];
            if (a.type == 6 && a.active && !a.removed) {
                a.elapsed += dt;
                // A timer of 0 never fires; time beyond the period is dropped when elapsed goes
                // back to 0.
                if (a.timer > 0 && a.elapsed >= a.timer) {
                    a.elapsed = 0;
                    TriggerScript.setCurrentTrigger(a);
                }
            }
        }
        touch(all);
        view.update(dt);
    }

    private void movePlayer(int dt) {
        Actor p = player;
        if (!p.active) {
            return;
        }
        if (p.cooldown > 0) {
            p.cooldown -= dt;
        }
        if (p.duration > 0) {
            p.duration -= dt;
            if (p.duration <= 0) {
                // When a timed state runs out, the player goes back to state 1, or to 2 for a
                // non-zero variant.
                p.setState(p.variant == 0 ? 1 : 2);
            }
        }
        boolean left = Display.isHeld(52);
        boolean right = Display.isHeld(54);
        // At the default speedLevel of 3 this is 48 pixels per second.
        int speed = 24 + 8 * Settings.speedLevel;
        int vx = 0;
        if (p.pushTime > 0) {
            p.pushTime -= dt;
            // A push ignores the keys and moves at twice the speed along pushAngle: angle 180 at
            // speed 48 gives -256 * 96 >> 8 = -96.
            vx = Trig.cos(p.pushAngle) * speed * 2 >> 8;
        } else if (p.routine == 0) {
            // Key 8 crouches only on the ground; the state is saved once, when the crouch begins.
            if (Display.isHeld(56) && grounded) {
                if (!crouched) {
                    crouchedState = p.state;
                    p.setState(p.angle == 180 ? 53 : 54);
                    crouched = true;
                }
            } else {
                if (crouched) {
                    p.setState(crouchedState);
                    crouched = false;
                }
                // Holding both left and right cancels out.
                if (left != right) {
                    vx = left ? -speed : speed;
                    p.angle = left ? 180 : 0;
                }
            }
        }
        // Walk, stepping up at most STEP pixels; a higher wall stops the player.
        remX += vx * dt;
        // E.g. 48 px/s over 30 ms adds 1440, which moves 1 pixel and keeps 440; negative speeds
        // keep negative remainders, since Java division truncates toward zero.
        int mx = remX / 1000;
        remX -= mx * 1000;
        if (mx != 0) {
            // The map wraps sideways.
            int nx = wrap(p.x + mx);
            // The probe is 3 pixels ahead at one pixel above the feet; a negative edge means a
            // rise of 1 - edge pixels, so edge -2 is climbed (3) and edge -4 blocks (5) and drops
            // the remainder.
            int edge = TileMap.findEdge(wrap(nx + (mx > 0 ? 3 : -3)), p.y - 1);
            if (edge < 0 && 1 - edge > STEP) {
                remX = 0;
            } else {
                p.setPosition(nx, edge < 0 ? p.y - 1 + edge : p.y);
            }
        }
        // Fall, landing on the nearest surface below.
        fall = Math.min(MAX_FALL, fall + GRAVITY * dt / 1000);
        remY += fall * dt;
        int my = remY / 1000;
        remY -= my * 1000;
        // Landing is checked only while not rising, so a jump passes up through tiles and terrain
        // tops.
        if (fall >= 0) {
            Tile[] hit = new Tile[1];
            int d = surface(p.x, p.y, hit);
            // The surface is reached within this frame's drop, so the player snaps onto it; with d
            // and my both 0 it stays grounded.
            if (d <= my) {
                p.setPosition(p.x, p.y + d);
                fall = 0;
                remY = 0;
                grounded = true;
                land(hit[0]);
            } else {
                p.setPosition(p.x, p.y + my);
                grounded = false;
                support = null;
            }
        } else {
            p.setPosition(p.x, p.y + my);
            grounded = false;
            support = null;
        }
        // Velocities are handed on multiplied by 64.
        p.velX = vx << 6;
        p.velY = fall << 6;
        p.idleTime = vx == 0 && grounded ? p.idleTime + dt : 0;
        // Three cells below the map's bottom counts as a fall out of the level.
        if (p.y > TileMap.height * CELL + 3 * CELL) {
            loseLife();
        }
    }

    /**
     * Distance in pixels from (x, y) down to the nearest terrain top or active tile top; a tile
     * at the same distance wins and is put in hit[0].
     */
    private int surface(int x, int y, Tile[] hit) {
        int best = TileMap.findEdge(wrap(x), y);
        if (best < 0) {
            // A negative edge is clamped to 0, so a point already at or in terrain counts as
            // standing on it.
            best = 0;
        }
        for (int i = 0; i < tiles.size(); i++) {
            Tile t = (Tile) tiles.elementAt(i);
            int d = t.y - y;
            // A tile counts when its centre is within 11 pixels sideways and its top is at or
            // below y; the <= lets a tile beat terrain at the same distance.
            if (t.active && d >= 0 && d <= best && Math.abs(t.x - x) < CELL / 2 + 3) {
                best = d;
                hit[0] = t;
            }
        }
        return best;
    }

    /**
     * The player stands on tile (null: terrain). Coming onto a new tile makes it the player's
     * tile, reaches it if it is a queued goal and runs its scriptId.
     */
    private void land(Tile tile) {
        // Standing on the same tile again does nothing, so its script runs once per landing;
        // landing on terrain (null) in between lets it fire again.
        if (tile == support) {
            return;
        }
        support = tile;
        if (tile == null) {
            return;
        }
        player.tile = tile;
        // A queued goal is taken off the queue on reaching it, so event 7 is sent only once for
        // it.
        if (Pathfinder.reach(tile)) {
            postEvent(7);
        }
        if (tile.scriptId != 0) {
            TriggerScript.runTrigger(tile.scriptId);
        }
    }

    private void loseLife() {
        view.shake();
        player.dead = true;
        // With three lives the third loss ends the level; earlier losses put the player back on
        // the start tile.
        if (GameSession.loseLife() <= 0) {
            finish(false);
            return;
        }
        player.setPosition(startTile.x, startTile.y);
        player.tile = startTile;
        fall = 0;
        support = null;
    }

    private static int wrap(int x) {
        int w = TileMap.width * CELL;
        // The double modulo maps negatives into range: -5 with a width of 320 gives 315.
        return ((x % w) + w) % w;
    }

    private void moveActor(Actor a, int dt) {
        if (a.cooldown > 0) {
            a.cooldown -= dt;
        }
        if (a.duration > 0) {
            a.duration -= dt;
            // An actor with a duration is removed when it runs out.
            if (a.duration <= 0) {
                a.remove();
                return;
            }
        }
        a.sprite.update(dt);
        // Inactive actors and timers are still animated but never move.
        if (!a.active || a.type == 6) {
            return;
        }
        // 40 pixels per second, but at least 1 pixel per update: dt of 10 gives 0, raised to 1.
        int step = Math.max(1, 40 * dt / 1000);
        if (a.following && a.followTile != null) {
            // A following actor hovers half a cell above its tile's top.
            glide(a, a.followTile.x, a.followTile.y - CELL / 2, step);
        } else if (a.behavior == 5) {
            glide(a, a.targetX, a.targetY, step);
        } else if (!a.anchored) {
            Tile[] hit = new Tile[1];
            // Loose actors fall at most 3 steps per update and stop on the nearest surface below.
            a.setPosition(a.x, a.y + Math.min(surface(a.x, a.y, hit), 3 * step));
            if (a.y > TileMap.height * CELL + 3 * CELL) {
                a.remove();
            }
        }
    }

    private static void glide(Actor a, int tx, int ty, int step) {
        int d = Trig.distance(a.x, a.y, tx, ty);
        if (d <= step) {
            a.setPosition(tx, ty);
        } else {
            // Moves step pixels along the line to the target; the last step lands on it exactly.
            a.setPosition(a.x + (tx - a.x) * step / d, a.y + (ty - a.y) * step / d);
        }
    }

    /**
     * Fires each actor whose touch with the player begins; an orb is collected instead.
     */
    private void touch(Actor[] all) {
        if (!player.active || player.cooldown > 0 || finished) {
            return;
        }
        // The same units as radius (pixels << 6); the point is raised half a cell to the middle of
        // the player's body.
        int px = player.posX;
        int py = player.posY - (CELL / 2 << 6);
        for (int i = 0; i < all.length && !finished; i++) {
            Actor a = all[i];
            if (a == player || a.type == 6 || a.removed) {
                continue;
            }
            // Being out of range clears touching, so leaving and coming back fires the actor
            // again.
            if (!a.active || Trig.distance(px, py, a.posX, a.posY) > player.radius + a.radius) {
                a.touching = false;
                continue;
            }
            if (a.touching || a.cooldown > 0) {
                continue;
            }
            a.touching = true;
            // Kind 1 is an orb: it is collected and its script is not run.
            if (a.kind == 1) {
                a.remove();
                postEvent(10);
            } else if (a.scriptId != 0 && (a.retrigger || !a.fired)) {
                a.fired = true;
                if (Pathfinder.reach(a)) {
                    postEvent(7);
                }
                TriggerScript.setCurrentTrigger(a);
            }
        }
    }

    void paint(Graphics g) {
        int w = Display.getWidth();
        int h = Display.getHeight() - Display.getBarHeight();
        g.setColor(0x101828);
        g.fillRect(0, 0, w, h);
        view.beginClip(g);
        // One extra pixel so scaled neighbouring cells leave no gap.
        int cell = view.scale(CELL, true) + 1;
        g.setColor(0x506038);
        for (int r = 0; r < TileMap.height; r++) {
            for (int c = 0; c < TileMap.width; c++) {
                if (TileMap.tiles[c + r * TileMap.width] != null) {
                    box(g, c * CELL, r * CELL, cell, cell, w, h);
                }
            }
        }
        for (int i = 0; i < tiles.size(); i++) {
            Tile t = (Tile) tiles.elementAt(i);
            if (t.active) {
                g.setColor(t.color & 0xFFFFFF);
                box(g, t.x - CELL / 2, t.y, cell, cell, w, h);
            }
        }
        Actor[] all = actors();
        // Draw order: layer, then depth.
        for (int i = 1; i < all.length; i++) {
            Actor a = all[i];
            int j = i;
            while (j > 0 && (all[j - 1].layer << 16) + all[j - 1].depth > (a.layer << 16) + a.depth) {
                all[j] = all[j - 1];
                j--;
            }
            all[j] = a;
        }
        // Resets the shared sprite drawing settings before any actor sprite is drawn.
        AnimatedSprite.setSequence(0, null);
        AnimatedSprite.setTransform(0);
        AnimatedSprite.setScale(view.getScale() << 2, view.getScale() << 2);
        // Taken once, both for colouring the goal actor and for the marker.
        Object goal = Pathfinder.next();
        for (int i = 0; i < all.length; i++) {
            Actor a = all[i];
            if (!a.active || a.type == 6 || a == player) {
                continue;
            }
            // radius >> 5 is twice the radius in pixels: 8 << 6 gives 16.
            int size = view.scale(a.radius >> 5, true);
            int sx = view.worldToScreenX(a.x, a.y);
            int sy = view.worldToScreenY(a.x, a.y);
            if (a.kind == 1) {
                g.setColor(0x60A0FF);
                g.fillArc(sx - size / 4, sy - size / 4, size / 2, size / 2, 0, 360);
                continue;
            }
            // Highlight beats goal, which beats having a script.
            g.setColor(a.highlighted ? 0xF040F0 : a == goal ? 0xF0D030 : a.scriptId != 0 ? 0xD08040 : 0x707890);
            g.fillRect(sx - size / 2, sy - size / 2, size, size);
            a.sprite.draw(g, sx, sy);
        }
        if (player.active) {
            // The player is drawn over the other actors, lower while crouching.
            int size = view.scale(12, true);
            int tall = view.scale(player.state == 53 || player.state == 54 ? 10 : 16, true);
            int sx = view.worldToScreenX(player.x, player.y);
            int sy = view.worldToScreenY(player.x, player.y);
            g.setColor(player.state == 50 ? 0x40F0F0 : 0x40D040);
            g.fillRect(sx - size / 2, sy - tall, size, tall);
            g.setColor(0xFFFFFF);
            // A short line shows the facing angle: 0 points right, 270 up.
            g.drawLine(sx, sy - tall / 2, sx + Trig.cos(player.angle) * size / 2 / 256,
                    sy - tall / 2 + Trig.sin(player.angle) * size / 2 / 256);
        }
        if (goal != null) {
            // The marker points down at the next goal (a tile: above its top), kept inside the view.
            int x = goal instanceof Tile ? ((Tile) goal).x : ((Actor) goal).x;
            int y = goal instanceof Tile ? ((Tile) goal).y - CELL / 2 : ((Actor) goal).y;
            // The marker is clamped so it stays on screen even when the goal is off view.
            int gx = Math.max(6, Math.min(w - 6, view.worldToScreenX(x, y)));
            int gy = Math.max(14, Math.min(h - 2, view.worldToScreenY(x, y) - view.scale(10, true)));
            g.setColor(0xFFF040);
            g.fillTriangle(gx - 5, gy - 8, gx + 5, gy - 8, gx, gy);
        }
        view.endClip(g);
        g.setColor(0xE03030);
        // One 7-pixel square per life left, 9 pixels apart.
        for (int i = 0; i < GameSession.getLives(); i++) {
            g.fillRect(4 + i * 9, 4, 7, 7);
        }
        if (EventLog.bonusTime > 0) {
            g.setColor(0xFFF040);
            // A bar centred on the screen, 1 pixel wide per 20 ms: 2000 ms left gives 100 pixels
            // starting at w / 2 - 50.
            g.fillRect(w / 2 - EventLog.bonusTime / 40, 5, EventLog.bonusTime / 20, 4);
        }
        Ui.paint(g, w);
        // A playing cutscene is drawn instead of the dialog.
        if (Cutscene.playing()) {
            Cutscene.paint(g, w, h);
        } else {
            Dialog.paint(g, w, h);
        }
    }

    private void box(Graphics g, int x, int y, int bw, int bh, int w, int h) {
        int sx = view.worldToScreenX(x, y);
        int sy = view.worldToScreenY(x, y);
        // Boxes entirely off the view are skipped.
        if (sx < w && sy < h && sx + bw > 0 && sy + bh > 0) {
            g.fillRect(sx, sy, bw, bh);
        }
    }
}
