package dev.privilor.cobblemonmikeskills.compendium

/**
 * A Master Block entry in the Compendium.
 */
data class MasterBlockEntry(
    val blockId: String,
    val skill: String,
    val tier: Int,
    val requiredXp: Int,
    val baseXp: Int,
    val unlockHint: String,
    val displayName: String,
    val flavor: List<String>
) {
    val requiredLevel get() = requiredXp
    val xpValue get() = baseXp
    val biomeHint get() = unlockHint
    val lore get() = flavor
}
