/*
 * Serves as the mod's entry point. Constructing it loads SkillItemsRegister, which queues the rod
 * items on the mod bus, and adds three lifecycle listeners to that bus. Common setup then puts the
 * fishing handler on the Forge game bus.
 */
package dev.privilor.cobblemonmikeskills.forge

import dev.privilor.cobblemonmikeskills.forge.skills.SkillItemsRegister
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

@Mod("cobblemonmikeskills")
class CobblemonMikeSkillsForge {
    /**
     * This is the mod-specific bus that delivers lifecycle events such as the setup events below.
     */
    private val modEventBus: IEventBus = KotlinModLoadingContext.get().getKEventBus()
    /**
     * The global game bus, which carries gameplay events such as ItemFishedEvent.
     */
    private val forgeEventBus: IEventBus = MinecraftForge.EVENT_BUS


    private fun serverInit(event: FMLDedicatedServerSetupEvent) {
        println("Mike Skills is ready!")
    }
    private fun initialize(event: FMLCommonSetupEvent) {
        // Registering the object instance subscribes its @SubscribeEvent methods.
        forgeEventBus.register(SkillsEventHandler)
    }

    private fun clientInit(event: FMLClientSetupEvent) {
    }

    init {
        println("Mike Fisher Retrieving initializing registries . . .  ")
        // Touching the object runs its item registration
        SkillItemsRegister
        // Listeners must be added during construction, before the loader fires the setup events.
        modEventBus.addListener(this::initialize)
        modEventBus.addListener(this::serverInit)
        modEventBus.addListener(this::clientInit)
    }
}
