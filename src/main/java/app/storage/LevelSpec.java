/*
 * Holds one row of the level_spec table: fixed level data such as name, slime count, mode, theme,
 * zoom and scroll rate, next to the player's progress on it. ORMLite maps the annotated fields to
 * columns, with nullable wrapper types meaning no value yet. recordCheckpoint stores a mid-level
 * save, recordResult folds a finished run into the records and clears that save, and getCheckpoint
 * and getCompletion return inner views only while a checkpoint or a finish exists.
 */
package app.storage;

import game.level.LevelMode;
import game.level.Percentage;
import game.level.Theme;
import game.slime.SlimeState;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "level_spec")
public class LevelSpec implements Serializable {

  @DatabaseField(id = true, columnName = "id")
  public String levelId;

  @DatabaseField(columnName = "name")
  public String levelName;

  @DatabaseField(columnName = "slimes_count")
  public int slimesCount;

  @DatabaseField(columnName = "discovered")
  public boolean discovered;

  @DatabaseField(columnName = "finished")
  public boolean finished;

  @DatabaseField(columnName = "total_starts")
  public int totalStarts;

  @DatabaseField(columnName = "checkpoint_id")
  public String checkpointId;

  @DatabaseField(columnName = "checkpoint_slimes_rescued")
  public Integer checkpointSlimesRescued;

  @DatabaseField(columnName = "checkpoint_time")
  public Float checkpointTime;

  @DatabaseField(columnName = "checkpoint_slime_state")
  public SlimeState checkpointSlimeState;

  @DatabaseField(columnName = "max_slimes_rescued")
  public Integer maxSlimesRescued;

  @DatabaseField(columnName = "fastest_finish_time")
  public Float fastestTime;

  @DatabaseField(columnName = "kind")
  public LevelMode kind;

  @DatabaseField(columnName = "main_level")
  public boolean main;

  @DatabaseField(columnName = "music_id")
  public String musicId;

  @DatabaseField(columnName = "next_main_level_id")
  public String nextMainLevelId;

  @DatabaseField(columnName = "theme")
  public Theme theme;

  @DatabaseField(columnName = "zoom")
  public float zoom;

  @DatabaseField(columnName = "best_max_slimes_rescued")
  public Integer bestMaxSlimesRescued;

  @DatabaseField(columnName = "best_fastest_finish_time")
  public Float bestFastestTime;

  @DatabaseField(columnName = "background_scroll_coef")
  public float backgroundScrollCoef;

  /**
   * ORMLite needs the no-argument constructor to build objects from rows.
   */
  public LevelSpec() {}

  public LevelSpec(
      String levelId, String levelName, int slimesCount, LevelMode kind, Theme theme, float zoom, float backgroundScrollCoef) {
    this.levelId = levelId;
    this.levelName = levelName;
    this.slimesCount = slimesCount;
    this.kind = kind;
    this.theme = theme;
    this.zoom = zoom;
    this.backgroundScrollCoef = backgroundScrollCoef;
  }

  public static LevelSpec createDefault(String levelId) {
    // Placeholder for an id with no stored row: named "UNKNOWN", no slimes, normal mode, nature
    // theme, zoom 1, scroll rate 0.2.
    return new LevelSpec(levelId, "UNKNOWN", 0, LevelMode.NORMAL, Theme.NATURE, 1, 0.2f);
  }

  public void setDiscovered(boolean discovered) {
    this.discovered = discovered;
  }

  public void recordCheckpoint(String checkpointId, SlimeState slimeState, Percentage percentage) {
    // Only a new checkpoint id overwrites the save, so reaching the same checkpoint again keeps
    // the first captured state; the id must not be null.
    if (!checkpointId.equals(this.checkpointId)) {
      this.checkpointId = checkpointId;
      checkpointSlimesRescued = percentage.slimesRescued;
      checkpointTime = percentage.percent;
      checkpointSlimeState = slimeState;
    }
  }

  /** @param percentage includes the number of slimes rescued and the elapsed time */
  public boolean recordResult(Percentage percentage) {
    // Caps slimesRescued at slimesCount, which also changes the caller's Percentage.
    if (percentage.slimesRescued > slimesCount) {
      percentage.slimesRescued = slimesCount;
    }

    boolean isBestResult = false;

    // Count and time are ranked together: the maximum rises only on strictly more rescues, while a
    // faster time counts only if the run rescued at least the stored maximum. With max 7 and
    // fastest 50: 7 in 40 sets fastest to 40; 6 in 30 changes nothing; 8 in 60 raises max to 8 but
    // leaves fastest at 50. A null maximum means no prior result, so both are taken.
    boolean updateMaxRescued = maxSlimesRescued == null || percentage.slimesRescued > maxSlimesRescued;
    boolean updateMinTime = maxSlimesRescued == null || percentage.slimesRescued >= maxSlimesRescued;
    if (updateMaxRescued) {
      maxSlimesRescued = percentage.slimesRescued;
      isBestResult = true;
    }

    if (fastestTime == null || (percentage.percent < fastestTime && updateMinTime)) {
      fastestTime = percentage.percent;
      isBestResult = true;
    }

    // The best pair follows the same rules on its own fields and does not affect the return value.
    updateMaxRescued = bestMaxSlimesRescued == null || percentage.slimesRescued > bestMaxSlimesRescued;
    updateMinTime = bestMaxSlimesRescued == null || percentage.slimesRescued >= bestMaxSlimesRescued;
    if (updateMaxRescued) {
      bestMaxSlimesRescued = percentage.slimesRescued;
    }

    if (bestFastestTime == null || (percentage.percent < bestFastestTime && updateMinTime)) {
      bestFastestTime = percentage.percent;
    }

    // Finishing discards any checkpoint, so hasCheckpoint becomes false.
    clearCheckpoint();

    finished = true;

    return isBestResult;
  }

  public void clearCheckpoint() {
    checkpointId = null;
    checkpointSlimesRescued = null;
    checkpointTime = null;
    checkpointSlimeState = null;
  }

  //////////////////////////////////////////////////////////////////////////////
  //// GETTERS
  ////

  public String getLevelId() {
    return levelId;
  }

  public String getLevelName() {
    return levelName;
  }

  public int getSlimesCount() {
    return slimesCount;
  }

  public boolean hasSlimes() {
    return slimesCount > 0;
  }

  public boolean isDiscovered() {
    return discovered;
  }

  public boolean isFinished() {
    return finished;
  }

  public int getTotalStarts() {
    return totalStarts;
  }

  public Checkpoint getCheckpoint() {
    // Each call makes a new view, null while no checkpoint id is set.
    return hasCheckpoint() ? new Checkpoint() : null;
  }

  public LevelMode getKind() {
    return kind;
  }

  public boolean isMain() {
    return main;
  }

  public Completion getCompletion() {
    // Null unless finished is set.
    return finished ? new Completion() : null;
  }

  public String getMusicId() {
    return musicId;
  }

  public String getNextMainLevelId() {
    return nextMainLevelId;
  }

  public Theme getTheme() {
    return theme;
  }

  public float getZoom() {
    return zoom;
  }

  public float getBackgroundScrollCoef() {
    return backgroundScrollCoef;
  }

  public boolean hasCheckpoint() {
    return checkpointId != null;
  }

  public void incrementTotalStarts() {
    totalStarts++;
  }

  /**
   * As an inner class, the view reads the spec's fields live, so later changes show through it.
   */
  public class Checkpoint implements Serializable {
    /** The spec this view reads. */
    public final LevelSpec owner = LevelSpec.this;

    public String getCheckpointId() {
      return checkpointId;
    }
  }

  public class Completion implements Serializable {
    /** The spec this view reads. */
    public final LevelSpec owner = LevelSpec.this;
  }
}
