/*
 * Immutable record of one milestone: its skill, triggering event key, numeric target and XP
 * reward.
 */
package dev.privilor.cobblemonmikeskills.profession

data class MilestoneDefinition(
    val id: String,
    val skill: String,
    val type: MilestoneType,
    val eventKey: String,
    val target: Int,
    val description: String,
    val xpReward: Int
)
