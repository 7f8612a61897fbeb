package dev.privilor.cobblemonmikeskills.utils

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * A very small in-memory TTL cache for leaderboard queries.
 *
 * Key  format: "skillId:limit"
 * Value      : the top results together with the time they were fetched
 *
 * Entries expire after [TTL_MS] milliseconds. All map operations use
 * [ConcurrentHashMap].
 */
object LeaderboardCache {

    /** Cache entry lifetime. */
    const val TTL_MS = 60_000L

    private data class Entry(
        val results: List<Pair<UUID, PlayerSkillStoreBackend.SkillData>>,
        val cachedAtMs: Long
    )

    private val cache = ConcurrentHashMap<String, Entry>()

    /**
     * Returns a [PlayerSkillStoreBackend.LeaderboardResult] for the given skill,
     * limit, and player — using a cached snapshot if one exists and is fresh,
     * or fetching + caching a new one otherwise.
     */
    fun get(
        skillId: String,
        limit: Int,
        playerUuid: UUID,
        store: PlayerSkillStoreBackend
    ): PlayerSkillStoreBackend.LeaderboardResult {
        /**
         * Each limit gets its own entry.
         */
        val key = "$skillId:$limit"
        val now = System.currentTimeMillis()

        val cached = cache[key]
        val results: List<Pair<UUID, PlayerSkillStoreBackend.SkillData>>

        /**
         * An entry counts as fresh for under TTL_MS, so one cached at 1000 ms serves calls up to
         * 60999 ms and is refetched at 61000.
         */
        if (cached != null && (now - cached.cachedAtMs) < TTL_MS) {
            results = cached.results
        } else {
            // Cache miss or expired — fetch fresh data and update the cache.
            results = store.getTopPlayers(skillId, limit)
            cache[key] = Entry(results, now)
        }

        // The rank comes from the top list if the player is in it,
        // otherwise it is queried from the store.
        val rankInTop = results.indexOfFirst { (uuid, _) -> uuid == playerUuid }
        /**
         * indexOfFirst is zero-based, so index 0 becomes rank 1. Ranks outside the top list are
         * never cached.
         */
        val rank = if (rankInTop != -1) rankInTop + 1
        else store.getPlayerRank(playerUuid, skillId)

        return PlayerSkillStoreBackend.LeaderboardResult(results, rank)
    }

    /**
     * Immediately evicts all cached entries for a specific skill, forcing
     * a fresh fetch on the next call.
     */
    fun invalidate(skillId: String) {
        // The trailing colon keeps "fish" from also evicting keys for "fishing", and clears every
        // limit cached for this skill.
        cache.keys.removeIf { it.startsWith("$skillId:") }
    }

    /** Evicts the entire cache. */
    fun invalidateAll() {
        cache.clear()
    }

}
