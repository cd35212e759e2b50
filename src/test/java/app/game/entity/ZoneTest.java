/*
 * Checks zone objects by starting small levels through TestLevel, pressing keys, stepping the
 * world for a set number of simulated seconds and then asserting on positions, flags, game state
 * or the activity the level starts. Gates are tried on an NPC slime and on the player, both with
 * and without a filter. Exit pipes and level doors must wait for a full second inside before they
 * act. Liquids change the player's gravity or kill it, and wind lifts it. Each test builds its own
 * TestLevel, so no state carries over between them.
 */
package app.game.entity;

import static game.slime.TestLevel.WALL;
import static game.slime.TestLevel.box;
import static game.slime.TestLevel.custom;
import static game.slime.TestLevel.template;
import static game.slime.TestLevel.v;
import static game.slime.TestLevel.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.level.LevelWorld;
import game.slime.NpcSlime;
import game.slime.PlayerSlime;
import game.slime.TestLevel;

/** Zones and walls that act on the slimes inside or against them. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

    @Test
    public void gateStopsAnNpcSlimeAndLetsThePlayerPass() throws Exception {
        TestLevel l = TestLevel.start("<start x='-18' y='0'/><exit x='16' y='-16'/>",
                box("gate", "GATE", -15, 0, 0.2f, 2, "") + template("npc", "SLIME_NPC", -13.5f, 1, ""), "");
        NpcSlime npc = l.get("npc");
        // The NPC starts at x=-13.5, right of the gate at -15. It is checked after each of 180
        // steps of 1/60 s, three seconds in all, so it may never reach -14.8 at any moment, not
        // just at the end.
        for (int i = 0; i < 180; i++) {
            l.run(1 / 60f);
            assertTrue(npc.position.x > -14.8f);
        }
        assertTrue(npc.alarmed);
        // The player starts at x=-18 and only moves once the NPC has been held. Two seconds must
        // carry it past -14, through the gate, and the level must then count exactly one rescued
        // slime.
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        assertTrue(l.player().position.x > -14);
        assertEquals(1, l.world.checkpoint.slimesRescued);
    }

    @Test
    public void gateLetsTheSlimesItsFilterAllowsThrough() throws Exception {
        TestLevel l = TestLevel.start("<start x='-18' y='0'/><exit x='16' y='-16'/>",
                box("gate", "GATE", -15, 0, 0.2f, 2, with("allowGood", "true"))
                + template("npc", "SLIME_NPC", -13.5f, 1, with("defaultState", "FREE")), "");
        NpcSlime npc = l.get("npc");
        // With allowGood set and the NPC in the FREE state, three seconds must take it left
        // through the gate to below x=-15.5.
        l.run(3);
        assertTrue(npc.position.x < -15.5f);
    }

    @Test
    public void exitPipeFinishesTheLevelOnceTheWholeSlimeStaysInsideASecond() throws Exception {
        TestLevel l = TestLevel.start("<start x='-16' y='0'/><exit x='-8' y='0' angle='180'/>", "", "");
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        // One second in, the level must still be STARTED even though the player has walked toward
        // the pipe at x=-8. It only becomes FINISHED, with the continue button shown, after two
        // more seconds.
        l.run(1);
        assertEquals(LevelWorld.GameState.STARTED, l.world.state);
        l.run(2);
        assertEquals(LevelWorld.GameState.FINISHED, l.world.state);
        assertTrue(l.dialogShows("continue_button"));
    }

    @Test
    public void removingTheOtherOfTwoExitPipesKeepsTheGroundExit() throws Exception {
        TestLevel l = TestLevel.start(template("exit2", "EXIT_PIPE", 16, -8, ""));
        CountingStickyZone ground = l.world.level.ground;
        // Every CountingStickyZone other than the ground one is removed, so only the extra
        // EXIT_PIPE template's zones go.
        for (Object o : l.world.level.objects.toArray()) {
            if (o instanceof CountingStickyZone && o != ground) l.world.removeObject((LevelObject) o, true);
        }
        // The ground zone must be both non-null and the very same object after the other zones are
        // removed.
        assertTrue(ground != null && ground == l.world.level.ground);
    }

    @Test
    public void levelDoorPullingTowardsItsBackStartsItsLevelOnceTheWholeSlimeStaysInsideASecond() throws Exception {
        TestLevel l = TestLevel.start(WALL + box("door", "LEVEL_DOOR", -7.5f, 0, 1.5f, 2, with("newLevelId", "first"))
                .replace("'0.0'/>", "'0.0' angle='180'/>"));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(3);
        assertTrue(l.<SlimeCountGate>get("door").opened);
        Intent next = shadowOf(l.activity).getNextStartedActivity();
        // The level id can arrive either as a plain level_id extra or inside a serialized
        // LevelSpec under level_spec. Either way it must name "first".
        assertEquals("first", next.getStringExtra("level_id") != null ? next.getStringExtra("level_id")
                : ((app.storage.LevelSpec) next.getSerializableExtra("level_spec")).getLevelId());
    }

    /**
     * Adds to WALL a LIQUID pool shaped as a 4 by 3 rectangle with corners (-10, -1) and (-6, 2),
     * of the given liquidType.
     */
    static String liquid(String type) {
        return WALL + custom("pool", "LIQUID", v(-10, -1) + v(-6, -1) + v(-6, 2) + v(-10, 2), with("liquidType", type));
    }

    @Test
    public void waterMakesTheSlimeFloatAndAcidKillsIt() throws Exception {
        TestLevel l = TestLevel.start(liquid("WATER"));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        PlayerSlime p = l.player();
        // In water the player floats, its first rim body's gravity scale is exactly 0.1, and it
        // stays alive.
        assertTrue(p.isFloating());
        assertEquals(0.1f, p.bodies.rimBodies[0].getGravityScale(), 0);
        assertFalse(p.isDead());

        l = TestLevel.start(liquid("ACID"));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(2);
        assertTrue(l.player().isDead());
    }

    @Test
    public void windLiftsTheSlimeAboveTheMachine() throws Exception {
        TestLevel l = TestLevel.start(WALL + box("fan", "WIND", -7, 1.9f, 1.2f, 0.1f, ""));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        float top = 0;
        for (int i = 0; i < 180; i++) {
            l.run(1 / 60f);
            // The player starts at y=0 and the assertion treats lower y as higher up. The least y
            // over 180 frames is therefore the highest point reached, and it must go above -3.
            top = Math.min(top, l.player().position.y);
        }
        assertTrue(top < -3);
    }
}
