// Stand-in for Minecraft 1.21.1's net.minecraft.stats.Stats (Mojang names), written for Mike Skills from its callers.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("minecraft.custom");
    /** Ticks since the player last slept (reset while sleeping). */
    public static final ResourceLocation TIME_SINCE_REST = makeCustomStat("time_since_rest");

    private Stats() {}

    private static ResourceLocation makeCustomStat(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        CUSTOM.get(id);
        return id;
    }
}
