/*
 * Awards and tracks a player's fishing skill experience. updateFishingStats first checks the
 * global config and the player's own toggle. It then loads the player's "fishing" record from the
 * per-server skill store and changes it in place: counters, points from calculateExperiencePoints,
 * and a level recomputed from the new total. A level change sets off effects, a chat message,
 * advancement triggers and milestone notices. The record is marked dirty only after all changes
 * are made.
 */
package dev.privilor.cobblemonmikeskills.fishing

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.profession.MilestoneService
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsMessages
import dev.privilor.cobblemonmikeskills.utils.ProfessionConfigurations
import dev.privilor.cobblemonmikeskills.utils.SkillEffects
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SkillToggleSettings
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import org.apache.logging.log4j.LogManager

object ExperienceData {

    private val log = LogManager.getLogger()

    fun getPlayerFishingLevel(player: ServerPlayer): Int {
        // Returns level 0 when the player has no server, without reading the store.
        val server = player.server ?: return 0
        return SkillStoreProvider.getStore(server).getSkill(player.uuid, "fishing").level
    }

    /**
     * Level is derived from total experience using the fishing requirement curve, so the same
     * total always maps to the same level.
     */
    fun calculateFishingLevel(experience: Int): Int =
        SkillExperienceManager.calculateLevel(experience, SkillExperienceManager::fishingRequiredExperience)

    fun calculateExperienceToNextLevel(currentLevel: Int, currentExperience: Int): Int =
        SkillExperienceManager.calculateExperienceToNextLevel(
            currentLevel,
            currentExperience,
            SkillExperienceManager::fishingRequiredExperience
        )

    fun calculateExperiencePoints(
        fishWeight: Double?,
        isShiny: Boolean,
        pokemonLevel: Int,
        isLegendary: Boolean = false,
    ): Int {
        // Lighter fish give more experience
        var xpPoints = when {
            fishWeight == null    -> 1  // No weight available

            fishWeight < 0.05 -> 10
            fishWeight < 0.10 -> 5
            fishWeight < 0.20 -> 3
            fishWeight < 0.30 -> 2
            else              -> 1
        }

        // Integer division, so levels 0 to 5 add nothing and level 30 adds 5.
        xpPoints += pokemonLevel / 6

        if (isShiny)     xpPoints *= 2
        if (isLegendary) xpPoints *= 2

        // For example, weight 0.08 gives 5, level 30 makes it 10, shiny 20 and legendary 40; a
        // multiplier of 1.5 then gives 60. The result is truncated and never drops below 1, even
        // with a zero multiplier.
        return (xpPoints * CobblemonMikeSkills.fishingXpMultiplier).toInt().coerceAtLeast(1)
    }

    fun updateFishingStats(
        player: ServerPlayer,
        fishWeight: Double?,
        isShiny: Boolean,
        pokemonLevel: Int,
        isLegendary: Boolean = false,
    ): Int {
        // Both checks return 0 before any counter or experience changes.
        if (!ProfessionConfigurations.fishing.enabled) return 0
        if (!SkillToggleSettings.isFishingEnabled(player)) return 0

        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, "fishing")

        // Each call counts as one fishing action.
        skill.actionCount += 1

        // Only shiny catches count as special actions; legendary ones do not.
        if (isShiny) skill.specialActions += 1

        val gained = calculateExperiencePoints(fishWeight, isShiny, pokemonLevel, isLegendary)
        skill.experience += gained
        log.debug(
            "Mike Skills [Fishing] {} | xp +{} (total {}) | shiny={} legendary={}",
            player.name.string, gained, skill.experience, isShiny, isLegendary
        )

        // Advancement triggers are skipped until they are registered, but the log lines below
        // still run.
        if (MikeSkillsTriggers.isReady) {
            if (isShiny)     MikeSkillsTriggers.FISHING_SHINY_ENCOUNTER.trigger(player)
            if (isLegendary) MikeSkillsTriggers.FISHING_LEGENDARY_ENCOUNTER.trigger(player)
        }

        if (isShiny)     log.info("Mike Skills [Fishing] Shiny encounter for {}",     player.name.string)
        if (isLegendary) log.info("Mike Skills [Fishing] Legendary encounter for {}", player.name.string)

        val newLevel = calculateFishingLevel(skill.experience)
        // A jump over several levels produces a single notification carrying only the final level.
        if (newLevel != skill.level) {
            skill.level = newLevel
            log.info("Mike Skills [Fishing] {} reached level {}", player.name.string, newLevel)
            SkillEffects.onLevelUp(
                player, player.level() as ServerLevel, "Fishing", newLevel, 0x55FFFF,
            )
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.fishingLevelUp, "level" to newLevel))
                    .withStyle { it.withColor(0xFFFF55) },
                false,
            )
            MikeSkillsTriggers.fireLevelTriggers(player, "fishing", newLevel)
            MilestoneService.checkThreshold(player.uuid, "fishing", "level_up", newLevel, store)
                .forEach { MilestoneService.notifyMilestone(player, it, store) }
        }

        // The action bar (overlay true) shows the running total experience, not the amount just
        // gained.
        player.displayClientMessage(
            Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.fishingXpGain, "xp" to skill.experience))
                .withStyle { it.withColor(0x55FFFF) },
            true,
        )

        // Needed so the changed record is persisted; without it the updates could be lost.
        store.markDirty(player.uuid)

        return gained
    }
}
