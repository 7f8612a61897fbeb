package dev.privilor.cobblemonmikeskills.profession

data class EncounterPool(
    val professionId: String,
    val entries: List<EncounterPoolEntry>
) {
    fun roll(context: EncounterContext): EncounterPoolEntry? {
        val valid = entries.filter { isValidFor(it, context) }
        if (valid.isEmpty()) return null
        val totalWeight = valid.sumOf { it.weight }
        var roll = Math.random() * totalWeight
        for (entry in valid) {
            roll -= entry.weight
            if (roll <= 0) return entry
        }
        return valid.last()
    }
}
