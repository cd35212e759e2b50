/*
 * A rope object whose parts each get a small random impulse, in a task posted to the world rather
 * than inside the constructor.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.RopeSettings;

import java.util.List;

public class RandomImpulseObject extends RopeObject {
    public RandomImpulseObject(LevelWorld world, List<FixtureShapes> parts, List<Joint> joints, TileObject<? extends RopeSettings> definition) {
        super(world, parts, joints, definition);
        world.postTask(new Runnable() {
            @Override
            public void run() {
                for (FixtureShapes part : parts) {
                    Body body = part.body;
                    // Each component is in [0, 0.1), and the impulse is applied at world point
                    // (0,0).
                    body.applyLinearImpulse((float) Math.random() * 0.1f, (float) Math.random() * 0.1f, 0f, 0f, true);
                }
            }
        });
    }
}
