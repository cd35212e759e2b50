/*
 * Rope made of physics parts and joints that breaks once when it is activated. Activation records
 * a rope_break event and posts a RopeBreakTask to the world, which removes the middle joint. The
 * rope's layer is its id.
 */
package app.game.entity;

import game.level.LevelWorld;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.RopeSettings;
import com.badlogic.gdx.physics.box2d.Joint;

import java.util.List;

public class RopeObject extends LevelObject<RopeSettings> implements Activatable {

    public Integer id;
    public boolean broken;

    public RopeObject(LevelWorld level, List<FixtureShapes> parts, List<Joint> joints, game.level.LevelObject<? extends RopeSettings> definition) {
        // The lists are copied into arrays for the LevelObject constructor.
        super(level, parts.toArray(new FixtureShapes[parts.size()]), joints.toArray(new Joint[joints.size()]), definition, null);
    }

    @Override
    public void setActive(boolean active) {
        // Only the first activation counts: deactivating does nothing, and a broken rope stays
        // broken.
        if (active && !broken) {
            world.notifyObjectEvent(this, "rope_break");
            broken = true;
            // The joint is removed later by the posted task, not inside this call.
            world.postTask(new RopeBreakTask(this));
        }
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }

    @Override
    public boolean isActive() {
        // Reports active once the rope has been broken.
        return broken;
    }

    @Override
    public Integer getLayer() {
        return id;
    }

    @Override
    public void setLayer(Integer id) {
        this.id = id;
    }

    @Override
    public boolean accepts(Trigger other) {
        // Takes no links.
        return false;
    }
}
