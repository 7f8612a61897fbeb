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
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1297
import net.minecraft.class_1747
import net.minecraft.class_2170
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3481
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

/**
 * Mike Skills Fabric entry point.
 */
class CobblemonFabric : ModInitializer {

    override fun onInitialize() {
        CobblemonMikeSkills.MIKE_LOG.info("Initializing Cobblemon Mike Skills (Fabric)")

        // Register the advancement triggers first. A failure here is isolated so the rest of
        // the mod still loads.
        try {
            MikeSkillsTriggers.register()
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Mike Skills: advancement triggers could not be registered — advancements will be disabled this session", e)
        }

        if (!CobblemonMikeSkills.loaded) {
            CobblemonMikeSkills.initializeLoading()
        }

        // Register commands using Fabric's API
        CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, _ ->
            CobblemonMikeSkills.registerCommands(dispatcher, registryAccess, class_2170.class_5364.field_25419)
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

            DigTaskQueue.tick(server.method_3780())

            MiningTaskQueue.tick(server.method_3780())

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
                .method_10558("mikeskills_profession")
                .takeIf { it.isNotEmpty() } ?: return@subscribe

            val store = SkillStoreProvider.getStore(event.player.field_13995)
            CompendiumService.recordCapture(
                event.player.method_5667(), profession,
                event.pokemon.species.name.lowercase(), store
            )
        }

        CobblemonEvents.BATTLE_VICTORY.subscribe { event ->
            val winnerUuids = event.winners.flatMap { it.playerUUIDs }

            event.losers.flatMap { it.pokemonList }.forEach { battlePokemon ->
                val entity = battlePokemon.entity ?: return@forEach
                val entityUuid = entity.method_5667() ?: return@forEach
                InsomniaUtils.onPokemonDefeatedInBattle(
                    entityUuid,
                    winnerUuids,
                    battlePokemon.effectedPokemon.level,
                    battlePokemon.effectedPokemon.shiny  // isShiny
                )

                // Compendium defeat logging
                val profession = battlePokemon.effectedPokemon.persistentData
                    .method_10558("mikeskills_profession")
                    .takeIf { it.isNotEmpty() } ?: return@forEach

                // Server is accessible via the entity's level
                val server = entity.method_37908()?.method_8503() ?: return@forEach
                val store = SkillStoreProvider.getStore(server)
                val entryId = battlePokemon.effectedPokemon.species.name.lowercase()

                // Record a defeat credited to each winner, using the profession the
                // defeated Pokémon belongs to.
                winnerUuids.forEach { winnerUuid ->
                    CompendiumService.recordDefeat(winnerUuid, profession, entryId, store)
                }
            }
        }

        CobblemonEvents.BATTLE_STARTED_PRE.subscribe { event ->
            if (!CobblemonMikeSkills.preventBattlesWhenHunted) return@subscribe
            // If any Pokémon in the battle is held by Insomnia, cancel the battle
            val allPokemon = event.battle.actors.flatMap { it.pokemonList }
            val isInsomniaFight = allPokemon.any { battlePokemon ->
                val uuid = battlePokemon.entity?.method_5667() ?: return@any false
                InsomniaUtils.isInsomniaDisturber(uuid)
            }
            if (isInsomniaFight) {
                event.cancel()
                // Tell the players why (action bar)
                event.battle.players.forEach { serverPlayer ->
                    serverPlayer.method_7353(
                        class_2561
                            .method_43470(MikeSkillsMessages.insomniaBattlePrevented)
                            .method_27694 { it.method_36139(0x8888FF) },
                        true
                    )
                }
            }
        }
    }

    private fun registerFishingCallback() {
        UseItemCallback.EVENT.register { player, _, _ ->
            val server = player.method_5682()
            val serverPlayer = server?.method_3760()?.method_14602(player.method_5667())
            val hookEntity = player.field_7513

            if (hookEntity != null && serverPlayer != null) {
                FishingUtils.pokemonFishingHandle(serverPlayer)

                if (!CobblemonMikeSkills.dropFishingLoot) {
                    val itemKey = class_7923.field_41178.method_10221(player.method_6047().method_7909())?.method_12832() ?: "unknown"
                    val isVanillaForFood =
                        itemKey == "fishing_rod" && (CobblemonMikeSkills.fishingRodStrength == 0 || !CobblemonMikeSkills.useCommonRod)
                    if (!isVanillaForFood) {
                        // Remove the hook so no vanilla loot spawns in the world.
                        hookEntity.method_5650(class_1297.class_5529.field_26999)
                        return@register class_1271.method_22427(player.method_6047())
                    }
                }

            }
            class_1271.method_22430(player.method_6047())
        }
    }

    @Suppress("SameReturnValue")
    private fun registerBlockEvents() {
        UseBlockCallback.EVENT.register { player, world, hand, hitResult ->
            if (world.field_9236) return@register class_1269.field_5811

            val serverPlayer = player as? class_3222 ?: return@register class_1269.field_5811
            val serverWorld = world as? class_3218 ?: return@register class_1269.field_5811

            // Track Block Place
            val itemHeld = serverPlayer.method_5998(hand).method_7909()
            if (itemHeld is class_1747) {
                val placeLoc = hitResult.method_17777().method_10093(hitResult.method_17780())
                AntiAbuseTracker.markBlockPlaced(
                    serverPlayer.method_5667(),
                    "${placeLoc.method_10263()},${placeLoc.method_10264()},${placeLoc.method_10260()}"
                )
            }

            // Insomnia Bed Check
            if (!serverPlayer.method_7325() && serverWorld.method_8320(hitResult.method_17777()).method_26164(class_3481.field_16443)) {
                val res = InsomniaUtils.handleBedInteraction(serverPlayer)
                if (res == class_1269.field_5814) return@register class_1269.field_5814
            }

            // Profession Shortcuts (Ore/Log Hit)
            if (ToolActionDispatcher.dispatch(serverPlayer, serverWorld, hitResult.method_17777())) {
                class_1269.field_5812
            } else class_1269.field_5811
        }
    }
    private fun registerBlockBreakFilter() {
        // Route filtered block breaks through Fabric's BEFORE block-break event
        BlockBreakFilter.register { player: class_3222, world: class_3218, pos: class_2338 ->
            PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(
                world, player, pos, world.method_8320(pos), world.method_8321(pos)
            )
        }
    }

    private fun registerServerLifecycle() {
        // Initialize storage provider
        ServerLifecycleEvents.SERVER_STARTED.register { it: MinecraftServer ->
            val backend = if (CobblemonMikeSkills.storageBackend == "mongodb")
                SkillStoreProvider.Backend.MONGODB
            else
                SkillStoreProvider.Backend.NBT

            SkillStoreProvider.initialize(backend, it)
        }

        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140

            // Notify the skill store of the login
            SkillStoreProvider.onPlayerLogin(player.method_5667())
            val store = SkillStoreProvider.getStore(server)
            DailyBriefingService.maybeSendBriefing(player, store)
        }

        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val uuid = handler.field_14140.method_5667()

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

        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register { player, _, _ ->
            SkillStoreProvider.onPlayerChangeDimension(player.method_5667())
        }

        ServerLifecycleEvents.SERVER_STOPPED.register { it: MinecraftServer ->
            CobblemonMikeSkills.MIKE_LOG.info("Server stopping — saving Mike Skills config...")

            DigTaskQueue.resetAll()
            MiningTaskQueue.resetAll()
            MikeSkillsConfigurations.saveConfig()

            SkillStoreProvider.close()

            InsomniaUtils.onServerStopped()
            CooldownManager.clearAll()
        }
    }

    private fun registerToolXpEvents() {
        PlayerBlockBreakEvents.AFTER.register { _, player, _, state, _ ->
            val serverPlayer = player as? class_3222 ?: return@register
            if (!CobblemonMikeSkills.toolXpEnabled) return@register

            when {
                state.method_26164(class_3481.field_15475) -> {
                    if (WoodLoggingExperienceData.getPlayerLevel(serverPlayer) < CobblemonMikeSkills.toolXpMaxLevel) {
                        val xp = ToolXpTracker.addCut(serverPlayer.method_5667(), CobblemonMikeSkills.toolXpPerLog)
                        if (xp > 0) WoodLoggingExperienceData.awardToolXp(serverPlayer, xp)
                    }
                }
                state.method_26204() == class_2246.field_10255 -> {
                    if (DigExperienceData.getPlayerDiggingLevel(serverPlayer) < CobblemonMikeSkills.toolXpMaxLevel) {
                        val xp = ToolXpTracker.addDig(serverPlayer.method_5667(), CobblemonMikeSkills.toolXpPerGravel)
                        if (xp > 0) DigExperienceData.awardToolXp(serverPlayer, xp)
                    }
                }
                state.method_26164(class_3481.field_29822) || state.method_26164(class_3481.field_15466) -> {
                    if (DigExperienceData.getPlayerDiggingLevel(serverPlayer) < CobblemonMikeSkills.toolXpMaxLevel) {
                        val xp = ToolXpTracker.addDig(serverPlayer.method_5667(), CobblemonMikeSkills.toolXpPerSandDirt)
                        if (xp > 0) DigExperienceData.awardToolXp(serverPlayer, xp)
                    }
                }
            }
        }
    }
}
