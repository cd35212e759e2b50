/*
 * Sensor base that calls onImpact once, on the first contact whose force reaches threshold, and
 * then removes itself from the world. It accepts every body and is always enabled, so subclasses
 * supply only onImpact.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import app.log.Logger;

/**
 * Representa um objeto que pode acionar um evento quando detecta uma colisão
 * com uma contundência suficiente.
 */
public abstract class ImpactBody extends ContactSensor {
    /**
     * Latches after the first qualifying hit, so later strong hits are only logged.
     */
    public boolean impacted;
    public final float threshold;

    public ImpactBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject data, float threshold) {
        super(world, parts, joints, data, TargetMode.ALL);
        this.threshold = threshold;
    }

    public ImpactBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject data, float threshold, TouchConfig touch, LevelObject.ObjectKind kind) {
        super(world, parts, joints, data, TargetMode.ALL, touch, kind);
        this.threshold = threshold;
    }

    @Override
    public boolean applies(Fixture sensor, Fixture body) {
        return true;
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture body) {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onContact(float force, Fixture sensor, Contact contact) {
        // A force equal to the threshold counts: with threshold 5, a force of 5.00 fires and 4.99
        // does nothing.
        if (force >= threshold) {
            Logger.logInfo("Impact on %s with force %.2f , threshold %.2f", this, force, threshold);

            // o evento só é disparado no primeiro impacto forte o bastante
            if (!impacted) {
                impacted = true;
                // onImpact runs before the removal, while the object is still in the world.
                onImpact();

                world.removeObject(this, false);
            }
        }
    }

    public abstract void onImpact();
}
