/*
 * Holds spawn filters and tests a SpawnContext against them; every check must pass. Most defaults
 * leave a filter open, but skill level defaults to 0..100, and water pool and excavation score
 * must not be negative.
 */
package dev.privilor.cobblemonmikeskills.utils

data class SpawnConditions(
    val minSkillLevel: Int = 0,
    val maxSkillLevel: Int = 100,
    val minWaterPool: Int = 0,
    val maxWaterPool: Int = Int.MAX_VALUE,
    val blockMinedAny: List<String> = emptyList(),
    val weather: String? = null,
    val timeOfDay: String? = null,
    val minY: Int = Int.MIN_VALUE,
    val maxY: Int = Int.MAX_VALUE,
    val minExcavationScore: Double = 0.0,
    val maxExcavationScore: Double = Double.MAX_VALUE,
    val minAttentionRequired: Float = 0f,
    val dimension: String? = null,
    val maxLightLevel: Int = 15
) {
    fun matches(ctx: SpawnContext): Boolean {
        // Ranges are inclusive at both ends: skill level 100 passes the default 0..100, while 101
        // fails.
        if (ctx.skillLevel !in minSkillLevel..maxSkillLevel) return false
        if (ctx.waterPool !in minWaterPool..maxWaterPool) return false
        // An empty list accepts any mined block, including a null one.
        if (blockMinedAny.isNotEmpty() && !blockMinedAny.contains(ctx.blockMined)) return false
        if (weather != null) {
            // A "raining" condition also accepts "thundering"; any other value must equal the
            // context's weather exactly.
            val okWeather = when (weather) {
                "raining" -> ctx.weather == "raining" || ctx.weather == "thundering"
                else -> ctx.weather == weather
            }
            if (!okWeather) return false
        }
        if (timeOfDay != null && ctx.timeOfDay != timeOfDay) return false
        if (ctx.y !in minY..maxY) return false
        if (ctx.excavationScore < minExcavationScore) return false
        if (ctx.excavationScore > maxExcavationScore) return false
        // A zero minimum skips the attention check entirely.
        if (minAttentionRequired > 0f && ctx.playerAttention < minAttentionRequired) return false
        if (dimension != null && ctx.dimension != dimension) return false
        // Light has only an upper bound; the default 15 rejects only contexts brighter than 15.
        if (ctx.lightLevel > maxLightLevel) return false
        return true
    }
}
