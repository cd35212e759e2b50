/*
 * Abstract source of shapes by id, with a global instance that must be assigned before getInstance
 * returns non-null. The defaults describe a 2 by 2 square centred on the origin, built once as a
 * single polygon in the static block.
 */
package game.level.shapes;

import com.badlogic.gdx.math.Vector2;


import com.badlogic.gdx.physics.box2d.PolygonShape;

public abstract class ShapeSource {
    public static final Vector2[] defaultVertices = new Vector2[]{
            new Vector2(-1f, -1f),
            new Vector2(+1f, -1f),
            new Vector2(+1f, +1f),
            new Vector2(-1f, +1f),
    };
    public static final PolygonShape[] defaultShapes = new PolygonShape[]{
            new PolygonShape(),
    };

    static {
        defaultShapes[0].set(defaultVertices);
    }

    public static ShapeSource instance;

    public static ShapeSource getInstance() {
        return instance;
    }

    public abstract ShapeData loadShapes(String id) throws ShapeLoadException;
}
