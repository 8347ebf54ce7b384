/**
 * The queue of goals the trigger scripts point the player to, tiles or actors. The HUD marks
 * the first one still queued: not yet reached, active and in the world.
 */
public final class Pathfinder {
    private static Object[] queue = new Object[0];

    static void clearQueue() {
        queue = new Object[0];
    }

    static void enqueueTiles(Tile[] tiles) {
        append(tiles);
    }

    static void enqueueActors(Actor[] actors) {
        append(actors);
    }

    private static void append(Object[] more) {
        Object[] q = new Object[queue.length + more.length];
        System.arraycopy(queue, 0, q, 0, queue.length);
        System.arraycopy(more, 0, q, queue.length, more.length);
        queue = q;
    }

    /**
     * Takes a goal the player reached off the queue; true when it was queued.
     */
    static boolean reach(Object goal) {
        for (int i = 0; i < queue.length; i++) {
            if (queue[i] == goal) {
                queue[i] = null;
                return true;
            }
        }
        return false;
    }

    /**
     * The first goal still queued, a Tile or an Actor, or null.
     */
    static Object next() {
        for (int i = 0; i < queue.length; i++) {
            if (queue[i] instanceof Tile ? ((Tile) queue[i]).active
                    : queue[i] != null && ((Actor) queue[i]).active && !((Actor) queue[i]).removed) {
                return queue[i];
            }
        }
        return null;
    }
}
