/*
 * Holds the runtime state of one loaded level and keeps its collections in step with the Box2D
 * world. addObject turns a definition into a runtime entity and files it into the flat list, the
 * id map, an optional named group and at most one type-specific slot. removeObject destroys its
 * bodies and undoes those entries. addJoint finds both anchors through objectsById, so their
 * objects must be added first, and then builds a weld or revolute joint; removeJoint reverses it.
 * update walks every object each frame, wakes sleeping ones whose bodies became active, and then
 * runs the level script.
 */
package game.level;

import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import app.game.entity.BodySet;
import app.game.entity.CountingStickyZone;
import app.game.entity.FixtureShapes;
import app.game.entity.IntPoint;
import app.game.entity.ModelObject;
import app.game.entity.NamedJoint;
import app.game.entity.OrderedObject;
import app.game.entity.ParticleType;
import game.pickable.settings.RangeSettings;
import game.slime.PlayerSlime;
import app.storage.LevelSpec;
import app.geometry.Point;
import app.geometry.Rect2;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.telvatra.level.script.LevelScripter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class Level {
    // Per-update counters: total objects and sleeping objects
    public static final IntPoint stats = new IntPoint();

    public final Rect2 bounds;
    public PlayerSlime player;
    public CountingStickyZone ground;
    public final List<ActorState> decorations = new ArrayList<>();
    public final List<NamedJoint> joints = new ArrayList<>();
    public final List<app.game.entity.LevelObject> objects = new ArrayList<>();
    public final List<app.game.entity.LevelObject> activeObjects = new ArrayList<>();
    public final Set<ModelObject> triggers = new HashSet<>();
    public final SortedSet<OrderedObject> sortedObjects = new TreeSet<>();
    public final HashMap<String, app.game.entity.LevelObject> objectsById = new HashMap<>();
    public final HashMap<String, NamedJoint> jointsById = new HashMap<>();
    public final Map<String, BodySet<? extends app.game.entity.LevelObject>> groupsByName = new HashMap<>();

    public final LevelSpec levelData;
    public LevelScripter scripter;
    /**
     * The settings start as a fresh LevelSettings and sit in an AtomicReference, so the whole
     * object can be replaced with one atomic set.
     */
    public final java.util.concurrent.atomic.AtomicReference<LevelSettings> settings = new java.util.concurrent.atomic.AtomicReference<>(new LevelSettings());
    public final Pause pause = new Pause();

    /**
     * Registers a boundary object with id "level_boundary" before anything else, so it is the
     * first entry in objects. Its position is the midpoint of the bounds, and its RangeSettings
     * carry the bounds' height as min and width as max.
     */
    public Level(LevelSpec level, Rect2 bounds, float ptm, LevelWorld world) {
        this.bounds = bounds;
        this.levelData = level;

        PresetTileObject<RangeSettings> boundary = new PresetTileObject<>();
        boundary.objectId = "level_boundary";
        boundary.type = ParticleType.LEVEL_BOUNDARY;
        boundary.position = new Point((this.bounds.bottom + this.bounds.top) / 2, (this.bounds.right + this.bounds.left) / 2);
        RangeSettings settings = new RangeSettings();
        settings.min = this.bounds.height();
        settings.max = this.bounds.width();
        boundary.properties = settings;
        addObject(world, boundary);
    }

    /**
     * Destroys the Box2D joint first, then drops it from the list and, if it has a name, from
     * jointsById.
     */
    public void removeJoint(LevelWorld world, NamedJoint namedJoint) {
        world.physicsWorld.destroyJoint(namedJoint.joint);
        joints.remove(namedJoint);

        final String name = namedJoint.name;
        if (name == null)
            return;
        jointsById.remove(name);
    }

    public String getName() {
        return levelData.getLevelId();
    }

    @SuppressWarnings("unchecked")
    public <T extends app.game.entity.LevelObject> BodySet<T> poolFor(String groupName) {
        BodySet<T> f = (BodySet<T>) groupsByName.get(groupName);
        if (f == null) {
            f = new BodySet<>(groupName);
            groupsByName.put(groupName, f);
        }
        return f;
    }

    public app.game.entity.LevelObject addObject(LevelWorld world, LevelObject obj) {
        final app.game.entity.LevelObject e = obj.createObject(world);
        objects.add(e);
        objectsById.put(e.definition.objectId, e);

        // Only objects whose isFixed() returns true are also kept in activeObjects.
        if (e.isFixed())
            activeObjects.add(e);

        final String groupName = obj.groupName;
        if (groupName != null) {
            BodySet<app.game.entity.LevelObject> pool = poolFor(groupName);
            pool.bodies.add(e);
        }

        // The type checks are exclusive and run in this order, so an entity that is both a
        // ModelObject and an OrderedObject only goes into triggers. A later PlayerSlime or
        // CountingStickyZone replaces the earlier one. sortedObjects is a TreeSet, so an entry
        // that compares equal to one already present is not added.
        if (e instanceof PlayerSlime) {
            player = (PlayerSlime) e;
        } else if (e instanceof ModelObject) {
            triggers.add((ModelObject) e);
        } else if (e instanceof OrderedObject) {
            sortedObjects.add((OrderedObject) e);
        } else if (e instanceof CountingStickyZone) {
            ground = (CountingStickyZone) e;
        }

        return e;
    }

    /**
     * Both anchor targets must be LevelObject definitions whose ids are already in objectsById;
     * otherwise an IllegalArgumentException names the unknown id. Each anchor index selects which
     * part's body the joint attaches to.
     */
    public NamedJoint addJoint(LevelWorld world, JointDefinition definition) {
        if (!objectsById.containsKey(((LevelObject) definition.anchorA.target).objectId))
            throw new IllegalArgumentException(String.format("Unknown object ID: %s!", ((LevelObject) definition.anchorA.target).objectId));
        if (!objectsById.containsKey(((LevelObject) definition.anchorB.target).objectId))
            throw new IllegalArgumentException(String.format("Unknown object ID: %s!", ((LevelObject) definition.anchorB.target).objectId));

        final Body bodyA = objectsById.get(((LevelObject) definition.anchorA.target).objectId).parts[definition.anchorA.index].body;
        final Body bodyB = objectsById.get(((LevelObject) definition.anchorB.target).objectId).parts[definition.anchorB.index].body;

        JointDef jointDef;
        switch (definition.type) {
            case WELD: {
                final WeldJointDef weldDef = new WeldJointDef();
                jointDef = weldDef;
                // With collideConnected false, Box2D does not let the two joined bodies collide
                // with each other.
                jointDef.collideConnected = false;

                jointDef.bodyA = bodyA;
                jointDef.bodyB = bodyB;

                // The anchor offsets are read as world points and turned into each body's local
                // frame with getLocalPoint, so the joint pins the bodies where they stand when it
                // is created.
                weldDef.localAnchorA.set(jointDef.bodyA.getLocalPoint(definition.anchorA.offset));
                weldDef.localAnchorB.set(jointDef.bodyB.getLocalPoint(definition.anchorB.offset));
                break;
            }
            case REVOLUTE: {
                RevoluteJointDef revoluteDef = new RevoluteJointDef();
                jointDef = revoluteDef;
                jointDef.collideConnected = false;

                jointDef.bodyA = bodyA;
                jointDef.bodyB = bodyB;

                revoluteDef.localAnchorA.set(jointDef.bodyA.getLocalPoint(definition.anchorA.offset));
                revoluteDef.localAnchorB.set(jointDef.bodyB.getLocalPoint(definition.anchorB.offset));
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported joint type: " + definition.type.name());
        }

        final Joint joint = world.physicsWorld.createJoint(jointDef);

        // Every joint goes into joints, but only named ones are indexed. A repeated name
        // overwrites the earlier jointsById entry.
        final NamedJoint namedJoint = new NamedJoint(definition.name, joint);
        joints.add(namedJoint);

        final String name = namedJoint.name;
        if (name == null)
            return namedJoint;

        jointsById.put(name, namedJoint);
        return namedJoint;
    }

    public void update(float dt) {
        // cellX counts all objects this frame and cellY counts those asleep when the loop reaches
        // them. For example, 10 objects with 3 sleeping give (10, 3).
        final IntPoint stats = Level.stats;
        stats.cellX = stats.cellY = 0;
        for (int i = 0; i < objects.size(); ++i) {
            stats.cellX += 1;
            final app.game.entity.LevelObject obj = objects.get(i);
            if (!obj.awake)
                stats.cellY += 1;
            // A sleeping object wakes as soon as any of its part bodies is awake in Box2D, and it
            // is then updated in this same frame.
            if (!obj.awake) {
                for (FixtureShapes b : obj.parts) {
                    if (b.body.isAwake()) {
                        obj.setAwake(true);
                        break;
                    }
                }
            }
            if (obj.awake) {
                obj.update(dt);
            }
        }

        // The script runs only after all objects have been updated.
        if (scripter != null) {
            scripter.update(dt);
        }
    }

    /**
     * Destroys every part body in the physics world, then removes the object from each collection
     * addObject may have put it in. The ground slot is cleared only when this object is the
     * current ground.
     */
    public void removeObject(LevelWorld world, app.game.entity.LevelObject obj) {
        for (FixtureShapes b : obj.parts) {
            world.physicsWorld.destroyBody(b.body);
        }
        objects.remove(obj);
        objectsById.remove(obj.definition.objectId);
        activeObjects.remove(obj);

        final String groupName = obj.definition.groupName;
        if (groupName != null) {
            poolFor(groupName).bodies.remove(obj);
        }

        if (obj instanceof ModelObject) {
            triggers.remove(obj);
        } else if (obj instanceof OrderedObject) {
            sortedObjects.remove(obj);
        } else if (obj instanceof CountingStickyZone && obj == ground) {
            ground = null;
        }
    }
}
