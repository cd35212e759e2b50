/*
 * Explodes on impact. A circular sensor fixture tracks the bodies near the bomb, and onImpact
 * pushes each one away with an impulse that scales with its distance. It then reports the
 * strongest hit to each ContactSensor and tells every registered dispenser to queue a replacement
 * of the same particle type. Dispensers register themselves through accepts when they spawn the
 * bomb.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import app.geometry.Offset;
import app.log.Logger;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Shape;
import game.level.LevelWorld;
import game.level.TileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Bomb extends ImpactBody implements Trigger {
    public Bomb(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject definition, Body body, Fixture sensor, float damageThreshold, float maxDamage) {
        super(world, parts, joints, definition, damageThreshold);
        // The sensor's radius is the falloff distance for damage, which is only defined for a
        // circle.
        if (sensor.getType() != Shape.Type.Circle) {
            throw new IllegalArgumentException("Bomb sensor fixture shape must be a circle!");
        }
        Shape shape = sensor.getShape();
        this.radius = shape.getRadius();
        this.sensor = sensor;
        this.body = body;
        this.damageRange = new Offset(maxDamage, 0f);
    }

    @Override
    public boolean applies(Fixture me, Fixture other) {
        // Fixtures the sensor reports through blocks join bodiesInRange, and those reported
        // through applies leave it; contacts on other fixtures return false.
        if (me == sensor) {
            bodiesInRange.remove(other.getBody());
            return true;
        }
        return false;
    }

    @Override
    public boolean blocks(Fixture me, Fixture other) {
        if (me == sensor) {
            bodiesInRange.add(other.getBody());
            return true;
        }
        return false;
    }

    @Override
    public void onImpact() {
        world.notifyObjectEvent(this, "bomb");
        for (Body body : bodiesInRange) {
            // scratch is reused: it first holds the offset from the bomb to the body, then its
            // direction, then the impulse.
            float distance = scratch.set(body.getPosition()).sub(this.body.getPosition()).len();
            scratch.nor();
            // percent is distance over radius, clamped to 0..1; with radius 2, a body 1 away gets
            // 0.5 and damage halfway between damageRange.min and max, and bodies past the radius
            // get max.
            float percent = Math.min(Math.max(0f, distance / radius), 1f);
            float damage = damageRange.min + percent * (damageRange.max - damageRange.min);
            scratch.scl(damage);
            // This cast requires every body in range to hold a LevelObject as its user data.
            LevelObject entity = (LevelObject) body.getUserData();
            if (entity instanceof ContactSensor) {
                ContactSensor sensor = (ContactSensor) entity;
                // Only the largest damage per ContactSensor is kept, so a sensor with several
                // bodies in range gets one onContact call.
                if (!damageByObject.containsKey(sensor)) {
                    damageByObject.put(sensor, damage);
                } else {
                    damageByObject.put(sensor, Math.max(damageByObject.get(sensor), damage));
                }
            }
            entity.onVelocityChanged(scratch);
            body.applyLinearImpulse(scratch, body.getWorldCenter(), true);
        }
        for (ContactSensor sensor : damageByObject.keySet()) {
            float damage = damageByObject.get(sensor);
            // Each sensor is handed the bomb's first fixture as the contact and null as the
            // contact details.
            sensor.onContact(damage, body.getFixtureList().get(0), null);
        }
        for (BombDispenser dispenser : dispensers) {
            dispenser.pendingBombs.add(getParticleType());
            Logger.logInfo("Bomb %s notified dispenser %s", this, dispenser);
        }
    }

    @Override
    public boolean accepts(Trigger object) {
        if(object instanceof BombDispenser) {
            BombDispenser dispenser = (BombDispenser) object;
            dispensers.add(dispenser);
            return true;
        }
        return false;
    }

    @Override
    public void setLayer(Integer tag) {}

    @Override
    public Integer getLayer() {
        return null;
    }

    public final float radius;
    public final Fixture sensor;
    public final Body body;
    public Offset damageRange;
    public final ArrayList<Body> bodiesInRange = new ArrayList<>();
    public final Vector2 scratch = new Vector2();
    public final HashSet<BombDispenser> dispensers = new HashSet<>();
    public final HashMap<ContactSensor, Float> damageByObject = new HashMap<>();
}
