/*
 * Connects the mod's singleton services to Fabric and Cobblemon events, and each handler passes
 * the event's player, block or Pokémon to one or more of those services. Server ticks drive the
 * dig and mining queues and Insomnia. Captures and battle wins feed the compendium for Pokémon
 * tagged with a "mikeskills_profession" value. Item and block use handle fishing, placement
 * tracking, beds and tool shortcuts, and finished block breaks award tool XP. The skill store is
 * set up on SERVER_STARTED before any join handler asks for it, per-player state is dropped on
 * disconnect, and everything is saved and closed on SERVER_STOPPED.
 */
package dev.privilor.cobblemonmikeskills.fabric

import com.cobblemon.mod.common.api.events.CobblemonEvents
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.compendium.CompendiumService
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaUtils
import dev.privilor.cobblemonmikeskills.profession.AntiAbuseTracker
import dev.privilor.cobblemonmikeskills.profession.DailyBriefingService
import dev.privilor.cobblemonmikeskills.profession.TypeAttentionSystem
import dev.privilor.cobblemonmikeskills.utils.BlockBreakFilter
import dev.privilor.cobblemonmikeskills.utils.CooldownManager
import dev.privilor.cobblemonmikeskills.utils.DigExperienceData
import dev.privilor.cobblemonmikeskills.utils.DigTaskQueue
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsConfigurations
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsMessages
import dev.privilor.cobblemonmikeskills.utils.MiningTaskQueue
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.ToolActionDispatcher
import dev.privilor.cobblemonmikeskills.utils.ToolXpTracker
import dev.privilor.cobblemonmikeskills.utils.WoodLoggingExperienceData
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.world.InteractionResult
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.entity.Entity
import net.minecraft.world.item.BlockItem
import net.minecraft.commands.Commands
import net.minecraft.world.level.block.Blocks
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.BlockTags
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.server.MinecraftServer

/**
 * Mike Skills Fabric entry point.
 */
class CobblemonFabric : ModInitializer {

    /**
     * Only listeners are registered here, so no handler runs until its event fires. Commands are
     * added through CommandRegistrationCallback, which invokes the lambda whenever the dispatcher
     * is built.
     */
    override fun onInitialize() {
        CobblemonMikeSkills.MIKE_LOG.info("Initializing Cobblemon Mike Skills (Fabric)")

        // Register the advancement triggers first. A failure here is isolated so the rest of
        // the mod still loads.
        try {
            MikeSkillsTriggers.register()
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Mike Skills: advancement triggers could not be registered — advancements will be disabled this session", e)
        }

        // Loading runs only when the flag is false, so a load done earlier through another path is
        // not repeated.
        if (!CobblemonMikeSkills.loaded) {
            CobblemonMikeSkills.initializeLoading()
        }

        // Register commands using Fabric's API
        CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, _ ->
            CobblemonMikeSkills.registerCommands(dispatcher, registryAccess, Commands.CommandSelection.ALL)
        }

        registerBlockBreakFilter()
        registerFishingCallback()
        registerBlockEvents()
        registerToolXpEvents() // Tool Experience (BlockBreakEvents)
        registerServerLifecycle()
        registerInsomniaEvents() // Insomnia and Cobblemon events (Server Events)
    }

    private fun registerInsomniaEvents() {
        // Server Tick for dig/mining task queues and Insomnia spawn logic
        ServerTickEvents.END_SERVER_TICK.register { server ->

            DigTaskQueue.tick(server.tickCount)

            // Both queues get the server's tick count at the end of every tick, before the
            // Insomnia logic runs in the same tick.
            MiningTaskQueue.tick(server.tickCount)

            // Insomnia Tick
            InsomniaUtils.onServerTick(server)
        }

        // Entity Death
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, _ ->
            InsomniaUtils.onEntityDied(entity)
        }

        // Pokemon captured — fire compendium stats
        CobblemonEvents.POKEMON_CAPTURED.subscribe { event ->
            InsomniaUtils.onPokemonCaptured(event)

            // Fire compendium accumulator if this was a profession-owned Pokémon
            val profession = event.pokemon.persistentData
                .getString("mikeskills_profession")
                .takeIf { it.isNotEmpty() } ?: return@subscribe

            // Reached only when the Pokémon carries a non-empty profession tag. Untagged captures
            // stop after the Insomnia call above.
            val store = SkillStoreProvider.getStore(event.player.server)
            // The species name is lowercased to form the entry id, so "Pikachu" is recorded as
            // "pikachu".
            CompendiumService.recordCapture(
                event.player.uuid, profession,
                event.pokemon.species.name.lowercase(), store
            )
        }

        // Winner UUIDs are flattened from every winning actor, so an actor with no players adds
        // nothing. A win with two player winners credits each defeated profession Pokémon twice,
        // once per winner.
        CobblemonEvents.BATTLE_VICTORY.subscribe { event ->
            val winnerUuids = event.winners.flatMap { it.playerUUIDs }

            // Every losing Pokémon that has a live entity and UUID is reported to Insomnia, even
            // untagged ones. Only the compendium step afterwards requires the profession tag.
            event.losers.flatMap { it.pokemonList }.forEach { battlePokemon ->
                val entity = battlePokemon.entity ?: return@forEach
                val entityUuid = entity.uuid ?: return@forEach
                InsomniaUtils.onPokemonDefeatedInBattle(
                    entityUuid,
                    winnerUuids,
                    battlePokemon.effectedPokemon.level,
                    battlePokemon.effectedPokemon.shiny  // isShiny
                )

                // Compendium defeat logging
                val profession = battlePokemon.effectedPokemon.persistentData
                    .getString("mikeskills_profession")
                    .takeIf { it.isNotEmpty() } ?: return@forEach

                // Server is accessible via the entity's level
                val server = entity.level()?.server ?: return@forEach
                val store = SkillStoreProvider.getStore(server)
                val entryId = battlePokemon.effectedPokemon.species.name.lowercase()

                // Record a defeat credited to each winner, using the profession the
                // defeated Pokémon belongs to.
                winnerUuids.forEach { winnerUuid ->
                    CompendiumService.recordDefeat(winnerUuid, profession, entryId, store)
                }
            }
        }

        // Runs before the battle begins and only when the config flag is on. One Pokémon whose
        // entity UUID is a registered Insomnia disturber is enough to cancel the whole battle.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe { event ->
            if (!CobblemonMikeSkills.preventBattlesWhenHunted) return@subscribe
            // If any Pokémon in the battle is held by Insomnia, cancel the battle
            val allPokemon = event.battle.actors.flatMap { it.pokemonList }
            val isInsomniaFight = allPokemon.any { battlePokemon ->
                val uuid = battlePokemon.entity?.uuid ?: return@any false
                InsomniaUtils.isInsomniaDisturber(uuid)
            }
            if (isInsomniaFight) {
                // After cancelling, every player in the battle gets the reason on the action bar,
                // because the true argument selects the overlay rather than chat.
                event.cancel()
                // Tell the players why (action bar)
                event.battle.players.forEach { serverPlayer ->
                    serverPlayer.displayClientMessage(
                        Component
                            .literal(MikeSkillsMessages.insomniaBattlePrevented)
                            .withStyle { it.withColor(0x8888FF) },
                        true
                    )
                }
            }
        }
    }

    /**
     * Fabric fires this on both sides. On the client player.server is null, so serverPlayer is
     * null and the handler passes. A non-null player.fishing means a hook is already out, so this
     * use is a reel-in.
     */
    private fun registerFishingCallback() {
        UseItemCallback.EVENT.register { player, _, _ ->
            val server = player.server
            val serverPlayer = server?.playerList?.getPlayer(player.uuid)
            val hookEntity = player.fishing

            if (hookEntity != null && serverPlayer != null) {
                FishingUtils.pokemonFishingHandle(serverPlayer)

                if (!CobblemonMikeSkills.dropFishingLoot) {
                    // Only the registry path is compared, so any item whose path is "fishing_rod"
                    // counts, and an unregistered item falls back to "unknown".
                    val itemKey = BuiltInRegistries.ITEM.getKey(player.mainHandItem.item)?.path ?: "unknown"
                    val isVanillaForFood =
                        itemKey == "fishing_rod" && (CobblemonMikeSkills.fishingRodStrength == 0 || !CobblemonMikeSkills.useCommonRod)
                    if (!isVanillaForFood) {
                        // Remove the hook so no vanilla loot spawns in the world.
                        hookEntity.remove(Entity.RemovalReason.DISCARDED)
                        // Discarding the hook and returning success consumes the use, so the
                        // vanilla reel-in and its loot never run. The plain rod keeps vanilla loot
                        // when rod strength is 0 or the common rod is disabled.
                        return@register InteractionResultHolder.success(player.mainHandItem)
                    }
                }

            }
            // Pass leaves the use to other handlers and to vanilla behaviour.
            InteractionResultHolder.pass(player.mainHandItem)
        }
    }

    @Suppress("SameReturnValue")
    private fun registerBlockEvents() {
        // Steps run in order: placement tracking, then the bed check, which can end the
        // interaction with FAIL, then tool dispatch, whose result decides SUCCESS or PASS.
        UseBlockCallback.EVENT.register { player, world, hand, hitResult ->
            if (world.isClientSide) return@register InteractionResult.PASS

            val serverPlayer = player as? ServerPlayer ?: return@register InteractionResult.PASS
            val serverWorld = world as? ServerLevel ?: return@register InteractionResult.PASS

            // Track Block Place
            val itemHeld = serverPlayer.getItemInHand(hand).item
            if (itemHeld is BlockItem) {
                // The placed block lands next to the clicked face. For example, clicking the top
                // of 10,64,-3 gives the key "10,65,-3". It is marked whenever a block item is
                // held, before the placement is known to succeed.
                val placeLoc = hitResult.blockPos.relative(hitResult.direction)
                AntiAbuseTracker.markBlockPlaced(
                    serverPlayer.uuid,
                    "${placeLoc.x},${placeLoc.y},${placeLoc.z}"
                )
            }

            // Insomnia Bed Check
            if (!serverPlayer.isSpectator && serverWorld.getBlockState(hitResult.blockPos).`is`(BlockTags.BEDS)) {
                // Only a FAIL result stops the interaction here. Any other result falls through to
                // the tool shortcut check.
                val res = InsomniaUtils.handleBedInteraction(serverPlayer)
                if (res == InteractionResult.FAIL) return@register InteractionResult.FAIL
            }

            // Profession Shortcuts (Ore/Log Hit)
            if (ToolActionDispatcher.dispatch(serverPlayer, serverWorld, hitResult.blockPos)) {
                InteractionResult.SUCCESS
            } else InteractionResult.PASS
        }
    }
    /**
     * The filter is handed a lambda that fires Fabric's BEFORE block-break listeners for a
     * position and returns their verdict, so filtered breaks get the same checks as a normal
     * player break.
     */
    private fun registerBlockBreakFilter() {
        // Route filtered block breaks through Fabric's BEFORE block-break event
        BlockBreakFilter.register { player: ServerPlayer, world: ServerLevel, pos: BlockPos ->
            PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(
                world, player, pos, world.getBlockState(pos), world.getBlockEntity(pos)
            )
        }
    }

    private fun registerServerLifecycle() {
        // Initialize storage provider
        ServerLifecycleEvents.SERVER_STARTED.register { server: MinecraftServer ->
            val backend = if (CobblemonMikeSkills.storageBackend == "mongodb")
                // Only the exact string "mongodb" selects MongoDB. Any other value, including
                // different casing, uses NBT.
                SkillStoreProvider.Backend.MONGODB
            else
                SkillStoreProvider.Backend.NBT

            // The JOIN handler calls getStore, so the store must be initialized at this point.
            SkillStoreProvider.initialize(backend, server)
        }

        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.player

            // Notify the skill store of the login
            SkillStoreProvider.onPlayerLogin(player.uuid)
            // The login is reported to the store before the store is fetched for the daily
            // briefing.
            val store = SkillStoreProvider.getStore(server)
            DailyBriefingService.maybeSendBriefing(player, store)
        }

        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val uuid = handler.player.uuid

            // Every per-player cache the mod keeps is cleared on disconnect, so queued tasks,
            // cooldowns and tracker counts do not carry into the next session.
            DigTaskQueue.reset(uuid)
            MiningTaskQueue.reset(uuid)
            SkillStoreProvider.onPlayerLogout(uuid)
            InsomniaUtils.onPlayerLogout(uuid)
            TypeAttentionSystem.clearPlayer(uuid)
            AntiAbuseTracker.clearPlayer(uuid)
            CompendiumService.clearPlayerBiomeCache(uuid)
            ToolXpTracker.clearPlayer(uuid)
            CooldownManager.clearPlayer(uuid)
        }

        // Only the store is told about a dimension change. The other services keep their
        // per-player state.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register { player, _, _ ->
            SkillStoreProvider.onPlayerChangeDimension(player.uuid)
        }

        ServerLifecycleEvents.SERVER_STOPPED.register { _: MinecraftServer ->
            CobblemonMikeSkills.MIKE_LOG.info("Server stopping — saving Mike Skills config...")

            // Queued tasks are dropped before the config save and the store close. Insomnia and
            // cooldowns are cleaned up only after the store is closed.
            DigTaskQueue.resetAll()
            MiningTaskQueue.resetAll()
            MikeSkillsConfigurations.saveConfig()

            SkillStoreProvider.close()

            InsomniaUtils.onServerStopped()
            CooldownManager.clearAll()
        }
    }

    /**
     * AFTER fires only for breaks that went through. The first matching branch wins, so a block
     * counts once, as a log, gravel, or dirt or sand.
     */
    private fun registerToolXpEvents() {
        PlayerBlockBreakEvents.AFTER.register { _, player, _, state, _ ->
            val serverPlayer = player as? ServerPlayer ?: return@register
            if (!CobblemonMikeSkills.toolXpEnabled) return@register

            when {
                state.`is`(BlockTags.LOGS) -> {
                    // XP stops at the cap. With toolXpMaxLevel 10, a player already at level 10
                    // gets nothing, and their cut is not passed to the tracker.
                    if (WoodLoggingExperienceData.getPlayerLevel(serverPlayer) < CobblemonMikeSkills.toolXpMaxLevel) {
                        val xp = ToolXpTracker.addCut(serverPlayer.uuid, CobblemonMikeSkills.toolXpPerLog)
                        // The tracker returns the XP to award for this cut, and only a positive
                        // amount is passed on.
                        if (xp > 0) WoodLoggingExperienceData.awardToolXp(serverPlayer, xp)
                    }
                }
                state.block == Blocks.GRAVEL -> {
                    if (DigExperienceData.getPlayerDiggingLevel(serverPlayer) < CobblemonMikeSkills.toolXpMaxLevel) {
                        // Gravel is matched by exact block before the tag check below, so it
                        // always uses the gravel rate.
                        val xp = ToolXpTracker.addDig(serverPlayer.uuid, CobblemonMikeSkills.toolXpPerGravel)
                        if (xp > 0) DigExperienceData.awardToolXp(serverPlayer, xp)
                    }
                }
                // Dirt and sand share one rate and also feed the digging skill through the same
                // tracker as gravel.
                state.`is`(BlockTags.DIRT) || state.`is`(BlockTags.SAND) -> {
                    if (DigExperienceData.getPlayerDiggingLevel(serverPlayer) < CobblemonMikeSkills.toolXpMaxLevel) {
                        val xp = ToolXpTracker.addDig(serverPlayer.uuid, CobblemonMikeSkills.toolXpPerSandDirt)
                        if (xp > 0) DigExperienceData.awardToolXp(serverPlayer, xp)
                    }
                }
            }
        }
    }
}
