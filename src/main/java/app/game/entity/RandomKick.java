package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import app.util.Utils;
import com.badlogic.gdx.physics.box2d.Body;
import game.level.LoadRequest;

public class RandomKick implements LoadRequest.LoadCallback {
    public RandomKick(BreakableBody body, Vector2 velocity) {
        this.velocity = velocity;
    }

    @Override
    public void onLoaded(LevelObject object) {
        // A fresh vector is built on each load, with a random magnitude in -5 to 5.
        Vector2 velocity = new Vector2(Utils.random(-5f, 5f), 0f);
        float angle = Utils.randomInt(0, 360);
        // point the vector along the angle, keeping its length
        velocity.b_4 = velocity.c();
        velocity.c = 0f;
        velocity.b(angle);
        velocity.a(this.velocity);

        // Every part gets the same linear velocity, so the object moves as one.
        for (FixtureShapes part : object.parts) {
            Body body = part.body;
            body.jniSetLinearVelocity(body.a_5, velocity.b_4, velocity.c);
        }
    }

    public final Vector2 velocity;
}
