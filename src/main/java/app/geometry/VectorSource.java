package app.geometry;

import b.b.a.a.b_2;

/**
 * Something which can be represented as a vector of two coordinates.
 */
public interface VectorSource {

    /**
     * @return the vector.
     */
    b_2 getVector();
}
