package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.registries.BuiltInRegistries
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Thread-safe manager for player excavation tasks.
 * Handles mutual exclusion and incremental block breaking across server ticks.
 *
 * [ConcurrentSkipListMap] is used for scheduled callbacks so keys are stored
 * in ascending tick order — [tick] uses [ConcurrentSkipListMap.headMap] to
 * get only the entries that are due.
 */
object DigTaskQueue {

    // Active tasks per player (UUID -> Task)
    private val activeTasks = ConcurrentHashMap<UUID, DigTask>()

    // Scheduled callbacks sorted by tick so headMap() only yields due entries.
    private val scheduledCallbacks = ConcurrentSkipListMap<Int, MutableList<() -> Unit>>()

    // Global count of concurrent excavations across all players.
    internal val globalExcavationCount = AtomicInteger(0)

    fun isLocked(uuid: UUID): Boolean = activeTasks.containsKey(uuid)

    /**
     * Enforces the per-server concurrency cap, checks whether the player
     * already has a dig in flight, and registers the new task.
     *
     * Returns `true` if the task was accepted; `false` if the player is
     * already locked or the global cap is full.
     */
    fun trySubmit(uuid: UUID, task: DigTask): Boolean {
        val cap = CobblemonMikeSkills.maxConcurrentExcavations
        // A cap of zero or less means no limit.
        if (cap > 0 && globalExcavationCount.get() >= cap) return false
        // putIfAbsent checks and registers in one step, so each player holds at most one task.
        if (activeTasks.putIfAbsent(uuid, task) != null) return false
        globalExcavationCount.incrementAndGet()
        return true
    }

    /**
     * Queues a side effect to run at a specific server tick.
     */
    fun scheduleCallback(atTick: Int, fn: () -> Unit) {
        // Callbacks for the same tick share one list and run in the order they were added.
        scheduledCallbacks
            .computeIfAbsent(atTick) { Collections.synchronizedList(mutableListOf()) }
            .add(fn)
    }

    fun tick(currentTick: Int) {
        // Fire all callbacks whose target tick is <= currentTick. headMap
        // returns a live view of entries with key < bound (exclusive), so we
        // bound by currentTick + 1. Snapshot the keys, then remove each key
        // from the map before running its callbacks.
        if (scheduledCallbacks.isNotEmpty()) {
            // headMap's bound is exclusive, so at currentTick 100 the bound is 101: keys 98 and
            // 100 fire, and 101 waits.
            val due = scheduledCallbacks.headMap(currentTick + 1)
            if (due.isNotEmpty()) {
                val keys = due.keys.toList() // snapshot before removals invalidate the view
                for (k in keys) {
                    // A null means the key was already removed, so those callbacks are skipped
                    // rather than run twice.
                    val callbacks = scheduledCallbacks.remove(k) ?: continue
                    for (cb in callbacks) cb()
                }
            }
        }

        if (activeTasks.isEmpty()) return

        var completed: MutableList<UUID>? = null

        for ((uuid, task) in activeTasks) {
            // A dead Pokémon or player cancels the task, and the task still gives back its global
            // slot.
            if (!task.entity.isAlive || !task.player.isAlive) {
                task.onCancel()
                if (completed == null) completed = mutableListOf()
                completed.add(uuid)
                globalExcavationCount.decrementAndGet()
                continue
            }

            // Ensure next layer tick is set on first run
            if (task.nextLayerTick == -1) {
                task.nextLayerTick = currentTick
            }

            // With ticksPerLayer 2 and a start at tick 100, layers break at ticks 100, 102, 104
            // and so on.
            if (currentTick >= task.nextLayerTick) {
                // Only break ONE layer per tick
                if (task.currentLayer < task.layers.size) {
                    val layer = task.layers[task.currentLayer]
                    for (pos in layer) {
                        val state = task.world.getBlockState(pos)
                        if (!state.isAir && DigUtils.isBlockMineable(state, "shovel")) {
                            val id = BuiltInRegistries.BLOCK.getKey(state.block).toString()

                            // Blocks the filter rejects stay in place and add nothing to the
                            // counts, score or total.
                            if (BlockBreakFilter.canBreak(task.player, task.world, pos)) {
                                task.blockCounts[id] = (task.blockCounts[id] ?: 0) + 1
                                task.score += DigUtils.getBlockScore(state)
                                task.totalBlocks++
                                // Whether items drop is decided by the config
                                task.world.destroyBlock(
                                    pos,
                                    CobblemonMikeSkills.dropDigBlocks,
                                    task.entity
                                )
                            }
                        }
                    }
                    task.currentLayer++
                    // Schedule next layer AFTER current layer is processed
                    task.nextLayerTick = currentTick + task.ticksPerLayer
                }

                // Check if this task is now complete (after processing the last layer)
                if (task.currentLayer >= task.layers.size) {
                    // A dig that broke nothing skips onComplete but still frees its slot.
                    if (task.totalBlocks > 0) {
                        task.onComplete(task.totalBlocks, task.score, task.blockCounts, task.depthReached, currentTick)
                    }
                    if (completed == null) completed = mutableListOf()
                    completed.add(uuid)
                    globalExcavationCount.decrementAndGet()
                }
            }
        }

        // Finished tasks are removed after the loop, so their players stay locked until this
        // tick's pass ends.
        completed?.forEach { activeTasks.remove(it) }
    }

    fun reset(uuid: UUID) {
        // The count goes down only when a task was actually removed, so repeated resets do not
        // lower it again.
        if (activeTasks.remove(uuid) != null) {
            globalExcavationCount.decrementAndGet()
        }
    }

    fun resetAll() {
        // Every active task is cancelled first; scheduled callbacks are dropped without running.
        activeTasks.values.forEach { it.onCancel() }
        globalExcavationCount.addAndGet(-activeTasks.size)
        activeTasks.clear()
        scheduledCallbacks.clear()
    }
}
