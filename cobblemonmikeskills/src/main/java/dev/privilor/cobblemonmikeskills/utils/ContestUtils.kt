package dev.privilor.cobblemonmikeskills.utils

import net.minecraft.core.BlockPos

/**
 * Helpers for the fishing contest ("safari") area.
 *
 * The area is the box between [dev.privilor.cobblemonmikeskills.CobblemonMikeSkills.startSafariBlockPos]
 * and [dev.privilor.cobblemonmikeskills.CobblemonMikeSkills.endSafariBlockPos] (settings.cfg).
 * Fishing inside it uses the "is_safari" spawn table.
 */
object ContestUtils {

    /**
     * Returns true if [pos] lies inside the box spanned by [corner1] and [corner2].
     * Both corners are inclusive and may be given in any order.
     */
    fun isPlayerInArea(pos: BlockPos, corner1: BlockPos, corner2: BlockPos): Boolean =
        pos.x in minOf(corner1.x, corner2.x)..maxOf(corner1.x, corner2.x) &&
            pos.y in minOf(corner1.y, corner2.y)..maxOf(corner1.y, corner2.y) &&
            pos.z in minOf(corner1.z, corner2.z)..maxOf(corner1.z, corner2.z)
}
