/*
 * Wraps a GameDriver and the world of the activity it drives. start re-reads that world after a
 * launch or a new intent and starts it only if it is still PREPARED. run advances the world in
 * 1/60 s steps without drawing or idling the looper. moveTo and reach place objects directly, so a
 * test reaches a checkpoint, slime or exit without steering.
 */
package app.level;

import com.badlogic.gdx.physics.box2d.Body;
import com.telvatra.GameDriver;
import com.telvatra.GamePlayActivity;

import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import game.level.LevelWorld;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays levels in the running game: opens a level as the level list does (its LevelSpec from the
 * database, in an intent to GamePlayActivity), starts it as the loading fade or a tap does, steps
 * the world as GameSurfaceView.tick does, and moves objects where a script waits for them.
 */
public class LevelPlay {
    public final GameDriver driver;
    /**
     * Must be refreshed through start, or set as LevelFileTest.load does, whenever the activity's
     * game changes. Otherwise run steps a stale world.
     */
    public LevelWorld world;

    public LevelPlay(String levelId) {
        driver = GameDriver.launch(GamePlayActivity.levelIntent(RuntimeEnvironment.getApplication(), levelId));
        start();
    }

    public LevelPlay open(String levelId) {
        driver.game.newIntent(GamePlayActivity.levelIntent(driver.activity(), levelId));
        return start();
    }

    LevelPlay start() {
        world = driver.activity().game;
        // Calling start on a world already running leaves it as it is.
        if (world.state == LevelWorld.GameState.PREPARED) {
            world.startLevel();
        }
        return this;
    }

    public void run(float seconds) {
        // The loop runs while i < seconds * 60, so any fraction rounds up. 0.5 s gives 30 steps,
        // 1.5 s gives 90, and 0.01 s still gives one.
        for (int i = 0; i < seconds * 60; i++) {
            world.update(1 / 60f);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends LevelObject> T object(String id) {
        // The cast is unchecked. A wrong type only fails, with ClassCastException, where the
        // caller uses the result as T.
        return (T) world.level.objectsById.get(id);
    }

    /** Puts the object's centre at (x, y), at rest, keeping its shape. */
    public static void moveTo(LevelObject<?> o, float x, float y) {
        // All of the object's bodies move by the same offset, which keeps their layout and angles.
        // position is set at once, so it is right before the next step.
        float dx = x - o.position.x, dy = y - o.position.y;
        for (FixtureShapes p : o.parts) {
            Body b = p.body;
            b.setTransform(b.getPosition().x + dx, b.getPosition().y + dy, b.getAngle());
            b.setLinearVelocity(0, 0);
            b.setAwake(true);
        }
        o.position.set(x, y);
    }

    /** The player goes to the object with the given id (offset by dx, dy), then the world runs. */
    public void reach(String id, float dx, float dy, float seconds) {
        LevelObject<?> o = object(id);
        moveTo(world.level.player, o.position.x + dx, o.position.y + dy);
        run(seconds);
    }
}
