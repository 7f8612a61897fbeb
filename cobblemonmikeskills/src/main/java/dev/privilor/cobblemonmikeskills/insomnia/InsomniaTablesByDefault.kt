/*
 * Builds the default Insomnia reward table as constant data: one map key, "any", holding twelve
 * SpawnEntryGroup pools. Small private builders turn short argument lists into RewardEntry values,
 * and pool wraps them with a rarity tier, a group weight and a SpawnConditions range whose min/max
 * skill level the table's comments call days. Nothing here selects or spawns anything. Several
 * ranges overlap: level 55, for example, lies in both the 50–59 LEGENDARY pool (weight 0.01) and
 * the 51–60 EPIC pool (weight 99).
 */
package dev.privilor.cobblemonmikeskills.insomnia

import dev.privilor.cobblemonmikeskills.utils.RewardEntry
import dev.privilor.cobblemonmikeskills.utils.SpawnConditions
import dev.privilor.cobblemonmikeskills.utils.SpawnEntryGroup

/**
 * Default reward table for the Insomnia skill.
 *
 * — Mostly ghost and dark types, plus a few items and mobs.
 * — 12 groups, each gated by a day range and picked by its weight.
 */
object InsomniaTablesByDefault {

    /**
     * Builds a "pokemon" RewardEntry for one species with a level range, defaulting to 5–25 when
     * levels are omitted. Every call in this table passes explicit levels, so the defaults are not
     * used here.
     */
    private fun ghost(name: String, weight: Double, minLv: Int = 5, maxLv: Int = 25) = RewardEntry(
        type = "pokemon", pokemon = name,
        minLevel = minLv, maxLevel = maxLv, weight = weight,
    )

    /**
     * Produces exactly the same RewardEntry shape as ghost, and the two differ only in name.
     * Choosing dark over ghost therefore changes nothing in the data: tyranitar gets type
     * "pokemon" either way.
     */
    private fun dark(name: String, weight: Double, minLv: Int = 5, maxLv: Int = 25) = RewardEntry(
        type = "pokemon", pokemon = name,
        minLevel = minLv, maxLevel = maxLv, weight = weight,
    )

    /**
     * Builds an "item" RewardEntry in which the item id, an optional NBT string and an amount
     * range (default exactly 1) travel together with an entity id, bearer, which defaults to a
     * zombie. Both item calls in the table keep every default, so protein and ability_patch each
     * come as amount 1 with the zombie entity id.
     */
    private fun item(
        name: String, weight: Double,
        minAmt: Int = 1, maxAmt: Int = 1, nbt: String? = null,
        bearer: String = "minecraft:zombie",
    ) = RewardEntry(
        type = "item",
        entityId = bearer, item = name, nbt = nbt,
        minAmount = minAmt, maxAmount = maxAmt, weight = weight,
    )

    /**
     * Builds a "mob" RewardEntry from an entity id and optional NBT only. No level or amount is
     * passed, so those fields take whatever RewardEntry defaults them to. The zombie and phantom
     * entries in the low pools use this.
     */
    private fun mob(entityId: String, weight: Double, nbt: String? = null) = RewardEntry(
        type = "mob",
        entityId = entityId, nbt = nbt,
        weight = weight,
    )

    /**
     * Wraps rewards into one SpawnEntryGroup: tier becomes its rarity, weight the group weight,
     * and minDays/maxDays the minSkillLevel/maxSkillLevel of its SpawnConditions, with maxDays
     * defaulting to 100. Because rewards is a vararg placed after the defaulted maxDays, call
     * sites name tier through maxDays and then list the rewards positionally, which Kotlin binds
     * to the vararg. The vararg array is turned into a List via toList.
     */
    private fun pool(
        tier: String,
        weight: Double,
        minDays: Int,
        maxDays: Int = 100,
        vararg rewards: RewardEntry,
    ) = SpawnEntryGroup(
        rarity = tier, weight = weight,
        conditions = SpawnConditions(minSkillLevel = minDays, maxSkillLevel = maxDays),
        rewards = rewards.toList(),
    )

    // ── Full table ───────────────────────────────────────────────────────────────

    val fullInsomniaTable: Map<String, List<SpawnEntryGroup>> = mapOf(
        "any" to listOf(
            // 0 – Days[0..20], Lvl[5..15]                              weight=100
            // Low-tier ghost pool: Gastly/Shuppet/Duskull/Litwick/Misdreavus/Drowzee + rare item/mob.
            pool(
                tier = "COMMON", weight = 100.0,
                minDays = 0
                , maxDays = 20,
                ghost("gastly", 0.20, 5, 15), ghost("shuppet", 0.20, 5, 15), ghost("duskull", 0.20, 5, 15),
                ghost("litwick", 0.15, 5, 15), ghost("misdreavus", 0.15, 5, 15), ghost("drowzee", 0.10, 5, 15),
                item("cobblemon:protein", 0.05),
                mob("minecraft:zombie", 0.10),
            ),

            // 1 – Days[21..30], Lvl[10..20]                 weight=80
            pool(
                tier = "COMMON", weight = 80.0,
                minDays = 21, maxDays = 30
                
                , ghost("gastly", 0.15, 10, 20), ghost("shuppet", 0.15, 10, 20), ghost("misdreavus", 0.15, 10, 20),
                ghost("duskull", 0.15, 10, 20), ghost("litwick", 0.15, 10, 20),
                mob("minecraft:phantom", 0.10),
            ),

            // 2 – Days[21..30], Lvl[20..30]                  weight=20
            // Haunter/Banette/Dusclops/Lampent appear.
            pool(
                tier = "UNCOMMON", weight = 20.0,
                minDays = 21, maxDays = 30
                
                , ghost("haunter", 0.30, 20, 30), ghost("banette", 0.25, 20, 30), ghost("dusclops", 0.25, 20, 30),
                ghost("lampent", 0.20, 20, 30),
            ),

            // 3 – Days[31..40], Lvl[25..35]                 weight=60
            pool(
                tier = "COMMON", weight = 60.0,
                minDays = 31, maxDays = 40
                
                , ghost("haunter", 0.20, 25, 35), ghost("banette", 0.20, 25, 35), ghost("dusclops", 0.20, 25, 35),
                ghost("lampent", 0.20, 25, 35), ghost("phantump", 0.20, 25, 35),
            ),

            // 4 – Days[31..40], Lvl[35..45]                   weight=40
            // Evolved forms begin appearing.
            pool(
                tier = "RARE", weight = 40.0,
                minDays = 31, maxDays = 40
                
                , ghost("gengar", 0.20, 35, 45), ghost("mismagius", 0.20, 35, 45), ghost("dusknoir", 0.20, 35, 45),
                ghost("chandelure", 0.20, 35, 45), ghost("trevenant", 0.20, 35, 45),
            ),

            // 5 – Days[41..50], Lvl[40..55]                weight=50
            pool(
                tier = "COMMON", weight = 50.0,
                minDays = 41, maxDays = 50
                
                , ghost("gengar", 0.20, 40, 55), ghost("chandelure", 0.20, 40, 55), ghost("trevenant", 0.20, 40, 55),
                ghost("mimikyu", 0.20, 40, 55), ghost("spiritomb", 0.20, 40, 55),
            ),

            // 6 – Days[41..50], Lvl[50..70]                weight=49
            // EPIC: tyranitar/hydreigon/dragapult/spectrier/marshadow.
            pool(
                tier = "EPIC", weight = 49.0,
                minDays = 41, maxDays = 50
                
                , dark("tyranitar", 0.20, 50, 65), dark("hydreigon", 0.20, 50, 65), ghost("dragapult", 0.20, 50, 65),
                ghost("spectrier", 0.20, 55, 70), ghost("marshadow", 0.20, 55, 70),
            ),

            // 7 – Days[50..59], Lvl[60..80]                 weight=0.01
            // First legendary group, at a very low weight.
            pool(
                tier = "LEGENDARY", weight = 0.01,
                minDays = 50, maxDays = 59
                
                , ghost("darkrai", 0.50, 60, 80), ghost("lunala", 0.50, 60, 80),
            ),

            // 8 – Days[51..60], Lvl[55..75]                   weight=99
            pool(
                tier = "EPIC", weight = 99.0,
                minDays = 51, maxDays = 60
                
                , dark("tyranitar", 0.20, 55, 70), dark("hydreigon", 0.20, 55, 70), ghost("dragapult", 0.20, 55, 70),
                ghost("spectrier", 0.20, 60, 75), ghost("marshadow", 0.20, 60, 75),
            ),

            // 9 – Days[60..79], Lvl[65..85]  LEGENDARY           weight=0.02
            pool(
                tier = "LEGENDARY", weight = 0.02,
                minDays = 60, maxDays = 79
                
                , ghost("darkrai", 0.50, 65, 85), ghost("lunala", 0.50, 65, 85),
            ),

            // 10 – Days[61..100], Lvl[70..90]             EPIC weight=99
            pool(
                tier = "EPIC", weight = 99.0,
                minDays = 61, maxDays = 100
                
                , ghost("spectrier", 0.25, 70, 90), ghost("marshadow", 0.25, 70, 90),
                dark("tyranitar", 0.25, 70, 90), dark("hydreigon", 0.25, 70, 90),
                item("cobblemon:ability_patch", 0.10),
            ),

            // 11 – Days[80..100], Lvl[70..100]                    weight=0.033
            // Darkrai and Lunala, extremely rare.
            pool(
                tier = "LEGENDARY", weight = 0.033,
                minDays = 80, maxDays = 100
                
                , ghost("darkrai", 0.50, 70, 100), ghost("lunala", 0.50, 70, 100),
            ),
        ),
    )
}
