package game.slime;

public enum SlimeStatus {

    /**
     * DIZZY has forceFactor 0.3 and lifetime 4. PlayerSlime ignores it when the level disables
     * dizziness.
     */
    DIZZY(0.3f, 4, false),;

    public class Modifier {
        public float elapsed;
    }

    public final float forceFactor;
    public final float lifetime;

    SlimeStatus(float forceFactor, float lifetime, boolean flag) {
        this.forceFactor = forceFactor;
        this.lifetime = lifetime;
    }
}
