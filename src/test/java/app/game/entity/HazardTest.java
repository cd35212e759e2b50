/*
 * Robolectric tests that start a TestLevel from XML snippets, run it for set times and check which
 * objects survive. count tallies the level's objects that are instances of a class. Several tests
 * hold the right key to walk the slime into the hazard.
 */
package app.game.entity;

import static game.slime.TestLevel.box;
import static game.slime.TestLevel.connect;
import static game.slime.TestLevel.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.slime.TestLevel;

/** Objects that blow up, break or kill. */
@RunWith(RobolectricTestRunner.class)
public class HazardTest {

    /**
     * Counts by isInstance, so subclasses of the given type are counted too.
     */
    static int count(TestLevel l, Class<?> type) {
        int n = 0;
        for (LevelObject o : l.world.level.objects) if (type.isInstance(o)) n++;
        return n;
    }

    @Test
    public void bombGoingOffPushesWhatIsNearAndItsDispenserDropsANewOne() throws Exception {
        // The bomb is linked to a dispenser below it. The box starts 1.5 units to the bomb's
        // right.
        TestLevel l = TestLevel.start(TestLevel.START, template("bomb", "BOMB", -8, -3, "")
                + box("box", "DYNAMIC", -6.5f, 1.5f, 0.5f, 0.5f, "") + box("dispenser", "BOMB_DISPENSER", -8, -6, 0.3f, 0.3f, ""),
                connect("bomb", "dispenser"));
        Bomb first = l.get("bomb");
        // The bomb must go off within 1.5 seconds for the asserts below to pass.
        l.run(1.5f);
        assertFalse(l.world.level.objects.contains(first));
        // Having been pushed away from the blast, the box must move more than one unit right of
        // its start at -6.5.
        assertTrue(l.<LevelObject>get("box").parts[0].body.getPosition().x > -5.5f);
        // The first bomb is gone, so exactly one Bomb means the dispenser dropped a replacement.
        assertEquals(1, count(l, Bomb.class));
    }

    @Test
    public void woodenBreakableBreaksIntoPiecesWhenTheSlimeRunsIntoItAndThePiecesGo() throws Exception {
        // Turns the empty custom element into one that sets the material to wood.
        TestLevel l = TestLevel.start(box("crate", "BREAKABLE", -8, 0.5f, 0.5f, 1.5f, "").replace("<custom>", "<custom material='wood'>"));
        LevelObject crate = l.get("crate");
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(1.5f);
        assertFalse(l.world.level.objects.contains(crate));
        // The pieces are counted as TimedTrigger objects, which must exist just after the break
        // and be gone 2.5 seconds later.
        assertTrue(count(l, TimedTrigger.class) > 0);
        l.run(2.5f);
        assertEquals(0, count(l, TimedTrigger.class));
    }

    @Test
    public void sawKillsTheSlime() throws Exception {
        TestLevel l = TestLevel.start(box("saw", "SAW", -8, 1, 0.8f, 0.8f, ""));
        l.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        l.run(1.5f);
        assertTrue(l.player().isDead());
        // The death event names the kind of cause, not the saw's id.
        assertEquals("deadly_object", l.player().deathEvent);
    }
}
