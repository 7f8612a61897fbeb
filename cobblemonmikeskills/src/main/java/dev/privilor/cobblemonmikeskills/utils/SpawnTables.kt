/*
 * Loads, saves and queries Cobblemon-style spawn tables kept as JSON, keyed by biome selector with
 * a list of weighted spawn groups under each key. loadSpawnTable picks a source in order: the
 * config file, then a bundled classpath resource, then the Kotlin fallback map. It writes the
 * result back through saveSpawnTable so the file on disk always matches the normalised,
 * README-prefixed layout. The resolve functions merge the "any" groups with the key's own groups,
 * filter them by SpawnConditions against a SpawnContext, and then either roll one group or list
 * them all for display. parseGroup and groupToMap share the same defaults, so a condition left at
 * its default is omitted on save and restored on load.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.gui.CompendiumGuiBuilder
import java.io.File
import java.lang.reflect.Type

object SpawnTables {

    /**
     * Pretty printing keeps the saved tables readable for hand editing; the same instance is used
     * for both parsing and writing.
     */
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * Written as the "_README" array at the top of every saved table; parseJson drops it again on
     * load because its key starts with an underscore.
     */
    private val TABLE_README = listOf(
        "════════════════════════════════════════════════════════════════════════",
        "CobblemonMikeSkills — Spawn Table",
        "Edit this file to customise encounters. Reload in-game with:",
        "  /pokeskill config → Reload Tables",
        "A read-only backup of the original defaults is always kept in the",
        "  defaults/ sub-folder next to this file.",
        "════════════════════════════════════════════════════════════════════════",
        "",
        "FILE STRUCTURE",
        "  Top-level keys are biome selectors (e.g. \"is_forest\", \"is_desert\", \"any\").",
        "  The key \"any\" matches every biome and is merged with biome-specific groups.",
        "  Each key maps to an ARRAY of Spawn Groups.",
        "",
        "SPAWN GROUP FIELDS",
        "  rarity      Display label only (COMMON | UNCOMMON | RARE | VERY_RARE | ULTRA_RARE | LEGENDARY).",
        "              Does not affect logic — purely cosmetic in GUIs and logs.",
        "  weight      Relative selection probability for this group vs. other eligible groups.",
        "              Higher = more likely to be chosen. Groups are NOT cumulative.",
        "              Exactly ONE group is selected per encounter roll.",
        "              Recommended ranges: COMMON=60 | UNCOMMON=25 | RARE=15 | EPIC=10 | LEGENDARY=0.2",
        "  conditions  All fields are optional. Omitting a field means 'no restriction'.",
        "  rewards     Array of possible rewards inside this group. One reward is picked",
        "              via its own weighted random among the group's entries.",
        "",
        "CONDITIONS FIELDS (all optional)",
        "  minSkillLevel / maxSkillLevel   Player skill level required (integer, 0–100).",
        "  minWaterPool  / maxWaterPool    Adjacent water blocks at the bobber (fishing only).",
        "  blockMinedAny                   Array of block registry keys (digging only).",
        "                                  Example: [\"minecraft:gravel\", \"minecraft:red_sand\"]",
        "                                  Empty array = any block accepted.",
        "  weather       \"clear\" | \"raining\" | \"thundering\"   (\"raining\" also matches thundering)",
        "  timeOfDay     \"day\" | \"night\"",
        "  minY / maxY   Y-coordinate of the action (bobber for fishing, target block for dig/cut).",
        "  minExcavationScore / maxExcavationScore   Cumulative score from the excavation action.",
        "  minAttentionRequired   Minimum TypeAttention value; use for sustained-play gating.",
        "  dimension     Full registry key, e.g. \"minecraft:overworld\" or \"minecraft:the_nether\".",
        "  maxLightLevel Light level ceiling (0-15). Default 15 = no restriction.",
        "                Set to e.g. 7 to restrict this group to dark areas.",
        "",
        "REWARD TYPES",
        "  type: \"pokemon\"",
        "    pokemon    Cobblemon species name (e.g. \"magikarp\", \"charizard\").",
        "    minLevel / maxLevel   Spawn level range (integers).",
        "    nbt        Extra Cobblemon property tokens appended to the property string.",
        "               Supports: form, ability, held_item, nature, gender, moves, etc.",
        "               Example: \"form=alola ability=snow_warning held_item=oran_berry\"",
        "    weight     Relative probability within this group's reward pool.",
        "",
        "  type: \"mob\"",
        "    entityId   Full entity registry key — vanilla OR any installed mod.",
        "               Example: \"minecraft:zombie\"  |  \"alexsmobs:grizzly_bear\"",
        "               The entity must extend Mob (standard hostile/passive mob). Decorative",
        "               entities (boats, minecarts) are not supported.",
        "    nbt        SNBT compound applied after spawn (Health, CustomName, AI flags, etc.).",
        "               Positional / identity keys (UUID, Pos, Rotation) are stripped automatically.",
        "               Example: \"{Health:80.0f,CustomName:'{\\\"text\\\":\\\"Boss\\\"}',CustomNameVisible:1b}\"",
        "    weight     Relative probability within this group's reward pool.",
        "",
        "  type: \"item\"",
        "    item       Full item registry key — vanilla OR any installed mod.",
        "               Example: \"minecraft:emerald\"  |  \"farmersdelight:tomato_seeds\"",
        "    nbt        DataComponentPatch SNBT (Minecraft 1.21+ format) for enchantments,",
        "               custom names, lore, durability, etc.",
       "               Example: \"{changed:{\\\"minecraft:enchantments\\\":{levels:{\\\"minecraft:sharpness\\\":5}}}}\"",
        "    entityId   Optional bearer mob. If set, this mob spawns holding the item and",
        "               drops it at 100% chance. Accepts any Mob subclass (vanilla or modded).",
        "    minAmount / maxAmount   Stack size range (integers). Default: 1.",
        "    weight     Relative probability within this group's reward pool.",
        "",
        "HOW TO FIND MOD REGISTRY KEYS",
        "  Items: press F3+H in-game, then hover over the item — the ID appears in the tooltip.",
        "  Mobs:  check the mod's wiki, or look in its lang/ files for entity translation keys.",
        "         The registry key is typically modid:entity_name (snake_case).",
        "",
        "════════════════════════════════════════════════════════════════════════"
    )

    /**
     * Gson decodes the untyped map with JSON numbers as Double, which is why parseGroup casts
     * numeric fields to Double. Any top-level key starting with "_" is treated as metadata and
     * skipped. A value that is not an array of objects becomes an empty group list instead of
     * failing.
     */
    private fun parseJson(json: String): Map<String, List<SpawnEntryGroup>> {
        val type: Type = JsonMapTypeToken().type
        @Suppress("UNCHECKED_CAST")
        return (gson.fromJson<Map<String, Any?>>(json, type))
            .filterKeys { !it.startsWith("_") }
            .mapValues { (_, v) ->
                @Suppress("UNCHECKED_CAST")
                parseEntryGroupList(v as? List<Map<String, Any?>> ?: emptyList())
            }
    }

    /**
     * Each call first rewrites the defaults/ copy from kotlinFallback and clears the compendium
     * cache, whatever source wins. A parse failure in any branch returns kotlinFallback without
     * touching the user's file, because the write-back only happens after a successful parse.
     */
    fun loadSpawnTable(
        configFile: File,
        kotlinFallback: Map<String, List<SpawnEntryGroup>>,
        resourcePath: String
    ): Map<String, List<SpawnEntryGroup>> {
        CobblemonMikeSkills.MIKE_LOG.info("Loading spawn table: ${configFile.name}")

        val defaultRef = File(File(configFile.parentFile, "defaults"), configFile.name)
        saveSpawnTable(defaultRef, kotlinFallback)
        CompendiumGuiBuilder.invalidateCache()

        return try {
            if (configFile.exists()) {
                val parsed = parseJson(configFile.readText())
                // Rewriting the parsed table normalises the user's file: it restores the README,
                // converts the old flat format, fills in defaulted group fields and drops keys the
                // parser does not read.
                saveSpawnTable(configFile, parsed)
                parsed
            } else {
                // A null class loader or a missing resource both leave json null and lead to the
                // Kotlin fallback branch.
                val json = SpawnTables::class.java.classLoader
                    ?.getResourceAsStream(resourcePath)
                    ?.use { it.readBytes().toString(Charsets.UTF_8) }

                if (json != null) {
                    CobblemonMikeSkills.MIKE_LOG.info("  source: bundled jar ($resourcePath)")
                    val parsed = parseJson(json)
                    saveSpawnTable(configFile, parsed)
                    parsed
                } else {
                    CobblemonMikeSkills.MIKE_LOG.warn(
                        "  Bundled JSON not found for $resourcePath — using Kotlin defaults. " +
                                "Run ./gradlew :common:generateSpawnTables and rebuild to fix this."
                    )
                    // Seeds the config file from the fallback so the next load takes the file
                    // branch.
                    kotlinFallback.also { saveSpawnTable(configFile, it) }
                }
            }
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Failed to load ${configFile.name}: ${e.message} — using Kotlin defaults")
            kotlinFallback
        }
    }

    /**
     * Errors are logged and swallowed, so a failed write never makes loadSpawnTable fall back to
     * defaults. Parent folders are created first, which is what lets the defaults/ sub-folder
     * appear on first load.
     */
    fun saveSpawnTable(file: File, table: Map<String, List<SpawnEntryGroup>>) {
        try {
            // LinkedHashMap keeps insertion order, so "_README" is written first and the table
            // keys follow in the source map's order.
            val out = LinkedHashMap<String, Any>()
            out["_README"] = TABLE_README
            table.forEach { (key, groups) -> out[key] = groups.map { groupToMap(it) } }
            file.parentFile.mkdirs()
            file.writeText(gson.toJson(out))
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Failed to save spawn table: ${e.message}")
        }
    }

    /**
     * Picks one rarity group via weighted random, then returns its full rewards list.
     */
    fun resolveRewards(
        table: Map<String, List<SpawnEntryGroup>>,
        key: String,
        ctx: SpawnContext
    ): List<RewardEntry> {
        // Returns an empty list, not an error, when the key has no groups or when no group's
        // conditions match the context.
        val groups = groupsForKey(table, key)
        if (groups.isEmpty()) return emptyList()
        val eligible = groups.filter { it.conditions.matches(ctx) }
        if (eligible.isEmpty()) return emptyList()

        // Weighted pick by subtraction: with eligible weights 60, 25 and 15 the total is 100; a
        // roll of 70 leaves 10 after the first group and -15 after the second, so the second group
        // wins. A roll of 0, for example when all weights are 0, returns the first group.
        val total = eligible.sumOf { it.weight }
        var roll = Math.random() * total
        for (group in eligible) {
            roll -= group.weight
            if (roll <= 0) return group.rewards
        }
        // Reached only when rounding leaves the roll just above zero after the last subtraction.
        return eligible.last().rewards
    }

    /**
     * Returns every SpawnEntryGroup eligible for the given context — does NOT pick one group.
     */
    fun resolveGroupsForDisplay(
        table: Map<String, List<SpawnEntryGroup>>,
        key: String,
        ctx: SpawnContext
    ): List<SpawnEntryGroup> =
        groupsForKey(table, key).filter { it.conditions.matches(ctx) }

    /**
     * Returns a flat list of all RewardEntries from every eligible group.
     */
    fun resolveAllRewardsForDisplay(
        table: Map<String, List<SpawnEntryGroup>>,
        key: String,
        ctx: SpawnContext
    ): List<RewardEntry> =
        groupsForKey(table, key).filter { it.conditions.matches(ctx) }.flatMap { it.rewards }

    /**
     * Global "any" groups come first, then the key's own groups. Asking for "any" itself returns
     * it once rather than twice. An unknown key yields only the global groups.
     */
    private fun groupsForKey(
        table: Map<String, List<SpawnEntryGroup>>,
        key: String
    ): List<SpawnEntryGroup> {
        val global = table["any"] ?: emptyList()
        return if (key == "any") global else global + (table[key] ?: emptyList())
    }

    /**
     * The format is chosen from the first element alone: if it has "rewards", every entry is
     * parsed as a group. Otherwise the list is read as the old flat format of {pokemon, chance}
     * objects.
     */
    private fun parseEntryGroupList(list: List<Map<String, Any?>>): List<SpawnEntryGroup> {
        if (list.isEmpty()) return emptyList()
        return if (list.first().containsKey("rewards")) {
            list.map { parseGroup(it) }
        } else {
            // Entries missing a species or a numeric chance are dropped; chance becomes the
            // reward's weight within the group.
            val flatPokemon = list.mapNotNull { entry ->
                val species = entry["pokemon"]?.toString() ?: return@mapNotNull null
                val chance  = entry["chance"]?.toString()?.toDoubleOrNull() ?: return@mapNotNull null
                RewardEntry(type = "pokemon", pokemon = species, weight = chance)
            }
            CobblemonMikeSkills.MIKE_LOG.info("Migrated old spawn table format (${flatPokemon.size} entries).")
            // The old format carries no conditions or rarity, so everything goes into one COMMON
            // group of weight 100 that matches every context.
            listOf(
                SpawnEntryGroup(
                    rarity     = "COMMON",
                    weight     = 100.0,
                    conditions = SpawnConditions(),
                    rewards    = flatPokemon
                )
            )
        }
    }

    /**
     * Each missing or mistyped field falls back to a default. Numeric conditions are read only as
     * Double, so a quoted number such as "10" is ignored and the default applies. Group and reward
     * weights go through toString, so they accept either a number or a numeric string.
     */
    private fun parseGroup(map: Map<String, Any?>): SpawnEntryGroup {
        @Suppress("UNCHECKED_CAST")
        val condMap    = (map["conditions"] as? Map<String, Any?>) ?: emptyMap()
        @Suppress("UNCHECKED_CAST")
        val rewardList = (map["rewards"] as? List<Map<String, Any?>>) ?: emptyList()

        val rarity = map["rarity"]?.toString() ?: "COMMON"
        val weight = map["weight"]?.toString()?.toDoubleOrNull() ?: 100.0

        // The single-string "blockMined" key is still read and merged into blockMinedAny ahead of
        // the array entries; saving writes only blockMinedAny.
        val conditions = SpawnConditions(
            blockMinedAny = buildList {
                (condMap["blockMined"] as? String)?.let { add(it) }
                (condMap["blockMinedAny"] as? List<*>)?.let { addAll(it.filterIsInstance<String>()) }
            },
            minSkillLevel        = (condMap["minSkillLevel"]        as? Double)?.toInt() ?: 0,
            maxSkillLevel        = (condMap["maxSkillLevel"]        as? Double)?.toInt() ?: 100,
            minWaterPool         = (condMap["minWaterPool"]         as? Double)?.toInt() ?: 0,
            maxWaterPool         = (condMap["maxWaterPool"]         as? Double)?.toInt() ?: Int.MAX_VALUE,
            weather              = condMap["weather"]               as? String,
            timeOfDay            = condMap["timeOfDay"]             as? String,
            minY                 = (condMap["minY"]                 as? Double)?.toInt() ?: Int.MIN_VALUE,
            maxY                 = (condMap["maxY"]                 as? Double)?.toInt() ?: Int.MAX_VALUE,
            minExcavationScore   = (condMap["minExcavationScore"]   as? Double) ?: 0.0,
            maxExcavationScore   = (condMap["maxExcavationScore"]   as? Double) ?: Double.MAX_VALUE,
            minAttentionRequired = (condMap["minAttentionRequired"] as? Double)?.toFloat() ?: 0f,
            dimension            = condMap["dimension"]             as? String,
            maxLightLevel        = (condMap["maxLightLevel"]        as? Double)?.toInt() ?: 15
        )

        val rewards = rewardList.map { r ->
            val type = r["type"]?.toString() ?: "pokemon"
            RewardEntry(
                type      = type,
                pokemon   = r["pokemon"] as? String,
                minLevel  = (r["minLevel"] as? Double)?.toInt() ?: 5,
                maxLevel  = (r["maxLevel"] as? Double)?.toInt() ?: 35,
                entityId  = r["entityId"] as? String,
                item      = r["item"]      as? String,
                nbt       = r["nbt"]       as? String,
                minAmount = (r["minAmount"] as? Double)?.toInt(),
                maxAmount = (r["maxAmount"] as? Double)?.toInt(),
                weight    = r["weight"]?.toString()?.toDoubleOrNull() ?: 0.1
            )
        }

        return SpawnEntryGroup(rarity, weight, conditions, rewards)
    }

    /**
     * Mirrors parseGroup: each condition is written only when it differs from the default
     * parseGroup would supply, so a load–save–load cycle yields the same SpawnConditions.
     */
    private fun groupToMap(group: SpawnEntryGroup): Map<String, Any> {
        val c = group.conditions
        val condMap = mutableMapOf<String, Any>()
        if (c.minSkillLevel != 0)              condMap["minSkillLevel"]        = c.minSkillLevel
        if (c.maxSkillLevel != 100)            condMap["maxSkillLevel"]        = c.maxSkillLevel
        if (c.minWaterPool  != 0)              condMap["minWaterPool"]         = c.minWaterPool
        if (c.maxWaterPool  != Int.MAX_VALUE)  condMap["maxWaterPool"]         = c.maxWaterPool
        if (c.blockMinedAny.isNotEmpty())      condMap["blockMinedAny"]        = c.blockMinedAny
        c.weather?.let                         { condMap["weather"]            = it }
        c.timeOfDay?.let                       { condMap["timeOfDay"]          = it }
        if (c.minY != Int.MIN_VALUE)           condMap["minY"]                 = c.minY
        if (c.maxY != Int.MAX_VALUE)           condMap["maxY"]                 = c.maxY
        if (c.minExcavationScore != 0.0)       condMap["minExcavationScore"]   = c.minExcavationScore
        if (c.maxExcavationScore != Double.MAX_VALUE)
                                               condMap["maxExcavationScore"]   = c.maxExcavationScore
        // Only values above zero are written, so a negative attention value saved here reloads as
        // 0.
        if (c.minAttentionRequired > 0f)       condMap["minAttentionRequired"] = c.minAttentionRequired
        c.dimension?.let                       { condMap["dimension"]          = it }
        if (c.maxLightLevel != 15)             condMap["maxLightLevel"]        = c.maxLightLevel

        // Which keys are written depends on the reward type. Any type other than "pokemon" or
        // "mob" falls into the item branch, and fields belonging to another type are not saved for
        // that reward.
        val rewardsMap = group.rewards.map { r ->
            buildMap<String, Any> {
                put("type", r.type)
                put("weight", r.weight)
                when (r.type) {
                    "pokemon" -> {
                        r.pokemon?.let { put("pokemon", it) }
                        // Levels are always written for pokemon, even at their defaults of 5 and
                        // 35.
                        put("minLevel", r.minLevel); put("maxLevel", r.maxLevel)
                        r.nbt?.let { put("nbt", it) }
                    }
                    "mob" -> {
                        r.entityId?.let { put("entityId", it) }
                        r.nbt?.let     { put("nbt", it) }
                    }
                    else -> { // "item"
                        r.item?.let        { put("item", it) }
                        r.nbt?.let         { put("nbt", it) }
                        r.entityId?.let    { put("entityId", it) }
                        r.minAmount?.let   { put("minAmount", it) }
                        r.maxAmount?.let   { put("maxAmount", it) }
                    }
                }
            }
        }

        // rarity, weight and conditions are always emitted, even when empty or at defaults, so
        // every saved group shows its full structure.
        return buildMap {
            put("rarity", group.rarity)
            put("weight", group.weight)
            put("conditions", condMap)
            put("rewards", rewardsMap)
        }
    }
}
