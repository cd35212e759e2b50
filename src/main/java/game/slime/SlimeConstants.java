package game.slime;

/**
 * Values shared by the slime classes.
 */
public class SlimeConstants {
    /**
     * When true, NPC slimes never sleep.
     */
    public static boolean sleepDisabled = false;

    /**
     * The object id reported when an angry NPC slime kills the player.
     */
    public static final String KILLER_ID = "slime_npc";

    /**
     * Graphic layer of the player slime's template.
     */
    public static final int DEFAULT_LAYER = 50;
}
