/*
 * NeoForge entry point whose constructor wires mod-bus listeners for advancement trigger
 * registration and common setup, runs the shared initialization once, and registers EventsHandler
 * on the game bus. It also installs a BlockBreakFilter that asks NeoForge listeners whether a
 * break is allowed.
 */
package dev.privilor.cobblemonmikeskills.neoforge

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.utils.BlockBreakFilter
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.Registries
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.common.Mod
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.level.BlockEvent
import net.neoforged.neoforge.registries.RegisterEvent

@Mod("cobblemonmikeskills")
class CobblemonMikeSkillsNeoForge(private val modBus: IEventBus) {
    init {
        // Advancement triggers are registered on RegisterEvent; if that throws, the error is logged
        // and advancements stay disabled for this session instead of breaking mod loading.
        modBus.addListener { event: RegisterEvent ->
            event.register(Registries.TRIGGER_TYPE) { _ ->
                try {
                    // Runs inside the TRIGGER_TYPE registration callback, whose helper argument is
                    // ignored.
                    MikeSkillsTriggers.register()
                } catch (e: Exception) {
                    CobblemonMikeSkills.MIKE_LOG.error("Mike Skills: advancement triggers could not be registered — advancements will be disabled this session", e)
                }
            }
        }

        modBus.addListener(::commonSetup)

        // The loaded flag keeps initializeLoading from running a second time.
        if (!CobblemonMikeSkills.loaded) CobblemonMikeSkills.initializeLoading()

        // Registered on the game bus, not modBus, because block events such as BreakEvent fire
        // there.
        NeoForge.EVENT_BUS.register(EventsHandler)

        // A block break is allowed only if no NeoForge listener cancels the matching BreakEvent.
        BlockBreakFilter.register { player: ServerPlayer, world: ServerLevel, pos: BlockPos ->
            val event = BlockEvent.BreakEvent(world, pos, world.getBlockState(pos), player)
            // Stored before posting so it is already set while listeners handle the post.
            EventsHandler.filterCheck = event
            val post = NeoForge.EVENT_BUS.post(event)
            // Returns true, meaning the break is allowed, when the posted event was not canceled.
            !post.isCanceled
        }
    }

    private fun commonSetup(event: FMLCommonSetupEvent) {
        CobblemonMikeSkills.MIKE_LOG.info("Mike Skills NeoForge common setup")
    }
}
