/*
 * Builds a fixed table of digging rewards keyed by strings: "any", names such as "is_desert", and
 * two minecraft biome ids. Each key maps to a list of SpawnEntryGroup values. Each group pairs a
 * rarity label and a weight with SpawnConditions and a list of RewardEntry values. The conditions
 * hold a skill level range, a minimum excavation score, and an optional Y ceiling, weather, time
 * of day or mined block. The table literal is written entirely through six private factories:
 * pokemonEntry and item make rewards, and band, blockBand, legend and junk make groups, with
 * legend and junk both going through band. Nothing in this object selects or filters entries; it
 * only builds the data.
 */
package dev.privilor.cobblemonmikeskills.utils

/**
 * Being a Kotlin object, there is one instance, and fullDiggingTable is built once, on first
 * access, after which every read sees the same map. The factories are functions, not properties,
 * so they can be declared below the val that calls them without any initialization-order problem.
 */
object DiggingTablesByDefault {

    /**
     * Read-only map from mapOf, so entries keep the written order and each key, all unique here,
     * holds one list. In "any", each ten-level band's groups weigh exactly 100 in total, e.g. 0–9
     * is junk 35 + COMMON 65 and 40–49 is 8 + 15 + 42 + 25 + 10. The 0–100 groups, the ULTRA_RARE
     * pair and the LEGENDARY groups add on top: at skill level 55 the matching groups weigh 100 +
     * 4 + 3 + 2 + 1.2 + 0.35 + 0.010 = 110.56 before score, Y or weather limits. Reward weights
     * inside a group aren't normalized; the 0–9 COMMON list totals 3.40.
     */
    val fullDiggingTable: Map<String, List<SpawnEntryGroup>> = mapOf(

        // ==================== ANY ====================
        "any" to listOf(
            // Junk
            junk(0, 9, 35.0),
            band(0, 9, "COMMON", 65.0,
                rewards = arrayOf(
                    pokemonEntry("diglett",     0.70, 5, 18),
                    pokemonEntry("sandshrew",   0.55, 5, 18),
                    pokemonEntry("trapinch",    0.18, 8, 20),
                    pokemonEntry("silicobra",   0.28, 5, 18),
                    pokemonEntry("hippopotas",  0.24, 6, 18),
                    pokemonEntry("wooper",      0.34, 5, 18),
                    pokemonEntry("barboach",    0.30, 5, 18),
                    pokemonEntry("bunnelby",    0.22, 5, 18),
                    pokemonEntry("baltoy",      0.14, 8, 20),
                    item("minecraft:dirt", 0.45, 1, 3)
                )
            ),

            junk(10, 19, 20.0),
            band(10, 19, "COMMON", 65.0,
                rewards = arrayOf(
                    pokemonEntry("diglett",     0.52, 8, 22),
                    pokemonEntry("sandshrew",   0.42, 8, 22),
                    pokemonEntry("trapinch",    0.16, 10, 24),
                    pokemonEntry("silicobra",   0.24, 8, 22),
                    pokemonEntry("hippopotas",  0.20, 8, 22),
                    pokemonEntry("wooper",      0.28, 8, 22),
                    pokemonEntry("barboach",    0.26, 8, 22),
                    pokemonEntry("bunnelby",    0.18, 8, 22),
                    pokemonEntry("baltoy",      0.12, 10, 24),
                    item("minecraft:sand", 0.35, 1, 3)
                )
            ),
            band(10, 19, "UNCOMMON", 15.0, 12.0,
                rewards = arrayOf(
                    pokemonEntry("dugtrio",     0.22, 15, 30),
                    pokemonEntry("sandslash",   0.20, 15, 30),
                    pokemonEntry("vibrava",     0.10, 16, 30),
                    pokemonEntry("krokorok",    0.12, 16, 30),
                    pokemonEntry("quagsire",    0.18, 15, 30),
                    pokemonEntry("whiscash",    0.16, 15, 30),
                    item("cobblemon:exp_candy_xs", 0.28),
                    item("cobblemon:great_ball", 0.22)
                )
            ),

            junk(20, 29, 12.0),
            band(20, 29, "COMMON", 48.0,
                rewards = arrayOf(
                    pokemonEntry("diglett",     0.28, 12, 26),
                    pokemonEntry("sandshrew",   0.24, 12, 26),
                    pokemonEntry("wooper",      0.20, 12, 26),
                    pokemonEntry("barboach",    0.18, 12, 26),
                    pokemonEntry("bunnelby",    0.14, 12, 26),
                    item("minecraft:gravel", 0.35, 1, 3)
                )
            ),
            band(20, 29, "UNCOMMON", 30.0, 16.0,
                rewards = arrayOf(
                    pokemonEntry("dugtrio",     0.20, 18, 34),
                    pokemonEntry("sandslash",   0.18, 18, 34),
                    pokemonEntry("vibrava",     0.12, 18, 34),
                    pokemonEntry("krokorok",    0.14, 18, 34),
                    pokemonEntry("quagsire",    0.18, 18, 34),
                    pokemonEntry("whiscash",    0.16, 18, 34),
                    item("cobblemon:exp_candy_s", 0.24)
                )
            ),
            band(20, 29, "RARE", 10.0, 24.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.05, 28, 44),
                    pokemonEntry("krookodile",   0.08, 28, 44),
                    pokemonEntry("hippowdon",    0.08, 28, 44),
                    pokemonEntry("gastrodon",    0.10, 28, 44),
                    item("cobblemon:rare_bone", 0.18)
                )
            ),

            junk(30, 39, 10.0),
            band(30, 39, "COMMON", 30.0,
                rewards = arrayOf(
                    pokemonEntry("sandshrew",   0.18, 16, 30),
                    pokemonEntry("wooper",      0.16, 16, 30),
                    item("minecraft:clay_ball", 0.36, 2, 5)
                )
            ),
            band(30, 39, "UNCOMMON", 45.0, 18.0,
                rewards = arrayOf(
                    pokemonEntry("dugtrio",     0.16, 22, 40),
                    pokemonEntry("sandslash",   0.16, 22, 40),
                    pokemonEntry("vibrava",     0.12, 22, 40),
                    pokemonEntry("krokorok",    0.14, 22, 40),
                    pokemonEntry("claydol",     0.10, 24, 42),
                    pokemonEntry("whiscash",    0.12, 22, 40),
                    item("cobblemon:great_ball", 0.28)
                )
            ),
            band(30, 39, "RARE", 15.0, 30.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.08, 32, 48),
                    pokemonEntry("krookodile",   0.10, 32, 48),
                    pokemonEntry("hippowdon",    0.10, 32, 48),
                    pokemonEntry("gastrodon",    0.12, 32, 48),
                    pokemonEntry("mudsdale",     0.08, 32, 48),
                    item("cobblemon:exp_candy_m", 0.18)
                )
            ),

            junk(40, 49, 8.0),
            band(40, 49, "COMMON", 15.0,
                rewards = arrayOf(
                    item("minecraft:bone", 0.24, 1, 3),
                    item("minecraft:emerald", 0.12)
                )
            ),
            band(40, 49, "UNCOMMON", 42.0, 22.0,
                rewards = arrayOf(
                    pokemonEntry("claydol",     0.10, 28, 46),
                    pokemonEntry("whiscash",    0.10, 28, 46),
                    pokemonEntry("quagsire",    0.10, 28, 46),
                    pokemonEntry("mudsdale",    0.08, 30, 48),
                    item("cobblemon:exp_candy_s", 0.24)
                )
            ),
            band(40, 49, "RARE", 25.0, 36.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.10, 38, 54),
                    pokemonEntry("krookodile",   0.12, 38, 54),
                    pokemonEntry("hippowdon",    0.10, 38, 54),
                    pokemonEntry("gastrodon",    0.10, 38, 54),
                    item("cobblemon:rare_bone", 0.18)
                )
            ),
            band(40, 49, "EPIC", 10.0, 48.0,
                rewards = arrayOf(
                    pokemonEntry("garchomp",     0.08, 44, 60),
                    pokemonEntry("gliscor",      0.08, 44, 60),
                    item("cobblemon:ultra_ball", 0.24),
                    item("cobblemon:exp_candy_m", 0.22)
                )
            ),

            junk(50, 59, 7.0),
            band(50, 59, "COMMON", 10.0,
                rewards = arrayOf(
                    item("minecraft:emerald", 0.16),
                    item("minecraft:bone", 0.18, 1, 3)
                )
            ),
            band(50, 59, "UNCOMMON", 35.0, 24.0,
                rewards = arrayOf(
                    pokemonEntry("mudsdale",     0.10, 34, 52),
                    pokemonEntry("claydol",      0.10, 34, 52),
                    item("cobblemon:exp_candy_m", 0.24)
                )
            ),
            band(50, 59, "RARE", 35.0, 40.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.12, 42, 58),
                    pokemonEntry("krookodile",   0.12, 42, 58),
                    pokemonEntry("hippowdon",    0.12, 42, 58),
                    item("cobblemon:rare_candy", 0.14)
                )
            ),
            band(50, 59, "EPIC", 13.0, 52.0,
                rewards = arrayOf(
                    pokemonEntry("garchomp",     0.10, 48, 64),
                    pokemonEntry("gliscor",      0.09, 48, 64),
                    item("cobblemon:ultra_ball", 0.24)
                )
            ),

            junk(60, 69, 6.0),
            band(60, 69, "COMMON", 7.0,
                rewards = arrayOf(
                    item("minecraft:emerald", 0.18),
                    item("minecraft:bone", 0.16, 2, 4)
                )
            ),
            band(60, 69, "UNCOMMON", 30.0, 26.0,
                rewards = arrayOf(
                    item("cobblemon:exp_candy_m", 0.26),
                    item("cobblemon:great_ball",  0.20)
                )
            ),
            band(60, 69, "RARE", 40.0, 44.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.12, 46, 62),
                    pokemonEntry("krookodile",   0.12, 46, 62),
                    item("cobblemon:rare_candy", 0.16)
                )
            ),
            band(60, 69, "EPIC", 17.0, 56.0,
                rewards = arrayOf(
                    pokemonEntry("garchomp",     0.11, 52, 68),
                    pokemonEntry("gliscor",      0.10, 52, 68),
                    item("cobblemon:ultra_ball", 0.24)
                )
            ),

            junk(70, 79, 5.0),
            band(70, 79, "COMMON", 4.0,
                rewards = arrayOf(
                    item("minecraft:emerald", 0.20)
                )
            ),
            band(70, 79, "UNCOMMON", 24.0, 28.0,
                rewards = arrayOf(
                    item("cobblemon:exp_candy_m", 0.28),
                    item("cobblemon:ultra_ball",  0.18)
                )
            ),
            band(70, 79, "RARE", 44.0, 48.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.12, 50, 66),
                    pokemonEntry("krookodile",   0.12, 50, 66),
                    item("cobblemon:rare_candy", 0.18)
                )
            ),
            band(70, 79, "EPIC", 23.0, 60.0,
                rewards = arrayOf(
                    pokemonEntry("garchomp",    0.12, 56, 72),
                    pokemonEntry("gliscor",     0.11, 56, 72),
                    item("cobblemon:exp_candy_l", 0.18)
                )
            ),

            junk(80, 89, 4.0),
            band(80, 89, "COMMON", 2.0,
                rewards = arrayOf(
                    item("minecraft:emerald", 0.20)
                )
            ),
            band(80, 89, "UNCOMMON", 16.0, 30.0,
                rewards = arrayOf(
                    item("cobblemon:exp_candy_l", 0.24),
                    item("cobblemon:ultra_ball",  0.20)
                )
            ),
            band(80, 89, "RARE", 48.0, 52.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.12, 54, 70),
                    pokemonEntry("krookodile",   0.12, 54, 70),
                    item("cobblemon:rare_candy", 0.20)
                )
            ),
            band(80, 89, "EPIC", 30.0, 64.0,
                rewards = arrayOf(
                    pokemonEntry("garchomp",    0.13, 60, 76),
                    pokemonEntry("gliscor",     0.12, 60, 76),
                    item("cobblemon:exp_candy_l", 0.20)
                )
            ),

            junk(90, 100, 3.0),
            band(90, 100, "UNCOMMON", 8.0, 32.0,
                rewards = arrayOf(
                    item("cobblemon:exp_candy_l", 0.26),
                    item("minecraft:emerald", 0.22)
                )
            ),
            band(90, 100, "RARE", 49.0, 56.0,
                rewards = arrayOf(
                    pokemonEntry("flygon",       0.12, 58, 74),
                    pokemonEntry("krookodile",   0.12, 58, 74),
                    item("cobblemon:rare_candy", 0.22)
                )
            ),
            band(90, 100, "EPIC", 40.0, 68.0,
                rewards = arrayOf(
                    pokemonEntry("garchomp",    0.14, 64, 80),
                    pokemonEntry("gliscor",     0.13, 64, 80),
                    item("cobblemon:exp_candy_l", 0.22)
                )
            ),
            band(0, 100, "COMMON", 4.0,
                rewards = arrayOf(
                    pokemonEntry("diglett",        0.42, 5, 28),
                    pokemonEntry("sandshrew",      0.36, 5, 28),
                    pokemonEntry("swinub",         0.28, 5, 28),
                    pokemonEntry("wooper",         0.30, 5, 28),
                    pokemonEntry("wooper",         0.20, 5, 28, nbt = "form=paldea"),
                    pokemonEntry("trapinch",       0.18, 8, 30),
                    pokemonEntry("silicobra",      0.24, 6, 28),
                    pokemonEntry("bunnelby",       0.22, 5, 28),
                    pokemonEntry("nincada",        0.18, 6, 28),
                    pokemonEntry("barboach",       0.22, 5, 28)
                )
            ),
            band(0, 100, "UNCOMMON", 3.0, 14.0,
                rewards = arrayOf(
                    pokemonEntry("dugtrio",        0.24, 16, 42),
                    pokemonEntry("sandslash",      0.22, 16, 42),
                    pokemonEntry("piloswine",      0.18, 18, 44),
                    pokemonEntry("quagsire",       0.20, 18, 44),
                    pokemonEntry("whiscash",       0.20, 18, 44),
                    pokemonEntry("vibrava",        0.16, 18, 44),
                    pokemonEntry("claydol",        0.14, 20, 46)
                )
            ),
            band(0, 100, "RARE", 2.0, 28.0,
                rewards = arrayOf(
                    pokemonEntry("donphan",        0.16, 28, 56),
                    pokemonEntry("mudsdale",       0.16, 28, 56),
                    pokemonEntry("gastrodon",      0.14, 28, 56),
                    pokemonEntry("krookodile",     0.14, 30, 58),
                    pokemonEntry("seismitoad",     0.12, 30, 58)
                )
            ),
            band(0, 100, "VERY_RARE", 1.2, 42.0,
                rewards = arrayOf(
                    pokemonEntry("gliscor",        0.10, 38, 66),
                    pokemonEntry("golurk",         0.08, 40, 68),
                    pokemonEntry("excadrill",      0.08, 38, 66)
                )
            ),
            band(0, 39, "ULTRA_RARE", 0.35, 54.0,
                rewards = arrayOf(
                    item("cobblemon:rare_candy", 0.16)
                )
            ),
            band(40, 100, "ULTRA_RARE", 0.35, 54.0,
                rewards = arrayOf(
                    pokemonEntry("garchomp",       0.08, 44, 76)
                )
            ),
            legend(50, 59, 0.010, 36.0, maxY = -24, weather = "clear",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 55, 75))
            ),
            legend(60, 69, 0.013, 40.0, maxY = -24, weather = "clear",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 58, 78))
            ),
            legend(70, 79, 0.017, 44.0, maxY = -24, weather = "clear",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 60, 80))
            ),
            legend(80, 89, 0.022, 48.0, maxY = -24, weather = "clear",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 62, 82))
            ),
            legend(90, 100, 0.033, 52.0, maxY = -24, weather = "clear",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 65, 85))
            )
        ),

        // ==================== IS_DESERT ====================
        "is_desert" to listOf(
            // BIOME
            blockBand(0, 39, "minecraft:sand", "BIOME", 14.0,
                rewards = arrayOf(
                    pokemonEntry("trapinch",       0.22, 8, 28),
                    pokemonEntry("silicobra",      0.24, 8, 28),
                    pokemonEntry("hippopotas",     0.22, 8, 28),
                    item("cobblemon:soft_sand",    0.18)
                )
            ),
            // TREASURE
            blockBand(20, 100, "minecraft:suspicious_sand", "TREASURE", 12.0,
                rewards = arrayOf(
                    item("cobblemon:claw_fossil", 0.18),
                    item("cobblemon:root_fossil", 0.18),
                    item("minecraft:emerald", 0.10)
                )
            ),
            // LEGENDARY: deep, clear weather
            legend(50, 59, 0.010, 40.0, maxY = -30, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 55, 75))
            ),
            legend(60, 69, 0.013, 44.0, maxY = -30, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 58, 78))
            ),
            legend(70, 79, 0.017, 48.0, maxY = -30, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 60, 80))
            ),
            legend(80, 89, 0.022, 52.0, maxY = -30, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 62, 82))
            ),
            legend(90, 100, 0.033, 56.0, maxY = -30, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 65, 85))
            ),
            // LEGENDARY: clear weather, daytime
            legend(50, 59, 0.010, 32.0, weather = "clear", timeOfDay = "day",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 55, 75))
            ),
            legend(60, 69, 0.013, 36.0, weather = "clear", timeOfDay = "day",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 58, 78))
            ),
            legend(70, 79, 0.017, 40.0, weather = "clear", timeOfDay = "day",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 60, 80))
            ),
            legend(80, 89, 0.022, 44.0, weather = "clear", timeOfDay = "day",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 62, 82))
            ),
            legend(90, 100, 0.033, 48.0, weather = "clear", timeOfDay = "day",
                rewards = arrayOf(pokemonEntry("regirock", 1.0, 65, 85))
            )
        ),

        // ==================== IS_BADLANDS ====================
        "is_badlands" to listOf(
            // BIOME
            band(0, 39, "BIOME", 12.0,
                rewards = arrayOf(
                    pokemonEntry("sandile",        0.22, 8, 28),
                    pokemonEntry("numel",          0.18, 8, 28),
                    pokemonEntry("mudbray",        0.18, 8, 28),
                    pokemonEntry("baltoy",         0.14, 10, 30),
                    pokemonEntry("diglett",        0.14, 10, 28, nbt = "form=alola")
                )
            ),
            // RARE
            band(40, 100, "RARE", 14.0, 36.0,
                rewards = arrayOf(
                    pokemonEntry("camerupt",       0.10, 36, 62),
                    pokemonEntry("flygon",         0.10, 38, 64),
                    pokemonEntry("mudsdale",       0.10, 36, 62),
                    pokemonEntry("dugtrio",        0.08, 40, 66, nbt = "form=alola")
                )
            ),
            // LEGENDARY: deep, clear weather
            legend(50, 59, 0.010, 40.0, maxY = -20, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 55, 75))
            ),
            legend(60, 69, 0.013, 44.0, maxY = -20, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 58, 78))
            ),
            legend(70, 79, 0.017, 48.0, maxY = -20, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 60, 80))
            ),
            legend(80, 89, 0.022, 52.0, maxY = -20, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 62, 82))
            ),
            legend(90, 100, 0.033, 56.0, maxY = -20, weather = "clear",
                rewards = arrayOf(pokemonEntry("groudon", 1.0, 65, 85))
            )
        ),

        // ==================== IS_SWAMP ====================
        "is_swamp" to listOf(
            // BIOME
            blockBand(0, 39, "minecraft:mud", "BIOME", 14.0,
                rewards = arrayOf(
                    pokemonEntry("wooper",         0.24, 8, 28),
                    pokemonEntry("wooper",         0.18, 8, 28, nbt = "form=paldea"),
                    pokemonEntry("barboach",       0.22, 8, 28),
                    pokemonEntry("stunfisk",       0.12, 10, 30),
                    pokemonEntry("stunfisk",       0.10, 12, 32, nbt = "form=galar"),
                    item("minecraft:slime_ball", 0.14)
                )
            ),
            // RARE
            band(20, 100, "RARE", 12.0, 24.0,
                rewards = arrayOf(
                    pokemonEntry("clodsire",       0.12, 28, 54),
                    pokemonEntry("gastrodon",      0.12, 28, 54),
                    pokemonEntry("seismitoad",     0.10, 30, 56)
                )
            )
        ),

        // ==================== IS_FOREST ====================
        "is_forest" to listOf(
            // BIOME
            band(0, 39, "BIOME", 12.0,
                rewards = arrayOf(
                    pokemonEntry("bunnelby",       0.22, 8, 26),
                    pokemonEntry("nincada",        0.16, 8, 26),
                    pokemonEntry("phanpy",         0.16, 8, 26),
                    pokemonEntry("swinub",         0.12, 8, 26)
                )
            ),
            // RARE
            band(40, 100, "RARE", 12.0, 30.0,
                rewards = arrayOf(
                    pokemonEntry("donphan",        0.10, 34, 60),
                    pokemonEntry("mudsdale",       0.10, 34, 60),
                    pokemonEntry("golurk",         0.06, 40, 66)
                )
            )
        ),

        // ==================== IS_FREEZING ====================
        "is_freezing" to listOf(
            // BIOME
            band(0, 39, "BIOME", 14.0,
                rewards = arrayOf(
                    pokemonEntry("sandshrew",      0.18, 8, 28, nbt = "form=alola"),
                    pokemonEntry("swinub",         0.22, 8, 28),
                    pokemonEntry("cubchoo",        0.18, 8, 28),
                    pokemonEntry("snorunt",        0.16, 8, 28)
                )
            ),
            // RARE
            band(20, 100, "RARE", 12.0, 24.0,
                rewards = arrayOf(
                    pokemonEntry("sandslash",      0.10, 28, 54, nbt = "form=alola"),
                    pokemonEntry("mamoswine",      0.08, 34, 60),
                    pokemonEntry("froslass",       0.08, 34, 60),
                    pokemonEntry("avalugg",        0.08, 34, 60)
                )
            ),
            // LEGENDARY: clear weather, night
            legend(50, 59, 0.010, 34.0, weather = "clear", timeOfDay = "night",
                rewards = arrayOf(pokemonEntry("regice", 1.0, 55, 75))
            ),
            legend(60, 69, 0.013, 38.0, weather = "clear", timeOfDay = "night",
                rewards = arrayOf(pokemonEntry("regice", 1.0, 58, 78))
            ),
            legend(70, 79, 0.017, 42.0, weather = "clear", timeOfDay = "night",
                rewards = arrayOf(pokemonEntry("regice", 1.0, 60, 80))
            ),
            legend(80, 89, 0.022, 46.0, weather = "clear", timeOfDay = "night",
                rewards = arrayOf(pokemonEntry("regice", 1.0, 62, 82))
            ),
            legend(90, 100, 0.033, 50.0, weather = "clear", timeOfDay = "night",
                rewards = arrayOf(pokemonEntry("regice", 1.0, 65, 85))
            )
        ),

        // ==================== IS_COAST ====================
        "is_coast" to listOf(
            // BIOME
            blockBand(0, 39, "minecraft:sand", "BIOME", 14.0,
                rewards = arrayOf(
                    pokemonEntry("shellos",        0.22, 8, 28),
                    pokemonEntry("barboach",       0.20, 8, 28),
                    pokemonEntry("stunfisk",       0.14, 10, 30),
                    pokemonEntry("dwebble",        0.14, 10, 30)
                )
            ),
            // TREASURE
            blockBand(20, 100, "minecraft:gravel", "TREASURE", 12.0,
                rewards = arrayOf(
                    item("cobblemon:dome_fossil", 0.16),
                    item("cobblemon:helix_fossil", 0.16),
                    item("cobblemon:old_amber", 0.10),
                    pokemonEntry("crustle",     0.08, 28, 54)
                )
            )
        ),

        // ==================== IS_JUNGLE ====================
        "is_jungle" to listOf(
            // BIOME
            band(0, 39, "BIOME", 12.0,
                rewards = arrayOf(
                    pokemonEntry("nincada",        0.18, 8, 28),
                    pokemonEntry("wooper",         0.16, 8, 28),
                    pokemonEntry("sandile",        0.14, 10, 30),
                    pokemonEntry("trapinch",       0.14, 10, 30)
                )
            ),
            // RARE
            band(40, 100, "RARE", 12.0, 30.0,
                rewards = arrayOf(
                    pokemonEntry("ninjask",        0.10, 34, 60),
                    pokemonEntry("krookodile",     0.10, 38, 64),
                    pokemonEntry("flygon",         0.08, 38, 64)
                )
            )
        ),

        // ==================== IS_SAVANNA ====================
        "is_savanna" to listOf(
            // BIOME
            band(0, 39, "BIOME", 12.0,
                rewards = arrayOf(
                    pokemonEntry("mudbray",        0.20, 8, 28),
                    pokemonEntry("hippopotas",     0.18, 8, 28),
                    pokemonEntry("sandshrew",      0.16, 8, 28),
                    pokemonEntry("silicobra",      0.16, 8, 28)
                )
            ),
            // RARE
            band(40, 100, "RARE", 12.0, 30.0,
                rewards = arrayOf(
                    pokemonEntry("mudsdale",       0.10, 34, 60),
                    pokemonEntry("hippowdon",      0.10, 36, 62),
                    pokemonEntry("donphan",        0.08, 36, 62)
                )
            )
        ),

        // ==================== DEEP_DARK ====================
        "minecraft:deep_dark" to listOf(
            // BIOME
            band(0, 39, "BIOME", 12.0, 18.0,
                rewards = arrayOf(
                    pokemonEntry("baltoy",         0.16, 10, 30),
                    pokemonEntry("golett",         0.12, 12, 32),
                    pokemonEntry("yamask",         0.10, 12, 32),
                    pokemonEntry("dunsparce",      0.12, 10, 30)
                )
            ),
            // VERY_RARE
            band(40, 100, "VERY_RARE", 10.0, 42.0,
                rewards = arrayOf(
                    pokemonEntry("golurk",         0.10, 40, 68),
                    pokemonEntry("claydol",        0.10, 38, 66),
                    pokemonEntry("runerigus",      0.08, 42, 70)
                )
            )
        ),

        // ==================== MUSHROOM_FIELDS ====================
        "minecraft:mushroom_fields" to listOf(
            // BIOME
            band(0, 39, "BIOME", 12.0,
                rewards = arrayOf(
                    pokemonEntry("shroomish",      0.18, 8, 28),
                    pokemonEntry("foongus",        0.18, 8, 28),
                    pokemonEntry("paras",          0.16, 8, 28),
                    pokemonEntry("morelull",       0.12, 10, 30)
                )
            ),
            // RARE
            band(40, 100, "RARE", 12.0, 28.0,
                rewards = arrayOf(
                    pokemonEntry("breloom",        0.10, 38, 64),
                    pokemonEntry("amoonguss",      0.10, 38, 64),
                    pokemonEntry("shiinotic",      0.08, 38, 64)
                )
            )
        )
    )

    // ==================== Helper factories ====================

    private fun pokemonEntry(
        species: String,
        weight: Double,
        minLv: Int = 5,
        maxLv: Int = 30,
        nbt: String? = null
    ): RewardEntry = RewardEntry(
        type = "pokemon",
        pokemon = species,
        minLevel = minLv,
        maxLevel = maxLv,
        nbt = nbt,
        weight = weight
    )

    /**
     * Builds an item RewardEntry; only the item id, amount range and weight are set, so species,
     * levels and nbt keep whatever RewardEntry gives them by default. min and max default to 1, so
     * item("cobblemon:great_ball", 0.22) has minAmount and maxAmount both 1, while
     * item("minecraft:dirt", 0.45, 1, 3) spans 1 to 3. Values pass through unchanged, so callers
     * keep min at or below max themselves.
     */
    private fun item(
        id: String,
        weight: Double,
        min: Int = 1,
        max: Int = 1
    ): RewardEntry = RewardEntry(
        type = "item",
        item = id,
        minAmount = min,
        maxAmount = max,
        weight = weight
    )

    /**
     * Core group factory: legend calls it directly and junk calls it with its fixed reward list.
     * min and max become the skill-level bounds; minScore defaults to 0.0, maxY to Int.MAX_VALUE
     * (the largest Int), and weather and timeOfDay to null. rewards is a vararg placed after those
     * defaults, so every call names it, which lets the call skip the optional middle parameters.
     * For example, band(10, 19, "UNCOMMON", 15.0, 12.0, rewards = ...) sets minScore 12.0 and
     * leaves maxY, weather and timeOfDay at their defaults. The vararg array is turned into a List
     * with toList.
     */
    private fun band(
        min: Int,
        max: Int,
        rarity: String,
        weight: Double,
        minScore: Double = 0.0,
        maxY: Int = Int.MAX_VALUE,
        weather: String? = null,
        timeOfDay: String? = null,
        vararg rewards: RewardEntry
    ): SpawnEntryGroup = SpawnEntryGroup(
        rarity = rarity,
        weight = weight,
        conditions = SpawnConditions(
            minSkillLevel = min,
            maxSkillLevel = max,
            minExcavationScore = minScore,
            maxY = maxY,
            weather = weather,
            timeOfDay = timeOfDay
        ),
        rewards = rewards.toList()
    )

    /**
     * Like band, but the conditions get blockMinedAny as a one-element list holding blockReq.
     * maxY, weather and timeOfDay are not passed at all, so they take SpawnConditions' own
     * defaults rather than band's. Every call in the table omits minScore, so all these groups use
     * 0.0; e.g. blockBand(20, 100, "minecraft:suspicious_sand", "TREASURE", 12.0, ...) covers
     * levels 20 to 100 with no score floor. Rarity is a parameter, so the same helper builds both
     * the BIOME and TREASURE groups.
     */
    private fun blockBand(
        min: Int,
        max: Int,
        blockReq: String,
        rarity: String,
        weight: Double,
        minScore: Double = 0.0,
        vararg rewards: RewardEntry
    ): SpawnEntryGroup = SpawnEntryGroup(
        rarity = rarity,
        weight = weight,
        conditions = SpawnConditions(
            minSkillLevel = min,
            maxSkillLevel = max,
            minExcavationScore = minScore,
            blockMinedAny = listOf(blockReq)
        ),
        rewards = rewards.toList()
    )

    /**
     * Fixes rarity to "LEGENDARY" and forwards the rest to band in band's positional order, with
     * *rewards spreading the array back into band's vararg. Unlike band, minScore has no default,
     * so each legendary group states its score floor. Every legendary run in the table uses
     * weights 0.010, 0.013, 0.017, 0.022 and 0.033 for ranges 50–59 through 90–100, with minScore
     * rising 4.0 per range, e.g. desert groudon 40.0 to 56.0. weather and timeOfDay are both
     * String? and passed without names, so swapping them in band would swap them here without a
     * compile error.
     */
    private fun legend(
        min: Int,
        max: Int,
        weight: Double,
        minScore: Double,
        maxY: Int = Int.MAX_VALUE,
        weather: String? = null,
        timeOfDay: String? = null,
        vararg rewards: RewardEntry
    ): SpawnEntryGroup = band(
        min, max, "LEGENDARY",
        weight, minScore, maxY, weather, timeOfDay, *rewards
    )

    /**
     * Builds a JUNK group for a skill range with minScore 0.0 and the same four item rewards in
     * every call; only the range and the group weight vary. Reward weights add to 1.0 + 0.90 +
     * 0.60 + 0.60 = 3.10. Stick, flint and bone each range from 1 to 2, and clay_ball from 1 to 3.
     * In "any" the junk weight falls as skill rises, from 35.0 at 0–9 to 3.0 at 90–100. item runs
     * on each call, so each JUNK group gets its own RewardEntry objects.
     */
    private fun junk(min: Int, max: Int, weight: Double): SpawnEntryGroup =
        band(min, max, "JUNK", weight,
            rewards = arrayOf(
                item("minecraft:stick",   1.0, 1, 2),
                item("minecraft:flint",   0.90, 1, 2),
                item("minecraft:bone",    0.60, 1, 2),
                item("minecraft:clay_ball", 0.60, 1, 3)
            )
        )
}
