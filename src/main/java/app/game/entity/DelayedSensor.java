/*
 * blocks flips active through changeActive and sets hit. While hit is set, isEnabled is false, so
 * ContactSensor.begin records new pairs in contacts but calls no blocks for them. update advances
 * sinceHit and re-arms only when contacts is empty, so a body that stays on the switch never flips
 * it twice.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.pickable.settings.EditableSettings;
import game.pickable.settings.TogglerSettings;

/**
 * A touch switch (wall switch): a body its target mode accepts touching it flips it. After a hit
 * it ignores contacts until it re-arms, which happens once DELAY has passed and nothing touches it
 * any more, unless it is locked.
 */
public class DelayedSensor<T extends EditableSettings> extends ContactSensor<T> {
    public static final float DELAY = 1f;

    /**
     * Set by a hit; cleared when the switch re-arms.
     */
    public boolean hit;
    /**
     * Seconds since the last hit.
     */
    public float sinceHit;

    public DelayedSensor(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<? extends T> definition, TargetMode targetMode) {
        super(world, parts, joints, definition, targetMode);
        // Toggler settings give the starting state; any other settings keep whatever active the
        // superclass set.
        if (definition.properties instanceof TogglerSettings) {
            active = ((TogglerSettings) definition.properties).turnedOn;
        }
        toggled = active;
        // setActiveFlag can be overridden, so a subclass override runs here, before the subclass
        // constructor body.
        setActiveFlag(active);
    }

    /**
     * A locked switch stays hit, so it works once.
     */
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return !hit;
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture other) {
        hit = true;
        sinceHit = 0;
        changeActive(!active);
        return true;
    }

    @Override
    public boolean applies(Fixture sensor, Fixture other) {
        return false;
    }

    @Override
    public void onContact(float force, Fixture other, Contact contact) {
    }

    @Override
    public Behaviour getBehaviour() {
        return definition.properties instanceof TogglerSettings ? ((TogglerSettings) definition.properties).behaviour : Behaviour.NORMAL;
    }

    /**
     * The parts show "on" or "off" (SwitchDrawerFactory and CheckpointDrawerFactory build both).
     */
    @Override
    public void setActiveFlag(boolean newState) {
        super.setActiveFlag(newState);
        for (FixtureShapes part : parts) {
            part.showPart(newState ? "on" : "off");
        }
    }

    @Override
    public void update(float delta) {
        computePosition(position);
        if (hit && !isLocked()) {
            sinceHit += delta;
            // Example: a hit at 0 and a body that leaves at 0.4 s re-arm at the first update after
            // 1 s. If the body stays 1.5 s, the switch re-arms at the first update after it
            // leaves.
            if (sinceHit >= DELAY && contacts.isEmpty()) {
                hit = false;
            }
        }
    }
}
