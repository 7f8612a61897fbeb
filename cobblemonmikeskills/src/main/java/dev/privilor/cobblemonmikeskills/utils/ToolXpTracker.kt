/*
 * Accumulates fractional XP per player, separately for dig and cut. Each call returns the whole
 * points reached and keeps the remainder for later calls. clearPlayer drops both remainders.
 */
package dev.privilor.cobblemonmikeskills.utils

import java.util.HashMap
import java.util.UUID

/**
 * Tracks accumulated fractional XP for dig and cut actions.
 */
object ToolXpTracker {
    private val digAcc = HashMap<UUID, Double>()
    private val cutAcc = HashMap<UUID, Double>()

    fun addDig(uuid: UUID, amount: Double): Int {
        val next = (digAcc[uuid] ?: 0.0) + amount
        // toInt truncates, so 0.7 carried plus 0.5 gives 1.2, returns 1 and stores 0.2.
        val whole = next.toInt()
        digAcc[uuid] = next - whole
        return whole
    }

    fun addCut(uuid: UUID, amount: Double): Int {
        val next = (cutAcc[uuid] ?: 0.0) + amount
        val whole = next.toInt()
        cutAcc[uuid] = next - whole
        return whole
    }

    fun clearPlayer(uuid: UUID) {
        digAcc.remove(uuid)
        cutAcc.remove(uuid)
    }
}
