/*
 * A mutable pause flag; the public field and isActive read the same value.
 */
package game.level;

/**
 * The level's pause (Level.pause). While it is active NPC slimes cannot be rescued.
 */
public class Pause {
    public boolean active;

    public boolean isActive() {
        return active;
    }
}
