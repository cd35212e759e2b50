/*
 * Counts each accepted source in targetCount and gets each source's on and off through setActive.
 * The computed state goes out through changeActive, while isActive reports the inherited active
 * field.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.pickable.settings.ActivatableSettings;

/**
 * Counts the switches connected to it that are on (activeCount) out of all of them (targetCount)
 * and turns its own targets on once every one is on. Its sources are the connected ActivatableBody
 * objects that are no Activatable; every other connected Activatable is one of its targets.
 */
public class CounterSwitch extends ActivatableBody<ActivatableSettings> implements Activatable {
    public int activeCount;
    public int targetCount;

    public CounterSwitch(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<ActivatableSettings> definition) {
        super(world, parts, joints, definition);
    }

    @Override
    public boolean accepts(Trigger other) {
        if (other instanceof ActivatableBody && !(other instanceof Activatable)) {
            // Each accepted source adds one; nothing here ever lowers the count.
            targetCount++;
            return true;
        }
        return super.accepts(other);
    }

    /**
     * A source switched on or off.
     */
    @Override
    public void setActive(boolean on) {
        // Kept within 0..targetCount. Example with 3 sources: 2 on plus one more gives 3 and
        // switches on; one off then gives 2 and switches off. With no sources it never switches
        // on.
        activeCount = Math.max(0, Math.min(targetCount, activeCount + (on ? 1 : -1)));
        changeActive(targetCount > 0 && activeCount >= targetCount);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }
}
