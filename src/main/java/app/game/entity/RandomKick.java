/*
 * A load callback that gives every part of the loaded object the same velocity: a random-length
 * push in a random whole-degree direction, plus the stored base velocity.
 */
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
        Vector2 velocity = new Vector2(Utils.random(-5f, 5f), 0f);
        float angle = Utils.randomInt(0, 360);
        // point the vector along the angle, keeping its length
        velocity.x = velocity.len();
        velocity.y = 0f;
        velocity.rotateDeg(angle);
        // For example, a draw of -3 and an angle of 90 give (0,3); with base (1,0), the parts get
        // (1,3).
        velocity.add(this.velocity);

        for (FixtureShapes part : object.parts) {
            Body body = part.body;
            body.setLinearVelocity(velocity.x, velocity.y);
        }
    }

    public final Vector2 velocity;
}
