/*
 * Four edges of a rectangle stored as given, with no check on their order.
 */
package app.geometry;

/**
 * Rectangle in 2D plane.
 */
public class Rect2 {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Rect2(final float left, final float top, final float right, final float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Width is right - left and height is bottom - top, so either is negative when its edges are
     * swapped.
     */
    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }
}
