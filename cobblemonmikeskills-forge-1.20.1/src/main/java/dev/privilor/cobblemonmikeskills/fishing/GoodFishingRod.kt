/*
 * Overrides nothing, so it behaves as a vanilla rod with the durability it is given.
 */
package dev.privilor.cobblemonmikeskills.fishing

import net.minecraft.world.item.FishingRodItem
import net.minecraft.world.item.Item

class GoodFishingRod(settings: Item.Properties) : FishingRodItem(settings) {

}
