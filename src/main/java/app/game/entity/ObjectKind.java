/*
 * Each constant pairs a settings supplier with a factory. createObject runs the factory, which
 * builds bodies, fixtures and joints in the world through Bodies and wraps them in the entity; it
 * then tags every part's body with that entity. Most kinds use shape with a body type, a sensor
 * flag and a mask, while the others have a helper below that assembles several bodies and joints.
 * A factory casts d.properties to the type its own supplier makes, so the two must change
 * together.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import app.geometry.Point;
import game.level.LevelWorld;
import game.level.TileObject;
import game.level.TileType;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.ActivationSettings;
import game.pickable.settings.AnchorSettings;
import game.pickable.settings.AnimatedSettings;
import game.pickable.settings.BehaviourPolygonSettings;
import game.pickable.settings.DynamicSettings;
import game.pickable.settings.EditableSettings;
import game.pickable.settings.FilterSettings;
import game.pickable.settings.ForceSettings;
import game.pickable.settings.GrowSettings;
import game.pickable.settings.LabelSettings;
import game.pickable.settings.LevelLinkSettings;
import game.pickable.settings.LiquidSettings;
import game.pickable.settings.OneTimeSettings;
import game.pickable.settings.OrderSettings;
import game.pickable.settings.PolygonSettings;
import game.pickable.settings.PortalSettings;
import game.pickable.settings.PotionSettings;
import game.pickable.settings.PowerSettings;
import game.pickable.settings.RopeSettings;
import game.pickable.settings.RotatorSettings;
import game.pickable.settings.RubberSettings;
import game.pickable.settings.ShakeSettings;
import game.pickable.settings.SpringSettings;
import game.pickable.settings.TogglerSettings;

import static app.game.entity.Bodies.EVERYTHING;
import static app.game.entity.Bodies.NOTHING;
import static app.game.entity.Bodies.NO_JOINTS;
import static app.game.entity.Bodies.NO_PARTS;
import static app.game.entity.Bodies.parts;
import static app.game.entity.Bodies.shape;
import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;
import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody;

/**
 * The kinds of custom objects (&lt;custom&gt;&lt;type&gt;KIND&lt;/type&gt; in a level file): each
 * makes its entity, its bodies from the definition's shape (parts, outline, steps, vertices) and
 * its settings (the object's constraints).
 */
public enum ObjectKind {
    /**
     * Solid ground.
     */
    STATIC(null, (w, d) -> new GenericObject<>(w, parts(shape(w, d, StaticBody, false, EVERYTHING)), NO_JOINTS, d, LevelObject.defaultTouch, new LevelObject.ObjectKind(null))),
    /**
     * A loose block; it makes its tile type's sound when it slides.
     */
    DYNAMIC(null, (w, d) -> new GenericObject<>(w, parts(shape(w, d, DynamicBody, false, EVERYTHING)), NO_JOINTS, d, LevelObject.defaultTouch, new LevelObject.ObjectKind(d.tileType.moveSound))),
    /**
     * Scenery behind everything; touches nothing.
     */
    BACKGROUND(null, (w, d) -> new GenericObject<>(w, parts(shape(w, d, StaticBody, false, NOTHING)), NO_JOINTS, d, LevelObject.NO_TOUCH, null)),
    /**
     * Scenery that falls when activated.
     */
    BACKGROUND_ACTIVABLE(OneTimeSettings::new, (w, d) -> new ToggleBody(w, parts(shape(w, d, StaticBody, false, NOTHING)), NO_JOINTS, d, LevelObject.NO_TOUCH, null)),
    /**
     * Ground that falls (turns dynamic) when activated and stops when deactivated.
     */
    STATIC_ACTIVABLE(OneTimeSettings::new, (w, d) -> new ToggleBody(w, parts(shape(w, d, StaticBody, false, EVERYTHING)), NO_JOINTS, d, LevelObject.defaultTouch, new LevelObject.ObjectKind(d.tileType.moveSound))),
    /**
     * Solid only while effectively on.
     */
    MAGIC_PLATFORM(AnchorSettings::new, (w, d) -> new MagicPlatform(w, parts(shape(w, d, StaticBody, false, EVERYTHING)), NO_JOINTS, d)),
    /**
     * A shape filled in its connection's colour while on.
     */
    INDICATOR(DynamicSettings::new, (w, d) -> new Indicator(w, parts(shape(w, d, ((DynamicSettings) d.properties).dynamic ? DynamicBody : StaticBody, false, EVERYTHING)), NO_JOINTS, d)),
    /**
     * Breaks into pieces of its tile type (BRICK or WOOD) on an impulse of the type's strength.
     */
    BREAKABLE(null, ObjectKind::breakable),
    /**
     * A text label that fades in while active.
     */
    LABEL(LabelSettings::new, (w, d) -> new ToggleSwitch(w, parts(shape(w, d, StaticBody, true, NOTHING)), NO_JOINTS, d)),
    /**
     * A decoration that turns while active.
     */
    ANIMATION(AnimatedSettings::new, (w, d) -> new AnimatedToggle(w, parts(shape(w, d, StaticBody, true, NOTHING)), d)),
    /**
     * A lever (the shape) turning around the object's position; it flips 15 degrees off its angle.
     */
    LEVER(TogglerSettings::new, ObjectKind::lever),
    /**
     * A wall switch flipped by touch.
     */
    WALL_SWITCH(TogglerSettings::new, (w, d) -> new DelayedSensor<>(w, parts(shape(w, d, StaticBody, true, EVERYTHING)), NO_JOINTS, d, ContactSensor.TargetMode.ONLY_DYNAMIC)),
    /**
     * A button that is on while something rests on it.
     */
    GROUND_SWITCH(TogglerSettings::new, (w, d) -> new GroundSwitch(w, parts(shape(w, d, StaticBody, true, EVERYTHING)), NO_JOINTS, d)),
    /**
     * The same body as WALL_SWITCH and GROUND_SWITCH, a static sensor over every category, with
     * toggler settings.
     */
    CHECKPOINT(TogglerSettings::new, (w, d) -> new CheckpointObject(w, parts(shape(w, d, StaticBody, true, EVERYTHING)), NO_JOINTS, d)),
    /**
     * An area reached by the object named in its settings (the player by default).
     */
    AREA(ActivationSettings::new, (w, d) -> new ActivatorBody(w, parts(shape(w, d, StaticBody, true, EVERYTHING)), NO_JOINTS, d)),
    /**
     * A slot (the shape, plus a regular polygon sensor at its position) a linked PRESSURE_BLOCK
     * is locked into.
     */
    PRESSURE_SLOT(BehaviourPolygonSettings::new, ObjectKind::pressureSlot),
    /**
     * A regular polygon block for a PRESSURE_SLOT.
     */
    PRESSURE_BLOCK(PolygonSettings::new, ObjectKind::pressureBlock),
    /**
     * Stops NPC slimes (and turns them around); the player passes. Opening removes it.
     */
    GATE(FilterSettings::new, (w, d) -> new Gate(w, parts(shape(w, d, StaticBody, false, 0x100)), NO_JOINTS, d)),
    /**
     * A door to another level: the whole player inside for a second starts it.
     */
    LEVEL_DOOR(LevelLinkSettings::new, (w, d) -> zone(w, d, (parts, sensor) -> new SlimeCountGate(w, parts, NO_JOINTS, d, sensor))),
    /**
     * Shows another level's result and is on once that level is finished.
     */
    LEVEL_LINK(LevelLinkSettings::new, (w, d) -> new ScriptedTrigger(w, parts(shape(w, d, StaticBody, true, NOTHING)), NO_JOINTS, d)),
    /**
     * Pushes the bodies in it along its angle while active.
     */
    PUSH_ZONE(ActivatableSettings::new, (w, d) -> zone(w, d, (parts, sensor) -> new StickyZone(w, parts, NO_JOINTS, d, sensor))),
    /**
     * A push zone whose push becomes a unit vector once the level runs.
     */
    RESHAPING_ZONE(ActivatableSettings::new, (w, d) -> zone(w, d, (parts, sensor) -> new ReshapingObject(w, parts, NO_JOINTS, d, sensor))),
    /**
     * Water, acid or lava between the four vertices (world positions: the two top corners first).
     */
    LIQUID(LiquidSettings::new, ObjectKind::liquid),
    /**
     * Blows upwards (along its angle) from the top of its shape up to maxDistance.
     */
    WIND(PowerSettings::new, ObjectKind::wind),
    /**
     * Drops a new bomb for each linked bomb that goes off, while its linked breakables stand.
     */
    BOMB_DISPENSER(null, (w, d) -> {
        // Mask NOTHING, so this sensor gets no contacts; the body is also handed over on its own.
        final FixtureShapes part = shape(w, d, StaticBody, true, NOTHING);
        return new BombDispenser(w, parts(part), NO_JOINTS, d, part.body);
    }),
    /**
     * A spinning saw moving along the steps; kills the slime.
     */
    SAW(ShakeSettings::new, (w, d) -> {
        // Kinematic, so it moves only by the velocity it is given and is never pushed by what it
        // hits.
        final FixtureShapes part = shape(w, d, KinematicBody, false, EVERYTHING);
        return new Saw(w, parts(part), NO_JOINTS, d, part.body);
    }),
    /**
     * A platform or door moving along the steps.
     */
    PLATFORM(ShakeSettings::new, (w, d) -> {
        // Kinematic for the same reason as SAW; the body is passed on its own as well.
        final FixtureShapes part = shape(w, d, KinematicBody, false, EVERYTHING);
        return new PathPlatform(w, parts(part), NO_JOINTS, d, LevelObject.defaultTouch, 0f, part.body);
    }),
    /**
     * A chain hanging from the first vertex towards the second; activation breaks it.
     */
    ROPE(RopeSettings::new, (w, d) -> rope(w, d, false)),
    /**
     * A springy line from the first vertex towards the second, given a random kick.
     */
    VINE(SpringSettings::new, (w, d) -> rope(w, d, true)),
    /**
     * Launches what lands on it along its angle.
     */
    SPRING(ForceSettings::new, (w, d) -> {
        // Solid, not a sensor, so landing bodies touch it. The first fixture of the shape is
        // passed as the trigger.
        final Body body = Bodies.body(w, d, StaticBody);
        final Fixture trigger = Bodies.addShape(body, d, Bodies.fixture(d, false, EVERYTHING));
        return new SpringObject(w, parts(Bodies.part(body, d.outline)), NO_JOINTS, d, trigger, ContactSensor.TargetMode.ONLY_DYNAMIC);
    }),
    /**
     * A portal between the two vertices (world positions), linked to another by a connection.
     */
    PORTAL(PortalSettings::new, ObjectKind::portal),
    /**
     * Kinematic like SAW, so only its own motion turns it.
     */
    ROTATOR(RotatorSettings::new, (w, d) -> {
        final FixtureShapes part = shape(w, d, KinematicBody, false, EVERYTHING);
        return new RotatingBody(w, parts(part), NO_JOINTS, d, part.body);
    }),
    /**
     * Rubber holding the player that touches it, turning around its position.
     */
    GRIP(RubberSettings::new, ObjectKind::grip),
    /**
     * The mask leaves out bit 0x10, so the potion never collides with fixtures of that category.
     */
    POTION(PotionSettings::new, (w, d) -> new TapGlassObject(w, parts(shape(w, d, DynamicBody, false, EVERYTHING & ~0x10)), NO_JOINTS, d, ((PotionSettings) d.properties).potionType)),
    /**
     * Lets the player pass only in the allowed state and size: it meets the player (category
     * 0x402) through bit 2 alone, which LevelWorld.updateFixtureSensors clears and sets.
     */
    STATE_BARRIER(GrowSettings::new, (w, d) -> new ModelObject(w, parts(shape(w, d, StaticBody, false, EVERYTHING & ~0x400)), NO_JOINTS, d)),
    /**
     * A camera point (no body); the one with the lowest order is the cinematic view's target.
     */
    CAMERA(OrderSettings::new, (w, d) -> new OrderedObject(w, d)),
    /**
     * A point (no body) a switch can show: the camera visits it when the switch is used.
     */
    FOCUS(ActivatableSettings::new, (w, d) -> new SimpleEntity(w, d)),
    /**
     * Counts its connected switches that are on (no body).
     */
    COUNTER(ActivatableSettings::new, (w, d) -> new CounterSwitch(w, NO_PARTS, NO_JOINTS, d));

    /**
     * Null for kinds without settings (STATIC, DYNAMIC, BACKGROUND, BREAKABLE, BOMB_DISPENSER);
     * createSettings then returns null.
     */
    public final Supplier<? extends EditableSettings> settings;
    /**
     * Raw types: each factory casts d.properties to the settings its supplier makes.
     */
    public final BiFunction<LevelWorld, TileObject, LevelObject> factory;

    ObjectKind(Supplier<? extends EditableSettings> settings, BiFunction<LevelWorld, TileObject, LevelObject> factory) {
        this.settings = settings;
        this.factory = factory;
    }

    public LevelObject createObject(LevelWorld world, TileObject definition) {
        // By the time the factory returns, it has already created every body and joint in the
        // world.
        final LevelObject object = factory.apply(world, definition);
        // The contact code casts every body's user data to its owner.
        for (FixtureShapes part : object.parts) {
            // ContactSensor compares getUserData() with this to tell its own fixtures from others.
            // Kinds with NO_PARTS get no user data at all.
            part.body.setUserData(object);
        }
        return object;
    }

    /**
     * @return new settings for an object of this kind, or null if it has none.
     */
    public EditableSettings createSettings() {
        return settings == null ? null : settings.get();
    }

    /**
     * A zone whose sensor is its shape's first part.
     */
    static LevelObject zone(LevelWorld w, TileObject d, BiFunction<FixtureShapes[], Fixture, LevelObject> make) {
        // The body takes the definition's position and angle.
        final Body body = Bodies.body(w, d, StaticBody);
        // Every fixture of the shape is a sensor; the first one made is handed to the zone.
        final Fixture sensor = Bodies.addShape(body, d, Bodies.fixture(d, true, EVERYTHING));
        return make.apply(parts(Bodies.part(body, d.outline)), sensor);
    }

    static LevelObject breakable(LevelWorld w, TileObject d) {
        final TileType.Breakage breakage = d.tileType.breakage;
        // The tile type must have a breakage; its strength, particles and sound are passed on.
        return new BreakableBody(w, parts(shape(w, d, StaticBody, false, EVERYTHING)), NO_JOINTS, d, breakage.strength, breakage.particles, 2f, 2f, breakage.sound);
    }

    static LevelObject lever(LevelWorld w, TileObject d) {
        final Body base = Bodies.body(w, d, StaticBody);
        final Body lever = Bodies.body(w, d, DynamicBody);
        // Leaves out category 4, so the lever does not collide with tiles and solid objects.
        final FixtureDef def = Bodies.fixture(d, false, EVERYTHING & ~4);
        Bodies.addShape(lever, d, def);
        final RevoluteJointDef joint = new RevoluteJointDef();
        // The pivot is the definition's position. The joint's reference angle is taken here,
        // before the lever is turned.
        joint.initialize(base, lever, base.getPosition());
        joint.enableLimit = true;
        // The limits are ±20 degrees around the angle the lever has when the joint is made.
        joint.lowerAngle = (float) Math.toRadians(-20);
        joint.upperAngle = (float) Math.toRadians(20);
        final Joint revolute = w.createJoint(joint);
        final boolean on = ((TogglerSettings) d.properties).turnedOn;
        // Turned to a limit after the joint exists, so it starts resting there: turnedOn gives -20
        // degrees (the lower limit) and off gives +20 (the upper limit).
        lever.setTransform(lever.getPosition(), lever.getAngle() + (float) Math.toRadians(on ? -20 : 20));
        // The lever part comes first and is drawn from the outline; the base has no fixtures.
        return new SwitchObject(w, parts(Bodies.part(lever, d.outline), Bodies.part(base)), new Joint[]{revolute}, d, lever);
    }

    static LevelObject pressureSlot(LevelWorld w, TileObject d) {
        final BehaviourPolygonSettings settings = (BehaviourPolygonSettings) d.properties;
        final Body body = Bodies.body(w, d, StaticBody);
        Bodies.addShape(body, d, Bodies.fixture(d, false, EVERYTHING));
        // Small, so the block must sit well in the slot before it locks.
        final Fixture sensor = Bodies.addPart(body, Bodies.fixture(d, true, EVERYTHING), Bodies.regular(settings.radius * 0.25f, Math.min(settings.edgeCount, 8)));
        // Drawn from its fixtures, the slot shape and the sensor together.
        return new PressureTrigger(w, parts(Bodies.part(body)), NO_JOINTS, d, sensor);
    }

    static LevelObject pressureBlock(LevelWorld w, TileObject d) {
        final PolygonSettings settings = (PolygonSettings) d.properties;
        final Body body = Bodies.body(w, d, DynamicBody);
        final Vector2[] polygon = Bodies.regular(settings.radius, settings.edgeCount);
        // Above 8 edges, addPart splits the polygon: 12 edges give fans of 8 and 6 vertices around
        // vertex 0. The drawing uses the whole polygon.
        Bodies.addPart(body, Bodies.fixture(d, false, EVERYTHING), polygon);
        return new Receptor(w, parts(Bodies.part(body, polygon)), NO_JOINTS, d, LevelObject.defaultTouch);
    }

    static LevelObject liquid(LevelWorld w, TileObject d) {
        final LiquidSettings settings = (LiquidSettings) d.properties;
        // At the origin with angle 0, so the corner points serve as world and local coordinates at
        // once.
        final Body water = Bodies.body(w, 0, 0, 0, StaticBody);
        final Vector2[] corners = new Vector2[d.points.size()];
        for (int i = 0; i < corners.length; i++) corners[i] = ((Point) d.points.get(i)).toVector();
        // Category 4 like solid tiles, but a sensor. Four corners make one fan, so this one
        // fixture covers the whole liquid.
        final Fixture sensor = Bodies.addPart(water, Bodies.fixture(1, true, 4, EVERYTHING), corners);
        final List<FixtureShapes> parts = new ArrayList<>();
        final List<Body> surface = new ArrayList<>();
        final List<Joint> joints = new ArrayList<>();
        parts.add(Bodies.part(water, corners));
        if (settings.dynamic) {
            // Floating bodies along the surface (from the first vertex to the second), held by
            // springs: they bob when pushed.
            final Vector2 a = corners[0], b = corners[1];
            // Example: a surface 3 long with no partCount gives ceil(3 / 0.5) = 6 floats at 1/7 to
            // 6/7 of the way, so none sits on a corner. At least 2 are made.
            final int count = settings.partCount > 0 ? settings.partCount : Math.max(2, (int) Math.ceil(a.dst(b) / 0.5f));
            for (int i = 1; i <= count; i++) {
                final Vector2 p = a.cpy().lerp(b, i / (count + 1f));
                final Body body = Bodies.body(w, p.x, p.y, 0, DynamicBody);
                // A sensor of category PIECE, so the float detects but does not push. Gravity 0
                // and a weld spring (3 Hz, damping 0.3) to the water body keep it in place.
                Bodies.circle(body, Bodies.fixture(10, true, Bodies.PIECE, EVERYTHING), 0, 0, 0.1f);
                body.setGravityScale(0);
                joints.add(Bodies.spring(w, water, body, 3f, 0.3f));
                surface.add(body);
                parts.add(Bodies.part(body));
            }
        }
        return new WaterObject(w, parts.toArray(NO_PARTS), surface.toArray(new Body[0]), joints.toArray(NO_JOINTS), d, sensor);
    }

    static LevelObject wind(LevelWorld w, TileObject d) {
        final PowerSettings settings = (PowerSettings) d.properties;
        final Body body = Bodies.body(w, d, StaticBody);
        Bodies.addShape(body, d, Bodies.fixture(d, false, EVERYTHING));
        // The shape's extent decides the column's width and where it starts.
        float left = -1, right = 1, top = 0;
        // With no outline the defaults stay: 2 wide around x 0, with top 0.
        if (d.outline.length > 0) {
            left = right = d.outline[0].x;
            top = d.outline[0].y;
            for (Vector2 v : d.outline) {
                left = Math.min(left, v.x);
                right = Math.max(right, v.x);
                // top is the smallest y of the outline, the edge the column grows from.
                top = Math.min(top, v.y);
            }
        }
        final float height = settings.maxDistance;
        // The box spans x from left to right and y from top - maxDistance to top. Example: outline
        // x -2..2, smallest y 1 and maxDistance 5 give half sizes 2 and 2.5, centred at (0, -1.5).
        final Fixture sensor = Bodies.box(body, Bodies.fixture(d, true, EVERYTHING), (right - left) / 2, height / 2, (left + right) / 2, top - height / 2, 0);
        // The world y of the middle of that edge, so it follows the body's position and angle.
        final float baseHeight = body.getWorldPoint(new Vector2((left + right) / 2, top)).y;
        return new WindMachine(w, parts(Bodies.part(body, d.outline)), NO_JOINTS, d, baseHeight, sensor);
    }

    static LevelObject rope(LevelWorld w, TileObject d, boolean springy) {
        final RopeSettings settings = (RopeSettings) d.properties;
        final Vector2 a = ((Point) d.points.get(0)).toVector(), b = ((Point) d.points.get(1)).toVector();
        // At least one link; partCount wins when it is positive.
        final int count = Math.max(1, settings.partCount > 0 ? settings.partCount : RopeSettings.countParts(a, b, 1f, 0.3f));
        // Each link is this long, and a box link spans it exactly.
        final float length = a.dst(b) / count;
        final float angle = b.cpy().sub(a).angleRad();
        // Links meet only category 4 (tiles and solid objects) when collideWithGround is set, and
        // nothing otherwise.
        final int mask = settings.collideWithGround ? 4 : NOTHING;
        final List<FixtureShapes> parts = new ArrayList<>();
        final List<Joint> joints = new ArrayList<>();
        final Body anchor = Bodies.body(w, a.x, a.y, 0, StaticBody);
        // A static anchor at the first vertex; mask NOTHING keeps it from touching anything.
        Bodies.circle(anchor, Bodies.fixture(1, false, Bodies.PIECE, NOTHING), 0, 0, 0.1f);
        parts.add(Bodies.part(anchor));
        Body previous = anchor;
        for (int i = 0; i < count; i++) {
            // Example: a at (0, 0), b at (0, -3) and 3 links give centres at y -0.5, -1.5 and
            // -2.5, and joints at y 0, -1 and -2, the near end of each link.
            final Vector2 centre = a.cpy().lerp(b, (i + 0.5f) / count);
            // Each link is turned to the line's direction, so a box's long side lies along the
            // rope.
            final Body link = Bodies.body(w, centre.x, centre.y, angle, DynamicBody);
            if (springy) {
                Bodies.circle(link, Bodies.fixture(1, false, Bodies.PIECE, mask), 0, 0, 0.08f);
                final DistanceJointDef joint = new DistanceJointDef();
                // Keeps the distance the two centres have now.
                joint.initialize(previous, link, previous.getPosition(), link.getPosition());
                // VINE's settings are read both as RopeSettings and as SpringSettings. strength is
                // the spring frequency, and a compression of 2 gives a damping ratio of 0.5.
                joint.frequencyHz = ((SpringSettings) settings).strength;
                joint.dampingRatio = 1f / ((SpringSettings) settings).compression;
                joints.add(w.createJoint(joint));
            } else {
                Bodies.box(link, Bodies.fixture(1, false, Bodies.PIECE, mask), length / 2, 0.05f, 0, 0, 0);
                final RevoluteJointDef joint = new RevoluteJointDef();
                joint.initialize(previous, link, a.cpy().lerp(b, (float) i / count));
                joints.add(w.createJoint(joint));
            }
            parts.add(Bodies.part(link));
            previous = link;
        }
        // The two object types take the lists as they are, not arrays.
        return springy ? new RandomImpulseObject(w, parts, joints, d) : new RopeObject(w, parts, joints, d);
    }

    static LevelObject portal(LevelWorld w, TileObject d) {
        final Vector2 a = ((Point) d.points.get(0)).toVector(), b = ((Point) d.points.get(1)).toVector();
        final Vector2 middle = a.cpy().lerp(b, 0.5f);
        // half runs from the middle to b.
        final Vector2 half = b.cpy().sub(a).scl(0.5f);
        // A unit normal to the line, 0.15 long; rotate90(1) turns counterclockwise. Example: a (0,
        // 0) and b (2, 0) give middle (1, 0), half (1, 0) and side (0, 0.15).
        final Vector2 side = half.cpy().nor().rotate90(1).scl(0.15f);
        final Body posts = Bodies.body(w, middle.x, middle.y, 0, StaticBody);
        // Solid posts of radius 0.15 at both ends, in category 4.
        Bodies.circle(posts, Bodies.fixture(1, false, 4, EVERYTHING), -half.x, -half.y, 0.15f);
        Bodies.circle(posts, Bodies.fixture(1, false, 4, EVERYTHING), half.x, half.y, 0.15f);
        final Body portal = Bodies.body(w, middle.x, middle.y, 0, StaticBody);
        // A sensor rectangle 0.3 thick along the line; in the example it covers x 0 to 2 and y
        // -0.15 to 0.15.
        Bodies.addPart(portal, Bodies.fixture(1, true, 4, EVERYTHING), new Vector2[]{
                half.cpy().scl(-1).add(side), half.cpy().add(side), half.cpy().sub(side), half.cpy().scl(-1).sub(side)});
        final List<FixtureShapes> parts = new ArrayList<>();
        final List<Body> chain = new ArrayList<>();
        final List<Joint> joints = new ArrayList<>();
        parts.add(Bodies.part(posts));
        parts.add(Bodies.part(portal));
        // The jittering line between the posts.
        final int count = Math.max(2, (int) Math.ceil(a.dst(b) / 0.3f));
        for (int i = 1; i <= count; i++) {
            final Vector2 p = a.cpy().lerp(b, i / (count + 1f));
            final Body body = Bodies.body(w, p.x, p.y, 0, DynamicBody);
            Bodies.circle(body, Bodies.fixture(5, true, Bodies.PIECE, EVERYTHING), 0, 0, 0.1f);
            body.setGravityScale(0);
            // Weld springs (4 Hz, damping 0.5) to the portal body pull each one back to its spot,
            // and gravity 0 keeps them from sagging.
            joints.add(Bodies.spring(w, portal, body, 4f, 0.5f));
            chain.add(body);
            parts.add(Bodies.part(body));
        }
        // The sensor body is passed on its own as well.
        return new PortalBody(w, parts.toArray(NO_PARTS), chain.toArray(new Body[0]), joints.toArray(NO_JOINTS), d, portal);
    }

    static LevelObject grip(LevelWorld w, TileObject d) {
        // The rubber is a static sensor shaped like the definition.
        final FixtureShapes part = shape(w, d, StaticBody, true, EVERYTHING);
        // Made dynamic by the first grip, the rubber then turns around this anchor.
        final Body anchor = Bodies.body(w, d, StaticBody);
        final RevoluteJointDef joint = new RevoluteJointDef();
        // The pivot is the anchor's position, which is the definition's own position.
        joint.initialize(anchor, part.body, anchor.getPosition());
        w.createJoint(joint);
        // The rubber part comes first; the anchor has no fixtures.
        return new SlimeGrip(w, parts(part, Bodies.part(anchor)), part.body, d);
    }
}
