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
 * Helper object for Wood-logging (woodLogging) skill data.
 *
 * Stores per-player: current level, total experience, action count, special actions.
 */
object WoodLoggingExperienceData {

    private val log = LogManager.getLogger()

    fun getPlayerLevel(player: ServerPlayer): Int {
        // Without a server there is no store to read, so level 1 is reported.
        val store = SkillStoreProvider.getStore(player.server ?: return 1)
        return store.getSkill(player.uuid, "woodLogging").level
    }

    /**
     * Records a Wood-logging action and awards XP.
     *
     * XP comes from the [ActionScore] evaluated by ActionEvaluator and is doubled
     * for a shiny encounter and doubled again for a legendary encounter.
     *
     * @param score        The composite ActionScore from ActionEvaluator
     * @param isShiny      Whether a shiny encounter occurred
     * @param isLegendary  Whether a legendary encounter occurred
     * @return XP gained this session
     */
    fun updateStats(
        player: ServerPlayer,
        score: ActionScore,
        isShiny: Boolean,
        isLegendary: Boolean = false,
    ): Int {
        // Disabled in config or switched off by the player: nothing is counted or saved and 0 is
        // returned.
        if (!ProfessionConfigurations.cutting.enabled) return 0
        if (!SkillToggleSettings.isCuttingEnabled(player)) return 0
        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, "woodLogging")

        // Counted before XP is worked out, so every recorded action raises actionCount even when
        // xpGained is 0.
        skill.actionCount++

        if (isShiny) {
            skill.specialActions++
        }

        // XP from ActionEvaluator, scaled by the configured cutting multiplier
        var xpGained = ActionEvaluator.xpGained(score, CobblemonMikeSkills.cuttingXpMultiplier)

        // Shiny doubles the XP
        if (isShiny) {
            xpGained *= 2
        }
        // Legendary doubles the XP
        if (isLegendary) {
            // The doublings stack: 10 base XP becomes 20 for a shiny encounter and 40 for one that
            // is both shiny and legendary.
            xpGained *= 2
        }

        skill.experience += xpGained

        log.debug(
            "Mike Skills [Cutting] {} | xp +{} (total {}) | shiny={} legendary={}",
            player.name.string, xpGained, skill.experience, isShiny, isLegendary,
        )

        // Triggers fire only once registered; XP and levels still apply when advancements are off.
        if (MikeSkillsTriggers.isReady) {
            if (isShiny) MikeSkillsTriggers.CUTTING_SHINY_ENCOUNTER.trigger(player)
            if (isLegendary) MikeSkillsTriggers.CUTTING_LEGENDARY_ENCOUNTER.trigger(player)
        }

        if (isShiny) log.info("Mike Skills [Cutting] Shiny encounter for {}", player.name.string)
        if (isLegendary) log.info("Mike Skills [Cutting] Legendary encounter for {}", player.name.string)

        // The level is recomputed from total experience rather than incremented, so one large gain
        // can move it by more than one level.
        val newLevel = SkillExperienceManager.calculateLevel(
            skill.experience, SkillExperienceManager::cuttingRequiredExperience
        )

        // Effects, messages, triggers and milestones run only when the level actually changes.
        if (newLevel != skill.level) {
            skill.level = newLevel
            log.info("Mike Skills [Cutting] {} reached level {}", player.name.string, newLevel)
            SkillEffects.onLevelUp(player, player.level() as ServerLevel, "Wood-logging", newLevel, 0x55FF55)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.cuttingLevelUp, "level" to newLevel))
                    .withStyle { it.withColor(0x55FF55) },
                false
            )
            MikeSkillsTriggers.fireLevelTriggers(player, "cutting", newLevel)

            // Check milestone thresholds for the new level
            val completedMilestones = MilestoneService.checkThreshold(
                player.uuid, "cutting", "level_up", newLevel, store,
            )
            completedMilestones.forEach { m ->
                MilestoneService.notifyMilestone(player, m, store)
            }
        }

        // The action-bar message shows the running total, not the amount just gained.
        player.displayClientMessage(
            Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.cuttingXpGain, "xp" to skill.experience))
                .withStyle { it.withColor(0x55FF55) },
            true
        )

        // The early returns above changed nothing, so only paths that touched the skill mark it
        // dirty.
        store.markDirty(player.uuid)
        // Returns the gain after the doublings, not the new total.
        return xpGained
    }

    /**
     * Awards cutting-tool XP to a player.
     * Does nothing when xp is not positive or cutting is disabled.
     *
     * @param xp The amount of XP to grant.
     */
    fun awardToolXp(player: ServerPlayer, xp: Int) {
        // Zero or negative xp returns before the store is touched, so experience never drops here.
        if (xp <= 0) return
        if (!ProfessionConfigurations.cutting.enabled) return
        if (!SkillToggleSettings.isCuttingEnabled(player)) return
        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, "woodLogging")
        // Tool XP adds no action count and no shiny or legendary handling.
        skill.experience += xp

        log.debug("Mike Skills [Cutting/Tool] {} | tool xp +{} (total {})", player.name.string, xp, skill.experience)

        val newLevel = SkillExperienceManager.calculateLevel(
            skill.experience, SkillExperienceManager::cuttingRequiredExperience
        )
        // Same level-up sequence as updateStats.
        if (newLevel != skill.level) {
            skill.level = newLevel
            log.info("Mike Skills [Cutting] {} reached level {} (via tool XP)", player.name.string, newLevel)
            SkillEffects.onLevelUp(player, player.level() as ServerLevel, "Wood-logging", newLevel, 0x55FF55)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.cuttingLevelUp, "level" to newLevel))
                    .withStyle { it.withColor(0x55FF55) },
                false
            )
            MikeSkillsTriggers.fireLevelTriggers(player, "cutting", newLevel)

            // Check milestone thresholds for the new level
            val completedMilestones = MilestoneService.checkThreshold(
                player.uuid, "cutting", "level_up", newLevel, store,
            )
            completedMilestones.forEach { m ->
                MilestoneService.notifyMilestone(player, m, store)
            }
        }

        store.markDirty(player.uuid)
    }

}
