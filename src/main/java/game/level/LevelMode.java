/*
 * Lists the ways a level can run, each setting seven values in constructor order: input, camera
 * mode, HUD, pause, restart, cursor and music. For example, MENU takes no input and shows no HUD
 * but allows restart and shows the cursor. CINEMATIC allows no input, HUD, pause or restart.
 */
package game.level;

public enum LevelMode {
    NORMAL(true, CameraMode.PREVIEW, true, true, true, false, true),
    ACTION(true, CameraMode.SLIME_IMMEDIATE, true, true, false, false, false),
    CINEMATIC(false, CameraMode.SLIME_IMMEDIATE, false, false, false, true, false),
    MENU(false, CameraMode.FIXED_FIRST_VIEWABLE, false, false, true, true, false),
    LEVEL_SELECT(true, CameraMode.SLIME_IMMEDIATE, false, true, false, false, true),
    TUTORIAL(true, CameraMode.SLIME_IMMEDIATE, false, true, false, false, true),
    SURPRISE(true, CameraMode.SLIME_IMMEDIATE, false, false, false, false, false);

    public final boolean allowsInput;
    public final CameraMode camera;
    public final boolean showsHud;
    public final boolean allowsPause;
    public final boolean allowsRestart;
    public final boolean showsCursor;
    public final boolean keepsMusic;

    LevelMode(boolean allowsInput, CameraMode camera, boolean showsHud, boolean allowsPause, boolean allowsRestart, boolean showsCursor, boolean keepsMusic) {
        this.allowsInput = allowsInput;
        this.camera = camera;
        this.showsHud = showsHud;
        this.allowsPause = allowsPause;
        this.allowsRestart = allowsRestart;
        this.showsCursor = showsCursor;
        this.keepsMusic = keepsMusic;
    }

    /**
     * The camera behaviours a mode can select.
     */
    public enum CameraMode {
        PREVIEW,
        SLIME_IMMEDIATE,
        FIXED_FIRST_VIEWABLE
    }
}
