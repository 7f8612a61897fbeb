package dev.privilor.cobblemonmikeskills.profession

/**
 * Extension to check if a pool entry is valid for the current context.
 */
fun EncounterPoolEntry.isValidFor(ctx: EncounterContext): Boolean {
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
