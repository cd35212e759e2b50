/*
 * setActive records the new state at once but defers the fixture change to world.postTask, so
 * isActive answers with the new value before the body has changed. applyState makes every fixture
 * of every part a sensor when off and solid when on, wakes the body and shows the matching part.
 * The constructor applies the starting state directly.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.AnchorSettings;

/**
 * A magic platform: solid and glowing while effectively on, passable (its fixtures are sensors)
 * otherwise. activeWhenOn says whether that is while it is active or while it is not.
 */
public class MagicPlatform extends LevelObject<AnchorSettings> implements Activatable {
    public boolean active;
    public Integer layer;

    public MagicPlatform(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<AnchorSettings> definition) {
        super(world, parts, joints, definition);
        active = definition.properties.active;
        applyState();
    }

    public boolean isEffectivelyOn() {
        // Example: with activeWhenOn false, an inactive platform is on (solid) and an active one
        // is passable.
        return active == definition.properties.activeWhenOn;
    }

    @Override
    public void setActive(boolean value) {
        active = value;
        // Box2D fixtures are not changed while the world steps.
        world.postTask(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    public void applyState() {
        // Computed once, so all parts end up in the same state.
        final boolean on = isEffectivelyOn();
        for (FixtureShapes part : parts) {
            for (Fixture fixture : part.body.getFixtureList()) {
                fixture.setSensor(!on);
            }
            part.body.setAwake(true);
            part.showPart(on ? "on" : "off");
        }
    }

    @Override
    public boolean isAllStatic() {
        // Never baked into the static background: its look changes.
        return false;
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }

    @Override
    public boolean isActive() {
        return active;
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
