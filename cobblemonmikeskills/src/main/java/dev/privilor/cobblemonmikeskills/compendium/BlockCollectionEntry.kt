package dev.privilor.cobblemonmikeskills.compendium

/**
 * One discovered block in a player's collection.
 * Stored per-player in PlayerSkillData.blockCollection, keyed by "$skill:$blockId".
 */
data class BlockCollectionEntry(
    val blockId: String,
    val skill: String,
    val tier: Int,
    val firstDiscoveredAt: Long,
    var count: Int,
    val xpValue: Int,
    val requiredLevel: Int,
    val biomeHint: String,
    val lore: List<String>
)
