// The two mod loaders' part of the host example: construct the mod's entry class and raise the events the loader raises.
package dev.privilor.cobblemonmikeskills.example

import dev.privilor.cobblemonmikeskills.fabric.CobblemonFabric
import dev.privilor.cobblemonmikeskills.neoforge.CobblemonMikeSkillsNeoForge
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.Commands
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.bus.api.BusBuilder
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.RegisterCommandsEvent
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent
import net.neoforged.neoforge.event.level.BlockEvent
import net.neoforged.neoforge.event.server.ServerStartedEvent
import net.neoforged.neoforge.event.server.ServerStoppedEvent
import net.neoforged.neoforge.event.tick.ServerTickEvent
import net.neoforged.neoforge.registries.RegisterEvent

/**
 * Posts every game event on the global NeoForge bus; only construct uses a separate mod bus, built
 * anew on each call.
 */
class NeoForgeLoader : Loader {
    private val bus = NeoForge.EVENT_BUS

    override fun construct(server: MinecraftServer) {
        // The entry class gets the new mod bus to add its listeners, so the registry and setup
        // events posted next reach them; the trigger type registry event comes before common
        // setup, and commands are registered on the game bus last.
        val modBus = BusBuilder.builder().build()
        CobblemonMikeSkillsNeoForge(modBus)
        modBus.post(RegisterEvent(Registries.TRIGGER_TYPE, BuiltInRegistries.TRIGGER_TYPES))
        modBus.post(FMLCommonSetupEvent())
        bus.post(RegisterCommandsEvent(server.commands.dispatcher, Commands.CommandSelection.ALL, CommandBuildContext.simple(server.registryAccess())))
    }

    override fun serverStarted(server: MinecraftServer) { bus.post(ServerStartedEvent(server)) }
    override fun serverStopped(server: MinecraftServer) { bus.post(ServerStoppedEvent(server)) }
    override fun login(player: ServerPlayer) { bus.post(PlayerEvent.PlayerLoggedInEvent(player)) }
    override fun logout(player: ServerPlayer) { bus.post(PlayerEvent.PlayerLoggedOutEvent(player)) }
    override fun tick(server: MinecraftServer) { bus.post(ServerTickEvent.Post(server)) }

    override fun fish(player: ServerPlayer, hook: FishingHook, loot: MutableList<ItemStack>): List<ItemStack> {
        // The event carries the loot and a rod damage of 1; a cancelled catch yields nothing, else
        // the event's drop list.
        val event = bus.post(ItemFishedEvent(loot, 1, hook))
        return if (event.isCanceled) emptyList() else event.drops
    }

    override fun use(player: ServerPlayer, level: ServerLevel, pos: BlockPos) {
        // hitOn puts the hit on top of the block, with the main hand.
        bus.post(PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hitOn(pos)))
    }

    /**
     * True unless a listener cancelled the BreakEvent.
     */
    override fun beforeBreak(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState) =
        !bus.post(BlockEvent.BreakEvent(level, pos, state, player)).isCanceled

    /**
     * Empty: on this loader the BreakEvent posted before the break is the only break event.
     */
    override fun afterBreak(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState) {}

    /**
     * The event also carries the state of the block below, the one placed against; a cancelled
     * event refuses the place.
     */
    override fun placed(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState, against: BlockPos) =
        !bus.post(BlockEvent.EntityPlaceEvent(player, level, pos, state, level.getBlockState(against))).isCanceled

    /**
     * Reported with the generic damage source, not the player's attack that killed the mob.
     */
    override fun died(entity: LivingEntity, level: ServerLevel) { bus.post(LivingDeathEvent(entity, level.damageSources().generic())) }

    /**
     * Each call adds a listener to the global bus that cancels breaks at this position; none is
     * removed, so the claim lasts as long as the process.
     */
    override fun protect(pos: BlockPos) {
        bus.addListener { event: BlockEvent.BreakEvent -> if (event.pos == pos) event.isCanceled = true }
    }
}

/**
 * Calls the invokers of the Fabric events directly, at the points where the game would raise them.
 */
class FabricLoader : Loader {
    override fun construct(server: MinecraftServer) {
        // onInitialize registers the mod's callbacks, so they are in place before the command
        // callback is invoked with the server's dispatcher.
        CobblemonFabric().onInitialize()
        CommandRegistrationCallback.EVENT.invoker().register(server.commands.dispatcher, CommandBuildContext.simple(server.registryAccess()), Commands.CommandSelection.ALL)
    }

    override fun serverStarted(server: MinecraftServer) { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server) }
    override fun serverStopped(server: MinecraftServer) { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server) }
    /**
     * The packet sender is an empty anonymous object.
     */
    override fun login(player: ServerPlayer) { ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, object : PacketSender {}, player.server) }
    override fun logout(player: ServerPlayer) { ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, player.server) }
    override fun tick(server: MinecraftServer) { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server) }

    /** The use of the rod while the hook is out; vanilla reels in (and gives the loot) unless a callback took the use. */
    override fun fish(player: ServerPlayer, hook: FishingHook, loot: MutableList<ItemStack>): List<ItemStack> {
        // Example: a callback returning SUCCESS or FAIL empties the catch; with no callback taking
        // the use, PASS returns the loot unchanged.
        val result = UseItemCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND)
        return if (result.result == InteractionResult.PASS) loot else emptyList()
    }

    override fun use(player: ServerPlayer, level: ServerLevel, pos: BlockPos) {
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hitOn(pos))
    }

    /**
     * False when any BEFORE listener refuses; the block entity is passed as null.
     */
    override fun beforeBreak(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState) =
        PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, null)

    /**
     * Only reached when Host destroyed the block after BEFORE allowed it.
     */
    override fun afterBreak(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState) {
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null)
    }

    /** A block is placed by using the held block item on the face of the block below. */
    override fun placed(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState, against: BlockPos) =
        UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hitOn(against, Direction.UP)) != InteractionResult.FAIL

    /**
     * Fired after the death, with the generic damage source.
     */
    override fun died(entity: LivingEntity, level: ServerLevel) { ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, level.damageSources().generic()) }

    override fun protect(pos: BlockPos) {
        // The listener returns false, refusing, only for this position; every call adds one more.
        PlayerBlockBreakEvents.BEFORE.register { _, _, at, _, _ -> at != pos }
    }
}
