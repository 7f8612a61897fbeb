/*
 * Builds the default mining reward table as plain data: a map from a location key to a list of
 * spawn groups, each holding conditions, a rarity label, a weight and its possible rewards.
 * Private helpers wrap the RewardEntry, SpawnEntryGroup and SpawnConditions constructors, so each
 * group in the table is a single call. createPokemonEntry and item build rewards. band builds a
 * group from a skill range and optional score, depth, weather, time and dimension limits. legend
 * and junk reuse band with a fixed rarity or a fixed filler list. oreBand builds a group tied to a
 * mined block. Nothing here evaluates the conditions or picks a reward; the file only constructs
 * the values.
 */
package dev.privilor.cobblemonmikeskills.utils

/**
 * As a Kotlin object, this has exactly one instance, and its properties, including the whole
 * table, are built on first access. Every helper is private, so fullMiningTable is the only public
 * member. Its groups and entries are created once and shared by everything that reads the map.
 */
object MiningTablesByDefault {

    // Helpers, the Pokémon one accepts an optional NBT string
    private fun createPokemonEntry(
        name: String,
        weight: Double,
        minLv: Int = 5,
        maxLv: Int = 30,
        nbt: String? = null
    ) = RewardEntry("pokemon", name, minLv, maxLv, nbt = nbt, weight = weight)

    /**
     * Tags the entry as "item" and sets only the item id, the amount bounds and the weight,
     * leaving RewardEntry's other fields at their defaults; the pokemon helper fills the name and
     * level bounds instead. With no amounts given, the stack is exactly one, e.g.
     * item("cobblemon:great_ball", 0.250). By contrast, item("minecraft:redstone", weight = 0.350,
     * 2, 5) sets minAmount 2 and maxAmount 5. Calls mix a named weight with positional amounts,
     * which compiles because weight stays in its own second position.
     */
    private fun item(id: String, weight: Double, min: Int = 1, max: Int = 1) =
        RewardEntry("item", item = id, minAmount = min, maxAmount = max, weight = weight)

    /**
     * Callers pass the leading arguments by position, so their order matters: the fourth is the
     * group weight, the fifth minScore and the sixth maxY. For example, band(0, 39, "BIOME", 12.0,
     * 20.0, 0, …) in deep_dark means weight 12, minimum excavation score 20 and maxY 0. Because
     * rewards is a vararg placed last, callers must name it. Rarity is passed through as given,
     * with no check against the listed values, and no call in this object sets minAttention above
     * 0.0f.
     */
    private fun band(
        minSkill: Int,
        maxSkill: Int,
        rarity: String, // "JUNK", "COMMON", "UNCOMMON", "RARE", "EPIC", "VERY_RARE", "ULTRA_RARE", "LEGENDARY", "BIOME"
        weight: Double,
        minScore: Double = 0.0,
        maxY: Int = Integer.MAX_VALUE,
        weather: String? = null, // e.g. "clear"
        timeOfDay: String? = null, // "day", "night"
        dimension: String? = null, // "minecraft:the_nether", "minecraft:the_end"
        minAttention: Float = 0.0f,
        vararg rewards: RewardEntry
    ) = SpawnEntryGroup(
        rarity = rarity,
        weight = weight,
        conditions = SpawnConditions(
            minSkillLevel = minSkill,
            maxSkillLevel = maxSkill,
            minExcavationScore = minScore,
            maxY = maxY,
            weather = weather,
            timeOfDay = timeOfDay,
            dimension = dimension,
            minAttentionRequired = minAttention
        ),
        rewards = rewards.toList()
    )

    /**
     * Unlike band, this sets only three conditions: the skill range, the minimum score (0.0 unless
     * given) and blockMinedAny. blockMinedAny gets a one-element list holding blockKey. maxY,
     * weather, time of day, dimension and attention are not passed, so they take whatever defaults
     * SpawnConditions declares, not band's explicit values. As in band, the trailing vararg is
     * copied into a new List by toList(), so later writes to the caller's array do not reach the
     * group.
     */
    private fun oreBand(
        minSkill: Int,
        maxSkill: Int,
        blockKey: String,
        rarity: String,
        weight: Double,
        minScore: Double = 0.0,
        vararg rewards: RewardEntry
    ) = SpawnEntryGroup(
        rarity = rarity,
        weight = weight,
        conditions = SpawnConditions(
            minSkillLevel = minSkill,
            maxSkillLevel = maxSkill,
            blockMinedAny = listOf(blockKey),
            minExcavationScore = minScore
        ),
        rewards = rewards.toList()
    )

    // Shortcut for a "LEGENDARY" band
    private fun legend(
        minSkill: Int,
        maxSkill: Int,
        weight: Double,
        minScore: Double,
        maxY: Int = Integer.MAX_VALUE,
        weather: String? = null,
        timeOfDay: String? = null,
        dimension: String? = null,
        vararg rewards: RewardEntry
    ) = band(minSkill, maxSkill, "LEGENDARY", weight, minScore, maxY, weather, timeOfDay, dimension, 0.0f, *rewards)

    // Low-value filler items for a skill range
    private fun junk(
        minSkill: Int,
        maxSkill: Int,
        weight: Double
    ): SpawnEntryGroup {
        // The four filler rewards are rebuilt on every junk call, so each rank's JUNK group holds
        // its own RewardEntry objects. Their weights 1.0, 0.8, 0.7 and 0.5 sum to 3.0, which gives
        // coal a third of the total and sticks a sixth. Coal, flint and sticks come in 1 to 2,
        // deepslate in 1 to 3. Naming only rewards keeps band's defaults: minScore 0.0, maxY at
        // Integer.MAX_VALUE and no weather, time or dimension. So among the conditions band fills
        // in, only the skill range narrows a junk group.
        val entrys = arrayOf(
            item("minecraft:coal", 1.0, 1, 2),
            item("minecraft:flint", 0.8, 1, 2),
            item("minecraft:cobbled_deepslate", 0.7, 1, 3),
            item("minecraft:stick", 0.5, 1, 2)
        )
        // Use band() to generate the entry
        return band(minSkill, maxSkill, "JUNK", weight, rewards = entrys)
    }

    /**
     * Keys are "any", a tag-style name such as "is_cave", or a full biome id such as
     * "minecraft:lush_caves"; the is_end and is_nether groups also carry a dimension condition. In
     * "any", each ten-level rank's own group weights add to exactly 100, e.g. 50-59 gives
     * 7+10+35+35+13. The 0-100 bands, the two ULTRA_RARE bands and the night LEGENDARY bands come
     * on top. legend forwards maxY by position, so every registeel group gets maxY 0 and every
     * diancie group -20. As skill rises, junk weight falls from 35 to 3 and COMMON from 65 to 2,
     * with no COMMON at 90-100.
     */
    val fullMiningTable = mapOf(
        // --- GLOBAL ---
        "any" to listOf(

            // ===========================================
            // PHASE 1 [Skill 0-49]
            // ===========================================

            junk(0, 9, 35.0),
            // Rank 1: Stone World
            band(0, 9, "COMMON", 65.0, rewards = arrayOf(
                createPokemonEntry("rolycoly", weight = 0.950, 5, 18),
                createPokemonEntry("roggenrola", weight = 0.800, 5, 18),
                createPokemonEntry("geodude",    weight = 0.750, 5, 18),
                createPokemonEntry("nacli",      weight = 0.550, 5, 18),
                createPokemonEntry("carbink",    weight = 0.280, 8, 22),
                createPokemonEntry("glimmet",    weight = 0.220, 8, 22),
                createPokemonEntry("bronzor",    weight = 0.180, 8, 22),
                createPokemonEntry("sableye",    weight = 0.150, 10, 24),
                // High skill preview
                createPokemonEntry("aron",       weight = 0.140, 8, 22),
                createPokemonEntry("tinkatink",  weight = 0.080, 8, 22),

                // Special preview
                createPokemonEntry("beldum",     weight = 0.050, 10, 22),
                createPokemonEntry("rockruff",   weight = 0.050, 8, 20),

                item("minecraft:raw_copper",     weight = 0.400, 1, 2)
            )),

            // Rank 2: Stone Step Up
            junk(10, 19, 20.0),
            band(10, 19, "COMMON", 65.0, rewards = arrayOf(
                createPokemonEntry("rolycoly",   weight = 0.800, 8, 22),
                createPokemonEntry("roggenrola", weight = 0.700, 8, 22),
                createPokemonEntry("geodude",    weight = 0.600, 8, 22),
                createPokemonEntry("nacli",      weight = 0.450, 8, 22),
                createPokemonEntry("carbink",    weight = 0.280, 10, 25),
                createPokemonEntry("glimmet",    weight = 0.220, 10, 25),
                createPokemonEntry("bronzor",    weight = 0.180, 10, 25),
                createPokemonEntry("sableye",    weight = 0.150, 12, 26),
                // High skill preview
                createPokemonEntry("aron",       weight = 0.120, 10, 25),
                createPokemonEntry("tinkatink",  weight = 0.070, 10, 25),
                // Special preview
                createPokemonEntry("beldum",     weight = 0.050, 12, 25),

                item("minecraft:raw_iron",       weight = 0.350, 1, 2)
            )),
            // Rank 2: Uncommon catches
            band(10, 19, "UNCOMMON", 15.0, 15.0, rewards = arrayOf(
                createPokemonEntry("carkol",     weight = 0.420, 15, 30),
                createPokemonEntry("boldore",    weight = 0.350, 15, 30),
                createPokemonEntry("naclstack",  weight = 0.280, 15, 30),
                createPokemonEntry("lairon",     weight = 0.180, 15, 30),
                createPokemonEntry("bronzong",   weight = 0.120, 18, 32),
                createPokemonEntry("metang",     weight = 0.080, 18, 32),

                item("cobblemon:exp_candy_xs",   0.350),
                item("cobblemon:great_ball",     0.250)
            )),

            junk(20, 29, 12.0),
            // Rank 3: Cave Exploration
            band(20, 29, "COMMON", 48.0, rewards = arrayOf(
                createPokemonEntry("rolycoly",   weight = 0.550, 12, 28),
                createPokemonEntry("roggenrola", weight = 0.450, 12, 28),
                createPokemonEntry("geodude",    weight = 0.400, 12, 28),
                createPokemonEntry("nacli",      weight = 0.320, 12, 28),
                createPokemonEntry("carbink",    weight = 0.220, 15, 30),
                createPokemonEntry("glimmet",    weight = 0.180, 15, 30),
                createPokemonEntry("aron",       weight = 0.100, 15, 30),

                item("minecraft:redstone",       weight = 0.350, 2, 5)
            )),
            band(20, 29, "UNCOMMON", 30.0, 20.0, rewards = arrayOf(
                createPokemonEntry("carkol",     weight = 0.350, 18, 35),
                createPokemonEntry("boldore",    weight = 0.300, 18, 35),
                createPokemonEntry("naclstack",  weight = 0.260, 18, 35),
                createPokemonEntry("lairon",     weight = 0.160, 20, 35),
                createPokemonEntry("bronzong",   weight = 0.120, 20, 36),
                createPokemonEntry("metang",     weight = 0.080, 20, 36),
                createPokemonEntry("tinkatuff",  weight = 0.080, 20, 36),

                item("cobblemon:exp_candy_s",    weight = 0.300),
            )),
            band(20, 29, "RARE", 10.0, 30.0, rewards = arrayOf(
                createPokemonEntry("coalossal",  weight = 0.14, 28, 42),
                createPokemonEntry("gigalith",   weight = 0.14, 28, 42),
                createPokemonEntry("garganacl",  weight = 0.12, 28, 42),
                createPokemonEntry("glimmora",   weight = 0.12, 28, 42),
                createPokemonEntry("orthworm",   weight = 0.10, 24, 38),

                item("minecraft:amethyst_shard",    weight = 0.300, 2, 5)
            )),

            junk(30, 39, 10.0),
            // Rank 4: Lapis Zone
            band(30, 39, "COMMON", 30.0, rewards = arrayOf(
                createPokemonEntry("rolycoly",   weight = 0.350, 15, 32),
                createPokemonEntry("roggenrola", weight = 0.320, 15, 32),
                createPokemonEntry("nacli",      weight = 0.240, 15, 32),
                createPokemonEntry("carbink",    weight = 0.180, 18, 34),
                createPokemonEntry("glimmet",    weight = 0.160, 18, 34),

                item("minecraft:lapis_lazuli",   weight = 0.300, 2, 6)
            )),
            band(30, 39, "UNCOMMON", 45.0, 25.0, rewards = arrayOf(
                createPokemonEntry("carkol",     weight = 0.280, 22, 40),
                createPokemonEntry("boldore",    weight = 0.240, 22, 40),
                createPokemonEntry("naclstack",  weight = 0.220, 22, 40),
                createPokemonEntry("lairon",     weight = 0.140, 24, 40),
                createPokemonEntry("bronzong",   weight = 0.100, 24, 40),
                createPokemonEntry("metang",     weight = 0.080, 24, 40),
                createPokemonEntry("tinkatuff",  weight = 0.070, 24, 40),

                item("cobblemon:great_ball",     weight = 0.350)
            )),
            band(30, 39, "RARE", 15.0, 45.0, rewards = arrayOf(
                createPokemonEntry("coalossal",  weight = 0.18, 32, 48),
                createPokemonEntry("gigalith",   weight = 0.16, 32, 48),
                createPokemonEntry("garganacl",  weight = 0.14, 32, 48),
                createPokemonEntry("glimmora",   weight = 0.14, 32, 48),
                createPokemonEntry("klinklang",  weight = 0.08, 32, 48),
                createPokemonEntry("tinkaton",   weight = 0.05, 32, 48),

                item("cobblemon:exp_candy_m",    weight = 0.220)
            )),

            // Rank 5: Gold Zone
            junk(40, 49, 8.0),
            band(40, 49, "COMMON", 15.0, rewards = arrayOf(
                createPokemonEntry("carbink",    weight = 0.160, 22, 38),
                createPokemonEntry("glimmet",    weight = 0.140, 22, 38),
                createPokemonEntry("aron",       weight = 0.080, 22, 38),
                item("minecraft:raw_gold",       weight = 0.200, 1, 2)
            )),
            band(40, 49, "UNCOMMON", 42.0, 28.0, rewards = arrayOf(
                createPokemonEntry("lairon",     weight = 0.140, 28, 44),
                createPokemonEntry("metang",     weight = 0.100, 28, 44),
                createPokemonEntry("tinkatuff",  weight = 0.080, 28, 44),
                createPokemonEntry("bronzong",   weight = 0.100, 28, 44),
                createPokemonEntry("naclstack",  weight = 0.160, 28, 44),

                item("cobblemon:exp_candy_s",    weight = 0.280)
            )),
            band(40, 49, "RARE", 25.0, 55.0, rewards = arrayOf(
                createPokemonEntry("coalossal",  weight = 0.18, 36, 52),
                createPokemonEntry("gigalith",   weight = 0.16, 36, 52),
                createPokemonEntry("garganacl",  weight = 0.15, 36, 52),
                createPokemonEntry("glimmora",   weight = 0.15, 36, 52),
                createPokemonEntry("aggron",     weight = 0.10, 36, 52),
                createPokemonEntry("magnezone",  weight = 0.08, 36, 52),

                item("cobblemon:metal_coat",     weight = 0.180)
            )),
            band(40, 49, "EPIC", 10.0, 75.0, rewards = arrayOf(
                createPokemonEntry("metagross",  weight = 0.08, 42, 58),
                createPokemonEntry("kingambit",  weight = 0.08, 42, 58),
                createPokemonEntry("gholdengo",  weight = 0.05, 42, 58),
                item("cobblemon:ultra_ball",     weight = 0.280),
                item("cobblemon:exp_candy_m",    weight = 0.220)

            )),

            // ===========================================
            // PHASE 2: DIAMOND [Skill 50-79]
            // ===========================================

            // Rank 6
            junk(50, 59, 7.0),
            band(50, 59, "COMMON", 10.0, rewards = arrayOf(
                createPokemonEntry("carbink",    weight = 0.100, 24, 40),
                createPokemonEntry("glimmet",    weight = 0.080, 24, 40),
                item("minecraft:emerald",         weight = 0.160, 1, 1)
            )),
            band(50, 59, "UNCOMMON", 35.0, 30.0, rewards = arrayOf(
                createPokemonEntry("metang",     weight = 0.100, 30, 48),
                createPokemonEntry("lairon",     weight = 0.120, 30, 48),
                createPokemonEntry("tinkatuff",  weight = 0.080, 30, 48),

                item("cobblemon:exp_candy_m",    weight = 0.240)
            )),
            band(50, 59, "RARE", 35.0, 60.0, rewards = arrayOf(
                createPokemonEntry("garganacl",  weight = 0.16, 40, 58),
                createPokemonEntry("glimmora",   weight = 0.16, 40, 58),
                createPokemonEntry("aggron",     weight = 0.12, 40, 58),
                createPokemonEntry("magnezone",  weight = 0.10, 40, 58),

                item("minecraft:diamond",         weight = 0.160)
            )),
            band(50, 59, "EPIC", 13.0, 80.0, rewards = arrayOf(
                createPokemonEntry("metagross",  weight = 0.10, 46, 62),
                createPokemonEntry("kingambit",  weight = 0.09, 46, 62),
                createPokemonEntry("gholdengo",  weight = 0.06, 46, 62),

                item("cobblemon:rare_candy",     weight = 0.160)
            )),

            // Rank 7
            junk(60, 69, 6.0),
            band(60, 69, "COMMON", 7.0, rewards = arrayOf(
                item("minecraft:emerald",         weight = 0.180),
                item("minecraft:amethyst_shard",  weight = 0.200, 2, 5)
            )),
            band(60, 69, "UNCOMMON", 30.0, 35.0, rewards = arrayOf(
                createPokemonEntry("metang",     weight = 0.090, 34, 52),
                createPokemonEntry("lairon",     weight = 0.100, 34, 52),

                item("cobblemon:exp_candy_m",    weight = 0.260)
            )),
            band(60, 69, "RARE", 40.0, 65.0, rewards = arrayOf(
                createPokemonEntry("garganacl",  weight = 0.16, 44, 62),
                createPokemonEntry("glimmora",   weight = 0.16, 44, 62),
                createPokemonEntry("aggron",     weight = 0.12, 44, 62),

                item("minecraft:diamond",         weight = 0.180)
            )),
            band(60, 69, "EPIC", 17.0, 90.0, rewards = arrayOf(
                createPokemonEntry("metagross",  weight = 0.11, 50, 66),
                createPokemonEntry("kingambit",  weight = 0.10, 50, 66),
                createPokemonEntry("gholdengo",  weight = 0.07, 50, 66),

                item("cobblemon:rare_candy",     weight = 0.180)
            )),

            // Rank 8
            junk(70, 79, 5.0),
            band(70, 79, "COMMON", 4.0, rewards = arrayOf(
                item("minecraft:emerald",        weight = 0.200),
                item("minecraft:amethyst_shard", weight = 0.220, 3, 6)
            )),
            band(70, 79, "UNCOMMON", 24.0, 40.0, rewards = arrayOf(
                item("cobblemon:exp_candy_m",    weight = 0.280),
                item("cobblemon:ultra_ball",     weight = 0.220)
            )),
            band(70, 79, "RARE", 44.0, 75.0, rewards = arrayOf(
                createPokemonEntry("garganacl",  weight = 0.15, 48, 68),
                createPokemonEntry("glimmora",   weight = 0.15, 48, 68),
                createPokemonEntry("aggron",     weight = 0.12, 48, 68),
                item("minecraft:diamond",        weight = 0.200)
            )),
            band(70, 79, "EPIC", 23.0, 100.0, rewards = arrayOf(
                createPokemonEntry("metagross",  weight = 0.12, 54, 70),
                createPokemonEntry("kingambit",  weight = 0.11, 54, 70),
                createPokemonEntry("gholdengo",  weight = 0.08, 54, 70),

                item("cobblemon:rare_candy",     weight = 0.200)
            )),

            // ===========================================
            // PHASE 3 [Skill 80-89]
            // ===========================================

            // Rank 9
            junk(80, 89, 4.0),
            band(80, 89, "COMMON", 2.0, rewards = arrayOf(
                item("minecraft:emerald",         weight = 0.200),
                item("minecraft:diamond",         weight = 0.160)
            )),
            band(80, 89, "UNCOMMON", 16.0, 50.0, rewards = arrayOf(
                item("cobblemon:exp_candy_l",     weight = 0.240),
                item("cobblemon:ultra_ball",      weight = 0.240)
            )),
            band(80, 89, "RARE", 48.0, 80.0, rewards = arrayOf(
                createPokemonEntry("garganacl",  weight = 0.14, 52, 72),
                createPokemonEntry("glimmora",   weight = 0.14, 52, 72),
                createPokemonEntry("aggron",     weight = 0.12, 52, 72),
                item("minecraft:diamond",        weight = 0.220)
            )),
            band(80, 89, "EPIC", 30.0, 105.0, rewards = arrayOf(
                createPokemonEntry("metagross",  weight = 0.13, 58, 74),
                createPokemonEntry("kingambit",  weight = 0.12, 58, 74),
                createPokemonEntry("gholdengo",  weight = 0.09, 58, 74),

                item("cobblemon:rare_candy",     weight = 0.220)
            )),

            // ===========================================
            // PHASE 4 [Skill 90-100]
            // ===========================================

            // Rank 10
            junk(90, 100, 3.0),
            band(90, 100, "UNCOMMON", 8.0, 55.0, rewards = arrayOf(
                item("cobblemon:exp_candy_l",     weight = 0.260),

                item("minecraft:diamond",         weight = 0.200)
            )),
            band(90, 100, "RARE", 49.0, 90.0, rewards = arrayOf(
                createPokemonEntry("garganacl",  weight = 0.14, 56, 76),
                createPokemonEntry("glimmora",   weight = 0.14, 56, 76),
                createPokemonEntry("aggron",     weight = 0.12, 56, 76),

                item("minecraft:emerald",         weight = 0.240)
            )),
            band(90, 100, "EPIC", 40.0, 110.0, rewards = arrayOf(
                createPokemonEntry("metagross",  weight = 0.14, 62, 80),
                createPokemonEntry("kingambit",  weight = 0.13, 62, 80),
                createPokemonEntry("gholdengo",  weight = 0.10, 62, 80),

                item("cobblemon:rare_candy",     weight = 0.240)
            )),
            // ===========================================
            // ALL-SKILL BANDS
            // ===========================================

            band(0, 100, "COMMON", 4.0, rewards = arrayOf(
                createPokemonEntry("rolycoly",   weight = 0.440, 5, 30),
                createPokemonEntry("roggenrola", weight = 0.380, 5, 30),
                createPokemonEntry("geodude",    weight = 0.340, 5, 30),
                createPokemonEntry("nacli",      weight = 0.300, 5, 30),
                createPokemonEntry("carbink",    weight = 0.180, 8, 32),
                createPokemonEntry("glimmet",    weight = 0.180, 8, 32),
                createPokemonEntry("bronzor",    weight = 0.160, 8, 32),
                createPokemonEntry("aron",       weight = 0.120, 8, 32),
                createPokemonEntry("nosepass",   weight = 0.140, 8, 32),
                createPokemonEntry("gothita",    weight = 0.100, 8, 32)
            )),
            band(0, 100, "UNCOMMON", 3.0, 20.0, rewards = arrayOf(
                createPokemonEntry("carkol",     weight = 0.240, 18, 44),
                createPokemonEntry("boldore",    weight = 0.220, 18, 44),
                createPokemonEntry("naclstack",  weight = 0.220, 18, 44),
                createPokemonEntry("lairon",     weight = 0.180, 20, 46),
                createPokemonEntry("bronzong",   weight = 0.140, 20, 46),
                createPokemonEntry("metang",     weight = 0.120, 20, 46),
                createPokemonEntry("probopass",  weight = 0.120, 24, 50)
            )),
            band(0, 100, "RARE", 2.0, 50.0, rewards = arrayOf(
                createPokemonEntry("coalossal",  weight = 0.16, 32, 62),
                createPokemonEntry("gigalith",   weight = 0.16, 32, 62),
                createPokemonEntry("garganacl",  weight = 0.14, 34, 64),
                createPokemonEntry("glimmora",   weight = 0.14, 34, 64),
                createPokemonEntry("aggron",     weight = 0.12, 36, 66)
            )),
            band(0, 100, "VERY_RARE", 1.2, 75.0, rewards = arrayOf(
                createPokemonEntry("magnezone",  weight = 0.100, 40, 70),
                createPokemonEntry("kingambit",  weight = 0.080, 44, 72),
                createPokemonEntry("gholdengo",  weight = 0.060, 44, 72)
            )),
            band(0, 39, "ULTRA_RARE", 0.35, 85.0, rewards = arrayOf(
                item("cobblemon:rare_candy",      0.160)
            )),
            band(40, 100, "ULTRA_RARE", 0.35, 85.0, rewards = arrayOf(
                createPokemonEntry("metagross",  weight = 0.080, 46, 78)
            )),
            // =================================================================
            // LEGENDARY RANKS
            // =================================================================

            legend(50, 59, 0.010, 80.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 55, 75)
            )),

            legend(60, 69, 0.013, 90.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 58, 78)
            )),

            legend(70, 79, 0.017, 95.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 60, 80)
            )),

            legend(80, 89, 0.022, 100.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 62, 82)
            )),

            legend(90, 100, 0.033, 110.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 65, 85)
            )),
        ),
        "is_cave" to listOf(
            band(0, 39, "BIOME",  12.0, 15.0, rewards = arrayOf(
                createPokemonEntry("sableye",  weight = 0.22, 10, 34),
                createPokemonEntry("carbink",  weight = 0.26, 10, 34),
                createPokemonEntry("glimmet",  weight = 0.24, 10, 34),
                createPokemonEntry("bronzor",  weight = 0.18, 10, 34)
            )),
            band(40, 100, "BIOME",  14.0, 55.0, rewards = arrayOf(
                createPokemonEntry("glimmora",     weight = 0.18, 38, 68),
                createPokemonEntry("bronzong",  weight = 0.12, 34, 62),
                createPokemonEntry("metang",      weight = 0.10, 34, 62)
            )),
            legend(50, 59, 0.010, 85.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 55, 75)
            )),

            legend(60, 69, 0.013, 90.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 58, 78)
            )),

            legend(70, 79, 0.017, 95.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 60, 80)
            )),

            legend(80, 89, 0.022, 105.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 62, 82)
            )),

            legend(90, 100, 0.033, 110.0, 0, timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("registeel", weight = 1.000, 65, 85)
            )),
            legend(50, 59, 0.010, 90.0, -20, "clear", rewards = arrayOf(
                createPokemonEntry("diancie",   weight = 1.000, 55, 75)
            )),

            legend(60, 69, 0.013, 95.0, -20, "clear", rewards = arrayOf(
                createPokemonEntry("diancie",   weight = 1.000, 58, 78)
            )),

            legend(70, 79, 0.017, 105.0, -20, "clear", rewards = arrayOf(
                createPokemonEntry("diancie",   weight = 1.000, 60, 80)
            )),

            legend(80, 89, 0.022, 110.0, -20, "clear", rewards = arrayOf(
                createPokemonEntry("diancie",   weight = 1.000, 62, 82)
            )),

            legend(90, 100, 0.033, 120.0, -20, "clear", rewards = arrayOf(
                createPokemonEntry("diancie",   weight = 1.000, 65, 85)
            ))
        ),
        "is_mountain" to listOf(
            band(0, 39, "BIOME", 12.0, rewards = arrayOf(
                createPokemonEntry("rockruff", weight = 0.10, 8, 28),
                createPokemonEntry("nosepass", weight = 0.24, 8, 30),
                createPokemonEntry("nacli", weight = 0.30, 8, 30),
                createPokemonEntry("carbink", weight = 0.18, 10, 32),
                createPokemonEntry("geodude", weight = 0.18, 10, 30, "form=alola"),
                createPokemonEntry("growlithe", weight = 0.08, 12, 32, "form=hisui")
            )),
            band(40, 100, "BIOME", 14.0, 60.0, rewards = arrayOf(
                createPokemonEntry("probopass", weight = 0.12, 36, 62),
                createPokemonEntry("garganacl", weight = 0.18, 40, 68),
                createPokemonEntry("aggron", weight = 0.12, 40, 68),
                createPokemonEntry("graveler", weight = 0.10, 36, 60, "form=alola"),
                createPokemonEntry("arcanine", weight = 0.08, 44, 70, "form=hisui")
            )),
            legend(50, 59, 0.010, 80.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 55, 75)
            )),
            legend(60, 69, 0.013, 90.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 58, 78)
            )),
            legend(70, 79, 0.017, 95.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 60, 80)
            )),
            legend(80, 89, 0.022, 100.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 62, 82)
            )),
            legend(90, 100, 0.033, 110.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 65, 85)
            ))
        ),

        "is_freezing" to listOf(
            band(0, 39, "BIOME", 12.0, rewards = arrayOf(
                createPokemonEntry("bergmite", weight = 0.24, 8, 30),
                createPokemonEntry("cryogonal", weight = 0.12, 10, 32),
                createPokemonEntry("carbink", weight = 0.18, 10, 32),
                createPokemonEntry("bronzor", weight = 0.12, 10, 32)
            )),
            band(40, 100, "BIOME", 14.0, 60.0, rewards = arrayOf(
                createPokemonEntry("avalugg", weight = 0.14, 36, 62),
                createPokemonEntry("magnezone", weight = 0.10, 38, 66),
                item("cobblemon:ice_stone", weight = 0.18)
            )),
            legend(50, 59, 0.010, 80.0, weather = "clear", timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("regice", weight = 1.0, 55, 75)
            )),
            legend(60, 69, 0.013, 90.0, weather = "clear", timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("regice", weight = 1.0, 58, 78)
            )),
            legend(70, 79, 0.017, 95.0, weather = "clear", timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("regice", weight = 1.0, 60, 80)
            )),
            legend(80, 89, 0.022, 100.0, weather = "clear", timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("regice", weight = 1.0, 62, 82)
            )),
            legend(90, 100, 0.033, 110.0, weather = "clear", timeOfDay = "night", rewards = arrayOf(
                createPokemonEntry("regice", weight = 1.0, 65, 85)
            ))
        ),
        "is_badlands" to listOf(
            band(0, 39, "BIOME", 12.0, rewards = arrayOf(
                createPokemonEntry("tinkatink", weight = 0.080, 10, 30),
                createPokemonEntry("pawniard", weight = 0.140, 12, 34),
                createPokemonEntry("nacli", weight = 0.240, 10, 30),
                createPokemonEntry("glimmet", weight = 0.180, 12, 34),
                createPokemonEntry("geodude", weight = 0.160, 10, 30, "form=alola"),
                createPokemonEntry("growlithe", weight = 0.080, 12, 32, "form=hisui")
            )),
            band(40, 100, "BIOME", 14.0, 60.0, rewards = arrayOf(
                createPokemonEntry("tinkaton", weight = 0.080, 42, 68),
                createPokemonEntry("kingambit", weight = 0.080, 48, 72),
                createPokemonEntry("garganacl", weight = 0.160, 40, 68),
                createPokemonEntry("golem", weight = 0.080, 44, 70, "form=alola"),
                createPokemonEntry("arcanine", weight = 0.080, 44, 70, "form=hisui")
            )),
            legend(50, 59, 0.010, 85.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 55, 75)
            )),
            legend(60, 69, 0.013, 90.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 58, 78)
            )),
            legend(70, 79, 0.017, 95.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 60, 80)
            )),
            legend(80, 89, 0.022, 105.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 62, 82)
            )),
            legend(90, 100, 0.033, 110.0, weather = "clear", timeOfDay = "day", rewards = arrayOf(
                createPokemonEntry("regirock", weight = 1.0, 65, 85)
            ))
        ),
        "is_swamp" to listOf(
            band(0, 39, "BIOME", 12.0, rewards = arrayOf(
                createPokemonEntry("goomy", weight = 0.060, 10, 30),
                createPokemonEntry("glimmet", weight = 0.180, 10, 30),
                createPokemonEntry("bronzor", weight = 0.140, 10, 30),
            )),
            band(20, 39, "UNCOMMON", 8.0, 25.0, rewards = arrayOf(
                createPokemonEntry("sliggoo", weight = 0.080, 24, 40, "form=hisui"),
                item("minecraft:slime_ball", weight = 0.180, 1, 2)
            )),
            band(40, 100, "EPIC", 14.0, 75.0, rewards = arrayOf(
                createPokemonEntry("goodra", weight = 0.100, 46, 74, "form=hisui"),
                item("cobblemon:dragon_scale", weight = 0.140)
            ))
        ),

        // --- BY DIMENSION ---

        "is_end" to listOf(
            band(0, 39, "BIOME", 12.0,
                dimension = "minecraft:the_end",
                rewards = arrayOf(
                createPokemonEntry("minior", weight = 0.200, 12, 34),
                createPokemonEntry("lunatone", weight = 0.180, 12, 34),
                createPokemonEntry("solrock", weight = 0.180, 12, 34),
                createPokemonEntry("elgyem", weight = 0.140, 12, 34),
                createPokemonEntry("bronzor", weight = 0.100, 12, 34)
            )),
            band(40, 100, "EPIC", 14.0, 78.0,
                dimension = "minecraft:the_end",
                rewards = arrayOf(
                createPokemonEntry("beheeyem", weight = 0.100, 40, 68),
                createPokemonEntry("magnezone", weight = 0.080, 40, 68),
                createPokemonEntry("metagross", weight = 0.080, 48, 74),
                item("cobblemon:comet_shard", weight = 0.160)
            ))
        ),
        "is_nether" to listOf(
            band(0, 39, "BIOME", 12.0,
                dimension = "minecraft:the_nether",
                rewards = arrayOf(
                createPokemonEntry("rolycoly", weight = 0.260, 10, 32),
                createPokemonEntry("slugma", weight = 0.220, 10, 32),
                createPokemonEntry("torkoal", weight = 0.100, 14, 34),
                createPokemonEntry("glimmet", weight = 0.140, 12, 34),
                createPokemonEntry("growlithe", weight = 0.080, 12, 32, "form=hisui")
            )),
            band(40, 100, "RARE", 14.0, 68.0,
                dimension = "minecraft:the_nether",
                rewards = arrayOf(
                createPokemonEntry("coalossal", weight = 0.140, 40, 68),
                createPokemonEntry("magcargo", weight = 0.120, 36, 64),
                createPokemonEntry("arcanine", weight = 0.080, 44, 70, "form=hisui"),
                item("minecraft:ancient_debris", weight = 0.080)
            ))
        ),

        // --- BY VANILLA BIOME ---

        "minecraft:dripstone_caves" to listOf(
            band(0, 39, "BIOME", 12.0, 16.0, rewards = arrayOf(
                createPokemonEntry("roggenrola", weight = 0.18, 10, 32),
                createPokemonEntry("nacli", weight = 0.18, 10, 32),
                createPokemonEntry("nosepass", weight = 0.14, 12, 34),
                createPokemonEntry("glimmet", weight = 0.14, 12, 34)

            )),
            band(40, 100, "RARE", 14.0, 65.0, rewards = arrayOf(
                createPokemonEntry("gigalith", weight = 0.12, 38, 66),
                createPokemonEntry("garganacl", weight = 0.12, 40, 68),
                createPokemonEntry("glimmora", weight = 0.10, 40, 68),
                item("minecraft:calcite", weight = 0.18, 2, 4)
            ))
        ),
        "minecraft:lush_caves" to listOf(
            band(0, 39, "BIOME", 12.0, 15.0, rewards = arrayOf(
                createPokemonEntry("carbink", weight = 0.18, 10, 32),
                createPokemonEntry("bronzor", weight = 0.14, 10, 32),
                createPokemonEntry("goomy", weight = 0.08, 12, 34),
                createPokemonEntry("glimmet", weight = 0.14, 12, 34)

            )),
            band(40, 100, "VERY_RARE", 12.0, 70.0, rewards = arrayOf(
                createPokemonEntry("goodra", weight = 0.08, 46, 74, "form=hisui"),
                createPokemonEntry("glimmora", weight = 0.10, 40, 68),
                item("minecraft:spore_blossom", weight = 0.14)
            ))
        ),
        "minecraft:deep_dark" to listOf(
            band(0, 39, "BIOME", 12.0, 20.0, 0, rewards = arrayOf(
                createPokemonEntry("sableye", weight = 0.18, 12, 34),
                createPokemonEntry("bronzor", weight = 0.14, 12, 34),
                createPokemonEntry("klink", weight = 0.10, 12, 34),
                createPokemonEntry("gothita", weight = 0.10, 12, 34)

            )),
            band(40, 100, "ULTRA_RARE", 10.0, 85.0, 0, rewards = arrayOf(
                createPokemonEntry("metagross", weight = 0.08, 48, 76),
                createPokemonEntry("gholdengo", weight = 0.06, 48, 76),
                item("minecraft:echo_shard", weight = 0.16)
            ))
        ),
        "minecraft:mushroom_fields" to listOf(
            band(0, 39, "BIOME", 12.0, rewards = arrayOf(
                createPokemonEntry("carbink", weight = 0.16, 10, 32),
                createPokemonEntry("bronzor", weight = 0.12, 10, 32),
                createPokemonEntry("nacli", weight = 0.16, 10, 32),
                createPokemonEntry("shuckle", weight = 0.12, 12, 34)

            )),
            band(40, 100, "RARE", 12.0, 60.0, rewards = arrayOf(
                createPokemonEntry("garganacl", weight = 0.10, 40, 68),
                createPokemonEntry("bronzong", weight = 0.10, 38, 66),
                createPokemonEntry("glimmora", weight = 0.08, 40, 68)
            ))
        )
    )
}
