/*
 * Holds a parsed shape: the outline path vertices and the Box2D shapes built from its parts.
 */
package game.level.shapes;

import com.badlogic.gdx.math.Vector2;


import com.badlogic.gdx.physics.box2d.Shape;

public class ShapeData {
    public ShapeData(Vector2[] pathVertices, Shape[] shapes) {
        this.pathVertices = pathVertices;
        this.shapes = shapes;
    }

    public Vector2[] pathVertices;
    public Shape[] shapes;
}
