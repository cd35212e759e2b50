/*
 * Liquid area built from an outline. Bodies crossing its sensor fixture have their gravity scale
 * cut to 0.1 and are slowed while moving fast, and a corrosive liquid kills a slime on entry.
 * Per-object entry counts make sounds only on the first entry and the last exit. Contacts on the
 * liquid's other fixtures push the touched liquid body along the entrant's motion. update ages the
 * cooldowns of those pushes and gives the liquid bodies random nudges.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import game.level.LevelWorld;
import game.pickable.settings.LiquidSettings;
import game.slime.Slime;
import app.motion.RandomTimer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import app.geometry.Offset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WaterObject extends ContactSensor {

    public static final Offset impulseRange = new Offset(-0.1f, 0.1f);
    /**
     * One per liquid, so a level with several liquids does not advance it several times a frame.
     */
    public final RandomTimer impulseTimer = new RandomTimer(0.5f, 1.0f, true);

    /**
     * The fixture that marks the liquid's volume; contacts on any other fixture count as surface
     * contacts in blocks.
     */
    public final Fixture sensor;
    /**
     * Bodies that receive the random nudges in update.
     */
    public final Body[] bodies;
    /**
     * Bodies inside the volume; update slows them while they move faster than 4.
     */
    public final Set<Body> submerged = new HashSet<>();
    /**
     * How many of an object's bodies are inside, so an object with several bodies makes a sound
     * only once.
     */
    public final Map<LevelObject, Integer> entryCounts = new HashMap<>();
    /**
     * Seconds since a surface body was last touched; a body listed here is not pushed again.
     */
    public final Map<Body, Float> splashCooldowns = new HashMap<>();
    /**
     * Each entrant's gravity scale from before it entered, restored when it leaves.
     */
    public Map<Body, Float> savedGravity = new HashMap<>();
    public LiquidSettings liquid;
    public Vector2 center;
    public float width;
    public float height;

    public WaterObject(LevelWorld level, FixtureShapes[] parts, Body[] bodies, Joint[] joints, game.level.LevelObject<LiquidSettings> definition, Fixture sensor) {
        super(level, parts, joints, definition, TargetMode.ONLY_DYNAMIC);
        this.liquid = definition.properties;
        this.sensor = sensor;
        this.bodies = bodies;

        // Liquid alpha sets the strength, so water's 180 gives about 0.71.
        setStrength(liquid.liquidType.alpha / 255f);

        // bounding box of the outline
        float minx, maxx, miny, maxy;
        // Needs at least one outline point; center, width and height come from the bounding box of
        // all the points.
        minx = maxx = definition.points.get(0).posX;
        miny = maxy = definition.points.get(0).posY;

        for (int i = 1; i < definition.points.size(); i++) {
            if (definition.points.get(i).posX < minx) {
                minx = definition.points.get(i).posX;
            }
            if (definition.points.get(i).posX > maxx) {
                maxx = definition.points.get(i).posX;
            }
            if (definition.points.get(i).posY < miny) {
                miny = definition.points.get(i).posY;
            }
            if (definition.points.get(i).posY > maxy) {
                maxy = definition.points.get(i).posY;
            }
        }

        center = new Vector2((maxx + minx) / 2, (maxy + miny) / 2);
        width = maxx - minx;
        height = maxy - miny;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void computePosition(Vector2 out) {
        out.set(center);
    }

    @Override
    public boolean applies(Fixture sensor, Fixture moving) {
        if (sensor == this.sensor) {
            Body target = moving.getBody();
            LevelObject<?> targetObject = (LevelObject<?>) target.getUserData();
            if (!liquid.decorative) {
                // blocks changes nothing for a decorative liquid, so only a real liquid restores
                // gravity here.
                Float gravity = savedGravity.remove(target);
                if (gravity != null) {
                    target.setGravityScale(gravity);
                }
                submerged.remove(target);
                if (targetObject instanceof Slime) {
                    ((Slime) targetObject).submergedBodies.remove(target);
                }
            }

            Integer entry = entryCounts.get(targetObject);
            // A slime with three bodies inside has a count of 3: the first two exits lower it, and
            // the last one removes the entry and makes the water sound if that body moves at speed
            // 1 or more.
            if (entry != null && entry > 1) {
                entryCounts.put(targetObject, entry - 1);
            } else {
                Vector2 velocity = target.getLinearVelocity();
                if (velocity.len() >= 1) {
                    world.notifyObjectEvent(targetObject, "water");
                }
                entryCounts.remove(targetObject);
            }
        }
        // Every exit is reported as handled, including exits from other fixtures.
        return true;
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture moving) {
        Body entrant = moving.getBody();
        Body source = sensor.getBody();
        LevelObject<?> entrantObject = (LevelObject<?>) entrant.getUserData();

        if (sensor == this.sensor) {
            if (!liquid.decorative) {
                // The old scale is saved before it is replaced with 0.1.
                savedGravity.put(entrant, entrant.getGravityScale());
                entrant.setGravityScale(0.1f);
                submerged.add(entrant);
                if (entrantObject instanceof Slime) {
                    ((Slime) entrantObject).submergedBodies.add(entrant);
                    // A corrosive liquid kills a slime as soon as any of its bodies enters.
                    if (liquid.liquidType.corrosive) {
                        ((Slime) entrantObject).die(false, "deadly_object", definition.objectId);
                    }
                }
            }

            Integer entry = entryCounts.get(entrantObject);
            // Only the first body of an object makes a sound: speed 4 or more splashes, speed 1 to
            // 4 gives the water sound, and slower entries are silent.
            if (entry == null) {
                float speed = entrant.getLinearVelocity().len();
                if (speed >= 4) {
                    world.notifyObjectEvent(entrantObject, "splash");
                } else if (speed >= 1) {
                    world.notifyObjectEvent(entrantObject, "water");
                }
                entryCounts.put(entrantObject, 1);
            } else {
                entryCounts.put(entrantObject, entry + 1);
            }
        } else {
            // Contact with any other fixture pushes that fixture's body along the entrant's
            // velocity. The push is scaled by mass, by 16 for a slime, and by 0.2 for a decorative
            // or 0.4 for a real liquid, then clamped to length 1 or 2. A slime body of mass 0.5
            // moving at (0, -3) in a real liquid gives (0, -9.6), clamped to (0, -2).
            float factor = 1;
            if (entrantObject instanceof Slime) {
                factor *= 16;
            }
            Vector2 impulse = entrant.getLinearVelocity();
            impulse.scl(entrant.getMass() * factor * (liquid.decorative ? 0.2f : 0.4f));
            impulse.clamp(0, liquid.decorative ? 1 : 2);

            // A push is skipped while the body is in cooldown, but every contact restarts the
            // cooldown at 0, so steady contact keeps it blocked.
            if (!splashCooldowns.containsKey(source)) {
                source.applyLinearImpulse(impulse, source.getWorldCenter(), true);
            }
            splashCooldowns.put(source, 0f);
        }

        return true;
    }

    @Override
    public void update(float delta) {
        computePosition(position);

        Iterator<Body> iter = splashCooldowns.keySet().iterator();
        while (iter.hasNext()) {
            Body key = iter.next();
            float cooldown = splashCooldowns.get(key) + delta;
            // An entry older than 1.5 seconds is dropped, which allows the next push.
            if (cooldown > 1.5f) {
                iter.remove();
            } else {
                splashCooldowns.put(key, cooldown);
            }
        }

        for (Body body : submerged) {
            Vector2 velocity = body.getLinearVelocity();
            // A fast body loses 10% of its speed per update, but this step never takes it below 4:
            // speed 10 becomes 9, and 4.2 would become 3.78, so it is set to 4.
            if (velocity.len() > 4) {
                velocity.scl(0.9f);
                velocity.clamp(4, Float.MAX_VALUE);
                body.setLinearVelocity(velocity.x, velocity.y);
            }
        }

        // Each time the shared timer fires, every liquid body gets a nudge.
        if (impulseTimer.advance(delta)) {
            for (Body body : bodies) {
                // random is called separately for each axis.
                Vector2 magnitude = new Vector2(impulseRange.random(), impulseRange.random());
                Vector2 point = new Vector2(0, 0);
                // The impulse is applied at world point (0, 0) rather than at the body's center,
                // so it can also turn the body.
                body.applyLinearImpulse(magnitude.x, magnitude.y, point.x, point.y, true);
            }
        }
    }

    @Override
    public void onContact(float delta, Fixture sensor, Contact contact) {

    }

}
