/*
 * Base for physics entities built from one or more Box2D bodies. It owns the parts and joints,
 * stamps each part with its index and owner, and averages the body positions into position on
 * every update; objects whose parts are all static keep the definition's position instead. It also
 * tracks sleep state, a strength clamped to 0..1, friction and touch counts, and the touch
 * configuration that callers read through touchFor.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import app.geometry.VectorSource;
import app.util.Utils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import game.level.Actor;
import game.level.LevelWorld;
import game.level.PresetTileObject;
import game.level.TileObject;
import game.pickable.settings.EditableSettings;

/**
 * Physics entity object
 */
public class LevelObject<T extends EditableSettings> implements VectorSource, Actor {
    public LevelObject(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<? extends T> definition) {
        // Without a touch configuration, the shared defaultTouch is used.
        this(world, parts, joints, definition, defaultTouch);
    }

    public LevelObject(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<? extends T> definition, TouchConfig touchConfig) {
        // Here the kind is left null.
        this(world, parts, joints, definition, touchConfig, null);
    }

    public LevelObject(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<? extends T> definition, TouchConfig touchConfig, ObjectKind type) {
        // On this first call parts and joints are still null, so neither loop in setParts uses the
        // world, which is only assigned further down.
        setParts(parts, joints);
        // allStatic starts true and is cleared by any non-static part; an empty parts array leaves
        // it true.
        allStatic = true;
        for (int i = 0; i < parts.length; i++) {
            FixtureShapes p = parts[i];
            p.partIndex = i;
            p.owner = this;
            if (p.body.getType() != BodyDef.BodyType.StaticBody) {
                allStatic = false;
            }
        }
        if (isAllStatic()) {
            // All-static objects keep the definition position, because computePosition returns
            // early for them.
            position.set(definition.position.toVector());
        }
        if (definition.forceAwake) {
            keepAwake = true;
        }
        this.world = world;
        this.definition = definition;
        this.depth = definition.getLayer();
        this.touchConfig = touchConfig;
        this.kind = type;
    }

    public void setParts(FixtureShapes[] parts, Joint[] joints) {
        // Replacing parts destroys the old joints before the bodies they connect, and only then
        // stores the new arrays.
        if (this.joints != null) {
            for (Joint joint : this.joints) {
                world.physicsWorld.destroyJoint(joint);
            }
        }
        if (this.parts != null) {
            for (FixtureShapes p : this.parts) {
                world.physicsWorld.destroyBody(p.body);
            }
        }
        this.parts = parts;
        this.joints = joints;
    }

    public T getProperties() {
        return definition.properties;
    }

    public TouchConfig touchFor(float startTime) {
        // The start time is ignored; the result is null when NO_TOUCH was passed in.
        return touchConfig;
    }

    public float getStrength() {
        return strength;
    }

    public ParticleType getParticleType() {
        // Only preset definitions carry a particle type; any other definition yields null.
        if (definition instanceof PresetTileObject)
            return ((PresetTileObject) definition).type;
        else return null;
    }

    public boolean isFixed() {
        return false;
    }

    public boolean canSleep() {
        // Objects kept awake and any Activatable are never allowed to sleep.
        return !keepAwake && !(this instanceof Activatable);
    }

    public boolean isAllStatic() {
        return allStatic;
    }

    public boolean releaseFriction() {
        // Each release undoes one friction hold; when the count reaches zero, touchCount is reset
        // and true is returned.
        frictionCount--;
        Utils.check(frictionCount >= 0, "Friction objects less than zero");
        if (frictionCount <= 0) {
            touchCount = 0;
            return true;
        } else return false;
    }

    @Override
    public String toString() {
        return "Level Object: " + getParticleType() + " (id: " + definition.objectId + ")";
    }

    public void setAwake(boolean awake) {
        // Waking goes through whenever the state differs, but sleeping also needs canSleep, so an
        // Activatable or kept-awake object ignores setAwake(false).
        if (awake != this.awake && (awake || canSleep())) {
            this.awake = awake;
            for (FixtureShapes p : parts) {
                Body body = p.body;
                body.setAwake(awake);
            }
        }
    }

    public void setBodyVelocity(Vector2 velocity, Body part) {
        part.setLinearVelocity(velocity.x, velocity.y);
    }

    public final void setStrength(float strength) {
        // For example, 1.5 becomes 1 and -0.2 becomes 0.
        this.strength = Math.max(Math.min(strength, 1f), 0f);
    }

    public void update(float dt) {
        computePosition(position);
    }

    /**
     * Combines the positions of all parts into out
     *
     * @param out vector to store the result in
     */
    public void computePosition(Vector2 out) {
        // Static objects skip this, so out keeps what it held, which for position is the
        // definition position set in the constructor.
        if (isAllStatic()) return;
        out.x = 0f;
        out.y = 0f;
        int i = 0;
        for (; i < parts.length; i++) {
            out.add(parts[i].body.getPosition());
        }
        // i equals parts.length here, so this is the mean; parts at (0,0) and (2,4) give (1,2).
        out.scl(1f / i);
    }

    public void onVelocityChanged(Vector2 newVelocity) {}

    public void applyImpulse(Vector2 velocity, Body body) {
        body.applyLinearImpulse(velocity, body.getWorldCenter(), true);
    }

    @Override
    public Vector2 getVector() {
        return position;
    }

    public String getAmbientSound() {
        return null;
    }

    public static LevelObject ofBody(Body body) {
        // This cast requires the user data to be null or a LevelObject.
        return (LevelObject) body.getUserData();
    }

    public static class TouchConfig {
        public final String name;
        public final int tapCount;
        public final int holdTime;
        public final float threshold;

        public TouchConfig(String name, int tapCount, int holdTime, float threshold) {
            this.name = name;
            this.tapCount = tapCount;
            this.holdTime = holdTime;
            this.threshold = threshold;
        }
    }

    public static class ObjectKind {
        public final String name;

        public ObjectKind(String name) {
            this.name = name;
        }
    }

    public long timer = 0;
    public int touchCount = 0;
    /**
     * depth is the layer taken from the definition.
     */
    public int depth;
    public Joint[] joints;
    public FixtureShapes[] parts;
    public final LevelWorld world;
    public final game.level.LevelObject<? extends T> definition;
    public final TouchConfig touchConfig;
    public boolean keepAwake = false, awake = true;
    public int frictionCount = 0;
    public float strength = 1f;
    public final Vector2 position = new Vector2();
    /**
     * kind is null when the object is built through the shorter constructors.
     */
    public final ObjectKind kind;
    public boolean allStatic;

    public static final TouchConfig defaultTouch = new TouchConfig("tap", 10, 50, 0.4f);

    /**
     * No impact events: touchFor returns null.
     */
    public static final TouchConfig NO_TOUCH = null;


}
