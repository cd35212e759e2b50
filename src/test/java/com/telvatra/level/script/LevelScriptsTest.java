/*
 * Tests the per-level scripts through LevelPlay, without the shell's dialogs. One LevelPlay opens
 * levels by id, runs them for given amounts of time and moves objects. Its reach call brings the
 * player to an object, taking an x and y offset and a time as its numbers. Assertions read the
 * world, its level's objects and joints, and the script instance cast from the level's scripter.
 */
package com.telvatra.level.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telvatra.CreditsActivity;

import app.game.entity.Activatable;
import app.game.entity.LevelObject;
import app.game.entity.RopeObject;
import app.game.entity.WaterObject;
import app.level.LevelPlay;
import app.storage.DatabaseHelper;
import com.badlogic.gdx.physics.box2d.BodyDef;
import game.level.LevelWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelScriptsTest {

    static boolean on(LevelPlay p, String id) {
        // Casts the looked-up object to Activatable and reads whether it is on.
        return ((Activatable) p.object(id)).isActive();
    }

    @Test
    public void everyShippedLevelBuildsWithItsScriptAndRuns() throws Exception {
        LevelPlay p = new LevelPlay("slimescape");
        String[] files = RuntimeEnvironment.getApplication().getAssets().list("levels");
        // Every level file in assets/levels is opened in turn in the same LevelPlay and run for 1.
        for (String file : files) {
            if (!file.endsWith(".xml")) continue;
            // Dropping the four characters of ".xml" gives the id, so cave.xml opens cave.
            String id = file.substring(0, file.length() - 4);
            p.open(id).run(1);
            assertEquals(id, p.world.level.getName());
            // its row in levels.sql: a level without one opens with a default spec named UNKNOWN
            assertFalse(p.world.level.levelData.getLevelName().equals("UNKNOWN"));
            // intro is the one level without a script class
            assertEquals(id.equals("intro") ? null : id,
                    p.world.level.scripter == null ? null : p.world.level.scripter.getScriptName());
            // The state must already be STARTED after that short run.
            assertEquals(LevelWorld.GameState.STARTED, p.world.state);
        }
    }

    @Test
    public void keysAreasAndCheckpointsDropWhatTheyHold() {
        LevelPlay p = new LevelPlay("first");
        p.reach("falling_rocks_1_launcher", 0, 1, .5f);
        // Reaching the launcher turns rock_1's first body dynamic, so the rock falls.
        assertEquals(BodyDef.BodyType.DynamicBody, p.object("rock_1").parts[0].body.getType());
        p.reach("key_1", -1.5f, 0, .5f);
        // Taking key_1 removes joint_1 from the level.
        assertFalse(p.world.level.jointsById.containsKey("joint_1"));

        p.open("cave").reach("key_3", -1.2f, -.5f, .5f);
        assertTrue(((RopeObject) p.object("rope_3")).broken);

        p.open("ropes").reach("checkpoint_1", 0, 0, .5f);
        // Reaching the checkpoint takes wall_1 and rope_1 out of the level, so looking them up
        // gives null.
        assertNull(p.object("wall_1"));
        assertNull(p.object("rope_1"));
    }

    @Test
    public void tutorialsAnswerAreasAndSwitches() {
        LevelPlay p = new LevelPlay("tutorial_move");
        p.reach("area_2", 0, 0, .5f);
        // area_2 adds one hint view to the overlay, and area_5 removes it.
        assertEquals(1, p.driver.activity().overlayView.getChildCount());
        p.reach("area_5", 0, 0, .5f);
        assertEquals(0, p.driver.activity().overlayView.getChildCount());

        p.open("tutorial_switches");
        tutorial_switches s = (tutorial_switches) p.world.level.scripter;
        p.reach("area_5", 0, 0, .5f);
        // Before the switch has been used, area_5 leaves label_9 off.
        assertFalse(on(p, "label_9"));
        // Standing on the ground switch and leaving it arms the area.
        p.reach("ground_switch_1", 0, -1, 1);
        assertTrue(s.groundSwitch.active);
        // An offset of -6 with a longer time takes the player off the switch.
        p.reach("ground_switch_1", -6, -1, 2);
        assertFalse(s.groundSwitch.active);
        assertTrue(s.area.waiting);
        p.reach("area_5", 0, 0, .5f);
        assertTrue(on(p, "label_9") && on(p, "label_4"));
        // The area's answer also leaves the level with no joints, and area_9 then enables the
        // script.
        assertTrue(p.world.level.jointsById.isEmpty());
        p.reach("area_9", 0, 0, .5f);
        assertTrue(s.isEnabled());
    }

    @Test
    public void sawEscapeSlotOpensTheDoorsAndMovesTheSaws() {
        LevelPlay p = new LevelPlay("saw_escape");
        LevelObject<?> slot = p.object("slot_1");
        float sawX = p.object("saw_1").parts[0].body.getPosition().x;
        LevelPlay.moveTo(p.object("block_1"), slot.position.x, slot.position.y);
        // The first run of 2 ends inside the countdown the slot starts, so the door and the saw
        // are unchanged; the second run passes it.
        p.run(2);
        assertFalse(on(p, "door_1"));
        assertEquals(sawX, p.object("saw_1").parts[0].body.getPosition().x, .01f);
        p.run(2);
        assertTrue(on(p, "door_1"));
        assertTrue(p.object("saw_1").parts[0].body.getPosition().x > sawX + 1);
    }

    @Test
    public void actionAcidRisesOnceThePlayerSetsOff() {
        LevelPlay p = new LevelPlay("action");
        WaterObject acid = p.object("acid_1");
        p.run(1);
        // Before the player sets off, the acid's center stays at 90.
        assertEquals(90, acid.center.y, 0);
        p.reach("action_start", 0, 0, 1);
        assertTrue(acid.center.y < 89);
        // The body's y follows how far the center has moved from 90: a center of 88 puts the body
        // at -2.
        assertEquals(acid.center.y - 90, acid.parts[0].body.getPosition().y, .01f);
    }

    @Test
    public void thanksCountsTheArrivalsOpensTheDoorsThenTheCredits() {
        // Two slimes rescued over the levels come to say thanks.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE level_spec SET max_slimes_rescued = 2 WHERE id = 'first'");
        LevelPlay p = new LevelPlay("thanks");
        thanks s = (thanks) p.world.level.scripter;
        // endCount takes the 2 stored just above.
        assertEquals(2, s.endCount);
        p.reach("area_5", 0, 0, 5);
        // The doors stay shut until the arrivals are counted during the next 7.
        assertFalse(on(p, "door_1"));
        p.run(7);
        assertEquals(2, s.statusCounter.countOverride);
        assertTrue(on(p, "door_1") && on(p, "door_2") && on(p, "label_9"));
        p.run(2.5f);
        // After 2.5 more, the level is finished and the credits activity is the next one started.
        assertEquals(LevelWorld.GameState.FINISHED, p.world.state);
        assertEquals(CreditsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuSpawnsSlimesAndLevelSelectRemembersAndAsksForARating() {
        LevelPlay p = new LevelPlay("slimescape");
        slimescape s = (slimescape) p.world.level.scripter;
        p.run(10);
        // One slime a second, at most five at once: those reaching the ground are gone.
        assertTrue(s.slimeIndex > 7);
        // containsAll shows that every slime the script holds is still an object of the level.
        assertTrue(s.slimes.size() <= 5 && p.world.level.objects.containsAll(s.slimes));

        p.open("level_select");
        assertNotNull(p.object("label_1"));
        p.reach("area_5", 0, 0, .5f);
        // Reaching area_5 on the first visit asks for a rating.
        assertNotNull(p.driver.dialog());
        // The second visit shows the level as played before.
        p.open("level_select");
        assertNull(p.object("label_1"));
        assertTrue(on(p, "moving_platform_5"));
    }
}
