/*
 * A reward candidate; RewardTableManager.rollReward keeps it only when its minWeight..maxWeight
 * range overlaps the calculated range.
 */
package dev.privilor.cobblemonmikeskills.skills

data class RewardEntry(
    val type: String, // "item"
    val id: String,   // "minecraft:diamond"
    val minWeight: Double, // W_min
    val maxWeight: Double, // W_max
    val baseExp: Int = 1,
    val minCount: Int = 1,
    val maxCount: Int = 1
)
