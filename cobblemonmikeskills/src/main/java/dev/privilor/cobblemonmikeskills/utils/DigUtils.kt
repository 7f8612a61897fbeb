/*
 * Turns a player's dig order into a multi-layer excavation carried out by a party Pokémon, then
 * rolls and reports a reward. tryActivate runs the gating checks: config and toggle, cooldown,
 * battle, a protection sweep over the planned area, and choosing a move through findBestDigMove.
 * It then hands off to commandPokemonToDig. That method plans the block layers with computeLayers
 * and charges PP. It then schedules a strike callback, which submits a DigTask to DigTaskQueue.
 * The task's completion lambda calls rollDigReward, updates profession, milestone and compendium
 * state, and schedules a result report ten ticks after the task's completion tick. PP is refunded
 * whenever the strike is abandoned or the queue refuses the task.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.net.messages.client.animation.PlayPosableAnimationPacket
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionDefinitions
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionService
import dev.privilor.cobblemonmikeskills.compendium.CompendiumEntry
import dev.privilor.cobblemonmikeskills.compendium.CompendiumService
import dev.privilor.cobblemonmikeskills.compendium.CompendiumTitleService
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import dev.privilor.cobblemonmikeskills.gui.CompendiumGuiBuilder
import dev.privilor.cobblemonmikeskills.profession.ActionEvaluator
import dev.privilor.cobblemonmikeskills.profession.AntiAbuseTracker
import dev.privilor.cobblemonmikeskills.profession.EncounterMood
import dev.privilor.cobblemonmikeskills.profession.MilestoneDefinition
import dev.privilor.cobblemonmikeskills.profession.MilestoneService
import dev.privilor.cobblemonmikeskills.profession.SkillConditionEvaluator
import dev.privilor.cobblemonmikeskills.profession.TypeAttentionSystem
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager

import kotlin.math.atan2
import kotlin.math.sqrt
import kotlin.random.Random

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3

/**
 * Stateless singleton; every piece of per-player state it touches lives in the shared store, the
 * cooldown manager, DigTaskQueue or the attention system.
 */
object DigUtils {

    /**
     * Each entry is (move name, area width, minimum digging level), ordered strongest first,
     * because findBestDigMove returns the first usable match in this order.
     */
    private val MOVE_PROGRESSION = listOf(
        Triple("earthquake", 5, 60),
        Triple("bulldoze", 4, 40),
        Triple("magnitude", 3, 20),
        Triple("dig", 2, 0)
    )

    private const val MAX_DEPTH_PER_COLUMN = 50

    /**
     * Depth in layers is a base per move plus one per ten skill levels plus one per 25 attack; for
     * example earthquake at level 65 with attack 120 gives 8 + 6 + 4 = 18. Any move name not
     * listed, including dig, gets base 2.
     */
    private fun calculateMaxDepth(moveName: String, level: Int, attack: Int): Int {
        val base = when (moveName) {
            "earthquake" -> 8
            "magnitude" -> 4
            "bulldoze" -> 6
            else -> 2
        }
        // Integer division floors, so levels 0 to 9 add nothing.
        val skillBonus = level / 10
        val attackBonus = attack / 25
        return base + skillBonus + attackBonus
    }

    /**
     * Returns true only when a dig was actually ordered. The cooldown is recorded only after every
     * check below has passed, so a refused attempt never starts the timer.
     */
    fun tryActivate(player: ServerPlayer, world: ServerLevel, pos: BlockPos): Boolean {
        if (!ProfessionConfigurations.digging.enabled) return false
        if (!SkillToggleSettings.isDiggingEnabled(player)) return false

        // Each refusal from here on shows an action-bar message and returns false without
        // recording any use.
        val digCD = CobblemonMikeSkills.diggingCooldownSeconds
        if (CooldownManager.isOnCooldown(player.uuid, "digging", digCD)) {
            val remaining = CooldownManager.getRemainingSeconds(player.uuid, "digging", digCD)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillOnCooldown.replace("{s}", remaining.toString()))
                    .withStyle { it.withColor(0xFFAA00) }, true
            )
            return false
        }

        // The battle check applies only when the config flag is on; with it off, digging during a
        // battle is allowed.
        if (CobblemonMikeSkills.blockSkillsInBattle && SpawnHelpers.isPlayerInBattle(player)) {
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillInBattle)
                    .withStyle { it.withColor(0xFF5555) }, true
            )
            return false
        }

        // The clicked block is checked first on its own, before any move lookup, so a protected
        // target fails without scanning the party.
        if (!BlockBreakFilter.canBreak(player, world, pos)) {
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillProtectedArea)
                    .withStyle { it.withColor(0xFF5555) }, true
            )
            return false
        }

        // A null result means no usable move; findBestDigMove has already sent any PP message, so
        // nothing more is shown here.
        val digMove = findBestDigMove(player) ?: return false
        val digDirection = getDigDirection(player)

        // Check protection at the first and last layer, once per chunk, before committing.
        val halfSpread = digMove.areaWidth / 2
        // Depth is computed with the same formula and inputs that commandPokemonToDig uses later.
        // This keeps the swept area aligned with the deepest layer that could be dug. Attack
        // counts only when blockCountUsesPokemonAttack is set.
        val maxCheckDepth = calculateMaxDepth(digMove.moveName, DigExperienceData.getPlayerDiggingLevel(player),
            if (CobblemonMikeSkills.blockCountUsesPokemonAttack) digMove.pokemon.getStat(Stats.ATTACK) else 0)
        // Chunk keys already checked; the set is shared across both depths, so a chunk seen at the
        // first layer is not checked again at the last.
        val checkedChunks = mutableSetOf<Long>()

        var digBlocked = false
        // Only the first layer and the deepest possible layer are swept. With maxCheckDepth 1 both
        // entries are 0, and the second pass is skipped entirely by the set.
        for (depth in listOf(0, (maxCheckDepth - 1).coerceAtLeast(0))) {
            val fwd = BlockPos(digDirection.stepX * depth, digDirection.stepY * depth, digDirection.stepZ * depth)
            // The cross-section is perpendicular to the dig axis. For width 5, halfSpread is 2 and
            // offsets run -2..2; for width 4 they run -2..1, so even widths lean toward the
            // negative side.
            val lateralOffsets: List<BlockPos> = when (digDirection.axis) {
                Direction.Axis.Y -> (-halfSpread until digMove.areaWidth - halfSpread).flatMap { dx -> (-halfSpread until digMove.areaWidth - halfSpread).map { dz -> BlockPos(dx, 0, dz) } }
                Direction.Axis.X -> (-halfSpread until digMove.areaWidth - halfSpread).flatMap { dy -> (-halfSpread until digMove.areaWidth - halfSpread).map { dz -> BlockPos(0, dy, dz) } }
                Direction.Axis.Z -> (-halfSpread until digMove.areaWidth - halfSpread).flatMap { dx -> (-halfSpread until digMove.areaWidth - halfSpread).map { dy -> BlockPos(dx, dy, 0) } }
                else -> emptyList()
            }
            for (offset in lateralOffsets) {
                val candidate = pos.offset(offset).offset(fwd)
                // Packs chunk X (block x shifted right by 4) into the low 32 bits and chunk Z into
                // the high 32 bits. For example, block (35, _, -20) gives chunk X 2 and chunk Z
                // -2.
                val chunkKey = (candidate.x.toLong() shr 4 and 0xFFFFFFFFL) or ((candidate.z.toLong() shr 4) shl 32)
                // Set.add returns false for a chunk already seen, so each chunk gets at most one
                // canBreak call.
                if (!checkedChunks.add(chunkKey)) continue
                if (!BlockBreakFilter.canBreak(player, world, candidate)) {
                    digBlocked = true
                    break
                }
            }
            if (digBlocked) break
        }

        if (digBlocked) {
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillProtectedArea)
                    .withStyle { it.withColor(0xFF5555) }, true
            )
            return false
        }

        // Uses the Pokémon's existing entity, or sends it out at the player's position. If neither
        // yields an entity, the attempt fails before the cooldown is recorded.
        val entity = digMove.pokemon.entity ?: digMove.pokemon.sendOut(world, player.position(), null) ?: return false

        // Advancement triggers fire only once the trigger registry reports ready; first order
        // fires on every successful order, and the move-specific ones fire for bulldoze and
        // earthquake only.
        if (MikeSkillsTriggers.isReady) {
            MikeSkillsTriggers.DIGGING_FIRST_ORDER.trigger(player)
            when (digMove.moveName) {
                "bulldoze" -> MikeSkillsTriggers.DIGGING_USED_BULLDOZE.trigger(player)
                "earthquake" -> MikeSkillsTriggers.DIGGING_USED_EARTHQUAKE.trigger(player)
            }
        }
        // The cooldown starts when the order is given, not when blocks break, so a dig later
        // refused by the queue still counts as used.
        CooldownManager.recordUse(player.uuid, "digging")
        commandPokemonToDig(player, entity, pos, digMove.areaWidth, digMove.moveName)
        return true
    }

    /**
     * The move chosen for a dig, the cross-section width it grants, and the party member that
     * knows it.
     */
    private data class DigMoveInfo(val moveName: String, val areaWidth: Int, val pokemon: Pokemon)

    /**
     * Capitalises only the first letter, for example earthquake becomes Earthquake; xscissor is
     * the one name given its own spelling.
     */
    private fun formatMoveName(moveName: String): String {
        return if (moveName == "xscissor") "X-Scissor"
        else moveName.replaceFirstChar { it.uppercase() }
    }

    /**
     * Walks moves strongest first and, for each, the party in order. It returns the first Pokémon
     * that knows that move with PP left. If none qualifies, it reports the first exhausted move
     * seen and returns null.
     */
    private fun findBestDigMove(player: ServerPlayer): DigMoveInfo? {
        val diggingLevel = DigExperienceData.getPlayerDiggingLevel(player)
        var bestExhaustedLabel: Pair<String, String>? = null
        for ((moveName, width, minLevel) in MOVE_PROGRESSION) {
            // A level of 45 skips earthquake (needs 60) and tries bulldoze first; dig needs level
            // 0 so it is always considered.
            if (diggingLevel < minLevel) continue
            for (pokemon in player.party()) {
                // Friendship is enforced only when minReqFriendship is positive; a Pokémon below
                // it is skipped even if it has the move.
                if (CobblemonMikeSkills.minReqFriendship > 0 && pokemon.friendship < CobblemonMikeSkills.minReqFriendship) continue
                val move = pokemon.moveSet.getMoves().firstOrNull { it.name == moveName } ?: continue
                // The first match wins outright, so a stronger move with PP always beats a weaker
                // one, and within a move earlier party slots win.
                if (move.currentPp > 0) return DigMoveInfo(moveName, width, pokemon)
                // Only the first exhausted hit is kept. Because moves are scanned strongest first,
                // the message names the strongest move that ran out.
                if (bestExhaustedLabel == null) bestExhaustedLabel = pokemon.species.name to moveName
            }
        }
        bestExhaustedLabel?.let { (name, move) ->
            player.displayClientMessage(Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.movePpExhausted, "pokemon" to name, "move" to move)), true)
        }
        return null
    }

    /**
     * Public entry that also works without tryActivate's checks; it trusts its caller on
     * protection, cooldown and move choice. Direction comes from the player's current look,
     * re-read here rather than passed in.
     */
    fun commandPokemonToDig(player: ServerPlayer, entity: PokemonEntity, targetPos: BlockPos, areaWidth: Int, moveName: String) {
        val world = entity.level() as? ServerLevel ?: return

        // Capture the primary dig block before mining changes it.
        val primaryBlockKey = BuiltInRegistries.BLOCK.getKey(world.getBlockState(targetPos).block).toString()
        // Turns a registry key into words, for example minecraft:coarse_dirt becomes Coarse Dirt;
        // it is used only in the nearby-action message.
        val primaryBlockName = primaryBlockKey.substringAfter(":").split("_").joinToString(" ") { word ->
            word.replaceFirstChar { it.uppercase() }
        }

        // Biome, weather and time are read now, at order time, and reused for the reward roll and
        // the compendium entry even though the dig finishes later.
        val biomeTag = SkillConditionEvaluator.resolveBiomeTag(targetPos, world)
        val weather = SkillConditionEvaluator.resolveWeather(world)
        val timeOfDay = SkillConditionEvaluator.resolveTimeOfDay(world)

        val digDirection = getDigDirection(player)

        val store = SkillStoreProvider.getStore(player.server)
        // The biome-visit milestone advances only when recordBiomeVisit reports a first visit for
        // the digging skill.
        if (CompendiumService.recordBiomeVisit(player.uuid, "digging", biomeTag, store)) {
            MilestoneService.increment(player.uuid, "digging", "biome_visit", 1, store)
                .forEach { MilestoneService.notifyMilestone(player, it, store) }
        }

        val outgoingPokemon = entity
        // Walks toward the block centre at the entity's current height at speed 1.2; the same
        // speed is used below to estimate arrival.
        entity.navigation.moveTo(targetPos.x + 0.5, entity.y, targetPos.z + 0.5, 1.2)

        SkillEffects.onSkillOrder(world, player)

        // The rest runs through the server executor; if the level has no server, nothing after
        // this point happens and no PP is spent.
        world.server?.execute {
            if (!outgoingPokemon.isAlive) return@execute

            // A locked player is refused before any PP is taken, so this path needs no refund.
            if (DigTaskQueue.isLocked(player.uuid)) {
                player.displayClientMessage(Component.literal(MikeSkillsMessages.digBusy), true)
                return@execute
            }

            // The move is looked up on the entity's own Pokémon by name; if it is gone, the order
            // is dropped silently.
            val move = outgoingPokemon.pokemon.moveSet.getMoves().firstOrNull { it.name == moveName } ?: return@execute
            val diggingLevel = DigExperienceData.getPlayerDiggingLevel(player)
            val attackStat = if (CobblemonMikeSkills.blockCountUsesPokemonAttack) {
                outgoingPokemon.pokemon.getStat(Stats.ATTACK)
            } else 0
            val maxDepth = calculateMaxDepth(moveName, diggingLevel, attackStat)
            // In per_layer mode, PP caps the depth and each dug layer costs one PP. In any other
            // mode the whole dig costs one PP and uses full depth. For example, per_layer with
            // maxDepth 10 and 4 PP plans at most 4 layers.
            val perLayer = CobblemonMikeSkills.ppCostMode == "per_layer"
            // With zero PP in per_layer mode this is 0 and the order is dropped.
            val maxLayers = if (perLayer) minOf(maxDepth, move.currentPp) else maxDepth
            if (maxLayers <= 0) return@execute

            val layers = computeLayers(world, targetPos, areaWidth, maxLayers, digDirection)
            if (layers.isEmpty()) return@execute

            // Cost follows the layers actually found, not the cap: if only 3 of 4 planned layers
            // contain diggable blocks, 3 PP are taken.
            val ppCost = if (perLayer) layers.size.coerceAtLeast(1) else 1
            // PP is taken now; the strike callback and the failed-submit branch add the same
            // ppCost back if the dig does not go ahead.
            move.currentPp = (move.currentPp - ppCost).coerceAtLeast(0)

            SkillEffects.onSkillWindUp(world, outgoingPokemon.x, outgoingPokemon.y, outgoingPokemon.z, "digging")

            // Estimate when the Pokémon reaches the target.
            val dx = targetPos.x + 0.5 - outgoingPokemon.x
            val dz = targetPos.z + 0.5 - outgoingPokemon.z
            // Travel time is horizontal distance divided by the navigation speed, truncated.
            val travelTicks = (sqrt(dx * dx + dz * dz) / 1.2).toInt()
            // Five ticks are added and the delay is clamped to 10..30. A distance of 12 gives 10 +
            // 5 = 15 ticks, while 36 blocks gives 35, clamped to 30, so a far target may be struck
            // before arrival.
            val strikeTick = (world.server?.tickCount ?: 0) + (travelTicks + 5).coerceIn(10, 30)

            // Everything inside runs at strikeTick, after the Pokémon has had time to walk over.
            DigTaskQueue.scheduleCallback(strikeTick) {
                if (!outgoingPokemon.isAlive || !player.isAlive) return@scheduleCallback
                // If the player became locked during the walk, the PP taken earlier is restored
                // and nothing else happens.
                if (DigTaskQueue.isLocked(player.uuid)) { move.currentPp += ppCost; return@scheduleCallback }

                // Stop and face the target before animating
                outgoingPokemon.navigation.stop()
                val snapDx = targetPos.x + 0.5 - outgoingPokemon.x
                val snapDz = targetPos.z + 0.5 - outgoingPokemon.z
                // Minecraft yaw is atan2(-dx, dz) in degrees, so a target straight along +Z gives
                // 0 and along +X gives -90.
                val snapYaw = Math.toDegrees(atan2(-snapDx, snapDz)).toFloat()
                outgoingPokemon.yRot = snapYaw
                outgoingPokemon.yBodyRot = snapYaw
                outgoingPokemon.yHeadRot = snapYaw
                // Dig animation with fallbacks
                PlayPosableAnimationPacket(
                    outgoingPokemon.id,
                    setOf("move_dig", "move_earthquake", "attack"),
                    emptyList()
                ).sendToPlayersAround(outgoingPokemon.x, outgoingPokemon.y, outgoingPokemon.z, 128.0, world.dimension())

                // Impact effects when the dig hits
                SkillEffects.onStrikeImpact(world, targetPos, "digging")
                SpawnAlertUtils.sendActionNearby(
                    world, targetPos, player,
                    MikeSkillsMessages.format(
                        MikeSkillsMessages.actionMoveNearby,
                        "player" to player.name.string,
                        "pokemon" to outgoingPokemon.pokemon.species.name,
                        "move" to formatMoveName(moveName),
                        "block" to primaryBlockName
                    ),
                    0x888888
                )

                // The layers were computed before the walk, so blocks that changed during the
                // travel delay are still in the plan; layers.size is passed as the layer count.
                val task = DigTask(
                    world,
                    layers,
                    outgoingPokemon,
                    player,
                    layers.size,
                    { totalBlocks, rawScore, _, depth, completionTick ->
                    val effectiveScore = rawScore * CobblemonMikeSkills.diggingScoreMultiplier
                    // The reward roll uses the multiplied score, while the profession context
                    // below records the raw score.
                    val (rewardEntry, spawnedEntity) = rollDigReward(
                        player, outgoingPokemon, world, targetPos,
                        primaryBlockKey, biomeTag, weather, timeOfDay, effectiveScore
                    )
                    val rewardWeight = rewardEntry?.weight
                    val spawnedPokemon = spawnedEntity as? PokemonEntity

                    // The spawned-Pokémon fields fall back to level 0, not shiny and the name
                    // nothing when the reward was an item, a mob or empty.
                    val digCtx = DigActionContext(
                        moveName = moveName,
                        areaWidth = areaWidth,
                        excavationScore = rawScore,
                        primaryBlockKey = primaryBlockKey,
                        biomeTag = biomeTag,
                        weather = weather,
                        timeOfDay = timeOfDay,
                        playerY = targetPos.y,
                        rewardWeight = rewardWeight,
                        pokemonLevel = spawnedPokemon?.pokemon?.level ?: 0,
                        isShiny = spawnedPokemon?.pokemon?.shiny ?: false,
                        playerUuid = player.uuid,
                        pokemonName = spawnedPokemon?.pokemon?.species?.name?.lowercase() ?: "nothing"
                    )
                    // The anti-abuse factor from the evaluator is multiplied by a placed-block
                    // factor keyed on the target's "x,y,z" string, so both reductions stack.
                    val profScore = DigProfession.evaluateAction(player, digCtx).let {
                        it.copy(antiAbuseModifier = it.antiAbuseModifier * AntiAbuseTracker.getPlacedBlockModifier(
                            player.uuid, "${targetPos.x},${targetPos.y},${targetPos.z}"
                        ))
                    }
                    // The same attention amount is added to every linked type, not split between
                    // them.
                    val attention = ActionEvaluator.attentionGained(profScore)
                    DigProfession.linkedTypes.forEach { type ->
                        TypeAttentionSystem.addAttention(player.uuid, type, attention)
                    }

                    // Blocks dug, shiny and legendary milestones are gathered into one list so
                    // every completed milestone is announced together after all increments.
                    SkillEffects.onDigSuccess(world, targetPos, totalBlocks)

                    val digMilestoneCompleted = mutableListOf<MilestoneDefinition>()
                    digMilestoneCompleted += MilestoneService.increment(
                        player.uuid, "digging", "block_dug", totalBlocks, store
                    )
                    // The collection records only the primary block captured at order time, not
                    // every block broken.
                    val isNewDigBlock = BlockCollectionService.recordBlock(
                        player.uuid, "digging", primaryBlockKey, store
                    )
                    if (isNewDigBlock) {
                        val bcEntry = BlockCollectionDefinitions.find("digging", primaryBlockKey)
                        if (bcEntry != null) player.sendSystemMessage(
                            Component.literal("§e✦ §fNew material: §e${bcEntry.displayName} §f(Tier ${bcEntry.tier})")
                        )
                    }
                    // Shiny and legendary are recorded independently, so a shiny legendary counts
                    // toward both.
                    if (spawnedPokemon?.pokemon?.shiny == true)
                        digMilestoneCompleted += MilestoneService.recordDiscovery(player.uuid, "digging", "shiny_dig", store)
                    if (spawnedPokemon?.pokemon?.isLegendary == true)
                        digMilestoneCompleted += MilestoneService.recordDiscovery(player.uuid, "digging", "legendary_dig", store)
                    digMilestoneCompleted.forEach { MilestoneService.notifyMilestone(player, it, store) }

                    // Shiny and legendary status are captured now because the report runs later
                    // and only reads these values.
                    val isLegendaryCapture = spawnedPokemon?.pokemon?.isLegendary ?: false
                    // The formatted biome name is computed only when a Pokémon was found, since
                    // only those messages use it.
                    val biomeName = if (spawnedPokemon != null) {
                        FishingUtils.formatBiomeName(world.getBiome(targetPos).unwrapKey().map { it.location().toString() }.orElse("unknown"))
                    } else ""

                    // Report the result 10 ticks after the dig ends
                    DigTaskQueue.scheduleCallback(completionTick + 10) {
                        // The report is skipped if the player died, which also skips XP,
                        // friendship and compendium updates.
                        if (!player.isAlive) return@scheduleCallback
                        // XP is granted here, at report time, not when the task completed.
                        val gainedXp = DigExperienceData.updateDiggingStats(
                            player, profScore, digCtx.isShiny, isLegendaryCapture
                        )
                        // Friendship boost for the digging Pokémon
                        if (CobblemonMikeSkills.friendshipGainOnAction > 0)
                            outgoingPokemon.pokemon.incrementFriendship(CobblemonMikeSkills.friendshipGainOnAction)
                        val digStore = SkillStoreProvider.getStore(player.server)
                        val digState = digStore.getSkill(
                            player.uuid,
                            "digging"
                        )
                        // The remaining-XP figure is read from the store after updateDiggingStats,
                        // so it reflects the XP just gained.
                        val digToNext = SkillExperienceManager.calculateExperienceToNextLevel(
                            digState.level,
                            digState.experience
                        ) { SkillExperienceManager.diggingRequiredExperience(it) }
                        // Mob and item rewards give a null spawnedPokemon, so they use the
                        // result-none template; only a Pokémon uses the found template.
                        val digResult = MikeSkillsMessages.format(
                            if (spawnedPokemon != null) MikeSkillsMessages.actionResultFound else MikeSkillsMessages.actionResultNone,
                            "pokemon" to outgoingPokemon.pokemon.species.name,
                            "blocks" to totalBlocks,
                            "score" to String.format("%.1f", effectiveScore),
                            "xp" to gainedXp,
                            "toNext" to digToNext
                        )
                        player.displayClientMessage(Component.literal(digResult), true)
                        if (spawnedPokemon != null) {
                            val species = spawnedPokemon.pokemon.species.name.lowercase()
                            // A new compendium entry is keyed by lowercase species name with the
                            // level read at order time; only a first discovery runs the
                            // announcements below.
                            val isNewEntry = CompendiumService.recordEncounter(player.uuid, CompendiumEntry(
                                entryId = species, skill = "digging", discoveredAt = System.currentTimeMillis(),
                                biome = biomeTag, weather = weather, timeOfDay = timeOfDay,
                                isShiny = spawnedPokemon.pokemon.shiny, skillLevel = diggingLevel
                            ), spawnedPokemon.pokemon.shiny, store)
                            if (isNewEntry) {
                                player.sendSystemMessage(Component.literal("§e✦ §fNew Digging entry: §e${spawnedPokemon.pokemon.species.name}§f!"))
                                // Progress is entries discovered for digging divided by the master
                                // list size, guarded against an empty list; for example, 5 of 20
                                // gives 0.25.
                                val digTotal = CompendiumGuiBuilder.allMasterList("digging").size
                                val digDiscovered = store.getPlayerData(player.uuid).compendium.values
                                    .count { it.skill == "digging" }
                                val digProgress = if (digTotal > 0) digDiscovered.toDouble() / digTotal else 0.0
                                // With 5 of 20 found, first and five fire but not ten, half or
                                // full. Thresholds are re-checked on every new entry, so later
                                // discoveries fire them again.
                                if (MikeSkillsTriggers.isReady) {
                                    MikeSkillsTriggers.DIGGING_COMPENDIUM_FIRST.trigger(player)
                                    if (digDiscovered >= 5) MikeSkillsTriggers.DIGGING_COMPENDIUM_5.trigger(player)
                                    if (digDiscovered >= 10) MikeSkillsTriggers.DIGGING_COMPENDIUM_10.trigger(player)
                                    if (digProgress >= 0.5) MikeSkillsTriggers.DIGGING_COMPENDIUM_HALF.trigger(player)
                                    if (digProgress >= 1.0) MikeSkillsTriggers.DIGGING_COMPENDIUM_FULL.trigger(player)
                                }
                                // Titles are checked with the same progress fraction; each
                                // returned title id gets its own message.
                                CompendiumTitleService.checkAndGrantTitles(player.uuid, "digging", digProgress, store)
                                    .forEach { titleId ->
                                        player.sendSystemMessage(Component.literal("§6★ §fTitle unlocked: §6${CompendiumTitleService.titleDisplay(titleId)}§f!"))
                                    }
                            }
                            SkillEffects.onPokemonFound(world, targetPos, spawnedPokemon.pokemon.shiny, isLegendaryCapture)
                            // The mood is rolled fresh for each find from the profession's default
                            // weights.
                            val mood = EncounterMood.roll(DigProfession.defaultMoodWeights())
                            SpawnHelpers.handleFoundPokemon(
                                spawnedPokemon,
                                player,
                                "digging in $biomeName",
                                mood,
                                gainedXp,
                                outgoingPokemon.pokemon.uuid
                            )
                            // The plain nearby broadcast is sent only for ordinary finds; shiny,
                            // legendary and Ultra Beast Pokémon get no message from this branch.
                            if (!spawnedPokemon.pokemon.shiny && !spawnedPokemon.pokemon.isLegendary && !spawnedPokemon.pokemon.isUltraBeast) {
                                SpawnAlertUtils.sendActionNearby(
                                    world, targetPos, player,
                                    MikeSkillsMessages.format(
                                        MikeSkillsMessages.actionFoundPokemonNearby,
                                        "player" to player.name.string,
                                        "desc" to spawnedPokemon.pokemon.species.name,
                                        "source" to "digging in $biomeName"
                                    ),
                                    0xAA8833
                                )
                            }
                        }
                    }
                    }
                )

                // A refused submission restores the PP taken at planning time; the cooldown
                // recorded by tryActivate stays.
                if (!DigTaskQueue.trySubmit(player.uuid, task)) {
                    move.currentPp += ppCost
                    player.displayClientMessage(
                        Component.literal(MikeSkillsMessages.skillServerBusy)
                            .withStyle { it.withColor(0xFFAA00) }, true
                    )
                }
            }
        }
    }

    /**
     * Pitch beyond 45 degrees down or up digs vertically; otherwise the player's horizontal facing
     * is used, so looking straight ahead east digs east.
     */
    private fun getDigDirection(player: ServerPlayer): Direction {
        return when {
            player.xRot > 45.0f -> Direction.DOWN
            player.xRot < -45.0f -> Direction.UP
            else -> player.direction
        }
    }

    /**
     * Returns the layers front to back, each holding the blocks to break at that depth. Every
     * lateral column is followed until its first block that is not shovel-mineable.
     */
    private fun computeLayers(
        world: ServerLevel,
        start: BlockPos,
        width: Int,
        maxLayers: Int,
        direction: Direction
    ): List<List<BlockPos>> {
        // The offset range here is the same as the protection sweep in tryActivate, so both cover
        // the same cross-section.
        val halfSpread = width / 2
        val activeOffsets = mutableListOf<BlockPos>()
        when (direction.axis) {
            // For DOWN/UP, use horizontal X/Z spread (Y is the dig direction)
            Direction.Axis.Y -> {
                // Width 2 gives offsets -1 and 0 on each lateral axis, so a 2 by 2 face.
                for (dx in -halfSpread until width - halfSpread) for (dz in -halfSpread until width - halfSpread)
                    activeOffsets.add(BlockPos(dx, 0, dz))
            }
            // For X-axis directions (walking East/West), dig a Y+Z face
            Direction.Axis.X -> {
                for (dy in -halfSpread until width - halfSpread) for (dz in -halfSpread until width - halfSpread)
                    activeOffsets.add(BlockPos(0, dy, dz))
            }
            // Z-axis directions dig an X+Y face
            Direction.Axis.Z -> {
                for (dx in -halfSpread until width - halfSpread) for (dy in -halfSpread until width - halfSpread)
                    activeOffsets.add(BlockPos(dx, dy, 0))
            }
        }
        val layers = mutableListOf<List<BlockPos>>()

        for (d in 0 until maxLayers) {
            // Once every column has stopped, deeper layers cannot add blocks, so the loop ends
            // early.
            if (activeOffsets.isEmpty()) break
            // Layer d sits d blocks from start along the dig direction; layer 0 includes the start
            // block itself.
            val forward = BlockPos(direction.stepX * d, direction.stepY * d, direction.stepZ * d)

            val layerBlocks = mutableListOf<BlockPos>()
            val iter = activeOffsets.iterator()

            while (iter.hasNext()) {
                val offset = iter.next()
                val pos = start.offset(offset).offset(forward)
                val state = world.getBlockState(pos)
                
                // Air also fails the check, so a column ends at the first cave, gap or stone. A
                // column blocked at depth 3 contributes only depths 0 to 2, and later depths never
                // revisit it.
                if (!isBlockMineable(state, "shovel")) {
                    iter.remove() // stop digging this column once a non-diggable block is reached
                } else {
                    layerBlocks.add(pos)
                }
            }
            
            // An empty layer means all columns stopped during it, so empty layers can only occur
            // at the end and are never stored.
            if (layerBlocks.isNotEmpty()) {
                layers.add(layerBlocks)
            }
        }
        return layers
    }

    /**
     * Score per block, checked in order with the first match winning, so the specific blocks are
     * matched before the sand tag. Suspicious sand scores 3.5, ordinary sand 1.5, powder snow 0.5
     * and anything unlisted 1.0.
     */
    internal fun getBlockScore(state: BlockState): Double {
        val block = state.block
        return when {
            block == Blocks.SUSPICIOUS_SAND -> 3.5
            block == Blocks.CLAY -> 3.0
            block == Blocks.GRAVEL || block == Blocks.SUSPICIOUS_GRAVEL -> 2.5
            block == Blocks.MUD || block == Blocks.SOUL_SAND || block == Blocks.SOUL_SOIL -> 2.0
            block == Blocks.POWDER_SNOW -> 0.5
            state.`is`(BlockTags.SAND) -> 1.5
            else -> 1.0
        }
    }

    /**
     * Rolls one entry from the digging table and applies it: spawns a Pokémon, spawns a hostile
     * mob, or grants an item. Returns the entry with the spawned entity, or null to null for an
     * empty roll or an incomplete entry.
     */
    private fun rollDigReward(
        player: ServerPlayer,
        entity: PokemonEntity,
        world: ServerLevel,
        targetPos: BlockPos,
        primaryBlockKey: String,
        biomeTag: String,
        weather: String,
        timeOfDay: String,
        excavationScore: Double
    ): Pair<RewardEntry?, Entity?> {
        // Checked before any table work; with chanceToFindNothing 0.25, about one roll in four
        // returns nothing.
        if (CobblemonMikeSkills.chanceToFindNothing > 0.0 && Math.random() < CobblemonMikeSkills.chanceToFindNothing) return null to null

        val diggingSkill = DigExperienceData.getPlayerDiggingLevel(player)
        // Attention is the highest value across linked types, 0 if there are none.
        val playerAttention = DigProfession.linkedTypes
            .maxOfOrNull { TypeAttentionSystem.getAttention(player.uuid, it) } ?: 0f

        val context = SpawnContext(
            skillLevel        = diggingSkill,
            blockMined        = primaryBlockKey,
            weather           = weather,
            timeOfDay         = timeOfDay,
            y                 = targetPos.y,
            excavationScore   = excavationScore,
            playerAttention   = playerAttention,
            dimension         = world.dimension().location().toString()
        )

        // Entries resolved for the dig's biome are used; only if that yields none is the "any"
        // pool tried.
        val diggingTable = SpawnTables.resolveRewards(
            CobblemonMikeSkills.diggingTable,
            biomeTag, context
        ).ifEmpty { SpawnTables.resolveRewards(CobblemonMikeSkills.diggingTable, "any", context) }
        val selected = SpawnHelpers.selectRandomEntry(diggingTable) ?: return null to null

        when (selected.type) {
            "pokemon" -> {
                val pokemonId = selected.pokemon ?: return null to null
                // IntRange.random is inclusive, so minLevel 5 and maxLevel 10 can give any of 5 to
                // 10.
                val level = (selected.minLevel..selected.maxLevel).random()
                val spawnAt = Vec3(targetPos.x + 0.5, targetPos.y.toDouble(), targetPos.z + 0.5)
                val biomeName = FishingUtils.formatBiomeName(world.getBiome(targetPos).unwrapKey().map { it.location().toString() }.orElse("unknown"))
                val pokemonEntity = SpawnHelpers.spawnPokemon(
                    player        = player,
                    world         = world,
                    pokemonName   = pokemonId,
                    level         = level,
                    at            = spawnAt,
                    extraProperties = selected.nbt,
                    profession    = "digging",
                    alertContext  = "digging in $biomeName"
                )
                if (pokemonEntity != null) {
                    CobblemonMikeSkills.MIKE_LOG.info("${player.name.string} dug up $pokemonId lv$level (biome=$biomeTag, score=${"%.1f".format(excavationScore)}, block=$primaryBlockKey)")
                }
                return selected to pokemonEntity
            }

            "mob" -> {
                val mobType = selected.entityId ?: return null to null
                // Mobs spawn at the centre of the block above the target, so they do not appear
                // inside the dug block.
                val spawnAt = targetPos.offset(0, 1, 0).center
                val mobEntity = SpawnHelpers.spawnMob(
                    world, spawnAt, mobType, player, selected.nbt
                )
                // Zero-damage player attack so the mob turns on the player
                if (mobEntity is LivingEntity) {
                    mobEntity.hurt(world.damageSources().playerAttack(player), 0f)
                }
                SkillEffects.onMobFound(world, targetPos.offset(0, 1, 0), "digging")
                return selected to mobEntity
            }

            "item" -> {
                val itemId = selected.item ?: return null to null
                // Amount is only random when both bounds are set; nextInt's upper bound is
                // exclusive, hence the +1. Bounds 1 and 3 give 1, 2 or 3.
                val amount = if (selected.minAmount != null && selected.maxAmount != null)
                    Random.nextInt(selected.minAmount, selected.maxAmount + 1)
                else 1
                val itemStack = SpawnHelpers.createItemStack(itemId, amount, selected.nbt, world.registryAccess())
                    ?: return null to null
                if (itemStack.isEmpty) return null to null
                val itemName = itemStack.hoverName.string

                // If the reward entry names a guardian mob, spawn it holding the item so it drops it.
                val guardianType = selected.entityId
                // The guardian is taken from the same entityId field that mob entries use.
                if (guardianType != null) {
                    val spawnAt = targetPos.offset(0, 1, 0).center
                    // A spawned entity that is not a Mob cannot hold the item, so it falls through
                    // to direct delivery.
                    val mob = SpawnHelpers.spawnMob(world, spawnAt, guardianType, player) as? Mob
                    if (mob != null) {
                        mob.target = player
                        // Equip the item with a guaranteed drop.
                        mob.setItemInHand(InteractionHand.MAIN_HAND, itemStack)
                        mob.setDropChance(EquipmentSlot.MAINHAND, 1.0f)
                        mob.hurt(world.damageSources().playerAttack(player), 0f)
                    } else {
                        // No mob to carry it — give the item directly
                        SpawnHelpers.giveOrDrop(player, world, itemStack)
                    }
                } else {
                    SpawnHelpers.giveOrDrop(player, world, itemStack)
                }

                // The reward message names the digging Pokémon passed in as entity, not a spawned
                // one.
                player.sendSystemMessage(
                    Component.literal(MikeSkillsMessages.format(
                        MikeSkillsMessages.digItemReward,
                        "pokemon" to entity.pokemon.species.name,
                        "item" to itemName
                    )).withStyle { it.withColor(0xFFAA00) }
                )
                SpawnAlertUtils.sendActionNearby(
                    world, targetPos, player,
                    MikeSkillsMessages.format(
                        MikeSkillsMessages.actionFoundItemNearby,
                        "player" to player.name.string,
                        "item" to itemName,
                        "source" to "digging"
                    ),
                    0xAA8833
                )
                // Item rewards return no entity even when a guardian was spawned, so the caller
                // treats them as nothing found.
                return selected to null
            }
        }
        // Any type other than pokemon, mob or item yields no reward.
        return null to null
    }

    /**
     * Returns the first party member that knows the move with PP left. Members scanned before it
     * that know the move with zero PP each trigger an exhausted message. Members after the first
     * hit are never checked.
     */
    fun findPokemonWithMove(player: ServerPlayer, moveName: String): Pokemon? {
        val pokemon = player.party().firstOrNull { teamPokemon ->
            teamPokemon.moveSet.getMoves().firstOrNull { it.name == moveName }?.let { move ->
                if (move.currentPp > 0) return@firstOrNull true
                player.displayClientMessage(Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.movePpExhausted, "pokemon" to teamPokemon.species.name, "move" to moveName)), true)
            }
            false
        }
        // The not-available message appears only when no member knows the move at all; if all
        // copies are out of PP, only exhausted messages were shown.
        if (pokemon == null && player.party().none { teamPokemon -> teamPokemon.moveSet.getMoves().any { it.name == moveName } })
            player.displayClientMessage(Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.moveNotAvailable, "move" to moveName)), true)
        
        return pokemon
    }
    
    /**
     * Whether the block can be broken by the given tool or move type.
     */
    fun isBlockMineable(state: BlockState, type: String): Boolean {
        // Air is never mineable for any type, which is what stops dig columns at open space.
        if (state.isAir) return false
        // Tool names and move names share branches, for example dig maps to the shovel tag; axe
        // and cut also accept hoe-mineable blocks. Any other type string is never mineable.
        return when (type) {
            "shovel", "dig" -> state.`is`(BlockTags.MINEABLE_WITH_SHOVEL)
            "pickaxe", "rocksmash" -> state.`is`(BlockTags.MINEABLE_WITH_PICKAXE)
            "axe", "cut" -> state.`is`(BlockTags.MINEABLE_WITH_AXE) || state.`is`(BlockTags.MINEABLE_WITH_HOE)
            else -> false
        }
    }
}
