/*
 * Forge entry point that hooks the mod's lifecycle events. Common setup makes sure the skill items
 * are registered. Dedicated-server setup makes sure shared loading has run and attaches
 * EventsHandler to the game bus. Load-complete logs the active settings. Two buses stay separate:
 * lifecycle listeners sit on the Kotlin mod bus, while gameplay handlers go on
 * MinecraftForge.EVENT_BUS.
 */
package dev.privilor.cobblemonmikeskills.forge

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills.MIKE_LOG
import dev.privilor.cobblemonmikeskills.forge.skills.SkillItemsRegister
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

@Mod(CobblemonMikeSkills.MODID)
class CobblemonMikeSkillsForge {
    /**
     * Game-event bus; it receives EventsHandler and is also the bus handed to
     * SkillItemsRegister.initialize.
     */
    private val forgeEventBus: IEventBus
    /**
     * Mod-loading bus from Kotlin for Forge, where the lifecycle events below are delivered.
     */
    private val kotlinEventBus: IEventBus

    init {
        forgeEventBus = MinecraftForge.EVENT_BUS
        kotlinEventBus = KotlinModLoadingContext.get().kEventBus
        // addListener picks the event type from each referenced method's parameter, so every
        // method fires only for its own lifecycle event.
        kotlinEventBus.addListener(this::initialize)
        kotlinEventBus.addListener(this::serverInit)
        kotlinEventBus.addListener(this::clientInit)
        kotlinEventBus.addListener(this::serverReady)
    }

    private fun serverInit(event: FMLDedicatedServerSetupEvent) {
        // If for any reason this was not loaded before
        if(!CobblemonMikeSkills.loaded) {
            MIKE_LOG.info("It was not loaded before")
            // Runs the shared loading only when nothing has set loaded yet.
            CobblemonMikeSkills.initializeLoading()
        }
        // FMLDedicatedServerSetupEvent fires only on a dedicated server, so this line never
        // attaches the handler on a client.
        forgeEventBus.register(EventsHandler)

        MIKE_LOG.info(
            "Mike Skills were loaded " +
                    "\ncustomRods:${CobblemonMikeSkills.useCustomRods}\n" +
                    "startBattleOnHook:${CobblemonMikeSkills.startBattleOnFishHooked}\n" +
                    "AllowDefaultDrops: ${CobblemonMikeSkills.allowDefaultDrops}\n" +
                    "MaxWaterCountBonus: ${CobblemonMikeSkills.maxWaterCountBonus}\n" +
                    "Event: ${event.result.name}"
        )
    }

    private fun initialize(event: FMLCommonSetupEvent) {
        MIKE_LOG.info("CobblemonMikeSkills is using custom rods.. ${CobblemonMikeSkills.useCustomRods}")
        // making sure that the register is called only once per instance
        SkillItemsRegister.let {
            if(!it.registered) {
                MIKE_LOG.info("Items were not registered, registering . . . ")
                it.initialize(forgeEventBus)
            }
        }
    }

    private fun clientInit(event: FMLClientSetupEvent) {

    }

    /**
     * Load-complete fires on both sides, so this summary is logged on clients too, without the
     * event result.
     */
    private fun serverReady(event: FMLLoadCompleteEvent) {
        MIKE_LOG.info("Mike Skills were loadedd with params: \n" +
                " customRods:${CobblemonMikeSkills.useCustomRods} \n" +
                " startBattleOnHook:${CobblemonMikeSkills.startBattleOnFishHooked} \n" +
                " AllowDefaultDrops: ${CobblemonMikeSkills.allowDefaultDrops} \n" +
                " MaxWaterCountBonus: ${CobblemonMikeSkills.maxWaterCountBonus}"
        )
    }
}
