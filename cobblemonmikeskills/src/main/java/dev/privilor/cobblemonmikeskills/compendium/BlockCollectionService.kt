package dev.privilor.cobblemonmikeskills.compendium

import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
import java.util.UUID

/**
 * Pure domain/service logic for the block collection system.
 * Operates on PlayerSkillStoreBackend — no Architectury, no Minecraft API dependency.
 */
object BlockCollectionService {

    /**
     * Records that the player has obtained [blockId].
     * Returns false if [blockId] has no definition for [skill].
     * Returns true on first discovery, false if the block was already collected.
     * Marks the player dirty after any mutation.
     */
    fun recordBlock(
        playerId: UUID,
        skill: String,
        blockId: String,
        store: PlayerSkillStoreBackend,
    ): Boolean {
        // Blocks without a definition are neither stored nor counted, and the player is not marked
        // dirty.
        val def = BlockCollectionDefinitions.find(skill, blockId) ?: return false

        // The key is "skill:blockId". getCollection and resolveState look entries up with the same
        // format.
        val key = "$skill:$blockId"
        val data = store.getPlayerData(playerId)
        val existing = data.blockCollection[key]

        if (existing == null) {
            data.blockCollection[key] = BlockCollectionEntry(
                blockId             = blockId,
                skill               = skill,
                tier                = def.tier,
                firstDiscoveredAt   = System.currentTimeMillis(),
                count               = 1,
                xpValue             = def.baseXp,
                requiredLevel       = def.requiredLevel,
                biomeHint           = def.unlockHint,
                lore                = def.flavor,
            )
        } else {
            existing.count++
        }

        store.markDirty(playerId)
        // True only when no entry existed before this call; a repeat pickup raises count and
        // returns false, but still marks the player dirty.
        return existing == null
    }

    /**
     * Returns all collection entries for [skill] for [playerId].
     * Returns an empty map if the player has discovered nothing in this skill.
     */
    fun getCollection(
        playerId: UUID,
        skill: String,
        store: PlayerSkillStoreBackend,
    ): Map<String, BlockCollectionEntry> {
        // The trailing colon in the prefix keeps one skill's filter from matching a longer skill
        // name that starts the same way.
        return store.getPlayerData(playerId).blockCollection
            .filterKeys { it.startsWith("$skill:") }
    }

    /**
     * Returns the fraction [0.0, 1.0] of definitions discovered by [playerId] in [skill].
     * Returns 0.0 if no definitions exist for [skill].
     */
    fun getCompletionRatio(
        playerId: UUID,
        skill: String,
        store: PlayerSkillStoreBackend,
    ): Double {
        val total = BlockCollectionDefinitions.allForSkill(skill).size
        if (total == 0) return 0.0
        val discovered = getCollection(playerId, skill, store).size
        // Example: 6 collected of 12 definitions gives 0.5, which getCollectionBonus turns into
        // 1.05.
        return discovered.toDouble() / total
    }

    /**
     * Returns an XP multiplier based on completion ratio:
     *   >= 1.0 → 1.10
     *   >= 0.5 → 1.05
     *   else   → 1.0
     */
    fun getCollectionBonus(
        playerId: UUID,
        skill: String,
        store: PlayerSkillStoreBackend,
    ): Double {
        val ratio = getCompletionRatio(playerId, skill, store)
        return when {
            ratio >= 1.0 -> 1.10
            ratio >= 0.5 -> 1.05
            else         -> 1.0
        }
    }

    /**
     * Returns the collection state for a specific block:
     *   0 = hidden  (unknown block or currentLevel < requiredLevel)
     *   1 = silhouette (level OK, not yet discovered)
     *   3 = revealed (discovered)
     */
    fun resolveState(
        playerId: UUID,
        skill: String,
        blockId: String,
        currentLevel: Int,
        store: PlayerSkillStoreBackend,
    ): Int {
        val def = BlockCollectionDefinitions.find(skill, blockId) ?: return 0
        // The level gate is checked before discovery, so a collected block reads as hidden again
        // while the level is below its requirement. This method never returns 2.
        if (currentLevel < def.requiredLevel) return 0

        val key = "$skill:$blockId"
        val discovered = store.getPlayerData(playerId).blockCollection.containsKey(key)
        return if (discovered) 3 else 1
    }
}
