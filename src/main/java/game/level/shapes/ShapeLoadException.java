/*
 * Checked exception that wraps the cause of a failed shape load.
 */
package game.level.shapes;

public class ShapeLoadException extends Exception {
    public ShapeLoadException(Throwable cause) {
        super(cause);
    }
}
