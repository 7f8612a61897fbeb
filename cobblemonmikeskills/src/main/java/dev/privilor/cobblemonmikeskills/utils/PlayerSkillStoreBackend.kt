/*
 * Defines the storage contract for per-player skill progress. An implementation supplies loading,
 * saving and dirty-marking, and the default methods build skill lookup, legendary cooldowns and
 * leaderboards on top of those. The defaults change the object returned by getPlayerData in place
 * and then call markDirty, so their changes persist only if that object is the backend's stored
 * instance.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionEntry
import dev.privilor.cobblemonmikeskills.compendium.CompendiumEntry
import dev.privilor.cobblemonmikeskills.profession.PlayerMilestoneProgress
import java.time.Instant
import java.util.UUID

interface PlayerSkillStoreBackend
{
    data class SkillData(
        var level: Int = 1,
        var experience: Int = 0,
        var actionCount: Int = 0,
        var specialActions: Int = 0
    )

    data class PlayerSkillData(
        val skills: MutableMap<String, SkillData> = mutableMapOf(),
        val extraData: MutableMap<String, String> = mutableMapOf(),
        val compendium: MutableMap<String, CompendiumEntry> = mutableMapOf(),
        val milestones: MutableMap<String, PlayerMilestoneProgress> = mutableMapOf(),
        val blockCollection: MutableMap<String, BlockCollectionEntry> = mutableMapOf()
    )

    fun getPlayerData(uuid: UUID): PlayerSkillData

    // A missing skill is created at level 1 and inserted into the player's map, so a plain lookup
    // adds an entry. This path does not call markDirty.
    fun getSkill(uuid: UUID, skillId: String): SkillData = getPlayerData(uuid).skills.computeIfAbsent(skillId) { SkillData() }

    fun savePlayerData(uuid: UUID, data: PlayerSkillData)

    fun markDirty(uuid: UUID)

    // Legendary tracking, stored per profession in the player's extra data.
    fun updateLastLegendaryCaught(uuid: UUID, pokemonName: String, profession: String = "fishing")
    {
        val data = getPlayerData(uuid)
        data.extraData["lastLegendaryCaught_$profession"] = pokemonName
        // The time is kept as epoch milliseconds in text form because extraData holds only
        // strings.
        data.extraData["lastLegendaryCaughtTime_$profession"] = Instant.now().toEpochMilli().toString()
        markDirty(uuid)
    }

    fun isLegendaryCatchOnCooldown(uuid: UUID, profession: String = "fishing"): Boolean
    {
        val data = getPlayerData(uuid)

        // Backwards compatibility for fishing
        if (profession == "fishing" && !data.extraData.containsKey("lastLegendaryCaughtTime_fishing"))
        {
            val legacyTime = data.extraData["lastLegendaryCaughtTime"]
            if (legacyTime != null)
            {
                // Copies the unsuffixed legacy keys into the fishing keys and leaves the old keys
                // in place. Once the suffixed key exists, this branch is skipped.
                data.extraData["lastLegendaryCaughtTime_fishing"] = legacyTime
                data.extraData["lastLegendaryCaught_fishing"] = data.extraData["lastLegendaryCaught"] ?: "unknown"
                markDirty(uuid)
            }
        }

        val lastCatchTimeStr = data.extraData["lastLegendaryCaughtTime_$profession"]
        // A missing or unparsable time becomes 0, so the cooldown counts as expired.
        val lastCatchTime = lastCatchTimeStr?.toLongOrNull() ?: 0L
        val cooldownMs = CobblemonMikeSkills.legendaryCooldownMinFor(profession) * 60000L
        // For example, a 30-minute cooldown is 1,800,000 ms. A catch 600,000 ms ago is still on
        // cooldown.
        return Instant.now().toEpochMilli() - lastCatchTime < cooldownMs
    }

    // Leaderboard — by default there are no entries and the rank is -1; backends may override.
    data class LeaderboardResult(
        val topEntries: List<Pair<UUID, SkillData>>,
        val playerRank: Int
    )

    fun getLeaderboard(skillId: String, limit: Int, playerUuid: UUID): LeaderboardResult {
        val topEntries = getTopPlayers(skillId, limit)
        /**
         * A player found in the top list gets a 1-based rank from their position. Otherwise the
         * rank comes from getPlayerRank, whose default is -1.
         */
        val playerRank = topEntries.indexOfFirst { it.first == playerUuid }.let {
            if (it != -1) it + 1
            else getPlayerRank(playerUuid, skillId)
        }
        return LeaderboardResult(topEntries, playerRank)
    }

    fun getTopPlayers(skillId: String, limit: Int): List<Pair<UUID, SkillData>> = emptyList()
    fun getPlayerRank(uuid: UUID, skillId: String): Int = -1

    fun onPlayerLogin(uuid: UUID) {}
    fun onPlayerLogout(uuid: UUID) {}
    fun close() {}
}
