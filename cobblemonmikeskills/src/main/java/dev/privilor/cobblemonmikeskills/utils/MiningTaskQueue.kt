/*
 * Runs multi-layer excavations, at most one per UUID, and runs callbacks scheduled for a given
 * tick. trySubmit registers a task against a global cap whose counter is shared with DigTaskQueue;
 * every path that drops a task decrements that counter. tick is meant to be called each server
 * tick with a rising tick number. It first runs due callbacks, then breaks one layer per task
 * every ticksPerLayer ticks, and finishes or cancels tasks.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.BlockPos
import net.minecraft.tags.BlockTags
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

object MiningTaskQueue {
    private val activeTasks = ConcurrentHashMap<UUID, MiningTask>()
    private val scheduledCallbacks = ConcurrentSkipListMap<Int, MutableList<() -> Unit>>()

    fun isLocked(uuid: UUID): Boolean = activeTasks.containsKey(uuid)

    fun trySubmit(uuid: UUID, task: MiningTask): Boolean {
        val cap = CobblemonMikeSkills.maxConcurrentExcavations
        // A cap of zero or below disables the limit.
        if (cap > 0 && DigTaskQueue.globalExcavationCount.get() >= cap) return false
        // A UUID that already has a task is refused, and the shared counter is left unchanged.
        if (activeTasks.putIfAbsent(uuid, task) != null) return false
        DigTaskQueue.globalExcavationCount.incrementAndGet()
        return true
    }

    fun scheduleCallback(atTick: Int, fn: () -> Unit) {
        // Callbacks for the same tick run in the order they were added.
        scheduledCallbacks.computeIfAbsent(atTick) { Collections.synchronizedList(mutableListOf()) }.add(fn)
    }

    fun tick(currentTick: Int) {
        if (scheduledCallbacks.isNotEmpty()) {
            // All keys up to currentTick are due, so overdue callbacks still run. At tick 10, keys
            // 8 and 10 fire and key 11 waits.
            val due = scheduledCallbacks.headMap(currentTick + 1)
            if (due.isNotEmpty()) {
                // The keys are copied first so that removals do not happen while iterating the
                // live view.
                val dueKeys = due.keys.toList()
                for (t in dueKeys) {
                    scheduledCallbacks.remove(t)?.forEach { it() }
                }
            }
        }

        if (activeTasks.isEmpty()) return

        var completed: MutableList<UUID>? = null

        for (entry in activeTasks.entries) {
            val uuid = entry.key
            val task = entry.value

            if (!task.entity.isAlive || !task.player.isAlive) {
                task.onCancel()
                if (completed == null) completed = mutableListOf()
                completed.add(uuid)
                DigTaskQueue.globalExcavationCount.decrementAndGet()
                continue
            }

            // A new task (-1) breaks its first layer at once. With ticksPerLayer 5 and a layer at
            // tick 100, the next layer waits until tick 105.
            if (task.nextLayerTick == -1) task.nextLayerTick = currentTick else if (currentTick < task.nextLayerTick) continue

            if (task.currentLayer < task.layers.size) {
                val layer = task.layers[task.currentLayer]
                for (pos in layer) {
                    val state = task.world.getBlockState(pos)
                    if (state.isAir || !state.`is`(BlockTags.MINEABLE_WITH_PICKAXE)) continue

                    val score = MiningUtils.getBlockScore(state, task.world, pos)
                    if (score <= 0.0) continue
                    if (!BlockBreakFilter.canBreak(task.player, task.world, pos)) continue

                    task.score += score
                    task.totalBlocks++

                    if (CobblemonMikeSkills.miningBrickBreakSilkTouch && task.moveName == "brickbreak") {
                        MiningUtils.breakBlockSilkTouch(task.world, pos, task.entity)
                    } else {
                        task.world.destroyBlock(pos, CobblemonMikeSkills.dropMiningBlocks, task.entity)
                    }
                }
                task.currentLayer++
                task.nextLayerTick = currentTick + task.ticksPerLayer
            }

            if (task.currentLayer >= task.layers.size) {
                // A task that broke nothing still ends, but onComplete is skipped.
                if (task.totalBlocks > 0) task.onComplete(task.totalBlocks, task.score, task.craterSize, currentTick)
                if (completed == null) completed = mutableListOf()
                completed.add(uuid)
                DigTaskQueue.globalExcavationCount.decrementAndGet()
            }
        }

        // Removal waits until the loop over entries has finished.
        completed?.forEach { activeTasks.remove(it) }
    }

    fun reset(uuid: UUID) {
        if (activeTasks.remove(uuid) != null) {
            DigTaskQueue.globalExcavationCount.decrementAndGet()
        }
    }

    fun resetAll() {
        activeTasks.values.forEach { it.onCancel() }
        // The counter is lowered by the task count before clearing.
        DigTaskQueue.globalExcavationCount.addAndGet(-activeTasks.size)
        activeTasks.clear()
        scheduledCallbacks.clear()
    }
}
