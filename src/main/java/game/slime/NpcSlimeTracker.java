/*
 * Points the NPC slime's wobble at its alarm target, giving the angle of the offset from owner to
 * target, or null when calm.
 */
package game.slime;

import app.game.entity.LevelObject;
import com.badlogic.gdx.math.Vector2;

public class NpcSlimeTracker extends Wobble<NpcSlime> {

    public NpcSlimeTracker(NpcSlime owner) {
        super(owner);
    }

    @Override
    public Float getTargetAngle() {
        if (owner.alarmed) {
            Vector2 v = ((LevelObject) owner.lastHit.target).position.cpy();
            v.sub(owner.position);
            return v.angle();
        } else {
            return null;
        }
    }
}
