/*
 * Holds one excavation's inputs (world, ordered layers of positions, digging Pokémon, player) and
 * mutable progress that DigTaskQueue advances one layer at a time before calling onComplete.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

/**
 * A nextLayerTick of -1 means the task has not started yet. The queue sets it to the first tick it
 * sees, then adds ticksPerLayer after each layer, so the default breaks one layer every second
 * tick.
 */
data class DigTask(
    val world: ServerLevel,
    val layers: List<List<BlockPos>>,
    val entity: PokemonEntity,
    val player: ServerPlayer,
    val depthReached: Int,
    // (totalBlocks, score, blockCounts, depthReached, currentTick) -> Unit
    val onComplete: (Int, Double, Map<String, Int>, Int, Int) -> Unit,
    val onCancel: () -> Unit = {},
    val ticksPerLayer: Int = 2,
    var currentLayer: Int = 0,
    var nextLayerTick: Int = -1,
    var totalBlocks: Int = 0,
    var score: Double = 0.0,
    val blockCounts: MutableMap<String, Int> = mutableMapOf()
)
