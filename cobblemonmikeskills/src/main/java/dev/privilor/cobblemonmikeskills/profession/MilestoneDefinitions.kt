/*
 * Keeps a fixed catalogue of milestone definitions for the fishing, digging, cutting and mining
 * skills, built once into a single list when the object is first initialized, and answers lookups
 * by skill, by skill plus event key, or by id. Every lookup is a linear scan of that one list, so
 * results keep the list's declaration order and nothing is cached or indexed. Several event keys,
 * such as level_up and biome_visit, are shared across skills, so a caller that wants one skill's
 * milestones for an event must pass both the skill and the key.
 */
package dev.privilor.cobblemonmikeskills.profession

/**
 * Holds no mutable state, so the catalogue cannot change at runtime and a new milestone is added
 * only as another entry in ALL.
 */
object MilestoneDefinitions {

    /**
     * Entries are grouped per skill, and within a group the tiers that share an event key are
     * listed in ascending target order, which is the order the filters below return them in; each
     * skill ends with level_up thresholds at 10, 25, 50 and 100.
     */
    private val ALL: List<MilestoneDefinition> = buildList {
        // === FISHING ===
        add(MilestoneDefinition("fishing_catch_10",       "fishing", MilestoneType.COUNT,     "catch",              10,   "Catch 10 Pokemon while fishing",        50))
        // The catch tiers share one event key, so forSkillAndEvent("fishing", "catch") yields all
        // four tiers together, with targets 10, 50, 200 and 500 and rewards rising from 50 to 2000
        // XP.
        add(MilestoneDefinition("fishing_catch_50",       "fishing", MilestoneType.COUNT,     "catch",              50,   "Catch 50 Pokemon while fishing",        200))
        add(MilestoneDefinition("fishing_catch_200",      "fishing", MilestoneType.COUNT,     "catch",              200,  "Catch 200 Pokemon while fishing",       800))
        add(MilestoneDefinition("fishing_catch_500",      "fishing", MilestoneType.COUNT,     "catch",              500,  "Catch 500 Pokemon while fishing",       2000))
        // The same biome_visit key also appears under digging, so these entries are kept apart
        // from the digging ones only by their skill field.
        add(MilestoneDefinition("fishing_biomes_3",       "fishing", MilestoneType.COUNT,     "biome_visit",        3,    "Fish in 3 different biomes",            150))
        add(MilestoneDefinition("fishing_biomes_6",       "fishing", MilestoneType.COUNT,     "biome_visit",        6,    "Fish in 6 different biomes",            400))
        add(MilestoneDefinition("fishing_thunder_5",      "fishing", MilestoneType.COUNT,     "thunderstorm",       5,    "Catch 5 Pokemon during thunderstorms",  200))
        // DISCOVERY entries use a target of 1 and an event key that differs per skill: shiny_catch
        // here, with shiny_dig, shiny_cut and shiny_mine for the other skills.
        add(MilestoneDefinition("fishing_first_shiny",    "fishing", MilestoneType.DISCOVERY, "shiny_catch",        1,    "Catch your first shiny while fishing",  500))
        add(MilestoneDefinition("fishing_first_legend",   "fishing", MilestoneType.DISCOVERY, "legendary_catch",    1,    "Catch your first legendary while fishing", 1000))
        // THRESHOLD entries store a skill level in target, and every skill uses the same level_up
        // key; for example forSkillAndEvent("mining", "level_up") returns targets 10, 25, 50 and
        // 100 with rewards of 100, 300, 600 and 1500 XP.
        add(MilestoneDefinition("fishing_level_10",       "fishing", MilestoneType.THRESHOLD, "level_up",           10,   "Reach Fishing level 10",                100))
        add(MilestoneDefinition("fishing_level_25",       "fishing", MilestoneType.THRESHOLD, "level_up",           25,   "Reach Fishing level 25",                300))
        add(MilestoneDefinition("fishing_level_50",       "fishing", MilestoneType.THRESHOLD, "level_up",           50,   "Reach Fishing level 50",                600))
        add(MilestoneDefinition("fishing_level_100",      "fishing", MilestoneType.THRESHOLD, "level_up",           100,  "Reach Fishing level 100",               1500))

        // === DIGGING ===
        add(MilestoneDefinition("digging_blocks_50",      "digging", MilestoneType.COUNT,     "block_dug",          50,   "Dig through 50 blocks",                 50))
        add(MilestoneDefinition("digging_blocks_250",     "digging", MilestoneType.COUNT,     "block_dug",          250,  "Dig through 250 blocks",                200))
        add(MilestoneDefinition("digging_blocks_1000",    "digging", MilestoneType.COUNT,     "block_dug",          1000, "Dig through 1,000 blocks",              800))
        add(MilestoneDefinition("digging_blocks_5000",    "digging", MilestoneType.COUNT,     "block_dug",          5000, "Dig through 5,000 blocks",              2500))
        add(MilestoneDefinition("digging_biomes_3",       "digging", MilestoneType.COUNT,     "biome_visit",        3,    "Dig in 3 different biomes",             150))
        add(MilestoneDefinition("digging_biomes_6",       "digging", MilestoneType.COUNT,     "biome_visit",        6,    "Dig in 6 different biomes",             400))
        add(MilestoneDefinition("digging_first_shiny",    "digging", MilestoneType.DISCOVERY, "shiny_dig",          1,    "Find your first shiny while digging",   500))
        add(MilestoneDefinition("digging_first_legend",   "digging", MilestoneType.DISCOVERY, "legendary_dig",      1,    "Find your first legendary while digging", 1000))
        add(MilestoneDefinition("digging_level_10",       "digging", MilestoneType.THRESHOLD, "level_up",           10,   "Reach Digging level 10",                100))
        add(MilestoneDefinition("digging_level_25",       "digging", MilestoneType.THRESHOLD, "level_up",           25,   "Reach Digging level 25",                300))
        add(MilestoneDefinition("digging_level_50",       "digging", MilestoneType.THRESHOLD, "level_up",           50,   "Reach Digging level 50",                600))
        add(MilestoneDefinition("digging_level_100",      "digging", MilestoneType.THRESHOLD, "level_up",           100,  "Reach Digging level 100",               1500))

        // === CUTTING ===
        add(MilestoneDefinition("cutting_trees_20",       "cutting", MilestoneType.COUNT,     "tree_cut",           20,   "Fell 20 trees",                         50))
        add(MilestoneDefinition("cutting_trees_100",      "cutting", MilestoneType.COUNT,     "tree_cut",           100,  "Fell 100 trees",                        200))
        add(MilestoneDefinition("cutting_trees_500",      "cutting", MilestoneType.COUNT,     "tree_cut",           500,  "Fell 500 trees",                        800))
        add(MilestoneDefinition("cutting_log_types_3",    "cutting", MilestoneType.COUNT,     "log_type_new",       3,    "Discover 3 different log types",        150))
        add(MilestoneDefinition("cutting_log_types_6",    "cutting", MilestoneType.COUNT,     "log_type_new",       6,    "Discover 6 different log types",        400))
        // This top log_type_new tier has target 9, above the 3 and 6 tiers that share its key.
        add(MilestoneDefinition("cutting_log_types_all",  "cutting", MilestoneType.COUNT,     "log_type_new",       9,    "Discover all log types",                1000))
        add(MilestoneDefinition("cutting_rain_10",        "cutting", MilestoneType.COUNT,     "rain_cut",           10,   "Fell 10 trees in the rain",             150))
        add(MilestoneDefinition("cutting_first_shiny",    "cutting", MilestoneType.DISCOVERY, "shiny_cut",          1,    "Find your first shiny while cutting",   500))
        add(MilestoneDefinition("cutting_first_legend",   "cutting", MilestoneType.DISCOVERY, "legendary_cut",      1,    "Find your first legendary while cutting", 1000))
        add(MilestoneDefinition("cutting_level_10",       "cutting", MilestoneType.THRESHOLD, "level_up",           10,   "Reach Cutting level 10",                100))
        add(MilestoneDefinition("cutting_level_25",       "cutting", MilestoneType.THRESHOLD, "level_up",           25,   "Reach Cutting level 25",                300))
        add(MilestoneDefinition("cutting_level_50",       "cutting", MilestoneType.THRESHOLD, "level_up",           50,   "Reach Cutting level 50",                600))
        add(MilestoneDefinition("cutting_level_100",      "cutting", MilestoneType.THRESHOLD, "level_up",           100,  "Reach Cutting level 100",               1500))

        // === MINING ===
        add(MilestoneDefinition("mining_rocksmash_50",    "mining",  MilestoneType.COUNT,     "rock_smash",         50,   "Use Rock Smash 50 times",               100))
        add(MilestoneDefinition("mining_rocksmash_200",   "mining",  MilestoneType.COUNT,     "rock_smash",         200,  "Use Rock Smash 200 times",              400))
        add(MilestoneDefinition("mining_brickbreak_20",   "mining",  MilestoneType.COUNT,     "brick_break",        20,   "Use Brick Break 20 times",              200))
        add(MilestoneDefinition("mining_brickbreak_100",  "mining",  MilestoneType.COUNT,     "brick_break",        100,  "Use Brick Break 100 times",             800))
        add(MilestoneDefinition("mining_superpower_10",   "mining",  MilestoneType.COUNT,     "superpower",         10,   "Use Superpower 10 times",               500))
        add(MilestoneDefinition("mining_superpower_50",   "mining",  MilestoneType.COUNT,     "superpower",         50,   "Use Superpower 50 times",               2000))
        add(MilestoneDefinition("mining_ore_types_3",     "mining",  MilestoneType.COUNT,     "ore_type_new",       3,    "Discover 3 different ore types",        200))
        add(MilestoneDefinition("mining_ore_types_7",     "mining",  MilestoneType.COUNT,     "ore_type_new",       7,    "Discover 7 different ore types",        500))
        // The ore_type_new tiers run 3, 7 and 12, and this one at 12 is the highest.
        add(MilestoneDefinition("mining_ore_types_all",   "mining",  MilestoneType.COUNT,     "ore_type_new",       12,   "Discover all ore types",                1200))
        add(MilestoneDefinition("mining_first_shiny",     "mining",  MilestoneType.DISCOVERY, "shiny_mine",         1,    "Find your first shiny while mining",    500))
        add(MilestoneDefinition("mining_first_legend",    "mining",  MilestoneType.DISCOVERY, "legendary_mine",     1,    "Find your first legendary while mining", 1000))
        add(MilestoneDefinition("mining_level_10",        "mining",  MilestoneType.THRESHOLD, "level_up",           10,   "Reach Mining level 10",                 100))
        add(MilestoneDefinition("mining_level_25",        "mining",  MilestoneType.THRESHOLD, "level_up",           25,   "Reach Mining level 25",                 300))
        add(MilestoneDefinition("mining_level_50",        "mining",  MilestoneType.THRESHOLD, "level_up",           50,   "Reach Mining level 50",                 600))
        add(MilestoneDefinition("mining_level_100",       "mining",  MilestoneType.THRESHOLD, "level_up",           100,  "Reach Mining level 100",                1500))
    }

    /**
     * Matches with exact, case-sensitive String equality, so an unknown or differently cased skill
     * name gives an empty list rather than an error.
     */
    fun forSkill(skill: String): List<MilestoneDefinition> =
        ALL.filter { it.skill == skill }

    /**
     * Both fields must match; for example ("digging", "biome_visit") returns digging_biomes_3 and
     * digging_biomes_6 but not the fishing entries with the same key, and no match gives an empty
     * list.
     */
    fun forSkillAndEvent(skill: String, eventKey: String): List<MilestoneDefinition> =
        ALL.filter { it.skill == skill && it.eventKey == eventKey }

    /**
     * Returns the first entry with an equal id, or null when there is none; an entry added later
     * in ALL with a duplicate id would never be returned here.
     */
    fun byId(id: String): MilestoneDefinition? =
        ALL.find { it.id == id }

    /**
     * Hands out the backing list itself rather than a copy, typed as a read-only List.
     */
    fun all(): List<MilestoneDefinition> = ALL
}
