/*
 * Activatable level object that spins a body at a fixed angular speed while active. setActive sets
 * the body's angular velocity to angleSpeed in radians, or to 0, and records the state. The
 * constructor applies the configured initial state. The ambient sound is the configured one, or
 * else the tile type's move sound, and it plays only while the body actually turns. The object
 * accepts no trigger links and has no layer.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.RotatorSettings;

public class RotatingBody extends LevelObject<RotatorSettings> implements Activatable {
    /**
     * One ObjectKind with a null name, shared by every rotating body.
     */
    public static final LevelObject.ObjectKind DEFAULT_STATE = new LevelObject.ObjectKind(null);
    public final float angleSpeed;
    public final Body body;
    public final String ambientSound;
    public boolean spinning;

    public RotatingBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<RotatorSettings> data, Body body) {
        super(world, parts, joints, data, LevelObject.NO_TOUCH, DEFAULT_STATE);
        this.angleSpeed = data.properties.angleSpeed;
        this.body = body;

        final String overrideSound = data.properties.ambientSound;
        // A null override falls back to the tile type's move sound.
        this.ambientSound = overrideSound != null ? overrideSound : data.tileType.moveSound;

        // Must come after body is assigned, since setActive uses it.
        setActive(data.properties.active);
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public final void setActive(boolean value) {
        // angleSpeed está em graus por segundo
        float targetVelocity = value ? (float) Math.toRadians(this.angleSpeed) : 0f;
        // For example, an angleSpeed of 90 gives about 1.5708 rad/s, and false stops the body
        // outright.
        this.body.setAngularVelocity(targetVelocity);
        spinning = value;
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }

    @Override
    public boolean isActive() {
        return spinning;
    }

    @Override
    public String getAmbientSound() {
        // Follows the real angular velocity, so a body that is active with angleSpeed 0, or that
        // something else has stopped, stays silent.
        return body.getAngularVelocity() != 0f ? ambientSound : null;
    }

    @Override
    public boolean accepts(Trigger other) {
        return false;
    }

    @Override
    public Integer getLayer() {
        return null;
    }

    @Override
    public void setLayer(Integer layer) {

    }
}
