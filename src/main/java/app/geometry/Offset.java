package app.geometry;

import app.util.Utils;

/**
 * Immutable X/Y offset; toPixels passes both components to a single conversion call.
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
