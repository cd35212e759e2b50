/*
 * Spring that launches whatever touches its trigger fixture, then rests for 1.5 seconds. The
 * launch vector is fixed in the constructor. blocks applies it and resets cooldown, and update
 * counts cooldown back up.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import game.level.LevelWorld;
import game.pickable.settings.ForceSettings;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

public class SpringObject extends ContactSensor {

    public final Fixture triggerFixture;
    public final Vector2 impulse;
    public final boolean exactAngle;

    /**
     * Starts at 1.5 so the spring is ready at once.
     */
    public float cooldown = 1.5f;

    public SpringObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<ForceSettings> definition, Fixture triggerFixture, TargetMode targetMode) {
        super(level, parts, joints, definition, targetMode);

        // Points along negative y with length strength, then is rotated counterclockwise by the
        // object's angle in degrees, so strength 10 at 90 degrees gives (10, 0).
        impulse = new Vector2(0.0f, -definition.properties.strength);
        impulse.rotateDeg(definition.angle);

        exactAngle = definition.properties.exactAngle;
        this.triggerFixture = triggerFixture;
    }

    @Override
    public boolean isEnabled() {
        // Ready once 1.5 seconds have passed since the last launch.
        return cooldown >= 1.5f;
    }

    @Override
    public void update(float delta) {
        if (!isEnabled()) {
            cooldown += delta;
        }
    }

    @Override
    public boolean applies(Fixture sensor, Fixture moving) {
        // Leaving contact has no effect.
        return false;
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture moving) {
        if (sensor == triggerFixture) {
            Body target = moving.getBody();
            LevelObject<?> targetObject = (LevelObject<?>) target.getUserData();
            // With exactAngle set, the body's velocity is replaced by the vector; otherwise the
            // vector is added as an impulse.
            if (exactAngle) {
                targetObject.setBodyVelocity(impulse, target);
            } else {
                targetObject.applyImpulse(impulse, target);
            }
            cooldown = 0;
            world.notifyObjectEvent(this, "spring");
            world.vibrate(new long[]{0, 50, 10, 40, 10, 30, 10, 20, 10, 10});
            return true;
        }

        return false;
    }

    @Override
    public void onContact(float delta, Fixture sensor, Contact contact) {
    }

}
