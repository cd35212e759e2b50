/*
 * A player-controlled slime built from a ring of rim bodies plus a main part, with velocity and
 * impulses spread across the rim. Each update applies a downward pull while floating and pushes
 * the current distance to every registered sensor, which in NpcSlime drives alarm via onHit. It
 * also regrows strength toward 1 before running the base update. grow rebuilds the bodies at a
 * larger radius inside a posted world task and carries the rim motion across. A first death posts
 * a task that releases every pending grip.
 */
package game.slime;

import app.util.Utils;
import app.game.entity.FixtureShapes;
import app.game.entity.BodyState;
import app.game.entity.LevelObject;
import app.game.entity.ParticleType;
import app.game.entity.SlimeGrip;
import app.geometry.Point;
import app.geometry.Side;
import app.log.Logger;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import game.level.PresetTileObject;
import game.level.LevelWorld;
import game.pickable.settings.BlobSettings;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

public class PlayerSlime extends Slime implements Hittable {

    /**
     * Applied to each rim body separately, only while floating and pulling.
     */
    public static final Vector2 PULL_FORCE = new Vector2(0, -0.5f);

    /**
     * Each sensor gets onHit every update: this slime and its distance while alive, or null and
     * Float.MAX_VALUE once dead.
     */
    public final Set<HitListener> sensors = new HashSet<HitListener>();
    /**
     * Emptied in full by SlimeQueueDrainTask after death; SlimeQueuePollTask releases one entry
     * from the head.
     */
    public final Queue<SlimeGrip.GripConnection> pendingGrips = new ArrayDeque<SlimeGrip.GripConnection>();

    public int growLevel = 0;

    public PlayerSlime(LevelWorld world, PresetTileObject template, SlimeFactory.SlimeBodies bodies) {
        super(world, template, bodies);
    }

    @Override
    public void addExtra(SlimeStatus status) {
        if (status == SlimeStatus.DIZZY && !world.level.settings.get().dizzyEnabled) return;
        super.addExtra(status);
    }

    @Override
    public void setBodyVelocity(Vector2 velocity, Body part) {
        // The rim bodies take the velocity as given, then the same scratch vector is scaled so the
        // given part moves 1.2 times as fast. The order matters because scratchVector is shared.
        scratchVector.set(velocity);
        for (int i=0; i < bodies.rimBodies.length; i++) {
            bodies.rimBodies[i].setLinearVelocity(scratchVector);
        }
        scratchVector.scl(1.2f);
        part.setLinearVelocity(scratchVector);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void setPulling(boolean down) {
        // Pulling can change only while the level timer is running.
        if (world.state.timed) {
            this.pulling = down;
        }
    }

    @Override
    public void onVelocityChanged(Vector2 newVelocity) {
        // Scales the caller's vector in place. With 16 rim bodies, (16, 0) becomes (1, 0).
        newVelocity.scl(1f / bodies.rimBodies.length);
    }

    @Override
    public Wobble<? extends Slime> createWobble() {
        return new Wobble<Slime>(this);
    }

    @Override
    public void onPicked(PlayerSlime player) {
    }

    @Override
    public void applyImpulse(Vector2 vel, Body mainBody) {
        // With vel (10, 0) and 10 rim bodies, each rim gets (0.8, 0). Undoing the 0.8 and applying
        // 0.45 gives the main body (0.45, 0).
        scratchVector.set(vel);
        scratchVector.scl(1f / bodies.rimBodies.length);
        scratchVector.scl(0.8f);
        for (int i=0; i < bodies.rimBodies.length; i++) {
            Body body = bodies.rimBodies[i];
            body.applyLinearImpulse(scratchVector, body.getWorldCenter(), true);
        }

        scratchVector.scl(1f / 0.8f);
        scratchVector.scl(0.45f);
        mainBody.applyLinearImpulse(scratchVector, mainBody.getWorldCenter(), true);
    }

    public void grow(int amount) {
        // The level counts every call, even when the radius is already capped.
        growLevel += amount;
        final PresetTileObject<BlobSettings> template = new PresetTileObject<BlobSettings>();
        template.angle = 0;
        template.type = ParticleType.SLIME_PLAYER;
        template.position = new Point(position);
        template.layer = SlimeConstants.DEFAULT_LAYER;
        template.properties = new BlobSettings();
        // The radius grows by 1.1 per amount and is capped at 1.7. A radius of 1.0 with amount 1
        // gives 1.1, while 1.6 gives 1.76, which is clamped to 1.7.
        template.properties.radius = model.radius * (float) Math.pow(1.1f, amount);
        if (template.properties.radius > 1.7f) {
            template.properties.radius = 1.7f;
        }
        // Bodies are rebuilt in a posted task, and model.radius is updated only there. Two grow
        // calls before the task runs both start from the old radius.
        world.postTask(new Runnable() {
            @Override
            public void run() {
                SlimeFactory.SlimeBodies newBodies = SlimeFactory.INSTANCE.createSlimeBodies(world, template, true);
                // Rim states are copied index by index, so the old and new rims must have the same
                // count.
                Utils.check(bodies.rimBodies.length == newBodies.rimBodies.length);

                for (FixtureShapes part : newBodies.parts) {
                    // User data points each new body back at this slime, so body lookups resolve
                    // to it.
                    part.body.setUserData(PlayerSlime.this);
                }

                // carry the rim bodies' motion over to the rebuilt bodies
                BodyState[] rimStates = new BodyState[newBodies.rimBodies.length];
                for (int i = 0; i < newBodies.rimBodies.length; i++) {
                    BodyState rimState = new BodyState();
                    // The states are saved before setBodies because setBodies replaces the bodies
                    // that are read here.
                    rimState.save(bodies.rimBodies[i]);
                    rimStates[i] = rimState;
                }
                setBodies(newBodies);
                for (int i = 0; i < newBodies.rimBodies.length; i++) {
                    rimStates[i].restore(newBodies.rimBodies[i]);
                }
                // Reapplies the current state to the new bodies.
                setState(state);
                updateBounds();
                model.radius = template.properties.radius;
            }
        });
    }

    @Override
    public void update(float dt) {
        if (isFloating()) {
            for (int i = 0; i < bodies.rimBodies.length; i++) {
                Body body = bodies.rimBodies[i];
                // The pull stops once the average downward speed reaches the maximum speed.
                if (pulling && averageVelocity.y > -getMaxSpeed()) {
                    body.applyForceToCenter(PULL_FORCE, true);
                }
            }
        }
        for (HitListener sensor : sensors) {
            if (state == SlimeState.DEAD) {
                // In NpcSlime this distance exceeds 20, so any alarmed NPC calms down.
                sensor.onHit(null, Float.MAX_VALUE);
            } else {
                float dst = ((LevelObject) sensor).position.dst(position);
                sensor.onHit(this, dst);
            }
        }

        if (!disposed) {
            // Strength climbs by dt each frame and is then clamped at 1. For example, 0.5 reaches
            // 1 after about half a second of updates.
            if (strength < 1) {
                setStrength(strength + dt);
            } else {
                setStrength(1);
            }
        }

        super.update(dt);
    }

    @Override
    public void removeFromLevel() {
        // do nothing, just ignore
    }

    @Override
    public void die(boolean instantly, String event, String detail) {
        // The guard makes the event and the grip release happen only on the first death.
        if (!isDead()) {
            world.notifyObjectEvent(this, "dead_good");
            world.postTask(new SlimeQueueDrainTask(this));
            Logger.logDebug("Slime death");
        }

        super.die(instantly, event, detail);
    }

    @Override
    public void onEvent(String event, String detail) {
        world.finishLevel(false, event, detail);
    }

    @Override
    public boolean canSleep() {
        return false;
    }

    @Override
    public void setFacing(Side side) {
        // Facing can change only while the level timer is running.
        if (world.state.timed) {
            facing = side;
        }
    }
}
