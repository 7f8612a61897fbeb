/*
 * Builds a fixed lookup table that maps a string key to the reward groups that can come up for it.
 * The keys are "any", tag-style names such as "is_forest", and namespaced biome ids such as
 * "minecraft:cherry_grove". Every group is made by band, either directly or through legend and
 * junk. A group holds a rarity label, a group weight, conditions on skill range, excavation score,
 * weather and time of day, and a list of rewards. Those rewards come from pokemonEntry and item,
 * which set the type string and fill in level or amount defaults. The code only builds these
 * values and never chooses among them.
 */
package dev.privilor.cobblemonmikeskills.utils

/**
 * As a Kotlin object there is a single instance, and fullCuttingTable is built the first time the
 * object is used, then reused by every caller. The helper builders are private, so code outside
 * this object can read the finished table but cannot call the shorthand functions used to write
 * it. The table is made with mapOf and listOf, so callers get read-only Map and List views whose
 * iteration order follows the order written below.
 */
object CuttingTablesByDefault {

    /**
     * In "any", the bands step by ten skill levels, and the last one, 90–100, also covers 100.
     * Within each band the junk and tiered group weights add to 100. For example, 20–29 gives 12 +
     * 48 + 30 + 10, and 90–100, which has no COMMON group, gives 3 + 8 + 49 + 40. The 0–100 groups
     * add 4 + 3 + 2 + 1.2 at every level, plus 0.35 from whichever ULTRA_RARE half covers that
     * level, for 10.55 more. Legend groups come on top of that. The excavation minimum grows with
     * tier, for example 0, 30, 80 and 110 for COMMON through EPIC in 40–49. In the biome lists,
     * BIOME groups cover 0–39 at weight 14 with no minimum.
     */
    val fullCuttingTable: Map<String, List<SpawnEntryGroup>> =
        mapOf(
            "any" to listOf(
                // Starter tier
                junk(0, 9, 35.0),
                band(
                    0, 9, "COMMON", 65.0, 0.0, null, null,
                    pokemonEntry("caterpie", 0.42, 5, 18),
                    pokemonEntry("weedle", 0.42, 5, 18),
                    pokemonEntry("paras", 0.30, 5, 18),
                    pokemonEntry("seedot", 0.24, 5, 18),
                    pokemonEntry("cherubi", 0.20, 5, 18),
                    pokemonEntry("burmy", 0.18, 5, 18),
                    item("cobblemon:oran_berry", 0.80, 1, 2),
                    item("cobblemon:red_apricorn", 0.40)
                ),
                // Early
                junk(10, 19, 20.0),
                band(
                    10, 19, "COMMON", 65.0, 0.0, null, null,
                    pokemonEntry("caterpie", 0.30, 8, 22),
                    pokemonEntry("weedle", 0.30, 8, 22),
                    pokemonEntry("paras", 0.24, 8, 22),
                    pokemonEntry("seedot", 0.20, 8, 22),
                    pokemonEntry("cherubi", 0.18, 8, 22),
                    item("cobblemon:oran_berry", 0.70, 1, 2)
                ),
                band(
                    10, 19, "UNCOMMON", 15.0, 12.0, null, null,
                    pokemonEntry("nuzleaf", 0.18, 15, 30),
                    pokemonEntry("metapod", 0.20, 12, 28),
                    pokemonEntry("kakuna", 0.20, 12, 28),
                    pokemonEntry("nincada", 0.14, 14, 30),
                    pokemonEntry("hoothoot", 0.14, 14, 30),
                    item("cobblemon:great_ball", 0.22)
                ),
                // Early-Mid
                junk(20, 29, 12.0),
                band(
                    20, 29, "COMMON", 48.0, 0.0, null, null,
                    pokemonEntry("paras", 0.20, 12, 26),
                    pokemonEntry("seedot", 0.18, 12, 26),
                    pokemonEntry("cherubi", 0.16, 12, 26),
                    item("cobblemon:razz_berry", 0.42, 1, 2)
                ),
                band(
                    20, 29, "UNCOMMON", 30.0, 18.0, null, null,
                    pokemonEntry("nuzleaf", 0.16, 18, 34),
                    pokemonEntry("nincada", 0.14, 18, 34),
                    pokemonEntry("noctowl", 0.10, 18, 34),
                    pokemonEntry("ariados", 0.10, 18, 34),
                    item("cobblemon:exp_candy_s", 0.22)
                ),
                band(
                    20, 29, "RARE", 10.0, 35.0, null, null,
                    pokemonEntry("butterfree", 0.08, 28, 44),
                    pokemonEntry("beedrill", 0.08, 28, 44),
                    pokemonEntry("heracross", 0.08, 28, 44),
                    pokemonEntry("pinsir", 0.08, 28, 44),
                    item("cobblemon:leaf_stone", 0.18)
                ),
                // Mid
                junk(30, 39, 10.0),
                band(
                    30, 39, "COMMON", 30.0, 0.0, null, null,
                    item("cobblemon:oran_berry", 0.44, 1, 3),
                    item("minecraft:apple", 0.22, 1, 2)
                ),
                band(
                    30, 39, "UNCOMMON", 45.0, 24.0, null, null,
                    pokemonEntry("noctowl", 0.10, 24, 40),
                    pokemonEntry("ninjask", 0.08, 24, 40),
                    pokemonEntry("heracross", 0.08, 28, 42),
                    pokemonEntry("pinsir", 0.08, 28, 42),
                    item("cobblemon:great_ball", 0.24)
                ),
                band(
                    30, 39, "RARE", 15.0, 60.0, null, null,
                    pokemonEntry("scyther", 0.08, 34, 50),
                    pokemonEntry("tropius", 0.08, 34, 50),
                    pokemonEntry("breloom", 0.08, 34, 50),
                    item("cobblemon:exp_candy_m", 0.18)
                ),
                // Early-Advanced
                junk(40, 49, 8.0),
                band(
                    40, 49, "COMMON", 15.0, 0.0, null, null,
                    item("minecraft:honeycomb", 0.20),
                    item("cobblemon:sitrus_berry", 0.24, 1, 2)
                ),
                band(
                    40, 49, "UNCOMMON", 42.0, 30.0, null, null,
                    pokemonEntry("heracross", 0.08, 30, 48),
                    pokemonEntry("pinsir", 0.08, 30, 48),
                    pokemonEntry("scyther", 0.08, 32, 50),
                    item("cobblemon:exp_candy_s", 0.24)
                ),
                band(
                    40, 49, "RARE", 25.0, 80.0, null, null,
                    pokemonEntry("breloom", 0.10, 40, 56),
                    pokemonEntry("tropius", 0.10, 40, 56),
                    pokemonEntry("scizor", 0.06, 42, 58),
                    pokemonEntry("trevenant", 0.08, 40, 56),
                    item("cobblemon:leaf_stone", 0.18)
                ),
                band(
                    40, 49, "EPIC", 10.0, 110.0, null, null,
                    pokemonEntry("hydreigon", 0.05, 46, 62),
                    pokemonEntry("kommo-o", 0.05, 46, 62),
                    item("cobblemon:ultra_ball", 0.24),
                    item("cobblemon:exp_candy_m", 0.22)
                ),
                // Advanced
                junk(50, 59, 7.0),
                band(
                    50, 59, "COMMON", 10.0, 0.0, null, null,
                    item("cobblemon:sitrus_berry", 0.24, 1, 2)
                ),
                band(
                    50, 59, "UNCOMMON", 35.0, 36.0, null, null,
                    item("cobblemon:exp_candy_m", 0.24),
                    item("cobblemon:great_ball", 0.18)
                ),
                band(
                    50, 59, "RARE", 35.0, 95.0, null, null,
                    pokemonEntry("breloom", 0.10, 44, 60),
                    pokemonEntry("trevenant", 0.10, 44, 60),
                    pokemonEntry("scizor", 0.08, 46, 62),
                    item("cobblemon:rare_candy", 0.16)
                ),
                band(
                    50, 59, "EPIC", 13.0, 130.0, null, null,
                    pokemonEntry("hydreigon", 0.06, 50, 66),
                    pokemonEntry("kommo-o", 0.06, 50, 66),
                    item("cobblemon:ultra_ball", 0.24)
                ),
                // Advanced-Expert
                junk(60, 69, 6.0),
                band(
                    60, 69, "COMMON", 7.0, 0.0, null, null,
                    item("cobblemon:sitrus_berry", 0.24, 1, 3)
                ),
                band(
                    60, 69, "UNCOMMON", 30.0, 42.0, null, null,
                    item("cobblemon:exp_candy_m", 0.26),
                    item("cobblemon:leaf_stone", 0.18)
                ),
                band(
                    60, 69, "RARE", 40.0, 110.0, null, null,
                    pokemonEntry("breloom", 0.10, 48, 64),
                    pokemonEntry("trevenant", 0.10, 48, 64),
                    pokemonEntry("scizor", 0.08, 50, 66),
                    item("cobblemon:rare_candy", 0.18)
                ),
                band(
                    60, 69, "EPIC", 17.0, 145.0, null, null,
                    pokemonEntry("hydreigon", 0.07, 54, 70),
                    pokemonEntry("kommo-o", 0.07, 54, 70),
                    item("cobblemon:exp_candy_l", 0.18)
                ),
                // Expert
                junk(70, 79, 5.0),
                band(
                    70, 79, "COMMON", 4.0, 0.0, null, null,
                    item("cobblemon:sitrus_berry", 0.26, 1, 3)
                ),
                band(
                    70, 79, "UNCOMMON", 24.0, 48.0, null, null,
                    item("cobblemon:exp_candy_m", 0.28),
                    item("cobblemon:ultra_ball", 0.18)
                ),
                band(
                    70, 79, "RARE", 44.0, 125.0, null, null,
                    pokemonEntry("breloom", 0.10, 52, 68),
                    pokemonEntry("trevenant", 0.10, 52, 68),
                    pokemonEntry("scizor", 0.09, 54, 70),
                    item("cobblemon:rare_candy", 0.20)
                ),
                band(
                    70, 79, "EPIC", 23.0, 160.0, null, null,
                    pokemonEntry("hydreigon", 0.08, 58, 74),
                    pokemonEntry("kommo-o", 0.08, 58, 74),
                    item("cobblemon:exp_candy_l", 0.20)
                ),
                // Expert-Master
                junk(80, 89, 4.0),
                band(
                    80, 89, "COMMON", 2.0, 0.0, null, null,
                    item("cobblemon:sitrus_berry", 0.28, 1, 3)
                ),
                band(
                    80, 89, "UNCOMMON", 16.0, 54.0, null, null,
                    item("cobblemon:exp_candy_l", 0.24),
                    item("cobblemon:ultra_ball", 0.20)
                ),
                band(
                    80, 89, "RARE", 48.0, 140.0, null, null,
                    pokemonEntry("breloom", 0.10, 56, 72),
                    pokemonEntry("trevenant", 0.10, 56, 72),
                    pokemonEntry("scizor", 0.10, 58, 74),
                    item("cobblemon:rare_candy", 0.22)
                ),
                band(
                    80, 89, "EPIC", 30.0, 175.0, null, null,
                    pokemonEntry("hydreigon", 0.09, 62, 78),
                    pokemonEntry("kommo-o", 0.09, 62, 78),
                    item("cobblemon:exp_candy_l", 0.22)
                ),
                // Master
                junk(90, 100, 3.0),
                band(
                    90, 100, "UNCOMMON", 8.0, 60.0, null, null,
                    item("cobblemon:exp_candy_l", 0.26),
                    item("cobblemon:ultra_ball", 0.22)
                ),
                band(
                    90, 100, "RARE", 49.0, 155.0, null, null,
                    pokemonEntry("breloom", 0.10, 60, 76),
                    pokemonEntry("trevenant", 0.10, 60, 76),
                    pokemonEntry("scizor", 0.10, 62, 78),
                    item("cobblemon:rare_candy", 0.24)
                ),
                band(
                    90, 100, "EPIC", 40.0, 190.0, null, null,
                    pokemonEntry("hydreigon", 0.10, 66, 82),
                    pokemonEntry("kommo-o", 0.10, 66, 82),
                    item("cobblemon:exp_candy_l", 0.24)
                ),
                // World wide Global Odds
                band(
                    0, 100, "COMMON", 4.0, 0.0, null, null,
                    pokemonEntry("caterpie", 0.34, 5, 28),
                    pokemonEntry("weedle", 0.34, 5, 28),
                    pokemonEntry("paras", 0.28, 5, 28),
                    pokemonEntry("seedot", 0.24, 5, 28),
                    pokemonEntry("cherubi", 0.22, 5, 28),
                    pokemonEntry("burmy", 0.18, 5, 28),
                    pokemonEntry("shroomish", 0.18, 6, 30),
                    pokemonEntry("foongus", 0.16, 6, 30),
                    pokemonEntry("combee", 0.16, 6, 30),
                    pokemonEntry("applin", 0.10, 8, 30)
                ),
                band(
                    0, 100, "UNCOMMON", 3.0, 18.0, null, null,
                    pokemonEntry("metapod", 0.20, 14, 38),
                    pokemonEntry("kakuna", 0.20, 14, 38),
                    pokemonEntry("nuzleaf", 0.18, 16, 40),
                    pokemonEntry("ariados", 0.16, 18, 42),
                    pokemonEntry("noctowl", 0.14, 18, 42),
                    pokemonEntry("vespiquen", 0.10, 22, 46),
                    pokemonEntry("flapple", 0.08, 24, 48)
                ),
                band(
                    0, 100, "RARE", 2.0, 48.0, null, null,
                    pokemonEntry("heracross", 0.14, 28, 58),
                    pokemonEntry("pinsir", 0.14, 28, 58),
                    pokemonEntry("scyther", 0.12, 30, 60),
                    pokemonEntry("tropius", 0.12, 30, 60),
                    pokemonEntry("breloom", 0.12, 32, 62)
                ),
                band(
                    0, 100, "VERY_RARE", 1.2, 92.0, null, null,
                    pokemonEntry("trevenant", 0.10, 40, 70),
                    pokemonEntry("scizor", 0.08, 42, 72),
                    pokemonEntry("toedscruel", 0.08, 42, 72)
                ),
                band(
                    0, 39, "ULTRA_RARE", 0.35, 118.0, null, null,
                    item("cobblemon:rare_candy", 0.16)
                ),
                band(
                    40, 100, "ULTRA_RARE", 0.35, 118.0, null, null,
                    pokemonEntry("hydreigon", 0.08, 46, 78)
                ),
                legend(
                    50, 59, 0.010, 180.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 55, 75)
                ),
                legend(
                    60, 69, 0.013, 190.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 58, 78)
                ),
                legend(
                    70, 79, 0.017, 200.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 60, 80)
                ),
                legend(
                    80, 89, 0.022, 210.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 62, 82)
                ),
                legend(
                    90, 100, 0.033, 220.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 65, 85)
                ),
            ),

            "is_forest" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("slakoth", 0.12, 8, 28),
                    pokemonEntry("heracross", 0.08, 16, 34),
                    pokemonEntry("pinsir", 0.08, 16, 34),
                    pokemonEntry("hoothoot", 0.14, 10, 30),
                    pokemonEntry("toedscool", 0.14, 10, 30),
                    pokemonEntry("voltorb", 0.08, 12, 32, nbt = "form=hisui")
                ),
                legend(
                    50, 59, 0.010, 180.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 55, 75)
                ),
                legend(
                    60, 69, 0.013, 190.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 58, 78)
                ),
                legend(
                    70, 79, 0.017, 200.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 60, 80)
                ),
                legend(
                    80, 89, 0.022, 210.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 62, 82)
                ),
                legend(
                    90, 100, 0.033, 220.0, "raining", "night",
                    pokemonEntry("celebi", 1.00, 65, 85)
                ),
                legend(
                    50, 59, 0.010, 220.0, "clear", "day",
                    pokemonEntry("xerneas", 1.00, 55, 75)
                ),
                legend(
                    60, 69, 0.013, 230.0, "clear", "day",
                    pokemonEntry("xerneas", 1.00, 58, 78)
                ),
                legend(
                    70, 79, 0.017, 240.0, "clear", "day",
                    pokemonEntry("xerneas", 1.00, 60, 80)
                ),
                legend(
                    80, 89, 0.022, 250.0, "clear", "day",
                    pokemonEntry("xerneas", 1.00, 62, 82)
                ),
                legend(
                    90, 100, 0.033, 260.0, "clear", "day",
                    pokemonEntry("xerneas", 1.00, 65, 85)
                ),
            ),

            "is_swamp" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("oddish", 0.22, 8, 28),
                    pokemonEntry("bellsprout", 0.20, 8, 28),
                    pokemonEntry("foongus", 0.18, 8, 28),
                    pokemonEntry("phantump", 0.10, 14, 32),
                    pokemonEntry("toedscool", 0.16, 10, 30)
                ),
                band(
                    40, 100, "RARE", 12.0, 95.0, null, null,
                    pokemonEntry("amoonguss", 0.10, 38, 64),
                    pokemonEntry("trevenant", 0.10, 40, 66),
                    pokemonEntry("toedscruel", 0.10, 40, 66),
                    item("cobblemon:big_root", 0.18)
                )
            ),

            "is_freezing" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("snover", 0.22, 8, 28),
                    pokemonEntry("pineco", 0.18, 8, 28),
                    pokemonEntry("delibird", 0.12, 10, 30),
                    pokemonEntry("snom", 0.14, 8, 28),
                    pokemonEntry("deerling", 0.12, 10, 30, nbt = "form=winter")
                ),
                band(
                    40, 100, "RARE", 12.0, 95.0, null, null,
                    pokemonEntry("abomasnow", 0.10, 38, 64),
                    pokemonEntry("weavile", 0.08, 42, 68),
                    pokemonEntry("frosmoth", 0.08, 40, 66),
                    item("cobblemon:ice_stone", 0.18)
                )
            ),

            "is_cave" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("paras", 0.22, 8, 28),
                    pokemonEntry("foongus", 0.18, 8, 28),
                    pokemonEntry("shroomish", 0.16, 8, 28),
                    pokemonEntry("morelull", 0.12, 10, 30),
                    pokemonEntry("toedscool", 0.12, 10, 30)
                ),
                band(
                    40, 100, "RARE", 12.0, 95.0, null, null,
                    pokemonEntry("breloom", 0.10, 38, 64),
                    pokemonEntry("shiinotic", 0.10, 38, 64),
                    pokemonEntry("toedscruel", 0.10, 40, 66),
                    item("cobblemon:big_mushroom", 0.18)
                )
            ),

            "is_coast" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("exeggcute", 0.18, 8, 28),
                    pokemonEntry("phantump", 0.12, 10, 30),
                    pokemonEntry("tropius", 0.08, 16, 34)
                ),
                band(
                    40, 100, "RARE", 12.0, 95.0, null, null,
                    pokemonEntry("exeggutor", 0.10, 38, 64),
                    pokemonEntry("trevenant", 0.10, 40, 66),
                    item("cobblemon:sun_stone", 0.18)
                )
            ),

            "is_jungle" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("applin", 0.16, 8, 28),
                    pokemonEntry("bounsweet", 0.18, 8, 28),
                    pokemonEntry("scatterbug", 0.18, 8, 28),
                    pokemonEntry("passimian", 0.10, 14, 32),
                    pokemonEntry("tropius", 0.08, 16, 34)
                ),
                band(
                    40, 100, "RARE", 12.0, 105.0, null, null,
                    pokemonEntry("tsareena", 0.10, 38, 64),
                    pokemonEntry("vivillon", 0.10, 38, 64),
                    pokemonEntry("oranguru", 0.08, 40, 66),
                    item("cobblemon:sun_stone", 0.18)
                )
            ),

            "is_savanna" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("deerling", 0.16, 8, 28, nbt = "form=summer"),
                    pokemonEntry("girafarig", 0.12, 12, 32),
                    pokemonEntry("skiddo", 0.18, 8, 28),
                    pokemonEntry("litleo", 0.14, 10, 30)
                ),
                band(
                    40, 100, "RARE", 12.0, 100.0, null, null,
                    pokemonEntry("sawsbuck", 0.10, 38, 64, nbt = "form=summer"),
                    pokemonEntry("gogoat", 0.10, 38, 64),
                    pokemonEntry("pyroar", 0.08, 40, 66),
                    item("cobblemon:fire_stone", 0.16)
                )
            ),

            "is_taiga" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("pineco", 0.18, 8, 28),
                    pokemonEntry("snover", 0.16, 8, 28),
                    pokemonEntry("nickit", 0.14, 8, 28),
                    pokemonEntry("deerling", 0.12, 10, 30, nbt = "form=autumn")
                ),
                band(
                    40, 100, "RARE", 12.0, 100.0, null, null,
                    pokemonEntry("forretress", 0.10, 38, 64),
                    pokemonEntry("abomasnow", 0.10, 38, 64),
                    pokemonEntry("thievul", 0.08, 40, 66),
                    item("cobblemon:ice_stone", 0.16)
                )
            ),

            "minecraft:cherry_grove" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("cherubi", 0.22, 8, 28),
                    pokemonEntry("combee", 0.18, 8, 28),
                    pokemonEntry("flabebe", 0.16, 8, 28),
                    pokemonEntry("petilil", 0.14, 10, 30)
                ),
                band(
                    40, 100, "RARE", 12.0, 100.0, null, null,
                    pokemonEntry("cherrim", 0.10, 38, 64),
                    pokemonEntry("vespiquen", 0.08, 38, 64),
                    pokemonEntry("lilligant", 0.08, 40, 66),
                    item("cobblemon:shiny_stone", 0.16)
                )
            ),

            "minecraft:mangrove_swamp" to listOf(
                band(
                    0, 39, "BIOME", 14.0, 0.0, null, null,
                    pokemonEntry("oddish", 0.18, 8, 28),
                    pokemonEntry("foongus", 0.18, 8, 28),
                    pokemonEntry("phantump", 0.12, 10, 30),
                    pokemonEntry("toedscool", 0.16, 10, 30)
                ),
                band(
                    40, 100, "RARE", 12.0, 100.0, null, null,
                    pokemonEntry("amoonguss", 0.10, 38, 64),
                    pokemonEntry("trevenant", 0.10, 40, 66),
                    pokemonEntry("toedscruel", 0.10, 40, 66),
                    item("cobblemon:big_root", 0.18)
                )
            )
        )

    /**
     * Creates a reward with type "pokemon". The species name goes into pokemon and the weight is
     * passed through unchanged. Levels default to 5–30, but every call in the table passes both
     * bounds. Nothing checks that minLv is at most maxLv; the table keeps it lower, for example 5
     * and 18. nbt stays null unless it is given by name, as with nbt = "form=hisui" or
     * "form=winter", and the string is handed to RewardEntry as written. Entry weights within a
     * group are not scaled to sum to 1: the starter COMMON group adds to 2.96.
     */
    private fun pokemonEntry(
        name: String,
        weight: Double,
        minLv: Int = 5,
        maxLv: Int = 30,
        nbt: String? = null,
    ): RewardEntry = RewardEntry(
        type = "pokemon",
        pokemon = name,
        minLevel = minLv,
        maxLevel = maxLv,
        nbt = nbt,
        weight = weight
    )

    /**
     * Creates a reward with type "item". The id goes into item, and min and max go into minAmount
     * and maxAmount. Leaving both out gives 1 and 1, a single item, as in
     * item("cobblemon:great_ball", 0.22). item("cobblemon:oran_berry", 0.80, 1, 2) sets a range of
     * 1 to 2. No pokemon name or level is passed, so those fields keep whatever RewardEntry gives
     * them by default. Item and pokemon entries sit in the same rewards list of a group, so their
     * weights appear side by side on one scale, such as 0.80 for oran berries beside 0.42 for
     * caterpie.
     */
    private fun item(id: String, weight: Double, min: Int = 1, max: Int = 1): RewardEntry =
        RewardEntry(
            type = "item",
            item = id,
            weight = weight,
            minAmount = min,
            maxAmount = max
        )

    /**
     * Copies its arguments into a SpawnEntryGroup and a nested SpawnConditions. minSkill and
     * maxSkill become minSkillLevel and maxSkillLevel, and minLogsInArea is stored as
     * minExcavationScore. Because entries is a trailing vararg, any call that passes rewards by
     * position must supply every earlier argument. This is why each table row spells out values
     * such as 0.0, null, null. The defaults only take effect if the rewards are passed by name.
     * entries.toList() turns the vararg array into a List for rewards. There is no check on the
     * skill range, weight or rarity text: rarity is a free string such as "COMMON", "BIOME",
     * "JUNK" or "VERY_RARE". A call with no entries yields an empty rewards list.
     */
    private fun band(
        minSkill: Int,
        maxSkill: Int,
        rarity: String,
        weight: Double,
        minLogsInArea: Double = 0.0,
        weather: String? = null,
        timeOfDay: String? = null,
        vararg entries: RewardEntry
    ): SpawnEntryGroup = SpawnEntryGroup(
        rarity = rarity,
        weight = weight,
        conditions = SpawnConditions(
            minSkillLevel = minSkill,
            maxSkillLevel = maxSkill,
            minExcavationScore = minLogsInArea,
            weather = weather,
            timeOfDay = timeOfDay
        ),
        rewards = entries.toList()
    )

    /**
     * Builds the same group as band, with the rarity fixed to "LEGENDARY". Unlike band,
     * minLogsInArea, weather and timeOfDay have no defaults here, so every legend row must state
     * them. The table pairs celebi with "raining" and "night", and xerneas with "clear" and "day".
     * Group weight rises across the skill bands from 0.010 at 50–59 to 0.033 at 90–100. The
     * excavation minimum climbs from 180 to 220 for celebi and from 220 to 260 for xerneas. Each
     * legend group holds one entry with weight 1.00.
     */
    private fun legend(
        minSkill: Int,
        maxSkill: Int,
        weight: Double,
        minLogsInArea: Double,
        weather: String?,
        timeOfDay: String?,
        vararg entries: RewardEntry
    ): SpawnEntryGroup {
        // The spread operator *entries unpacks the received array back into band's vararg. Without
        // it, the array would be treated as a single argument of the wrong type and the call would
        // not compile. The positional order must match band exactly: rarity before weight, then
        // minLogsInArea, weather and timeOfDay. Swapping two of the same type, such as weather and
        // timeOfDay, would still compile but put the values in the wrong conditions.
        return band(
            minSkill, maxSkill, "LEGENDARY", weight,
            minLogsInArea, weather, timeOfDay,
            *entries
        )
    }

    /**
     * Creates a "JUNK" group for one skill range with a fixed set of rewards, so only the group
     * weight changes between bands. In the "any" list that weight falls from 35 at 0–9, through
     * 20, 12, 10, 8, 7, 6, 5 and 4, down to 3 at 90–100. The group has no excavation minimum and
     * no weather or time condition.
     */
    private fun junk(minSkill: Int, maxSkill: Int, weight: Double): SpawnEntryGroup {
        // The four rewards are the same on every call: sticks 1 to 3 at weight 1.0, apples 1 to 2
        // at 0.5, then a single dead bush at 0.4 and a single honeycomb at 0.3. These weights add
        // to 2.2. Each call runs item again and builds new RewardEntry values, so no two junk
        // groups share reward objects. Changing this list changes junk in every skill band at
        // once.
        return band(
            minSkill, maxSkill, "JUNK", weight, 0.0, null, null,
            item("minecraft:stick", 1.0, 1, 3),
            item("minecraft:apple", 0.5, 1, 2),
            item("minecraft:dead_bush", 0.4),
            item("minecraft:honeycomb", 0.3)
        )
    }
}
