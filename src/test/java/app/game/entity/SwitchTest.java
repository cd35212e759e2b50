/*
 * Robolectric tests for switch objects, each linked to an indicator lamp whose on flag shows what
 * the switch sent. walkRight starts a level with the lamp added and holds the right key for a
 * given time. Tests that need other start conditions call TestLevel.start directly. Links are made
 * with connect, and everything in a test runs in one TestLevel.
 */
package app.game.entity;

import static game.slime.TestLevel.WALL;
import static game.slime.TestLevel.box;
import static game.slime.TestLevel.connect;
import static game.slime.TestLevel.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.physics.box2d.BodyDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.slime.TestLevel;

/** Switches and what they switch, each with an indicator as its target. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
    /**
     * The lamp is static and starts inactive, and sits away from the slime's path so only the
     * links change it.
     */
    static final String LAMP = box("lamp", "INDICATOR", 0, -10, 0.5f, 0.5f, with("dynamic", "false", "active", "false"));

    /**
     * Holds the right key without releasing it, so the slime keeps walking for the whole run.
     */
    static TestLevel walkRight(String objects, String tail, float seconds) throws Exception {
        TestLevel l = TestLevel.start(TestLevel.START, LAMP + objects, tail);
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(seconds);
        return l;
    }

    @Test
    public void leverPushedPastItsAngleTurnsOffAndItsTargetFollows() throws Exception {
        // A thin rod 0.2 wide, running from y -1.6 up to 0, used as the lever's arm.
        String stick = "<outline>" + TestLevel.v(-0.1f, -1.6f) + TestLevel.v(0.1f, -1.6f) + TestLevel.v(0.1f, 0) + TestLevel.v(-0.1f, 0) + "</outline>";
        // The replace makes the lamp start on, so the lever turning off must switch it off.
        // replaceAll swaps the box outline for the rod.
        TestLevel l = TestLevel.start(TestLevel.START, LAMP.replace("'false'</", "'true'</")
                + box("lever", "LEVER", -9, 2, 0, 0, with("turnedOn", "true")).replaceAll("<outline>.*</outline>", stick), connect("lever", "lamp"));
        SwitchObject lever = l.get("lever");
        // The lever is on before the slime is moved.
        l.run(0.5f);
        assertTrue(lever.active);
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        assertFalse(lever.active);
        assertFalse(l.<Indicator>get("lamp").on);
    }

    @Test
    public void groundSwitchIsOnWhileTheSlimeRestsOnItAndOffOnceItLeaves() throws Exception {
        // The wall stops the slime, so it comes to rest on the button.
        TestLevel l = walkRight(WALL + box("button", "GROUND_SWITCH", -7, 1.75f, 1, 0.25f, ""), connect("button", "lamp"), 3.5f);
        GroundSwitch button = l.get("button");
        assertTrue(button.active);
        assertTrue(l.<Indicator>get("lamp").on);
        // Right is released before left is pressed, so the two keys are never held together.
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        l.key(KeyEvent.KEYCODE_DPAD_LEFT, true);
        l.run(1.5f);
        assertFalse(button.active);
        assertFalse(l.<Indicator>get("lamp").on);
    }

    @Test
    public void pressureBlockFallingIntoItsSlotLocksThereAndPressesIt() throws Exception {
        TestLevel l = TestLevel.start(TestLevel.START, LAMP
                + box("slot", "PRESSURE_SLOT", -9, 1, 1, 0.1f, "").replace("y='-0.1'", "y='0.8'").replace("y='0.1'", "y='1.0'")
                + box("block", "PRESSURE_BLOCK", -9, -3, 0, 0, with("radius", "0.5")), connect("slot", "block", "lamp"));
        l.run(2);
        PressureTrigger slot = l.get("slot");
        Receptor block = l.get("block");
        assertTrue(slot.pressed && slot.active);
        assertTrue(l.<Indicator>get("lamp").on);
        // Locking turns the block static, with its centre exactly on the slot's point (-9, 1).
        assertEquals(BodyDef.BodyType.StaticBody, block.parts[0].body.getType());
        assertEquals(-9, block.parts[0].body.getPosition().x, 0.01f);
        assertEquals(1, block.parts[0].body.getPosition().y, 0.01f);
    }

    @Test
    public void areaReachedByTheSlimeSwitchesItsTargetOnce() throws Exception {
        // Walking right carries the slime through the area at x -10.
        TestLevel l = walkRight(box("area", "AREA", -10, 0, 0.5f, 2, ""), connect("area", "lamp"), 2);
        assertTrue(l.<ActivatorBody>get("area").activated);
        assertTrue(l.<Indicator>get("lamp").on);
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        l.key(KeyEvent.KEYCODE_DPAD_LEFT, true);
        l.run(2);
        // Leaving the area does not switch the lamp back off, so it acts only once.
        assertTrue(l.<Indicator>get("lamp").on);
    }

    @Test
    public void areaSignallingOnKeepsAlreadyActiveTargetsOn() throws Exception {
        // With behaviour NORMAL, the area targets a label and an animation instead of the lamp.
        TestLevel l = walkRight(box("area", "AREA", -10, 0, 0.5f, 2, with("behaviour", "NORMAL")) + box("label", "LABEL", 0, -12, 0.5f, 0.5f, "")
                + box("anim", "ANIMATION", 2, -12, 0.5f, 0.5f, ""), connect("area", "label", "anim"), 2);
        assertTrue(l.<ActivatorBody>get("area").activated);
        // Both targets must end up active.
        assertTrue(l.<ToggleSwitch>get("label").isActive());
        assertTrue(l.<AnimatedToggle>get("anim").isActive());
    }

    @Test
    public void checkpointTouchedByTheSlimeIsRecordedInTheLevelSpec() throws Exception {
        // The empty tail means the checkpoint has no links.
        TestLevel l = walkRight(box("cp", "CHECKPOINT", -10, 0, 0.5f, 2, ""), "", 2);
        assertTrue(l.<CheckpointObject>get("cp").active);
        // Touching the checkpoint stores its id in the activity's level spec.
        assertEquals("cp", l.activity.levelSpec.getCheckpoint().getCheckpointId());
        // The rescued count is stored boxed, hence Integer.valueOf for the comparison.
        assertEquals(Integer.valueOf(0), l.activity.levelSpec.checkpointSlimesRescued);
    }
}
