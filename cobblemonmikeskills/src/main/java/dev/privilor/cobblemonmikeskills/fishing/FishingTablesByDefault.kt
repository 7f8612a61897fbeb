/*
 * Defines the built-in fishing reward data as one read-only map from biome tag strings to ordered
 * lists of SpawnEntryGroup, built once when the object is first accessed. The table body is
 * written entirely with private factories: pokemonReward and item make each RewardEntry, and base,
 * raining, skilled, legendary and the other group helpers wrap those entries with a rarity label,
 * a group weight and a SpawnConditions gate. Because the helpers fix rarity and group weight per
 * kind of group, each table entry only supplies contents, skill thresholds and, for legendary
 * tiers, weather, time and water-pool limits.
 */
package dev.privilor.cobblemonmikeskills.fishing

import dev.privilor.cobblemonmikeskills.utils.RewardEntry
import dev.privilor.cobblemonmikeskills.utils.SpawnConditions
import dev.privilor.cobblemonmikeskills.utils.SpawnEntryGroup

/**
 * Default fishing reward tables, keyed by biome tag.
 */
object FishingTablesByDefault {

    /**
     * Holds ten biome tags, each mapped to a list that opens with a base group and then adds gated
     * groups. Every tag has a skilled(20) group; all but is_safari add skilled(40), while
     * is_safari instead uses skilled(minSkill = 50) holding suicune, kyogre and master_ball. Only
     * is_swamp adds a raining group. is_river, is_freezing and is_deep_or_abyss add five legendary
     * tiers for skill 50–59, 60–69, 70–79, 80–89 and 90–100, so each integer skill from 50 to 100
     * lies in exactly one band, with group weight rising 0.01, 0.013, 0.017, 0.022, 0.033. mapOf
     * keeps insertion order; a repeated key would keep only its last value.
     */
    val fullFishingTable: Map<String, List<SpawnEntryGroup>> = mapOf(
        "is_forest" to listOf(
            base(
                pokemonReward("magikarp", 0.6),
                pokemonReward("goldeen", 0.5),
                pokemonReward("psyduck", 0.5),
                pokemonReward("poliwag", 0.4),
                pokemonReward("wooper", 0.4),
                pokemonReward("bidoof", 0.4),
                pokemonReward("surskit", 0.3),
                pokemonReward("bibarel", 0.2),
                pokemonReward("seaking", 0.2),
                pokemonReward("poliwhirl", 0.2),
                pokemonReward("quagsire", 0.15),
                pokemonReward("buizel", 0.1),
                pokemonReward("masquerain", 0.1),
                pokemonReward("totodile", 0.1),
                pokemonReward("croconaw", 0.07),
                pokemonReward("feraligatr", 0.05),
                pokemonReward("politoed", 0.07),
                pokemonReward("poliwrath", 0.07),
                item("cobblemon:poke_ball", 1.0),
                item("cobblemon:oran_berry", 1.2),
                item("cobblemon:water_stone", 0.25),
                item("cobblemon:sitrus_berry", 0.4),
                item("minecraft:lily_pad", 0.8),
                item("cobblemon:heart_scale", 0.3)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.8),
                item("cobblemon:mystic_water", 0.3),
                item("cobblemon:lum_berry", 0.4),
                item("cobblemon:exp_candy_s", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.5),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:exp_candy_m", 0.3)
            )
        ),

        "is_swamp" to listOf(
            base(
                pokemonReward("magikarp", 0.6),
                pokemonReward("poliwag", 0.5),
                pokemonReward("wooper", 0.5),
                pokemonReward("lotad", 0.4),
                pokemonReward("barboach", 0.3),
                pokemonReward("poliwhirl", 0.2),
                pokemonReward("lombre", 0.2),
                pokemonReward("quagsire", 0.15),
                pokemonReward("whiscash", 0.15),
                pokemonReward("buizel", 0.15),
                pokemonReward("ludicolo", 0.1),
                pokemonReward("tympole", 0.1),
                pokemonReward("palpitoad", 0.07),
                pokemonReward("seismitoad", 0.05),
                pokemonReward("tatsugiri", 0.05),
                pokemonReward("politoed", 0.07),
                item("cobblemon:poke_ball", 1.0),
                item("cobblemon:oran_berry", 1.2),
                item("cobblemon:sitrus_berry", 0.4),
                item("cobblemon:leaf_stone",0.2),
                item("minecraft:slime_ball",0.6),
                item("cobblemon:heart_scale", 0.3)
            ),
            raining(
                item("cobblemon:great_ball", 0.5),
                item("cobblemon:lum_berry", 0.4)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:mystic_water", 0.3),
                item("cobblemon:exp_candy_s", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:exp_candy_m", 0.3)
            )
        ),

        "is_river" to listOf(
            base(
                pokemonReward("goldeen", 0.5),
                pokemonReward("magikarp", 0.6),
                pokemonReward("poliwag", 0.4),
                pokemonReward("wooper", 0.4),
                pokemonReward("bidoof", 0.5),
                pokemonReward("bibarel", 0.2),
                pokemonReward("seaking", 0.2),
                pokemonReward("poliwhirl", 0.2),
                pokemonReward("quagsire", 0.15),
                pokemonReward("buizel", 0.1),
                pokemonReward("corphish", 0.2),
                pokemonReward("crawdaunt", 0.1),
                pokemonReward("sobble", 0.1),
                pokemonReward("drizzile", 0.07),
                pokemonReward("inteleon", 0.05),
                pokemonReward("feebas", 0.05),
                pokemonReward("milotic", 0.03),
                pokemonReward("floatzel", 0.05),
                pokemonReward("dewpider", 0.2),
                pokemonReward("araquanid", 0.05),
                item("cobblemon:poke_ball", 1.0),
                item("cobblemon:net_ball", 0.5),
                item("cobblemon:oran_berry", 1.0),
                item("cobblemon:water_stone", 0.3),
                item("cobblemon:heart_scale", 0.4),
                item("minecraft:salmon", 0.8)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:dragon_scale", 0.2),
                item("cobblemon:exp_candy_s", 0.4),
                item("cobblemon:sitrus_berry", 0.5)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:exp_candy_m", 0.3)
            ),
            legendary(50, 59,
                weather = "clear",
                timeOfDay = "night",
                minWaterPool = 40,
                weight = 0.01,
                pokemonReward("suicune", 1.0, 45, 65)
            ),
            legendary(60, 69,
                weather = "clear",
                timeOfDay = "night",
                minWaterPool = 40,
                weight = 0.013,
                pokemonReward("suicune", 1.0, 45, 65)
            ),
            legendary(70, 79,
                weather = "clear",
                timeOfDay = "night",
                minWaterPool = 40,
                weight = 0.017,
                pokemonReward("suicune", 1.0, 50, 70)
            ),
            legendary(80, 89,
                weather = "clear",
                timeOfDay = "night",
                minWaterPool = 40,
                weight = 0.022,
                pokemonReward("suicune", 1.0, 50, 70)
            ),
            legendary(90, 100,
                weather = "clear",
                timeOfDay = "night",
                minWaterPool = 40,
                weight = 0.033,
                pokemonReward("suicune", 1.0, 55, 75)
            )
        ),

        "is_desert" to listOf(
            base(
                pokemonReward("goldeen", 0.5),
                pokemonReward("barboach", 0.4),
                pokemonReward("chewtle", 0.4),
                pokemonReward("drednaw", 0.2),
                pokemonReward("basculin", 0.15),
                pokemonReward("quagsire", 0.2),
                pokemonReward("whiscash", 0.2),
                pokemonReward("stunfisk", 0.1),
                pokemonReward("barraskewda", 0.1),
                pokemonReward("tadbulb", 0.1),
                pokemonReward("binacle", 0.3),
                pokemonReward("barbaracle", 0.1),
                pokemonReward("mudkip", 0.1),
                pokemonReward("marshtomp", 0.07),
                pokemonReward("swampert", 0.05),
                pokemonReward("dreepy", 0.05),
                pokemonReward("drakloak", 0.03),
                pokemonReward("dragapult", 0.03),
                item("cobblemon:poke_ball", 1.0),
                item("cobblemon:oran_berry", 0.8),
                item("cobblemon:aspear_berry", 0.5),
                item("cobblemon:water_stone", 0.2),
                item("minecraft:sand", 0.8),
                item("cobblemon:heart_scale", 0.3)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:lum_berry", 0.4),
                item("cobblemon:exp_candy_s", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:exp_candy_m", 0.3)
            )
        ),

        "is_warm_ocean" to listOf(
            base(
                pokemonReward("magikarp", 0.6),
                pokemonReward("goldeen", 0.5),
                pokemonReward("gyarados", 0.25),
                pokemonReward("seaking", 0.25),
                pokemonReward("remoraid", 0.2),
                pokemonReward("mantyke", 0.2),
                pokemonReward("mantine", 0.1),
                pokemonReward("horsea", 0.3),
                pokemonReward("seadra", 0.15),
                pokemonReward("octillery", 0.1),
                pokemonReward("kingdra", 0.07),
                pokemonReward("skrelp", 0.2),
                pokemonReward("dragalge", 0.1),
                pokemonReward("qwilfish", 0.1),
                pokemonReward("popplio", 0.1),
                pokemonReward("brionne", 0.07),
                pokemonReward("primarina", 0.05),
                item("cobblemon:net_ball", 0.8),
                item("cobblemon:dive_ball", 0.6),
                item("cobblemon:mystic_water", 0.4),
                item("cobblemon:heart_scale", 0.5),
                item("cobblemon:dragon_scale", 0.2),
                item("cobblemon:oran_berry", 0.8),
                item("minecraft:tropical_fish", 0.6)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:deep_sea_scale", 0.2),
                item("cobblemon:deep_sea_tooth", 0.2),
                item("cobblemon:exp_candy_s", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:pearl", 0.5),
                item("cobblemon:big_pearl", 0.2)
            )
        ),

        "is_coast" to listOf(
            base(
                pokemonReward("magikarp", 0.6),
                pokemonReward("goldeen", 0.5),
                pokemonReward("gyarados", 0.25),
                pokemonReward("seaking", 0.25),
                pokemonReward("remoraid", 0.2),
                pokemonReward("mantyke", 0.2),
                pokemonReward("mantine", 0.1),
                pokemonReward("chewtle", 0.4),
                pokemonReward("drednaw", 0.2),
                pokemonReward("luvdisc", 0.3),
                pokemonReward("pyukumuku", 0.3),
                pokemonReward("inkay", 0.2),
                pokemonReward("malamar", 0.05),
                pokemonReward("clauncher", 0.2),
                pokemonReward("clawitzer", 0.07),
                pokemonReward("crabrawler", 0.2),
                pokemonReward("crabominable", 0.05),
                pokemonReward("squirtle", 0.1),
                pokemonReward("wartortle", 0.07),
                pokemonReward("blastoise", 0.05),
                pokemonReward("mareanie", 0.15),
                pokemonReward("toxapex", 0.05),
                pokemonReward("cramorant", 0.1),
                pokemonReward("corsola", 0.1),
                item("cobblemon:net_ball", 0.8),
                item("cobblemon:dive_ball", 0.5),
                item("cobblemon:heart_scale", 0.6),
                item("cobblemon:mystic_water", 0.3),
                item("cobblemon:oran_berry", 0.8),
                item("minecraft:nautilus_shell", 0.4)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:king_s_rock", 0.2),
                item("cobblemon:sitrus_berry", 0.5),
                item("cobblemon:exp_candy_s", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:big_pearl", 0.3),
                item("cobblemon:exp_candy_m", 0.3)
            )
        ),

        "is_freezing" to listOf(
            base(
                pokemonReward("shellder", 0.5),
                pokemonReward("seel", 0.4),
                pokemonReward("spheal", 0.3),
                pokemonReward("eiscue", 0.2),
                pokemonReward("cramorant", 0.15),
                pokemonReward("cloyster", 0.1),
                pokemonReward("dewgong", 0.1),
                pokemonReward("sealeo", 0.1),
                pokemonReward("piplup", 0.1),
                pokemonReward("prinplup", 0.07),
                pokemonReward("empoleon", 0.05),
                pokemonReward("bergmite", 0.07),
                pokemonReward("dratini", 0.05),
                pokemonReward("avalugg", 0.03),
                pokemonReward("walrein", 0.03),
                pokemonReward("lapras", 0.03),
                pokemonReward("dragonair", 0.03),
                pokemonReward("ironbundle", 0.02),
                item("cobblemon:poke_ball", 1.0),
                item("cobblemon:ice_stone", 0.3),
                item("cobblemon:never_melt_ice", 0.4),
                item("cobblemon:aspear_berry", 0.8),
                item("cobblemon:yache_berry", 0.4),
                item("cobblemon:heart_scale", 0.3),
                item("minecraft:packed_ice", 0.6)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:lum_berry", 0.4),
                item("cobblemon:exp_candy_s", 0.4),
                item("cobblemon:never_melt_ice", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:exp_candy_m", 0.3)
            ),
            legendary(50, 59,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 50,
                weight = 0.01,
                pokemonReward("kyogre", 1.0, 55, 75)
            ),
            legendary(60, 69,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 50,
                weight = 0.013,
                pokemonReward("kyogre", 1.0, 55, 75)
            ),
            legendary(70, 79,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 50,
                weight = 0.017,
                pokemonReward("kyogre", 1.0, 60, 80)
            ),
            legendary(80, 89,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 50,
                weight = 0.022,
                pokemonReward("kyogre", 1.0, 60, 80)
            ),
            legendary(90, 100,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 50,
                weight = 0.033,
                pokemonReward("kyogre", 1.0, 65, 85)
            )
        ),

        "is_deep_or_abyss" to listOf(
            base(
                pokemonReward("magikarp", 0.5),
                pokemonReward("goldeen", 0.5),
                pokemonReward("gyarados", 0.25),
                pokemonReward("seaking", 0.25),
                pokemonReward("remoraid", 0.20),
                pokemonReward("horsea", 0.40),
                pokemonReward("seadra", 0.20),
                pokemonReward("octillery", 0.15),
                pokemonReward("kingdra", 0.07),
                pokemonReward("chinchou", 0.40),
                pokemonReward("lanturn", 0.20),
                pokemonReward("wailmer", 0.20),
                pokemonReward("wailord", 0.07),
                pokemonReward("clamperl", 0.30),
                pokemonReward("huntail", 0.10),
                pokemonReward("gorebyss", 0.10),
                pokemonReward("relicanth", 0.20),
                pokemonReward("tirtouga", 0.20),
                pokemonReward("carracosta", 0.20),
                pokemonReward("finneon", 0.30),
                pokemonReward("lumineon", 0.10),
                pokemonReward("tentacool", 0.40),
                pokemonReward("tentacruel", 0.20),
                pokemonReward("staryu", 0.30),
                pokemonReward("starmie", 0.10),
                pokemonReward("carvanha", 0.40),
                pokemonReward("sharpedo", 0.15),
                pokemonReward("frillish", 0.15),
                pokemonReward("jellicent", 0.07),
                pokemonReward("alomomola", 0.25),
                pokemonReward("tynamo", 0.30),
                pokemonReward("eelektrik", 0.15),
                pokemonReward("eelektross", 0.07),
                pokemonReward("pyukumuku", 0.30),
                pokemonReward("bruxish", 0.08),
                pokemonReward("dhelmise", 0.08),
                pokemonReward("cursola", 0.10),
                pokemonReward("dragalge", 0.03),
                pokemonReward("dragonite", 0.03),
                pokemonReward("lapras", 0.05),
                item("cobblemon:dive_ball", 0.8),
                item("cobblemon:deep_sea_scale", 0.4),
                item("cobblemon:deep_sea_tooth", 0.4),
                item("cobblemon:pearl", 0.8),
                item("cobblemon:big_pearl", 0.3),
                item("cobblemon:stardust", 0.4),
                item("cobblemon:heart_scale", 0.5),
                item("minecraft:nautilus_shell", 0.4)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:star_piece", 0.2),
                item("cobblemon:mystic_water", 0.3),
                item("cobblemon:exp_candy_s", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:comet_shard", 0.15),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:exp_candy_l", 0.25)
            ),
            legendary(50, 59,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 100,
                weight = 0.01,
                pokemonReward("kyogre", 1.0, 60, 80)
            ),
            legendary(60, 69,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 100,
                weight = 0.013,
                pokemonReward("kyogre", 1.0, 60, 80)
            ),
            legendary(70, 79,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 100,
                weight = 0.017,
                pokemonReward("kyogre", 1.0, 60, 80)
            ),
            legendary(80, 89,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 100,
                weight = 0.022,
                pokemonReward("kyogre", 1.0, 65, 85)
            ),
            legendary(90, 100,
                weather = "thundering",
                timeOfDay = null,
                minWaterPool = 100,
                weight = 0.033,
                pokemonReward("kyogre", 1.0, 65, 85)
            )
        ),

        "is_cave" to listOf(
            base(
                pokemonReward("magikarp", 0.5),
                pokemonReward("goldeen", 0.5),
                pokemonReward("wooper", 0.5),
                pokemonReward("seaking", 0.3),
                pokemonReward("quagsire", 0.3),
                pokemonReward("relicanth", 0.2),
                pokemonReward("tirtouga", 0.2),
                pokemonReward("carracosta", 0.2),
                pokemonReward("barboach", 0.4),
                pokemonReward("whiscash", 0.2),
                pokemonReward("omanyte", 0.3),
                pokemonReward("omastar", 0.1),
                pokemonReward("kabuto", 0.3),
                pokemonReward("kabutops", 0.1),
                pokemonReward("lileep", 0.2),
                pokemonReward("cradily", 0.07),
                pokemonReward("anorith", 0.2),
                pokemonReward("armaldo", 0.07),
                pokemonReward("binacle", 0.3),
                pokemonReward("barbaracle", 0.1),
                pokemonReward("froakie", 0.1),
                pokemonReward("frogadier", 0.07),
                pokemonReward("greninja", 0.05),
                pokemonReward("oshawott", 0.1),
                pokemonReward("dewott", 0.07),
                pokemonReward("samurott", 0.05),
                item("cobblemon:poke_ball", 0.8),
                item("cobblemon:dome_fossil", 0.5),
                item("cobblemon:helix_fossil", 0.5),
                item("cobblemon:armor_fossil", 0.3),
                item("cobblemon:cover_fossil", 0.3),
                item("cobblemon:water_stone", 0.25),
                item("cobblemon:heart_scale", 0.4)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.7),
                item("cobblemon:old_amber", 0.3),
                item("cobblemon:exp_candy_s", 0.4)
            ),
            skilled(40,
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:rare_candy", 0.2),
                item("cobblemon:fossilized_fish", 0.2),
                item("cobblemon:exp_candy_m", 0.3)
            )
        ),

        "is_safari" to listOf(
            base(
                pokemonReward("magikarp", 0.5),
                pokemonReward("goldeen", 0.5),
                pokemonReward("wooper", 0.5),
                pokemonReward("seaking", 0.3),
                pokemonReward("quagsire", 0.3),
                pokemonReward("relicanth", 0.2),
                pokemonReward("omanyte", 0.3),
                pokemonReward("omastar", 0.1),
                pokemonReward("kabuto", 0.3),
                pokemonReward("kabutops", 0.1),
                pokemonReward("lileep", 0.2),
                pokemonReward("dragalge", 0.03),
                pokemonReward("dragonite", 0.03),
                pokemonReward("lapras", 0.05),
                pokemonReward("tentacool", 0.4),
                pokemonReward("tentacruel", 0.2),
                pokemonReward("staryu", 0.3),
                pokemonReward("starmie", 0.1),
                pokemonReward("carvanha", 0.4),
                pokemonReward("sharpedo", 0.15),
                pokemonReward("chinchou", 0.4),
                pokemonReward("lanturn", 0.2),
                pokemonReward("wailmer", 0.2),
                pokemonReward("wailord", 0.07),
                pokemonReward("shellder", 0.5),
                pokemonReward("seel", 0.4),
                pokemonReward("spheal", 0.3),
                pokemonReward("eiscue", 0.2),
                pokemonReward("cloyster", 0.1),
                pokemonReward("dewgong", 0.1),
                pokemonReward("sealeo", 0.1),
                pokemonReward("piplup", 0.1),
                pokemonReward("prinplup", 0.07),
                pokemonReward("empoleon", 0.05),
                pokemonReward("bergmite", 0.07),
                pokemonReward("dratini", 0.05),
                pokemonReward("avalugg", 0.03),
                pokemonReward("politoed", 0.07),
                pokemonReward("poliwrath", 0.07),
                pokemonReward("walrein", 0.03),
                pokemonReward("ironbundle", 0.02),
                item("cobblemon:poke_ball", 1.0),
                item("cobblemon:net_ball", 0.6),
                item("cobblemon:dive_ball", 0.5),
                item("cobblemon:heart_scale", 0.6),
                item("cobblemon:oran_berry", 1.0),
                item("cobblemon:sitrus_berry", 0.5),
                item("cobblemon:lum_berry", 0.3)
            ),
            skilled(20,
                item("cobblemon:great_ball", 0.8),
                item("cobblemon:ultra_ball", 0.4),
                item("cobblemon:mystic_water", 0.3),
                item("cobblemon:exp_candy_s", 0.5)
            ),
            skilled(
                minSkill = 50,
                pokemonReward("suicune", 0.004),
                pokemonReward("kyogre", 0.004),
                item("cobblemon:master_ball", 0.005),
                item("cobblemon:rare_candy", 0.25),
                item("cobblemon:exp_candy_l", 0.3)
            )
        )
    )

    /**
     * Builds a pokemon RewardEntry from a species name, with type set to the literal "pokemon" and
     * every unnamed RewardEntry field left at its default. Levels default to 5–35, which covers
     * all base-pool creatures and also the is_safari suicune and kyogre entries, since they pass
     * only a weight. Legendary tiers pass their own range, for example pokemonReward("suicune",
     * 1.0, 45, 65) for river skill 50–59, rising to 55–75 at 90–100. The weight is stored
     * unchanged; pokemon weights in the tables run from 0.004 for the safari legendaries up to 1.0
     * for each lone legendary entry.
     */
    private fun pokemonReward(
        name: String,
        weight: Double,
        minLevel: Int = 5,
        maxLevel: Int = 35
    ) = RewardEntry(type = "pokemon", pokemon = name, minLevel = minLevel, maxLevel = maxLevel, weight = weight)

    /**
     * Builds an item RewardEntry whose id is a namespaced registry string such as
     * "cobblemon:poke_ball" or "minecraft:lily_pad", stored as given without parsing; level fields
     * keep RewardEntry's defaults. Item weights are not capped at 1.0: oran_berry carries 1.2 in
     * the forest and swamp base groups, above the 1.0 poke_ball beside it. One id can appear in
     * several groups of a biome, as great_ball does in the swamp's raining and skilled(20) groups
     * at 0.5 and 0.7, and each occurrence stays a separate entry in its own group.
     */
    private fun item(id: String, weight: Double) =
        RewardEntry(type = "item", item = id, weight = weight)

    /**
     * Wraps a biome's everyday pool as a "COMMON" group with group weight 60.0 and a
     * default-constructed SpawnConditions, so its gate is whatever SpawnConditions' defaults hold
     * rather than any skill, weather or time set here. Every list in fullFishingTable puts its
     * base group first. For scale, the other helpers use 20.0 for weather or time groups, 25.0 for
     * skilled groups below 30, 15.0 for 30–39, 10.0 from 40 up, and the legendary tiers in the
     * table use 0.01 to 0.033. toList turns the vararg array into the List the group stores.
     */
    private fun base(vararg rewards: RewardEntry) =
        SpawnEntryGroup("COMMON", 60.0, SpawnConditions(), rewards.toList())

    /**
     * Builds a "CONDITIONAL" group with weight 20.0 whose only set field is weather =
     * "thundering", the same string the kyogre legendary tiers in is_freezing and is_deep_or_abyss
     * pass, so both kinds of gate use one spelling. Unlike skilled and legendary it sets no skill
     * level, so the weather string is its whole gate apart from SpawnConditions' defaults.
     */
    private fun thundering(vararg rewards: RewardEntry) =
        SpawnEntryGroup("CONDITIONAL", 20.0, SpawnConditions(weather = "thundering"), rewards.toList())

    /**
     * Same shape as thundering but with weather = "raining"; is_swamp uses it to add great_ball at
     * 0.5 and lum_berry at 0.4 after its base pool and before its skilled groups. Its 20.0 group
     * weight sits below the swamp's skilled(20) group at 25.0 and above its skilled(40) group at
     * 10.0. The weather value is passed to SpawnConditions unchecked, alongside the "thundering"
     * and "clear" strings used elsewhere in this table.
     */
    private fun raining(vararg rewards: RewardEntry) =
        SpawnEntryGroup("CONDITIONAL", 20.0, SpawnConditions(weather = "raining"), rewards.toList())

    /**
     * Builds a "CONDITIONAL" group of weight 20.0 that sets only timeOfDay = "night", leaving
     * weather at SpawnConditions' default. The river legendary tiers pass the same "night" string
     * but pair it with weather "clear", a water-pool minimum and a skill band, while this group
     * carries none of those.
     */
    private fun night(vararg rewards: RewardEntry) =
        SpawnEntryGroup("CONDITIONAL", 20.0, SpawnConditions(timeOfDay = "night"), rewards.toList())

    /**
     * Counterpart of night with timeOfDay = "day". All four weather and time helpers share the
     * "CONDITIONAL" label and 20.0 weight, so they differ only in which single SpawnConditions
     * field they fill and with which string. Elsewhere in this table the only time value passed is
     * "night" in the river legendary tiers, while the freezing and deep tiers pass null.
     */
    private fun day(vararg rewards: RewardEntry) =
        SpawnEntryGroup("CONDITIONAL", 20.0, SpawnConditions(timeOfDay = "day"), rewards.toList())

    /**
     * Wraps rewards that need fishing skill of at least minSkill, deriving the rarity label and
     * group weight from that threshold alone so a caller cannot pair them inconsistently. The
     * tables call it with 20, 40 and 50: skilled(20, …) becomes UNCOMMON at 25.0, while
     * skilled(40, …) and is_safari's skilled(minSkill = 50, …) both become EPIC at 10.0. Higher
     * thresholds therefore receive a smaller group weight, never a larger one. The weight does not
     * depend on how many rewards are listed, so a three-item and a four-item skilled(40) group
     * both get 10.0.
     */
    private fun skilled(minSkill: Int, vararg rewards: RewardEntry): SpawnEntryGroup {
        // The if/else-if chain yields a Pair built with to, which is destructured into rarity and
        // weight. Branch order matters: testing >= 40 first means 45 gives EPIC; had the >= 30
        // test come first, 45 would stop at RARE with 15.0. Values 30–39 give RARE at 15.0, and
        // anything below 30, including zero or a negative threshold, gives UNCOMMON at 25.0. There
        // is no band above EPIC, so 50 and 100 both land on EPIC with 10.0.
        val (rarity, weight) = if (minSkill >= 40) "EPIC" to 10.0
        else if (minSkill >= 30) "RARE" to 15.0
        else "UNCOMMON" to 25.0

        // Only minSkillLevel is passed, unlike legendary which also sets maxSkillLevel, so a
        // skilled group has no upper skill bound of its own and takes every other condition from
        // SpawnConditions' defaults. A biome's skilled(20) and skilled(40) groups therefore each
        // set just a lower bound, and their bands are not split into disjoint ranges the way the
        // legendary tiers are. The rewards list is the vararg array turned into a List, in call
        // order.
        return SpawnEntryGroup(rarity, weight, SpawnConditions(minSkillLevel = minSkill), rewards.toList())
    }

    /**
     * Builds a "LEGENDARY" group whose SpawnConditions combine the skill band minSkill..maxSkill,
     * a minimum water pool and the weather and time strings, with null passed through unchanged
     * when a field is not wanted, as is_freezing and is_deep_or_abyss do for timeOfDay. Because
     * rewards is the last, vararg parameter, callers name weather, timeOfDay, minWaterPool and
     * weight in declared order and then list rewards positionally. Every call here overrides the
     * defaults of maxSkill 100, weight 0.05 and minWaterPool 0. Example: river skill 70–79 yields
     * weight 0.017, weather "clear", time "night", pool 40 and one suicune at levels 50–70.
     */
    private fun legendary(
        minSkill: Int,
        maxSkill: Int = 100,
        weather: String? = null,
        timeOfDay: String? = null,
        minWaterPool: Int = 0,
        weight: Double = 0.05,
        vararg rewards: RewardEntry
    ) = SpawnEntryGroup(
        "LEGENDARY",
        weight,
        SpawnConditions(
            minSkillLevel = minSkill,
            maxSkillLevel = maxSkill,
            minWaterPool = minWaterPool,
            weather = weather,
            timeOfDay = timeOfDay
        ),
        rewards.toList()
    )
}
