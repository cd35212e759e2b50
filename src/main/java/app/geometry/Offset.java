package app.geometry;

import app.util.Utils;

/**
 * Immutable range of two floats; random returns a random value from min (inclusive) to
 * max (exclusive).
 */
public class Offset {
    public final float min;
    public final float max;

    public Offset(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float random() {
        return Utils.random(min, max);
    }
}
