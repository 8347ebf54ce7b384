/**
 * Tile map state: the tile grid, its dimensions in tiles, tile size, and
 * lookups for blocked cells. The map wraps horizontally and clamps vertically.
 */
public final class TileMap {
    /**
     * Row-major, width * height entries; a null entry counts as an open cell.
     */
    static TerrainCell[] tiles;
    static int width;
    static int height;
    static int tileWidth;
    static int tileHeight;
    static int offsetX;
    static int offsetY;
    static boolean flagA;
    static boolean flagB;

    private static boolean isBlocked(int col, int row) {
        TerrainCell tile = tileAt(col, row);
        if (tile == null) {
            return false;
        }
        return tile.collision != 0;
    }

    /**
     * Columns wrap around by whole widths, e.g. width 20 maps -3 to 17 and 45 to 5. Rows clamp to
     * the first or last row.
     */
    static final TerrainCell tileAt(int col, int row) {
        while (col < 0) {
            col += width;
        }
        while (col >= width) {
            col -= width;
        }
        if (row < 0) {
            row = 0;
        }
        if (row >= height) {
            row = height - 1;
        }
        return tiles[col + row * width];
    }

    /**
     * Returns the signed vertical distance in pixels from screenY to the nearest surface. It is
     * negative, to the top of the blocked run holding the point, or positive, to the top of the
     * next blocked tile below.
     */
    public static int findEdge(int screenX, int screenY) {
        // Rounded down, so a small negative x lies in column -1, which wraps to the last one.
        int tileX = (screenX < 0 ? screenX - tileWidth + 1 : screenX) / tileWidth;
        int tileY = screenY / tileHeight;
        // Starts as the distance to the bottom of the current tile; e.g. tileHeight 16 and screenY
        // 40 give tile 2 and 8. If tile 2 is blocked this becomes -8, and each blocked tile above
        // subtracts 16 more.
        int distanceToNearestEdge = (tileY + 1) * tileHeight - screenY;
        if (isBlocked(tileX, tileY)) {
            distanceToNearestEdge -= tileHeight;
            do {
                // These bounds end the search: tileAt clamps rows, so a fully blocked or fully
                // open column would otherwise loop forever.
                if (tileY < -1) {
                    break;
                }
                tileY--;
                if (!isBlocked(tileX, tileY)) {
                    break;
                }
                distanceToNearestEdge -= tileHeight;
            } while (true);
        } else {
            do {
                if (tileY > height) {
                    break;
                }
                tileY++;
                if (isBlocked(tileX, tileY)) {
                    break;
                }
                distanceToNearestEdge += tileHeight;
            } while (true);
        }
        return distanceToNearestEdge;
    }
}
