package dev.privilor.cobblemonmikeskills.profession

/**
 * Converts action scores + context into concrete rewards: XP, Attention, encounter rolls.
 */
object ActionEvaluator {

    // ---------------------------------------------------------------------------
    // Tuning constants
    // ---------------------------------------------------------------------------

    /** XP is proportional to final score × this constant. */
    private const val XP_SCALE = 10.0

    /** Attention gained per action is proportional to final score × this constant. */
    private const val ATTENTION_SCALE = 5.0

    /** Base encounter chance on a qualifying action (flat floor). */
    private const val BASE_ENCOUNTER_CHANCE = 0.05

    /** Maximum possible encounter chance after all bonuses (safety cap). */
    private const val MAX_ENCOUNTER_CHANCE = 0.60

    // ---------------------------------------------------------------------------
    // XP
    // ---------------------------------------------------------------------------

    /**
     * Calculates the XP amount to award from a pre-computed [ActionScore].
     * The multiplier is optional and applied on top of the score. Always at least 1.
     */
    fun xpGained(score: ActionScore, multiplier: Double = 1.0): Int =
        (score.finalScore * XP_SCALE * multiplier).toInt().coerceAtLeast(1)

    // ---------------------------------------------------------------------------
    // Attention
    // ---------------------------------------------------------------------------

    fun attentionGained(score: ActionScore): Float =
        (score.finalScore * ATTENTION_SCALE).toFloat().coerceAtLeast(0.1f)

    // ---------------------------------------------------------------------------
    // Encounter
    // ---------------------------------------------------------------------------

    /**
     * Probability of triggering an ambient encounter after this action.
     * Scales mildly with score and with current attention (attention bonus capped at 0.3).
     */
    fun encounterChance(score: ActionScore, currentAttention: Float): Double {
        // Attention adds 1 per 100, clamped to 0.0..0.3; attention 20 adds 0.20, anything from 30
        // up adds 0.30, and negative adds nothing.
        val attentionBonus = (currentAttention / 100.0f).toDouble().coerceIn(0.0, 0.3)
        // Score 5 with attention 20: 0.05 + 0.10 + 0.20 = 0.35.
        val raw = BASE_ENCOUNTER_CHANCE + (score.finalScore * 0.02) + attentionBonus
        // With the full 0.30 attention bonus, any score of 12.5 or more reaches the 0.60 cap.
        return raw.coerceIn(0.0, MAX_ENCOUNTER_CHANCE)
    }

    /** Rolls whether an ambient encounter triggers. Call once per qualifying action. */
    fun rollEncounter(score: ActionScore, currentAttention: Float): Boolean {
        // Math.random() is in [0, 1), so a zero chance never triggers.
        return Math.random() < encounterChance(score, currentAttention)
    }
}
