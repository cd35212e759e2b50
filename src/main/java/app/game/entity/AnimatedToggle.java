/*
 * Drives an activatable object whose strength eases toward its on or off state and, when the
 * settings ask for animation, whose phase bounces between 0 and 1. The constructor seeds active,
 * animated and progress from the definition's properties, so the object starts fully on or fully
 * off. setActive only flips the flag, and each update then moves progress one unit per second
 * toward it. getStrength reports progress, not the clamped strength field of LevelObject.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.AnimatedSettings;

public class AnimatedToggle extends LevelObject<AnimatedSettings> implements Activatable {

    public AnimatedToggle(LevelWorld world, FixtureShapes[] parts, TileObject<AnimatedSettings> definition) {
        super(world, parts, new Joint[] {}, definition);
        active = definition.properties.active;
        animated = definition.properties.animated;
        progress = active ? 1f : 0f;
    }

    @Override
    public boolean accepts(Trigger object) {
        return false;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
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
        return tag;
    }

    @Override
    public float getStrength() {
        return progress;
    }

    @Override
    public void setLayer(Integer tag) {
        this.tag = tag;
    }

    @Override
    public void update(float dt) {
        computePosition(position);
        if (animated) {
            // phase moves one unit per second; for example, at 0.9 and rising with dt 0.2 it
            // reaches 1.1, is clamped to 1 and starts falling.
            if (rising) phase += dt;
            else phase -= dt;
            if (phase >= 1f) {
                phase = 1f;
                rising = false;
            }
            else if (phase <= 0f) {
                phase = 0f;
                rising = true;
            }
        }
        if (active && progress < 1f) {
            progress += 1f * dt;
            if (progress > 1f)
                progress = 1f;
        } else if (!active && progress > 0f) {
            progress -= 1f * dt;
            if (progress < 0f)
                progress = 0f;
        }
    }

    public float phase;
    public boolean rising = true;
    public Integer tag;
    public boolean active;
    public boolean animated;
    public float progress;
}
