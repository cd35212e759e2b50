/*
 * Maps a level object to the array of renderers that draw it, or to null when it is not drawn at
 * all. createFor runs a fixed chain of type tests, and the first match decides. The early returns
 * come first: the level boundary, then the counter, then any object without parts. Next come the
 * specific entity types. Objects made only of sensors drop out last, before the generic shape
 * drawer. Each renderer gets the Android context, and some also get the texture map keyed by name.
 */
package core.render.support;

import android.content.Context;

import app.game.entity.AnimatedToggle;
import app.game.entity.CheckpointObject;
import app.game.entity.CountedEntity;
import app.game.entity.CounterSwitch;
import app.game.entity.DelayedSensor;
import app.game.entity.FixtureShapes;
import app.game.entity.GroundSwitch;
import app.game.entity.Indicator;
import app.game.entity.LevelObject;
import app.game.entity.ParticleType;
import app.game.entity.PortalBody;
import app.game.entity.PressureTrigger;
import app.game.entity.RandomImpulseObject;
import app.game.entity.Receptor;
import app.game.entity.ScriptedTrigger;
import app.game.entity.SpringObject;
import app.game.entity.TimedObject;
import app.game.entity.TimedTrigger;
import app.game.entity.ToggleSwitch;
import app.game.entity.WaterObject;
import app.render.ChainGroupRenderer;
import app.render.ChainRenderer;
import app.render.CheckpointDrawerFactory;
import app.render.LabelRenderer;
import app.render.LabelSprite;
import app.render.Layered;
import app.render.LifeCounter;
import app.render.LimbRenderer;
import app.render.LiquidPolygon;
import app.render.LiquidTrapezoid;
import app.render.MatrixRenderer;
import app.render.NamedShapeRenderer;
import app.render.OffsetSprite;
import app.render.PathSprite;
import app.render.Renderer;
import app.render.ResultBanner;
import app.render.RotatingSprite;
import app.render.SlimeRenderer;
import app.render.SwitchDrawerFactory;
import app.render.TextRenderer;
import app.render.TintedDrawerFactory;
import app.sprite.Sprite;

import com.badlogic.gdx.physics.box2d.Fixture;
import game.level.PresetTileObject;
import game.level.TileObject;
import game.slime.Slime;

import java.util.Map;
import java.util.Set;

/**
 * Gives each level object the layers that draw it.
 */
public class Sprites {

    /**
     * The most specific type decides, so subclasses are tested before their parents. Single-part
     * custom tiles (defined by a TileObject) are path sprites, and anything else draws its shapes.
     * The level boundary, objects without parts (but the counter, drawn at its position) and
     * objects made only of sensors (areas, zones) get no layers: null.
     */
    public static Layered[] createFor(Context context, LevelObject object, Map<String, Set<Sprite>> textures) {
        // The definition is tested before the object's own type, so a boundary never reaches any
        // renderer, whatever class the object has.
        if (object.definition instanceof PresetTileObject
                && ((PresetTileObject) object.definition).type == ParticleType.LEVEL_BOUNDARY)
            return null;
        // Must come before the parts check, because a counter is drawn even when it has no parts.
        if (object instanceof CounterSwitch)
            return new Layered[]{new LifeCounter(context, (CounterSwitch) object)};
        // Every later branch may index or walk parts, so an empty array ends here.
        if (object.parts.length == 0)
            return null;

        if (object instanceof Slime)
            return new Layered[]{new SlimeRenderer((Slime) object)};
        // A portal gets two layers, the group renderer first and then the chain renderer, in that
        // array order.
        if (object instanceof PortalBody)
            return new Layered[]{new ChainGroupRenderer(context, (PortalBody) object),
                    new ChainRenderer(context, (PortalBody) object)};
        if (object instanceof RandomImpulseObject)
            return new Layered[]{new LimbRenderer((RandomImpulseObject) object)};
        // Water gets a trapezoid layer always, and a polygon layer as well when its liquid is
        // dynamic.
        if (object instanceof WaterObject) {
            final WaterObject water = (WaterObject) object;
            // Dynamic liquid has a moving surface over a body shortened by the same amount.
            if (water.liquid.dynamic)
                return new Layered[]{new LiquidTrapezoid(water), new LiquidPolygon(water)};
            return new Layered[]{new LiquidTrapezoid(water)};
        }
        // Only the two timed types and NamedShapeRenderer take the texture map, and they are
        // tested in this order before the other switches.
        if (object instanceof TimedTrigger)
            return new Layered[]{new NamedShapeRenderer(context, (TimedTrigger) object, textures)};
        if (object instanceof TimedObject)
            return new Layered[]{new LabelRenderer(context, (TimedObject) object, textures)};
        if (object instanceof ToggleSwitch)
            return new Layered[]{new LabelSprite(context, (ToggleSwitch) object)};
        if (object instanceof CountedEntity)
            return new Layered[]{new TextRenderer(context, (CountedEntity) object)};
        if (object instanceof ScriptedTrigger)
            return new Layered[]{new ResultBanner(context, (ScriptedTrigger) object)};
        if (object instanceof SpringObject)
            return new Layered[]{new MatrixRenderer(context, (SpringObject) object)};
        if (object instanceof GroundSwitch)
            return new Layered[]{new OffsetSprite(context, (GroundSwitch) object)};
        if (object instanceof AnimatedToggle)
            return new Layered[]{new RotatingSprite(context, (AnimatedToggle) object)};
        if (object instanceof CheckpointObject)
            return new Layered[]{new CheckpointDrawerFactory(context, (CheckpointObject) object)};
        // Drawer tints the shapes of these two with their connection colour.
        if (object instanceof PressureTrigger || object instanceof Receptor)
            return new Layered[]{new Renderer<>(context, object)};
        if (object instanceof DelayedSensor)
            return new Layered[]{new SwitchDrawerFactory(context, (DelayedSensor) object)};
        if (object instanceof Indicator)
            return new Layered[]{new TintedDrawerFactory(context, (Indicator) object)};
        // Sensors are not drawn, as ChainGroupRenderer leaves out sensor parts.
        if (onlySensors(object))
            return null;
        // A path sprite draws the first part only.
        if (object.definition instanceof TileObject && object.parts.length == 1)
            return new Layered[]{new PathSprite(context, object)};
        // Fallback: any other object with at least one non-sensor fixture.
        return new Layered[]{new Renderer<>(context, object)};
    }

    /**
     * Returns false at the first non-sensor fixture found across all parts. Bodies with no
     * fixtures, and an empty parts array, leave the result true.
     */
    public static boolean onlySensors(LevelObject object) {
        for (FixtureShapes part : object.parts)
            for (Fixture fixture : part.body.getFixtureList())
                if (!fixture.isSensor())
                    return false;
        return true;
    }
}
