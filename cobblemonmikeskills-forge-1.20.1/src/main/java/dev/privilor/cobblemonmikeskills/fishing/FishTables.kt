/*
 * Keeps one item, looked up by registry id when the object is first accessed.
 */
package dev.privilor.cobblemonmikeskills.fishing

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item

object FishTables {
    val DIVE_BALL_ITEM: Item = Registry.ITEM[ResourceLocation("cobblemon:dive_ball")]
}
