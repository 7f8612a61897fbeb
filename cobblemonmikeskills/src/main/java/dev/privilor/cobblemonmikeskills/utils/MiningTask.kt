package dev.privilor.cobblemonmikeskills.utils

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

/**
 * Task di scavo animato in esecuzione sul tick server,
 * avanzato layer per layer.
 */
data class MiningTask(
    val world: ServerLevel,
    val layers: List<List<BlockPos>>,
    val entity: PokemonEntity,
    val player: ServerPlayer,
    val craterSize: Int,
    val moveName: String,
    val onComplete: (Int, Double, Int, Int) -> Unit,
    val onCancel: () -> Unit = {},
    val ticksPerLayer: Int = 2,
    var currentLayer: Int = 0,
    var nextLayerTick: Int = -1,
    var totalBlocks: Int = 0,
    var score: Double = 0.0
)
