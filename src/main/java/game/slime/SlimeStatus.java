package game.slime;

public enum SlimeStatus {

    /**
     * DIZZY has duration 0.3 and strength 4. PlayerSlime ignores it when the level disables
     * dizziness.
     */
    DIZZY(0.3f, 4, false),;

    public class Modifier {
        public float amount;
    }

    public final float duration;
    public final float strength;

    SlimeStatus(float duration, float strength, boolean flag) {
        this.duration = duration;
        this.strength = strength;
    }
}
