package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.Cobblemon
import com.mojang.authlib.GameProfile
import com.mojang.brigadier.exceptions.CommandSyntaxException
import dev.privilor.cobblemonmikeskills.fabric.CobblemonFabric
import dev.privilor.cobblemonmikeskills.neoforge.CobblemonMikeSkillsNeoForge
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.Commands
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.Event
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.RegisterCommandsEvent
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.event.server.ServerStartedEvent
import net.neoforged.neoforge.event.server.ServerStoppedEvent
import net.neoforged.neoforge.event.tick.ServerTickEvent
import net.neoforged.neoforge.registries.RegisterEvent

/**
 * Starts the mod through its entry class as the loader does, on a stand-in server with one overworld.
 * The mod keeps its state in objects, so each test class runs in a JVM of its own (Surefire reuseForks=false)
 * and makes one TestServer; [configure] writes config files before the mod reads them.
 */
class TestServer(val fabric: Boolean = false, configure: () -> Unit = {}) {
    // Each instance gets a fresh, empty temporary world folder.
    val worldDir: Path = Files.createTempDirectory("world")
    lateinit var server: MinecraftServer
    lateinit var level: ServerLevel

    init {
        // Config left over from an earlier run is removed first. [configure] runs after this and
        // before the mod reads anything.
        File("config").deleteRecursively()
        configure()
        // Cobblemon is initialized before the mod's entry is constructed.
        Cobblemon.initialize()
        newServer()
        if (fabric) {
            CobblemonFabric().onInitialize()
        } else {
            // A mod bus of its own, as the loader gives each mod. Registration is posted before
            // common setup.
            val modBus = BusBuilder.builder().build()
            CobblemonMikeSkillsNeoForge(modBus)
            modBus.post(RegisterEvent(Registries.TRIGGER_TYPE, BuiltInRegistries.TRIGGER_TYPES))
            modBus.post(FMLCommonSetupEvent())
        }
        // The server starts only after setup, so the mod's registrations are already done.
        startServer()
    }

    private fun newServer() {
        server = MinecraftServer(worldDir)
        level = ServerLevel(server, Level.OVERWORLD)
    }

    private fun startServer() {
        val context = CommandBuildContext.simple(server.registryAccess())
        if (fabric) {
            // Commands are registered before the started event, in the same order on both loaders.
            CommandRegistrationCallback.EVENT.invoker().register(server.commands.dispatcher, context, Commands.CommandSelection.ALL)
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server)
        } else {
            post(RegisterCommandsEvent(server.commands.dispatcher, Commands.CommandSelection.ALL, context))
            post(ServerStartedEvent(server))
        }
    }

    /** Stops the server as the game does (world saved, then the stop event) and starts a new one on the same world folder. */
    fun restart() {
        // The world is saved before the stop event, so handlers that run on stop see saved data.
        server.stopServer()
        if (fabric) ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server) else post(ServerStoppedEvent(server))
        // A new server on the same worldDir; players made before the restart belong to the old
        // server, so tests call player() again.
        newServer()
        startServer()
    }

    // The event is returned so callers can read isCanceled after the handlers ran.
    fun <E : Event> post(event: E): E = NeoForge.EVENT_BUS.post(event)

    /** A player standing at the origin of the overworld, operator unless [op] is false, logged in. */
    fun player(name: String, op: Boolean = true): ServerPlayer {
        // The UUID depends only on the name, so the same name gives the same player across
        // restarts.
        val player = ServerPlayer(server, level, GameProfile(UUID.nameUUIDFromBytes(name.toByteArray()), name))
        // Permission level 4 is operator; 0 is a plain player.
        player.setPermissionLevel(if (op) 4 else 0)
        server.playerList.addPlayer(player)
        server.profileCache.add(player.gameProfile)
        if (fabric) ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, object : PacketSender {}, server)
        else post(PlayerEvent.PlayerLoggedInEvent(player))
        return player
    }

    /** Runs [command] (without the slash) as [player] through the dispatcher the mod registered; errors show as chat. */
    fun command(player: ServerPlayer, command: String) {
        try {
            server.commands.dispatcher.execute(command, player.createCommandSourceStack())
        } catch (e: CommandSyntaxException) {
            // Syntax errors go to chat so seenSince can assert on them; a null message becomes an
            // empty line.
            player.sendSystemMessage(Component.literal(e.message ?: ""))
        }
    }

    fun tick(times: Int = 1) = repeat(times) {
        server.tickServer()
        // The vanilla tick runs first, then the end-of-tick event.
        if (fabric) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server) else post(ServerTickEvent.Post(server))
    }

    fun fill(from: BlockPos, to: BlockPos, state: BlockState) {
        // Both corners are included; flag 3 updates neighbours and sends the change to clients.
        for (x in from.x..to.x) for (y in from.y..to.y) for (z in from.z..to.z) level.setBlock(BlockPos(x, y, z), state, 3)
    }
}

/** What [player] was shown since [from] (an index into its seen list), one line each. */
fun ServerPlayer.seenSince(from: Int = 0): String = synchronized(seen) { seen.drop(from).joinToString("\n") }
