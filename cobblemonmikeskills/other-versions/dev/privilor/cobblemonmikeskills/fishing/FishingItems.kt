/*
 * Builds three rod items from settings objects, registers them in the item registry under the
 * cobblemonmikeskills namespace, and hands out stacks of them with a display name set.
 * Registration runs only when the fabric mod is loaded, the registry field is non-null and
 * CobblemonMikeSkills.useCustomRods is true. The create methods use the same item fields whether
 * or not registration ran, and each repeats one pattern with its own item and name.
 */
package dev.privilor.cobblemonmikeskills.fishing

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1787
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_7922
import net.minecraft.class_7923

object FishingItems {

    /**
     * The three settings objects differ only in the number given to method_7895: 100, 250 and 500.
     */
    var old_fishing_rod = OldFishingRod(class_1792.class_1793().method_7895(100))
    val good_fishing_rod = GoodFishingRod(class_1792.class_1793().method_7895(250))
    val super_fishing_rod = class_1787(class_1792.class_1793().method_7895(500))

    fun registerFishingRods() {
        val itemsRegistry: class_7922<class_1792>? = class_7923.field_41178
        if(FabricLoader.getInstance().isModLoaded("fabric") && itemsRegistry != null ) {
            if (CobblemonMikeSkills.useCustomRods) {
                class_2378.method_10230(itemsRegistry, class_2960("cobblemonmikeskills", "old_fishing_rod"), old_fishing_rod)
                class_2378.method_10230(itemsRegistry, class_2960("cobblemonmikeskills", "good_fishing_rod"), good_fishing_rod)
                class_2378.method_10230(itemsRegistry, class_2960("cobblemonmikeskills", "super_fishing_rod"), super_fishing_rod)
            }
        }
    }

    fun createOldRod(): class_1799 {
        val oldRodItemStack = class_1799(old_fishing_rod)
        val oldRodTag = oldRodItemStack.method_7969()
        val oldDisplayName = "{\"text\":\"Old Fishing Rod\"}"
        // If method_7969 returns null, the safe call skips the put and method_7980 gets null back;
        // otherwise the whole display compound is replaced by one that holds only Name, a JSON
        // text string.
        oldRodTag?.method_10566("display", class_2487().apply { method_10582("Name", oldDisplayName) })
        oldRodItemStack.method_7980(oldRodTag)

        return oldRodItemStack
    }

    fun createGoodRod(): class_1799 {
        val goodRodItemStack = class_1799(good_fishing_rod)
        val goodRodTag = goodRodItemStack.method_7969()
        val goodDisplayName = "{\"text\":\"Good Fishing Rod\"}"
        goodRodTag?.method_10566("display", class_2487().apply { method_10582("Name", goodDisplayName) })
        goodRodItemStack.method_7980(goodRodTag)

        return goodRodItemStack
    }

    fun createSuperRod(): class_1799 {
        val superRodItemstack = class_1799(super_fishing_rod)
        val superRodTag = superRodItemstack.method_7969()
        val superRodDisplayName = "{\"text\":\"Super Fishing Rod\"}"
        superRodTag?.method_10566("display", class_2487().apply { method_10582("Name", superRodDisplayName) })
        superRodItemstack.method_7980(superRodTag)

        return superRodItemstack
    }

}
