/*
 * Immutable 2D point whose methods return new instances instead of changing this one. Equality and
 * hashing compare the raw float bits, so NaN equals NaN but 0.0f and -0.0f count as different
 * coordinates.
 */
package app.geometry;

import com.badlogic.gdx.math.Vector2;


public class Point {
    public final float posX;
    public final float posY;

    public Point(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Takes the current x and y of the vector; later changes to the vector do not affect this
     * point.
     */
    public Point(Vector2 position) {
        this(position.x, position.y);
    }

    public Vector2 toVector() {
        return new Vector2(posX, posY);
    }

    @Override  // java.lang.Object
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null || Point.class != obj.getClass()) {
            return false;
        }
        Point anotherPoint = (Point) obj;
        // Compares bit patterns rather than using ==, which keeps equals consistent with hashCode.
        if (Float.floatToIntBits(this.posX) != Float.floatToIntBits(anotherPoint.posX)) {
            return false;
        }
        if (Float.floatToIntBits(this.posY) == Float.floatToIntBits(anotherPoint.posY)) {
            result = true;
        }
        return result;
    }

    @Override  // java.lang.Object
    public int hashCode() {
        // For (0, 0) both bit patterns are 0, giving (0 + 123) * 41 + 0 = 5043.
        return (Float.floatToIntBits(this.posX) + 123) * 41 + Float.floatToIntBits(this.posY);
    }

    @Override  // java.lang.Object
    public String toString() {
        return this.posX + " x " + this.posY;
    }

    public Point translate(float dx, float dy) {
        return new Point(posX + dx, posY + dy);
    }

    public Point add(Point value) {
        return new Point(posX + value.posX, posY + value.posY);
    }
}
