/*
 * Robolectric tests in which the slime walks into state-related objects, with its state and
 * position checked afterwards. Each test builds a one-object level and holds the right key. Some
 * tests then change the input or the state and run again.
 */
package app.game.entity;

import static game.slime.TestLevel.box;
import static game.slime.TestLevel.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.slime.PlayerSlime;
import game.slime.SlimeState;
import game.slime.TestLevel;

/** Objects that change, hold or filter the player slime by its state. */
@RunWith(RobolectricTestRunner.class)
public class SlimeStateObjectTest {

    @Test
    public void potionPickedByTheSlimeChangesItsState() throws Exception {
        // The potion's potionType is MELT, and the slime should end in the MELTED state.
        TestLevel l = TestLevel.start(box("potion", "POTION", -10, 1.6f, 0.3f, 0.4f, with("potionType", "MELT")));
        LevelObject potion = l.get("potion");
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        assertEquals(SlimeState.MELTED, l.player().state);
        // Picking up the potion also removes it from the level.
        assertFalse(l.world.level.objects.contains(potion));
    }

    @Test
    public void gripHoldsTheSlimeUntilItJumps() throws Exception {
        TestLevel l = TestLevel.start(box("grip", "GRIP", -10, 0, 0.5f, 0.5f, ""));
        PlayerSlime p = l.player();
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        // With the right key still held, the grip keeps the slime left of -7, near the grip at
        // -10.
        assertEquals(1, p.pendingGrips.size());
        assertTrue(p.position.x < -7);
        // The right key stays held, so after the jump frees the slime it walks on past -5.
        l.key(KeyEvent.KEYCODE_DPAD_UP, true);
        l.run(1.5f);
        assertTrue(p.pendingGrips.isEmpty());
        assertTrue(p.position.x > -5);
    }

    @Test
    public void stateBarrierLetsOnlyAMeltedSlimePass() throws Exception {
        // The barrier at x -8 lets through only the state named by allowedState.
        TestLevel l = TestLevel.start(box("barrier", "STATE_BARRIER", -8, 0, 0.3f, 2, with("allowedState", "MELTED")));
        PlayerSlime p = l.player();
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        // The slime, still in its normal state, stays left of the barrier.
        assertTrue(p.position.x < -8);
        // The state is set directly, not by a potion, and the held right key carries the slime
        // through.
        p.setState(SlimeState.MELTED);
        l.run(2);
        assertTrue(p.position.x > -7);
    }
}
