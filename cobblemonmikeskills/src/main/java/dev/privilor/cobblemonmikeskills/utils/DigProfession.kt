/*
 * Defines how a digging action becomes an ActionScore. evaluateAction accepts only a
 * DigActionContext and maps its move, reward weight, excavation size, player height, and biome,
 * weather and time into separate multipliers through the private lookup tables below. Each call
 * also records the Pokémon and block pair with AntiAbuseTracker, so scoring has a side effect on
 * that tracker. Luck, moon phase, weekly theme, compendium title and block collection bonuses are
 * folded into one capped factor. The result is the same ActionScore type that updateDiggingStats
 * consumes.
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

/**
 * [ISkillProfession] implementation for the Digging skill.
 *
 * Scores are built from the dig move, reward rarity, excavation size,
 * depth, biome/weather/time context and a shiny/anti-abuse variety part.
 */
object DigProfession : ISkillProfession {

    /**
     * "digging" is the same key DigExperienceData uses for store lookups, and it is also passed to
     * the theme and title services below.
     */
    override val skillId: String
        get() = "digging"

    override val linkedTypes: List<String>
        get() = listOf("ground", "rock", "steel")

    /**
     * Level calculation in DigExperienceData goes through
     * SkillExperienceManager.diggingRequiredExperience rather than this method.
     */
    override fun calculateRequiredExperience(level: Int): Int {
        return SkillExperienceManager.defaultRequiredExperience(level)
    }

    /** Mood weights from the digging profession config. */
    override fun defaultMoodWeights(): Map<EncounterMood, Double> =
        ProfessionConfigurations.digging.moodWeights()

    /**
     * Scores a dig action.
     *
     * @param context Must be a [DigActionContext].
     */
    override fun evaluateAction(player: ServerPlayer, context: Any): ActionScore {
        // Any other context type throws IllegalArgumentException naming the received class. After
        // this check the context is smart-cast, so its dig fields can be read directly.
        require(context is DigActionContext) {
            "DigProfession expects DigActionContext, got ${context::class.simpleName}"
        }

        // ── move base value ───────────────────────────────────────────────────
        val baseValue = moveBaseValue(context.moveName)

        // ── rarity from reward weight ─────────────────────────────────────────
        val rarityMult = rarityMultiplier(context.rewardWeight)

        // ── difficulty — excavation size ──────────────────────────────────────
        val difficultyMult = excavationDifficultyMultiplier(context.excavationScore, context.areaWidth)

        // ── danger — underground depth ────────────────────────────────────────
        val dangerMult = depthDangerMultiplier(context.playerY)

        // ── context — biome + weather ─────────────────────────────────────────
        val ctxMult = contextMultiplier(context.weather, context.timeOfDay, context.biomeTag)

        // ── variety — shiny Pokémon doubles dig XP ────────────────────────────
        val shinyVarietyBonus = if (context.isShiny) 2.0 else 1.0

        // ── anti-abuse ────────────────────────────────────────────────────────
        val antiAbuse = AntiAbuseTracker.recordAndGetVarietyModifier(
            context.playerUuid,
            "dig:${context.pokemonName}:${context.primaryBlockKey}"
        )

        // ── temporal + ambient bonus multipliers, capped at 3.0 ───────────────
        val worldDay = LuckService.getWorldDay(player.serverLevel())
        // When a feature flag is off, its factor is 1.0 and drops out of the product. The title
        // bonus has no flag and always applies.
        val luckMult = if (CobblemonMikeSkills.luckyDayEnabled)
            LuckService.getXpMultiplier(LuckService.getLuckLevel(context.playerUuid, worldDay)) else 1.0
        val moonMult = if (CobblemonMikeSkills.moonPhaseEnabled)
            LuckService.getMoonMultiplier(player.serverLevel().moonPhase) else 1.0
        val themeMult = if (CobblemonMikeSkills.weeklyThemeEnabled)
            WeeklyThemeService.getThemeMultiplier(skillId, worldDay) else 1.0
        val store = SkillStoreProvider.getStore(player.server)
        val titleMult = CompendiumTitleService.getPassiveXpBonus(context.playerUuid, skillId, store)
        val collectionBonus = if (CobblemonMikeSkills.blockCollectionBonusEnabled)
            BlockCollectionService.getCollectionBonus(context.playerUuid, "digging", store) else 1.0
        // For example, luck 1.5 × moon 1.2 × theme 2.0 = 3.6, which is capped to 3.0 before being
        // combined with the context multiplier.
        val temporalBonus = (luckMult * moonMult * themeMult * titleMult * collectionBonus).coerceAtMost(3.0)

        // The arguments are positional, so their order must match ActionScore's parameter order.
        // Context and temporal bonuses share one slot as their product.
        return ActionScore(
            baseValue,
            rarityMult,
            difficultyMult,
            dangerMult,
            ctxMult * temporalBonus,
            shinyVarietyBonus,
            antiAbuse,
        )
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private fun moveBaseValue(moveName: String): Double = when (moveName) {
        "earthquake" -> 2.5
        "magnitude"  -> 1.5
        "bulldoze"   -> 2.0
        "dig"        -> 1.0
        else         -> 1.0
    }

    /**
     * Lower weights mean rarer rewards, and the first matching threshold wins. A weight of 0.07
     * gives 2.5, 0.5 or more gives 1.0, and a missing weight gives the neutral 1.0.
     */
    private fun rarityMultiplier(weight: Double?): Double = when {
        weight == null -> 1.0
        weight < 0.05  -> 3.0   // Ultra rare
        weight < 0.10  -> 2.5
        weight < 0.20  -> 2.0
        weight < 0.30  -> 1.5
        weight < 0.50  -> 1.2
        else           -> 1.0   // Common
    }

    /**
     * For example, score 25 and width 5 give 1.5 + 0.3 = 1.8. Score 90 and width 6 give 2.2 + 0.4
     * = 2.6, which is capped to 2.5. A width below 2 makes the bonus negative, and there is no
     * lower bound.
     */
    private fun excavationDifficultyMultiplier(score: Double, areaWidth: Int): Double {
        val base = when {
            score < 5.0  -> 0.8
            score < 10.0 -> 1.0
            score < 20.0 -> 1.2
            score < 40.0 -> 1.5
            score < 80.0 -> 1.8
            else         -> 2.2
        }
        // Area bonus: each width step beyond 2 adds 0.1
        val widthBonus = (areaWidth - 2) * 0.1
        return (base + widthBonus).coerceAtMost(2.5)
    }

    /**
     * The bounds are strict, so y = -40 falls in the 1.4 band, and y = 0 gets 1.1.
     */
    private fun depthDangerMultiplier(y: Int): Double = when {
        y < -40 -> 1.8   // Deep caves
        y < 0   -> 1.4
        y < 32  -> 1.1
        else    -> 1.0   // Surface digging
    }

    /**
     * Bonuses add to a base of 1.0. For example, a cave biome during a thunderstorm at night gives
     * 1.0 + 0.3 + 0.15 + 0.05 = 1.5.
     */
    private fun contextMultiplier(weather: String, timeOfDay: String, biomeTag: String): Double {
        var ctx = 1.0
        // Biome bonuses
        ctx += when (biomeTag) {
            "is_desert"   -> 0.2
            "is_swamp"    -> 0.1
            "is_freezing" -> 0.15
            "is_cave"     -> 0.3
            else          -> 0.0
        }
        // Weather bonus
        ctx += when (weather) {
            "thundering" -> 0.15
            "raining"    -> 0.1
            else         -> 0.0
        }
        // Night bonus
        val nightBonus = if (timeOfDay == "night") 0.05 else 0.0
        ctx += nightBonus
        return ctx.coerceAtMost(2.0)
    }
}
