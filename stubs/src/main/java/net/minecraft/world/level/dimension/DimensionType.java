// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.dimension.DimensionType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.dimension;

/** Rules of a dimension: sky light, ceiling, whether beds work. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, boolean bedWorks) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, true);
    public static final DimensionType NETHER = new DimensionType(false, true, false);
    public static final DimensionType END = new DimensionType(false, false, false);

    /** 0 (full moon) to 7, changing every 24000 ticks. */
    public int moonPhase(long dayTime) {
        return (int) (dayTime / 24000L % 8L + 8L) % 8;
    }
}
