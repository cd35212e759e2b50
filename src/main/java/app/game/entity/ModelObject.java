/*
 * A level object that keeps its definition's GrowSettings properties in the model field;
 * construction is otherwise that of LevelObject.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.GrowSettings;

public class ModelObject extends LevelObject {

    public ModelObject(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<GrowSettings> definition) {
        super(world, parts, joints, definition);

        this.model = definition.properties;
    }

    public final GrowSettings model;
}
