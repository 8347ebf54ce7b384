/**
 * A position that a sprite resource carries, such as one node of the level-select map.
 */
public final class NodeInfo {
    int x;
    int y;

    public NodeInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
