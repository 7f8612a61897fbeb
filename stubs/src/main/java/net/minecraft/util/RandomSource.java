// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource (Mojang names), written for Mike Skills from its callers.
package net.minecraft.util;

import java.util.Random;

/** Random numbers (backed by java.util.Random). */
public class RandomSource {
    private final Random random;

    protected RandomSource(Random random) {
        this.random = random;
    }

    /**
     * Vanilla's RandomSource is an interface; here a class over java.util.Random.
     */
    public static RandomSource create() { return new RandomSource(new Random()); }

    public float nextFloat() { return random.nextFloat(); }
}
