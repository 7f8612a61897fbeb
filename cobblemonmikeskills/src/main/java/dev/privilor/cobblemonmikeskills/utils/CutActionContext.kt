package dev.privilor.cobblemonmikeskills.utils

import java.util.UUID

/**
 * Context about a chopping event, so decisions can be based on
 * biome, weather, time of day, etc.
 *
 * @param moveName       The Pokemon move used.
 * @param logsChopped    Number of logs chopped.
 * @param biomeTag       The biome identifier.
 * @param weather        The current weather.
 * @param timeOfDay      The current time of day.
 * @param playerY        Y-level of the player.
 * @param rewardWeight   The reward's weight, or null.
 * @param pokemonLevel   The Pokemon's level.
 * @param isShiny        Whether the Pokemon is shiny.
 * @param playerUuid     The player's UUID.
 * @param pokemonName    The Pokemon species.
 * @param chunkKey       The chunk identifier.
 */
data class CutActionContext(
    val moveName: String,
    val logsChopped: Int,
    val biomeTag: String,
    val weather: String,
    val timeOfDay: String,
    val playerY: Int,
    val rewardWeight: Double?,
    val pokemonLevel: Int,
    val isShiny: Boolean,
    val playerUuid: UUID,
    val pokemonName: String,
    val chunkKey: String,
)
