/*
 * Holds the on flag and, when switched, shows the "on" or "off" part of every FixtureShapes.
 * accepts always refuses, so it never takes a trigger as a source. layer only stores what setLayer
 * gives and starts null.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.DynamicSettings;

/**
 * An indicator: a shape drawn in its connection's colour, filled while on. Its body is dynamic
 * when the settings say so, static otherwise.
 */
public class Indicator extends LevelObject<DynamicSettings> implements Activatable {
    public boolean on;
    public Integer layer;

    public Indicator(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<DynamicSettings> definition) {
        super(world, parts, joints, definition);
        // Starts from the settings, but the parts are first switched by the first setActive.
        on = definition.properties.active;
    }

    @Override
    public void setActive(boolean value) {
        on = value;
        for (FixtureShapes part : parts) {
            part.showPart(on ? "on" : "off");
        }
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }

    @Override
    public boolean isActive() {
        return on;
    }

    @Override
    public Integer getLayer() {
        return layer;
    }

    @Override
    public void setLayer(Integer layer) {
        this.layer = layer;
    }

    @Override
    public boolean accepts(Trigger other) {
        return false;
    }
}
