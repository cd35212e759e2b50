package game.level;

/**
 * Switches of the running level that its objects read (Level.settings). The level files set none,
 * so the defaults hold unless a script replaces them.
 */
public class LevelSettings {
    /**
     * Whether hard impacts make the player slime dizzy.
     */
    public boolean dizzyEnabled = true;
}
