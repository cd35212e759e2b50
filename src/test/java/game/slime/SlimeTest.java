/*
 * Drives the player slime through small inline levels built by TestLevel under Robolectric,
 * stepping the world in 1/60 s steps. The tests check the soft body's area, walking, jumping,
 * death by impact, deferred tasks and the rescue of NPC slimes. Each test starts its own level,
 * sends keys through the activity, and reads the results off the player, the world and the open
 * dialog.
 */
package game.slime;

import static game.slime.TestLevel.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.physics.box2d.joints.ConstantVolumeJoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.level.LevelWorld;

@RunWith(RobolectricTestRunner.class)
public class SlimeTest {

    @Test
    public void slimeKeepsItsAreaWhileFallingOntoGroundAndFollowsAChangedTargetVolume() throws Exception {
        // The start is 14 units above the ground top at y = 2, so the slime falls for a while
        // before it lands.
        TestLevel l = TestLevel.start("<start x='0' y='-12' angle='90'/><exit x='16' y='-16'/>", "", "");
        PlayerSlime p = l.player();
        ConstantVolumeJoint volume = p.bodies.volumeJoint;
        float target = volume.getTargetVolume();
        // Latches at the first step that touches ground and stays true after any bounce, so from
        // then on the tolerance is 20% instead of 1%.
        boolean landed = false;
        for (int i = 0; i < 180; i++) {
            l.run(1 / 60f);
            landed |= p.isTouchingGround();
            // Exact while falling; squashed by at most a fifth by the landing.
            assertEquals("step " + i, target, volume.getBodyArea(), target * (landed ? 0.2f : 0.01f));
        }
        assertTrue(p.isTouchingGround());
        // After 180 steps, or 3 s, the landed body must be back within a tenth of the target.
        assertEquals(target, volume.getBodyArea(), target * 0.1f);

        p.setState(SlimeState.MELTED);
        // One second, 60 steps, for the body to follow the new target.
        l.run(1);
        assertEquals(target * SlimeState.MELTED.volumeScale, volume.getBodyArea(), target * 0.1f);
    }

    @Test
    public void playerMovesWithTheArrowKeys() throws Exception {
        TestLevel l = TestLevel.start("");
        l.run(0.5f);
        float x = l.player().position.x;
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        assertTrue(l.player().position.x > x + 3);
        // Right is released before left is pressed, so only one direction is held.
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        x = l.player().position.x;
        l.key(KeyEvent.KEYCODE_DPAD_LEFT, true);
        l.run(2);
        assertTrue(l.player().position.x < x - 2);
    }

    @Test
    public void playerJumpsFromTheGroundAndOnceMoreInTheAir() throws Exception {
        TestLevel l = TestLevel.start("");
        PlayerSlime p = l.player();
        l.run(1.5f);
        // averageVelocity is taken in update, before the jump task runs after the step: 2 frames.
        for (float rise : new float[]{-9, -9, 0}) {
            l.key(KeyEvent.KEYCODE_DPAD_UP, true);
            l.run(2 / 60f);
            assertTrue(rise == 0 ? p.averageVelocity.y > -9 : p.averageVelocity.y < rise);
            l.key(KeyEvent.KEYCODE_DPAD_UP, false);
            // 0.3 s, 18 steps, with the key up, so each press starts with the key released.
            l.run(0.3f);
        }
    }

    @Test
    public void playerDiesOfAnImpactOf7AndTheLevelFails() throws Exception {
        // A bomb falls on the player held at the wall: its damage at the rim is over 7.
        TestLevel l = TestLevel.start(TestLevel.WALL + template("bomb", "BOMB", -6.8f, -18, ""));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        // 2.5 s of walking right brings the player to the wall, under the falling bomb at x =
        // -6.8.
        l.run(2.5f);
        assertTrue(l.player().isDead());
        // Death alone leaves the game STARTED; the level only finishes after a further 3 s.
        assertEquals(LevelWorld.GameState.STARTED, l.world.state);
        l.run(3);
        assertEquals(LevelWorld.GameState.FINISHED, l.world.state);
        assertTrue(l.dialogShows("retry_button"));
    }

    @Test
    public void taskPostedByARunningTaskRunsInTheSameFlush() throws Exception {
        TestLevel l = TestLevel.start("");
        // An instant death posts the drain and reset tasks from inside the running task.
        l.world.postTask(() -> l.player().die(true, "impact", "ground"));
        l.run(1 / 60f);
        assertTrue(l.player().isDead());
        // Empty after one flush means the tasks posted from inside the running task ran in it too.
        assertTrue(l.world.deferredTasks.isEmpty());
        // A Box2D mask of 0 collides with nothing, so the posted death tasks have already changed
        // the rim fixtures.
        assertEquals(0, l.player().bodies.rimBodies[0].getFixtureList().get(0).getFilterData().maskBits);
    }

    @Test
    public void npcSlimeIsRescuedOnTouchAndCounted() throws Exception {
        // The NPC is at x = -10, 6 units right of the start pipe at x = -16, within reach of 4 s
        // of walking.
        TestLevel l = TestLevel.start(template("npc", "SLIME_NPC", -10, 1, ""));
        NpcSlime npc = l.get("npc");
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(4);
        assertEquals(1, l.world.checkpoint.slimesRescued);
        // The rescue also grows the player by one level and removes the NPC from the level's
        // objects.
        assertEquals(1, l.player().growLevel);
        assertFalse(l.world.level.objects.contains(npc));
    }

    @Test
    public void angryNpcSlimeKillsThePlayer() throws Exception {
        TestLevel l = TestLevel.start(template("npc", "SLIME_NPC", -10, 1, TestLevel.with("defaultState", "ANGRY")));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(4);
        assertTrue(l.player().isDead());
        // A kill does not count as a rescue.
        assertEquals(0, l.world.checkpoint.slimesRescued);
    }
}
