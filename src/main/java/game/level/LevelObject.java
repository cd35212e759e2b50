/*
 * Abstract editable description of a level object that holds its id, group, placement, layer and
 * typed settings. createBodyDef turns the position and the angle, stored in degrees, into a Box2D
 * BodyDef. For example, an angle of 90 becomes about 1.5708 radians.
 */
package game.level;

import com.badlogic.gdx.physics.box2d.BodyDef;

import app.game.entity.BodyParams;
import app.geometry.Point;
import game.pickable.settings.EditableSettings;

import java.util.List;
import java.util.Map;

public abstract class LevelObject<T extends EditableSettings> implements RenderHook {

    public String objectId;
    public String groupName;

    public Point position;
    public float angle;

    public boolean forceAwake;
    public Integer layer;

    public T properties;

    public List<BodyParams> steps;
    public List<Point> points;

    public BodyDef createBodyDef() {
        final BodyDef def = new BodyDef();
        def.position.set(position.toVector());
        def.angle = (float) Math.toRadians(angle);
        return def;
    }

    /**
     * layer is an Integer, so calling this while it is null throws NullPointerException.
     */
    public int getLayer() {
        return layer;
    }

    public abstract app.game.entity.LevelObject createObject(LevelWorld world);
    public abstract void applyProperties(Map<String, String> with) throws EditableSettings.ConstraintException;
}
