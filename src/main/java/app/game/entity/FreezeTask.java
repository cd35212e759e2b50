/*
 * Runnable that pins a receptor onto a pressure trigger. It turns each part body of the owner into
 * a static body, makes all of that body's fixtures sensors, and moves the body to the trigger's
 * position with a zero angle. PressureTrigger posts it to the world through postTask.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;

public class FreezeTask implements Runnable {
    public final Receptor owner;
    public final PressureTrigger target;

    public FreezeTask(Receptor owner, PressureTrigger target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        for (FixtureShapes part : owner.parts) {
            Body b = part.body;
            b.setType(BodyType.StaticBody);

            for (Fixture f : b.getFixtureList()) {
                f.setSensor(true);
            }

            b.setTransform(target.position, 0f);
        }
    }
}
