/*
 * Creates and upgrades the app's SQLite database through ORMLite, keeping level data as SQL
 * scripts in the assets. A new install creates the level_spec table from LevelSpec and runs
 * levels/levels.sql; an upgrade from version 1 rebuilds that table the same way, and any other
 * upgrade runs whichever db/upgrade_to_N.sql scripts exist up to the new version. executeScript is
 * the shared step that reads a script and runs it statement by statement.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
  public final Context appContext;

  public DatabaseHelper(Context context) {
    // The database is named "master" at schema version 5; raising the number makes the platform
    // call onUpgrade on existing installs.
    super(context.getApplicationContext(), "master", null, 5);
    this.appContext = context.getApplicationContext();
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      // a new install gets the level table and the level data
      TableUtils.createTable(connectionSource, LevelSpec.class);
      executeScript(database, "levels/levels.sql");
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      // Version 1 rebuilds the level table instead of running the upgrade scripts.
      int version = oldVersion;
      if (version == 1) {
        // drop the level table (ignoring errors), recreate it and reload the level data
        TableUtils.dropTable(connectionSource, LevelSpec.class, true);
        TableUtils.createTable(connectionSource, LevelSpec.class);
        executeScript(database, "levels/levels.sql");
      } else {
        // Lists the asset folder once so each candidate script is a membership check.
        List<String> scripts = Arrays.asList(appContext.getAssets().list("db"));

        // Runs each db/upgrade_to_N.sql present for N from version + 1 to newVersion, skipping
        // absent ones; going from 3 to 5 runs 4, then 5.
        for (int i = version + 1; i <= newVersion; i++) {
          String upgradeName = "upgrade_to_" + i + ".sql";
          if (scripts.contains(upgradeName)) {
            executeScript(database, "db/" + upgradeName);
          }
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public final void executeScript(SQLiteDatabase db, String scriptName) {
    try {
      try (BufferedReader reader =
          new BufferedReader(new InputStreamReader(appContext.getAssets().open(scriptName)))) {
        StringBuilder sb = new StringBuilder();

        String line = null;
        while ((line = reader.readLine()) != null) {
          // readLine strips line ends, so one is re-added to keep words on adjacent lines apart.
          sb.append(line).append("\r\n");
        }

        // Every semicolon ends a statement; pieces that trim to nothing, such as whitespace after
        // the last semicolon, are skipped.
        String[] statements = sb.toString().split(";");
        for (String statement : statements) {
          statement = statement.trim();
          if (!statement.isEmpty()) {
            db.execSQL(statement);
          }
        }
      }

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
