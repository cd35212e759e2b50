/*
 * Object that fades with its bubble's timing and removes itself from the world once the timing's
 * duration has passed.
 */
package app.game.entity;

import game.level.LevelWorld;
import game.pickable.settings.SpeechBubble;
import com.badlogic.gdx.physics.box2d.Joint;

public class TimedObject extends LevelObject<SpeechBubble> {

    public final SpeechBubble.BubbleKind timing;
    public float elapsed;

    public TimedObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<SpeechBubble> definition) {
        super(level, parts, joints, definition);
        keepAwake = true;

        timing = definition.properties.kind;
    }

    @Override
    public synchronized void update(float delta) {
        computePosition(position);
        float duration = timing.duration;
        // A duration of zero or less means the object never expires.
        if (duration > 0) {
            elapsed += delta;
            if (elapsed > duration) {
                world.removeObject(this, false);
            }
        }
    }

    @Override
    public float getStrength() {
        // Strength is cut to 80% and then scaled by the timing's alpha at the elapsed time.
        return strength * 0.8f * timing.alphaAt(elapsed);
    }

}
