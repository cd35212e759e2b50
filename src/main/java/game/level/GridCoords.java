package game.level;

import app.storage.LevelSpec;

public interface GridCoords {
    /**
     * The stored spec of the given level.
     */
    LevelSpec findLevelSpec(String levelId);

    /**
     * rescued: slimes rescued over all levels, total: slimes in all levels.
     */
    Cell countSlimes();

    /**
     * A plain mutable pair of counts with no bounds checks.
     */
    class Cell {
        public int rescued;
        public int total;
    }
}
