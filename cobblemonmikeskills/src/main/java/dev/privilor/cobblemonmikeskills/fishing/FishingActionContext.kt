package dev.privilor.cobblemonmikeskills.fishing

import java.util.UUID

/**
 * Snapshot of fishing state.
 * Does NOT include coordinates.
 */
data class FishingActionContext(
    val rodKey: String,
    val rodStrength: Int,
    val waterCount: Int,
    val fishWeight: Double?,    // Hooked fish weight; null if unavailable
    val pokemonLevel: Int,
    val isShiny: Boolean,
    val biomeTag: String,
    val weather: String,
    val timeOfDay: String,
    val playerUuid: UUID,
    val pokemonName: String,
)
