/*
 * Gives random integers seeded from Game.seedBase, and string equality where two nulls are equal;
 * randomInt masks the sign bit, so the remainder is never negative.
 */
package galaxy;

import java.util.Random;

public final class Utils {

    private static final Random random = new Random(Game.seedBase);

    /**
     * Uniform in min..max-1.
     */
    public static int randomInt(int min, int max) {
        return min + (random.nextInt() & 0x7fffffff) % (max - min);
    }

    public static boolean stringEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
