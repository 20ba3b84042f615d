/*
 * Time-seeded generator; nextInt returns 0 to n-1, and n must be positive.
 */
package app.net;

import java.util.Random;

public final class RandomSource {

    private Random random = new Random(System.currentTimeMillis());

    public final int nextInt(int n) {
        return random.nextInt(n);
    }
}
