package dev.privilor.cobblemonmikeskills.insomnia

import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.compendium.CompendiumEntry
import dev.privilor.cobblemonmikeskills.compendium.CompendiumService
import dev.privilor.cobblemonmikeskills.gui.CompendiumGuiBuilder
import dev.privilor.cobblemonmikeskills.profession.SkillConditionEvaluator
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsMessages
import dev.privilor.cobblemonmikeskills.utils.ProfessionConfigurations
import dev.privilor.cobblemonmikeskills.utils.RewardEntry
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SkillToggleSettings
import dev.privilor.cobblemonmikeskills.utils.SpawnAlertUtils
import dev.privilor.cobblemonmikeskills.utils.SpawnContext
import dev.privilor.cobblemonmikeskills.utils.SpawnHelpers
import dev.privilor.cobblemonmikeskills.utils.SpawnTables
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.stats.Stat
import net.minecraft.stats.Stats
import net.minecraft.world.Difficulty
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.level.Level
import net.minecraft.world.level.LightLayer
import java.util.UUID
import kotlin.random.Random

/**
 * Insomnia Profession.
 *
 * CORE LOOP:
 *   Day 1 no sleep → rest quota 1 spirit
 *   Day 2 no sleep → rest quota 2 spirits
 *   Day 3 no sleep → rest quota 3 spirits ...
 *
 * QUOTA: (timeSinceRestStat / 24000).
 *
 * HUNT MECHANICS:
 * - Spawn interval: shorter in deep darkness, longer otherwise (scaled from the configured cooldown).
 * - Dark gate: blockLight > insomniaSpawnMaxLightLevel → no spawn.
 * - Spawn count per attempt grows with the player's Insomnia skill level.
 */
object InsomniaUtils {

    private const val EFFECTS_ENABLED = false
    private const val EFFECT_DURATION_TICKS = 200
    private const val DARK_LIGHT_THRESHOLD = 7

    // ── In-memory state ───────────────────────────────────────────────────────

    /** Entity UUID → player UUID. No persistence needed. */
    private val insomniaPokemon = HashMap<UUID, UUID>()

    /** Dimension each disturber was spawned in; used to resolve the entity when purging or discarding. */
    private val disturberLevels = HashMap<UUID, ResourceKey<Level>>()

    /**
     * Maps playerUUID → set of disturber entity UUIDs currently called to them.
     * Stored separately from insomniaPokemon so clearing a player's disturbers
     * does not require a full scan. A player is "hunted" if their set is non-empty.
     */
    private val huntedPlayers = HashMap<UUID, MutableSet<UUID>>()

    /**
     * Returns true iff [playerUuid] has at least one active disturber targeting them.
     */
    fun isPlayerHunted(playerUuid: UUID): Boolean =
        huntedPlayers[playerUuid]?.isNotEmpty() == true

    /**
     * Returns true if [entityUuid] is currently registered as an insomnia disturber.
     */
    fun isInsomniaDisturber(entityUuid: UUID): Boolean = insomniaPokemon.containsKey(entityUuid)

    /** Number of disturbers [playerUuid] has defeated since their last wake-up. */
    fun getGhostsKilledToday(playerUuid: UUID): Int = dailyGhostsKilled[playerUuid] ?: 0

    private val sleepingStateCache = HashMap<UUID, Boolean>()
    /** Snapshot of days without sleep recorded when the player last entered bed. */
    private val sleepStartDays = HashMap<UUID, Int>()
    private val nextSpawnTick = HashMap<UUID, Int>()

    /**
     * Tracks ghosts destroyed by [playerUuid] since their last wake-up.
     * Used by [onPlayerWokeUp] to determine whether the quota was met.
     */
    private val dailyGhostsKilled = HashMap<UUID, Int>()

    // ── Per-player Insomnia enable/disable cache ──────────────────────────────

    /**
     * Cache for the persisted "Insomnia Enabled" toggle, keyed by player UUID.
     *
     * Filled on first lookup from [SkillToggleSettings.isInsomniaEnabled]; updated
     * by [notifyInsomniaToggled] when the player toggles the setting.
     */
    private val insomniaEnabledCache = HashMap<UUID, Boolean>()

    /**
     * Lazily resolved [Stats.TIME_SINCE_REST] custom stat.
     */
    private val timeSinceRestStat: Stat<ResourceLocation> by lazy {
        Stats.CUSTOM.get(Stats.TIME_SINCE_REST)
    }
    // ── Lifecycle ─────────────────────────────────────────────────────────────

    private var currentServer: MinecraftServer? = null

    // ── Insomnia enable/disable helpers ──────────────────────────────────────

    private fun isInsomniaEnabledCached(player: ServerPlayer): Boolean {
        // The toggle is read from settings once per player. It changes only through
        // notifyInsomniaToggled or after logout clears it.
        return insomniaEnabledCache.getOrPut(player.uuid) {
            SkillToggleSettings.isInsomniaEnabled(player)
        }
    }

    /**
     * Called when a player toggles their Insomnia setting.
     *
     * When disabled, the player's active ghost disturbers are cleared on the next server tick check.
     * Quota tracking and XP are paused while disabled —
     * on-death and on-wake handlers both guard with [isInsomniaEnabledCached].
     */
    fun notifyInsomniaToggled(playerUuid: UUID, enabled: Boolean) {
        // Disabling takes effect on the next one-second check, which discards that player's
        // disturbers.
        insomniaEnabledCache[playerUuid] = enabled
    }

    // ── Bed interaction ───────────────────────────────────────────────────────

    /**
     * Returns [InteractionResult.FAIL] to block sleep, [InteractionResult.PASS] to allow it.
     *
     * Display:
     * - While the quota is not met: warning title screen ("⚠" plus the remaining spirit count).
     * - Once quota met: sleep proceeds normally.
     */
    fun handleBedInteraction(player: ServerPlayer): InteractionResult {
        if (!ProfessionConfigurations.insomnia.enabled) return InteractionResult.PASS
        if (!isInsomniaEnabledCached(player)) return InteractionResult.PASS

        val days = InsomniaExperienceData.getDaysWithoutSleep(player)
        if (days < 1) return InteractionResult.PASS  // quota is 0 — always allowed

        // The quota equals whole days without sleep: 3 days → 3 kills before bed.
        val requiredKills = days
        val currentKills  = dailyGhostsKilled.getOrDefault(player.uuid, 0)

        if (currentKills < requiredKills) {
            val remaining = requiredKills - currentKills
            val warningMsg = MikeSkillsMessages.format(
                MikeSkillsMessages.insomniaSleepWarning, "remaining" to remaining.toString()
            )
            // Red title screen
            player.connection.send(ClientboundSetTitlesAnimationPacket(5, 40, 15))
            player.connection.send(
                ClientboundSetTitleTextPacket(
                    Component.literal("⚠").withStyle { it.withColor(0xFF5555).withBold(true) }
                )
            )
            player.connection.send(
                ClientboundSetSubtitleTextPacket(Component.literal(warningMsg).withStyle { it.withColor(0xFF5555) })
            )
            player.playNotifySound(SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.4f, 1.8f)

            // Honour the blockSleep config gate
            return if (CobblemonMikeSkills.insomniaSleepBlock) InteractionResult.FAIL
            else InteractionResult.PASS
        }

        return InteractionResult.PASS
    }

    // ── Server tick ───────────────────────────────────────────────────────────

    fun onServerTick(server: MinecraftServer) {
        // Recorded before the loaded gate so battle-defeat and cleanup handlers can resolve
        // players as soon as ticks run.
        currentServer = server
        if (!CobblemonMikeSkills.loaded) return
        val currentTick = server.tickCount
        // The rest of the tick runs once per second. All cue intervals below are multiples of 20,
        // so they still line up.
        if (currentTick % 20 != 0) return

        // Purge stale disturber entries (dead/despawned mobs) every 30 seconds.
        if ((currentTick / 20) % 30 == 0 && insomniaPokemon.isNotEmpty()) {
            purgeStaleDisturbers(server)
        }

        val professionEnabled = ProfessionConfigurations.insomnia.enabled

        for (player in server.playerList.players) {
            // ── Gate: profession must be on AND player must not have it disabled ──
            if (!professionEnabled || !isInsomniaEnabledCached(player)) {
                // Reset all cached state when profession / player toggle is off
                if (isPlayerHunted(player.uuid)) clearPlayerGhosts(player.uuid)
                sleepingStateCache.remove(player.uuid)
                sleepStartDays.remove(player.uuid)
                continue
            }

            val nowSleeping  = player.isSleeping
            val wasSleeping  = sleepingStateCache.getOrDefault(player.uuid, false)
            // Same days formula as getDaysWithoutSleep. The stat read is resolved once via the
            // lazy property.
            val days         = player.stats.getValue(timeSinceRestStat) / 24000

            // ── Sleep transitions ─────────────────────────────────────────────
            if (!wasSleeping && !nowSleeping) {   // awake: the game zeroes the stat as the player lies down
                // Refreshed every awake second so the last value before lying down survives the
                // game's reset of the stat to 0.
                sleepStartDays[player.uuid] = days
            } else if (wasSleeping && !nowSleeping) {
                // This is the pre-sleep snapshot. Without it, the reset stat would read 0 days and
                // every wake would count as quota met.
                val daysBeforeSleep = sleepStartDays.remove(player.uuid) ?: days
                onPlayerWokeUp(player, daysBeforeSleep)
            }
            sleepingStateCache[player.uuid] = nowSleeping

            // ── First-night tracker ───────────────────────────────────────────
            if (days >= 1 && MikeSkillsTriggers.isReady) {
                MikeSkillsTriggers.INSOMNIA_FIRST_NIGHT.trigger(player)
            }

            // ── Spawn interval — gated on dark + night conditions ────────────
            val nextSpawn = nextSpawnTick.getOrDefault(player.uuid, 0)
            if (currentTick >= nextSpawn) {
                val spawned = trySpawnDisturbers(player, days)
                if (spawned) {
                    val world = player.level() as? ServerLevel ?: continue

                    val blockLight = world.getBrightness(LightLayer.BLOCK, player.blockPosition())

                    // "Dark" uses half the spawn light limit, with integer division. A limit of 7
                    // means block light 0..3 gets the short interval.
                    val isDark = blockLight <= CobblemonMikeSkills.insomniaSpawnMaxLightLevel / 2
                    // Shorter interval in deep darkness, longer otherwise.
                    val baseTicks = (CobblemonMikeSkills.insomniaCooldownSeconds * 20).coerceAtLeast(1)
                    // nextInt's upper bound is exclusive. With a 30 s cooldown, baseTicks = 600:
                    // dark waits 600..1199 ticks, otherwise 1200..2399. The floor of 1 keeps both
                    // ranges non-empty.
                    nextSpawnTick[player.uuid] = currentTick + if (isDark) {
                        Random.nextInt(baseTicks, baseTicks * 2)
                    } else {
                        Random.nextInt(baseTicks * 2, baseTicks * 4)
                    }
                } else {
                    nextSpawnTick[player.uuid] = currentTick + 200   // retry in 10 s
                }
            }

            // ── Ambient cues ──────────────────────────────────────────────────
            if (days >= 3) {
                // Haunted feeling: escalates with days of sleeplessness.
                val cueTick = when {
                    days >= 7 -> 40   // 2 s — constant dread
                    days >= 5 -> 60   // 3 s
                    else      -> 80   // 4 s
                }
                if (currentTick % cueTick == 0) {
                    (player.level() as? ServerLevel)?.let { world ->
                        val isNightCue = SkillConditionEvaluator.resolveTimeOfDay(world) == "night"
                        if (isNightCue) {
                            // Richer soul particles scale with quota: 1–4 particles per burst.
                            val intensity = (days / 3).coerceIn(1, 4)
                            world.sendParticles(ParticleTypes.SOUL,
                                player.x, player.y + 1.0, player.z, intensity, 0.5, 0.5, 0.5, 0.02)
                            // Phantom ambient at low volume — gets louder with quota.
                            val volume = (0.05f * intensity).coerceAtMost(0.25f)
                            // Pitch grows 0.02 per day up to +0.3. Day 3 → 0.66; day 15 and beyond
                            // → 0.9.
                            val pitch  = 0.6f + (days * 0.02f).coerceAtMost(0.3f)
                            world.playSound(null, player.blockPosition(),
                                SoundEvents.PHANTOM_AMBIENT, SoundSource.AMBIENT, volume, pitch)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes disturber map entries whose entities are no longer present.
     *
     * Falls back to scanning all ServerLevels when the recorded dimension is not loaded.
     * Called periodically (every 30 s) as a backup to [onEntityDied].
     */
    private fun purgeStaleDisturbers(server: MinecraftServer) {
        // The list is only allocated when something is stale, so the common case allocates
        // nothing.
        var stale: MutableList<UUID>? = null
        for ((entityUuid, dimKey) in disturberLevels) {
            val level = server.getLevel(dimKey)
            // If the recorded dimension is loaded, only it is searched. If it is not loaded, every
            // level is scanned. An entity missing from its loaded dimension counts as stale.
            val stillAlive = level?.getEntity(entityUuid) != null
                    || (level == null && server.allLevels.any { it.getEntity(entityUuid) != null })
            if (!stillAlive) {
                if (stale == null) stale = mutableListOf()
                stale.add(entityUuid)
            }
        }
        // Removal happens after the loop; removing from disturberLevels while iterating it would
        // throw ConcurrentModificationException.
        stale?.forEach { entityUuid ->
            val playerUuid = insomniaPokemon.remove(entityUuid) ?: return@forEach
            disturberLevels.remove(entityUuid)
            huntedPlayers[playerUuid]?.remove(entityUuid)
            if (huntedPlayers[playerUuid]?.isEmpty() == true) huntedPlayers.remove(playerUuid)
        }
        if (stale != null) {
            CobblemonMikeSkills.MIKE_LOG.debug("Insomnia: purged ${stale.size} stale disturber UUIDs")
        }
    }

    // ── Escalating insomnia effects ───────────────────────────────────────────

    /**
     * Applies scaling night debuffs: slowness, mining fatigue, weakness, nausea.
     */
    private fun applyInsomniaEffects(player: ServerPlayer, days: Int, world: ServerLevel) {
        val isNight   = SkillConditionEvaluator.resolveTimeOfDay(world) == "night"
        val blockLight = world.getBrightness(LightLayer.BLOCK, player.blockPosition())

        if (isNight && blockLight <= DARK_LIGHT_THRESHOLD) {
            val dur = EFFECT_DURATION_TICKS
            when {
                days >= 7 -> {
                    player.addEffect(MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, dur, 2, false, true, true))
                    player.addEffect(MobEffectInstance(MobEffects.DIG_SLOWDOWN, dur, 1, false, true, true))
                    player.addEffect(MobEffectInstance(MobEffects.WEAKNESS, dur, 0, false, true, true))
                    player.addEffect(MobEffectInstance(MobEffects.CONFUSION, dur / 2, 0, false, true, true))
                }
                days >= 5 -> {
                    player.addEffect(MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, dur, 1, false, true, true))
                    player.addEffect(MobEffectInstance(MobEffects.DIG_SLOWDOWN, dur, 0, false, true, true))
                }
                days >= 3 -> {
                    player.addEffect(MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, dur, 0, false, true, true))
                    player.addEffect(MobEffectInstance(MobEffects.DIG_SLOWDOWN, dur, 0, false, true, true))
                }
                else -> {
                    player.addEffect(MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, dur / 2, 0, false, true, true))
                }
            }
        }
    }

    // ── Spirit killed ─────────────────────────────────────────────────────────

    /**
     * Handles three cases:
     *   1. Disturber PokemonEntity dies: finds the responsible hunter, increments
     *      [dailyGhostsKilled] and awards ghost-defeat XP.
     *   2. Disturber Mob (e.g. spawned weapon-bearer) dies: increments the quota and awards flat mob XP.
     *   3. Hunter player dies: stops tracking all their disturbers; penalizes if they were being hunted.
     */
    fun onEntityDied(entity: LivingEntity) {
        if (entity is PokemonEntity) {
            // Removing the disturber first means a second event for the same entity finds nothing,
            // so it counts once. It is dropped even if the hunter is offline or the profession is
            // disabled.
            val pUuid = removeDisturber(entity.uuid) ?: return

            // ── Rest quota tracking ───────────────────────────────────────────
            val server = entity.level().server ?: return
            val player = server.playerList.getPlayer(pUuid) ?: return
            if (!ProfessionConfigurations.insomnia.enabled || !isInsomniaEnabledCached(player)) return
            // Increment daily kill counter — used by [onPlayerWokeUp] to check quota.
            val killCount = dailyGhostsKilled.merge(pUuid, 1) { a, b -> a + b } ?: 1
            InsomniaExperienceData.awardGhostDefeated(
                player, entity.pokemon.level, entity.pokemon.shiny, entity.pokemon.isLegendary
            )

            val speciesRaw = entity.pokemon.species.name
            val speciesName = speciesRaw.replaceFirstChar { it.uppercase() }
            val totalKills = InsomniaExperienceData.getTotalSpiritsDefeated(player)

            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(
                    MikeSkillsMessages.insomniaGhostDefeated,
                    "pokemon" to speciesName, "today" to killCount, "total" to totalKills
                )).withStyle { it.withColor(0xAA00FF) }, false
            )

        } else if (entity is ServerPlayer) {
            // ── Hunter player death — penalize and stop tracking their ghosts ──
            val wasHunted = isPlayerHunted(entity.uuid)
            removeAllDisturbers(entity.uuid)   // clears huntedPlayers[entity.uuid] too
            if (wasHunted && ProfessionConfigurations.insomnia.enabled && isInsomniaEnabledCached(entity)) {
                // Death costs 10%, twice the sleep penalty, but only while disturbers were active.
                InsomniaExperienceData.penalizeInsomnia(entity, "died", 0.10)
            }

        } else {
            // ── Disturber Mob death (e.g. weapon-bearing zombie) ──────────────
            val pUuid = removeDisturber(entity.uuid) ?: return
            val server = entity.level().server ?: return
            val player = server.playerList.getPlayer(pUuid) ?: return
            if (!ProfessionConfigurations.insomnia.enabled || !isInsomniaEnabledCached(player)) return

            // ── Rest quota tracking ───────────────────────────────────────────
            val killCount = dailyGhostsKilled.merge(pUuid, 1) { a, b -> a + b } ?: 1
            val flatXp = CobblemonMikeSkills.insomniaMobKillXp
            InsomniaExperienceData.awardMobDefeated(player, flatXp)

            // With zero flat XP the kill still counts toward the quota, but no message is sent.
            if (flatXp > 0) {
                val mobKey = BuiltInRegistries.ENTITY_TYPE.getKey(entity.type)
                // Entity id path to display name: "wither_skeleton" → "Wither skeleton".
                // Unregistered types show "Spirit".
                val mobName = mobKey?.path
                    ?.replace('_', ' ')
                    ?.replaceFirstChar { it.uppercase() }
                    ?: "Spirit"
                val totalKills = InsomniaExperienceData.getTotalSpiritsDefeated(player)

                player.displayClientMessage(
                    Component.literal(MikeSkillsMessages.format(
                        MikeSkillsMessages.insomniaGhostDefeated,
                        "pokemon" to mobName, "today" to killCount, "total" to totalKills
                    )).withStyle { it.withColor(0xAA00FF) }, false
                )
            }
        }
    }

    // ── Catch attempt ────────────────────────────────────────────────────────

    /**
     * Awards quota progress and XP when a disturber Pokémon is captured.
     *
     * Guard: only awards if the entity is still registered as a disturber, preventing
     * double-counting if another handler already removed it first.
     */
    fun onPokemonCaptured(event: PokemonCapturedEvent) {
        val entity = event.pokemon.entity ?: return
        // Capture uses the same remove-first guard as death, so a capture followed by a death
        // event is counted once.
        val pUuid = removeDisturber(entity.uuid) ?: return

        // ── Rest quota tracking ───────────────────────────────────────────────
        val player = event.player
        if (!ProfessionConfigurations.insomnia.enabled || !isInsomniaEnabledCached(player)) return
        dailyGhostsKilled.merge(pUuid, 1) { a, b -> a + b }
        InsomniaExperienceData.awardGhostDefeated(
            player, event.pokemon.level, event.pokemon.shiny, event.pokemon.isLegendary
        )

        // Send rest-quota kill message
        val speciesRaw  = event.pokemon.species.name
        val speciesName = speciesRaw.replaceFirstChar { it.uppercase() }
        // Read after the merge above, so this is the updated count.
        val killCount   = dailyGhostsKilled.getOrDefault(pUuid, 1)
        val totalKills  = InsomniaExperienceData.getTotalSpiritsDefeated(player)
        player.displayClientMessage(
            Component.literal(MikeSkillsMessages.format(
                MikeSkillsMessages.insomniaGhostDefeated,
                "pokemon" to speciesName, "today" to killCount, "total" to totalKills
            )).withStyle { it.withColor(0xAA00FF) }, false
        )
    }

    // ── Battle defeat ─────────────────────────────────────────────────────────

    /**
     * Called when a disturber Pokémon is defeated in battle; quota tracking is done here directly.
     *
     * @param entityUuid   UUID of the disturber entity that was defeated.
     * @param winners      UUIDs of the winning players.
     * @param pokemonLevel The level of the defeated Pokémon (used for XP scaling).
     * @param isShiny      Whether the defeated Pokémon was shiny.
     */
    fun onPokemonDefeatedInBattle(
        entityUuid: UUID,
        winners: List<UUID>,
        pokemonLevel: Int,
        isShiny: Boolean
    ) {
        // The disturber is untracked whether or not its hunter won. A loss or someone else's win
        // gives no credit.
        val pUuid = removeDisturber(entityUuid) ?: return
        // Only award to the original hunter if they are in the winners list.
        if (pUuid !in winners) return

        // ── Rest quota tracking ───────────────────────────────────────────────
        val player = currentServer?.playerList?.getPlayer(pUuid) ?: return
        if (!ProfessionConfigurations.insomnia.enabled || !isInsomniaEnabledCached(player)) return
        dailyGhostsKilled.merge(pUuid, 1) { a, b -> a + b }
        // Battle defeats pass no legendary flag, so only the shiny doubling applies.
        InsomniaExperienceData.awardGhostDefeated(player, pokemonLevel, isShiny)
    }

    // ── Wake up ───────────────────────────────────────────────────────────────

    /**
     * Called from [onServerTick] when the player wakes up.
     *
     * If the player killed at least [days] ghosts this cycle → peaceful wake-up
     * message. Otherwise → penalty if the sleep penalty is configured.
     */
    fun onPlayerWokeUp(player: ServerPlayer, days: Int) {
        // Stop tracking all disturbers on wake.
        removeAllDisturbers(player.uuid)

        // Read kill count then reset for the next cycle.
        val killed = dailyGhostsKilled.getOrDefault(player.uuid, 0)
        // days is the pre-sleep snapshot. Under one day there is no quota; otherwise kills must
        // reach days, e.g. 4 days needs 4 kills.
        val metQuota = days < 1 || killed >= days
        // The count is reset even when the profession or player toggle is off, so each sleep
        // starts a new cycle.
        dailyGhostsKilled.remove(player.uuid)

        // Clear the "sleep started on day X" snapshot so the next sleep records a fresh value.
        sleepStartDays.remove(player.uuid)

        if (!ProfessionConfigurations.insomnia.enabled) return
        if (!isInsomniaEnabledCached(player)) return

        if (metQuota) {
            // ── Quota met — restful sleep ─────────────────────────────────────
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.insomniaSlept)
                    .withStyle { it.withColor(0x8888FF) }, true
            )
        } else {
            // ── Quota not met ─────────────────────────────────────────────────
            if (CobblemonMikeSkills.insomniaSleepPenalty) {
                player.displayClientMessage(
                    Component.literal(MikeSkillsMessages.insomniaSleptPenalized)
                        .withStyle { it.withColor(0xFF5555) }, true
                )
                InsomniaExperienceData.penalizeInsomnia(player, "slept", 0.05)
            } else {
                player.displayClientMessage(
                    Component.literal(MikeSkillsMessages.insomniaSlept)
                        .withStyle { it.withColor(0x8888FF) }, true
                )
            }
        }
    }

    // ── Spawn logic ───────────────────────────────────────────────────────────

    /**
     * @param days The player's current days without rest. Used for mob buffs.
     * @return true if at least one disturber was successfully spawned.
     */
    private fun trySpawnDisturbers(player: ServerPlayer, days: Int): Boolean {
        if (!ProfessionConfigurations.insomnia.enabled) return false
        // ── Per-player insomnia disable gate ──────────────────────────────────
        if (!isInsomniaEnabledCached(player)) return false
        // No disturbers on day 0
        if (days < 1) return false
        val world = player.level() as? ServerLevel ?: return false
        // Only dimensions where beds work get disturbers, tying the hunt to places the player can
        // sleep.
        if (!world.dimensionType().bedWorks()) return false

        val isNight   = SkillConditionEvaluator.resolveTimeOfDay(world) == "night"
        val blockLight = world.getBrightness(LightLayer.BLOCK, player.blockPosition())

        // Always require night — insomnia is a darkness hunter.
        // ALSO require block light (not total light) so that player-placed torches suppress spawns.
        if (!isNight) return false
        // Only block light is compared, so torches suppress spawns but moonlight or open sky does
        // not.
        if (blockLight > CobblemonMikeSkills.insomniaSpawnMaxLightLevel) return false

        val skillLevel = InsomniaExperienceData.getPlayerInsomniaLevel(player)
        val dim        = world.dimension().location().toString()
        val spawnCtx   = SpawnContext(
            skillLevel = days,
            dimension = dim,
            timeOfDay = "night",
            weather   = SkillConditionEvaluator.resolveWeather(world),
            lightLevel = blockLight
        )

        val pool = SpawnTables.resolveRewards(
            table      = CobblemonMikeSkills.insomniaTable,
            key        = "any",
            ctx        = spawnCtx
        )
        if (pool.isEmpty()) return false

        // Higher skill levels draw more disturbers per attempt.
        val spawnCount = when {
            // Upper bounds are exclusive: level 40+ → 3..5, 30..39 → 2..3, 20..29 → 1 or 2, below
            // 20 → 1.
            skillLevel >= 40 -> Random.nextInt(3, 6)
            skillLevel >= 30 -> Random.nextInt(2, 4)
            skillLevel >= 20 -> if (Random.nextBoolean()) 2 else 1
            else -> 1
        }

        val store = SkillStoreProvider.getStore(player.server)
        var spawnedAny = false

        repeat(spawnCount) {
            // Each iteration draws independently, so one attempt can yield duplicates or mixed
            // entry types.
            val entry: RewardEntry = SpawnHelpers.selectRandomEntry(pool) ?: return@repeat

            when (entry.type) {
                "pokemon" -> {
                    val pokemon = entry.pokemon ?: return@repeat
                    // +1 makes the configured maxLevel reachable.
                    val level = Random.nextInt(entry.minLevel, entry.maxLevel + 1)

                    val entity = SpawnHelpers.spawnPokemon(
                        player, world, pokemon, level,
                        extraProperties = entry.nbt, profession = "insomnia"
                    ) ?: return@repeat

                    // Disturbers MUST be hostile so they attack the player.
                    entity.setTarget(player)
                    addDisturber(entity.uuid, player.uuid, world)

                    val dmg = world.damageSources().playerAttack(player)
                    // Zero damage from a player-attack source marks the player as the attacker
                    // without hurting the entity.
                    entity.hurt(dmg, 0f)

                    // ── Insomnia compendium ───────────────────────────────────
                    // First plain token of the spawn properties (skipping key=value pairs and "shiny").
                    val pokemonId = pokemon.trim().split("\\s+".toRegex())
                        .firstOrNull { !it.contains("=") && it.lowercase() != "shiny" }
                        ?.lowercase()
                        ?: pokemon.lowercase()
                    CompendiumService.recordBiomeVisit(player.uuid, "insomnia", "any", store)
                    val actualBiome = world.getBiome(player.blockPosition()).unwrapKey()
                        .map { it.location().toString() }.orElse("any")
                    val compEntry = CompendiumEntry(
                        entryId    = pokemonId, skill      = "insomnia",
                        discoveredAt = System.currentTimeMillis(),
                        biome      = actualBiome,
                        weather    = SkillConditionEvaluator.resolveWeather(world),
                        timeOfDay  = "night", isShiny = entity.pokemon.shiny,
                        skillLevel = skillLevel
                    )
                    val isNew = CompendiumService.recordEncounter(player.uuid, compEntry, entity.pokemon.shiny, store)
                    if (isNew) {
                        val total      = CompendiumGuiBuilder.allMasterList("insomnia").size
                        val discovered = store.getPlayerData(player.uuid).compendium.values.count { it.skill == "insomnia" }
                        // With an empty master list the ratio is 0, avoiding a divide by zero, so
                        // the half and full triggers cannot fire.
                        val ratio      = if (total > 0) discovered.toDouble() / total else 0.0

                        player.sendSystemMessage(
                            Component.literal(
                                "§e✦ §fNew Insomnia entry: §e${pokemonId.replaceFirstChar { it.uppercase() }}§f!"
                            )
                        )
                        if (MikeSkillsTriggers.isReady) {
                            MikeSkillsTriggers.INSOMNIA_COMPENDIUM_FIRST.trigger(player)
                            // Counts every stored compendium entry for this skill, not just ones
                            // added this session.
                            if (discovered >= 5) MikeSkillsTriggers.INSOMNIA_COMPENDIUM_5.trigger(player)
                            if (discovered >= 10) MikeSkillsTriggers.INSOMNIA_COMPENDIUM_10.trigger(player)
                            if (ratio >= 0.5) MikeSkillsTriggers.INSOMNIA_COMPENDIUM_HALF.trigger(player)
                            if (ratio >= 1.0) MikeSkillsTriggers.INSOMNIA_COMPENDIUM_FULL.trigger(player)
                        }
                    }
                    // ── End compendium ────────────────────────────────────────

                    val pokemonName = pokemon.replaceFirstChar { it.uppercase() }
                    // Spawn alert HUD overlay
                    player.displayClientMessage(
                        Component.literal(MikeSkillsMessages.format(
                            MikeSkillsMessages.insomniaSpawnAlert,
                            "pokemon" to pokemonName
                        )).withStyle { it.withColor(0xAA00FF) },
                        true
                    )
                    // Spawn alert nearby
                    SpawnAlertUtils.sendActionNearby(world, player.blockPosition(), player,
                        MikeSkillsMessages.format(
                            MikeSkillsMessages.insomniaNearbyHunt,
                            "player" to player.name.string,
                            "pokemon" to pokemonName
                        ), 0xAA00FF, true
                    )
                    spawnedAny = true
                }

                "mob" -> {
                    val mobType = entry.entityId ?: return@repeat
                    val entity = SpawnHelpers.spawnMob(world, player.position(), mobType, player, entry.nbt)
                    // Non-living spawns are not buffed or tracked, but still count as a successful
                    // spawn below.
                    if (entity is LivingEntity) {
                        applyInsomniaBuffs(entity, days)
                        val dmg = world.damageSources().playerAttack(player)
                        entity.hurt(dmg, 0f)

                        // Track mob as disturber
                        addDisturber(entity.uuid, player.uuid, world)
                    }
                    if (entity != null) spawnedAny = true
                }

                "item" -> {
                    val itemId = entry.item ?: return@repeat
                    // Inclusive amount range. If either bound is missing, exactly one item is
                    // given.
                    val count = if (entry.minAmount != null && entry.maxAmount != null)
                        Random.nextInt(entry.minAmount, entry.maxAmount + 1) else 1
                    val itemStack = SpawnHelpers.createItemStack(
                        itemId, count, entry.nbt,
                        world.registryAccess()
                    ) ?: return@repeat

                    // Hostile bearers do not persist on Peaceful, so the item is dropped at the
                    // player's feet.
                    if (world.difficulty == Difficulty.PEACEFUL) {
                        val itemEntity = ItemEntity(world, player.x, player.y, player.z, itemStack)
                        world.addFreshEntity(itemEntity)
                        player.displayClientMessage(
                            Component.literal("A mysterious item materializes from the shadows!").withStyle { it.withColor(0xAA00FF) },
                            true
                        )
                    } else {
                        val bearerId = entry.entityId ?: "minecraft:zombie"
                        val entity = SpawnHelpers.spawnMob(world, player.blockPosition().center, bearerId, player)
                        if (entity is Mob) {
                            entity.setTarget(player)
                            entity.setItemInHand(InteractionHand.MAIN_HAND, itemStack)
                            // A drop chance of 1.0 guarantees the held item drops when the bearer
                            // dies.
                            entity.setDropChance(EquipmentSlot.MAINHAND, 1.0f)

                            // Apply insomnia buffs once enough days have passed
                            applyInsomniaBuffs(entity, days)

                            val dmg = world.damageSources().playerAttack(player)
                            entity.hurt(dmg, 0f)

                            // Track item bearer as disturber
                            addDisturber(entity.uuid, player.uuid, world)

                            player.displayClientMessage(
                                Component.literal(MikeSkillsMessages.format(
                                    MikeSkillsMessages.insomniaItemBearerSpawn,
                                    "item" to itemStack.hoverName.string
                                )).withStyle { it.withColor(0xAA00FF) }, true
                            )
                        } else {
                            // When the bearer cannot be created as a Mob, the item is dropped so
                            // the reward is not lost.
                            val itemEntity = ItemEntity(world, player.x, player.y, player.z, itemStack)
                            world.addFreshEntity(itemEntity)
                        }
                    }
                    // Every item path places the stack somewhere, so an item entry always counts
                    // as spawned.
                    spawnedAny = true
                }
            }
        }

        return spawnedAny
    }

    // ── Map management ────────────────────────────────────────────────────────

    private fun addDisturber(entityUuid: UUID, playerUuid: UUID, level: ServerLevel) {
        insomniaPokemon[entityUuid] = playerUuid
        // All three maps are written together. removeDisturber and removeAllDisturbers rely on
        // them staying in step.
        huntedPlayers.getOrPut(playerUuid) { mutableSetOf() }.add(entityUuid)
        disturberLevels[entityUuid] = level.dimension()
    }

    /** Removes a single disturber. Returns the owning player UUID, or null if not found. */
    private fun removeDisturber(entityUuid: UUID): UUID? {
        val pUuid = insomniaPokemon.remove(entityUuid) ?: return null
        disturberLevels.remove(entityUuid)
        huntedPlayers[pUuid]?.let { set ->
            set.remove(entityUuid)
            // Empty sets are removed so isPlayerHunted never sees a stale, empty entry.
            if (set.isEmpty()) huntedPlayers.remove(pUuid)
        }
        return pUuid
    }

    /**
     * Removes every disturber owned by [playerUuid] from all tracking maps.
     * Does NOT discard the entities themselves — callers that want despawn
     * behaviour should use [clearPlayerGhosts] instead.
     */
    private fun removeAllDisturbers(playerUuid: UUID) {
        // Keyed from the player's set, so only that player's entries are touched without scanning
        // insomniaPokemon.
        val entityUUIDs = huntedPlayers.remove(playerUuid) ?: return
        entityUUIDs.forEach { entityUuid ->
            insomniaPokemon.remove(entityUuid)
            disturberLevels.remove(entityUuid)
        }
    }

    // ── Buffs & Disconnects ───────────────────────────────────────────────────

    private fun applyInsomniaBuffs(entity: LivingEntity, daysWithoutSleep: Int) {
        // Below the configured day threshold, spawned mobs keep their base attributes.
        if (daysWithoutSleep < CobblemonMikeSkills.insomniaMinDaysForBuffs) return

        // Bonuses are linear in days. 10 days at 2 health per day → +20 max health.
        val bonusHealth = daysWithoutSleep * CobblemonMikeSkills.insomniaBonusHealthPerDay
        val bonusDamage = daysWithoutSleep * CobblemonMikeSkills.insomniaBonusDamagePerDay
        val bonusArmor = daysWithoutSleep * CobblemonMikeSkills.insomniaBonusArmorPerDay

        // The id includes the entity UUID so each mob's modifiers are distinct. Removing first
        // lets a repeat call replace a modifier instead of clashing with an existing id.
        val healthModId = ResourceLocation.fromNamespaceAndPath("cobblemonmikeskills", "insomnia_health_${entity.uuid}")
        val damageModId = ResourceLocation.fromNamespaceAndPath("cobblemonmikeskills", "insomnia_damage_${entity.uuid}")
        val armorModId = ResourceLocation.fromNamespaceAndPath("cobblemonmikeskills", "insomnia_armor_${entity.uuid}")

        // Health
        entity.getAttribute(Attributes.MAX_HEALTH)?.let { attr ->
            attr.removeModifier(healthModId)
            attr.addPermanentModifier(AttributeModifier(healthModId, bonusHealth, AttributeModifier.Operation.ADD_VALUE))
            // Health is raised to the new maximum so the bonus spawns as full health, e.g. 20 base
            // + 20 bonus → 40.
            entity.health = attr.value.toFloat()
        }

        // Damage
        entity.getAttribute(Attributes.ATTACK_DAMAGE)?.let { attr ->
            attr.removeModifier(damageModId)
            attr.addPermanentModifier(AttributeModifier(damageModId, bonusDamage, AttributeModifier.Operation.ADD_VALUE))
        }

        // Armor
        entity.getAttribute(Attributes.ARMOR)?.let { attr ->
            attr.removeModifier(armorModId)
            attr.addPermanentModifier(AttributeModifier(armorModId, bonusArmor, AttributeModifier.Operation.ADD_VALUE))
        }
    }

    fun onPlayerLogout(playerUuid: UUID) {
        sleepingStateCache.remove(playerUuid)
        sleepStartDays.remove(playerUuid)
        nextSpawnTick.remove(playerUuid)
        dailyGhostsKilled.remove(playerUuid)
        insomniaEnabledCache.remove(playerUuid)
        // Logout only untracks disturbers. The entities remain in the world.
        removeAllDisturbers(playerUuid)
    }

    fun onServerStopped() {
        insomniaPokemon.clear()
        huntedPlayers.clear()
        disturberLevels.clear()
        sleepingStateCache.clear()
        sleepStartDays.clear()
        nextSpawnTick.clear()
        insomniaEnabledCache.clear()
        dailyGhostsKilled.clear()
    }

    // ── Cleanup ───────────────────────────────────────────────────────────────

    /**
     * Discards and removes ALL tracked insomnia disturbers across all players.
     */
    fun clearAllGhosts() {
        val server = currentServer ?: return

        // Keys are copied before discarding. All discards run before the maps are cleared, because
        // discardEntity reads disturberLevels to locate each entity.
        insomniaPokemon.keys.toList().forEach { entityUuid ->
            discardEntity(server, entityUuid)
        }

        insomniaPokemon.clear()
        huntedPlayers.clear()
        disturberLevels.clear()
    }

    /**
     * Discards and removes all tracked insomnia disturbers for a single [playerUuid].
     */
    fun clearPlayerGhosts(playerUuid: UUID) {
        val server = currentServer ?: return

        val entityUUIDs = huntedPlayers.remove(playerUuid) ?: return

        entityUUIDs.forEach { entityUuid ->
            insomniaPokemon.remove(entityUuid)
            disturberLevels.remove(entityUuid)
            discardEntity(server, entityUuid)
        }
    }

    /**
     * Resolves an entity by UUID (recorded level first, then all levels) and discards it.
     */
    private fun discardEntity(server: MinecraftServer, entityUuid: UUID) {
        val storedKey = disturberLevels[entityUuid]
        // An unknown or unloaded dimension falls back to a scan of every loaded level.
        val level = if (storedKey != null) server.getLevel(storedKey) else null
        val entity = level?.getEntity(entityUuid)
            ?: server.allLevels.firstNotNullOfOrNull { it.getEntity(entityUuid) }
        // Discarding removes the entity without a death event, so no kill is credited.
        entity?.discard()
    }
}
