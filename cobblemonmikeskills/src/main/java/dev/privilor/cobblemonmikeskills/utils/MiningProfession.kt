/*
 * Scores a mining action for the "mining" skill by turning each field of a MiningActionContext
 * into a factor: the move, the reward weight, the crater score and size, the player's depth, and
 * the biome and weather. A shiny Pokémon doubles the variety factor. AntiAbuseTracker records each
 * Pokémon and block pair per player and supplies a modifier. Lucky day, moon phase, weekly theme,
 * compendium title and block collection bonuses are multiplied together, capped, and folded into
 * the context multiplier of the returned ActionScore.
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

object MiningProfession : ISkillProfession {

    override val skillId = "mining"

    override val linkedTypes = listOf("rock", "steel", "fighting")

    override fun calculateRequiredExperience(level: Int) =
        SkillExperienceManager.miningRequiredExperience(level)

    override fun defaultMoodWeights(): Map<EncounterMood, Double> =
        ProfessionConfigurations.mining.moodWeights()

    override fun evaluateAction(player: ServerPlayer, context: Any): ActionScore {
        // Any other context type makes require throw IllegalArgumentException before any tracker
        // or service is touched.
        require(context is MiningActionContext) {
            "MiningProfession expects MiningActionContext, got ${context::class.simpleName}"
        }

        val base       = moveBaseValue(context.moveName)
        val rarity     = rarityMultiplier(context.rewardWeight)
        val difficulty = craterDifficultyMultiplier(context.craterScore, context.craterSize)
        val danger     = depthDangerMultiplier(context.playerY)
        val ctx        = contextMultiplier(context.weather, context.timeOfDay, context.biomeTag)
        val variety    = if (context.isShiny) 2.0 else 1.0

        // The key joins Pokémon name and primary block, so repeated digs with the same pair by the
        // same player count against one entry.
        val abuseKey   = "mining:${context.pokemonName}:${context.primaryBlockKey}"
        val antiAbuse  = AntiAbuseTracker.recordAndGetVarietyModifier(context.playerUuid, abuseKey)

        // ── Lucky Day + Moon + Weekly Theme: multiplicatore temporale ──────
        val worldDay = LuckService.getWorldDay(player.serverLevel())
        val luckMult = if (CobblemonMikeSkills.luckyDayEnabled)
            LuckService.getXpMultiplier(LuckService.getLuckLevel(context.playerUuid, worldDay)) else 1.0
        val moonMult = if (CobblemonMikeSkills.moonPhaseEnabled)
            LuckService.getMoonMultiplier(player.serverLevel().moonPhase) else 1.0
        // Weekly theme
        val weekMult = if (CobblemonMikeSkills.weeklyThemeEnabled)
            WeeklyThemeService.getThemeMultiplier(skillId, worldDay) else 1.0
        // Compendium title passive bonus
        val store = SkillStoreProvider.getStore(player.server)
        val titleMult = CompendiumTitleService.getPassiveXpBonus(context.playerUuid, skillId, store)
        // Block collection bonus, se abilitato
        val collectionMult = if (CobblemonMikeSkills.blockCollectionBonusEnabled)
            BlockCollectionService.getCollectionBonus(context.playerUuid, "mining", store) else 1.0
        // Each disabled toggle contributes 1.0; the product is capped, e.g. 1.5 × 1.2 × 2.0 = 3.6
        // becomes 3.0.
        val totalTemporalMult = (luckMult * moonMult * weekMult * titleMult * collectionMult).coerceAtMost(3.0)

        return ActionScore(
            baseValue               = base,
            rarityMultiplier        = rarity,
            difficultyMultiplier    = difficulty,
            dangerMultiplier        = danger,
            contextMultiplier       = ctx * totalTemporalMult,
            varietyMultiplier       = variety,
            antiAbuseModifier       = antiAbuse
        )
    }

    /**
     * Any move not listed scores 1.0, the same as rocksmash.
     */
    private fun moveBaseValue(moveName: String): Double = when (moveName) {
        "superpower" -> 2.5
        "rocksmash"  -> 1.0
        "brickbreak" -> 2.0
        else         -> 1.0
    }

    /**
     * Bounds are exclusive upper limits, so a rarer reward (smaller weight) gets a larger factor:
     * 0.07 gives 2.5, exactly 0.10 gives 2.0, and a missing weight gives 1.0.
     */
    private fun rarityMultiplier(weight: Double?): Double = when {
        weight == null  -> 1.0
        weight < 0.05   -> 3.0
        weight < 0.10   -> 2.5
        weight < 0.20   -> 2.0
        weight < 0.30   -> 1.5
        weight < 0.50   -> 1.2
        else            -> 1.0
    }

    private fun craterDifficultyMultiplier(score: Double, craterSize: Int): Double {
        val base = when {
            score < 10.0  -> 0.8
            score < 25.0  -> 1.0
            score < 50.0  -> 1.2
            score < 80.0  -> 1.5
            score < 130.0 -> 1.8
            else          -> 2.2
        }
        // Each crater size step above 1 adds 0.09, e.g. score 60 (1.5) with size 5 gives 1.86;
        // score 200 (2.2) with size 5 gives 2.56, which the cap cuts to 2.5.
        val sizeBonus = (craterSize - 1) * 0.09
        return (base + sizeBonus).coerceAtMost(2.5)
    }

    /**
     * Deeper Y levels give more, e.g. Y = -10 gives 1.4 and Y = -41 gives 1.8.
     */
    private fun depthDangerMultiplier(y: Int): Double = when {
        y < -40 -> 1.8
        y < 0   -> 1.4
        y < 32  -> 1.1
        else    -> 1.0
    }

    /**
     * Only one biome tag bonus applies, and thunder adds 0.10 on top, so a cave in a thunderstorm
     * reaches 1.4.
     */
    private fun contextMultiplier(weather: String, timeOfDay: String, biomeTag: String): Double {
        var ctx = 1.0
        ctx += when (biomeTag) {
            "is_mountain"      -> 0.20
            "is_badlands"      -> 0.20
            "is_sandy"         -> 0.10
            "is_cave"          -> 0.30
            "is_nether_forest" -> 0.15
            else               -> 0.0
        }
        if (weather == "thundering") ctx += 0.10
        return ctx.coerceAtMost(2.0)
    }
}
