// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.tags.CobblemonBiomeTags, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/** Cobblemon's biome category tags, filled with the vanilla biomes that Cobblemon's tag data puts in them. */
public final class CobblemonBiomeTags {
    private CobblemonBiomeTags() {}

    private static TagKey<Biome> create(String name, String... vanillaBiomes) {
        String[] ids = new String[vanillaBiomes.length];
        for (int i = 0; i < ids.length; i++) ids[i] = "minecraft:" + vanillaBiomes[i];
        // In Minecraft a TagKey is only a name, and the biomes in a tag are read from tag data
        // files at load, so data packs can change them. Here each tag's members are fixed in code
        // through add, which vanilla TagKey does not have.
        return TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("cobblemon", name)).add(ids);
    }

    public static final TagKey<Biome> IS_PLAINS = create("is_plains",
            "plains", "sunflower_plains", "snowy_plains", "meadow");
    public static final TagKey<Biome> IS_FLORAL = create("is_floral",
            "flower_forest", "sunflower_plains", "meadow", "cherry_grove");
    public static final TagKey<Biome> IS_FOREST = create("is_forest",
            "forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest", "grove",
            "cherry_grove");
    public static final TagKey<Biome> IS_TAIGA = create("is_taiga",
            "taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga");
    public static final TagKey<Biome> IS_TUNDRA = create("is_tundra",
            "snowy_plains", "ice_spikes");
    public static final TagKey<Biome> IS_GLACIAL = create("is_glacial",
            "ice_spikes", "frozen_peaks", "jagged_peaks", "frozen_ocean", "deep_frozen_ocean");
    public static final TagKey<Biome> IS_FREEZING = create("is_freezing",
            "snowy_plains", "ice_spikes", "snowy_taiga", "snowy_beach", "snowy_slopes", "grove", "frozen_peaks",
            "jagged_peaks", "frozen_river", "frozen_ocean", "deep_frozen_ocean");
    public static final TagKey<Biome> IS_COLD = create("is_cold",
            "cold_ocean", "deep_cold_ocean", "frozen_ocean", "deep_frozen_ocean",
            "snowy_plains", "ice_spikes", "snowy_taiga", "snowy_beach", "snowy_slopes", "grove", "frozen_river",
            "frozen_peaks", "jagged_peaks", "stony_peaks",
            "taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga");
    public static final TagKey<Biome> IS_DESERT = create("is_desert",
            "desert");
    public static final TagKey<Biome> IS_SAVANNA = create("is_savanna",
            "savanna", "savanna_plateau", "windswept_savanna");
    public static final TagKey<Biome> IS_PLATEAU = create("is_plateau",
            "savanna_plateau", "wooded_badlands", "meadow");
    public static final TagKey<Biome> IS_BADLANDS = create("is_badlands",
            "badlands", "eroded_badlands", "wooded_badlands");
    public static final TagKey<Biome> IS_ARID = create("is_arid",
            "desert", "badlands", "eroded_badlands", "wooded_badlands", "savanna", "savanna_plateau",
            "windswept_savanna");
    public static final TagKey<Biome> IS_SANDY = create("is_sandy",
            "desert", "beach", "badlands", "eroded_badlands", "wooded_badlands");
    public static final TagKey<Biome> IS_RIVER = create("is_river",
            "river", "frozen_river");
    public static final TagKey<Biome> IS_FRESHWATER = create("is_freshwater",
            "river", "frozen_river");
    public static final TagKey<Biome> IS_HILLS = create("is_hills",
            "windswept_hills", "windswept_gravelly_hills", "windswept_forest", "windswept_savanna");
    public static final TagKey<Biome> IS_MOUNTAIN = create("is_mountain",
            "windswept_hills", "windswept_gravelly_hills", "windswept_forest", "meadow", "grove", "snowy_slopes",
            "frozen_peaks", "jagged_peaks", "stony_peaks", "cherry_grove");
    public static final TagKey<Biome> IS_PEAK = create("is_peak",
            "frozen_peaks", "jagged_peaks", "stony_peaks");
    public static final TagKey<Biome> IS_ISLAND = create("is_island",
            "mushroom_fields");
    public static final TagKey<Biome> IS_COAST = create("is_coast",
            "beach", "snowy_beach", "stony_shore");
    public static final TagKey<Biome> IS_MAGICAL = create("is_magical",
            "dark_forest");
    public static final TagKey<Biome> IS_LUKEWARM = create("is_lukewarm",
            "lukewarm_ocean", "deep_lukewarm_ocean");
    public static final TagKey<Biome> IS_REEF = create("is_reef",
            "warm_ocean");
    public static final TagKey<Biome> IS_ABYSS = create("is_abyss",
            "deep_ocean", "deep_cold_ocean", "deep_frozen_ocean", "deep_lukewarm_ocean");
    public static final TagKey<Biome> IS_LUSH = create("is_lush",
            "lush_caves");
    public static final TagKey<Biome> IS_DRIPSTONE = create("is_dripstone",
            "dripstone_caves");
    public static final TagKey<Biome> IS_CAVE = create("is_cave",
            "lush_caves", "dripstone_caves", "deep_dark");
    public static final TagKey<Biome> IS_VOLCANIC = create("is_volcanic",
            "basalt_deltas");
    public static final TagKey<Biome> IS_SWAMP = create("is_swamp",
            "swamp", "mangrove_swamp");
    public static final TagKey<Biome> IS_MUSHROOM = create("is_mushroom",
            "mushroom_fields");
    public static final TagKey<Biome> IS_BAMBOO = create("is_bamboo",
            "bamboo_jungle");
    public static final TagKey<Biome> IS_JUNGLE = create("is_jungle",
            "jungle", "sparse_jungle", "bamboo_jungle");
    public static final TagKey<Biome> IS_NETHER = create("is_nether",
            "nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley", "basalt_deltas");
    public static final TagKey<Biome> IS_NETHER_FOREST = create("is_nether_forest",
            "crimson_forest", "warped_forest");
    public static final TagKey<Biome> IS_END = create("is_end",
            "the_end", "end_highlands", "end_midlands", "small_end_islands", "end_barrens");
}
