/*
 * Picks one encounter entry for a profession. Entries whose conditions fail the context are
 * dropped first. One of the rest is then drawn with probability proportional to its weight.
 * Returns null when none pass.
 */
package dev.privilor.cobblemonmikeskills.profession

data class EncounterPool(
    val professionId: String,
    val entries: List<EncounterPoolEntry>
) {
    fun roll(context: EncounterContext): EncounterPoolEntry? {
        val valid = entries.filter { it.isValidFor(context) }
        if (valid.isEmpty()) return null
        val totalWeight = valid.sumOf { it.weight }
        var roll = Math.random() * totalWeight
        for (entry in valid) {
            roll -= entry.weight
            // With weights 2 and 6, a draw of 1.9 picks the first entry and a draw of 4.0 picks
            // the second.
            if (roll <= 0) return entry
        }
        // Used only if rounding leaves the remainder above zero after every entry.
        return valid.last()
    }
}

/**
 * Extension to check if a pool entry is valid for the current context.
 */
fun EncounterPoolEntry.isValidFor(ctx: EncounterContext): Boolean {
    // Every check must pass. Null lists and "any" mean no restriction, and the minY and maxY
    // bounds are inclusive.
    if (minProfessionLevel > ctx.professionLevel) return false
    if (minAttention > ctx.typeAttention) return false
    if (moodCompatible != null && ctx.mood !in moodCompatible) return false
    if (biomeTags != null && ctx.biomeTag !in biomeTags) return false
    if (weather != "any" && weather != ctx.weather) return false
    if (timeOfDay != "any" && timeOfDay != ctx.timeOfDay) return false
    if (minY != null && ctx.playerY < minY) return false
    if (maxY != null && ctx.playerY > maxY) return false
    return true
}
