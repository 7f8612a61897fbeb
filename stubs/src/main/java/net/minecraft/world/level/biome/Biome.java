// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Biome (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.biome;

/** A biome's climate: base temperature and whether it has rain or snow. */
public class Biome {
    /**
     * Vanilla also keeps effects, mob spawns and generation settings.
     */
    private final float baseTemperature;
    private final boolean hasPrecipitation;

    public Biome(float baseTemperature, boolean hasPrecipitation) {
        this.baseTemperature = baseTemperature;
        this.hasPrecipitation = hasPrecipitation;
    }
}
