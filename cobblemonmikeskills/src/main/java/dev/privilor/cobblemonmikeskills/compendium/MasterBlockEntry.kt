package dev.privilor.cobblemonmikeskills.compendium

/**
 * A Master Block entry in the Compendium.
 */
data class MasterBlockEntry(
    val blockId: String,
    val skill: String,
    val tier: Int,
    val requiredLevel: Int,
    val baseXp: Int,
    val unlockHint: String,
    val displayName: String,
    val flavor: List<String>
)
