/*
 * Holds one spawn group's rarity label, weight, conditions and rewards, all defaulted.
 */
package dev.privilor.cobblemonmikeskills.utils

data class SpawnEntryGroup(
    val rarity: String = "COMMON",
    val weight: Double = 100.0,
    val conditions: SpawnConditions = SpawnConditions(),
    val rewards: List<RewardEntry> = emptyList()
)
