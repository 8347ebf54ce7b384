/**
 * The thirty map nodes. Node n plays level n; each row holds the string id of the node's name.
 * Nodes come in six groups of five, one group per sprite kind.
 */
public final class LevelData {
    static final int[][] nodes = {
        {233}, {234}, {235}, {236}, {237},
        {238}, {239}, {240}, {241}, {242},
        {243}, {244}, {245}, {246}, {247},
        {248}, {249}, {250}, {251}, {252},
        {253}, {254}, {255}, {256}, {257},
        {258}, {259}, {260}, {261}, {262}
    };

    public static int count() {
        return nodes.length;
    }

    public static int levelOf(int node) {
        return node;
    }

    /**
     * The group of the node, 0..5.
     */
    public static int spriteKind(int node) {
        return node / 5;
    }

    /**
     * A node is open once its level has been cleared.
     */
    public static boolean isOpen(int node) {
        return GameSession.isLevelCleared(levelOf(node));
    }

    /**
     * The stats icon for a cleared node's star count (1 to 3 gives 0 to 2), or -1.
     */
    public static int indexOf(int node, int stars) {
        if (stars < 1 || !isOpen(node)) {
            return -1;
        }
        return Math.min(stars, 3) - 1;
    }

    public static boolean isLastLevel(int level) {
        return level == count() - 1;
    }
}
