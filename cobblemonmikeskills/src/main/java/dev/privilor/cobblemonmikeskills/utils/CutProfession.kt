/*
 * Scores one tree-cutting action for the woodLogging skill by turning a CutActionContext into an
 * ActionScore. evaluateAction takes a base value from the log count times a move bonus, then adds
 * factors for rarity, difficulty, thunder danger, surroundings, shiny variety and an anti-abuse
 * modifier, using the private tier helpers below. Luck, moon, weekly theme, title and collection
 * bonuses are multiplied together and capped at 3.0, and that product is folded into the context
 * factor.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionService
import dev.privilor.cobblemonmikeskills.compendium.CompendiumTitleService
import dev.privilor.cobblemonmikeskills.profession.ActionScore
import dev.privilor.cobblemonmikeskills.profession.AntiAbuseTracker
import dev.privilor.cobblemonmikeskills.profession.EncounterMood
import dev.privilor.cobblemonmikeskills.profession.LuckService
import dev.privilor.cobblemonmikeskills.profession.WeeklyThemeService
import dev.privilor.cobblemonmikeskills.skills.ISkillProfession
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import net.minecraft.server.level.ServerPlayer

object CutProfession : ISkillProfession {
    override val skillId = "woodLogging"
    override val linkedTypes = listOf("grass", "bug", "flying", "normal")

    override fun calculateRequiredExperience(level: Int): Int = SkillExperienceManager.defaultRequiredExperience((level))

    override fun defaultMoodWeights(): Map<EncounterMood, Double> = ProfessionConfigurations.cutting.moodWeights()

    override fun evaluateAction(player: ServerPlayer, context: Any): ActionScore {
        // Any other context type throws IllegalArgumentException, so callers must always pass a
        // CutActionContext.
        require(context is CutActionContext) {
            "CutProfession expects CutActionContext, got ${context::class.simpleName}"
        }

        // Example: 55 logs chopped with "guillotine" gives 2.5 * 2.5 = 6.25; the same log count
        // also picks the difficulty tier.
        val baseValue = treeSizeBaseValue(context.logsChopped) * moveMultiplier(context.moveName)
        val rarity = rarityMultiplier(context.rewardWeight)
        val diff = treeDifficultyMultiplier(context.logsChopped)
        val danger = if (context.weather == "thundering") 1.15 else 1.0
        val ctx = contextMultiplier(context.weather, context.timeOfDay, context.biomeTag)
        val variety = if (context.isShiny) 2.0 else 1.0
        // Called on every evaluation and keyed by Pokémon name and chunk, so repeated cuts by the
        // same Pokémon in one chunk share a key.
        val anti = AntiAbuseTracker.recordAndGetVarietyModifier(
            playerId = context.playerUuid,
            actionKey = "cut:${context.pokemonName}:${context.chunkKey}"
        )

        val luckLevel = LuckService.getLuckLevel(context.playerUuid, LuckService.getWorldDay(player.serverLevel()))
        val luckMult = if (CobblemonMikeSkills.luckyDayEnabled) LuckService.getXpMultiplier(luckLevel) else 1.0
        val moonMult = if (CobblemonMikeSkills.moonPhaseEnabled) LuckService.getMoonMultiplier(player.serverLevel().moonPhase) else 1.0
        val weeklyMult = if (CobblemonMikeSkills.weeklyThemeEnabled) WeeklyThemeService.getThemeMultiplier(skillId, LuckService.getWorldDay(player.serverLevel())) else 1.0
        val store = SkillStoreProvider.getStore(player.server)
        val titleMult = CompendiumTitleService.getPassiveXpBonus(context.playerUuid, skillId, store)
        val collectionMult = if (CobblemonMikeSkills.blockCollectionBonusEnabled) {
            BlockCollectionService.getCollectionBonus(context.playerUuid, "cutting", store)
        } else 1.0
        // The cap applies to the product, e.g. 1.5 * 1.5 * 1.5 = 3.375 becomes 3.0; only the
        // context factor is scaled by it.
        val combinedMult = (luckMult * moonMult * weeklyMult * titleMult * collectionMult).coerceAtMost(3.0)

        return ActionScore(baseValue, rarity, diff, danger, ctx * combinedMult, variety, anti)
    }

    private fun moveMultiplier(moveName: String): Double = when (moveName) {
        "guillotine" -> 2.5
        "xscissor" -> 1.5
        else -> 1.0
    }

    /**
     * Thresholds are checked from the top down and the first match wins, so 100 or more logs gives
     * 3.0.
     */
    private fun treeSizeBaseValue(logs: Int): Double = when {
        logs >= 100 -> 3.0
        logs >= 50 -> 2.5
        logs >= 20 -> 1.8
        logs >= 10 -> 1.3
        else -> 1.0
    }

    /**
     * A null weight scores a neutral 1.0; lower weights score higher, and bounds are exclusive, so
     * exactly 0.05 gives 2.5.
     */
    private fun rarityMultiplier(weight: Double?): Double = when {
        weight == null -> 1.0
        weight < 0.05 -> 3.0
        weight < 0.10 -> 2.5
        weight < 0.20 -> 2.0
        weight < 0.30 -> 1.5
        weight < 0.50 -> 1.2
        else -> 1.0
    }

    private fun treeDifficultyMultiplier(logs: Int): Double = when {
        logs >= 100 -> 2.0
        logs >= 50 -> 1.6
        logs >= 20 -> 1.3
        logs >= 10 -> 1.1
        else -> 1.0
    }

    /**
     * Bonuses are added, not multiplied; a forest in thunder at night gives 1.0 + 0.25 + 0.10 +
     * 0.05 = 1.40.
     */
    private fun contextMultiplier(weather: String, timeOfDay: String, biomeTag: String): Double {
        var f = 1.0
        when (biomeTag) {
            "is_forest"    -> f += 0.25
            "is_swamp"     -> f += 0.20
            "is_cave"      -> f += 0.10
        }
        when (weather) {
            "thundering"   -> f += 0.10
            "raining"      -> f += 0.05
        }
        if (timeOfDay == "night") f += 0.05
        return f.coerceAtMost(2.0)
    }
}
