package dev.privilor.cobblemonmikeskills.utils

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Per-player, per-skill cooldown tracker.
 *
 * Uses epoch milliseconds. Thread-safe storage via
 * [ConcurrentHashMap] so it can be accessed from any thread.
 */
object CooldownManager {
    // UUID → (skill → lastExecutionTimeMs)
    private val lastUsed = ConcurrentHashMap<UUID, ConcurrentHashMap<String, Long>>()

    /**
     * Returns `true` if the player is still on cooldown for [skill].
     */
    fun isOnCooldown(playerUuid: UUID, skill: String, cooldownSeconds: Int): Boolean {
        // A zero or negative cooldown never blocks, even right after a use.
        if (cooldownSeconds <= 0) return false
        val last = lastUsed[playerUuid]?.get(skill) ?: return false
        // 1000L keeps the product in Long, so large cooldownSeconds values cannot overflow Int.
        return System.currentTimeMillis() - last < cooldownSeconds * 1000L
    }

    /**
     * Record that the player just used [skill].
     */
    fun recordUse(playerUuid: UUID, skill: String) {
        lastUsed.getOrPut(playerUuid) { ConcurrentHashMap() }[skill] = System.currentTimeMillis()
    }

    /**
     * Get remaining cooldown in seconds, or 0 if off cooldown.
     */
    fun getRemainingSeconds(playerUuid: UUID, skill: String, cooldownSeconds: Int): Int {
        if (cooldownSeconds <= 0) return 0
        val last = lastUsed[playerUuid]?.get(skill) ?: return 0
        // Elapsed time is truncated to whole seconds, so the result rounds up: a 10 s cooldown
        // with 2.5 s elapsed reports 8.
        val elapsed = (System.currentTimeMillis() - last) / 1000
        val remaining = (cooldownSeconds - elapsed).toInt()
        return remaining.coerceAtLeast(0)
    }

    /**
     * Clear all cooldowns for a player.
     */
    fun clearPlayer(playerUuid: UUID) {
        lastUsed.remove(playerUuid)
    }

    /**
     * Clear all cooldowns globally.
     */
    fun clearAll() {
        lastUsed.clear()
    }
}
