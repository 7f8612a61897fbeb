/*
 * Immutable bundle of one mining move's details: its crater, main block, surroundings, the
 * player's height and UUID, and the Pokémon's level, name and shininess.
 */
package dev.privilor.cobblemonmikeskills.utils

import java.util.UUID

data class MiningActionContext(
    val moveName: String,
    val craterSize: Int,
    val craterScore: Double,
    val primaryBlockKey: String,
    val biomeTag: String,
    val weather: String,
    val timeOfDay: String,
    val playerY: Int,
    val rewardWeight: Double?,
    val pokemonLevel: Int,
    val isShiny: Boolean,
    val playerUuid: UUID,
    val pokemonName: String
)
