/*
 * Tracks each player's milestone progress inside the player data held by a
 * PlayerSkillStoreBackend. Each of the three public progress methods looks up definitions for a
 * skill and event, keeps only one MilestoneType, and returns the definitions that became complete
 * on that call. Progress entries are created on demand by getOrCreate, and each change to one is
 * followed by markDirty. XP and the chat message are given separately, by notifyMilestone.
 */
package dev.privilor.cobblemonmikeskills.profession

import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import java.util.UUID

object MilestoneService {
    /**
     * Example: with current 8, target 10 and amount 5, the new value is capped at 10, so the
     * milestone completes and is returned.
     */
    fun increment(playerId: UUID, skill: String, eventKey: String, amount: Int = 1, store: PlayerSkillStoreBackend): List<MilestoneDefinition> {
        return MilestoneDefinitions.forSkillAndEvent(skill, eventKey)
            .filter { it.type == MilestoneType.COUNT }
            .mapNotNull { tryProgress(playerId, it, amount, store) }
    }

    /**
     * Compares the caller's value rather than a stored count, so progress.current stays 0; a
     * completed milestone is never returned again.
     */
    fun checkThreshold(playerId: UUID, skill: String, eventKey: String, currentValue: Int, store: PlayerSkillStoreBackend): List<MilestoneDefinition> {
        return MilestoneDefinitions.forSkillAndEvent(skill, eventKey)
            .filter { it.type == MilestoneType.THRESHOLD }
            .mapNotNull { def ->
                val progress = getOrCreate(playerId, def.id, store)
                if (!progress.completed && currentValue >= def.target) {
                    complete(playerId, def, store)
                    def
                } else null
            }
    }

    fun recordDiscovery(playerId: UUID, skill: String, eventKey: String, store: PlayerSkillStoreBackend): List<MilestoneDefinition> {
        return MilestoneDefinitions.forSkillAndEvent(skill, eventKey)
            .filter { it.type == MilestoneType.DISCOVERY }
            .mapNotNull { def ->
                val progress = getOrCreate(playerId, def.id, store)
                // Any matching event completes it on the first call.
                if (!progress.completed) {
                    complete(playerId, def, store)
                    def
                } else null
            }
    }

    /**
     * The map holds only milestones already touched, since entries are created lazily.
     */
    fun getProgress(playerId: UUID, store: PlayerSkillStoreBackend): Map<String, PlayerMilestoneProgress> = store.getPlayerData(playerId).milestones

    fun notifyMilestone(player: ServerPlayer, def: MilestoneDefinition, store: PlayerSkillStoreBackend) {
        // Milestones of the "cutting" skill award their XP to the "woodLogging" skill
        val skillId = if (def.skill == "cutting") "woodLogging" else def.skill
        val skill = store.getSkill(player.uuid, skillId)
        // Adds raw experience only; this method changes no level field.
        skill.experience += def.xpReward
        store.markDirty(player.uuid)
        player.sendSystemMessage(Component.literal("§d✦ §fMilestone complete: §e${def.description} §f(+${def.xpReward} XP)"))
    }

    private fun tryProgress(playerId: UUID, def: MilestoneDefinition, amount: Int, store: PlayerSkillStoreBackend): MilestoneDefinition? {
        val progress = getOrCreate(playerId, def.id, store)
        if (progress.completed) return null
        // Capped at target, so stored progress never exceeds it.
        progress.current = (progress.current + amount).coerceAtMost(def.target)
        store.markDirty(playerId)
        if (progress.current >= def.target) {
            complete(playerId, def, store)
            return def
        }
        return null
    }

    private fun complete(playerId: UUID, def: MilestoneDefinition, store: PlayerSkillStoreBackend) {
        val progress = getOrCreate(playerId, def.id, store)
        progress.completed = true
        progress.completedAt = System.currentTimeMillis()
        store.markDirty(playerId)
    }

    private fun getOrCreate(playerId: UUID, milestoneId: String, store: PlayerSkillStoreBackend): PlayerMilestoneProgress {
        // Even a call that completes nothing leaves a new entry in the map.
        return store.getPlayerData(playerId).milestones.getOrPut(milestoneId) { PlayerMilestoneProgress(milestoneId) }
    }
}
