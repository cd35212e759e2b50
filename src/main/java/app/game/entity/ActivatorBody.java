/*
 * Sensor that fires its targets when a dynamic body touches it, provided that body's definition
 * objectId equals activationObjectId. blocks makes the match, marks the sensor activated, tells
 * the level scripter (if there is one) this object's id, and calls changeActive(true). With
 * oneTime set, the sensor is disabled after its first activation. Otherwise active is reset to
 * false at once, so the next matching contact fires again.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import com.telvatra.level.script.LevelScripter;
import game.level.LevelWorld;
import game.pickable.settings.ActivationSettings;

public class ActivatorBody extends ContactSensor<ActivationSettings> {
    public boolean activated = false;
    public boolean waiting = true;
    public final String activationObjectId;
    public final boolean oneTime;
    public final Behaviour behaviour;

    public ActivatorBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<ActivationSettings> data) {
        super(world, parts, joints, data, TargetMode.ONLY_DYNAMIC);
        this.activationObjectId = data.properties.activationObjectId;
        this.oneTime = data.properties.oneTime;
        this.behaviour = data.properties.behaviour;
    }

    @Override
    public boolean applies(Fixture sensor, Fixture body) {
        return true;
    }

    @Override
    public Behaviour getBehaviour() {
        return behaviour;
    }

    @Override
    public void onContact(float force, Fixture sensor, Contact contact) {

    }

    @Override
    public boolean isEnabled() {
        // With oneTime false this is just waiting. With oneTime true it turns false after the
        // first match.
        return waiting && (!oneTime || !activated);
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture body) {
        // The touching body's user data is taken to be its LevelObject.
        LevelObject target = (LevelObject) body.getBody().getUserData();

        // só o objeto com o id configurado aciona este sensor
        if (!activationObjectId.equals(target.definition.objectId))
            return false;

        this.activated = true;
        final LevelScripter scripter = this.world.level.scripter;
        if (scripter != null)
            scripter.onAreaReached(this.definition.objectId);
        changeActive(true);

        // The flag is reset directly, not through changeActive. That lets the next contact pass
        // changeActive's unchanged-state check without sending a false signal to the targets.
        if (!oneTime)
            active = false;

        return true;
    }
}
