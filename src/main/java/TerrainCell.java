/**
 * One terrain cell of TileMap; a cell with collision other than 0 is blocked.
 */
public final class TerrainCell {
    int collision;

    public TerrainCell(int collision) {
        this.collision = collision;
    }
}
