/*
 * Turns one fishing catch into an ActionScore of separate factors. evaluateAction checks the
 * context type, then computes the rod base, a weight-based rarity, a water-count difficulty, a
 * weather/time/biome factor and a shiny factor. It also takes a per-species modifier from
 * AntiAbuseTracker, called once per evaluation, and a capped temporal bonus from luck, moon,
 * weekly theme and compendium services. The luck, moon and theme parts each depend on a feature
 * flag on CobblemonMikeSkills. The temporal bonus is folded into the context factor rather than
 * passed as its own argument.
 */
package dev.privilor.cobblemonmikeskills.fishing

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.CompendiumTitleService
import dev.privilor.cobblemonmikeskills.profession.ActionScore
import dev.privilor.cobblemonmikeskills.profession.AntiAbuseTracker
import dev.privilor.cobblemonmikeskills.profession.EncounterMood
import dev.privilor.cobblemonmikeskills.profession.LuckService
import dev.privilor.cobblemonmikeskills.profession.WeeklyThemeService
import dev.privilor.cobblemonmikeskills.skills.ISkillProfession
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import dev.privilor.cobblemonmikeskills.utils.ProfessionConfigurations
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider

import net.minecraft.server.level.ServerPlayer

/**
 * Engine evaluator for the fishing skill. Maps a catch event context to an [ActionScore].
 *
 * Fish rarity is encoded via [rarityMultiplier]. Water density and environmental
 * conditions together represent catch difficulty. Shiny catches carry
 * an independent variety multiplier.
 */
object FishingProfession : ISkillProfession {

    /**
     * This id is also the key for the weekly theme and compendium bonus lookups below.
     */
    override val skillId: String = "fishing"

    override val linkedTypes: List<String> = listOf("water", "ice", "bug")

    override fun calculateRequiredExperience(level: Int): Int =
        SkillExperienceManager.defaultRequiredExperience(level)

    override fun defaultMoodWeights(): Map<EncounterMood, Double> =
        ProfessionConfigurations.fishing.moodWeights()

    override fun evaluateAction(player: ServerPlayer, context: Any): ActionScore {
        // Any other context type throws IllegalArgumentException here. After this check, context
        // is smart-cast, so its catch fields can be read directly.
        require(context is FishingActionContext) {
            "FishingProfession expects FishingActionContext, got ${context::class.simpleName}"
        }

        val base = rodBaseValue(context.rodKey)
        val rarity = rarityMultiplier(context.fishWeight)
        val difficulty = waterDifficultyMultiplier(context.waterCount)
        val ctx = contextMultiplier(context.weather, context.timeOfDay, context.biomeTag)
        val variety = varietyMultiplier(context.isShiny)
        // The key combines the "fish:" prefix with the species name, so repeated catches of one
        // species share a single tracker entry.
        val antiAbuse = AntiAbuseTracker.recordAndGetVarietyModifier(
            context.playerUuid, "fish:${context.pokemonName}"
        )
        // The world day is read once and shared by the luck and theme lookups, so both use the
        // same day.
        val worldDay =
            LuckService.getWorldDay(player.serverLevel())
        // A disabled feature contributes 1.0, which leaves the product unchanged.
        val luckBonus = if (CobblemonMikeSkills.luckyDayEnabled)
            LuckService.getXpMultiplier(
                LuckService.getLuckLevel(
                    context.playerUuid,
                    worldDay
                )
            ) else 1.0
        val moonBonus = if (CobblemonMikeSkills.moonPhaseEnabled)
            LuckService.getMoonMultiplier(player.serverLevel().moonPhase) else 1.0
        val themeBonus = if (CobblemonMikeSkills.weeklyThemeEnabled)
            WeeklyThemeService.getThemeMultiplier(skillId, worldDay) else 1.0
        val compendiumBonus = CompendiumTitleService.getPassiveXpBonus(
            context.playerUuid, skillId, SkillStoreProvider.getStore(player.server)
        )
        // Only the product is capped; for example, luck 1.5, moon 1.2, theme 1.5 and compendium
        // 1.2 give 3.24, which becomes 3.0. No lower bound is applied.
        val temporalBonus = (
            luckBonus * moonBonus * themeBonus * compendiumBonus
        ).coerceAtMost(3.0)
        // Thunderstorms count as dangerous conditions
        val weatherMultiplier = if (context.weather == "thundering") 1.15 else 1.0

        // A thunderstorm raises the score twice: through this 1.15 weather factor and through the
        // +0.30 inside contextMultiplier.
        return ActionScore(
            base,
            rarity,
            difficulty,
            weatherMultiplier,
            ctx * temporalBonus,
            variety,
            antiAbuse,
        )
    }

    // ── private helpers ───────────────────────────────────────────────────────

    private fun rodBaseValue(rodKey: String): Double = when (rodKey) {
        "fishing_rod" -> 1.0
        "old_fishing_rod" -> 1.2
        "good_fishing_rod" -> 1.8
        "super_fishing_rod" -> 2.5
        else -> 1.0
    }

    /**
     * Weight-based rarity: a lower weight means a rarer catch worth more.
     *   null        → x1.0
     *   < 0.05      → x3.0
     *   < 0.1       → x2.5
     *   < 0.2       → x2.0
     *   < 0.3       → x1.5
     *   < 0.5       → x1.2
     *   ≥ 0.5       → x1.0
     */
    private fun rarityMultiplier(weight: Double?): Double = when {
        // A missing weight scores the same as a common catch of 0.5 or more.
        weight == null -> 1.0
        // The first matching branch wins, so order matters. For example, 0.15 fails < 0.05 and <
        // 0.1, then matches < 0.2 and scores 2.0.
        weight < 0.05 -> 3.0
        weight < 0.1 -> 2.5
        weight < 0.2 -> 2.0
        weight < 0.3 -> 1.5
        weight < 0.5 -> 1.2
        else -> 1.0
    }

    /**
     * Water density multiplier — the primary measure of catch difficulty.
     *
     *   0–4    shallow puddle   → 0.80
     *   5–10   light density    → 0.90
     *   11–20  casual fishing   → 1.0 (baseline)
     *   21–40  good spot        → 1.1
     *   41–80  dense water      → 1.2
     *   81–120 serious fishing  → 1.35
     *   121–199 open ocean      → 1.5
     *   other (200+ or negative) → 1.7
     */
    private fun waterDifficultyMultiplier(waterCount: Int): Double = when (waterCount) {
        in 0..4 -> 0.80
        in 5..10 -> 0.90
        in 11..20 -> 1.0
        in 21..40 -> 1.1
        in 41..80 -> 1.2
        in 81..120 -> 1.35
        in 121..199 -> 1.5
        else -> 1.7
    }

    /**
     * The bonuses add rather than multiply. For example, thundering at night over
     * "is_deep_or_abyss" gives 1.0 + 0.30 + 0.10 + 0.25 = 1.65.
     */
    private fun contextMultiplier(weather: String, timeOfDay: String, biomeTag: String): Double {
        var m = 1.0
        m += when (weather) {
            "thundering" -> 0.30
            "raining" -> 0.15
            else -> 0.0
        }
        // Only the exact string "night" earns this bonus.
        m += if (timeOfDay == "night") 0.10 else 0.0
        m += when (biomeTag) {
            "is_river" -> 0.05
            "is_swamp" -> 0.05
            "is_coast" -> 0.15
            "is_warm_ocean" -> 0.25
            "is_deep_or_abyss" -> 0.25
            else -> 0.0
        }
        // The result is capped at 2.0 and has no floor, so it never drops below the starting 1.0.
        return m.coerceAtMost(2.0)
    }

    /**
     * The shiny factor is independent of rarity, so a shiny catch of weight 0.04 gets 3.0 from
     * rarity and 2.0 here as separate factors.
     */
    private fun varietyMultiplier(isShiny: Boolean): Double =
        if (isShiny) 2.0 else 1.0
}
