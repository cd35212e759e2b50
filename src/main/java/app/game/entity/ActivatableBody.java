/*
 * Base for level objects that drive a list of Activatable targets. accepts collects each linked
 * Activatable. changeActive notifies the world, pushes the new signal to every target through the
 * Behaviour rule, and then records it. Calls that repeat the current state do nothing. The stopped
 * flag and the layer id are plain state that callers reach through markStopped, isNotStopped,
 * getLayer and setLayer.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

import java.util.ArrayList;
import java.util.List;

import game.level.LevelWorld;
import game.pickable.settings.EditableSettings;

public abstract class ActivatableBody<T extends EditableSettings> extends LevelObject<T> implements Trigger {
    /**
     * Shared Info with null values and label, returned by getInfo unless a subclass overrides it.
     */
    public final static Info NO_INFO = new Info(null, null);
    public final List<Activatable> targets = new ArrayList<>();
    public boolean active, stopped;
    public Integer id;

    public ActivatableBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject data) {
        super(world, parts, joints, data);
    }

    public ActivatableBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject data, TouchConfig touch) {
        super(world, parts, joints, data, touch);
    }

    public ActivatableBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<? extends T> data, TouchConfig touch, ObjectKind kind) {
        super(world, parts, joints, data, touch, kind);
    }

    public void changeActive(boolean newState) {
        // An unchanged state is a no-op, so neither the world nor the targets are notified for it.
        if (active == newState) return;

        // The world hears first, while active still holds the old state and before any target has
        // changed.
        world.onChange(this, getInfo(), newState);
        int size = targets.size();

        for (int i = 0; i < size; i++) {
            Activatable target = targets.get(i);
            // Each target's new state comes from the behaviour. For example, under SWITCH a target
            // that is true becomes false whatever the signal is.
            target.setActive(getBehaviour().apply(target.isActive(), newState));
        }

        // Recorded last, through a method that subclasses may override.
        setActiveFlag(newState);
    }

    public void setActiveFlag(boolean newState) {
        active = newState;
    }

    @Override
    public Integer getLayer() {
        return id;
    }

    @Override
    public boolean accepts(Trigger other) {
        if (!(other instanceof Activatable)) return false;
        Activatable target = (Activatable) other;
        // Duplicates are not checked, so a target linked twice gets each signal twice; under
        // SWITCH that flips it back to where it started.
        this.targets.add(target);
        return true;
    }

    public void markStopped() {
        this.stopped = true;
    }

    public Behaviour getBehaviour() {
        return Behaviour.NORMAL;
    }

    public Info getInfo() {
        return NO_INFO;
    }

    public boolean isNotStopped() {
        return !stopped;
    }

    @Override
    public boolean canSleep() {
        return false;
    }

    @Override
    public void setLayer(Integer id) {
        this.id = id;
    }

    /**
     * Maps a target's previous state and the incoming signal to its new state. NORMAL copies the
     * signal, INVERTED negates it, and SWITCH ignores it and flips the previous state.
     */
    public enum Behaviour {
        NORMAL {
            @Override
            public boolean apply(boolean previous, boolean signal) {
                return signal;
            }
        }, INVERTED {
            @Override
            public boolean apply(boolean previous, boolean signal) {
                return !signal;
            }
        }, SWITCH {
            @Override
            public boolean apply(boolean previous, boolean signal) {
                return !previous;
            }
        };

        public abstract boolean apply(boolean previous, boolean signal);
    }

    /**
     * Payload passed to world.onChange along with the new state.
     */
    public static class Info {
        public final String label;
        public final long[] values;

        public Info(long[] values, String label) {
            this.values = values;
            this.label = label;
        }
    }
}
