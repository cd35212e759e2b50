package game.level;

import app.storage.LevelSpec;

public interface GridCoords {
    /**
     * The stored spec of the given level.
     */
    LevelSpec findLevelSpec(String levelId);

    /**
     * row: slimes rescued over all levels, col: slimes in all levels.
     */
    Cell countSlimes();

    /**
     * A plain mutable row and column pair with no bounds checks.
     */
    class Cell {
        public int row;
        public int col;
    }
}
