package dev.privilor.cobblemonmikeskills.utils

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

/**
 * Holds a predicate that can be registered to prevent certain blocks from
 * being broken.
 *
 * The predicate receives the player, world, and candidate position, and returns
 * [true] if the block may be broken. Without a registered predicate every block
 * may be broken.
 */
object BlockBreakFilter {
    /**
     * Null means no filter is registered, so canBreak allows every block.
     */
    private var impl: ((ServerPlayer, ServerLevel, BlockPos) -> Boolean)? = null

    /** Register a custom filter. Only one filter can be active at a time. */
    fun register(check: (ServerPlayer, ServerLevel, BlockPos) -> Boolean) {
        // A later call replaces the previous filter outright; filters are never combined.
        impl = check
    }

    /** Returns [true] if the block at [pos] may be broken by the given player. */
    fun canBreak(player: ServerPlayer, world: ServerLevel, pos: BlockPos): Boolean = impl?.invoke(player, world, pos) ?: true
}
