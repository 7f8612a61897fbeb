package dev.privilor.cobblemonmikeskills.profession

import com.cobblemon.mod.common.api.tags.CobblemonBiomeTags
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BiomeTags
import net.minecraft.tags.TagKey
import net.minecraft.world.level.biome.Biome

/**
 * Resolves the world conditions a profession action happens in, as the strings the
 * spawn tables use (SpawnConditions, table README in SpawnTables):
 *   - biome tag     → a spawn-table key ("is_forest", "minecraft:lush_caves", … or "any")
 *   - weather       → "clear" | "raining" | "thundering"
 *   - time of day   → "day" | "night"
 *
 * Stateless; everything is read from the level at the given position.
 */
object SkillConditionEvaluator {

    /** Fallback tag for a biome no category matches; every table except fishing has it. */
    private const val ANY = "any"

    /** The game's night: day time 13000 (dusk) until 23000 (dawn) within a 24000-tick day. */
    private const val NIGHT_START = 13_000L
    private const val NIGHT_END = 23_000L
    private const val TICKS_PER_DAY = 24_000L

    /**
     * Biome categories, tested in this order (the order of the old getIsBiomeString,
     * with its groups split into the categories the current tables use).
     * A category matches when the biome has any of its tags.
     */
    private val CATEGORIES: List<Pair<String, List<TagKey<Biome>>>> = listOf(
        // Dimensions
        "is_end" to listOf(CobblemonBiomeTags.IS_END),
        "is_nether_forest" to listOf(CobblemonBiomeTags.IS_NETHER_FOREST),
        "is_nether" to listOf(CobblemonBiomeTags.IS_NETHER),
        // Fresh water (old "is_fresh")
        "is_swamp" to listOf(CobblemonBiomeTags.IS_SWAMP),
        "is_river" to listOf(CobblemonBiomeTags.IS_RIVER, CobblemonBiomeTags.IS_FRESHWATER),
        "is_warm_ocean" to listOf(CobblemonBiomeTags.IS_LUKEWARM, CobblemonBiomeTags.IS_REEF),
        // Cold: snowy and frozen biomes first, then the remaining taigas, then other cold biomes
        "is_freezing" to listOf(CobblemonBiomeTags.IS_GLACIAL, CobblemonBiomeTags.IS_FREEZING, CobblemonBiomeTags.IS_TUNDRA),
        "is_taiga" to listOf(CobblemonBiomeTags.IS_TAIGA),
        "is_freezing" to listOf(CobblemonBiomeTags.IS_COLD),
        "is_deep_or_abyss" to listOf(CobblemonBiomeTags.IS_ABYSS, BiomeTags.IS_DEEP_OCEAN, BiomeTags.IS_OCEAN),
        "is_cave" to listOf(
            CobblemonBiomeTags.IS_LUSH, CobblemonBiomeTags.IS_DRIPSTONE,
            CobblemonBiomeTags.IS_CAVE, CobblemonBiomeTags.IS_VOLCANIC
        ),
        // Old "is_river" group: its hills, mountains and peaks
        "is_mountain" to listOf(CobblemonBiomeTags.IS_HILLS, CobblemonBiomeTags.IS_MOUNTAIN, CobblemonBiomeTags.IS_PEAK),
        "is_forest" to listOf(
            CobblemonBiomeTags.IS_PLAINS, CobblemonBiomeTags.IS_FLORAL,
            CobblemonBiomeTags.IS_FOREST, CobblemonBiomeTags.IS_MAGICAL
        ),
        // Dry biomes
        "is_badlands" to listOf(CobblemonBiomeTags.IS_BADLANDS),
        "is_savanna" to listOf(CobblemonBiomeTags.IS_SAVANNA),
        "is_desert" to listOf(CobblemonBiomeTags.IS_DESERT, CobblemonBiomeTags.IS_PLATEAU),
        "is_sandy" to listOf(CobblemonBiomeTags.IS_SANDY, CobblemonBiomeTags.IS_ARID),
        "is_coast" to listOf(CobblemonBiomeTags.IS_ISLAND, CobblemonBiomeTags.IS_COAST, BiomeTags.IS_BEACH),
        // Old "is_swamp" group: jungles, bamboo and mushroom biomes
        "is_jungle" to listOf(CobblemonBiomeTags.IS_JUNGLE, CobblemonBiomeTags.IS_BAMBOO),
        "is_swamp" to listOf(CobblemonBiomeTags.IS_MUSHROOM)
    )

    /**
     * Maps the biome at [pos] to a spawn-table key:
     *   1. the biome id (e.g. "minecraft:lush_caves") when a loaded spawn table has that key;
     *   2. else the first matching category that a loaded spawn table has as key;
     *   3. else the first matching category (e.g. "is_sandy", "is_nether_forest",
     *      read by the profession context bonuses);
     *   4. else "any".
     * Callers fall back to their table's "is_river" / "any" groups for keys their table lacks.
     */
    fun resolveBiomeTag(pos: BlockPos, world: ServerLevel): String {
        val biome = world.getBiome(pos)
        // The union of all five tables' keys is rebuilt on every call.
        val tableKeys = loadedTableKeys()

        // A biome holder without a registry key yields null and goes straight to the category
        // match.
        val biomeId = biome.unwrapKey().map { it.location().toString() }.orElse(null)
        if (biomeId != null && biomeId in tableKeys) return biomeId

        // Matches keep CATEGORIES order, so the first listed category wins. For example, a biome
        // tagged both IS_TAIGA and IS_COLD resolves to "is_taiga". A key listed twice, such as
        // "is_freezing", can appear twice here.
        val matching = CATEGORIES.filter { (_, tags) -> tags.any { biome.isIn(it) } }.map { it.first }
        // A category some table uses is preferred. Otherwise the first match is kept so the
        // context bonuses can still read it. "any" is used only when no category matches.
        return matching.firstOrNull { it in tableKeys } ?: matching.firstOrNull() ?: ANY
    }

    /** "thundering", "raining" or "clear". */
    fun resolveWeather(world: ServerLevel): String = when {
        // Thunder is tested first, so a storm reports "thundering", not "raining".
        world.isThundering -> "thundering"
        world.isRaining    -> "raining"
        else               -> "clear"
    }

    /** "night" from day time 13000 until 23000 of each day, else "day". */
    fun resolveTimeOfDay(world: ServerLevel): String {
        // dayTime keeps counting across days. floorMod maps it into 0..23999, for example 37000
        // becomes 13000 (night).
        val timeOfDay = Math.floorMod(world.dayTime, TICKS_PER_DAY)
        // until excludes 23000, so tick 23000 counts as day.
        return if (timeOfDay in NIGHT_START until NIGHT_END) "night" else "day"
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun Holder<Biome>.isIn(tag: TagKey<Biome>): Boolean = this.`is`(tag)

    /** Keys of the five loaded spawn tables. */
    private fun loadedTableKeys(): Set<String> =
        CobblemonMikeSkills.fishingTable.keys +
            CobblemonMikeSkills.diggingTable.keys +
            CobblemonMikeSkills.cuttingTable.keys +
            CobblemonMikeSkills.miningTable.keys +
            CobblemonMikeSkills.insomniaTable.keys
}
