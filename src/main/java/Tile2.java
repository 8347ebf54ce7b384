/**
 * One terrain cell of TileMap; a cell with collision other than 0 is blocked.
 */
public final class Tile2 {
    int collision;

    public Tile2(int collision) {
        this.collision = collision;
    }
}
