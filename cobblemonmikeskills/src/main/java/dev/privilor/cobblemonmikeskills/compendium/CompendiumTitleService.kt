package dev.privilor.cobblemonmikeskills.compendium

import java.util.UUID

/**
 * Milestone titles. Each skill has 4 titles tied to
 * 25/50/75/100% completion. Higher titles grant a passive XP multiplier:
 *  - 75%: +5% XP gain in that skill
 *  - 100%: +10% XP gain in that skill
 */
object CompendiumTitleService {

    /**
     * threshold is a completion fraction from 0 to 1. A tier is earned once completionRatio
     * reaches it or goes past it.
     */
    private data class TitleTier(val threshold: Double, val id: String, val display: String)

    private val TITLES_BY_SKILL: Map<String, List<TitleTier>> = mapOf(
        "fishing" to listOf(
            TitleTier(0.25, "river_scout", "River Scout"),
            TitleTier(0.50, "river_watcher", "River Watcher"),
            TitleTier(0.75, "river_specialist", "River Specialist"),
            TitleTier(1.00, "master_angler", "Master Angler")
        ),
        "digging" to listOf(
            TitleTier(0.25, "cave_novice", "Cave Novice"),
            TitleTier(0.50, "cave_explorer", "Cave Explorer"),
            TitleTier(0.75, "deep_delver", "Deep Delver"),
            TitleTier(1.00, "master_excavator", "Master Excavator")
        ),
        "woodLogging" to listOf(
            TitleTier(0.25, "leaf_cutter", "Leaf Cutter"),
            TitleTier(0.50, "forest_walker", "Forest Walker"),
            TitleTier(0.75, "grove_warden", "Grove Warden"),
            TitleTier(1.00, "master_forester", "Master Forester")
        ),
        "mining" to listOf(
            TitleTier(0.25, "stone_breaker", "Stone Breaker"),
            TitleTier(0.50, "vein_seeker", "Vein Seeker"),
            TitleTier(0.75, "ore_specialist", "Ore Specialist"),
            TitleTier(1.00, "master_miner", "Master Miner")
        )
    )

    fun titleDisplay(titleId: String): String {
        /**
         * Searches the tiers of every skill in turn. An unknown id comes back as itself, so
         * callers always get a printable string.
         */
        return TITLES_BY_SKILL.values.flatten().firstOrNull { it.id == titleId }?.display ?: titleId
    }

    /**
     * Check completion and grant any newly earned titles.
     * Returns the list of newly granted title IDs.
     */
    fun checkAndGrantTitles(
        playerId: UUID,
        skill: String,
        completionRatio: Double,
        store: dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
    ): List<String> {
        // An unknown skill grants nothing and leaves stored data untouched.
        val tiers = TITLES_BY_SKILL[skill] ?: return emptyList()
        val data = store.getPlayerData(playerId)
        // Titles are stored as one comma-separated string per skill. The empty-string filter
        // matters because splitting "" gives one empty piece, not an empty list.
        val unlocked = data.extraData[unlockedKey(skill)]
            ?.split(",")?.filter { it.isNotEmpty() }?.toMutableSet()
            ?: mutableSetOf()

        // add() is false for ids already held, so only new titles pass the filter. The set also
        // gains them here. Example: ratio 0.6 with river_scout already held returns
        // [river_watcher].
        val newlyGranted = tiers
            .filter { tier -> completionRatio >= tier.threshold && unlocked.add(tier.id) }
            .map { it.id }

        // Saves and marks the player dirty only when the set actually grew.
        if (newlyGranted.isNotEmpty()) {
            data.extraData[unlockedKey(skill)] = unlocked.joinToString(",")
            store.markDirty(playerId)
        }
        return newlyGranted
    }

    private fun unlockedKey(skill: String) = "titles_${skill}_unlocked"
    private fun equippedKey(skill: String) = "title_${skill}_equipped"

    /**
     * Get the passive XP bonus multiplier for a skill based on the player's
     * highest unlocked title tier.
     */
    fun getPassiveXpBonus(
        playerId: UUID,
        skill: String,
        store: dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
    ): Double {
        val tiers = TITLES_BY_SKILL[skill] ?: return 1.0
        val data = store.getPlayerData(playerId)
        val unlocked = data.extraData[unlockedKey(skill)]
            ?.split(",")?.filter { it.isNotEmpty() }?.toSet()
            ?: return 1.0

        // Only this skill's tier ids count. Stray ids in the stored string are ignored.
        val highestThreshold = tiers
            .filter { it.id in unlocked }
            .maxOfOrNull { it.threshold }
            ?: return 1.0

        // A highest tier of 1.0 gives 1.10 and 0.75 gives 1.05. Tiers 0.25 and 0.5 add no bonus.
        return when {
            highestThreshold >= 1.0 -> 1.10
            highestThreshold >= 0.75 -> 1.05
            else -> 1.0
        }
    }

    /** Get all unlocked title IDs for a skill */
    fun getUnlockedTitles(
        playerId: UUID,
        skill: String,
        store: dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
    ): List<String> {
        return store.getPlayerData(playerId).extraData[unlockedKey(skill)]
            ?.split(",")?.filter { it.isNotEmpty() }
            ?: emptyList()
    }

    /** Get the currently equipped title for a skill (null if none) */
    fun getEquippedTitle(
        playerId: UUID,
        skill: String,
        store: dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
    ): String? {
        return store.getPlayerData(playerId).extraData[equippedKey(skill)]
    }

    /** Equip a title for a skill. Returns false if the title is not unlocked. */
    fun equipTitle(
        playerId: UUID,
        titleId: String,
        skill: String,
        store: dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
    ): Boolean {
        val unlocked = store.getPlayerData(playerId).extraData[unlockedKey(skill)]
            ?.split(",") ?: return false
        // The id must match a stored entry exactly. The title's own skill is not checked.
        if (titleId !in unlocked) return false
        // The equipped value is stored apart from the unlocked list and is not cleared by
        // checkAndGrantTitles.
        store.getPlayerData(playerId).extraData[equippedKey(skill)] = titleId
        store.markDirty(playerId)
        return true
    }
}
