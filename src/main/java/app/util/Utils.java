/*
 * Static helpers that throw on a false condition and that draw random values from one shared
 * generator. The check methods throw IllegalStateException, and checkArgument throws
 * IllegalArgumentException.
 */
package app.util;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Random;

/**
 * Checks that throw when a condition is false, and random values for the game's effects.
 */
public final class Utils {
    /**
     * One generator serves every caller, and it is unseeded, so results differ on each run.
     */
    private static final Random random = new Random();

    private Utils() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * A float from min (inclusive) to max (exclusive).
     */
    public static float random(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public static float randomFloat(float min, float max) {
        return random(min, max);
    }

    /**
     * An int from min to max, both inclusive.
     */
    public static int randomInt(int min, int max) {
        // The bound max - min + 1 makes max reachable: randomInt(1, 3) draws nextInt(3), which
        // gives 0..2, and so returns 1..3. If max is below min the bound is not positive and
        // nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    public static <T> T randomOf(T[] values) {
        // An empty array makes nextInt(0) throw before any element is read.
        return values[random.nextInt(values.length)];
    }

    public static <E extends Enum<E>> E randomElement(EnumSet<E> values) {
        Iterator<E> it = values.iterator();
        // Skips a random count of elements and returns the next one, so each element has the same
        // chance. An empty set throws here.
        for (int i = random.nextInt(values.size()); i > 0; i--) {
            it.next();
        }
        return it.next();
    }
}
