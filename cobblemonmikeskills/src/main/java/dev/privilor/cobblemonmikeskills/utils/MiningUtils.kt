/*
 * Turns a player's order into a Pokémon-driven excavation of a crater of blocks, followed by
 * rewards. tryActivate runs the gates: config, toggle, cooldown, battle, protection, a party move
 * with PP, a pickaxe-mineable target and protection across the crater. It then hands off to
 * commandPokemonToMine, which records order-time metadata, walks the Pokémon over and, in a server
 * task, spends PP and builds the crater rings with computeCrater. A strike callback on
 * MiningTaskQueue submits a MiningTask whose onComplete rolls a spawn-table reward, scores the
 * action and updates milestones, then schedules a second callback 10 ticks later for experience,
 * messages and compendium entries. Crater geometry comes from CRATER_SHAPES, and which blocks
 * qualify comes from comparing block tool tags with a pickaxe tier derived from mining level.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.cobblemon.mod.common.api.net.NetworkPacket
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
import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.item.Items
import net.minecraft.world.item.enchantment.Enchantments
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3

/**
 * Keeps only immutable tables itself; cooldowns, skill data, PP and queue locks live in the
 * helpers and Pokémon objects it calls into.
 */
object MiningUtils {
    /**
     * Each triple is move name, a value findBestMiningMove ignores, and the minimum mining level.
     * Order matters: moves are tried top-down, so the strongest unlocked move wins. At level 25,
     * superpower (needs 40) is skipped and brickbreak is tried before rocksmash.
     */
    private val MOVE_PROGRESSION = listOf(
        Triple("superpower", 0, 40),
        Triple("brickbreak", 0, 20),
        Triple("rocksmash", 0, 0)
    )

    /**
     * One list per crater size, indexed by size minus 1. Each element is the side length of a
     * square layer, and the first element is the layer containing the target block. Size 2 picks
     * [2,4,4,4,2]: five layers of 4, 16, 16, 16 and 4 positions, at most 56 blocks.
     */
    private val CRATER_SHAPES = listOf(
        listOf(2, 4, 4, 2),
        listOf(2, 4, 4, 4, 2),
        listOf(2, 4, 4, 4, 4, 2),
        listOf(2, 4, 6, 6, 4, 2),
        listOf(2, 4, 6, 6, 6, 4, 2),
        listOf(2, 4, 6, 6, 6, 6, 4, 2)
    )

    /**
     * Yields sizes 1 to 6, one step larger once the move's level threshold is met; any other move
     * name gets 1. Brickbreak at level 35 gives 4, which selects CRATER_SHAPES[3] = [2,4,6,6,4,2].
     */
    fun calculateCraterSize(moveName: String, miningLevel: Int): Int {
        return when (moveName) {
            "superpower" -> if (miningLevel >= 50) 6 else 5
            "rocksmash" -> if (miningLevel >= 10) 2 else 1
            "brickbreak" -> if (miningLevel >= 30) 4 else 3
            else -> 1
        }
    }


    /** How hard a block is to mine: 0=stone tier (base layer), 1=iron tier (≥20), 2=diamond tier (≥40). */
    fun blockTierRequired(state: BlockState): Int = when {
        // The diamond tag is checked before the iron tag, so a block carrying both needs tier 2.
        state.`is`(BlockTags.NEEDS_DIAMOND_TOOL) -> 2
        state.`is`(BlockTags.NEEDS_IRON_TOOL) -> 1
        // Any block without a pickaxe tag gets Int.MAX_VALUE, so computeCrater's tier <=
        // pickaxeLevel test can never accept it.
        state.`is`(BlockTags.MINEABLE_WITH_PICKAXE) -> 0
        else -> Int.MAX_VALUE
    }


    /** Pickaxe tier derived from mining level: 0=stone, 1=iron (≥20), 2=diamond (≥40). */
    fun miningTierLevel(miningLevel: Int): Int = when {
        // Checked from the highest threshold down, so level 45 gives 2, not 1.
        miningLevel >= 40 -> 2
        miningLevel >= 20 -> 1
        else -> 0
    }

    /**
     * Reuses miningTierLevel so the label thresholds can't drift from the ones computeCrater
     * filters by.
     */
    fun miningTierLabel(miningLevel: Int): String = when (miningTierLevel(miningLevel)) {
        2 -> "§bDiamond Pickaxe"
        1 -> "§7Iron Pickaxe"
        else -> "§8Stone Pickaxe"
    }

    /**
     * A negative destroy speed marks a block the game treats as unbreakable; it scores 0
     * regardless of its ore tags.
     */
    internal fun getBlockScore(state: BlockState, world: ServerLevel, pos: BlockPos): Double {
        if (state.getDestroySpeed(world, pos) < 0) return 0.0
        return oreScoreValue(state)
    }

    /**
     * The first matching branch wins. Gravel is listed explicitly as 0.0, and any other block,
     * plain stone included, scores 1.0. A diamond ore scores 4.0 and a copper ore 1.5.
     */
    private fun oreScoreValue(state: BlockState): Double {
        return when {
            state.`is`(Blocks.GRAVEL) -> 0.0
            state.`is`(BlockTags.DIAMOND_ORES) || state.`is`(BlockTags.EMERALD_ORES) -> 4.0
            state.`is`(Blocks.ANCIENT_DEBRIS) -> 4.0
            state.`is`(BlockTags.REDSTONE_ORES) || state.`is`(BlockTags.LAPIS_ORES) -> 3.0
            state.`is`(BlockTags.GOLD_ORES) -> 2.5
            state.`is`(BlockTags.IRON_ORES) -> 2.0
            state.`is`(BlockTags.COAL_ORES) || state.`is`(BlockTags.COPPER_ORES) -> 1.5
            else -> 1.0
        }
    }

    /**
     * Returns true only when the order was dispatched. Each failed gate returns false, usually
     * after an action-bar message. The cooldown is recorded only after every gate passes, so
     * rejected attempts don't start it.
     */
    fun tryActivate(player: ServerPlayer, world: ServerLevel, pos: BlockPos): Boolean {
        if (!ProfessionConfigurations.mining.enabled) return false
        if (!SkillToggleSettings.isMiningEnabled(player)) return false
        val mineCD = CobblemonMikeSkills.miningCooldownSeconds
        // The remaining seconds are substituted into the {s} placeholder of the cooldown message.
        if (CooldownManager.isOnCooldown(player.uuid, "mining", mineCD)) {
            val rem = CooldownManager.getRemainingSeconds(player.uuid, "mining", mineCD)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillOnCooldown.replace("{s}", rem.toString()))
                    .withStyle { it.withColor(0xFFAA00) }, true)
            return false
        }
        // Battle blocking applies only when the server setting is on.
        if (CobblemonMikeSkills.blockSkillsInBattle && SpawnHelpers.isPlayerInBattle(player)) {
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillInBattle).withStyle { it.withColor(0xFF5555) }, true)
            return false
        }
        // The target itself is checked here; the crater loop below checks the rest of the area per
        // chunk.
        if (!BlockBreakFilter.canBreak(player, world, pos)) {
            player.displayClientMessage(Component.literal(MikeSkillsMessages.skillProtectedArea).withStyle { it.withColor(0xFF5555) }, true)
            return false
        }
        // A null result returns without a message here, because findBestMiningMove already reports
        // the one case worth telling the player (a move out of PP).
        val miningInfo = findBestMiningMove(player) ?: return false
        val pokemon = miningInfo.pokemon

        val targetState = world.getBlockState(pos)
        // computeCrater applies the same pickaxe-tag filter to every crater block; this check only
        // rejects targets that aren't pickaxe blocks at all.
        if (!targetState.`is`(BlockTags.MINEABLE_WITH_PICKAXE)) {
            player.displayClientMessage(Component.literal(MikeSkillsMessages.miningNothingHere), true)
            return false
        }

        // Same pitch rule as the strike later, so this protection scan and computeCrater lay out
        // the crater along the same axis.
        val direction = getMiningDirection(player)
        // The same clamped shape lookup as computeCrater, so the protection scan covers every
        // position computeCrater may select.
        val craterWidths = CRATER_SHAPES[(miningInfo.craterSize - 1).coerceIn(0, CRATER_SHAPES.lastIndex)]
        val checkedChunks = mutableSetOf<Long>()
        var craterBlocked = false
        // The label lets a single refused chunk abort both the layer loop and the per-layer loop.
        craterLoop@ for ((layer, width) in craterWidths.withIndex()) {
            // Width 4 gives half 2 and off 1, so the range -2..1 spans 4 cells; width 2 gives
            // -1..0. An even width therefore sits one cell toward the negative side of the target.
            val half = width / 2
            val off = width - half - 1
            // Moves each layer one block further along the mining direction, layer 0 being the
            // target's own layer.
            val layerOffset = BlockPos(direction.stepX * layer, direction.stepY * layer, direction.stepZ * layer)
            // The square lies in the plane perpendicular to the mining axis, so an X-facing crater
            // varies y and z.
            val layerOffsets = when (direction.axis) {
                Direction.Axis.Y -> (-half..off).flatMap { dx -> (-half..off).map { dz -> BlockPos(dx, 0, dz) } }
                Direction.Axis.X -> (-half..off).flatMap { dy -> (-half..off).map { dz -> BlockPos(0, dy, dz) } }
                Direction.Axis.Z -> (-half..off).flatMap { dx -> (-half..off).map { dy -> BlockPos(dx, dy, 0) } }
            }
            for (offset in layerOffsets) {
                val checkPos = pos.offset(offset).offset(layerOffset)
                // Protection is checked once per chunk
                val chunkKey = (checkPos.x.toLong() shr 4 and 0xFFFFFFFFL) or ((checkPos.z.toLong() shr 4) shl 32)
                // The key packs the chunk x in the low 32 bits and the chunk z in the high bits (x
                // = 35 gives chunk 2). add returns true only for an unseen chunk, so canBreak runs
                // against the first crater block found in each chunk.
                if (checkedChunks.add(chunkKey)) {
                    if (!BlockBreakFilter.canBreak(player, world, checkPos)) {
                        craterBlocked = true
                        break@craterLoop
                    }
                }
            }
        }
        // Any refused chunk rejects the whole order, before a Pokémon is sent out or the cooldown
        // starts.
        if (craterBlocked) {
            player.displayClientMessage(Component.literal(MikeSkillsMessages.skillProtectedArea).withStyle { it.withColor(0xFF5555) }, true)
            return false
        }

        // Uses the Pokémon's entity if it is already out, otherwise sends it out at the player. If
        // neither yields an entity, the order ends here and no cooldown is recorded.
        val entity = pokemon.entity
            ?: pokemon.sendOut(world, player.position(), null)
            ?: return false

        // Advancement hooks
        if (MikeSkillsTriggers.isReady) {
            // Triggers fire only once the trigger registry reports it is ready; rocksmash has no
            // move-specific trigger.
            MikeSkillsTriggers.MINING_FIRST_ORDER.trigger(player)
            when (miningInfo.moveName) {
                "brickbreak" -> MikeSkillsTriggers.MINING_USED_BRICKBREAK.trigger(player)
                "superpower" -> MikeSkillsTriggers.MINING_USED_SUPERPOWER.trigger(player)
            }
        }

        // Recorded before the deferred work, so later aborts in commandPokemonToMine don't undo
        // the cooldown.
        CooldownManager.recordUse(player.uuid, "mining")

        // Everything from here runs asynchronously, so true means "ordered", not "mined".
        commandPokemonToMine(player, entity, pos, miningInfo.craterSize, miningInfo.moveName)

        return true
    }

    /**
     * Display names for broadcast text. Unknown moves just get their first letter capitalised, so
     * "cut" becomes "Cut".
     */
    private fun formatMoveName(moveName: String): String {
        return when (moveName) {
            "superpower" -> "Superpower"
            "rocksmash" -> "Rock Smash"
            "brickbreak" -> "Brick Break"
            else -> moveName.replaceFirstChar { it.uppercase() }
        }
    }

    /**
     * The chosen move and party member plus the crater size already computed from the player's
     * current mining level.
     */
    private data class MiningMoveInfo(
        val moveName: String,
        val craterSize: Int,
        val pokemon: Pokemon
    )

    /**
     * Tries moves strongest-first and, within each move, party members in party order. The first
     * one passing the friendship gate with that move and PP above 0 wins. If none qualifies, it
     * reports the first out-of-PP pairing it met, which belongs to the strongest unlocked move,
     * and returns null.
     */
    private fun findBestMiningMove(player: ServerPlayer): MiningMoveInfo? {
        val currentMiningLevel = MiningExperienceData.getPlayerMiningLevel(player)
        
        /**
         * Remembers only the first out-of-PP match so at most one message is sent per attempt.
         */
        var firstExhaustedMove: Pair<String, String>? = null // pokemon name, move name

        for ((moveName, _, minRequired) in MOVE_PROGRESSION) {
            // A move whose minimum level isn't reached is skipped for the whole party.
            if (currentMiningLevel >= minRequired) {
                for (pokemon in player.party()) {
                    // The friendship gate is off when the configured minimum is 0 or less.
                    if (CobblemonMikeSkills.minReqFriendship > 0 &&
                        pokemon.friendship < CobblemonMikeSkills.minReqFriendship) continue

                    // Matches the move's internal name exactly as written in MOVE_PROGRESSION.
                    val move = pokemon.moveSet.moves.find { it.name == moveName }
                    if (move != null) {
                        if (move.currentPp > 0) {
                            return MiningMoveInfo(
                                moveName,
                                calculateCraterSize(moveName, currentMiningLevel),
                                pokemon
                            )
                        } else {
                            // Later exhausted matches don't overwrite the first, and the search
                            // keeps going in case a weaker move still has PP.
                            if (firstExhaustedMove == null) {
                                firstExhaustedMove = Pair(pokemon.species.name, moveName)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Sent only when some eligible Pokémon knew a mining move at 0 PP; a party with no mining
         * move at all gets no message.
         */
        firstExhaustedMove?.let { (pokemonName, moveName) ->
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(
                    MikeSkillsMessages.movePpExhausted,
                    "pokemon" to pokemonName,
                    "move" to moveName
                )),
                true
            )
        }

        return null
    }

    /**
     * Public and callable without tryActivate's gates; it repeats only the PP, queue-lock and
     * liveness checks. Block key, biome, weather, time of day and direction are captured at order
     * time, and every later callback uses these captured values even if the world has changed by
     * then.
     */
    fun commandPokemonToMine(
            player: ServerPlayer,
            entity: PokemonEntity,
            targetPos: BlockPos,
            craterSize: Int,
            moveName: String
    ) {
        // Silently does nothing if the entity isn't in a server level.
        val world = entity.level() as? ServerLevel ?: return

        // ── METADATA ──
        val primaryBlockKey = BuiltInRegistries.BLOCK
            .getKey(world.getBlockState(targetPos).block).toString()

        // These three context strings feed the reward roll, the action context and the compendium
        // entry later on.
        val biomeTag = SkillConditionEvaluator.resolveBiomeTag(targetPos, world)
        val weather = SkillConditionEvaluator.resolveWeather(world)
        val timeOfDay = SkillConditionEvaluator.resolveTimeOfDay(world)
        // Captured now, so turning away while the Pokémon walks doesn't change the crater's axis.
        val direction = getMiningDirection(player)

        // This store instance is captured and reused by the later callbacks for milestones,
        // collection and compendium writes.
        val manager = SkillStoreProvider.getStore(player.server)
        manager.getSkill(player.uuid, "mining").level
        // The biome visit counts at order time, whatever the outcome.
        CompendiumService.recordBiomeVisit(player.uuid, "mining", biomeTag, manager)

        // Targets the block centre at the entity's current height, with the 1.2 speed that the
        // travel estimate below divides by.
        entity.navigation.moveTo(targetPos.x + 0.5, entity.y, targetPos.z + 0.5, 1.2)

        SkillEffects.onSkillOrder(world, player)

        // Deferred to a server task, so it rechecks liveness, the lock and PP instead of trusting
        // tryActivate's earlier view.
        world.server?.execute {
            if (!entity.isAlive) return@execute
            // A locked queue for this player stops the order before any PP is spent.
            if (MiningTaskQueue.isLocked(player.uuid)) {
                player.displayClientMessage(Component.literal(MikeSkillsMessages.miningBusy), true)
                return@execute
            }

            // Spend PP and compute the crater rings
            val ppCost = 1
            // Looked up on the entity's own Pokémon; if it has forgotten the move, or has less PP
            // than the cost, the order quietly ends.
            val move = entity.pokemon.moveSet.moves.find { it.name == moveName } ?: return@execute
            if (move.currentPp < ppCost) return@execute
            // coerceAtLeast(0) keeps PP from going negative; the refunds below add the same ppCost
            // back.
            move.currentPp = (move.currentPp - ppCost).coerceAtLeast(0)
            // Re-read here, so the tier filter uses the level at strike planning while craterSize
            // still reflects the level at tryActivate.
            val miningLevel = MiningExperienceData.getPlayerMiningLevel(player)
            // Empty when every crater position is air, gravel, a non-pickaxe block or above the
            // player's tier; the order then ends with the PP already spent.
            val rings = computeCrater(world, targetPos, craterSize, miningLevel, direction)
            if (rings.isEmpty()) return@execute

            // ── WIND-UP ──
            SkillEffects.onSkillWindUp(world, entity.x, entity.y, entity.z, "mining")

            // Estimate travel time so the strike lands on arrival (same ~speed as navigation.moveTo above)
            val dx = targetPos.x + 0.5 - entity.x
            // Horizontal distance only; height difference isn't counted.
            val dz = targetPos.z + 0.5 - entity.z
            // Treats 1.2 as blocks per tick. 12 blocks away gives 10 ticks, then a delay of 15.
            val travelTicks = (sqrt(dx * dx + dz * dz) / 1.2).toInt()
            // Plus 5 ticks, clamped to 10..30: an adjacent target still waits 10 ticks, and 36
            // blocks (30 + 5) is capped at 30.
            val delay = (travelTicks + 5).coerceIn(10, 30)
            // An absolute server tick; the queue compares it against its own tick count.
            val strikeTick = (world.server?.tickCount ?: 0) + delay

            MiningTaskQueue.scheduleCallback(strikeTick) {
                // Death of either party drops the strike without refunding PP.
                if (!entity.isAlive || !player.isAlive) return@scheduleCallback
                // Another task took the lock during the wind-up, so the PP spent earlier is given
                // back.
                if (MiningTaskQueue.isLocked(player.uuid)) { move.currentPp += ppCost; return@scheduleCallback }

                // Stops any remaining path so the strike plays in place.
                entity.navigation.stop()
                val snapDx = targetPos.x + 0.5 - entity.x
                val snapDz = targetPos.z + 0.5 - entity.z
                // atan2(-dx, dz) follows Minecraft's yaw convention, where 0 faces +Z. A target
                // due east (dx 1, dz 0) gives -90°. Body, head and yaw are all set so the Pokémon
                // visibly faces the block.
                val snapYaw = Math.toDegrees(atan2(-snapDx, snapDz)).toFloat()
                entity.yRot = snapYaw
                entity.yBodyRot = snapYaw
                entity.yHeadRot = snapYaw

                // Several candidate animation names go out in one packet to everyone within 128
                // blocks in this dimension.
                val mineAnims = setOf("move_rock_smash", "move_brick_break", "attack")
                val packet: NetworkPacket<*> =
                    PlayPosableAnimationPacket(
                        entity.id, mineAnims, emptyList())
                packet.sendToPlayersAround(entity.x, entity.y, entity.z, 128.0, world.dimension())
                SkillEffects.onStrikeImpact(world, targetPos, "mining")

                // Turns a key like "minecraft:deepslate_iron_ore" into "Deepslate Iron Ore" for
                // the nearby broadcast.
                val primaryBlockName = primaryBlockKey.substringAfter(":")
                    .split("_").joinToString(" ") { w -> w.replaceFirstChar { it.uppercase() } }
                SpawnAlertUtils.sendActionNearby(world, targetPos, player,
                    MikeSkillsMessages.format(MikeSkillsMessages.actionMoveNearby,
                        "player" to player.name.string, "pokemon" to entity.pokemon.species.name,
                        "move" to formatMoveName(moveName), "block" to primaryBlockName),
                    0xAA8855)

                // The task owns the actual breaking of the rings. onComplete receives blocks
                // broken, raw score, crater size and the completion tick; only the reward roll
                // uses the score times miningScoreMultiplier, while the action context keeps the
                // raw value.
                val task = MiningTask(
                    world = world,
                    layers = rings,
                    entity = entity,
                    player = player,
                    craterSize = craterSize,
                    moveName = moveName,
                    onComplete = { blocksBroken, rawScore, craterSizeX, completionTick ->
                        val score = rawScore * CobblemonMikeSkills.miningScoreMultiplier
                        val rewardResult =
                            rollMiningReward(
                                    player,
                                    entity,
                                    world,
                                    targetPos,
                                    primaryBlockKey,
                                    biomeTag,
                                    weather,
                                    timeOfDay,
                                    score)
                        val entry = rewardResult.first
                        val spawnedEntity = rewardResult.second

                        val actionCtx =
                                MiningActionContext(
                                        moveName = moveName,
                                        craterSize = craterSizeX,
                                        craterScore = rawScore, // pre-multiplier score
                                        primaryBlockKey = primaryBlockKey,
                                        biomeTag = biomeTag,
                                        weather = weather,
                                        timeOfDay = timeOfDay,
                                        playerY = targetPos.y,
                                        rewardWeight = entry?.weight,
                                        pokemonLevel = (spawnedEntity as? PokemonEntity)?.pokemon?.level ?: 0,
                                        isShiny = (spawnedEntity as? PokemonEntity)?.pokemon?.shiny ?: false,
                                        playerUuid = player.uuid,
                                        pokemonName = (spawnedEntity as? PokemonEntity)?.pokemon?.species?.name?.lowercase() ?: "nothing"
                                )
                        val profScore = MiningProfession.evaluateAction(player, actionCtx).let {
                            // The profession score's anti-abuse factor is further multiplied by
                            // the placed-block modifier for the target, keyed as "x,y,z" (for
                            // example "10,64,-3").
                            it.copy(antiAbuseModifier = it.antiAbuseModifier * AntiAbuseTracker.getPlacedBlockModifier(
                                player.uuid, "${targetPos.x},${targetPos.y},${targetPos.z}"
                            ))
                        }
                        val attentionGain = ActionEvaluator.attentionGained(profScore)
                        MiningProfession.linkedTypes.forEach { typeName ->
                            TypeAttentionSystem.addAttention(player.uuid, typeName, attentionGain)
                        }

                        // ── Visual celebration on the target block ──
                        SkillEffects.onMiningSuccess(world, targetPos, blocksBroken)

                        // ── Milestone & block collection ──
                        val milestones = mutableListOf<MilestoneDefinition>()
                        val eventKey =
                                when (moveName) {
                                    "superpower" -> "superpower"
                                    "rocksmash" -> "rock_smash"
                                    "brickbreak" -> "brick_break"
                                    else -> moveName
                                }
                        milestones.addAll(
                                MilestoneService.increment(player.uuid, "mining", eventKey, 1, manager)
                        )
                        val isNewMat =
                                BlockCollectionService.recordBlock(
                                        player.uuid,
                                        "mining",
                                        primaryBlockKey,
                                        manager
                                )
                        if (isNewMat) {
                            // The new-material message appears only when the block has a
                            // collection definition; recordBlock may still store blocks without
                            // one.
                            val bcEntry = BlockCollectionDefinitions.find("mining", primaryBlockKey)
                            if (bcEntry != null) {
                                player.sendSystemMessage(
                                        Component.literal(
                                                "§e✦ §fNew material: §e${bcEntry.displayName}" +
                                                        " §f(Tier ${bcEntry.tier})"
                                        )
                                )
                                // Only new materials of tier 2 or higher also advance the
                                // ore_type_new milestone.
                                if (bcEntry.tier >= 2)
                                        milestones.addAll(
                                                MilestoneService.increment(
                                                        player.uuid,
                                                        "mining",
                                                        "ore_type_new",
                                                        1,
                                                        manager
                                                )
                                        )
                            }
                        }
                        if ((spawnedEntity as? PokemonEntity)?.pokemon?.shiny == true) {
                            // Discovery milestones depend on the spawned Pokémon, not on the
                            // miner.
                            milestones.addAll(
                                    MilestoneService.recordDiscovery(
                                            player.uuid,
                                            "mining",
                                            "shiny_mine",
                                            manager
                                    )
                            )
                        }
                        if ((spawnedEntity as? PokemonEntity)?.pokemon?.isLegendary() == true) {
                            // Mobs and item rewards never match these casts, so only Pokémon
                            // rewards count here.
                            milestones.addAll(
                                    MilestoneService.recordDiscovery(
                                            player.uuid,
                                            "mining",
                                            "legendary_mine",
                                            manager
                                    )
                            )
                        }
                        milestones.forEach { m -> MilestoneService.notifyMilestone(player, m, manager) }

                        // ── Capture pre-delay state before the lambda ──
                        val completionIsLegendary = (spawnedEntity as? PokemonEntity)?.pokemon?.isLegendary() == true
                        val completionBiomeName =
                                if (spawnedEntity is PokemonEntity) {
                                    // Resolved now, while the reward is fresh; it stays empty when
                                    // no Pokémon spawned because only Pokémon paths use it.
                                    FishingUtils.formatBiomeName(
                                            world.getBiome(targetPos).unwrapKey()
                                                    .map { it.location().toString() }
                                                    .orElse("unknown")
                                    )
                                } else ""
                        // ── Deferred 10-tick completion reward ──
                        MiningTaskQueue.scheduleCallback(completionTick + 10) {
                            // Runs 10 ticks after the task's completion tick. Only the player's
                            // liveness is rechecked; the mining entity may be gone.
                            if (!player.isAlive) return@scheduleCallback
                            // The returned base experience feeds both the result message and
                            // handleFoundPokemon below.
                            val baseExp = MiningExperienceData.updateMiningStats(player, profScore, actionCtx.isShiny, completionIsLegendary)
                            // Friendship goes to the mining Pokémon, and only when the configured
                            // gain is positive.
                            if (CobblemonMikeSkills.friendshipGainOnAction > 0)
                                entity.pokemon.incrementFriendship(CobblemonMikeSkills.friendshipGainOnAction)
                            // Shows the multiplied score to one decimal, unlike the raw score
                            // stored in actionCtx.
                            val scoreStr = "%.1f".format(score)

                            // Reload store to get the current level/exp
                            val freshManager = SkillStoreProvider.getStore(player.server)
                            // Read after updateMiningStats so the level and experience reflect
                            // this action's gain.
                            val freshSkillData = freshManager.getSkill(player.uuid, "mining")
                            // The lambda supplies the mining experience curve for the level being
                            // measured.
                            val toNext = SkillExperienceManager.calculateExperienceToNextLevel(
                                freshSkillData.level, freshSkillData.experience
                            ) { SkillExperienceManager.miningRequiredExperience(it) }

                            // Mob and item outcomes aren't PokemonEntity instances, so they get
                            // the "none" template.
                            val resultMsg = MikeSkillsMessages.format(
                                if (spawnedEntity is PokemonEntity) MikeSkillsMessages.actionResultFound
                                else MikeSkillsMessages.actionResultNone,
                                "pokemon" to entity.pokemon.species.name,
                                "blocks" to blocksBroken,
                                "score" to scoreStr,
                                "xp" to baseExp,
                                "toNext" to toNext
                            )
                            // Shown in the action bar, so it replaces rather than stacks.
                            player.displayClientMessage(Component.literal(resultMsg), true)

                            // Only spawned Pokémon reach the compendium; mobs and items skip
                            // everything below.
                            if (spawnedEntity is PokemonEntity) {
                                val compSpecies = spawnedEntity.pokemon.species.name.lowercase()
                                // skillLevel is the mining level read at strike planning, not the
                                // level after this action's experience.
                                val compEntry = CompendiumEntry(
                                        entryId = compSpecies, skill = "mining",
                                        discoveredAt = System.currentTimeMillis(),
                                        biome = biomeTag, weather = weather,
                                        timeOfDay = timeOfDay,
                                        isShiny = spawnedEntity.pokemon.shiny,
                                        skillLevel = miningLevel
                                )
                                // Stores through the store captured at order time, not the fresh
                                // one read above.
                                val isNew = CompendiumService.recordEncounter(player.uuid, compEntry,
                                        spawnedEntity.pokemon.shiny, manager)
                                if (isNew) {
                                    player.sendSystemMessage(Component.literal(
                                            "§e✦ §fNew Mining entry: §e${spawnedEntity.pokemon.species.name}§f!"
                                    ))
                                    // The ratio is mining entries found over the mining master
                                    // list, with 0.0 when the list is empty. 6 of 12 gives 0.5,
                                    // which fires the 5-entry and half triggers together.
                                    val mTotal = CompendiumGuiBuilder.allMasterList("mining").size
                                    val mDiscovered = manager.getPlayerData(player.uuid).compendium.values
                                            .count { it.skill == "mining" }
                                    val mRatio = if (mTotal > 0) mDiscovered.toDouble() / mTotal else 0.0
                                    // Each threshold trigger fires again on every later new entry;
                                    // only entries reported new reach this block.
                                    if (MikeSkillsTriggers.isReady) {
                                        MikeSkillsTriggers.MINING_COMPENDIUM_FIRST.trigger(player)
                                        if (mDiscovered >= 5) MikeSkillsTriggers.MINING_COMPENDIUM_5.trigger(player)
                                        if (mDiscovered >= 10) MikeSkillsTriggers.MINING_COMPENDIUM_10.trigger(player)
                                        if (mRatio >= 0.50) MikeSkillsTriggers.MINING_COMPENDIUM_HALF.trigger(player)
                                        if (mRatio >= 1.00) MikeSkillsTriggers.MINING_COMPENDIUM_FULL.trigger(player)
                                    }
                                    // Every title id returned is announced as a separate chat
                                    // line.
                                    CompendiumTitleService.checkAndGrantTitles(player.uuid, "mining", mRatio, manager).forEach { titleId ->
                                        player.sendSystemMessage(Component.literal(
                                                "§6★ §fTitle unlocked: §6${CompendiumTitleService.titleDisplay(titleId)}§f!"
                                        ))
                                    }
                                }
                                // ── Discovery visual / audio notification ──
                                SkillEffects.onPokemonFound(world, targetPos, spawnedEntity.pokemon.shiny, completionIsLegendary)

                                // ── Mood roulette and capture gate ──
                                val mood = EncounterMood.roll(MiningProfession.defaultMoodWeights())
                                // The source text, rolled mood, experience and the miner's Pokémon
                                // uuid are all passed through to the found-Pokémon handling.
                                SpawnHelpers.handleFoundPokemon(spawnedEntity, player, "mining in $completionBiomeName", mood, baseExp, entity.pokemon.uuid)

                                // Shiny, legendary and Ultra Beast finds are not broadcast to
                                // nearby players.
                                if (!spawnedEntity.pokemon.shiny && !spawnedEntity.pokemon.isLegendary() && !spawnedEntity.pokemon.isUltraBeast()) {
                                    SpawnAlertUtils.sendActionNearby(world, targetPos, player,
                                        MikeSkillsMessages.format(MikeSkillsMessages.actionFoundPokemonNearby,
                                            "player" to player.name.string, "desc" to spawnedEntity.pokemon.species.name,
                                            "source" to "mining in $completionBiomeName"),
                                        0xAA8855)
                                }
                            }
                        }
                    }
                )
                // When the queue refuses the task, the PP is refunded and the player told; the
                // cooldown stays in place.
                if (!MiningTaskQueue.trySubmit(player.uuid, task)) {
                    move.currentPp += ppCost
                    player.displayClientMessage(
                        Component.literal(MikeSkillsMessages.skillServerBusy).withStyle { it.withColor(0xFFAA00) }, true)
                }
            }
        }
    }

    /**
     * Minecraft pitch is positive when looking down, so steeper than 45° either way digs
     * vertically; otherwise the horizontal facing is used.
     */
    private fun getMiningDirection(player: ServerPlayer): Direction {
        val pitch = player.xRot
        return when {
            pitch > 45f -> Direction.DOWN
            pitch < -45f -> Direction.UP
            else -> player.direction
        }
    }

    /**
     * Computes crater rings as lists of BlockPos, one list per depth ring.
     * Skips air, gravel and non-pickaxe blocks, filters by block tier and pickaxe level,
     * and leaves out rings with no blocks.
     */
    internal fun computeCrater(
            world: ServerLevel,
            start: BlockPos,
            shapeId: Int,
            miningLevel: Int,
            direction: Direction
    ): List<List<BlockPos>> {
        // Stone tier reaches tier-0 blocks only; level 40 and up reaches diamond-tagged blocks.
        val pickaxeLevel = miningTierLevel(miningLevel)
        // shapeId is the crater size. Out-of-range values are clamped, so 0 uses the smallest
        // shape and 9 the largest.
        val widths = CRATER_SHAPES[(shapeId - 1).coerceIn(0, CRATER_SHAPES.lastIndex)]
        val rings = mutableListOf<List<BlockPos>>()
        // Same layer layout as tryActivate's protection scan, one ring per depth.
        for ((depth, width) in widths.withIndex()) {
            val half = width / 2
            val off = width - half - 1
            val ringOffset = BlockPos(direction.stepX * depth, direction.stepY * depth, direction.stepZ * depth)
            val ringOffsets = when (direction.axis) {
                Direction.Axis.Y -> (-half..off).flatMap { dx -> (-half..off).map { dz -> BlockPos(dx, 0, dz) } }
                Direction.Axis.X -> (-half..off).flatMap { dy -> (-half..off).map { dz -> BlockPos(0, dy, dz) } }
                Direction.Axis.Z -> (-half..off).flatMap { dx -> (-half..off).map { dy -> BlockPos(dx, dy, 0) } }
            }
            val ringBlocks = mutableListOf<BlockPos>()
            for (offset in ringOffsets) {
                // Shifts within the layer plane first, then along the mining direction by depth.
                val pos = start.offset(offset).offset(ringOffset)
                val state = world.getBlockState(pos)
                if (state.isAir || !state.`is`(BlockTags.MINEABLE_WITH_PICKAXE)) continue
                if (state.`is`(Blocks.GRAVEL)) continue
                val tier = blockTierRequired(state)
                // At level 25 the pickaxe tier is 1, so iron-tagged ores are kept and
                // diamond-tagged ones skipped.
                if (tier <= pickaxeLevel) ringBlocks.add(pos)
            }
            // Empty layers are dropped, so a ring's index can be smaller than its real depth.
            if (ringBlocks.isNotEmpty()) rings.add(ringBlocks)
        }
        // An empty result means nothing here can be mined; commandPokemonToMine aborts on it.
        return rings
    }

    /**
     * Breaks a single block with a netherite pickaxe + silk touch and drops its resources.
     */
    fun breakBlockSilkTouch(world: ServerLevel, pos: BlockPos, entity: PokemonEntity) {
        // The state is read before removal so drops reflect the block that was there.
        val state = world.getBlockState(pos)
        // A fresh pickaxe stack is built for every call; it is never given to anyone.
        val heldItem = Items.NETHERITE_PICKAXE.defaultInstance
        try {
            // Silk Touch is looked up in the level's enchantment registry; any exception falls
            // back to a plain destroy.
            val reg = world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH)
            heldItem.enchant(reg, 1)
        } catch (e: Exception) {
            // The fallback respects the drop setting but uses no tool, so silk-touch drops aren't
            // applied.
            world.destroyBlock(pos, CobblemonMikeSkills.dropMiningBlocks, entity)
            return
        }
        if (CobblemonMikeSkills.dropMiningBlocks) {
            // Drops are computed with the enchanted pickaxe as the tool, so loot rules that check
            // for Silk Touch match.
            Block.dropResources(state, world, pos, world.getBlockEntity(pos), entity, heldItem)
        }
        // The block is removed whether or not drops were made; flag 3 updates neighbours and sends
        // the change to clients.
        world.setBlock(pos, Blocks.AIR.defaultBlockState(), 3)
    }

    /**
     * Returns (null, null) when nothing is found. A Pokémon or mob reward returns the entry and
     * the spawned entity, which is null if spawning failed; an item reward returns the entry with
     * a null entity.
     */
    private fun rollMiningReward(
        player: ServerPlayer, entity: PokemonEntity, world: ServerLevel,
        targetPos: BlockPos,
        primaryBlockKey: String, biomeTag: String, weather: String, timeOfDay: String,
        craterScore: Double
    ): Pair<RewardEntry?, Entity?> {
        // With a chance of 0.2, about one call in five ends here before the table is consulted.
        if (CobblemonMikeSkills.chanceToFindNothing > 0.0 && Math.random() < CobblemonMikeSkills.chanceToFindNothing)
            return Pair(null, null)
        val miningLevel = MiningExperienceData.getPlayerMiningLevel(player)
        // Uses the highest attention among the linked types, or 0 when there are none.
        val playerAttention = MiningProfession.linkedTypes.maxOfOrNull { TypeAttentionSystem.getAttention(player.uuid, it) } ?: 0f

        val ctx = SpawnContext(
            skillLevel = miningLevel,
            blockMined = primaryBlockKey,
            weather = weather,
            timeOfDay = timeOfDay,
            y = targetPos.y,
            excavationScore = craterScore,
            playerAttention = playerAttention,
            dimension = world.dimension().location().toString()
        )

        // Biome-specific rewards are used whenever there are any; "any" rewards are used only when
        // the biome yields none.
        val entries = SpawnTables.resolveRewards(CobblemonMikeSkills.miningTable, biomeTag, ctx)
            .ifEmpty { SpawnTables.resolveRewards(CobblemonMikeSkills.miningTable, "any", ctx) }
        // No selectable entry means nothing is found.
        val entry = SpawnHelpers.selectRandomEntry(entries) ?: return Pair(null, null)
        // An unrecognised type falls through to the final (null, null).
        when (entry.type) {
            "pokemon" -> {
                val name = entry.pokemon ?: return Pair(null, null)
                // Uniform over the inclusive range; IntRange.random() throws on an empty range, so
                // minLevel must not exceed maxLevel.
                val level = (entry.minLevel..entry.maxLevel).random()
                // Centred on the block horizontally at the target's own height.
                val pos = Vec3(targetPos.x + 0.5, targetPos.y.toDouble(), targetPos.z + 0.5)
                val biomeId = world.getBiome(targetPos).unwrapKey()
                    .map { it.location().toString() }.orElse("unknown")
                val biomeName = FishingUtils.formatBiomeName(biomeId)
                val spawnedEntity = SpawnHelpers.spawnPokemon(player, world, name, level, null, pos,
                    entry.nbt, "mining", "mining in $biomeName")
                // Logged only on a successful spawn, yet the entry is returned either way.
                if (spawnedEntity != null) {
                    CobblemonMikeSkills.MIKE_LOG.info("${player.name.string} mined up $name lv$level (biome=$biomeTag, score=${"%.1f".format(craterScore)}, block=$primaryBlockKey)")
                }
                return Pair(entry, spawnedEntity)
            }

            "mob" -> {
                // Spawned at the centre of the block above the target.
                val mobId = entry.entityId ?: return Pair(null, null)
                val spawnPos = targetPos.offset(0, 1, 0).center
                val mob = SpawnHelpers.spawnMob(world, spawnPos, mobId, player, entry.nbt)
                if (mob is LivingEntity) {
                    // A zero-damage hit sourced from the player, made only on living entities.
                    mob.hurt(world.damageSources().playerAttack(player), 0.0f)
                }
                SkillEffects.onMobFound(world, targetPos.offset(0, 1, 0), "mining")
                return Pair(entry, mob)
            }

            "item" -> {
                val itemId = entry.item ?: return Pair(null, null)
                val minA = entry.minAmount
                val maxA = entry.maxAmount
                // nextInt's upper bound is exclusive, hence the +1: bounds 2 and 4 yield 2, 3 or
                // 4. A missing bound gives a count of 1.
                val count = if (minA != null && maxA != null) Random.nextInt(minA, maxA + 1) else 1
                val stack = SpawnHelpers.createItemStack(itemId, count, entry.nbt, world.registryAccess())
                    ?: return Pair(null, null)
                // An empty stack counts as finding nothing, so no message or broadcast is sent.
                if (stack.isEmpty) return Pair(null, null)
                val itemName = stack.hoverName.string

                // An optional carrier mob: the stack goes in its main hand with a 1.0 drop chance,
                // and the mob targets the player.
                val mobId = entry.entityId
                if (mobId != null) {
                    val spawnPos = targetPos.offset(0, 1, 0).center
                    val mob = SpawnHelpers.spawnMob(world, spawnPos, mobId, player)
                    if (mob is Mob) {
                        mob.target = player
                        mob.setItemInHand(InteractionHand.MAIN_HAND, stack)
                        mob.setDropChance(EquipmentSlot.MAINHAND, 1.0f)
                        mob.hurt(world.damageSources().playerAttack(player), 0.0f)
                    } else {
                        // The item goes straight to the player when the spawned entity isn't a
                        // Mob, including when spawning failed.
                        SpawnHelpers.giveOrDrop(player, world, stack)
                    }
                } else {
                    SpawnHelpers.giveOrDrop(player, world, stack)
                }

                // Sent in chat even when the item is held by a carrier mob rather than handed
                // over.
                player.sendSystemMessage(
                    Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.miningItemReward, "pokemon" to entity.pokemon.species.name, "item" to itemName))
                        .withStyle { it.withColor(0xAA8855) }
                )
                SpawnAlertUtils.sendActionNearby(world, targetPos, player,
                    MikeSkillsMessages.format(MikeSkillsMessages.actionFoundItemNearby, "player" to player.name.string, "item" to itemName, "source" to "mining"),
                    0xAA8855)

                // No entity is returned, so the caller treats item rewards like finding no
                // Pokémon.
                return Pair(entry, null)
            }
        }
        return Pair(null, null)
    }

}
