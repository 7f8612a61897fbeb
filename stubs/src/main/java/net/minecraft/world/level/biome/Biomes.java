// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Biomes (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's Biomes class holds only keys and also declares THE_VOID, which has no key here.
 */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = key("sunflower_plains");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> ICE_SPIKES = key("ice_spikes");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> SWAMP = key("swamp");
    public static final ResourceKey<Biome> MANGROVE_SWAMP = key("mangrove_swamp");
    public static final ResourceKey<Biome> FOREST = key("forest");
    public static final ResourceKey<Biome> FLOWER_FOREST = key("flower_forest");
    public static final ResourceKey<Biome> BIRCH_FOREST = key("birch_forest");
    public static final ResourceKey<Biome> DARK_FOREST = key("dark_forest");
    public static final ResourceKey<Biome> OLD_GROWTH_BIRCH_FOREST = key("old_growth_birch_forest");
    public static final ResourceKey<Biome> OLD_GROWTH_PINE_TAIGA = key("old_growth_pine_taiga");
    public static final ResourceKey<Biome> OLD_GROWTH_SPRUCE_TAIGA = key("old_growth_spruce_taiga");
    public static final ResourceKey<Biome> TAIGA = key("taiga");
    public static final ResourceKey<Biome> SNOWY_TAIGA = key("snowy_taiga");
    public static final ResourceKey<Biome> SAVANNA = key("savanna");
    public static final ResourceKey<Biome> SAVANNA_PLATEAU = key("savanna_plateau");
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = key("windswept_hills");
    public static final ResourceKey<Biome> WINDSWEPT_GRAVELLY_HILLS = key("windswept_gravelly_hills");
    public static final ResourceKey<Biome> WINDSWEPT_FOREST = key("windswept_forest");
    public static final ResourceKey<Biome> WINDSWEPT_SAVANNA = key("windswept_savanna");
    public static final ResourceKey<Biome> JUNGLE = key("jungle");
    public static final ResourceKey<Biome> SPARSE_JUNGLE = key("sparse_jungle");
    public static final ResourceKey<Biome> BAMBOO_JUNGLE = key("bamboo_jungle");
    public static final ResourceKey<Biome> BADLANDS = key("badlands");
    public static final ResourceKey<Biome> ERODED_BADLANDS = key("eroded_badlands");
    public static final ResourceKey<Biome> WOODED_BADLANDS = key("wooded_badlands");
    public static final ResourceKey<Biome> MEADOW = key("meadow");
    public static final ResourceKey<Biome> CHERRY_GROVE = key("cherry_grove");
    public static final ResourceKey<Biome> GROVE = key("grove");
    public static final ResourceKey<Biome> SNOWY_SLOPES = key("snowy_slopes");
    public static final ResourceKey<Biome> FROZEN_PEAKS = key("frozen_peaks");
    public static final ResourceKey<Biome> JAGGED_PEAKS = key("jagged_peaks");
    public static final ResourceKey<Biome> STONY_PEAKS = key("stony_peaks");
    public static final ResourceKey<Biome> RIVER = key("river");
    public static final ResourceKey<Biome> FROZEN_RIVER = key("frozen_river");
    public static final ResourceKey<Biome> BEACH = key("beach");
    public static final ResourceKey<Biome> SNOWY_BEACH = key("snowy_beach");
    public static final ResourceKey<Biome> STONY_SHORE = key("stony_shore");
    public static final ResourceKey<Biome> WARM_OCEAN = key("warm_ocean");
    public static final ResourceKey<Biome> LUKEWARM_OCEAN = key("lukewarm_ocean");
    public static final ResourceKey<Biome> DEEP_LUKEWARM_OCEAN = key("deep_lukewarm_ocean");
    public static final ResourceKey<Biome> OCEAN = key("ocean");
    public static final ResourceKey<Biome> DEEP_OCEAN = key("deep_ocean");
    public static final ResourceKey<Biome> COLD_OCEAN = key("cold_ocean");
    public static final ResourceKey<Biome> DEEP_COLD_OCEAN = key("deep_cold_ocean");
    public static final ResourceKey<Biome> FROZEN_OCEAN = key("frozen_ocean");
    public static final ResourceKey<Biome> DEEP_FROZEN_OCEAN = key("deep_frozen_ocean");
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields");
    public static final ResourceKey<Biome> DRIPSTONE_CAVES = key("dripstone_caves");
    public static final ResourceKey<Biome> LUSH_CAVES = key("lush_caves");
    public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> WARPED_FOREST = key("warped_forest");
    public static final ResourceKey<Biome> CRIMSON_FOREST = key("crimson_forest");
    public static final ResourceKey<Biome> SOUL_SAND_VALLEY = key("soul_sand_valley");
    public static final ResourceKey<Biome> BASALT_DELTAS = key("basalt_deltas");
    public static final ResourceKey<Biome> THE_END = key("the_end");
    public static final ResourceKey<Biome> END_HIGHLANDS = key("end_highlands");
    public static final ResourceKey<Biome> END_MIDLANDS = key("end_midlands");
    public static final ResourceKey<Biome> SMALL_END_ISLANDS = key("small_end_islands");
    public static final ResourceKey<Biome> END_BARRENS = key("end_barrens");

    private Biomes() {}

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills a biome registry with the vanilla biomes (temperature, precipitation). */
    public static void bootstrap(Registry<Biome> registry) {
        // The game builds each biome elsewhere with downfall, effects, spawns and generation
        // settings; this stub registers only base temperature and whether it has precipitation.
        Registry.register(registry, PLAINS, new Biome(0.8f, true));
        Registry.register(registry, SUNFLOWER_PLAINS, new Biome(0.8f, true));
        Registry.register(registry, SNOWY_PLAINS, new Biome(0.0f, true));
        Registry.register(registry, ICE_SPIKES, new Biome(0.0f, true));
        Registry.register(registry, DESERT, new Biome(2.0f, false));
        Registry.register(registry, SWAMP, new Biome(0.8f, true));
        Registry.register(registry, MANGROVE_SWAMP, new Biome(0.8f, true));
        Registry.register(registry, FOREST, new Biome(0.7f, true));
        Registry.register(registry, FLOWER_FOREST, new Biome(0.7f, true));
        Registry.register(registry, BIRCH_FOREST, new Biome(0.6f, true));
        Registry.register(registry, DARK_FOREST, new Biome(0.7f, true));
        Registry.register(registry, OLD_GROWTH_BIRCH_FOREST, new Biome(0.6f, true));
        Registry.register(registry, OLD_GROWTH_PINE_TAIGA, new Biome(0.3f, true));
        Registry.register(registry, OLD_GROWTH_SPRUCE_TAIGA, new Biome(0.25f, true));
        Registry.register(registry, TAIGA, new Biome(0.25f, true));
        Registry.register(registry, SNOWY_TAIGA, new Biome(-0.5f, true));
        Registry.register(registry, SAVANNA, new Biome(2.0f, false));
        Registry.register(registry, SAVANNA_PLATEAU, new Biome(2.0f, false));
        Registry.register(registry, WINDSWEPT_HILLS, new Biome(0.2f, true));
        Registry.register(registry, WINDSWEPT_GRAVELLY_HILLS, new Biome(0.2f, true));
        Registry.register(registry, WINDSWEPT_FOREST, new Biome(0.2f, true));
        Registry.register(registry, WINDSWEPT_SAVANNA, new Biome(2.0f, false));
        Registry.register(registry, JUNGLE, new Biome(0.95f, true));
        Registry.register(registry, SPARSE_JUNGLE, new Biome(0.95f, true));
        Registry.register(registry, BAMBOO_JUNGLE, new Biome(0.95f, true));
        Registry.register(registry, BADLANDS, new Biome(2.0f, false));
        Registry.register(registry, ERODED_BADLANDS, new Biome(2.0f, false));
        Registry.register(registry, WOODED_BADLANDS, new Biome(2.0f, false));
        Registry.register(registry, MEADOW, new Biome(0.5f, true));
        Registry.register(registry, CHERRY_GROVE, new Biome(0.5f, true));
        Registry.register(registry, GROVE, new Biome(-0.2f, true));
        Registry.register(registry, SNOWY_SLOPES, new Biome(-0.3f, true));
        Registry.register(registry, FROZEN_PEAKS, new Biome(-0.7f, true));
        Registry.register(registry, JAGGED_PEAKS, new Biome(-0.7f, true));
        Registry.register(registry, STONY_PEAKS, new Biome(1.0f, true));
        Registry.register(registry, RIVER, new Biome(0.5f, true));
        Registry.register(registry, FROZEN_RIVER, new Biome(0.0f, true));
        Registry.register(registry, BEACH, new Biome(0.8f, true));
        Registry.register(registry, SNOWY_BEACH, new Biome(0.05f, true));
        Registry.register(registry, STONY_SHORE, new Biome(0.2f, true));
        Registry.register(registry, WARM_OCEAN, new Biome(0.5f, true));
        Registry.register(registry, LUKEWARM_OCEAN, new Biome(0.5f, true));
        Registry.register(registry, DEEP_LUKEWARM_OCEAN, new Biome(0.5f, true));
        Registry.register(registry, OCEAN, new Biome(0.5f, true));
        Registry.register(registry, DEEP_OCEAN, new Biome(0.5f, true));
        Registry.register(registry, COLD_OCEAN, new Biome(0.5f, true));
        Registry.register(registry, DEEP_COLD_OCEAN, new Biome(0.5f, true));
        Registry.register(registry, FROZEN_OCEAN, new Biome(0.0f, true));
        // The 0.5 matches the game's base value; the game's frozen temperature modifier, which
        // lets these oceans freeze, has no counterpart in this stub's Biome.
        Registry.register(registry, DEEP_FROZEN_OCEAN, new Biome(0.5f, true));
        Registry.register(registry, MUSHROOM_FIELDS, new Biome(0.9f, true));
        Registry.register(registry, DRIPSTONE_CAVES, new Biome(0.8f, true));
        Registry.register(registry, LUSH_CAVES, new Biome(0.5f, true));
        Registry.register(registry, DEEP_DARK, new Biome(0.8f, true));
        Registry.register(registry, NETHER_WASTES, new Biome(2.0f, false));
        Registry.register(registry, WARPED_FOREST, new Biome(2.0f, false));
        Registry.register(registry, CRIMSON_FOREST, new Biome(2.0f, false));
        Registry.register(registry, SOUL_SAND_VALLEY, new Biome(2.0f, false));
        Registry.register(registry, BASALT_DELTAS, new Biome(2.0f, false));
        Registry.register(registry, THE_END, new Biome(0.5f, false));
        Registry.register(registry, END_HIGHLANDS, new Biome(0.5f, false));
        Registry.register(registry, END_MIDLANDS, new Biome(0.5f, false));
        Registry.register(registry, SMALL_END_ISLANDS, new Biome(0.5f, false));
        Registry.register(registry, END_BARRENS, new Biome(0.5f, false));
    }
}
