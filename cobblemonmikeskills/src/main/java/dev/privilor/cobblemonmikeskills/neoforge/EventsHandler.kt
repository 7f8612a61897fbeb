/*
 * Connects Cobblemon and NeoForge events to the mod's skill, insomnia, compendium and tool-XP
 * services. The init block subscribes to Cobblemon's capture, battle-victory and pre-battle
 * events. The annotated methods handle server ticks, deaths, fishing, commands, right-clicks,
 * block breaks and places, and the server and player lifecycle. The storage backend is chosen once
 * on server start, and the other handlers fetch the store through SkillStoreProvider. Per-player
 * state, keyed by UUID, is cleared on logout, and global queues and cooldowns are cleared on
 * server stop.
 */
package dev.privilor.cobblemonmikeskills.neoforge

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.util.isInBattle
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.CompendiumService
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaUtils
import dev.privilor.cobblemonmikeskills.profession.AntiAbuseTracker
import dev.privilor.cobblemonmikeskills.profession.DailyBriefingService
import dev.privilor.cobblemonmikeskills.profession.TypeAttentionSystem
import dev.privilor.cobblemonmikeskills.utils.DigExperienceData
import dev.privilor.cobblemonmikeskills.utils.DigTaskQueue
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsConfigurations
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsMessages
import dev.privilor.cobblemonmikeskills.utils.MiningTaskQueue
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.ToolActionDispatcher
import dev.privilor.cobblemonmikeskills.utils.ToolXpTracker
import dev.privilor.cobblemonmikeskills.utils.WoodLoggingExperienceData
import net.minecraft.commands.Commands
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionResult
import net.minecraft.world.level.block.Blocks
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.event.RegisterCommandsEvent
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent
import net.neoforged.neoforge.event.level.BlockEvent
import net.neoforged.neoforge.event.server.ServerStartedEvent
import net.neoforged.neoforge.event.server.ServerStoppedEvent
import net.neoforged.neoforge.event.tick.ServerTickEvent

object EventsHandler {
    /** The BreakEvent that the block-break filter posts to ask other mods: no break by hand, so no tool XP. */
    var filterCheck: BlockEvent.BreakEvent? = null

    /**
     * Runs once, when the object is first accessed, so the Cobblemon subscriptions exist only
     * after that access.
     */
    init {
        CobblemonMikeSkills.MIKE_LOG.info("NeoForge EventsHandler registered")

        CobblemonEvents.POKEMON_CAPTURED.subscribe { event ->
            InsomniaUtils.onPokemonCaptured(event)
            // Track profession capture for compendium
            val profession = event.pokemon.persistentData
                .getString("mikeskills_profession")
                .ifEmpty { return@subscribe }
            val store = SkillStoreProvider.getStore(event.player.server)
            CompendiumService.recordCapture(
                event.player.uuid, profession,
                event.pokemon.species.name.lowercase(), store
            )
        }
        CobblemonEvents.BATTLE_VICTORY.subscribe { event ->
            for (losingPokemon in event.losers.flatMap{ it.pokemonList }) {
                // A losing Pokémon with no world entity is skipped entirely, so insomnia is not
                // notified for it either.
                val entityId = losingPokemon.entity?.uuid ?: continue
                val winnerIds = event.winners.flatMap { it.playerUUIDs }
                InsomniaUtils.onPokemonDefeatedInBattle(
                    entityId,
                    winnerIds,
                    losingPokemon.effectedPokemon.level,
                    losingPokemon.effectedPokemon.shiny
                )

                // Track profession defeats for compendium
                val profession = losingPokemon.effectedPokemon.persistentData
                    .getString("mikeskills_profession")
                    .takeIf { it.isNotEmpty() } ?: continue
                // The store comes from the losing entity's server; a null level or server skips
                // this Pokémon.
                val store = SkillStoreProvider.getStore(losingPokemon.entity?.level()?.server ?: continue)
                val entryId = losingPokemon.effectedPokemon.species.name.lowercase()
                // Each winning player gets a defeat record, so two winning players facing three
                // tagged losers make six recordDefeat calls.
                for (winnerUuid in event.winners.flatMap { it.playerUUIDs }) {
                    CompendiumService.recordDefeat(winnerUuid, profession, entryId, store)
                }
            }
        }

        CobblemonEvents.BATTLE_STARTED_PRE.subscribe { event ->
            if (!CobblemonMikeSkills.preventBattlesWhenHunted) return@subscribe
            // Checks Pokémon from every actor, on both sides, and counts only those with a live
            // entity that InsomniaUtils flags as a disturber.
            val isInsomniaFight = event.battle.actors
                .flatMap { it.pokemonList }
                .any { bp ->
                    val uuid = bp.entity?.uuid ?: return@any false
                    InsomniaUtils.isInsomniaDisturber(uuid)
                }
            if (!isInsomniaFight) return@subscribe
            // The battle is cancelled before it starts, and each player is then sent the message
            // on the action bar (the true flag) in a fixed colour.
            event.cancel()
            for (player in event.battle.players) {
                player.displayClientMessage(
                    Component.literal(MikeSkillsMessages.insomniaBattlePrevented)
                        .withStyle { it.withColor(0x8888FF) },
                    true
                )
            }
        }
    }

    @SubscribeEvent
    fun onServerTick(event: ServerTickEvent.Post) {
        // Both queues advance with the server's tick count after every tick.
        DigTaskQueue.tick(event.server.tickCount)
        MiningTaskQueue.tick(event.server.tickCount)
        InsomniaUtils.onServerTick(event.server)
    }

    @SubscribeEvent
    fun onLivingDeath(event: LivingDeathEvent) {
        InsomniaUtils.onEntityDied(event.entity)
    }

    @SubscribeEvent
    fun onFishHooked(event: ItemFishedEvent) {
        val player = event.entity as? ServerPlayer ?: return
        event.hookEntity ?: return
        // Cobblemon fishing logic runs on every hooked catch, before any loot decision.
        FishingUtils.pokemonFishingHandle(player)
        // Item drops survive untouched when loot dropping is enabled and the player is not
        // battling; otherwise the rules below apply.
        if (!CobblemonMikeSkills.dropFishingLoot || player.isInBattle()) {
            // If the held item has no registry key, the method returns and the drops are kept.
            val rodId = BuiltInRegistries.ITEM.getKey(player.mainHandItem.item)?.path ?: return
            val rodStrength = CobblemonMikeSkills.toolsStrength.getOrDefault(rodId, 0)

            // Example: dropFishingLoot is off, the player holds "fishing_rod", fishingRodStrength
            // is 0 and the rod's strength entry is absent (0). Out of battle the player keeps
            // vanilla loot; in battle the drops are cleared.
            val isVanillaRodForFood = rodId == "fishing_rod" && (CobblemonMikeSkills.fishingRodStrength == 0 || !CobblemonMikeSkills.useCommonRod)
            if (isVanillaRodForFood) {
                if (!player.isInBattle() && rodStrength <= 30)
                    return
            }
            // Reached by any non-vanilla rod, by a vanilla rod while battling, and by a vanilla
            // rod with strength above 30.
            event.drops.clear()
        }
    }

    @SubscribeEvent
    fun onRegisterCommands(event: RegisterCommandsEvent) {
        CobblemonMikeSkills.registerCommands(
            event.dispatcher,
            event.buildContext,
            Commands.CommandSelection.ALL
        )
    }

    @SubscribeEvent
    fun onRightClickBlock(event: PlayerInteractEvent.RightClickBlock) {
        // Only the logical server handles interactions; the client-side event is ignored.
        if (event.level.isClientSide) return
        val player = event.entity as? ServerPlayer ?: return
        val world = player.level() as? ServerLevel ?: return

        // The bed check comes first, and a FAIL from insomnia cancels the click and returns, so
        // tool dispatch never runs on that bed.
        if (!player.isSpectator && world.getBlockState(event.hitVec.blockPos).`is`(BlockTags.BEDS)) {
            if (InsomniaUtils.handleBedInteraction(player) == InteractionResult.FAIL) {
                event.isCanceled = true
                return
            }
        }

        // A true result means a tool action consumed the click, so the event is cancelled to stop
        // vanilla behaviour.
        if (ToolActionDispatcher.dispatch(player, world, event.hitVec.blockPos)) {
            event.isCanceled = true
        }
    }

    /**
     * Lowest priority makes this run after the other listeners; the event's cancel flag is never
     * read here.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    fun onBlockBroken(event: BlockEvent.BreakEvent) {
        // Skips the probe break that the filter posts, so a simulated break never earns XP.
        if (event === filterCheck) return
        val player = event.player as? ServerPlayer ?: return
        if (!CobblemonMikeSkills.toolXpEnabled) return
        val state = event.state
        // Logs feed the logging tracker, and gravel, then dirt or sand, feed the digging tracker;
        // gravel is matched by exact block before the tag checks.
        if (state.`is`(BlockTags.LOGS)) {
            // XP stops once the skill level reaches toolXpMaxLevel; a player at or above the cap
            // gains nothing.
            if (WoodLoggingExperienceData.getPlayerLevel(player) < CobblemonMikeSkills.toolXpMaxLevel) {
                val whole = ToolXpTracker.addCut(player.uuid, CobblemonMikeSkills.toolXpPerLog)
                // The skill only receives XP when the tracker returns a positive whole amount.
                if (whole > 0) WoodLoggingExperienceData.awardToolXp(player, whole)
            }
        } else if (state.block == Blocks.GRAVEL) {
            if (DigExperienceData.getPlayerDiggingLevel(player) < CobblemonMikeSkills.toolXpMaxLevel) {
                val whole = ToolXpTracker.addDig(player.uuid, CobblemonMikeSkills.toolXpPerGravel)
                if (whole > 0) DigExperienceData.awardToolXp(player, whole)
            }
        } else if (state.`is`(BlockTags.DIRT) || state.`is`(BlockTags.SAND)) {
            if (DigExperienceData.getPlayerDiggingLevel(player) < CobblemonMikeSkills.toolXpMaxLevel) {
                val whole = ToolXpTracker.addDig(player.uuid, CobblemonMikeSkills.toolXpPerSandDirt)
                if (whole > 0) DigExperienceData.awardToolXp(player, whole)
            }
        }
    }

    @SubscribeEvent
    fun onBlockPlaced(event: BlockEvent.EntityPlaceEvent) {
        val player = event.entity as? ServerPlayer ?: return
        // The key has no dimension, so position (10, 64, -3) gives "10,64,-3" in every dimension.
        val posKey = "${event.pos.x},${event.pos.y},${event.pos.z}"
        AntiAbuseTracker.markBlockPlaced(player.uuid, posKey)
    }

    @SubscribeEvent
    fun onServerStarted(event: ServerStartedEvent) {
        // Only the exact, case-sensitive string "mongodb" selects MongoDB; any other value,
        // including an empty one, falls back to NBT.
        val backend = if (CobblemonMikeSkills.storageBackend == "mongodb") {
            SkillStoreProvider.Backend.MONGODB
        } else {
            SkillStoreProvider.Backend.NBT
        }
        SkillStoreProvider.initialize(backend, event.server)
    }

    @SubscribeEvent
    fun onPlayerLogin(event: PlayerEvent.PlayerLoggedInEvent) {
        val player = event.entity as? ServerPlayer ?: return
        // The provider learns of the login before the store is fetched for the daily briefing.
        SkillStoreProvider.onPlayerLogin(player.uuid)
        // Send daily briefing on join
        val store = SkillStoreProvider.getStore(player.server)
        DailyBriefingService.maybeSendBriefing(player, store)
    }

    @SubscribeEvent
    fun onPlayerLogout(event: PlayerEvent.PlayerLoggedOutEvent) {
        val player = event.entity as? ServerPlayer ?: return
        // Clears the player's pending tasks and tracked state from each per-player service, so
        // those services drop this UUID after logout.
        DigTaskQueue.reset(player.uuid)
        MiningTaskQueue.reset(player.uuid)
        SkillStoreProvider.onPlayerLogout(player.uuid)
        InsomniaUtils.onPlayerLogout(player.uuid)
        TypeAttentionSystem.clearPlayer(player.uuid)
        AntiAbuseTracker.clearPlayer(player.uuid)
        CompendiumService.clearPlayerBiomeCache(player.uuid)
        ToolXpTracker.clearPlayer(player.uuid)
        dev.privilor.cobblemonmikeskills.utils.CooldownManager.clearPlayer(player.uuid)
    }

    @SubscribeEvent
    fun onPlayerChangedDimension(event: PlayerEvent.PlayerChangedDimensionEvent) {
        val player = event.entity as? ServerPlayer ?: return
        // Only the store provider is notified of dimension changes.
        SkillStoreProvider.onPlayerChangeDimension(player.uuid)
    }

    @SubscribeEvent
    fun onServerStopped(event: ServerStoppedEvent) {
        CobblemonMikeSkills.MIKE_LOG.info("Server stopping — saving Mike Skills config...")
        // The task queues are emptied before the config is saved and the store is closed, then
        // insomnia state and all cooldowns are reset.
        DigTaskQueue.resetAll()
        MiningTaskQueue.resetAll()
        MikeSkillsConfigurations.saveConfig()
        SkillStoreProvider.close()
        InsomniaUtils.onServerStopped()
        dev.privilor.cobblemonmikeskills.utils.CooldownManager.clearAll()
    }
}
