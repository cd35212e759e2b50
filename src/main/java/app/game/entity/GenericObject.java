/*
 * A plain level object with no behavior of its own, which passes a touch configuration and object
 * kind straight to LevelObject.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.EditableSettings;

public class GenericObject<T extends EditableSettings> extends LevelObject<T> {
    public GenericObject(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<? extends T> definition, TouchConfig touchConfig, ObjectKind name) {
        super(world, parts, joints, definition, touchConfig, name);
    }
}
