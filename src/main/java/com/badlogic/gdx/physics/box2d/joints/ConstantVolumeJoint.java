package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Keeps the area of the polygon through the centres of its bodies near a target volume. The served
 * Box2D has no native constant volume joint, so this is plain Java, stepped by its owner once
 * before each world step. It is not a Box2D Joint: never pass it to World.destroyJoint.
 */
public class ConstantVolumeJoint {
    private final Body[] bodies;
    private final Vector2[] deltas;
    private float targetVolume;

    public ConstantVolumeJoint(ConstantVolumeJointDef def) {
        bodies = def.bodies.toArray(Body.class);
        deltas = new Vector2[bodies.length];
        for (int i = 0; i < deltas.length; i++)
            deltas[i] = new Vector2();
        targetVolume = getBodyArea();
    }

    public float getTargetVolume() {
        return targetVolume;
    }

    public void setTargetVolume(float volume) {
        targetVolume = volume;
    }

    /**
     * @return the signed area of the polygon through the bodies' world centres
     */
    public float getBodyArea() {
        float area = 0f;
        for (int i = 0; i < bodies.length; i++) {
            Vector2 a = bodies[i].getWorldCenter();
            Vector2 b = bodies[(i + 1) % bodies.length].getWorldCenter();
            area += a.x * b.y - b.x * a.y;
        }
        return area * 0.5f;
    }

    /**
     * Applies impulses along the area gradient, so that over the next step of dt the area stops
     * changing by itself and moves to the target instead. Sleeping bodies are left alone.
     */
    public void step(float dt) {
        if (dt <= 0f)
            return;
        float dotMassSum = 0f;
        float crossMassSum = 0f;
        for (int i = 0; i < bodies.length; i++) {
            Body prev = bodies[(i + bodies.length - 1) % bodies.length];
            Body next = bodies[(i + 1) % bodies.length];
            deltas[i].set(next.getWorldCenter()).sub(prev.getWorldCenter());
            dotMassSum += deltas[i].len2() / bodies[i].getMass();
            crossMassSum += bodies[i].getLinearVelocity().crs(deltas[i]);
        }
        // crossMassSum is twice the area's rate of change; lambda makes it 2 * (target - area) / dt.
        float lambda = 2f * (2f * (targetVolume - getBodyArea()) / dt - crossMassSum) / dotMassSum;
        for (int i = 0; i < bodies.length; i++) {
            Vector2 center = bodies[i].getWorldCenter();
            bodies[i].applyLinearImpulse(deltas[i].y * 0.5f * lambda, -deltas[i].x * 0.5f * lambda, center.x, center.y, false);
        }
    }
}
