/*
 * Per-player milestone state; completedAt stays null until MilestoneService completes it.
 */
package dev.privilor.cobblemonmikeskills.profession

data class PlayerMilestoneProgress(
    val milestoneId: String,
    var current: Int = 0,
    var completed: Boolean = false,
    var completedAt: Long? = null,
)
