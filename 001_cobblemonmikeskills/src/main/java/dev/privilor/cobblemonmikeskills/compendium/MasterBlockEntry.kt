package dev.privilor.cobblemonmikeskills.compendium

/**
 * A Master Block entry in the Compendium.
 */
data class MasterBlockEntry(
    val blockId: String,
    val skill: String,
    val tier: Int,
    val requiredLevel: Int,
    val xpValue: Int,
    val biomeHint: String,
    val displayName: String,
    val lore: List<String>
)
