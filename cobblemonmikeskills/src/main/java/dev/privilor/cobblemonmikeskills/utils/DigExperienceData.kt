/*
 * Turns a digging action into stored skill progress. updateDiggingStats converts a scored action
 * into XP, doubling it for shiny and again for legendary encounters, while awardToolXp adds a flat
 * amount. Both write into the player's "digging" skill record from SkillStoreProvider and
 * recompute the level from total experience. When the level changes, they run level-up effects, a
 * chat message, level triggers and milestone checks. Each finishes with markDirty so the store
 * sees the change, and both return before touching the store when digging is disabled in config or
 * for that player.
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

/**
 * Applies digging XP from an [ActionScore] and handles level-ups,
 * advancement triggers and milestones.
 */
object DigExperienceData {

    /** Skill level from player store; 1 when the player has no server. */
    fun getPlayerDiggingLevel(player: ServerPlayer): Int {
        val store = SkillStoreProvider.getStore(player.server ?: return 1)
        return store.getSkill(player.uuid, "digging").level
    }

    /**
     * Returns the XP actually added, or 0 when digging is switched off. Counters and experience
     * are mutated in place on the store's skill object, and markDirty is called only at the end.
     */
    fun updateDiggingStats(
        player: ServerPlayer,
        score: ActionScore,
        isShiny: Boolean,
        isLegendary: Boolean = false
    ): Int {
        // Module disabled globally or personally — silently skip
        if (!ProfessionConfigurations.digging.enabled) return 0
        if (!SkillToggleSettings.isDiggingEnabled(player)) return 0

        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, "digging")
        // actionCount grows on every call that passes the toggles, even when the score yields no
        // XP. specialActions counts shiny actions only.
        skill.actionCount++
        if (isShiny) skill.specialActions++

        var xpGain = ActionEvaluator.xpGained(score, multiplier = CobblemonMikeSkills.diggingXpMultiplier)
        // The bonuses stack multiplicatively: an xpGained of 10 becomes 20 for a shiny and 40 for
        // a shiny legendary.
        if (isShiny) xpGain *= 2
        if (isLegendary) xpGain *= 2
        skill.experience += xpGain

        LOG.debug("Mike Skills [Digging] {} | xp +{} (total {}) | shiny={} legendary={}", player.name.string, xpGain, skill.experience, isShiny, isLegendary)

        // When the triggers are not ready, the advancement triggers are skipped for this call, but
        // XP is still awarded.
        if (MikeSkillsTriggers.isReady) {
            if (isShiny) MikeSkillsTriggers.DIGGING_SHINY_ENCOUNTER.trigger(player)
            if (isLegendary) MikeSkillsTriggers.DIGGING_LEGENDARY_ENCOUNTER.trigger(player)
        }

        if (isShiny) LOG.info("Mike Skills [Digging] Shiny encounter for {}", player.name.string)
        if (isLegendary) LOG.info("Mike Skills [Digging] Legendary encounter for {}", player.name.string)

        // The level is derived from total experience each time, so one large gain can move several
        // levels at once. Only the final level is passed to the effects, triggers and milestone
        // check below.
        val newLevel = SkillExperienceManager.calculateLevel(skill.experience, SkillExperienceManager::diggingRequiredExperience)
        if (newLevel != skill.level) {
            skill.level = newLevel
            LOG.info("Mike Skills [Digging] {} reached level {}", player.name.string, newLevel)
            SkillEffects.onLevelUp(
                player = player,
                level = player.level() as ServerLevel,
                skillName = "Digging",
                newLevel = newLevel,
                titleColor = 0xFFAA00
            )

            // The false flag sends this message to chat; the XP message below passes true for the
            // action bar.
            player.displayClientMessage(
                Component.literal(
                    MikeSkillsMessages.format(
                        MikeSkillsMessages.diggingLevelUp,
                        "level" to newLevel
                    )
                ).withStyle { it.withColor(0xFFAA00) },
                false
            )
            MikeSkillsTriggers.fireLevelTriggers(player, "digging", newLevel)
            // Only milestones that checkThreshold returns as completed for this new level are
            // announced, each through the same store.
            val completed = MilestoneService.checkThreshold(player.uuid, "digging", "level_up", newLevel, store)
            completed.forEach { ms -> MilestoneService.notifyMilestone(player, ms, store) }
        }

        // Always show digging XP in action bar
        player.displayClientMessage(
            Component.literal(
                MikeSkillsMessages.format(
                    MikeSkillsMessages.diggingXpGain,
                    "xp" to skill.experience
                )
            ).withStyle { it.withColor(0xFFAA00) },
            true
        )
        // This must run after all mutations above so the changed record is flagged for saving.
        store.markDirty(player.uuid)
        return xpGain
    }

    private val LOG = LogManager.getLogger()

    /**
     * Awards flat XP for dig-related actions that do not compute a full
     * excavation score.
     */
    fun awardToolXp(player: ServerPlayer, xp: Int) {
        // Zero or negative amounts are ignored. Unlike updateDiggingStats, this path does not bump
        // actionCount, applies no multiplier or shiny triggers, and shows no action-bar XP.
        if (xp <= 0) return
        if (!ProfessionConfigurations.digging.enabled) return
        if (!SkillToggleSettings.isDiggingEnabled(player)) return

        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, "digging")
        skill.experience += xp

        LOG.debug("Mike Skills [Digging/Tool] {} | tool xp +{} (total {})", player.name.string, xp, skill.experience)

        val newLevel = SkillExperienceManager.calculateLevel(skill.experience, SkillExperienceManager::diggingRequiredExperience)
        if (newLevel != skill.level) {
            skill.level = newLevel
            LOG.info("Mike Skills [Digging] {} reached level {} (via tool XP)", player.name.string, newLevel)
            SkillEffects.onLevelUp(
                player = player,
                level = player.level() as ServerLevel,
                skillName = "Digging",
                newLevel = newLevel,
                titleColor = 0xFFAA00
            )

            player.displayClientMessage(
                Component.literal(
                    MikeSkillsMessages.format(
                        MikeSkillsMessages.diggingLevelUp,
                        "level" to newLevel
                    )
                ).withStyle { it.withColor(0xFFAA00) },
                false
            )
            MikeSkillsTriggers.fireLevelTriggers(player, "digging", newLevel)
            val completed = MilestoneService.checkThreshold(player.uuid, "digging", "level_up", newLevel, store)
            completed.forEach { ms -> MilestoneService.notifyMilestone(player, ms, store) }
        }

        store.markDirty(player.uuid)
    }
}
