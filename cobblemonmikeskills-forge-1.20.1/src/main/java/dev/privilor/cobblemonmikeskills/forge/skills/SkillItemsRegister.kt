package dev.privilor.cobblemonmikeskills.forge.skills

import dev.privilor.cobblemonmikeskills.fishing.FishingRegister
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.ForgeRegistries
import net.minecraft.world.item.Item
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

/**
 * Forge constructs this object as the mod entry point, so its init runs at mod construction.
 */
@Mod("cobblemonmikeskills")
object SkillItemsRegister {
    // Initialize the DeferredRegister with the mod ID
    val ITEMS: DeferredRegister<Item> = DeferredRegister.create(ForgeRegistries.ITEMS, "cobblemonmikeskills")

    // Define the fishing items
    val fishingRods: List<Pair<String, () -> Item>> = listOf(
        "old_fishing_rod" to { FishingRegister.old_fishing_rod },
        "good_fishing_rod" to { FishingRegister.good_fishing_rod },
        "super_fishing_rod" to { FishingRegister.super_fishing_rod }
    )


    // Register items dynamically
    init {
        for ((name, itemSupplier) in fishingRods) {
            // Each supplier defers touching FishingRegister until Forge asks for the item.
            ITEMS.register(name) { itemSupplier() } // Register each item
        }


        // Register with the mod event bus
        val modEventBus: IEventBus = KotlinModLoadingContext.get().getKEventBus()
        // All entries are added before the register is attached to the mod event bus.
        register(modEventBus)
    }

    // Function to register the mod event bus
    fun register(eventBus: IEventBus) {
        ITEMS.register(eventBus) // Register with the mod event bus
        println("Fishing Items have been added to the registry.") // Confirmation message
    }
}
