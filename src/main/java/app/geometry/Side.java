/*
 * Two-valued choice between left and right.
 */
package app.geometry;

public enum Side {
    LEFT, RIGHT
}
