package app.geometry;

import com.badlogic.gdx.math.Vector2;


/**
 * Something which can be represented as a vector of two coordinates.
 */
public interface VectorSource {

    /**
     * @return the vector.
     */
    Vector2 getVector();
}
