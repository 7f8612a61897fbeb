/*
 * Collects the mod's items in a DeferredRegister. When custom rods are enabled, it queues three
 * fishing rods and attaches the register to an event bus. The object's init runs initialize with
 * the Kotlin mod bus, so the first access to the object already does this work. Afterwards,
 * registered is true.
 */
package dev.privilor.cobblemonmikeskills.forge.skills

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills.MIKE_LOG
import dev.privilor.cobblemonmikeskills.fishing.FishingItems
import net.minecraft.world.item.FishingRodItem
import net.minecraft.world.item.Item
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.ForgeRegistries
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

@Mod(CobblemonMikeSkills.MODID)
object SkillItemsRegister {
    /**
     * Queued entries are only built when the registry event fires on the bus this register is
     * attached to.
     */
    private val ITEMS: DeferredRegister<Item> = DeferredRegister.create(ForgeRegistries.ITEMS, CobblemonMikeSkills.MODID)

    /**
     * Each name becomes the item's path under MODID; the lambdas delay reading FishingItems until
     * the register invokes them.
     */
    private val fishingRods: List<Pair<String, () -> Item>> = listOf(
        "old_fishing_rod" to { FishingItems.old_fishing_rod as FishingRodItem },
        "good_fishing_rod" to { FishingItems.good_fishing_rod as FishingRodItem },
        "super_fishing_rod" to { FishingItems.super_fishing_rod }
    )

    var registered = false

    init {
        val eventBus = KotlinModLoadingContext.get().kEventBus
        initialize(eventBus)
    }

    fun initialize(eventBus: IEventBus) {
        MIKE_LOG.info("Should Mike bring new rods. . . -> ${CobblemonMikeSkills.useCustomRods} ")

        // When this is false, no rods are queued and ITEMS is never attached to a bus.
        if (CobblemonMikeSkills.useCustomRods) {
            fishingRods.forEach { (name, itemSupplier) ->
                ITEMS.register(name) { itemSupplier() }
                MIKE_LOG.info("Mike Fisher just bought a $name to the game!  ")
            }
            // Attaching comes after every entry is queued, so all three rods join the same
            // registry pass.
            register(eventBus)
        }
        // This is set even when no rods were added, so registered means initialize has run, not
        // that items exist.
        registered = true
    }

    fun register(eventBus: IEventBus) {
        ITEMS.register(eventBus)
        MIKE_LOG.info("Every item have been registered")
    }
}
