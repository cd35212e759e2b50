/*
 * A body-less level object ranked by the order value from its settings.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.OrderSettings;

public class OrderedObject extends LevelObject implements Comparable {

    public OrderedObject(LevelWorld world, TileObject<OrderSettings> definition) {
        // With no parts the object counts as all static, so its position comes from the
        // definition.
        super(world, new FixtureShapes[] {}, new Joint[] {}, definition);
        this.order = definition.properties.order;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything but an OrderedObject throws ClassCastException; equal orders
        // compare as 0.
        OrderedObject object = (OrderedObject) o;
        return Integer.compare(order, object.order);
    }

    @Override
    public Vector2 getVector() {
        return definition.position.toVector();
    }

    public final int order;
}
