/*
 * Checks what starting the application leaves behind: the first registered logger is a
 * SlimeLogger, ShapeSource uses the asset loader, the default shape was built, and the app
 * database's level_spec table has rows.
 */
package com.telvatra;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import app.log.Logger;
import app.storage.DatabaseHelper;
import game.level.SlimeLogger;
import game.level.shapes.AssetShapeLoader;
import game.level.shapes.ShapeSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void applicationStartsAndDatabaseOpensWithItsLevels() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertTrue(Logger.loggers.get(0) instanceof SlimeLogger);
        assertTrue(ShapeSource.instance instanceof AssetShapeLoader);
        // Box2D's natives are loaded: the default shape was made by ShapeSource's initializer.
        assertTrue(ShapeSource.defaultShapes[0].getVertexCount() == 4);

        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // COUNT(*) always yields one row, so moveToFirst holds and the test turns on the count
        // being above zero.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM level_spec", null)) {
            assertTrue(c.moveToFirst() && c.getInt(0) > 0);
        }
    }
}
