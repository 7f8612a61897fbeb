// Stand-in for Minecraft 1.21.1's net.minecraft.tags.BiomeTags (Mojang names), written for Mike Skills from its callers.
// Members: vanilla's tag data.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Binds biome tag keys and fixes their member biome ids in code. Minecraft's TagKey carries no
 * members; the biomes in a tag come from tag data loaded from data packs into the biome registry.
 */
public final class BiomeTags {
    public static final TagKey<Biome> IS_DEEP_OCEAN = bind("is_deep_ocean").add("deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean");
    public static final TagKey<Biome> IS_OCEAN = bind("is_ocean").add("deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean", "frozen_ocean", "ocean", "cold_ocean", "lukewarm_ocean", "warm_ocean");
    public static final TagKey<Biome> IS_BEACH = bind("is_beach").add("beach", "snowy_beach");
    public static final TagKey<Biome> IS_RIVER = bind("is_river").add("river", "frozen_river");
    public static final TagKey<Biome> IS_MOUNTAIN = bind("is_mountain").add("meadow", "frozen_peaks", "jagged_peaks", "stony_peaks", "snowy_slopes", "cherry_grove");
    public static final TagKey<Biome> IS_HILL = bind("is_hill").add("windswept_hills", "windswept_forest", "windswept_gravelly_hills");
    public static final TagKey<Biome> IS_TAIGA = bind("is_taiga").add("taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga");
    public static final TagKey<Biome> IS_JUNGLE = bind("is_jungle").add("bamboo_jungle", "jungle", "sparse_jungle");
    public static final TagKey<Biome> IS_FOREST = bind("is_forest").add("forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest", "grove");
    public static final TagKey<Biome> IS_SAVANNA = bind("is_savanna").add("savanna", "savanna_plateau", "windswept_savanna");
    public static final TagKey<Biome> IS_BADLANDS = bind("is_badlands").add("badlands", "eroded_badlands", "wooded_badlands");
    public static final TagKey<Biome> IS_NETHER = bind("is_nether").add("nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas");
    public static final TagKey<Biome> IS_END = bind("is_end").add("the_end", "end_highlands", "end_midlands", "small_end_islands", "end_barrens");
    public static final TagKey<Biome> IS_OVERWORLD = bind("is_overworld").add("plains", "sunflower_plains", "snowy_plains", "ice_spikes", "desert", "swamp", "mangrove_swamp", "forest", "flower_forest", "birch_forest", "dark_forest", "old_growth_birch_forest", "old_growth_pine_taiga", "old_growth_spruce_taiga", "taiga", "snowy_taiga", "savanna", "savanna_plateau", "windswept_hills", "windswept_gravelly_hills", "windswept_forest", "windswept_savanna", "jungle", "sparse_jungle", "bamboo_jungle", "badlands", "eroded_badlands", "wooded_badlands", "meadow", "cherry_grove", "grove", "snowy_slopes", "frozen_peaks", "jagged_peaks", "stony_peaks", "river", "frozen_river", "beach", "snowy_beach", "stony_shore", "warm_ocean", "lukewarm_ocean", "deep_lukewarm_ocean", "ocean", "deep_ocean", "cold_ocean", "deep_cold_ocean", "frozen_ocean", "deep_frozen_ocean", "mushroom_fields", "dripstone_caves", "lush_caves", "deep_dark");

    private BiomeTags() {}

    private static TagKey<Biome> bind(String name) {
        return TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }
}
