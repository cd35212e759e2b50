/*
 * Parses a whole level from the XML string LEVEL instead of from an asset, builds it into a fresh
 * LevelWorld and plays it through LevelPlay. BOX and circle only build that XML; circle writes a
 * custom object whose outline runs from (0, 0) to (r, 0). load repeats the activity's setup by
 * hand, so the running GamePlayActivity and LevelPlay both end up with the parsed world. The main
 * test checks objects, groups, joints and connections, saves at a checkpoint and reloads from the
 * stored spec. It then finishes the level and reads the saved result back.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telvatra.GamePlayActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import app.game.entity.ActivatableBody;
import app.level.xml.LevelException;
import app.level.xml.LevelXmlHandler;
import app.storage.LevelSpec;
import game.level.Level;
import game.level.LevelMode;
import game.level.LevelWorld;
import game.level.Theme;
import loading.level.xml.LevelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class LevelFileTest {

    static final String BOX = "<outline><vertex x='-15' y='-2'/><vertex x='15' y='-2'/><vertex x='15' y='2'/>"
            + "<vertex x='-15' y='2'/></outline><parts><part><vertex x='-15' y='-2'/><vertex x='15' y='-2'/>"
            + "<vertex x='15' y='2'/><vertex x='-15' y='2'/></part></parts>";

    static String circle(String id, String attrs, String type, float r, float x, float y) {
        return "<object id='" + id + "' " + attrs + "><custom material='rock'><type>" + type + "</type><outline>"
                + "<vertex x='0' y='0'/><vertex x='" + r + "' y='0'/></outline></custom><position x='" + x
                + "' y='" + y + "'/></object>";
    }

    /**
     * The ground is BOX centred at (15, 22), so its top edge lies at y=20. The checkpoint circle
     * of radius 1.5 at y=18.5 rests on it. The weld joint anchors rock_1 (x=8) and box_1 (x=9) at
     * the same point, x=8.5.
     */
    static final String LEVEL = "<level><start x='4' y='10' angle='90'/><exit x='25' y='17.6' angle='180'/>"
            + "<boundary top='0' left='0' bottom='30' right='30'/><objects>"
            + "<object id='ground'><custom material='soil'><type>STATIC</type>" + BOX + "</custom>"
            + "<position x='15' y='22'/></object>"
            + circle("checkpoint_1", "", "CHECKPOINT", 1.5f, 10, 18.5f)
            + circle("rock_1", "group='rocks'", "STATIC", .5f, 8, 4)
            + circle("rock_2", "group='rocks'", "STATIC", .5f, 12, 4)
            + circle("box_1", "", "DYNAMIC", .5f, 9, 4)
            + circle("switch_1", "", "WALL_SWITCH", .5f, 20, 4)
            + circle("light_1", "", "INDICATOR", .5f, 22, 4)
            + "<object id='slime_npc_1'><template>SLIME_NPC</template><position x='16' y='19'/></object></objects>"
            + "<connections><connection><object id='switch_1'/><object id='light_1'/></connection></connections>"
            + "<joints><joint id='joint_1' type='weld'><objectA id='rock_1'><anchor x='8.5' y='4'/></objectA>"
            + "<objectB id='box_1'><anchor x='8.5' y='4'/></objectB></joint></joints></level>";

    /** What setupLevel does after LevelLoader.load, with this file in place of an asset. */
    static LevelWorld load(LevelPlay play, LevelSpec spec) throws Exception {
        LevelXmlHandler handler = new LevelXmlHandler(spec);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(LEVEL)), handler);
        GamePlayActivity a = play.driver.activity();
        LevelWorld w = new LevelWorld();
        // The new world takes the running game's hooks before it is built and its listeners after.
        // Events from it then reach the same receivers as those of the level it replaces.
        w.levelHooks = a.game.levelHooks;
        handler.builder.build(w);
        w.listeners.addAll(a.game.listeners);
        a.levelSpec = spec;
        // Assigning a.game inside the call gives the activity and its view the same world. The
        // second argument passes on whether the spec holds a checkpoint.
        a.gameView.setLevel(a.game = w, spec.hasCheckpoint());
        // LevelPlay's world is replaced as well, so later run and reach calls step this world and
        // not the one opened in the constructor.
        return play.world = w;
    }

    @Test
    public void ownLevelLoadsPlaysToACheckpointAndFinishesWithItsResultSaved() throws Exception {
        LevelPlay play = new LevelPlay("intro");
        LevelSpec spec = new LevelSpec("mine", "Mine", 1, LevelMode.NORMAL, Theme.NATURE, 1, .2f);
        // A main level whose nextMainLevelId is "first" is what lets the last assertion see the
        // main level move on once this one is finished.
        spec.main = true;
        spec.nextMainLevelId = "first";
        Level level = load(play, spec).level;
        assertTrue(level.objectsById.keySet().containsAll(java.util.List.of("ground", "box_1", "slime_npc_1", "slime")));
        // rock_1 and rock_2 both carry group='rocks', so that group holds exactly two bodies.
        assertEquals(2, level.groupsByName.get("rocks").bodies.size());
        // joint_1's body B must belong to box_1, which the XML gives as its objectB.
        assertEquals(level.objectsById.get("box_1"), level.jointsById.get("joint_1").joint.getBodyB().getUserData());
        assertTrue(((ActivatableBody<?>) level.objectsById.get("switch_1")).targets.contains(level.objectsById.get("light_1")));
        assertEquals(null, level.scripter);

        play.start();
        assertEquals(LevelWorld.GameState.STARTED, play.world.state);
        play.run(.5f);
        // Half a second of play comes before the checkpoint is touched, so the saved time must be
        // at least 0.5.
        play.reach("checkpoint_1", 0, 0, .5f);
        // Recorded in the spec and saved: the level restarts from the database's copy.
        LevelSpec saved = GamePlayActivity.loadLevelSpec(play.driver.activity(), "mine");
        assertEquals("checkpoint_1", saved.checkpointId);
        float time = saved.checkpointTime;
        assertTrue(time >= .5f);

        // Loading from the saved spec must put the player at the checkpoint, within 1 unit in x.
        LevelWorld restored = load(play, saved);
        ActivatableBody<?> checkpoint = play.object("checkpoint_1");
        assertEquals(checkpoint.position.x, restored.level.player.position.x, 1f);
        // restoreCheckpoint comes before startLevel. Afterwards the checkpoint is active and
        // checkpoint.percent holds the saved time.
        restored.restoreCheckpoint();
        restored.startLevel();
        assertTrue(checkpoint.active);
        assertEquals(time, restored.checkpoint.percent, 1e-6);

        play.reach("slime_npc_1", 0, 0, 1);
        assertEquals(1, restored.checkpoint.slimesRescued);
        // The exit in LEVEL is at (25, 17.6). A 1.5 s run covers the one-second stay the exit pipe
        // needs.
        LevelPlay.moveTo(restored.level.player, 25, 17.6f);
        play.run(1.5f);
        assertEquals(LevelWorld.GameState.FINISHED, restored.state);
        LevelSpec result = GamePlayActivity.loadLevelSpec(play.driver.activity(), "mine");
        assertTrue(result.finished);
        assertFalse(result.hasCheckpoint());
        assertEquals(Integer.valueOf(1), result.maxSlimesRescued);
        assertEquals(restored.checkpoint.percent, result.fastestTime, 1e-6);
        // The clock resumes from the saved time, then 1 s at the NPC and 1.5 s at the exit follow,
        // about time + 2.5 in all. That is comfortably above time + 1.
        assertTrue(result.fastestTime > time + 1);
        assertEquals("first", GamePlayActivity.loadMainLevel(play.driver.activity()).getLevelId());
    }

    @Test(expected = LevelException.class)
    public void missingLevelFileGivesLevelException() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No asset exists for this id, so load must throw LevelException.
        LevelLoader.load(app, LevelSpec.createDefault("no_such_level"));
    }
}
