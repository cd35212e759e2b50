/*
 * Turns a parsed level description into a live level inside a LevelWorld. A filler sets the public
 * sets, map, bounds, start and exit poses and grid size; build then creates a Level, adds every
 * object while recording its entity by id, copies decorations, adds joints, and wires each
 * connection group between Trigger entities. It then adds a start pipe, an exit pipe and the
 * player slime at the point given by spawnSource. Finally it installs the level in the world as
 * PREPARED and tries to attach a scripter class named after the level.
 */
package app.level.xml;

import com.telvatra.level.script.LevelScripter;
import com.telvatra.level.script.LevelScripterException;
import game.level.ActorState;
import game.level.JointDefinition;
import game.level.Level;
import game.level.LevelObject;
import game.level.LevelWorld;
import game.level.PresetTileObject;
import game.level.TagSet;
import app.game.entity.ParticleType;
import app.game.entity.Trigger;
import game.pickable.settings.BlobSettings;
import game.slime.PlayerSlime;
import app.log.Logger;
import app.storage.LevelSpec;
import app.geometry.Point;
import app.geometry.Rect2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LevelBuilder {
    public final LevelSpec context;
    /**
     * Parsed objects keyed by id; ObjectPositionSource reads from this map when the player is
     * placed, so a checkpoint id must be present by the time build runs.
     */
    public final Map<String, LevelObject> objectsById = new HashMap<>();
    public final Set<ActorState> decorations = new HashSet<>();
    public final Set<LevelObject> objects = new HashSet<>();
    public final Set<TagSet> connections = new HashSet<>();
    public final Set<JointDefinition> joints = new HashSet<>();

    /**
     * Area used when the XML sets no boundary; the handler replaces the whole rectangle rather
     * than editing it.
     */
    public Rect2 bounds =
            new Rect2(-20, -20, 20, 20);
    /**
     * Decides where the player spawns; the constructor switches it to a checkpoint object when the
     * spec has one.
     */
    public PositionSource spawnSource = new StartPositionSource();
    public Point start = new Point(0, 0),
            exit = new Point(0, 0);
    public float startAngle, exitAngle;
    public float gridSize = 0.5F;

    public LevelBuilder(LevelSpec context) {
        this.context = context;
        final LevelSpec.Checkpoint checkpoint = context.getCheckpoint();
        if (checkpoint != null) {
            // Resuming at a checkpoint spawns the player at that object's parsed position instead
            // of the start point.
            spawnSource = new ObjectPositionSource(checkpoint.getCheckpointId());
        }
    }

    public class StartPositionSource implements PositionSource {
        @Override
        public Point getPosition() {
            // Reads the field at call time, so a start point assigned after construction is still
            // used.
            return start;
        }
    }

    public class ObjectPositionSource implements PositionSource {
        public final String objectId;

        public ObjectPositionSource(String objectId) {
            this.objectId = objectId;
        }

        @Override
        public Point getPosition() {
            // Looked up only when called, and from the parsed objects rather than built entities,
            // so the object must be in objectsById by then.
            return objectsById.get(objectId).position;
        }
    }

    public void build(LevelWorld game) {
        // Maps ids to built entities; the connection wiring below resolves ids through it, so
        // every object must be added first.
        final Map<String, app.game.entity.LevelObject> entitiesById = new HashMap<>();
        final Level level = new Level(context, bounds, gridSize, game);
        // HashSet iteration, so objects are added in no fixed order.
        for (LevelObject obj : this.objects) {
            final app.game.entity.LevelObject entity = level.addObject(game, obj);
            entity.computePosition(entity.position);
            if (obj.objectId != null)
                entitiesById.put(obj.objectId, entity);
        }
        for (ActorState dec : this.decorations) {
            level.decorations.add(dec);
        }
        for (JointDefinition j : this.joints) {
            level.addJoint(game, j);
        }
        for (TagSet connection : this.connections) {
            // The group's id becomes the layer of each member.
            final Integer color = connection.id;
            // Each member accepts each other member: for ids a, b and c, a accepts b and c, b
            // accepts a and c, c accepts a and b; an unknown or non-Trigger id aborts the build.
            for (String connected : connection.tags) {
                final app.game.entity.LevelObject obj = entitiesById.get(connected);
                if (obj == null)
                    throw new IllegalArgumentException("Object id does not exist: " + connected);
                if (!(obj instanceof Trigger))
                    throw new IllegalArgumentException("Object with id " + connected + " is not a ConnectableObject!");
                final Trigger sw = (Trigger) obj;
                sw.setLayer(color);
                for (String neighbour : connection.tags) {
                    if (neighbour.equals(connected))
                        continue;
                    final app.game.entity.LevelObject neighbourObject = entitiesById.get(neighbour);
                    if (neighbourObject == null)
                        throw new IllegalArgumentException("Object id does not exist: " + neighbour);
                    if (!(neighbourObject instanceof Trigger))
                        throw new IllegalArgumentException("Object with id " + neighbour + " is not a ConnectableObject!");
                    sw.accepts((Trigger) neighbourObject);
                }
            }
        }

        /* Add start pipe */
        final PresetTileObject<?> startPipe = new PresetTileObject<>();
        // The pipes take their poses straight from the builder's start and exit fields.
        startPipe.angle = startAngle;
        startPipe.type = ParticleType.START_PIPE;
        startPipe.position = start;
        app.game.entity.LevelObject obj = level.addObject(game, startPipe);
        obj.computePosition(obj.position);

        /*  Add exit pipe */
        final PresetTileObject<?> exitPipe = new PresetTileObject<>();
        exitPipe.angle = exitAngle;
        exitPipe.type = ParticleType.EXIT_PIPE;
        exitPipe.position = exit;
        obj = level.addObject(game, exitPipe);
        obj.computePosition(obj.position);

        /* Add player */
        final PresetTileObject<BlobSettings> playerDef = new PresetTileObject<>();
        playerDef.objectId = "slime";
        playerDef.angle = startAngle;
        playerDef.type = ParticleType.SLIME_PLAYER;
        // Either the start point or the checkpoint object's position, per the constructor's
        // choice.
        playerDef.position = spawnSource.getPosition();
        playerDef.properties = new BlobSettings();
        // The cast assumes addObject returns a PlayerSlime for the SLIME_PLAYER type.
        final PlayerSlime player = (PlayerSlime) level.addObject(game, playerDef);
        player.computePosition(player.position);

        // The level is installed and marked PREPARED before the scripter attaches, so attach sees
        // this level in the world.
        game.level = level;
        game.state = LevelWorld.GameState.PREPARED;

        final String levelName = level.getName();
        try {
            // Loads by reflection a class named after the level in the script package; a level
            // named L1 would need class com.telvatra.level.script.L1.
            final LevelScripter scripter = (LevelScripter) Class.forName("com.telvatra.level.script." + levelName).newInstance();
            scripter.attach(game);
            // Stored only after attach has returned without throwing.
            level.scripter = scripter;
            Logger.logDebug("Scripter for level %s loaded", levelName);
        } catch (ClassNotFoundException e) {
            // levels without a scripter class run unscripted
        } catch (ClassCastException e) {
            throw new RuntimeException("Level scripter must be a subclass of LevelScripter!", e);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            throw new LevelScripterException(e);
        }
    }

    public void setAngleSoftness(float softness) {
        // angle softness is currently ignored
    }

    /**
     * Supplies the player's spawn point when build runs.
     */
    public interface PositionSource {
        Point getPosition();
    }
}
