/*
 * Lists the kinds of template objects a level can hold, each pairing a default layer, an optional
 * supplier of editable settings and a factory that builds the Box2D bodies and wraps them in a
 * LevelObject. createObject only applies that factory to a world and a definition, and
 * createSettings hands out a fresh settings instance or null. The helpers pipe and piece are
 * shared by several constants: one adds the three pipe walls, the other wraps a debris body in a
 * TimedTrigger. Factories that cast d.properties rely on the definition carrying the settings type
 * made by the same constant's supplier.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import game.level.LevelWorld;
import game.level.PresetTileObject;
import game.pickable.settings.BlobSettings;
import game.pickable.settings.CountSettings;
import game.pickable.settings.EditableSettings;
import game.pickable.settings.RangeSettings;
import game.pickable.settings.ScaredBlobSettings;
import game.pickable.settings.SpeechBubble;
import game.pickable.settings.TargetSettings;
import game.slime.NpcSlime;
import game.slime.PlayerSlime;
import game.slime.SlimeConstants;
import game.slime.SlimeFactory;

import static app.game.entity.Bodies.EVERYTHING;
import static app.game.entity.Bodies.NOTHING;
import static app.game.entity.Bodies.NO_JOINTS;
import static app.game.entity.Bodies.NO_PARTS;
import static app.game.entity.Bodies.PIECE;
import static app.game.entity.Bodies.parts;
import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;
import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody;

/**
 * The template objects (&lt;template&gt;NAME&lt;/template&gt; in a level file, and the objects the
 * game adds itself), each with its default layer, its settings and the making of its entity and
 * bodies.
 */
public enum ParticleType {
    /**
     * The pipe the player comes out of (opening towards +x before its angle turns it).
     */
    START_PIPE(40, null, (w, d) -> new PlainObject(w, parts(Bodies.part(pipe(Bodies.body(w, d, StaticBody)))), NO_JOINTS, d)),
    /**
     * The pipe the player must stay in for a second to finish the level; it pulls towards its
     * back.
     */
    EXIT_PIPE(40, null, (w, d) -> {
        // The exit pipe reuses the same three walls as the start pipe; only the sensor below sets
        // it apart.
        final Body body = pipe(Bodies.body(w, d, StaticBody));
        // Box sizes here are half extents, as in pipe, so this sensor covers the 4 by 4 inside of
        // the pipe and is handed to the CountingStickyZone apart from the walls.
        final Fixture sensor = Bodies.box(body, Bodies.fixture(1, true, 4, EVERYTHING), 2f, 2f, 0, 0, 0);
        return new CountingStickyZone(w, parts(Bodies.part(body)), NO_JOINTS, d, sensor);
    }),
    SLIME_PLAYER(SlimeConstants.DEFAULT_LAYER, BlobSettings::new, (w, d) -> new PlayerSlime(w, d, SlimeFactory.INSTANCE.createSlimeBodies(w, d, true))),
    SLIME_NPC(45, ScaredBlobSettings::new, (w, d) -> new NpcSlime(w, d, SlimeFactory.INSTANCE.createSlimeBodies(w, d, false))),
    /**
     * Walls around the level: a rectangle min wide and max high around the position (Level fills
     * them from its transposed bounds: min is the x extent, max the y extent).
     */
    LEVEL_BOUNDARY(0, RangeSettings::new, (w, d) -> {
        // The cast holds because LEVEL_BOUNDARY's supplier makes RangeSettings.
        final RangeSettings range = (RangeSettings) d.properties;
        final Body body = Bodies.body(w, d, StaticBody);
        // Half extents, so the loop is centred on the body; with min 20 and max 10 the corners are
        // (-10,-5), (10,-5), (10,5) and (-10,5).
        final float x = range.min / 2, y = range.max / 2;
        final ChainShape loop = new ChainShape();
        loop.createLoop(new float[]{-x, -y, x, -y, x, y, -x, y});
        final FixtureDef def = Bodies.fixture(1, false, 4, EVERYTHING);
        def.shape = loop;
        body.createFixture(def);
        // createFixture copies the shape into the fixture, so the native shape can be freed right
        // after.
        loop.dispose();
        return new PlainObject(w, parts(Bodies.part(body)), NO_JOINTS, d);
    }),
    /**
     * The rescued slimes counter (no body).
     */
    OVERALL_STATUS(100, CountSettings::new, (w, d) -> new CountedEntity(w, NO_PARTS, NO_JOINTS, d)),
    /**
     * A speech bubble; its body (no fixtures) only carries it.
     */
    SPEECH(110, SpeechBubble::new, (w, d) -> new TimedObject(w, parts(Bodies.part(Bodies.body(w, d, KinematicBody))), NO_JOINTS, d)),
    WIND_PARTICLE(60, TargetSettings::new, (w, d) -> {
        final Body body = Bodies.body(w, d, DynamicBody);
        // A sensor whose mask is NOTHING collides with nothing, and gravity scale 0 keeps it from
        // falling.
        Bodies.circle(body, Bodies.fixture(1, true, PIECE, NOTHING), 0, 0, 0.05f);
        body.setGravityScale(0);
        return piece(w, d, body, null);
    }),
    /**
     * Debris of a broken brick wall (drawn with the "bricks" sprites); lands on the ground only.
     */
    BRICK_PARTICLE(60, TargetSettings::new, (w, d) -> {
        final Body body = Bodies.body(w, d, DynamicBody);
        // Its mask is 4, the category the walls and pipes use, so the debris collides with those
        // and not with other pieces.
        Bodies.box(body, Bodies.fixture(2, false, PIECE, 4), 0.12f, 0.08f, 0, 0, 0);
        return piece(w, d, body, "bricks");
    }),
    WOOD_PARTICLE(60, TargetSettings::new, (w, d) -> {
        final Body body = Bodies.body(w, d, DynamicBody);
        Bodies.box(body, Bodies.fixture(0.5f, false, PIECE, 4), 0.25f, 0.05f, 0, 0, 0);
        return piece(w, d, body, null);
    }),
    /**
     * Goes off when hit hard enough, pushing and hurting what is within 3 of it.
     */
    BOMB(50, null, (w, d) -> {
        final Body body = Bodies.body(w, d, DynamicBody);
        // The solid 0.3 radius circle is the bomb itself; the 3 radius sensor with zero density is
        // its reach and adds no mass.
        Bodies.circle(body, Bodies.fixture(2, false, 4, EVERYTHING), 0, 0, 0.3f);
        final Fixture sensor = Bodies.circle(body, Bodies.fixture(0, true, 4, EVERYTHING), 0, 0, 3f);
        // Drawn as the bomb, not its reach.
        return new Bomb(w, parts(Bodies.part(body, new Vector2[]{new Vector2(), new Vector2(0.3f, 0)})), NO_JOINTS, d, body, sensor, 0.5f, 10f);
    });

    /**
     * Layer of objects of this type whose definition gives none.
     */
    public final int layer;
    /**
     * Null for types without editable settings; createSettings then returns null.
     */
    public final Supplier<? extends EditableSettings> settings;
    /**
     * Takes the world and the definition and returns the finished object with its bodies already
     * in the world.
     */
    public final BiFunction<LevelWorld, PresetTileObject, LevelObject> factory;

    ParticleType(int layer, Supplier<? extends EditableSettings> settings, BiFunction<LevelWorld, PresetTileObject, LevelObject> factory) {
        this.layer = layer;
        this.settings = settings;
        this.factory = factory;
    }

    /**
     * Each call builds new bodies in the given world.
     */
    public LevelObject createObject(LevelWorld world, PresetTileObject definition) {
        return factory.apply(world, definition);
    }

    /**
     * @return new settings for an object of this type, or null if it has none.
     */
    public EditableSettings createSettings() {
        return settings == null ? null : settings.get();
    }

    /**
     * Walls of a pipe 4 wide and 4 high around the body's origin, open towards +x.
     */
    static Body pipe(Body body) {
        // One FixtureDef serves all three boxes; each call gives a half width, a half height and
        // an offset.
        final FixtureDef def = Bodies.fixture(1, false, 4, EVERYTHING);
        // The back wall at x = -2.1 spans y from -2.4 to 2.4.
        Bodies.box(body, def, 0.1f, 2.4f, -2.1f, 0, 0);
        // The bottom and top walls at y = ±2.3 span x from -2.2 to 2.2, overlapping the back wall
        // at the corners and leaving the +x side open.
        Bodies.box(body, def, 2.2f, 0.1f, 0, -2.3f, 0);
        Bodies.box(body, def, 2.2f, 0.1f, 0, 2.3f, 0);
        return body;
    }

    /**
     * A piece that the listener in its TargetSettings removes once its delay is over.
     */
    static LevelObject piece(LevelWorld w, PresetTileObject d, Body body, String tag) {
        // The cast holds for the particle types, whose supplier is TargetSettings; its delay and
        // target go to the TimedTrigger along with the sprite tag.
        final TargetSettings target = (TargetSettings) d.properties;
        return new TimedTrigger(w, parts(Bodies.part(body)), NO_JOINTS, d, target.delay, target.target, tag);
    }
}
