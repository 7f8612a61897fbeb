package dev.privilor.cobblemonmikeskills.profession

/**
 * Factors multiply, so one zero factor zeroes finalScore; base 2, rarity 1.5, variety 0.5 gives
 * 1.5.
 */
data class ActionScore(
    val baseValue: Double,
    val rarityMultiplier: Double = 1.0,
    val difficultyMultiplier: Double = 1.0,
    val dangerMultiplier: Double = 1.0,
    val contextMultiplier: Double = 1.0,
    val varietyMultiplier: Double = 1.0,
    val antiAbuseModifier: Double = 1.0
) {
    /** The fully composed score: product of the base value and all multipliers. */
    val finalScore: Double
        get() = baseValue * rarityMultiplier * difficultyMultiplier *
                dangerMultiplier * contextMultiplier * varietyMultiplier * antiAbuseModifier
}
