package dev.privilor.cobblemonmikeskills.profession

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Detects and penalises repetitive or abusive actions.
 *
 * All state is in-memory only.
 *
 * Usage contract:
 *   - [recordAndGetVarietyModifier] is called by services that award XP for a specific action.
 *   - [markBlockPlaced] / [isPlayerPlaced] track blocks placed by a player.
 *   - [clearPlayer] drops all state for a player.
 */
object AntiAbuseTracker {

    // ---------------------------------------------------------------------------
    // Tuning constants
    // ---------------------------------------------------------------------------

    /** Window over which recent actions of the same type are counted. */
    private const val WINDOW_MS = 60_000L

    /** Actions of the same type in the window before diminishing returns begin. */
    private const val REPEAT_THRESHOLD = 5

    /** XP reduction per repeat above the threshold. */
    private const val PENALTY_PER_REPEAT = 0.15

    /** Floor for the variety modifier — abusive farming never reaches zero. */
    private const val MIN_VARIETY_MODIFIER = 0.10

    /** Max tracked player-placed block entries per player. Bounds memory use. */
    private const val MAX_PLACED_BLOCKS = 2_000

    // ---------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------

    /** Playerid -> actionKey -> timestamps of recent occurrences (millis). */
    private val recentActions = ConcurrentHashMap<UUID, ConcurrentHashMap<String, ArrayDeque<Long>>>()

    /** Playerid -> set of block position keys placed by that player. */
    private val playerPlacedBlocks = ConcurrentHashMap<UUID, MutableSet<String>>()

    // ---------------------------------------------------------------------------
    // Variety / diminishing-returns
    // ---------------------------------------------------------------------------

    /**
     * Records an occurrence of [actionKey] for [playerId] and returns a variety multiplier.
     *
     * Returns 1.0 until [REPEAT_THRESHOLD] is reached, then decreases 0.15 per extra occurrence
     * until [MIN_VARIETY_MODIFIER] is hit.
     */
    fun recordAndGetVarietyModifier(playerId: UUID, actionKey: String): Double {
        val now = System.currentTimeMillis()
        // Maps are created lazily per player and action key and dropped only by clearPlayer;
        // pruning empties a deque but leaves its key in place.
        val playerMap = recentActions.getOrPut(playerId) { ConcurrentHashMap() }
        val timestamps = playerMap.getOrPut(actionKey) { ArrayDeque() }

        // Prune entries outside the window
        while (timestamps.isNotEmpty() && now - timestamps.first() > WINDOW_MS) {
            timestamps.removeFirst()
        }
        // Appended after pruning so the current action counts toward its own penalty; stamps
        // exactly WINDOW_MS old still count.
        timestamps.addLast(now)

        val count = timestamps.size
        // Up to five actions in the window keep the full 1.0; the sixth is the first one
        // penalised.
        if (count <= REPEAT_THRESHOLD) return 1.0

        val excess = count - REPEAT_THRESHOLD
        // Eight actions: excess 3, penalty 0.45, modifier 0.55. Twelve actions: penalty 1.05
        // capped at 0.90, modifier 0.10.
        val penalty = (excess * PENALTY_PER_REPEAT).coerceAtMost(1.0 - MIN_VARIETY_MODIFIER)
        return (1.0 - penalty).coerceAtLeast(MIN_VARIETY_MODIFIER)
    }

    // ---------------------------------------------------------------------------
    // Placed-block tracking
    // ---------------------------------------------------------------------------

    fun markBlockPlaced(playerId: UUID, posKey: String) {
        val set = playerPlacedBlocks.getOrPut(playerId) { mutableSetOf() }
        // At the cap new positions are not recorded, so those blocks later get the full 1.0
        // modifier; re-adding a stored key changes nothing.
        if (set.size < MAX_PLACED_BLOCKS) set.add(posKey)
    }

    /**
     * Returns true if [posKey] was previously placed by [playerId].
     * Removes the entry after lookup so it's only penalised once.
     */
    fun isPlayerPlaced(playerId: UUID, posKey: String): Boolean =
        playerPlacedBlocks[playerId]?.remove(posKey) ?: false

    /**
     * Returns the repeat modifier for a block position (0.05 for player-placed, 1.0 otherwise).
     */
    fun getPlacedBlockModifier(playerId: UUID, posKey: String): Double =
        if (isPlayerPlaced(playerId, posKey)) 0.05 else 1.0

    // ---------------------------------------------------------------------------
    // Cleanup
    // ---------------------------------------------------------------------------

    fun clearPlayer(playerId: UUID) {
        // Clears both maps, so a returning player starts at full variety and earlier placements
        // are no longer penalised.
        recentActions.remove(playerId)
        playerPlacedBlocks.remove(playerId)
    }
}
