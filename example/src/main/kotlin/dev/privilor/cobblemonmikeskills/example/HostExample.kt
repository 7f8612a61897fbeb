// The host example: does the mod loader's and the game server's part, on the stand-ins of stubs/, and no more.
// Usage: HostExample neoforge|fabric [--world <folder>] [--mongo <port>]; then one action per line on standard input.
package dev.privilor.cobblemonmikeskills.example

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.util.party
import com.mojang.authlib.GameProfile
import com.mojang.brigadier.exceptions.CommandSyntaxException
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import java.nio.file.Path
import java.util.UUID
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.stats.Stats
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ChestMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.biome.Biomes
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3

fun main(args: Array<String>) {
    val loader = if (args.firstOrNull() == "fabric") FabricLoader() else NeoForgeLoader()
    val worldDir = Path.of(args.optionAfter("--world") ?: "world")
    val mongo = args.optionAfter("--mongo")?.let { port -> MongoServer(MemoryBackend()).apply { bind("127.0.0.1", port.toInt()) } }
    // Registers the Cobblemon items and the Pokémon entity type before the host builds its world
    // and the loader constructs the mod; later calls return at once.
    Cobblemon.initialize()
    val host = Host(worldDir, loader)
    host.start()
    // Blank lines and lines starting with # are skipped, so a script may carry comments; every
    // other line is echoed after "> " so the output shows which action printed what, and the loop
    // ends at end of input or once run returns false after stop.
    while (true) {
        val line = readLine() ?: break
        if (line.isBlank() || line.startsWith("#")) continue
        println("> $line")
        if (!host.run(line.trim())) break
    }
    // After a stop action running is false, so the server is stopped at most once; when input just
    // ends, this still posts the loader's stopped event.
    if (host.running) host.stop()
    // The Mongo server is shut down only after the host stopped, so it is still up while the stop
    // events run.
    mongo?.shutdownNow()
}

/**
 * The element after the first occurrence of name; null when name is absent or is the last element,
 * e.g. ["fabric", "--mongo"] gives null.
 */
private fun Array<String>.optionAfter(name: String): String? = indexOf(name).takeIf { it >= 0 }?.let { getOrNull(it + 1) }

/** The server, its world and players, and the verbs that turn a player's actions into the loader's events. */
class Host(worldDir: Path, private val loader: Loader) {
    val server = MinecraftServer(worldDir)
    val level = ServerLevel(server, Level.OVERWORLD)
    val bed = BlockPos(3, 64, 12)
    /**
     * Declared after server and level, so newPlayer sees both during construction; the player
     * action replaces it with the player that later actions use.
     */
    var player = newPlayer("Steve")
    var running = false
    /**
     * The chest menu printMenu printed last, compared by identity so a menu is printed once; a
     * click clears it so the menu prints again after its contents may have changed.
     */
    private var shownMenu: AbstractContainerMenu? = null

    init { buildWorld(level) }

    /**
     * The loader constructs the mod and registers its commands, then reports the server started;
     * the first player logs in only after that, so login handlers run on a started server.
     */
    fun start() {
        loader.construct(server)
        loader.serverStarted(server)
        running = true
        login(player)
    }

    /**
     * The server stops first, then the loader posts its stopped event.
     */
    fun stop() {
        server.stopServer()
        loader.serverStopped(server)
        running = false
    }

    /**
     * The UUID is the name-based UUID of "OfflinePlayer:" plus the name, as offline-mode servers
     * derive it, so the same name gets the same UUID, and so the same stored data, in every run;
     * each new player stands on the bank at (3.5, 64, 8.5) with permission level 4, enough for any
     * command.
     */
    private fun newPlayer(name: String) = ServerPlayer(server, level, GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()), name)).apply {
        setPos(3.5, 64.0, 8.5)
        setPermissionLevel(4)
    }

    /**
     * The player joins the player list and profile cache before the loader's login event, so it is
     * listed when the handlers run.
     */
    private fun login(p: ServerPlayer) {
        server.playerList.addPlayer(p)
        server.profileCache.add(p.gameProfile)
        loader.login(p)
    }

    /** Runs one input line; false once the server has stopped. */
    fun run(line: String): Boolean {
        // Runs of spaces give empty words that are dropped; a line with no words fails on words[0]
        // and is reported as a missing argument.
        val words = line.split(" ").filter { it.isNotEmpty() }
        // Read once, so the action and the menu printed afterwards both concern the player current
        // when the line began, even after a player action.
        val p = player
        try {
            // Positions are the three integers after the verb, so place 12 64 10 minecraft:oak_log
            // puts an oak log at (12, 64, 10). tick 20 runs 20 server ticks, each followed by the
            // loader's tick event; awake 3 sets the time since rest to 72000 ticks; wake moves the
            // day time up to the next multiple of 24000, e.g. 13000 to 24000. A line starting with
            // / runs as a command.
            when (words[0]) {
                "stop" -> { stop(); return false }
                "hold" -> p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[1]))))
                "party" -> giveParty(p, words)
                "fish" -> fish(p)
                "use" -> { p.setShiftKeyDown(true); loader.use(p, level, pos(words, 1)); p.setShiftKeyDown(false) }
                "break" -> breakBlock(p, pos(words, 1))
                "place" -> place(p, pos(words, 1), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(words[4])).defaultBlockState())
                "protect" -> loader.protect(pos(words, 1))
                "tick" -> repeat(words.getOrElse(1) { "1" }.toInt()) { server.tickServer(); loader.tick(server) }
                "wait" -> Thread.sleep(words[1].toLong() * 1000)
                "time" -> level.dayTime = words[1].toLong()
                "weather" -> { level.setRaining(words[1] != "clear"); level.setThundering(words[1] == "thunder") }
                "awake" -> p.stats.setValue(p, Stats.CUSTOM.get(Stats.TIME_SINCE_REST), words[1].toInt() * 24000)
                "click" -> { (p.containerMenu ?: return true.also { println("[host] no menu is open") }).clicked(words[1].toInt(), 0, ClickType.PICKUP, p); shownMenu = null }
                "capture" -> capture(p)
                "defeat" -> defeat(p)
                "sleep" -> p.startSleeping(bed)
                "wake" -> { level.dayTime = (level.dayTime / 24000 + 1) * 24000; p.stopSleeping() }
                "logout" -> { loader.logout(p); server.playerList.removePlayer(p) }
                "login" -> login(p)
                "player" -> { player = server.playerList.players.firstOrNull { it.name.string == words[1] } ?: newPlayer(words[1]).also { login(it) } }
                "op" -> p.setPermissionLevel(words[1].toInt())
                else -> if (line.startsWith("/")) command(p, line.substring(1)) else println("[host] unknown action: $line")
            }
        } catch (e: IndexOutOfBoundsException) {
            // Raised by a missing word, as in place 1 2 3 without a block.
            println("[host] missing argument: $line")
        } catch (e: IllegalArgumentException) {
            // Also catches NumberFormatException, its subclass, so a non-numeric position or count
            // is reported and the host keeps running.
            println("[host] bad argument: $line")
        }
        // Runs after failed actions too, so a menu opened by any action is printed.
        printMenu(p)
        return true
    }

    private fun pos(words: List<String>, from: Int) = BlockPos(words[from].toInt(), words[from + 1].toInt(), words[from + 2].toInt())

    /**
     * Parses and executes the text as the current player; a syntax error is sent back to that
     * player as a system message instead of ending the host, while other exceptions pass through.
     */
    private fun command(p: ServerPlayer, command: String) {
        try {
            server.commands.dispatcher.execute(command, p.createCommandSourceStack())
        } catch (e: CommandSyntaxException) {
            p.sendSystemMessage(net.minecraft.network.chat.Component.literal(e.message ?: "Unknown command"))
        }
    }

    /**
     * A number right after the species is the level and the moves follow it; otherwise the level
     * is 10 and the moves start at the second word. party pikachu 25 thunderbolt gives a level 25
     * pikachu with thunderbolt, party eevee tackle a level 10 eevee with tackle.
     */
    private fun giveParty(p: ServerPlayer, words: List<String>) {
        val level = words.getOrNull(2)?.toIntOrNull()
        val pokemon = PokemonProperties.parse("${words[1]} level=${level ?: 10}").create()
        words.drop(if (level != null) 3 else 2).forEach { pokemon.moveSet.add(Move(it)) }
        p.party().add(pokemon)
        println("[party] ${pokemon.species.name} lv ${pokemon.level} ${pokemon.moveSet.getMoves().joinToString { "${it.name} (${it.currentPp} PP)" }}")
    }

    /** A cast into the pond and a bite; what the loader's handler leaves of the loot goes to the inventory. */
    private fun fish(p: ServerPlayer) {
        if (p.mainHandItem.item != Items.FISHING_ROD) return println("[host] hold a fishing rod first")
        // Reuses the hook already out, else spawns one at (2.5, 63.9, 2.5), inside the top layer
        // of the pond that buildWorld fills over x and z 0 to 5 up to y 63.
        val hook = p.fishing ?: FishingHook(p, level).apply { setPos(2.5, 63.9, 2.5); level.addFreshEntity(this) }
        // The catch starts as a single cod; whatever list the loader returns, possibly empty, goes
        // to the inventory.
        loader.fish(p, hook, mutableListOf(ItemStack(Items.COD))).forEach { p.inventory.add(it) }
        // The hook is discarded if still alive, so no hook is left out between fish actions.
        if (hook.isAlive) hook.discard()
    }

    /**
     * The state is read before the break so afterBreak gets the broken block rather than what
     * replaced it; a refused break neither destroys the block nor raises afterBreak.
     */
    private fun breakBlock(p: ServerPlayer, at: BlockPos) {
        val state = level.getBlockState(at)
        if (!loader.beforeBreak(p, level, at, state)) return println("[host] the break was refused")
        level.destroyBlock(at, true, p)
        loader.afterBreak(p, level, at, state)
    }

    /**
     * The held item becomes the block's item, as a placing player would hold; the block is set
     * before the loader's check and removed again when the loader refuses.
     */
    private fun place(p: ServerPlayer, at: BlockPos, state: BlockState) {
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(state.block.asItem()))
        val against = at.below()
        level.setBlock(at, state, 3)
        if (!loader.placed(p, level, at, state, against)) level.removeBlock(at, false)
    }

    /** The last living entity spawned but a player's own Pokémon (sent out to do a skill's work). */
    private fun lastSpawned(): LivingEntity? = level.allEntities.lastOrNull {
        // The last entity in the level's list that is alive, living, not a player and not a
        // Pokémon in an online player's party; capture and defeat act on it.
        it is LivingEntity && it !is ServerPlayer && it.isAlive && !(it is PokemonEntity && isOwned(it))
    } as LivingEntity?

    private fun isOwned(entity: PokemonEntity) = server.playerList.players.any { entity.pokemon in it.party() }

    /**
     * Handlers of the captured event run while the Pokémon is still an entity and not yet in the
     * party; the battle, if any, ends before the entity is removed.
     */
    private fun capture(p: ServerPlayer) {
        val entity = lastSpawned() as? PokemonEntity ?: return println("[host] no Pokémon to capture")
        CobblemonEvents.POKEMON_CAPTURED.emit(PokemonCapturedEvent(entity.pokemon, p))
        BattleRegistry.getBattleByParticipatingPlayer(p)?.end()
        entity.discard()
        p.party().add(entity.pokemon)
        println("[host] captured ${entity.pokemon.species.name}")
    }

    /** A Pokémon is beaten in a battle (started if none runs); any other mob is killed. */
    private fun defeat(p: ServerPlayer) {
        // Without a battle one is built against the entity with the first party Pokémon, or a
        // random UUID when the party is empty; if no battle is registered after that, nothing
        // happens. The first actor is reported as the winner and all others as losers.
        val entity = lastSpawned() ?: return println("[host] nothing to defeat")
        if (entity is PokemonEntity) {
            var battle = BattleRegistry.getBattleByParticipatingPlayer(p)
            if (battle == null) {
                BattleBuilder.pve(p, entity, p.party().firstOrNull()?.uuid ?: UUID.randomUUID())
                battle = BattleRegistry.getBattleByParticipatingPlayer(p) ?: return
            }
            CobblemonEvents.BATTLE_VICTORY.emit(BattleVictoryEvent(battle, listOf(battle.actors.first()), battle.actors.drop(1)))
            battle.end()
            entity.discard()
        } else {
            // Damage of Float.MAX_VALUE kills the mob; the loader's death event is then raised
            // here by hand.
            entity.hurt(level.damageSources().playerAttack(p), Float.MAX_VALUE)
            loader.died(entity, level)
        }
    }

    /**
     * Prints only a chest menu, and only when it is not the one printed last.
     */
    private fun printMenu(p: ServerPlayer) {
        val menu = p.containerMenu as? ChestMenu
        if (menu == null || menu === shownMenu) return
        shownMenu = menu
        for (slot in 0 until menu.container.containerSize) {
            val stack = menu.container.getItem(slot)
            if (stack.isEmpty || stack.hoverName.string.isEmpty()) continue // unnamed panes only fill the grid
            // Lore lines joined with " / ", shown after | when there are any.
            val lore = stack.get(net.minecraft.core.component.DataComponents.LORE)?.lines()?.joinToString(" / ") { it.string }
            println("[menu] $slot: ${stack.hoverName.string}${if (lore.isNullOrEmpty()) "" else " | $lore"}")
        }
    }

    /** A pond in a river biome (the bank where the player stands too), trees with leaves, sand, dirt and gravel, stone with ores, a bed. */
    private fun buildWorld(level: ServerLevel) {
        // Bounds are inclusive on all three axes.
        fun fill(x1: Int, y1: Int, z1: Int, x2: Int, y2: Int, z2: Int, state: BlockState) {
            for (x in x1..x2) for (y in y1..y2) for (z in z1..z2) level.setBlock(BlockPos(x, y, z), state, 3)
        }
        level.setDefaultBiome(Biomes.PLAINS)
        // Grass at y 63 over dirt from y 58 to 62 across x -14 to 24 and z -6 to 16; the later
        // fills overwrite parts of it.
        fill(-14, 63, -6, 24, 63, 16, Blocks.GRASS_BLOCK.defaultBlockState())
        fill(-14, 58, -6, 24, 62, 16, Blocks.DIRT.defaultBlockState())
        // The river biome covers x -2 to 7 and z -2 to 9, so both the pond and the spawn at (3.5,
        // 8.5) lie in it.
        level.setBiome(BlockPos(-2, 0, -2), BlockPos(7, 255, 9), Biomes.RIVER)
        // Sand from y 61 is filled first and the water over y 62 to 63 replaces its inside,
        // leaving a sand floor and a one-block rim around the pond.
        fill(-1, 61, -1, 6, 63, 6, Blocks.SAND.defaultBlockState())
        fill(0, 62, 0, 5, 63, 5, Blocks.WATER.defaultBlockState())
        fill(8, 60, 0, 11, 63, 3, Blocks.SAND.defaultBlockState())
        fill(12, 62, 10, 13, 63, 11, Blocks.GRAVEL.defaultBlockState())
        for ((x, z) in listOf(16 to 0, 20 to 8)) {
            fill(x - 2, 67, z - 2, x + 2, 68, z + 2, Blocks.OAK_LEAVES.defaultBlockState())
            fill(x - 1, 69, z - 1, x + 1, 69, z + 1, Blocks.OAK_LEAVES.defaultBlockState())
            // Logs come after the leaves so the trunk replaces the leaves at y 67 and 68.
            fill(x, 64, z, x, 68, z, Blocks.OAK_LOG.defaultBlockState())
        }
        fill(22, 64, 0, 22, 66, 0, Blocks.BIRCH_LOG.defaultBlockState())
        // Stone from y 55 to 63 under x -12 to -4 and z 0 to 8, with coal and iron ore in its top
        // layer and diamond ore one below.
        fill(-12, 55, 0, -4, 63, 8, Blocks.STONE.defaultBlockState())
        level.setBlock(BlockPos(-8, 63, 4), Blocks.COAL_ORE.defaultBlockState(), 3)
        level.setBlock(BlockPos(-7, 63, 4), Blocks.IRON_ORE.defaultBlockState(), 3)
        level.setBlock(BlockPos(-8, 62, 5), Blocks.DIAMOND_ORE.defaultBlockState(), 3)
        // The bed stands at bed, the position the sleep action uses.
        level.setBlock(bed, Blocks.RED_BED.defaultBlockState(), 3)
    }
}

/** What a mod loader does: construct the entry, raise its events. One implementation per loader. */
interface Loader {
    fun construct(server: MinecraftServer)
    fun serverStarted(server: MinecraftServer)
    fun serverStopped(server: MinecraftServer)
    fun login(player: ServerPlayer)
    fun logout(player: ServerPlayer)
    fun tick(server: MinecraftServer)
    /** Reels in the hooked cast; returns the loot the handlers left for the player. */
    fun fish(player: ServerPlayer, hook: FishingHook, loot: MutableList<ItemStack>): List<ItemStack>
    fun use(player: ServerPlayer, level: ServerLevel, pos: BlockPos)
    /**
     * False refuses the break, and Host then leaves the block in place.
     */
    fun beforeBreak(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState): Boolean
    fun afterBreak(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState)
    /**
     * Called with the block already set; false makes Host remove it again.
     */
    fun placed(player: ServerPlayer, level: ServerLevel, pos: BlockPos, state: BlockState, against: BlockPos): Boolean
    fun died(entity: LivingEntity, level: ServerLevel)
    /** Another mod's claim: breaks at [pos] are refused. */
    fun protect(pos: BlockPos)
}

/**
 * The hit point is the centre of the block's top whatever face is named, and the hit is marked as
 * not inside the block.
 */
fun hitOn(pos: BlockPos, face: Direction = Direction.UP) = BlockHitResult(Vec3(pos.x + 0.5, pos.y + 1.0, pos.z + 0.5), face, pos, false)
