// Stand-in for Minecraft 1.21.1's net.minecraft.world.DifficultyInstance (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world;

/** The local difficulty at a place and time (the game's formula). */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    private static float clamp(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }

    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0f;
        boolean hard = d == Difficulty.HARD;
        float f = 0.75f;
        float g = clamp((levelTime - 72000f) / 1440000f, 0f, 1f) * 0.25f;
        f += g;
        float h = 0f;
        h += clamp(inhabited / 3600000f, 0f, 1f) * (hard ? 1f : 0.75f);
        h += clamp(moon * 0.25f, 0f, g);
        if (d == Difficulty.EASY) h *= 0.5f;
        f += h;
        return d.getId() * f;
    }
}
