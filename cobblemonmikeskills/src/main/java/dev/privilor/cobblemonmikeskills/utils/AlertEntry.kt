package dev.privilor.cobblemonmikeskills.utils

/**
 * Represents a single spawn alert entry.
 */
data class AlertEntry(
    val pokemonName: String,
    val isShiny: Boolean,
    val isLegendary: Boolean,
    val x: Int,
    val y: Int,
    val z: Int,
    val biome: String,
    val dimension: String,
    val timestamp: Long
)
