/*
 * A level object with no behaviour of its own; it passes its parts, joints and definition straight
 * to LevelObject.
 */
package app.game.entity;

import game.level.LevelWorld;
import com.badlogic.gdx.physics.box2d.Joint;

public class PlainObject extends LevelObject {

    public PlainObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<?> definition) {
        super(level, parts, joints, definition);
    }

}
