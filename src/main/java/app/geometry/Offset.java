package app.geometry;

import app.util.Utils;

/**
 * Immutable range of two floats; toPixels returns a random value from offsetX (inclusive) to
 * offsetY (exclusive).
 */
public class Offset {
    public final float offsetX;
    public final float offsetY;

    public Offset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public float toPixels() {
        return Utils.random(offsetX, offsetY);
    }
}
