package game.slime;

/**
 * Per-state tuning is set in the static block. Enum fields are shared, so changing one at runtime
 * affects every slime in that state.
 */
public enum SlimeState {
    NORMAL, MELTED, FIRM, FLOATING, DEAD, ANGRY, SCARED, FREE;

    public float wobbleAmount;
    public float jiggleAmount;
    public float swayAmount;
    public float moveSpeed;
    public float gravityScale;

    public float bounceHeight;

    static {
        NORMAL.wobbleAmount    = 0.30f;
        NORMAL.jiggleAmount    = 0.55f;
        NORMAL.swayAmount      = 0.20f;
        NORMAL.bounceHeight    = 9.00f;
        NORMAL.moveSpeed       = 1.00f;
        NORMAL.gravityScale    = 1.00f;

        MELTED.wobbleAmount    = 0.00f;
        MELTED.jiggleAmount    = 0.50f;
        MELTED.swayAmount      = 0.20f;
        MELTED.bounceHeight    = 7.00f;
        MELTED.moveSpeed       = 0.60f;
        MELTED.gravityScale    = 1.00f;

        FIRM.wobbleAmount      = 0.40f;
        FIRM.jiggleAmount      = 0.60f;
        FIRM.swayAmount        = 0.30f;
        FIRM.bounceHeight      = 12.0f;
        FIRM.moveSpeed         = 1.10f;
        FIRM.gravityScale      = 1.00f;

        FLOATING.wobbleAmount  = 0.10f;
        FLOATING.jiggleAmount  = 0.20f;
        FLOATING.swayAmount    = 0.30f;
        FLOATING.bounceHeight  = 6.00f;
        FLOATING.moveSpeed     = 1.00f;
        // Floating slimes feel only 0.15 of normal gravity.
        FLOATING.gravityScale  = 0.15f;

        // A dead slime has no wobble, jiggle, sway or bounce but keeps a move speed of 0.6.
        DEAD.wobbleAmount      = 0.00f;
        DEAD.jiggleAmount      = 0.00f;
        DEAD.swayAmount        = 0.00f;
        DEAD.bounceHeight      = 0.00f;
        DEAD.moveSpeed         = 0.60f;
        DEAD.gravityScale      = 1.00f;

        ANGRY.wobbleAmount     = 0.30f;
        ANGRY.jiggleAmount     = 0.45f;
        ANGRY.swayAmount       = 0.20f;
        ANGRY.bounceHeight     = 9.50f;
        ANGRY.moveSpeed        = 1.00f;
        ANGRY.gravityScale     = 1.00f;

        // Scared slimes barely bounce and do not sway.
        SCARED.wobbleAmount    = 0.05f;
        SCARED.jiggleAmount    = 0.20f;
        SCARED.swayAmount      = 0.00f;
        SCARED.bounceHeight    = 2.00f;
        SCARED.moveSpeed       = 0.80f;
        SCARED.gravityScale    = 1.00f;

        // FREE uses the same values as NORMAL.
        FREE.wobbleAmount      = 0.30f;
        FREE.jiggleAmount      = 0.55f;
        FREE.swayAmount        = 0.20f;
        FREE.bounceHeight      = 9.00f;
        FREE.moveSpeed         = 1.00f;
        FREE.gravityScale      = 1.00f;
    }
}
