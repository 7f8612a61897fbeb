/*
 * Records one entry's discovery conditions and running counters: encounters starts at one, while
 * defeats, captures and shiniesFound start at zero.
 */
package dev.privilor.cobblemonmikeskills.compendium

data class CompendiumEntry(
    val entryId: String,
    val skill: String,
    val discoveredAt: Long,
    val biome: String,
    val weather: String,
    val timeOfDay: String,
    val isShiny: Boolean,
    val skillLevel: Int,
    var encounters: Int = 1,
    var defeats: Int = 0,
    var captures: Int = 0,
    var shiniesFound: Int = 0
)
