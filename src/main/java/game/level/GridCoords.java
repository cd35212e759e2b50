package game.level;

public interface GridCoords {
    /**
     * A plain mutable row and column pair with no bounds checks.
     */
    class Cell {
        public int row;
        public int col;
    }
}
