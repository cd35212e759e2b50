/*
 * Snapshots a Box2D body's transform, velocities, gravity scale and damping, and writes them back
 * to a body; restore reads the fields that save fills, so save must run first.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Body;

public class BodyState {
    public float angle, angularVelocity;
    public Vector2 position;
    public Vector2 velocity;
    public float gravityScale, linearDamping, angularDamping;

    public void save(Body body) {
        angle = body.getAngle();
        angularVelocity = body.getAngularVelocity();
        // Copies are kept so the snapshot does not follow later changes to the body's vectors.
        position = body.getPosition().cpy();
        velocity = body.getLinearVelocity().cpy();
        gravityScale = body.getGravityScale();
        linearDamping = body.getLinearDamping();
        angularDamping = body.getAngularDamping();
    }

    public void restore(Body body) {
        body.setTransform(position, angle);
        body.setAngularVelocity(angularVelocity);
        body.setLinearVelocity(velocity);
        body.setGravityScale(gravityScale);
        body.setLinearDamping(linearDamping);
        body.setAngularDamping(angularDamping);
    }

}
