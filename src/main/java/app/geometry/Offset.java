package app.geometry;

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
        return a.d.b.c_2.a(offsetX, offsetY);
    }
}
