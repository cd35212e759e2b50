package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * A snapshot of a body's motion settings. restore must follow a save, or position and velocity are
 * still null.
 */
public class BodyState {
    public float x, y;
    public Vector2 position;
    public Vector2 velocity;
    public float gravityScale, linearDamping, angularDamping;

    public void save(Body body) {
        x = body.a();
        y = body.b();
        position = body.f().b();
        velocity = body.c().b();
        // These reads go through the native body handle a_5.
        gravityScale = body.jniGetGravityScale(body.a_5);
        linearDamping = body.jniGetLinearDamping(body.a_5);
        angularDamping = body.jniGetAngularDamping(body.a_5);
    }

    public void restore(Body body) {
        body.a(position, x);
        body.jniSetAngularVelocity(body.a_5, y);
        body.c(velocity);
        body.jniSetGravityScale(body.a_5, gravityScale);
        body.jniSetLinearDamping(body.a_5, linearDamping);
        body.jniSetAngularDamping(body.a_5, angularDamping);
    }

}
