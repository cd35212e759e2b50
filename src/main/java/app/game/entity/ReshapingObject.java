/*
 * Sticky zone whose push vector is rescaled to unit length once the world state becomes timed.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import game.level.LevelWorld;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

public class ReshapingObject extends StickyZone {

    public boolean reshaped;

    public ReshapingObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<?> definition, Fixture sensor) {
        super(level, parts, joints, definition, sensor);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Runs once, because the reshaped flag stops later frames; a push of (3, 4) becomes (0.6,
        // 0.8) and keeps its direction.
        if (!reshaped && world.state.timed) {
            Vector2 normalized = pushVector.cpy();
            normalized.nor();
            pushVector = normalized;
            reshaped = true;
        }
    }

}
