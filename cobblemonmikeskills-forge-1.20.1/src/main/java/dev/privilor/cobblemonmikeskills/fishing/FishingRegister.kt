/*
 * Creates the three rod items once and registers them under the mod's namespace. The tiers differ
 * only in durability (100, 250 or 500), and all sit in the creative tools tab. The recipe
 * functions read these same fields for their outputs.
 */
package dev.privilor.cobblemonmikeskills.fishing

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.Item

object FishingRegister {
    val old_fishing_rod: OldFishingRod
    val good_fishing_rod: GoodFishingRod
    val super_fishing_rod: SuperFishingRod

    /**
     * Runs on first access of the object, so the rods exist before registerFishingRods or a recipe
     * reads them.
     */
    init {
        old_fishing_rod = OldFishingRod(Item.Properties().tab(CreativeModeTab.TAB_TOOLS).durability(100))
        good_fishing_rod = GoodFishingRod(Item.Properties().tab(CreativeModeTab.TAB_TOOLS).durability(250))
        super_fishing_rod = SuperFishingRod(Item.Properties().tab(CreativeModeTab.TAB_TOOLS).durability(500))
    }

    fun registerFishingRods() {
        val registry = Registry.ITEM
        val loader = FabricLoader.getInstance()
        // Registers only when the loader reports a mod with id "fabric" and the registry is
        // non-null; otherwise the call does nothing.
        if (loader.isModLoaded("fabric") && registry != null) {
            Registry.register(registry, ResourceLocation(CobblemonMikeSkills.MODID, "old_fishing_rod"), old_fishing_rod)
            Registry.register(registry, ResourceLocation(CobblemonMikeSkills.MODID, "good_fishing_rod"), good_fishing_rod)
            Registry.register(registry, ResourceLocation(CobblemonMikeSkills.MODID, "super_fishing_rod"), super_fishing_rod)
        }
    }
}
