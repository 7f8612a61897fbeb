package dev.privilor.cobblemonmikeskills.profession

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks how much attention each player has drawn from each Pokémon type.
 *
 * Every profession action adds attention to the profession's linked types
 * (e.g. fishing → water, ice, bug). Spawn groups can require a minimum value
 * (SpawnConditions.minAttentionRequired) to gate encounters behind sustained play.
 *
 * Values are kept per player and per type on a 0–100 scale.
 *
 * All state is in-memory only.
 *
 * Usage contract:
 *   - [addAttention] is called once per linked type after each profession action.
 *   - [getAttention] is read when building the spawn context.
 *   - [clearPlayer] drops all state for a player (on logout).
 */
object TypeAttentionSystem {

    // ---------------------------------------------------------------------------
    // Tuning constants
    // ---------------------------------------------------------------------------

    /** Upper bound of the attention scale. */
    private const val MAX_ATTENTION = 100f

    // ---------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------

    /** Playerid -> type -> attention value (0..[MAX_ATTENTION]). */
    private val attention = ConcurrentHashMap<UUID, ConcurrentHashMap<String, Float>>()

    // ---------------------------------------------------------------------------
    // Attention
    // ---------------------------------------------------------------------------

    /** Returns the attention [playerId] has drawn from [type]; 0 when none was recorded. */
    fun getAttention(playerId: UUID, type: String): Float =
        attention[playerId]?.get(type.lowercase()) ?: 0f

    /** Adds [amount] to the attention of [type] for [playerId], keeping it within 0..100. */
    fun addAttention(playerId: UUID, type: String, amount: Float) {
        // The player's map is created on the first addition.
        val playerMap = attention.getOrPut(playerId) { ConcurrentHashMap() }
        // The key is lowercased, matching getAttention. Both the first value and every sum are
        // clamped to 0..100, so 95 + 10 gives 100. A negative amount lowers attention but never
        // below 0, and as a first value it stores 0.
        playerMap.merge(type.lowercase(), amount.coerceIn(0f, MAX_ATTENTION)) { old, add ->
            (old + add).coerceIn(0f, MAX_ATTENTION)
        }
    }

    // ---------------------------------------------------------------------------
    // Cleanup
    // ---------------------------------------------------------------------------

    fun clearPlayer(playerId: UUID) {
        // Removes every type for the player at once.
        attention.remove(playerId)
    }
}
