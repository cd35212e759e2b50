/*
 * Switch whose on state follows the angle of a rotating body. Each update compares that angle with
 * the angle in the definition. The switch turns on when the body is more than 15 degrees below it
 * and off when it is more than 15 degrees above it.
 */
package app.game.entity;

import game.level.LevelWorld;
import game.pickable.settings.TogglerSettings;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

public class SwitchObject extends ActivatableBody<TogglerSettings> implements Switchable {

    public static final Info switchVibration = new Info(new long[]{0, 100}, "switch");

    public final Body body;
    public Behaviour mode;
    public boolean pressed;

    public SwitchObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<TogglerSettings> definition, Body rotating) {
        super(level, parts, joints, definition);

        // Without properties, the switch uses NORMAL mode and keeps its default active state.
        if (definition.properties != null) {
            mode = definition.properties.behaviour;
            active = definition.properties.turnedOn;
        } else {
            mode = Behaviour.NORMAL;
        }
        body = rotating;
    }

    @Override
    public boolean accepts(Trigger other) {
        if (super.accepts(other)) {
            return true;
        }

        return false;
    }

    @Override
    public void press() {
        // Only sets the flag that isReleased reads.
        pressed = true;
    }

    @Override
    public Behaviour getMode() {
        return mode;
    }

    @Override
    public Info getInfo() {
        return switchVibration;
    }

    @Override
    public boolean isReleased() {
        return !pressed;
    }

    @Override
    public void update(float delta) {
        computePosition(position);

        float angle = (float) Math.toDegrees(body.getAngle());

        // Between the two bounds the state is left as it is, so small wobbles do not flip it; with
        // a definition angle of 0, -16 turns it on, 16 turns it off and 10 changes nothing.
        if (angle < definition.angle - 20 + 5) {
            changeActive(true);
        } else if (angle > definition.angle + 20 - 5) {
            changeActive(false);
        }
    }

}
