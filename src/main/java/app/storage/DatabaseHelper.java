package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import b.e.a.h.c_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends b.e.a.a.f.a_2 {
  public final Context appContext;

  /**
   * Holds the application context, so no Activity is retained.
   */
  public DatabaseHelper(Context context) {
    super(context.getApplicationContext(), "master", null, 5);
    this.appContext = context.getApplicationContext();
  }

  @Override
  public void a(SQLiteDatabase database, c_2 connectonSource, int groupId, int productId) {
    try {
      // groupId acts as the starting version and productId as the last; version 1 rebuilds the
      // level table instead.
      int version = groupId;
      if (version == 1) {
        // drop the level table (ignoring errors), recreate it and reload the level data
        b.e.a.i.c_2.a(connectonSource, LevelSpec.class, true);
        b.e.a.i.c_2.a(connectonSource, LevelSpec.class);
        executeScript(database, "levels/levels.sql");
      } else {
        List<String> scripts = Arrays.asList(appContext.getAssets().list("db"));

        // Runs each db/upgrade_to_N.sql present for N from version + 1 to productId, skipping
        // absent ones; going from 3 to 5 runs 4, then 5.
        for (int i = version + 1; i <= productId; i++) {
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
          sb.append(line).append("\r\n");
        }

        // Every ';' ends a statement, so none may appear inside a literal; blank pieces are
        // skipped.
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
