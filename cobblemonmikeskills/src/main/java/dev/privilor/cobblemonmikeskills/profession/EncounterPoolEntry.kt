/*
 * Describes one possible encounter: its relative weight, the XP it grants, the conditions
 * isValidFor tests, a count range and an optional template.
 */
package dev.privilor.cobblemonmikeskills.profession

data class EncounterPoolEntry(
    val type: String,
    val id: String,
    val weight: Double,
    val xp: Int = 1,
    val moodCompatible: List<EncounterMood>? = null,
    val biomeTags: List<String>? = null,
    val minProfessionLevel: Int = 0,
    val minAttention: Float = 0f,
    val weather: String = "any",
    val timeOfDay: String = "any",
    val minY: Int? = null,
    val maxY: Int? = null,
    val minCount: Int = 1,
    val maxCount: Int = 1,
    val behaviorTemplate: String? = null
)
