/*
 * Helpers that ObjectKind's factories use to put level objects into the Box2D world. A caller
 * first makes a body, either from the definition's BodyDef or from an explicit position and angle,
 * then adds fixtures from a FixtureDef. Every helper sets a fresh shape into that def, builds the
 * fixture and disposes the shape at once, so one def can feed several fixtures. part then wraps
 * the body in a FixtureShapes for drawing. Category and mask are cast to short, so only their low
 * 16 bits count.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import game.level.LevelWorld;
import game.level.SpriteData;
import game.level.TileObject;

/**
 * Builds the Box2D bodies of level objects for ObjectKind and ParticleType.
 * Collision categories: 4 tiles and solid objects, 0x20 pieces (rope links, debris, particles).
 */
public final class Bodies {
    /**
     * Shared empty arrays; they are also passed to toArray so it returns arrays of the right type.
     */
    public static final Joint[] NO_JOINTS = new Joint[0];
    public static final FixtureShapes[] NO_PARTS = new FixtureShapes[0];
    /**
     * Mask of fixtures that touch nothing.
     */
    public static final int NOTHING = 0;
    /**
     * All 16 mask bits, so a fixture with this mask meets every category.
     */
    public static final int EVERYTHING = 0xFFFF;
    public static final int PIECE = 0x20;

    private Bodies() {
    }

    public static Body body(LevelWorld world, game.level.LevelObject<?> definition, BodyType type) {
        final BodyDef def = definition.createBodyDef();
        def.type = type;
        return world.createBody(def);
    }

    public static Body body(LevelWorld world, float x, float y, float angle, BodyType type) {
        final BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(x, y);
        def.angle = angle;
        return world.createBody(def);
    }

    /**
     * Every fixture made here gets friction 0.5 and restitution 0.2.
     */
    public static FixtureDef fixture(float density, boolean sensor, int category, int mask) {
        final FixtureDef def = new FixtureDef();
        def.density = density;
        def.friction = 0.5f;
        def.restitution = 0.2f;
        def.isSensor = sensor;
        def.filter.categoryBits = (short) category;
        def.filter.maskBits = (short) mask;
        return def;
    }

    /**
     * The tile type's fixture settings.
     */
    public static FixtureDef fixture(TileObject<?> definition, boolean sensor, int mask) {
        // Category, friction and the rest come from the tile type; only the sensor flag and the
        // mask are set here.
        final FixtureDef def = definition.tileType.createPhysics();
        def.isSensor = sensor;
        def.filter.maskBits = (short) mask;
        return def;
    }

    /**
     * One fixture for a convex part. Two vertices make a circle (centre and a point on it), more
     * than Box2D's 8 are split into fans around the first vertex. Returns the first fixture made.
     */
    public static Fixture addPart(Body body, FixtureDef def, Vector2[] part) {
        if (part.length == 2) {
            return circle(body, def, part[0].x, part[0].y, part[0].dst(part[1]));
        }
        Fixture first = null;
        // The fans share vertex 0, and each fan's last vertex starts the next one, so every fan
        // has at most 8 vertices. Example with 10 vertices: start 1 takes v1 to v7 (a fan of 8),
        // start 7 takes v7 to v9 (a fan of 4), and start 13 ends the loop. A part of 0, 1 or 2
        // vertices other than the circle case makes no fixture and returns null.
        for (int start = 1; start < part.length - 1; start += 6) {
            final int count = Math.min(7, part.length - start);
            final Vector2[] fan = new Vector2[count + 1];
            fan[0] = part[0];
            System.arraycopy(part, start, fan, 1, count);
            final PolygonShape shape = new PolygonShape();
            shape.set(fan);
            def.shape = shape;
            final Fixture fixture = body.createFixture(def);
            // createFixture copies the shape, so the native shape can be freed at once; def.shape
            // then refers to the disposed shape until the next helper replaces it.
            shape.dispose();
            if (first == null) first = fixture;
        }
        return first;
    }

    public static Fixture circle(Body body, FixtureDef def, float x, float y, float radius) {
        final CircleShape shape = new CircleShape();
        // The centre is in body-local coordinates.
        shape.setPosition(new Vector2(x, y));
        shape.setRadius(radius);
        def.shape = shape;
        final Fixture fixture = body.createFixture(def);
        shape.dispose();
        return fixture;
    }

    public static Fixture box(Body body, FixtureDef def, float halfWidth, float halfHeight, float x, float y, float angle) {
        final PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight, new Vector2(x, y), angle);
        def.shape = shape;
        final Fixture fixture = body.createFixture(def);
        shape.dispose();
        return fixture;
    }

    /**
     * A regular polygon around the origin.
     */
    public static Vector2[] regular(float radius, int edges) {
        // Always at least 3 vertices. Vertex i lies at angle 2πi/n from (radius, 0),
        // counterclockwise; for radius 1 and 4 edges this gives (1,0), (0,1), (-1,0), (0,-1).
        final Vector2[] vertices = new Vector2[Math.max(3, edges)];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vector2(radius, 0).rotateRad((float) (2 * Math.PI * i / vertices.length));
        }
        return vertices;
    }

    /**
     * Fixtures for the parts of a custom object's shape (the outline when it has no parts).
     * Returns the first fixture.
     */
    public static Fixture addShape(Body body, TileObject<?> definition, FixtureDef def) {
        Fixture first = null;
        Vector2[][] parts = definition.parts;
        // Without parts, an outline of at least 2 vertices becomes the only part; otherwise no
        // fixture is made and the result is null.
        if ((parts == null || parts.length == 0) && definition.outline.length >= 2) {
            parts = new Vector2[][]{definition.outline};
        }
        if (parts != null) {
            for (Vector2[] part : parts) {
                final Fixture fixture = addPart(body, def, part);
                if (first == null) first = fixture;
            }
        }
        return first;
    }

    /**
     * The part of a body; it is drawn from its outline when it has one, from its fixtures
     * otherwise.
     */
    public static FixtureShapes part(Body body, Vector2[] outline) {
        // The part is named "default". An outline shorter than 2 is dropped, so drawing falls back
        // to the fixtures.
        return new FixtureShapes(body, null, "default", outline.length >= 2 ? outline : null);
    }

    public static FixtureShapes part(Body body) {
        // The cast picks the constructor that takes SpriteData.
        return new FixtureShapes(body, (SpriteData) null);
    }

    /**
     * A custom object's shape on one body at its position.
     */
    public static FixtureShapes shape(LevelWorld world, TileObject<?> definition, BodyType type, boolean sensor, int mask) {
        // The body's position and angle come from the definition's own BodyDef.
        final Body body = body(world, definition, type);
        addShape(body, definition, fixture(definition, sensor, mask));
        return part(body, definition.outline);
    }

    public static FixtureShapes[] parts(FixtureShapes... parts) {
        return parts;
    }

    /**
     * A soft weld that pulls body b back to where it is now relative to a.
     */
    public static Joint spring(LevelWorld world, Body a, Body b, float frequencyHz, float dampingRatio) {
        final WeldJointDef def = new WeldJointDef();
        // Anchored at b's current position, so the rest pose is the pose at creation. Lower
        // frequency and damping let b swing further before it is pulled back.
        def.initialize(a, b, b.getPosition());
        def.frequencyHz = frequencyHz;
        def.dampingRatio = dampingRatio;
        return world.createJoint(def);
    }
}
