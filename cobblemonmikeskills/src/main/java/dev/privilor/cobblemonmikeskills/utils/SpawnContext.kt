/*
 * Carries the values that SpawnConditions.matches checks; its defaults describe a clear overworld
 * day at y 64 with light 15 and skill 0.
 */
package dev.privilor.cobblemonmikeskills.utils

data class SpawnContext(
    val skillLevel: Int = 0,
    val waterPool: Int = 0,
    val blockMined: String? = null,
    val weather: String = "clear",
    val timeOfDay: String = "day",
    val y: Int = 64,
    val excavationScore: Double = 0.0,
    val playerAttention: Float = 0f,
    val dimension: String = "minecraft:overworld",
    val lightLevel: Int = 15
)
