/*
 * A checked exception that only carries another throwable as cause.
 */
package app.level.xml;

public class LevelException extends Exception {

    public LevelException(Throwable e) {
        super(e);
    }
}
