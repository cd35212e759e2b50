package game.level;

/**
 * Scales a 0-100 percentage into the range 0-65.
 */
public class Percentage {
    public int slimesRescued;
    public float percent;

    public float getScaledValue() {
        // For example, percent 50 gives 32.5. Values outside 0-100 are not clamped.
        return (percent / 100) * 65;
    }
}
