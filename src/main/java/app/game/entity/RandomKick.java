package app.game.entity;

import app.util.Utils;
import b.b.a.a.b_2;
import com.badlogic.gdx.physics.box2d.Body;
import game.level.LoadRequest;

public class RandomKick implements LoadRequest.LoadCallback {
    public RandomKick(BreakableBody body, b_2 velocity) {
        this.velocity = velocity;
    }

    @Override
    public void onLoaded(LevelObject object) {
        // A fresh vector is built on each load, with a random magnitude in -5 to 5.
        b_2 velocity = new b_2(Utils.random(-5f, 5f), 0f);
        float angle = Utils.randomInt(0, 360);
        // point the vector along the angle, keeping its length
        velocity.b_4 = velocity.c();
        velocity.c = 0f;
        velocity.b(angle);
        velocity.a(this.velocity);

        // Every part gets the same linear velocity, so the object moves as one.
        for (BodyPart part : object.parts) {
            Body body = part.body;
            body.jniSetLinearVelocity(body.a_5, velocity.b_4, velocity.c);
        }
    }

    public final b_2 velocity;
}
