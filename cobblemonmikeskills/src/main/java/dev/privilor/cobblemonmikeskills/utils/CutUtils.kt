/*
 * Lets a player order a party Pokémon to fell logs with one of three moves, then breaks the logs,
 * spends PP and grants milestones, rewards, XP and compendium entries. tryActivate runs the gate
 * checks, picks a move and Pokémon through findBestCutMove, starts the cooldown and hands off to
 * commandPokemonToCut. That method walks the Pokémon to the block and queues a strike a few ticks
 * later through DigTaskQueue. At the strike, collectLogsForMove picks one of three breadth-first
 * collectors, all capped by MAX_LOGS_PER_CUT. Player progress lives in the skill store and other
 * services; this object holds only constant tables.
 */
package dev.privilor.cobblemonmikeskills.utils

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
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.phys.Vec3

object CutUtils {

    /**
     * Ordered strongest first, with the minimum wood-logging level for each move. findBestCutMove
     * walks this order, so a level 50 player whose party knows both guillotine and cut gets
     * guillotine, and a level 40 player skips guillotine and tries xscissor next.
     */
    private val MOVE_PROGRESSION = listOf(
        Pair("guillotine", 50),
        Pair("xscissor", 30),
        Pair("cut", 0),
    )

    /**
     * Hard ceiling on collected logs, used by every collector and as the step limit of the
     * treeHasLeaves scan.
     */
    const val MAX_LOGS_PER_CUT = 300

    /**
     * The 3x3x3 cube around a block, minus the centre and the 8 corners: 6 face neighbours plus 12
     * edge neighbours, 18 offsets in all.
     */
    private val TRUNK_OFFSETS: List<BlockPos> = buildList {
        for (x in -1..1) for (y in -1..1) for (z in -1..1) {
            val manhattan = (if (x != 0) 1 else 0) + (if (y != 0) 1 else 0) + (if (z != 0) 1 else 0)
            if (manhattan in 1..2) add(BlockPos(x, y, z))
        }
    }

    /**
     * Keeps the 10 of the 18 offsets that move up or down, so collectVerticalTrunk cannot spread
     * purely sideways; its sideways reach comes only from the later one-ring widening pass.
     */
    private val CUT_OFFSETS: List<BlockPos> = TRUNK_OFFSETS.filter { it.y != 0 }

    /**
     * Result is used as a log count cap for cut, not as a y limit. Example: level 25 with attack
     * 100 and the attack option on gives 10 + 5 + 5 = 20; level 0 with the option off gives 10.
     * The result never exceeds 20.
     */
    private fun calculateCutHeight(woodCutLevel: Int, pokemonAttack: Int): Int {
        val base = 10 + (woodCutLevel / 5)
        val statBonus = if (CobblemonMikeSkills.blockCountUsesPokemonAttack) pokemonAttack / 20 else 0
        return minOf(base + statBonus, 20)
    }

    /**
     * Vertical reach above and below the start for X-Scissor; levels below 30 add nothing.
     * Example: level 50 with attack 150 gives 15 + 20/4 + 150/15 = 15 + 5 + 10 = 30, which is also
     * the maximum.
     */
    private fun calculateXScissorHeight(woodCutLevel: Int, pokemonAttack: Int): Int {
        val base = 15 + ((woodCutLevel - 30).coerceAtLeast(0) / 4)
        val statBonus = if (CobblemonMikeSkills.blockCountUsesPokemonAttack) pokemonAttack / 15 else 0
        return minOf(base + statBonus, 30)
    }

    /**
     * Log count cap for X-Scissor. Example: level 40 with attack 200 gives 50 + 10 + 20 = 80, the
     * maximum; level 30 or lower with the option off gives 50.
     */
    private fun calculateXScissorLogCap(woodCutLevel: Int, pokemonAttack: Int): Int {
        val base = 50 + (woodCutLevel - 30).coerceAtLeast(0)
        val statBonus = if (CobblemonMikeSkills.blockCountUsesPokemonAttack) pokemonAttack / 10 else 0
        return minOf(base + statBonus, 80)
    }

    /**
     * Returns true only once an order has been issued. Each rejection returns false, and the
     * cooldown, battle and protection rejections also show an action-bar message.
     */
    fun tryActivate(player: ServerPlayer, world: ServerLevel, pos: BlockPos): Boolean {
        if (!ProfessionConfigurations.cutting.enabled) return false
        if (!SkillToggleSettings.isCuttingEnabled(player)) return false

        val state = world.getBlockState(pos)
        if (!state.`is`(BlockTags.LOGS)) return false

        val cutCooldown = CobblemonMikeSkills.cuttingCooldownSeconds
        if (CooldownManager.isOnCooldown(player.uuid, "cutting", cutCooldown)) {
            val remaining = CooldownManager.getRemainingSeconds(player.uuid, "cutting", cutCooldown)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillOnCooldown.replace("{s}", remaining.toString()))
                    .withStyle { it.withColor(0xFFAA00) }, true
            )
            return false
        }

        if (CobblemonMikeSkills.blockSkillsInBattle && SpawnHelpers.isPlayerInBattle(player)) {
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillInBattle).withStyle { it.withColor(0xFF5555) }, true
            )
            return false
        }

        if (!BlockBreakFilter.canBreak(player, world, pos)) {
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillProtectedArea).withStyle { it.withColor(0xFF5555) }, true
            )
            return false
        }

        // A Pokémon not already on the field is sent out at the player's position. If no move
        // qualifies or the send-out fails, the method returns before the cooldown is recorded.
        val cutMove = findBestCutMove(player) ?: return false
        val pokemonEntity = cutMove.pokemon.entity
            ?: cutMove.pokemon.sendOut(world, player.position(), null) ?: return false

        // Advancement triggers fire only after the trigger registry reports ready; cut has no
        // move-specific trigger.
        if (MikeSkillsTriggers.isReady) {
            MikeSkillsTriggers.CUTTING_FIRST_ORDER.trigger(player)
            when (cutMove.moveName) {
                "xscissor"   -> MikeSkillsTriggers.CUTTING_USED_X_SCISSOR.trigger(player)
                "guillotine" -> MikeSkillsTriggers.CUTTING_USED_GUILLOTINE.trigger(player)
            }
        }

        // The cooldown starts as soon as the order is issued, even though the later strike may
        // still find no logs or break none.
        CooldownManager.recordUse(player.uuid, "cutting")
        commandPokemonToCut(player, pokemonEntity, pos, cutMove.moveName)
        return true
    }

    /**
     * Only xscissor needs a hand-written label; other names just get a capital first letter, so
     * "guillotine" becomes "Guillotine".
     */
    private fun formatMoveName(moveName: String) = when (moveName) {
        "xscissor" -> "X-Scissor"
        else       -> moveName.replaceFirstChar { it.uppercase() }
    }

    private data class CutMoveInfo(val moveName: String, val pokemon: Pokemon)

    /**
     * Tries moves in MOVE_PROGRESSION order and, for each move, party members in party order.
     * Pokémon below a positive friendship minimum are skipped. The first match with PP left wins.
     * If every match had 0 PP, the first one seen is reported with its raw move name and null is
     * returned.
     */
    private fun findBestCutMove(player: ServerPlayer): CutMoveInfo? {
        val playerLevel = WoodLoggingExperienceData.getPlayerLevel(player)
        var firstExhausted: Pair<String, String>? = null

        for ((targetMove, reqLevel) in MOVE_PROGRESSION) {
            if (playerLevel < reqLevel) continue
            for (pokemon in player.party()) {
                if (CobblemonMikeSkills.minReqFriendship > 0 &&
                    pokemon.friendship < CobblemonMikeSkills.minReqFriendship) continue
                val move = pokemon.moveSet.moves.find { it.name == targetMove }
                if (move != null) {
                    if (move.currentPp > 0) return CutMoveInfo(targetMove, pokemon)
                    if (firstExhausted == null) firstExhausted = Pair(pokemon.species.name, targetMove)
                }
            }
        }

        if (firstExhausted != null) {
            val (pokemonName, moveName) = firstExhausted
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(
                    MikeSkillsMessages.movePpExhausted,
                    "pokemon" to pokemonName, "move" to moveName
                )), true
            )
        }
        return null
    }

    /**
     * Public entry point that skips every tryActivate check; moveName defaults to "cut". It
     * returns at once, and all breaking and rewards happen later in the scheduled callback.
     */
    fun commandPokemonToCut(player: ServerPlayer, entity: PokemonEntity, targetPos: BlockPos, moveName: String = "cut") {
        val world = entity.level() as? ServerLevel ?: return

        // Example: "minecraft:oak_log" keeps the id for collection tracking and gives the display
        // name "Oak Log".
        val targetBlockId = BuiltInRegistries.BLOCK
            .getKey(world.getBlockState(targetPos).block).toString()
        val targetBlockName = targetBlockId.substringAfter(":")
            .split("_").joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }

        // Biome, weather and time are captured at order time and reused at the strike, even if
        // they have changed in between.
        val biomeTag = SkillConditionEvaluator.resolveBiomeTag(targetPos, world)
        val weather  = SkillConditionEvaluator.resolveWeather(world)
        val timeOfDay = SkillConditionEvaluator.resolveTimeOfDay(world)

        val store = SkillStoreProvider.getStore(player.server)
        store.getSkill(player.uuid, "woodLogging").level
        // The biome visit is recorded as soon as the order is given, whether or not anything is
        // later chopped.
        CompendiumService.recordBiomeVisit(player.uuid, "woodLogging", biomeTag, store)

        // Walks to the centre of the target column at the Pokémon's own current height, at speed
        // 1.2.
        entity.navigation.moveTo(targetPos.x + 0.5, entity.y, targetPos.z + 0.5, 1.2)
        SkillEffects.onSkillOrder(world, player)

        // Defers the rest to a server task; the alive check is needed because the Pokémon may be
        // recalled or killed before the task runs.
        world.server?.execute {
            if (!entity.isAlive) return@execute

            SkillEffects.onSkillWindUp(world, entity.x, entity.y, entity.z, "cutting")

            // Estimate arrival then wait a short wind-up
            val dxA = (targetPos.x + 0.5) - entity.x
            val dzA = (targetPos.z + 0.5) - entity.z
            val approxSpeed = 1.2
            // The travel estimate uses horizontal distance only. Example: 6 blocks away gives 5
            // ticks, then 10 after the minimum; 36 blocks away gives 30, then 35, clamped to 30.
            val travelTicks = (sqrt(dxA * dxA + dzA * dzA) / approxSpeed).toInt()
            val windUpTicks = (travelTicks + 5).coerceIn(10, 30)
            // Absolute server tick for the strike; with no server it falls back to the wind-up
            // alone.
            val strikeTick  = (world.server?.tickCount ?: 0) + windUpTicks

            // At strike time either the Pokémon or the player may be gone, so both are checked
            // before anything is broken.
            DigTaskQueue.scheduleCallback(strikeTick) {
                if (!entity.isAlive || !player.isAlive) return@scheduleCallback

                entity.navigation.stop()
                val dx = (targetPos.x + 0.5) - entity.x
                val dz = (targetPos.z + 0.5) - entity.z
                // Turns the Pokémon to face the block in Minecraft yaw, where 0 faces +z. Example:
                // a target straight along +x gives atan2(-1, 0) = -90 degrees.
                val lookYaw = Math.toDegrees(atan2(-dx, dz)).toFloat()
                entity.yRot = lookYaw; entity.yBodyRot = lookYaw; entity.yHeadRot = lookYaw

                // In per_layer mode each chopped log costs one PP, and the collectors also cap the
                // log count at the current PP.
                val perLayerMode = CobblemonMikeSkills.ppCostMode == "per_layer"

                // The move is looked up again, since PP or the move set may have changed. If the
                // move is gone, Int.MAX_VALUE is passed so PP sets no cap, and later no PP is
                // spent.
                val pokemonMove = entity.pokemon.moveSet.moves.find { it.name == moveName }
                val playerLevel = WoodLoggingExperienceData.getPlayerLevel(player)
                // Any failure reading the attack stat counts as 0, which removes the stat bonus
                // from the heights and caps.
                val attackStat  = try { entity.pokemon.attack } catch (_: Exception) { 0 }

                // hasLeaves is computed before breaking, while the tree is still intact.
                val (logsToBreak, hasLeaves) = collectLogsForMove(
                    world, targetPos, moveName, playerLevel, attackStat,
                    pokemonMove?.currentPp ?: Int.MAX_VALUE, perLayerMode
                )
                // Empty when the target is no longer a log at strike time, for example because
                // someone broke it during the wind-up.
                if (logsToBreak.isEmpty()) {
                    player.displayClientMessage(
                        Component.literal(MikeSkillsMessages.cutNotATree)
                            .withStyle { it.withColor(0xFFAA00) }, true
                    )
                    return@scheduleCallback
                }

                // Sends a set of animation names so the client can play whichever one the model
                // has, to players within 128 blocks.
                val packet = PlayPosableAnimationPacket(entity.id, setOf("move_cut", "move_xscissor", "move_guillotine", "attack"), listOf())
                packet.sendToPlayersAround(entity.x, entity.y, entity.z, 128.0, world.dimension())

                SkillEffects.onStrikeImpact(world, targetPos, "cutting")

                SpawnAlertUtils.sendActionNearby(
                    world, targetPos, player,
                    MikeSkillsMessages.format(
                        MikeSkillsMessages.actionMoveNearby,
                        "player"  to player.name.string,
                        "pokemon" to entity.pokemon.species.name,
                        "move"    to formatMoveName(moveName),
                        "block"   to targetBlockName
                    ),
                    0x888888
                )

                // The config flag decides whether destroyBlock drops items; the Pokémon is passed
                // as the breaking entity.
                val droppedHere = CobblemonMikeSkills.dropCutLogs

                var choppedCount = 0
                for (logPos in logsToBreak) {
                    // Protection is checked again for each log, since a tree can reach into a
                    // protected area; skipped logs are not counted.
                    if (!BlockBreakFilter.canBreak(player, world, logPos)) continue
                    world.destroyBlock(logPos, droppedHere, entity)
                    choppedCount++
                }

                // When nothing was broken, no leaves are removed, no PP is spent and nothing is
                // rewarded.
                if (choppedCount == 0) return@scheduleCallback

                // Leaves are found next to every collected position, including logs skipped above.
                // Each leaf drops only one item of its own block, and only when enabled;
                // removeBlock then removes it without normal drops.
                if (CobblemonMikeSkills.cutDestroyLeaves) {
                    val adjacentLeaves = collectAdjacentLeaves(world, logsToBreak)
                    for (leafPos in adjacentLeaves) {
                        if (!BlockBreakFilter.canBreak(player, world, leafPos)) continue
                        if (CobblemonMikeSkills.dropCutLeaves) {
                            val leafState = world.getBlockState(leafPos)
                            val leafItem  = leafState.block.asItem()
                            if (leafItem != Items.AIR) Block.popResource(world, leafPos, ItemStack(leafItem))
                        }
                        world.removeBlock(leafPos, false)
                    }
                }

                if (pokemonMove != null) {
                    // Example: 12 logs chopped in per_layer mode costs 12 PP; otherwise one cut
                    // costs 1. PP never goes below 0.
                    val ppToUse = if (perLayerMode) choppedCount else 1
                    pokemonMove.currentPp = (pokemonMove.currentPp - ppToUse).coerceAtLeast(0)
                }

                SkillEffects.onCutSuccess(world, targetPos, choppedCount)

                // With the leaf requirement on, a trunk without leaves is still chopped and PP is
                // still spent, but milestones, rewards, XP and friendship are skipped.
                if (CobblemonMikeSkills.cutRequireLeaves && !hasLeaves) {
                    player.displayClientMessage(
                        Component.literal("§7${entity.pokemon.species.name}: §f$choppedCount §7logs cleared §8(no foliage — no XP)").withStyle { it.withColor(0x888888) }, true
                    )
                    return@scheduleCallback
                }

                // Milestones from all increments are gathered first, then announced together.
                val completed = mutableListOf<MilestoneDefinition>()
                completed.addAll(MilestoneService.increment(player.uuid, "cutting", "tree_cut", 1, store))
                if (weather == "raining" || weather == "thundering")
                    completed.addAll(MilestoneService.increment(player.uuid, "cutting", "rain_cut", 1, store))
                // True only the first time this block id is recorded for cutting; a name message
                // follows only if the id is in the collection definitions.
                val isNewLogType = BlockCollectionService.recordBlock(player.uuid, "cutting", targetBlockId, store)
                if (isNewLogType) {
                    completed.addAll(MilestoneService.increment(player.uuid, "cutting", "log_type_new", 1, store))
                    BlockCollectionDefinitions.find("cutting", targetBlockId)?.let { entry ->
                        player.sendSystemMessage(Component.literal("§e✦ §fNew material: §e${entry.displayName} §f(Tier ${entry.tier})"))
                    }
                }
                completed.forEach { MilestoneService.notifyMilestone(player, it, store) }

                // Example: 20 logs with a multiplier of 1.5 gives a score of 30.0. This value
                // feeds the reward roll and the result message.
                val effectiveScore = choppedCount.toDouble() * CobblemonMikeSkills.cuttingScoreMultiplier
                val (rewardEntry, spawnedEntity) = rollCutReward(player, entity, world, targetPos, biomeTag, weather, timeOfDay, effectiveScore)

                // Only a Pokémon counts as found; mob and item rewards leave this null.
                val found  = spawnedEntity as? PokemonEntity
                val cutCtx = CutActionContext(
                    moveName    = moveName,
                    logsChopped = choppedCount,
                    biomeTag    = biomeTag,
                    weather     = weather,
                    timeOfDay   = timeOfDay,
                    playerY     = targetPos.y,
                    rewardWeight = rewardEntry?.weight,
                    pokemonLevel = found?.pokemon?.level ?: 0,
                    isShiny     = found?.pokemon?.shiny ?: false,
                    playerUuid  = player.uuid,
                    pokemonName = found?.pokemon?.species?.name?.lowercase() ?: "nothing",
                    chunkKey    = "${targetPos.x shr 4},${targetPos.z shr 4}",
                )

                // The anti-abuse factor is multiplied by a per-position factor keyed on the target
                // block's coordinates.
                val score = CutProfession.evaluateAction(player, cutCtx).let {
                    it.copy(antiAbuseModifier = it.antiAbuseModifier * AntiAbuseTracker.getPlacedBlockModifier(
                        player.uuid, "${targetPos.x},${targetPos.y},${targetPos.z}"
                    ))
                }
                // The same attention amount goes to each type linked to the cutting profession.
                val attn  = ActionEvaluator.attentionGained(score)
                CutProfession.linkedTypes.forEach { TypeAttentionSystem.addAttention(player.uuid, it, attn) }

                val isLegendary = found?.pokemon?.isLegendary() ?: false
                val xpGained = WoodLoggingExperienceData.updateStats(player, score, cutCtx.isShiny, isLegendary)

                if (CobblemonMikeSkills.friendshipGainOnAction > 0)
                    entity.pokemon.incrementFriendship(CobblemonMikeSkills.friendshipGainOnAction)

                // Read after updateStats, so the to-next-level figure reflects the XP just gained.
                val skillStore = SkillStoreProvider.getStore(player.server)
                val skill = skillStore.getSkill(player.uuid, "woodLogging")
                val nextXp = SkillExperienceManager.calculateExperienceToNextLevel(
                    skill.level, skill.experience
                ) { SkillExperienceManager.cuttingRequiredExperience(it) }

                // The found and none templates take the same placeholders; the pokemon placeholder
                // names the cutter, not the found Pokémon.
                val resultMsg = MikeSkillsMessages.format(
                    if (found != null) MikeSkillsMessages.actionResultFound else MikeSkillsMessages.actionResultNone,
                    "pokemon" to entity.pokemon.species.name,
                    "blocks"  to choppedCount,
                    "score"   to "%.1f".format(effectiveScore),
                    "xp"      to xpGained,
                    "toNext"  to nextXp,
                )
                player.displayClientMessage(Component.literal(resultMsg), true)

                // Shiny and legendary discoveries are recorded separately, and any milestones they
                // complete are announced at once.
                if (found?.pokemon?.shiny == true) MilestoneService.recordDiscovery(player.uuid, "cutting", "shiny_cut", store).forEach { MilestoneService.notifyMilestone(player, it, store) }
                if (found?.pokemon?.isLegendary() == true) MilestoneService.recordDiscovery(player.uuid, "cutting", "legendary_cut", store).forEach { MilestoneService.notifyMilestone(player, it, store) }

                found?.let { pe ->
                    val entry = CompendiumEntry(pe.pokemon.species.name.lowercase(), "woodLogging", System.currentTimeMillis(), biomeTag, weather, timeOfDay, pe.pokemon.shiny, playerLevel)
                    val isNew = CompendiumService.recordEncounter(player.uuid, entry, pe.pokemon.shiny, store)
                    if (isNew) {
                        player.sendSystemMessage(Component.literal("§e✦ §fNew Cutting entry: §e${pe.pokemon.species.name}§f!"))
                        val total      = CompendiumGuiBuilder.allMasterList("cutting").size
                        // The numerator counts the player's woodLogging compendium entries and the
                        // denominator the cutting master list. Example: 6 of 12 gives 0.5, which
                        // fires the half trigger; an empty list gives a ratio of 0.
                        val discovered = store.getPlayerData(player.uuid).compendium.values.count { it.skill == "woodLogging" }
                        val ratio      = if (total > 0) discovered.toDouble() / total else 0.0
                        if (MikeSkillsTriggers.isReady) {
                            MikeSkillsTriggers.CUTTING_COMPENDIUM_FIRST.trigger(player)
                            if (discovered >= 5)  MikeSkillsTriggers.CUTTING_COMPENDIUM_5.trigger(player)
                            if (discovered >= 10) MikeSkillsTriggers.CUTTING_COMPENDIUM_10.trigger(player)
                            if (ratio >= 0.5)     MikeSkillsTriggers.CUTTING_COMPENDIUM_HALF.trigger(player)
                            if (ratio >= 1.0)     MikeSkillsTriggers.CUTTING_COMPENDIUM_FULL.trigger(player)
                        }
                        // Title checks use the same ratio, and each newly granted title gets its
                        // own message.
                        CompendiumTitleService.checkAndGrantTitles(player.uuid, "woodLogging", ratio, store).forEach { titleId ->
                            player.sendSystemMessage(Component.literal("§6★ §fTitle unlocked: §6${CompendiumTitleService.titleDisplay(titleId)}§f!"))
                        }
                    }

                    // Raw biome id, or "unknown" if the biome has no key, turned into a readable
                    // name for the encounter source text.
                    val biomeName  = FishingUtils.formatBiomeName(world.getBiome(targetPos).unwrapKey().map { it.location().toString() }.orElse("unknown"))
                    SkillEffects.onPokemonFound(world, targetPos, pe.pokemon.shiny, isLegendary)
                    val mood = EncounterMood.roll(CutProfession.defaultMoodWeights())
                    SpawnHelpers.handleFoundPokemon(pe, player, "cutting in $biomeName", mood, xpGained, entity.pokemon.uuid)

                    // The nearby broadcast goes out only for ordinary finds: shiny, legendary and
                    // ultra beast Pokémon get no message here.
                    if (!pe.pokemon.shiny && !pe.pokemon.isLegendary() && !pe.pokemon.isUltraBeast()) {
                        SpawnAlertUtils.sendActionNearby(world, targetPos, player, MikeSkillsMessages.format(MikeSkillsMessages.actionFoundPokemonNearby, "player" to player.name.string, "desc" to pe.pokemon.species.name, "source" to "cutting in $biomeName"), 0x55AA55)
                    }
                }
            }
        }
    }

    /**
     * Chooses the collector and its log cap for the move. In per_layer mode the cap is lowered to
     * the current PP but never below 1. Example: guillotine with 8 PP collects at most 8 logs, and
     * with 0 PP still 1.
     */
    private fun collectLogsForMove(
        level: Level, startPos: BlockPos, moveName: String, playerLevel: Int,
        attackStat: Int, currentPp: Int, perLayerMode: Boolean
    ): Pair<List<BlockPos>, Boolean> {
        return when (moveName) {
            "guillotine" -> {
                // Guillotine takes the whole connected tree up to the hard ceiling.
                val cap = if (perLayerMode) minOf(MAX_LOGS_PER_CUT, currentPp.coerceAtLeast(1)) else MAX_LOGS_PER_CUT
                collectTree(level, startPos, cap)
            }
            "xscissor"   -> {
                val h      = calculateXScissorHeight(playerLevel, attackStat)
                val logCap = calculateXScissorLogCap(playerLevel, attackStat)
                val cap    = if (perLayerMode) minOf(logCap, currentPp.coerceAtLeast(1)) else logCap
                collectLayeredTrunk(level, startPos, h, maxLogs = cap)
            }
            else         -> {
                val h = calculateCutHeight(playerLevel, attackStat)
                // For cut, the height formula serves directly as the log count cap.
                val cap = if (perLayerMode) minOf(h, currentPp.coerceAtLeast(1)) else h
                collectVerticalTrunk(level, startPos, cap)
            }
        }
    }

    /**
     * maxHeight caps the number of logs, not a y range. The search goes up and down through
     * CUT_OFFSETS, with upward finds at the front of the queue so a straight trunk is taken before
     * side growth. A single widening ring then adds horizontal log neighbours until the cap is
     * reached.
     */
    private fun collectVerticalTrunk(level: Level, startPos: BlockPos, maxHeight: Int): Pair<List<BlockPos>, Boolean> {
        if (!level.getBlockState(startPos).`is`(BlockTags.LOGS)) return Pair(emptyList(), false)

        // Also bounded by MAX_LOGS_PER_CUT.
        val effectiveMax = maxHeight.coerceAtMost(MAX_LOGS_PER_CUT)
        val result  = mutableListOf<BlockPos>()
        val queue   = ArrayDeque<BlockPos>()
        val visited  = mutableSetOf<BlockPos>()
        queue.add(startPos); visited.add(startPos)

        // BFS: upward neighbors go to front (prioritize height), same-level go to back.
        while (queue.isNotEmpty() && result.size < effectiveMax) {
            val pos = queue.removeFirst()
            result.add(pos)
            for (offset in CUT_OFFSETS) {
                val next = pos.offset(offset)
                if (!visited.contains(next) && level.getBlockState(next).`is`(BlockTags.LOGS)) {
                    visited.add(next)
                    if (offset.y > 0) queue.addFirst(next) else queue.addLast(next)
                }
            }
        }
        // Widen one ring horizontally around each collected log
        val fullSet = result.toHashSet()
        // Iterates a snapshot, so logs added by widening are not widened again: the ring is
        // exactly one block wide.
        for (pos in result.toList()) {
            if (result.size >= effectiveMax) break
            for (x in -1..1) for (z in -1..1) {
                if (x == 0 && z == 0) continue
                if (result.size >= effectiveMax) break

                val side = pos.offset(x, 0, z)
                if (!fullSet.contains(side) && level.getBlockState(side).`is`(BlockTags.LOGS)) { fullSet.add(side); result.add(side) }
            }
        }
        val hasLeaves = treeHasLeaves(level, startPos)
        return Pair(result, hasLeaves)
    }

    /**
     * Uses all 18 neighbours but keeps logs within maxHeight above or below the start, and stops
     * at maxLogs. Example: start y = 64 with height 20 allows y 44 to 84.
     */
    private fun collectLayeredTrunk(level: Level, startPos: BlockPos, maxHeight: Int, maxLogs: Int = MAX_LOGS_PER_CUT): Pair<List<BlockPos>, Boolean> {
        if (!level.getBlockState(startPos).`is`(BlockTags.LOGS)) return Pair(emptyList(), false)

        val vertMax = startPos.y + maxHeight
        val vertMin = startPos.y - maxHeight
        val hardCap = maxLogs.coerceAtMost(MAX_LOGS_PER_CUT)
        val result  = mutableListOf<BlockPos>()
        val queue   = ArrayDeque<BlockPos>()
        val visited  = mutableSetOf<BlockPos>()
        queue.add(startPos); visited.add(startPos)

        while (queue.isNotEmpty() && result.size < hardCap) {
            val pos = queue.removeFirst()
            result.add(pos)
            for (offset in TRUNK_OFFSETS) {
                val next = pos.offset(offset)
                if (!visited.contains(next) && level.getBlockState(next).`is`(BlockTags.LOGS) && next.y <= vertMax && next.y >= vertMin) {
                    visited.add(next)
                    if (offset.y > 0) queue.addFirst(next) else queue.addLast(next)
                }
            }
        }
        val hasLeaves = treeHasLeaves(level, startPos)
        return Pair(result, hasLeaves)
    }

    /**
     * BFS to collect all connected log blocks (full tree).
     * Capped at [maxLogs], never more than MAX_LOGS_PER_CUT.
     */
    fun collectTree(level: Level, startPos: BlockPos, maxLogs: Int = MAX_LOGS_PER_CUT): Pair<List<BlockPos>, Boolean> {
        // A start that is not a log gives an empty list and false; the same guard opens every
        // collector.
        if (!level.getBlockState(startPos).`is`(BlockTags.LOGS)) return Pair(emptyList(), false)

        val effectiveMax = maxLogs.coerceAtMost(MAX_LOGS_PER_CUT)
        val result  = mutableListOf<BlockPos>()
        val queue   = ArrayDeque<BlockPos>()
        val visited  = mutableSetOf<BlockPos>()
        queue.add(startPos); visited.add(startPos)

        while (queue.isNotEmpty() && result.size < effectiveMax) {
            val pos = queue.removeFirst()
            result.add(pos)
            for (offset in TRUNK_OFFSETS) {
                val next = pos.offset(offset)
                // Upward neighbors go to the front so the BFS scans a vertical branch
                // all the way up before spreading horizontally.
                if (!visited.contains(next) && level.getBlockState(next).`is`(BlockTags.LOGS)) {
                    visited.add(next)
                    if (offset.y > 0) queue.addFirst(next) else queue.addLast(next)
                }
            }
        }
        val hasLeaves = treeHasLeaves(level, startPos)
        return Pair(result, hasLeaves)
    }

    /**
     * Walks from the start through connected logs using the 18 neighbour offsets and returns true
     * as soon as any neighbour has the leaves tag. Leaves of any kind count here, including
     * persistent ones. The walk stops after MAX_LOGS_PER_CUT positions, and a trunk with no leaves
     * in reach gives false.
     */
    private fun treeHasLeaves(level: Level, startPos: BlockPos): Boolean {
        val queue   = ArrayDeque<BlockPos>()
        val visited  = mutableSetOf<BlockPos>()
        queue.add(startPos); visited.add(startPos)
        var count = 0
        while (queue.isNotEmpty() && count < MAX_LOGS_PER_CUT) {
            val pos = queue.removeFirst(); count++
            for (offset in TRUNK_OFFSETS) {
                val next = pos.offset(offset)
                if (visited.contains(next)) continue
                val state = level.getBlockState(next)
                if (state.`is`(BlockTags.LEAVES)) return true
                if (state.`is`(BlockTags.LOGS)) { visited.add(next); queue.addLast(next) }
            }
        }
        return false
    }

    /**
     * Seeds from leaves touching a face of any listed log, then floods through face-connected
     * leaves. Leaves with PERSISTENT set, which vanilla uses for player-placed leaves, are
     * excluded at both stages. Listed log positions are never returned.
     */
    private fun collectAdjacentLeaves(level: Level, logs: List<BlockPos>): List<BlockPos> {
        val logSet = logs.toHashSet(); val visited = mutableSetOf<BlockPos>(); val queue = ArrayDeque<BlockPos>()
        for (logPos in logs) {
            for (dir in Direction.entries) {
                val candidate = logPos.relative(dir)
                val candState = level.getBlockState(candidate)
                if (candidate !in logSet && candidate !in visited && candState.`is`(BlockTags.LEAVES) &&
                    !(candState.hasProperty(BlockStateProperties.PERSISTENT) && candState.getValue(BlockStateProperties.PERSISTENT))) {
                    visited.add(candidate); queue.add(candidate)
                }
            }
        }
        val result = mutableListOf<BlockPos>()
        // At most 512 leaves are returned; seeds beyond that are left in place.
        while (queue.isNotEmpty() && result.size < 512) {
            val pos = queue.removeFirst(); result.add(pos)
            for (dir in Direction.entries) {
                val adj = pos.relative(dir); val adjState = level.getBlockState(adj)
                if (adj !in visited && adj !in logSet && adjState.`is`(BlockTags.LEAVES) &&
                    !(adjState.hasProperty(BlockStateProperties.PERSISTENT) && adjState.getValue(BlockStateProperties.PERSISTENT))) {
                    visited.add(adj); queue.add(adj)
                }
            }
        }
        return result
    }

    /**
     * Returns the chosen table entry and any spawned entity. A nothing roll, an empty table, a
     * missing id or an unknown type gives (null, null). An item reward returns its entry with a
     * null entity.
     */
    private fun rollCutReward(
        player: ServerPlayer, entity: PokemonEntity, world: ServerLevel,
        targetPos: BlockPos, biomeTag: String, weather: String, timeOfDay: String, score: Double
    ): Pair<RewardEntry?, Entity?> {
        if (CobblemonMikeSkills.chanceToFindNothing > 0.0 &&
            Math.random() < CobblemonMikeSkills.chanceToFindNothing) return Pair(null, null)

        val cuttingLevel = WoodLoggingExperienceData.getPlayerLevel(player)
        // Uses the highest attention among the linked types, or 0 when there are none.
        val attention = CutProfession.linkedTypes.fold(null as Float?) { max, t ->
            val v = TypeAttentionSystem.getAttention(player.uuid, t); if (max == null) v else maxOf(max, v)
        } ?: 0f
        val context = SpawnContext(cuttingLevel, 0, null, weather, timeOfDay, targetPos.y, score, attention, world.dimension().location().toString())

        // Falls back to the "any" biome table only when the biome-specific table resolves to
        // nothing.
        val rewards = SpawnTables.resolveRewards(CobblemonMikeSkills.cuttingTable, biomeTag, context)
            .ifEmpty { SpawnTables.resolveRewards(CobblemonMikeSkills.cuttingTable, "any", context) }
        val selected = SpawnHelpers.selectRandomEntry(rewards) ?: return Pair(null, null)

        return when (selected.type) {
            "pokemon" -> {
                val speciesStr = selected.pokemon ?: return Pair(null, null)
                // The level range is inclusive, so min 5 and max 8 can give 8.
                val level = (selected.minLevel..selected.maxLevel).random()
                val pos = Vec3(targetPos.x + 0.5, targetPos.y.toDouble(), targetPos.z + 0.5)
                val biomeName = FishingUtils.formatBiomeName(world.getBiome(targetPos).unwrapKey().map { it.location().toString() }.orElse("unknown"))
                val found = SpawnHelpers.spawnPokemon(player, world, speciesStr, level, null, pos, selected.nbt, "cutting", "cutting in $biomeName")
                // Logged only when a Pokémon spawned; the logs value in the line is the effective
                // score, not the raw log count.
                if (found != null) CobblemonMikeSkills.MIKE_LOG.info("${player.name.string} cut out $speciesStr lv$level (biome=$biomeTag, logs=$score)")
                Pair(selected, found)
            }
            "mob" -> {
                val mobId = selected.entityId ?: return Pair(null, null)
                // Mobs spawn at the centre of the block above the target, and a zero-damage
                // player-attack hit is applied to any living result.
                val spawnPos = targetPos.offset(0, 1, 0).center
                val spawned = SpawnHelpers.spawnMob(world, spawnPos, mobId, player, selected.nbt)
                (spawned as? LivingEntity)?.hurt(world.damageSources().playerAttack(player), 0f)
                SkillEffects.onMobFound(world, targetPos.offset(0, 1, 0), "cutting")
                Pair(selected, spawned)
            }
            "item" -> {
                val itemId = selected.item ?: return Pair(null, null)
                // Inclusive bounds: min 2 and max 4 gives 2, 3 or 4. If either bound is missing,
                // the amount is 1.
                val amount = if (selected.minAmount != null && selected.maxAmount != null)
                    Random.nextInt(selected.minAmount, selected.maxAmount + 1) else 1
                val stack = SpawnHelpers.createItemStack(itemId, amount, selected.nbt, world.registryAccess()) ?: return Pair(null, null)
                if (stack.isEmpty) return Pair(null, null)
                val itemName = stack.hoverName.string
                val carrierId = selected.entityId
                // With a carrier id, a spawned Mob holds the stack with a full drop chance and
                // targets the player. If the spawn fails or is not a Mob, the stack goes to the
                // player instead.
                if (carrierId != null) {
                    val carrier = SpawnHelpers.spawnMob(world, targetPos.offset(0, 1, 0).center, carrierId, player) as? Mob
                    if (carrier != null) { carrier.target = player; carrier.setItemInHand(InteractionHand.MAIN_HAND, stack); carrier.setDropChance(EquipmentSlot.MAINHAND, 1.0f); carrier.hurt(world.damageSources().playerAttack(player), 0f) }
                    else SpawnHelpers.giveOrDrop(player, world, stack)
                } else SpawnHelpers.giveOrDrop(player, world, stack)
                player.sendSystemMessage(Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.cutItemReward, "pokemon" to entity.pokemon.species.name, "item" to itemName)).withStyle { it.withColor(0xAAFF55) })
                SpawnAlertUtils.sendActionNearby(world, targetPos, player, MikeSkillsMessages.format(MikeSkillsMessages.actionFoundItemNearby, "player" to player.name.string, "item" to itemName, "source" to "cutting"), 0x55AA55)
                Pair(selected, null)
            }
            else -> Pair(null, null)
        }
    }
}
