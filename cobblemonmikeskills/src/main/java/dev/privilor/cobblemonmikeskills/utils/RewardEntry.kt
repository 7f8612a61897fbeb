package dev.privilor.cobblemonmikeskills.utils

/**
 * ## RewardEntry
 *
 * Represents one entry in a reward pool.
 *
 * ### Minimum for a simple item reward:
 * ```json
 * { "type": "item", "item": "cobblemon:rare_candy", "weight": 0.04 }
 * ```
 *
 * ### Minimum for a simple Pokémon reward:
 * ```json
 * { "type": "pokemon", "pokemon": "Magikarp" }
 * ```
 *
 * @property type        Reward type: `"pokemon"`, `"item"`, or `"entity"`. Defaults to `"pokemon"`.
 * @property pokemon     Species name. Used when `type = "pokemon"`.
 * @property minLevel    Minimum level (Pokémon only). Defaults to 5.
 * @property maxLevel    Maximum level (Pokémon only). Defaults to 35.
 * @property entityId    Registry ID of the entity to summon (e.g. `"minecraft:cow"`). Used when `type = "entity"`.
 * @property item        Registry ID of the item to give (e.g. `"cobblemon:rare_candy"`). Used when `type = "item"`.
 * @property nbt         Optional SNBT compound tag appended to the item stack. `null` = no NBT.
 * @property minAmount   Minimum amount to give. Defaults to `null` (unset).
 * @property maxAmount   Maximum amount to give. Defaults to `null` (unset).
 * @property weight      Drop chance weight. Defaults to 0.1.
 */
data class RewardEntry(
    val type: String       = "pokemon",
    val pokemon: String?   = null,
    val minLevel: Int      = 5,
    val maxLevel: Int      = 35,
    val entityId: String?  = null,
    val item: String?      = null,
    val nbt: String?       = null,
    val minAmount: Int?    = null,
    val maxAmount: Int?    = null,
    val weight: Double     = 0.1
)
