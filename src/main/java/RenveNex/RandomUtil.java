package RenveNex;

import java.util.Random;

/**
 * Shared random numbers.
 */
public final class RandomUtil {

    private static Random random = new Random();

    /**
     * Returns a number from lo to hi, both included.
     */
    public static int nextInt(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }
}
