/*
 * Robolectric tests that check moving objects by their body positions after set runs of a
 * TestLevel. In these levels a smaller y is higher: the spring test looks for a minimum y and the
 * falling rope ends with a larger y. Each test builds objects from helper snippets, links them
 * where needed, and feeds key events.
 */
package app.game.entity;

import static game.slime.TestLevel.box;
import static game.slime.TestLevel.connect;
import static game.slime.TestLevel.custom;
import static game.slime.TestLevel.v;
import static game.slime.TestLevel.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.slime.TestLevel;

/** Objects that move things: platforms, ropes, springs, portals. */
@RunWith(RobolectricTestRunner.class)
public class MoverTest {

    @Test
    public void platformFollowsItsStepsAndLoops() throws Exception {
        // The platform starts at (-8, -3) and REPEAT loops two 1-second steps: to (-8, -6), then
        // to (-4, -6).
        TestLevel l = TestLevel.start(box("lift", "PLATFORM", -8, -3, 1, 0.2f, with("behaviour", "REPEAT")
                + "<steps><step x='-8' y='-6' time='1'/><step x='-4' y='-6' time='1'/></steps>"));
        // The vector is fetched once and read after each run, so the test relies on it being
        // updated in place.
        Vector2 at = l.<PathPlatform>get("lift").body.getPosition();
        // The extra 0.05 second lets the first step finish before y is checked.
        l.run(1.05f);
        assertEquals(-6, at.y, 0.1f);
        l.run(1);
        assertEquals(-4, at.x, 0.1f);
        // The third second brings the platform back to the first step's point, which shows the
        // loop restarting.
        l.run(1);
        assertEquals(-8, at.x, 0.1f);
        assertEquals(-6, at.y, 0.1f);
    }

    @Test
    public void ropeBreaksInTheMiddleWhenActivatedAndItsLowerHalfFalls() throws Exception {
        // The rope hangs from y -15 to -9, and the area to its left is linked to it so that
        // reaching the area breaks the rope.
        TestLevel l = TestLevel.start(TestLevel.START, custom("rope", "ROPE", v(-8, -15) + v(-8, -9), "")
                + box("area", "AREA", -12, 0, 0.5f, 2, ""), connect("area", "rope"));
        RopeObject rope = l.get("rope");
        // Saved so the test can check that breaking removes exactly one joint.
        int joints = rope.joints.length;
        l.run(0.3f);
        // Before the break, the lowest part rests near the rope's lower end at -9.
        assertEquals(-9, rope.parts[rope.parts.length - 1].body.getPosition().y, 0.5f);
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        assertTrue(rope.broken);
        assertEquals(joints - 1, rope.joints.length);
        // After the break, the lower half has fallen below -4 and parts[1] still hangs near -15.
        assertTrue(rope.parts[rope.parts.length - 1].body.getPosition().y > -4);
        assertEquals(-15, rope.parts[1].body.getPosition().y, 0.5f);
    }

    @Test
    public void springLaunchesTheSlimeAlongItsAngle() throws Exception {
        TestLevel l = TestLevel.start(box("spring", "SPRING", -8, 1.8f, 1, 0.2f, ""));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        // Starts at 0 and keeps the smallest y seen, which is the highest point of the launch.
        float top = 0;
        for (int i = 0; i < 120; i++) {
            l.run(1 / 60f);
            // Sampled each frame for two seconds, so the peak is caught even if the slime falls
            // back.
            top = Math.min(top, l.player().position.y);
        }
        assertTrue(top < -5);
    }

    @Test
    public void portalMovesTheSlimeToItsLinkedPortal() throws Exception {
        // Two vertical portals three units tall, at x -10 and x 8, linked to each other.
        TestLevel l = TestLevel.start(TestLevel.START, custom("a", "PORTAL", v(-10, -1) + v(-10, 2), "")
                + custom("b", "PORTAL", v(8, -1) + v(8, 2), ""), connect("a", "b"));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(1.3f);
        // Walking alone would not take the slime past x 5 in 1.3 seconds, so this shows the portal
        // moved it.
        assertTrue(l.player().position.x > 5);
    }
}
