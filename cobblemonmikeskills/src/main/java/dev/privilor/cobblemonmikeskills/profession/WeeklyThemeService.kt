package dev.privilor.cobblemonmikeskills.profession

/**
 * Weekly theme: one featured skill earns +30% XP for all players.
 *
 * The featured skill rotates every 7 in-game days through fishing, digging,
 * cutting and mining. It is derived deterministically from the world day
 * ([LuckService.getWorldDay]), so every player sees the same theme and nothing
 * has to be stored. Callers check CobblemonMikeSkills.weeklyThemeEnabled first.
 */
object WeeklyThemeService {

    /** Skill ids in rotation order (the ids the professions pass; cutting is stored as "woodLogging"). */
    private val ROTATION = listOf("fishing", "digging", "woodLogging", "mining")

    /** Length of one theme in in-game days. */
    private const val DAYS_PER_THEME = 7L

    /** XP multiplier for the featured skill. */
    private const val FEATURED_MULTIPLIER = 1.3

    /** Returns the id of the skill featured on [worldDay]. */
    private fun featuredSkill(worldDay: Long): String =
        ROTATION[Math.floorMod(worldDay / DAYS_PER_THEME, ROTATION.size.toLong()).toInt()]

    /** XP multiplier for [skillId] on [worldDay]: ×1.3 for the featured skill, ×1.0 otherwise. */
    fun getThemeMultiplier(skillId: String, worldDay: Long): Double =
        if (skillId == featuredSkill(worldDay)) FEATURED_MULTIPLIER else 1.0

    /** One-line description of the theme on [worldDay], e.g. "Fishing Week — +30% Fishing XP". */
    fun getThemeDescription(worldDay: Long): String {
        // Each theme lasts 7 days: days 0–6 Fishing, 7–13 Digging, 14–20 Cutting, 21–27 Mining,
        // then day 28 starts Fishing again.
        val name = displayName(featuredSkill(worldDay))
        // (1.3 - 1.0) * 100 is slightly above 30 in floating point, and rounding shows it as 30.
        val bonus = Math.round((FEATURED_MULTIPLIER - 1.0) * 100)
        return "$name Week — +$bonus% $name XP"
    }

    /**
     * The id "woodLogging" is shown as "Cutting". An unknown id is shown unchanged.
     */
    private fun displayName(skillId: String): String = when (skillId) {
        "fishing"     -> "Fishing"
        "digging"     -> "Digging"
        "woodLogging" -> "Cutting"
        "mining"      -> "Mining"
        else          -> skillId
    }
}
