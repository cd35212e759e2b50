/*
 * Exercises the choices the shell makes around play: the main menu's Start or Continue label, the
 * checkpoint retry dialog and the level list. It also covers which pause buttons show for each
 * kind of level, the touch controls, and clearing hints. Tests seed stored level state by SQL
 * before the screen reads it, then launch through GameDriver. They wait for a fresh world with
 * restarted and read dialogs and views straight from the activity.
 */
package com.telvatra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.telvatra.GameDriver;
import com.telvatra.GamePlayActivity;
import com.telvatra.LevelSelectActivity;

import app.geometry.Side;
import app.storage.DatabaseHelper;
import app.storage.LevelSpec;
import game.level.LevelWorld;
import game.slime.PlayerSlime;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import net.slimescape.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: the branches the shell decides (menu, dialogs, level list, controls, hints). */
@RunWith(RobolectricTestRunner.class)
public class GamePlayDialogsTest {

    /**
     * Robolectric's application, used for intents and for the database.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The level, loaded and started. */
    GameDriver play(String levelId) {
        GameDriver d = GameDriver.launch(GamePlayActivity.levelIntent(app, levelId));
        // With old as null, any world that has started satisfies the wait.
        restarted(d, null);
        return d;
    }

    /** Runs frames until a world other than the old one has started. */
    static void restarted(GameDriver d, LevelWorld old) {
        // Comparing against old by identity tells a retry's new world apart from the one it
        // replaces; the limit is 120 frames.
        assertTrue(d.until(() -> d.activity().game != old && d.activity().game.state == LevelWorld.GameState.STARTED, 120));
    }

    void sql(String statement) {
        // Opens a writable database through a fresh helper and runs one statement, seeding the
        // stored state a screen reads.
        new DatabaseHelper(app).getWritableDatabase().execSQL(statement);
    }

    static int visibility(GameDriver d, int id) {
        // Needs a dialog to be showing; the view is looked up inside it by id.
        return d.dialog().findViewById(id).getVisibility();
    }

    @Test
    public void menuStartReadsContinueOnceALevelIsFinished() {
        GameDriver d = GameDriver.launch();
        d.back();
        assertEquals("Start", ((Button) d.dialog().findViewById(R.id.start_button)).getText().toString());
        // The first menu is dismissed and a frame passes, so the second back builds a new menu
        // after the row has changed.
        d.dialog().dismiss();
        d.frames(1);
        sql("UPDATE level_spec SET finished = 1 WHERE id = 'tutorial_move'");
        d.back();
        assertEquals("Continue", ((Button) d.dialog().findViewById(R.id.start_button)).getText().toString());
    }

    @Test
    public void checkpointDialogRestartsFromCheckpointOrFromBeginning() throws Exception {
        GameDriver d = play("ropes");
        // Records checkpoint_1 as reached without playing up to it.
        d.activity().game.recordCheckpoint("checkpoint_1");
        d.back();
        d.click("retry_button");
        // Taken just before the click that restarts, so restarted waits for the next world.
        LevelWorld old = d.activity().game;
        d.click("checkpoint_button");
        restarted(d, old);
        // Restarting from the checkpoint keeps it in the spec and starts the level with
        // checkpoint_1 active.
        assertEquals("checkpoint_1", d.activity().levelSpec.getCheckpoint().getCheckpointId());
        assertTrue(((app.game.entity.CheckpointObject) d.activity().game.level.objectsById.get("checkpoint_1")).active);

        d.back();
        d.click("retry_button");
        old = d.activity().game;
        d.click("beginning_button");
        restarted(d, old);
        // Restarting from the beginning clears the checkpoint both in the running spec and in
        // storage, and leaves no dialog pending.
        assertFalse(d.activity().levelSpec.hasCheckpoint());
        assertFalse(GamePlayActivity.loadLevelSpec(app, "ropes").hasCheckpoint());
        assertNull(d.activity().pendingDialog);
    }

    @Test
    public void levelListHoldsOnlyLevels() {
        LevelSelectActivity list = Robolectric.buildActivity(LevelSelectActivity.class).setup().get();
        // Exactly the levels of the level table (levels.sql, beside the level files, is left out).
        Set<String> ids = new TreeSet<>();
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT id FROM level_spec", null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        assertEquals(ids, new TreeSet<>(Arrays.asList(list.levelNames)));
        // The sets compare the names; the length check adds that no name is listed twice.
        assertEquals(ids.size(), list.levelNames.length);
        int ropes = Arrays.asList(list.levelNames).indexOf("ropes");
        GridView grid = list.findViewById(R.id.level_select_list);
        grid.performItemClick(null, ropes, ropes);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Clicking ropes starts an activity whose level_spec extra is the stored ropes record.
        assertEquals("ropes", ((LevelSpec) started.getSerializableExtra("level_spec")).getLevelId());
    }

    @Test
    public void pauseDialogButtonsFollowLevelKind() {
        // Only level_select is marked main, so it becomes the main level of every other level.
        sql("UPDATE level_spec SET main_level = CASE id WHEN 'level_select' THEN 1 ELSE 0 END");
        // The level select screen: coming back to it opens nothing; its pause dialog has no retry,
        // and Exit rather than Levels.
        GameDriver d = play("level_select");
        // Pauses and resumes the game, as when the app is left and then returned to.
        d.game.pause().resume();
        assertNull(d.dialog());
        d.back();
        assertEquals(View.GONE, visibility(d, R.id.retry_button));
        assertEquals(View.VISIBLE, visibility(d, R.id.exit_button));
        assertEquals(View.GONE, visibility(d, R.id.level_select_button));
        // A normal level whose main level is the level select: coming back to it pauses it; retry,
        // and Levels rather than Exit.
        d = play("ropes");
        d.game.pause().resume();
        // Coming back again replaces the dialog; the one replaced does not unpause the new one.
        d.game.pause().resume();
        d.frames(1);
        // After a frame the view is still paused, so the replaced dialog did not unpause it.
        assertTrue(d.activity().gameView.isPaused());
        assertEquals(View.VISIBLE, visibility(d, R.id.retry_button));
        assertEquals(View.GONE, visibility(d, R.id.exit_button));
        assertEquals(View.VISIBLE, visibility(d, R.id.level_select_button));
        d.click("resume_button");
        assertNull(d.dialog());
        // The menu level: back opens the main menu instead.
        d = GameDriver.launch();
        d.back();
        // On the menu level, the dialog that opens carries the Start button.
        assertNotNull(d.dialog().findViewById(R.id.start_button));
    }

    @Test
    public void controlListenersReachThePlayer() {
        GameDriver d = play("ropes");
        PlayerSlime player = d.activity().game.level.player;
        View joystick = d.activity().joystickView;
        View up = d.activity().upView;
        // x = 1 is at the joystick's left edge and width - 1 at its right edge; both up and cancel
        // clear facing to null.
        touch(joystick, MotionEvent.ACTION_DOWN, 1);
        assertEquals(Side.LEFT, player.facing);
        touch(joystick, MotionEvent.ACTION_MOVE, joystick.getWidth() - 1);
        assertEquals(Side.RIGHT, player.facing);
        touch(joystick, MotionEvent.ACTION_UP, joystick.getWidth() - 1);
        assertNull(player.facing);
        touch(joystick, MotionEvent.ACTION_DOWN, 1);
        touch(joystick, MotionEvent.ACTION_CANCEL, 1);
        assertNull(player.facing);
        touch(up, MotionEvent.ACTION_DOWN, 1);
        // The up view drives pulling while it is held.
        assertTrue(player.pulling);
        touch(up, MotionEvent.ACTION_UP, 1);
        assertFalse(player.pulling);
    }

    static void touch(View v, int action, float x) {
        // obtain takes down time, event time, action, x, y and meta state, here with y at 1 and
        // both times at 0. recycle returns the event to the pool after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void clearHintsCancelsAHintSequence() {
        GameDriver d = play("ropes");
        // The event starts a hint sequence; after 300 frames its animation is running and one hint
        // view is on the overlay.
        d.activity().game.dispatchEvent("show_move_arrows_slide");
        d.frames(300);
        assertTrue(d.activity().hintOverlay.anim.isStarted());
        assertEquals(1, d.activity().overlayView.getChildCount());
        d.activity().hintOverlay.clearHints();
        d.frames(300);
        // Another 300 frames after clearHints, the animation has not started again and the overlay
        // is empty.
        assertFalse(d.activity().hintOverlay.anim.isStarted());
        assertEquals(0, d.activity().overlayView.getChildCount());
    }
}
