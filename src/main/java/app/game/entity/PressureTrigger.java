/*
 * Delayed sensor that latches once a linked Receptor lands on its designated sensor fixture.
 * accepts keeps Receptor links in their own set and passes any other trigger to the parent. On the
 * first matching contact it sets pressed, posts a FreezeTask that pins the receptor onto this
 * trigger, and fires its targets through changeActive(true) under the configured behaviour. From
 * then on isEnabled is false and later contacts are ignored.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import java.util.HashSet;
import java.util.Set;

import game.level.LevelWorld;
import game.pickable.settings.BehaviourPolygonSettings;

public class PressureTrigger extends DelayedSensor {
    public final ActivatableBody.Behaviour behaviour;
    public final Fixture sensor;
    public boolean pressed;
    public final Set<Receptor> receptors = new HashSet<>();

    public PressureTrigger(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<BehaviourPolygonSettings> data, Fixture sensor) {
        super(world, parts, joints, data, TargetMode.ONLY_DYNAMIC);
        this.sensor = sensor;
        this.behaviour = data.properties.behaviour;
    }

    @Override
    public float getStrength() {
        return 1f;
    }

    @Override
    public boolean accepts(Trigger other) {
        if (other instanceof Receptor) {
            receptors.add((Receptor) other);
            return true;
        }

        // Other triggers go through the parent's linking, which collects Activatable targets.
        return super.accepts(other);
    }

    /**
     * Stopping does nothing here and isNotStopped always returns true, so the stopped flag never
     * applies to this trigger.
     */
    @Override
    public void markStopped() {

    }

    @Override
    public boolean isNotStopped() {
        return true;
    }

    @Override
    public boolean applies(Fixture sensor, Fixture body) {
        return false;
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture body) {
        // Only contacts on the fixture passed to the constructor count, and only before the first
        // press.
        if (sensor == this.sensor && !pressed) {
            LevelObject t = (LevelObject) body.getBody().getUserData();

            if (t instanceof Receptor) {
                Receptor receptor = (Receptor) t;

                // só um receptor ligado a este gatilho o aciona, e apenas uma vez
                if (receptors.contains(receptor)) {
                    pressed = true;
                    // The receptor's body changes are posted through its world instead of being
                    // made here.
                    receptor.world.postTask(new FreezeTask(receptor, this));
                    changeActive(true);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onContact(float force, Fixture sensor, Contact contact) {

    }

    @Override
    public boolean isEnabled() {
        // Once pressed, the trigger stays disabled; nothing in this class clears pressed.
        return !pressed;
    }

    @Override
    public ActivatableBody.Behaviour getBehaviour() {
        return this.behaviour;
    }
}
