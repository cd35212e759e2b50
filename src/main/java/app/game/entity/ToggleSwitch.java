/*
 * An activatable label switch. The constructor copies text, width, size, hint and the starting
 * active flag from the definition, and progress starts at 1 when active and at 0 otherwise.
 * setActive only flips the flag; each update then moves progress toward it at one unit per second,
 * and getStrength reports that progress. Its vector is the definition position, not the averaged
 * body position.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.LabelSettings;

public class ToggleSwitch extends LevelObject<LabelSettings> implements Activatable {

    public ToggleSwitch(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<LabelSettings> definition) {
        super(world, parts, joints, definition);
        this.text = definition.properties.text;
        this.width = definition.properties.width;
        this.size = definition.properties.size;
        this.hint = definition.properties.hint;
        this.active = definition.properties.active;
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
    public Vector2 getVector() {
        // A new vector is built from the definition on each call.
        return definition.position.toVector();
    }

    @Override
    public void update(float dt) {
        computePosition(position);
        // For example, with dt 0.25 an inactive switch that is turned on reaches 1 after four
        // updates; overshoot past either end is clamped.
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

    public Integer tag;
    public final String text;
    public final int width;
    public final int size;
    public final boolean hint;
    public boolean active;
    public float progress;
}
