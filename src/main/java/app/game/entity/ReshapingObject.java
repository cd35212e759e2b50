package app.game.entity;

import game.level.LevelWorld;
import app.game.ObjectDefinition;
import b.b.a.a.b_2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

public class ReshapingObject extends StickyZone {

    public boolean reshaped;

    public ReshapingObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, ObjectDefinition<?> definition, Fixture sensor) {
        super(level, parts, joints, definition, sensor);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Waits until the level is ready, then runs once. pushVector is replaced by a new vector,
        // so anything holding the old one keeps it.
        if (!reshaped && level.state.ready) {
            b_2 normalized = pushVector.b();
            normalized.f();
            pushVector = normalized;
            reshaped = true;
        }
    }

}
