/*
 * Per-state movement tuning for slimes, with one set of jump, force, speed, volume and gravity
 * values per constant. The values are assigned in a static block after all constants exist.
 */
package game.slime;

public enum SlimeState {
    NORMAL, MELTED, FIRM, FLOATING, DEAD, ANGRY, SCARED, FREE;

    /**
     * The fields are public and not final, so any code can retune a state for every slime at once.
     */
    public float jumpImpulse;
    public float groundForce;
    public float airForce;
    public float volumeScale;
    public float gravityScale;

    public float maxSpeed;

    static {
        NORMAL.jumpImpulse     = 0.30f;
        NORMAL.groundForce     = 0.55f;
        NORMAL.airForce        = 0.20f;
        NORMAL.maxSpeed        = 9.00f;
        NORMAL.volumeScale     = 1.00f;
        NORMAL.gravityScale    = 1.00f;

        // A melted slime gets no jump impulse and shrinks to 0.6 volume.
        MELTED.jumpImpulse     = 0.00f;
        MELTED.groundForce     = 0.50f;
        MELTED.airForce        = 0.20f;
        MELTED.maxSpeed        = 7.00f;
        MELTED.volumeScale     = 0.60f;
        MELTED.gravityScale    = 1.00f;

        FIRM.jumpImpulse       = 0.40f;
        FIRM.groundForce       = 0.60f;
        FIRM.airForce          = 0.30f;
        FIRM.maxSpeed          = 12.0f;
        FIRM.volumeScale       = 1.10f;
        FIRM.gravityScale      = 1.00f;

        FLOATING.jumpImpulse   = 0.10f;
        FLOATING.groundForce   = 0.20f;
        FLOATING.airForce      = 0.30f;
        FLOATING.maxSpeed      = 6.00f;
        FLOATING.volumeScale   = 1.00f;
        // Floating slimes feel only 0.15 of normal gravity.
        FLOATING.gravityScale  = 0.15f;

        // A dead slime has no jump impulse, ground or air force or max speed but keeps a volume scale of 0.6.
        DEAD.jumpImpulse       = 0.00f;
        DEAD.groundForce       = 0.00f;
        DEAD.airForce          = 0.00f;
        DEAD.maxSpeed          = 0.00f;
        DEAD.volumeScale       = 0.60f;
        DEAD.gravityScale      = 1.00f;

        ANGRY.jumpImpulse      = 0.30f;
        ANGRY.groundForce      = 0.45f;
        ANGRY.airForce         = 0.20f;
        ANGRY.maxSpeed         = 9.50f;
        ANGRY.volumeScale      = 1.00f;
        ANGRY.gravityScale     = 1.00f;

        // Scared slimes barely jump and get no force in the air.
        SCARED.jumpImpulse     = 0.05f;
        SCARED.groundForce     = 0.20f;
        SCARED.airForce        = 0.00f;
        SCARED.maxSpeed        = 2.00f;
        SCARED.volumeScale     = 0.80f;
        SCARED.gravityScale    = 1.00f;

        FREE.jumpImpulse       = 0.30f;
        FREE.groundForce       = 0.55f;
        FREE.airForce          = 0.20f;
        FREE.maxSpeed          = 9.00f;
        FREE.volumeScale       = 1.00f;
        FREE.gravityScale      = 1.00f;
    }
}
