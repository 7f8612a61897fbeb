/*
 * Holds the player's profession level, attention, mood and surroundings, which isValidFor checks
 * each pool entry against.
 */
package dev.privilor.cobblemonmikeskills.profession

data class EncounterContext(
    val professionLevel: Int,
    val typeAttention: Float,
    val mood: EncounterMood,
    val biomeTag: String,
    val weather: String,
    val timeOfDay: String,
    val playerY: Int,
    val dimension: String = "overworld"
)
