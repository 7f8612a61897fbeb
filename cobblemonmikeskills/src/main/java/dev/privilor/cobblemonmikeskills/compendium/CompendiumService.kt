/*
 * Tracks each player's compendium progress inside the player data that a PlayerSkillStoreBackend
 * returns. Entries live in the compendium map under "skill:entryId" keys. Visited biomes and
 * claimed milestones are stored as comma-joined strings in extraData. Methods that change data
 * edit that object in place and then call markDirty. Visited biomes also go through an in-memory
 * cache that is filled lazily from extraData. resolveState and buildClientView turn a master list
 * into per-entry hint levels for the client.
 */
package dev.privilor.cobblemonmikeskills.compendium

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks per-player compendium discoveries, visited biomes and milestones.
 */
object CompendiumService {

    // ── Cache ─────────────────────────────────────────────────────────────────
    // Visited biome tags are cached in memory and written through to
    // store.getPlayerData().extraData, with the player marked dirty.

    // UUID → skillName → Set<biomeTag>
    private val biomeCache = ConcurrentHashMap<UUID, ConcurrentHashMap<String, MutableSet<String>>>()

    /**
     * For example, skill "mining" and entry "ore1" give "mining:ore1"; getDiscovered depends on
     * this prefix form to select and strip a skill's entries.
     */
    fun entryKey(skill: String, entryId: String) = "$skill:$entryId"
    private fun biomeKey(skill: String) = "visited_biomes_$skill"

    /** Drops the cached biome sets of a player. */
    fun clearPlayerBiomeCache(uuid: UUID) {
        // Nothing is lost by this, because every new visit has already been written to extraData;
        // the next getBiomeSet call reloads the set from there.
        biomeCache.remove(uuid)
    }

    /**
     * The first lookup for a player and skill parses extraData, so "a,,b" gives {a, b} and a
     * missing or empty value gives an empty set. Later calls return the same cached live set, so
     * adding to it changes the cache directly.
     */
    private fun getBiomeSet(uuid: UUID, skill: String, store: PlayerSkillStoreBackend): MutableSet<String> {
        return biomeCache
            .computeIfAbsent(uuid) { ConcurrentHashMap() }
            .computeIfAbsent(skill) {
                // Lazily load from extraData
                val raw = store.getPlayerData(uuid).extraData[biomeKey(skill)]
                if (raw != null) raw.split(",").filter { it.isNotEmpty() }.toMutableSet()
                else mutableSetOf()
            }
    }

    /**
     * Returns true only when the key is absent. An existing entry is left untouched, and its
     * counters do not change. The passed entry object itself is stored, not a copy.
     */
    fun recordDiscovery(playerId: UUID, entry: CompendiumEntry, store: PlayerSkillStoreBackend): Boolean {
        if (!CobblemonMikeSkills.compendiumEnabled) return false
        val data = store.getPlayerData(playerId)
        val key  = entryKey(entry.skill, entry.entryId)
        val isNew = !data.compendium.containsKey(key)
        if (!isNew) return false
        data.compendium[key] = entry
        store.markDirty(playerId)
        return true
    }

    /**
     * Increments encounter counter for an existing entry.
     * If the entry doesn't exist yet, it is created on the fly with encounters = 1.
     * Returns true if this was a first discovery.
     */
    fun recordEncounter(playerId: UUID, entry: CompendiumEntry, isShiny: Boolean, store: PlayerSkillStoreBackend): Boolean {
        if (!CobblemonMikeSkills.compendiumEnabled) return false
        val data = store.getPlayerData(playerId)
        val key  = entryKey(entry.skill, entry.entryId)
        val existing = data.compendium[key]
        return if (existing == null) {
            // First discovery
            val newEntry = entry.copy(encounters = 1, shiniesFound = if (isShiny) 1 else 0)
            data.compendium[key] = newEntry
            store.markDirty(playerId)
            true  // isFirstDiscovery
        } else {
            // The stored object is changed in place, so these counters must be mutable fields of
            // the entry.
            existing.encounters++
            if (isShiny) existing.shiniesFound++
            store.markDirty(playerId)
            false
        }
    }

    /**
     * Increments capture counter. Entry must already exist.
     */
    fun recordCapture(playerId: UUID, skill: String, entryId: String, store: PlayerSkillStoreBackend) {
        if (!CobblemonMikeSkills.compendiumEnabled) return
        val data = store.getPlayerData(playerId)
        // A "cutting" skill is looked up under "woodLogging", and any other skill name is used as
        // given. If no entry exists, the method returns without marking the player dirty.
        val entry = data.compendium[entryKey(if (skill == "cutting") "woodLogging" else skill, entryId)] ?: return
        entry.captures++
        store.markDirty(playerId)
    }

    /**
     * Increments defeat counter. Entry must already exist.
     */
    fun recordDefeat(playerId: UUID, skill: String, entryId: String, store: PlayerSkillStoreBackend) {
        if (!CobblemonMikeSkills.compendiumEnabled) return
        val data = store.getPlayerData(playerId)
        val entry = data.compendium[entryKey(if (skill == "cutting") "woodLogging" else skill, entryId)] ?: return
        entry.defeats++
        store.markDirty(playerId)
    }

    fun recordBiomeVisit(playerId: UUID, skill: String, biome: String, store: PlayerSkillStoreBackend): Boolean {
        if (!CobblemonMikeSkills.compendiumEnabled) return false
        val set = getBiomeSet(playerId, skill, store)
        // A biome already in the set returns false and writes nothing.
        if (!set.add(biome)) return false
        // Persist to extraData and mark dirty
        val data = store.getPlayerData(playerId)
        // The whole set is rewritten on each new visit, so the set {plains, forest} is stored as
        // "plains,forest".
        data.extraData[biomeKey(skill)] = set.joinToString(",")
        store.markDirty(playerId)
        return true
    }

    fun hasVisitedBiome(playerId: UUID, skill: String, biome: String, store: PlayerSkillStoreBackend): Boolean {
        return getBiomeSet(playerId, skill, store).contains(biome)
    }

    /**
     * Returns a new map keyed by bare entry id, so "mining:ore1" becomes "ore1".
     */
    fun getDiscovered(playerId: UUID, skill: String, store: PlayerSkillStoreBackend): Map<String, CompendiumEntry> {
        return store.getPlayerData(playerId).compendium
            .filterKeys { it.startsWith("$skill:") }
            .mapKeys { it.key.removePrefix("$skill:") }
    }

    fun getCompletionRatio(playerId: UUID, skill: String, totalEntries: Int, store: PlayerSkillStoreBackend): Double {
        // Guards against division by zero. Otherwise, 3 discovered out of 12 gives 0.25.
        if (totalEntries == 0) return 0.0
        return getDiscovered(playerId, skill, store).size.toDouble() / totalEntries
    }

    // ── Compendium milestones ─────────────────────────────────────────────────

    /** Milestones: (discoveredCount, xpReward) */
    private val MILESTONES = listOf(
        5  to 50,
        10 to 100,
        25 to 250,
        50 to 500,
        75 to 750,
        100 to 1000
    )

    private fun milestoneKey(skill: String) = "compendium_milestones_$skill"

    /**
     * Checks if any new compendium milestones have been reached.
     * Returns list of (milestone, xpReward) that were just unlocked.
     * Marks them as claimed so they can't be double-awarded.
     */
    fun checkAndMarkMilestones(
        playerId: UUID,
        skill: String,
        store: PlayerSkillStoreBackend
    ): List<Pair<Int, Int>> {
        val data = store.getPlayerData(playerId)
        // This counts entries by their skill field, not by key prefix as getDiscovered does.
        val discovered = data.compendium.values.count { it.skill == skill }

        val claimedRaw = data.extraData[milestoneKey(skill)]
        // Empty or non-numeric parts are dropped, so a missing or malformed value counts as no
        // claims.
        val claimed: MutableSet<Int> = claimedRaw
            ?.split(",")
            ?.filter { it.isNotEmpty() }
            ?.mapNotNull { it.toIntOrNull() }
            ?.toMutableSet()
            ?: mutableSetOf()

        // Several milestones can unlock at once. With 27 discovered and claimed {5}, this returns
        // (10,100) and (25,250), and claimed becomes {5,10,25}.
        val newMilestones = MILESTONES.filter { (count, _) ->
            count <= discovered && count !in claimed
        }

        // extraData is rewritten and the player marked dirty only when something new was claimed.
        if (newMilestones.isNotEmpty()) {
            newMilestones.forEach { (count, _) -> claimed.add(count) }
            data.extraData[milestoneKey(skill)] = claimed.joinToString(",")
            store.markDirty(playerId)
        }

    return newMilestones
  }

    /** Returns the first milestone that is not yet both reached and claimed, or null if all done. */
    fun nextMilestone(playerId: UUID, skill: String, store: PlayerSkillStoreBackend): Pair<Int, Int>? {
        val data = store.getPlayerData(playerId)
        val discovered = data.compendium.values.count { it.skill == skill }
        val claimedRaw = data.extraData[milestoneKey(skill)]
        val claimed: Set<Int> = claimedRaw
            ?.split(",")
            ?.filter { it.isNotEmpty() }
            ?.mapNotNull { it.toIntOrNull() }
            ?.toSet()
            ?: emptySet()

        // With 27 discovered and claimed {5,10,25}, this yields (50,500). With 12 discovered and
        // claimed {5}, it yields (10,100), which is reached but not yet claimed. It returns null
        // once all six are both reached and claimed.
        return MILESTONES.firstOrNull { (count, _) ->
            count > discovered || count !in claimed
        }
    }

    // ── Discovery state machine ───────────────────────────────────────────────
    // States: 0 = hidden, 1 = level hint, 2 = level and biome hint, 3 = discovered

    data class MasterEntry(
        val entryId: String,
        val requiredLevel: Int,
        val biome: String,
        val rarity: String,
        val levelHint: String,
        val biomeHint: String
    )

    fun resolveState(
        playerId: UUID, entryId: String, skill: String,
        requiredLevel: Int, currentLevel: Int, biome: String,
        store: PlayerSkillStoreBackend
    ): Int = when {
        /**
         * The branches are checked in order, so a discovered entry is state 3 even when the
         * player's level is below requiredLevel.
         */
        store.getPlayerData(playerId).compendium.containsKey(entryKey(skill, entryId)) -> 3
        /**
         * For example, level 4 against requiredLevel 10 gives hidden. At level 10, a visited biome
         * gives 2, and an unvisited one gives 1.
         */
        currentLevel < requiredLevel                                -> 0
        /**
         * This may load the biome cache from extraData as a side effect.
         */
        hasVisitedBiome(playerId, skill, biome, store)             -> 2
        else                                                        -> 1
    }

    fun buildClientView(
        playerId: UUID, skill: String, masterList: List<MasterEntry>,
        currentLevel: Int, store: PlayerSkillStoreBackend
    ): List<CompendiumClientView> {
        return masterList.mapNotNull { master ->
            val state = resolveState(playerId, master.entryId, skill,
                master.requiredLevel, currentLevel, master.biome, store)
            // Hidden entries are left out of the view entirely.
            if (state == 0) return@mapNotNull null
            // Hints build up with the state: state 1 gives [levelHint], while states 2 and 3 give
            // [levelHint, biomeHint].
            val hints = buildList {
                if (state >= 1) add(master.levelHint)
                if (state >= 2) add(master.biomeHint)
            }
            // The entry id is passed a second time only at state 3, and null otherwise. The last
            // argument is the player's stored entry, or null if none exists.
            CompendiumClientView(master.entryId, state, hints,
                if (state == 3) master.entryId else null,
            store.getPlayerData(playerId).compendium[entryKey(skill, master.entryId)])
        }
    }
  }
