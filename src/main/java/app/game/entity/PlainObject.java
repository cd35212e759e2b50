package app.game.entity;

import game.level.LevelWorld;
import app.game.ObjectDefinition;
import com.badlogic.gdx.physics.box2d.Joint;

/**
 * A level object with no behaviour beyond LevelObject's.
 */
public class PlainObject extends LevelObject {

    public PlainObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, ObjectDefinition<?> definition) {
        super(level, parts, joints, definition);
    }

}
