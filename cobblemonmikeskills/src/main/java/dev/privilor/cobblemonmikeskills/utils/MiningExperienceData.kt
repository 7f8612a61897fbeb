/*
 * Awards mining skill experience for one scored action and applies any resulting level change.
 * updateMiningStats loads the player's stored skill, bumps its counters, and adds XP from the
 * configured multiplier with shiny and legendary doubling. It then fires advancement triggers and
 * recomputes the level from total experience. A level change runs effects, a chat message, level
 * triggers and milestone checks. Each call that awards XP ends by showing the running total and
 * marking the player's record dirty.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.profession.ActionEvaluator
import dev.privilor.cobblemonmikeskills.profession.ActionScore
import dev.privilor.cobblemonmikeskills.profession.MilestoneService
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import org.apache.logging.log4j.LogManager

object MiningExperienceData {

    private val log = LogManager.getLogger()

    const val SKILL_ID = "mining"

    /**
     * Falls back to level 1 when the player has no server, without touching the store.
     */
    fun getPlayerMiningLevel(player: ServerPlayer): Int =
        player.server?.let { SkillStoreProvider.getStore(it).getSkill(player.uuid, SKILL_ID).level } ?: 1

    fun updateMiningStats(
        player: ServerPlayer,
        score: ActionScore,
        isShiny: Boolean,
        isLegendary: Boolean = false
    ): Int {
        // Both disabled checks return 0 before any counter or experience changes.
        if (!ProfessionConfigurations.mining.enabled) return 0
        // Per-player toggle: no XP and no level up when mining is disabled.
        if (!SkillToggleSettings.isMiningEnabled(player)) return 0

        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, SKILL_ID)

        // Counters rise before XP is computed, and each shiny action also counts as a special
        // action.
        skill.actionCount++
        if (isShiny) skill.specialActions++

        var xp = ActionEvaluator.xpGained(score, CobblemonMikeSkills.miningXpMultiplier)
        // Multipliers stack: a base of 10 becomes 20 if shiny and 40 if also legendary.
        if (isShiny) xp *= 2
        if (isLegendary) xp *= 2
        skill.experience += xp

        log.debug("Mike Skills [Mining] {} | xp +{} (total {}) | shiny={} legendary={}",
            player.name.string, xp, skill.experience, isShiny, isLegendary)

        // Triggers are skipped entirely until they are registered, so early calls still grant XP.
        if (MikeSkillsTriggers.isReady) {
            if (isShiny) {
                MikeSkillsTriggers.MINING_SHINY_ENCOUNTER.trigger(player)
            }
            if (isLegendary) {
                MikeSkillsTriggers.MINING_LEGENDARY_ENCOUNTER.trigger(player)
            }
        }

        if (isShiny) {
            log.info("Mike Skills [Mining] Shiny encounter for {}", player.name.string)
        }

        if (isLegendary) {
            log.info("Mike Skills [Mining] Legendary encounter for {}", player.name.string)
        }

        val newLevel = SkillExperienceManager.calculateLevel(
            skill.experience, SkillExperienceManager::miningRequiredExperience
        )
        // The level is derived from total experience every call, so effects fire only when that
        // derived value differs from the stored one.
        if (newLevel != skill.level) {
            skill.level = newLevel
            log.info("Mike Skills [Mining] {} reached level {}", player.name.string, newLevel)
            SkillEffects.onLevelUp(player, player.level() as ServerLevel, "Mining", newLevel, 0xAA8855)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.miningLevelUp, "level" to newLevel))
                    .withStyle { it.withColor(0xAA8855) },
                false
            )
            MikeSkillsTriggers.fireLevelTriggers(player, SKILL_ID, newLevel)
            // Milestones are checked against the new level and notified through the same store.
            val milestones = MilestoneService.checkThreshold(player.uuid, SKILL_ID, "level_up", newLevel, store)
            milestones.forEach { MilestoneService.notifyMilestone(player, it, store) }
        }

        // The action bar shows total experience, not this call's gain.
        player.displayClientMessage(
            Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.miningXpGain, "xp" to skill.experience))
                .withStyle { it.withColor(0xAA8855) },
            true
        )
        // Marks the record dirty only after all changes, and returns the XP after multipliers.
        store.markDirty(player.uuid)
        return xp
    }
}
