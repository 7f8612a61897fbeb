/*
 * A plain fishing rod subclass whose tier shows only in its passed-in properties.
 */
package dev.privilor.cobblemonmikeskills.fishing

import net.minecraft.world.item.FishingRodItem
import net.minecraft.world.item.Item

class SuperFishingRod(settings: Item.Properties) : FishingRodItem(settings) {

}
