/**
 * Gathers loose actors (not anchored, such as orbs) near the player and sends them toward a
 * point: collect fills results with their ids, submit takes {x, y, 0, id...}.
 */
public final class Network {
    static int[] results = new int[32];

    /**
     * Returns how many ids it put in results; range is in pixels.
     */
    static int collect(int range) {
        Actor p = TriggerScript.player;
        Actor[] all = TriggerScript.world.actors();
        int n = 0;
        for (int i = 0; i < all.length && n < results.length; i++) {
            Actor a = all[i];
            if (a != p && a.active && !a.anchored && a.type != 6
                    && Trig.distance(p.x, p.y, a.x, a.y) <= range) {
                results[n++] = a.id;
            }
        }
        return n;
    }

    static void submit(int[] packet) {
        Actor[] all = TriggerScript.world.actors();
        for (int i = 3; i < packet.length; i++) {
            for (int j = 0; j < all.length; j++) {
                if (all[j].id == packet[i]) {
                    all[j].following = false;
                    all[j].setTarget(packet[0], packet[1]);
                    all[j].behavior = 5;
                }
            }
        }
    }
}
