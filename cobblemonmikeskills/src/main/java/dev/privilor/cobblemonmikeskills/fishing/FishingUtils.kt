/*
 * Turns a fishing-rod use on the server into a caught Pokémon, an item, a mob, or nothing.
 * pokemonFishingHandle first runs a chain of early-return gates. It then measures the connected
 * water around the bobber with countWaterBlocks and builds a SpawnContext. Weighted entries come
 * from getFishingRewards, and Pokémon entries are kept only if their weight falls in the window
 * from calculateMinMaxWeight. Item and mob results end the call early. A Pokémon result gets a
 * level from calculateLevelInterval, then compendium, milestone, attention and advancement
 * updates, all against the one store fetched from SkillStoreProvider.
 */
package dev.privilor.cobblemonmikeskills.fishing

import com.cobblemon.mod.common.battles.BattleRegistry
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.compendium.CompendiumEntry
import dev.privilor.cobblemonmikeskills.compendium.CompendiumService
import dev.privilor.cobblemonmikeskills.compendium.CompendiumTitleService
import dev.privilor.cobblemonmikeskills.gui.CompendiumGuiBuilder
import dev.privilor.cobblemonmikeskills.profession.ActionEvaluator
import dev.privilor.cobblemonmikeskills.profession.EncounterMood
import dev.privilor.cobblemonmikeskills.profession.MilestoneDefinition
import dev.privilor.cobblemonmikeskills.profession.MilestoneService
import dev.privilor.cobblemonmikeskills.profession.SkillConditionEvaluator
import dev.privilor.cobblemonmikeskills.profession.TypeAttentionSystem
import dev.privilor.cobblemonmikeskills.utils.ContestUtils
import dev.privilor.cobblemonmikeskills.utils.CooldownManager
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsMessages
import dev.privilor.cobblemonmikeskills.utils.ProfessionConfigurations
import dev.privilor.cobblemonmikeskills.utils.RewardEntry
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SkillToggleSettings
import dev.privilor.cobblemonmikeskills.utils.SpawnContext
import dev.privilor.cobblemonmikeskills.utils.SpawnHelpers
import dev.privilor.cobblemonmikeskills.utils.SpawnTables
import java.io.File
import kotlin.collections.ArrayDeque
import kotlin.math.max
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.FishingRodItem
import net.minecraft.world.level.Level
import net.minecraft.world.level.material.Fluids

object FishingUtils {

    /**
     * Relative path, so it resolves against the server process's working directory.
     */
    val fishingTableFile = File("config/mike_skills/pokemon_fishing_tables.json")

    /**
     * Breadth-first flood fill over water blocks through the six face-adjacent neighbours,
     * counting each dequeued block once. The result never exceeds
     * CobblemonMikeSkills.maxWaterCountBonus, and is 0 when that cap is 0 or less.
     */
    fun countWaterBlocks(world: Level, bobberPos: BlockPos): Int {
        // When the bobber's own block holds no water, the block below is the start. That start
        // block is counted even if it is not water either, so a non-empty result is at least 1.
        val startPos = if (!world.getFluidState(bobberPos).`is`(Fluids.WATER)) bobberPos.below() else bobberPos
        val queue = ArrayDeque<BlockPos>()
        queue.add(startPos)
        // Blocks are marked visited when queued, not when dequeued, so no block enters the queue
        // twice.
        val visited = mutableSetOf(startPos)
        var count = 0
        // Stopping at the cap bounds the work in large bodies of water; unvisited water may still
        // sit in the queue.
        while (queue.isNotEmpty() && count < CobblemonMikeSkills.maxWaterCountBonus) {
            val currentPos = queue.removeFirst()
            count++
            for (direction in Direction.entries) {
                val neighborPos = currentPos.relative(direction)
                if (neighborPos !in visited && world.getFluidState(neighborPos).`is`(Fluids.WATER)) {
                    visited.add(neighborPos)
                    queue.add(neighborPos)
                }
            }
        }
        return count
    }

    /**
     * Maps a water count to a size label, for example 15 gives "jacuzzi" and 100 gives "pond".
     * Counts of 200 and above, and any negative count, fall to "ocean".
     */
    fun getWaterPoolType(waterCount: Int): String = when (waterCount) {
        in 0..4 -> "puddle"
        in 5..10 -> "bathtub"
        in 11..20 -> "jacuzzi"
        in 21..40 -> "fountain"
        in 41..80 -> "lake"
        in 81..120 -> "pond"
        in 121..199 -> "bay"
        else -> "ocean"
    }

    /**
     * Example: strength 50 with 100 water blocks gives min 15/50 - 0.1 = 0.2 and max 0.2 + 0.3 =
     * 0.5. A strength other than 30, 50, 100 or 125 gets a fixed max of 1.0. A normal rod's
     * strength has the player's level added, so it usually lands there.
     */
    fun calculateMinMaxWeight(rodStrength: Int, waterCount: Int): Pair<Double, Double> {
        val minVar = 15.0 / rodStrength
        // Each water block lowers the minimum weight by 0.001, and the next line floors the
        // minimum at 0.
        val fixedWaterCount = waterCount * 0.001
        val minWeight = max(minVar - fixedWaterCount, 0.0)
        val maxVar = when (rodStrength) {
            30 -> minWeight + 0.4
            50 -> minWeight + 0.3
            100 -> minWeight + 0.25
            125 -> minWeight + 0.2
            else -> 1.0
        }
        return Pair(minWeight, maxVar)
    }

    /**
     * Integer division truncates the strength first. Example: strength 50 with 100 water blocks
     * gives min 20 and max(25, 30) = 30, so the level is drawn from 20..30 inclusive. The range is
     * always at least six levels wide.
     */
    fun calculateLevelInterval(rodStrength: Int, waterCount: Int): Int {
        val minLevel = ((rodStrength / 5) * 2)
        val maxLevel = max(minLevel + 5, minLevel + (waterCount / 10))
        return (minLevel..maxLevel).random()
    }

    /**
     * Unknown biome tags are logged. Then either an empty list is returned (nullable) or the
     * built-in default table is resolved under "is_river".
     */
    fun getFishingRewards(
        biomeTag: String,
        ctx: SpawnContext,
        nullable: Boolean = false,
    ): List<RewardEntry> {
        return if (biomeTag in CobblemonMikeSkills.fishingTable) {
            SpawnTables.resolveRewards(CobblemonMikeSkills.fishingTable, biomeTag, ctx)
        } else {
            CobblemonMikeSkills.MIKE_LOG.info("Biome tag not found in fishing table: $biomeTag")
            if (nullable) emptyList()
            else SpawnTables.resolveRewards(FishingTablesByDefault.fullFishingTable, "is_river", ctx)
        }
    }

    /**
     * Entry point per rod use. Every gate returns silently except the battle and cooldown checks,
     * which show an action-bar message.
     */
    fun pokemonFishingHandle(player: ServerPlayer) {
        if (!ProfessionConfigurations.fishing.enabled) {
            return
        }
        if (!SkillToggleSettings.isFishingEnabled(player)) return
        val fishingBobber = player.fishing ?: return
        if (player.mainHandItem.item !is FishingRodItem) return
        val rodKey = BuiltInRegistries.ITEM.getKey(player.mainHandItem.item)?.path ?: return
        // Rod strength is looked up by the item's registry path; unlisted rods get 0 and are
        // rejected below.
        var rodItemStrength = CobblemonMikeSkills.toolsStrength.getOrDefault(rodKey, 0)
        val isNormalRod = rodKey == "fishing_rod"
        val isInBattle = BattleRegistry.getBattleByParticipatingPlayer(player) != null
        // && binds tighter than ||, so strength is zeroed when the rod is the vanilla one and
        // common rods are disabled, or whenever the player is in a battle.
        if (isNormalRod && !CobblemonMikeSkills.useCommonRod || isInBattle) {
            if (isInBattle) {
                player.displayClientMessage(Component.literal(MikeSkillsMessages.fishInBattle), true)
            }
            rodItemStrength = 0
        }
        // Strength 20 or lower stops here, before any cooldown is recorded.
        if (rodItemStrength <= 20) return

        val fishCooldown = CobblemonMikeSkills.fishingCooldownSeconds
        if (CooldownManager.isOnCooldown(player.getUUID(), "fishing", fishCooldown)) {
            val remaining = CooldownManager.getRemainingSeconds(player.getUUID(), "fishing", fishCooldown)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.skillOnCooldown.replace("{s}", "$remaining"))
                    .withStyle { it.withColor(0xFFAA00) },
                true,
            )
            return
        }
        // The cooldown is recorded before the dimension check, the random nothing roll and the
        // selection. Any of those later returns still starts the cooldown.
        CooldownManager.recordUse(player.getUUID(), "fishing")

        val world = player.level() as? ServerLevel ?: return
        val dimStr = world.dimension().location().toString()
        if (dimStr in CobblemonMikeSkills.blockedDimensions) return
        val pos = player.blockPosition()
        val fishingPos = fishingBobber.blockPosition()

        val waterCount = countWaterBlocks(world, fishingPos)
        val userLevel = ExperienceData.getPlayerFishingLevel(player)
        // Only the vanilla rod grows with the player's fishing level. The added level moves both
        // the weight window and the level range.
        if (isNormalRod) {
            rodItemStrength += userLevel
        }

        // The biome tag and name come from the player's position, not the bobber's.
        var biomeTag = SkillConditionEvaluator.resolveBiomeTag(pos, world)
        val rawBiomeName = world.getBiome(pos).unwrapKey().map { it.location().toString() }.orElse("unknown")
        val biomeName = formatBiomeName(rawBiomeName)

        // Standing inside the safari area overrides the biome tag for reward lookup, compendium
        // and milestones.
        if (ContestUtils.isPlayerInArea(pos, CobblemonMikeSkills.startSafariBlockPos, CobblemonMikeSkills.endSafariBlockPos)) {
            biomeTag = "is_safari"
        }

        val (minWeight, maxWeight) = calculateMinMaxWeight(rodItemStrength, waterCount)
        val weather = SkillConditionEvaluator.resolveWeather(world)
        val timeOfDay = SkillConditionEvaluator.resolveTimeOfDay(world)
        val linkedTypes = FishingProfession.linkedTypes
        // The highest attention across the profession's linked types is used, or 0 when there are
        // none.
        val attentionValue = if (linkedTypes.isEmpty()) 0f else linkedTypes.maxOf { type -> TypeAttentionSystem.getAttention(player.uuid, type) }

        // waterPool is the water count scaled by fishingScoreMultiplier and truncated to an int.
        val spawnContext = SpawnContext(
            skillLevel = userLevel,
            waterPool = (waterCount * CobblemonMikeSkills.fishingScoreMultiplier).toInt(),
            timeOfDay = timeOfDay,
            playerAttention = attentionValue,
            weather = weather,
            dimension = world.dimension().location().toString(),
            y = fishingPos.y,
        )
        val rewardEntries = getFishingRewards(biomeTag, spawnContext).toMutableList()

        // The "nothing" entry gets weight maxWeight / 2 (for example, 0.25 when max is 0.5) and
        // bypasses the weight filter below.
        if (CobblemonMikeSkills.allowFishNothing && userLevel <= 30) {
            rewardEntries.add(RewardEntry("pokemon", "nothing", weight = maxWeight / 2))
        }

        // An independent chance to abort, rolled after the entries are built.
        if (CobblemonMikeSkills.chanceToFindNothing > 0.0 && Math.random() < CobblemonMikeSkills.chanceToFindNothing) return

        // Only Pokémon entries are limited to the weight window; item, mob and "nothing" entries
        // always pass. If nothing remains, selection returns null and the call ends.
        val filteredEntries = rewardEntries.filter { entry ->
            if (entry.type == "pokemon" && entry.pokemon != "nothing") entry.weight in minWeight..maxWeight else true
        }
        val selected = SpawnHelpers.selectRandomEntry(filteredEntries) ?: return

        if (selected.type == "item") {
            val itemId = selected.item ?: return
            val min = selected.minAmount
            val max = selected.maxAmount
            // nextInt's upper bound is exclusive, so adding 1 makes maxAmount reachable; without
            // both bounds one item is given.
            val amount = if (min != null && max != null) Random.nextInt(min, max + 1) else 1
            val itemStack = SpawnHelpers.createItemStack(itemId, amount, selected.nbt, world.registryAccess()) ?: return
            val itemName = itemStack.hoverName.string
            val mobHand = selected.entityId
            // With an entity id, the item is handed to a spawned mob as its main-hand item with
            // drop chance 1.0, and the mob is set to target the player. If no Mob spawns, the
            // player gets the item directly.
            if (mobHand != null) {
                val spawnPos = fishingPos.offset(0, 1, 0).center
                val mob = SpawnHelpers.spawnMob(world, spawnPos, mobHand, player) as? net.minecraft.world.entity.Mob
                if (mob != null) {
                    mob.target = player
                    mob.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, itemStack)
                    mob.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 1.0f)
                    mob.hurt(world.damageSources().playerAttack(player), 0.0f)
                } else {
                    SpawnHelpers.giveOrDrop(player, world, itemStack)
                }
            } else {
                SpawnHelpers.giveOrDrop(player, world, itemStack)
            }
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.fishItemReward, "item" to itemName)),
                true
            )
            // Item and mob catches update stats with the entry weight, false and 0. They skip
            // compendium, milestones and attention.
            ExperienceData.updateFishingStats(player,  selected.weight, false, 0)
            return
        } else if (selected.type == "mob") {
            val entityId = selected.entityId ?: return
            val spawnPos = fishingPos.offset(0, 1, 0).center
            val entity = SpawnHelpers.spawnMob(world, spawnPos, entityId, player, selected.nbt)
            if (entity is net.minecraft.world.entity.LivingEntity) {
                entity.hurt(world.damageSources().playerAttack(player), 0.0f)
            }
            ExperienceData.updateFishingStats(player,  selected.weight, false, 0)
            return
        } else if (CobblemonMikeSkills.allowFishNothing && selected.pokemon == "nothing") {
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.fishNothing, "player" to player.name.string)),
                true,
            )
            return
        }

        val fishingStore = SkillStoreProvider.getStore(player.server)
        // The biome-visit milestone is incremented only when recordBiomeVisit reports true.
        if (CompendiumService.recordBiomeVisit(player.uuid, "fishing", biomeTag, fishingStore)) {
            MilestoneService.increment(player.uuid, "fishing", "biome_visit", 1, fishingStore)
                .forEach { MilestoneService.notifyMilestone(player, it, fishingStore) }
        }
        val level = calculateLevelInterval(rodItemStrength, waterCount)
        // The elvis return inside the argument list leaves after the biome visit above has already
        // been recorded.
        val pokemon = SpawnHelpers.spawnPokemon(
            player, world,
            selected.pokemon ?: return, level,
            extraProperties = selected.nbt,
            profession = "fishing",
            alertContext = biomeName, isFishingAlert = true
        )

        // Nothing after this runs unless a Pokémon entity with a Pokémon instance was spawned.
        if (pokemon == null || pokemon.pokemon == null) return
        val pokemonInstance = pokemon.pokemon
        if (MikeSkillsTriggers.isReady) MikeSkillsTriggers.FISHING_FIRST_ENCOUNTER.trigger(player)
        CobblemonMikeSkills.MIKE_LOG.info("${player.name.string} fished ${pokemonInstance.species.name} lv$level from $biomeName ($biomeTag)")

        // The scored action decides how much attention is added to every linked type for the next
        // cast's SpawnContext.
        val fishingCtx = FishingActionContext(rodKey, rodItemStrength, waterCount, selected.weight, level, pokemonInstance.shiny, biomeTag, weather, timeOfDay, player.uuid, pokemonInstance.species.name.lowercase())
        val actionScore = FishingProfession.evaluateAction(player, fishingCtx)
        val gain = ActionEvaluator.attentionGained(actionScore)
        FishingProfession.linkedTypes.forEach { TypeAttentionSystem.addAttention(player.getUUID(), it, gain) }

        // Compendium: record discovery + title check + shiny milestone tracking
        val fishingEntry = CompendiumEntry(
            entryId = pokemonInstance.species.name.lowercase(), skill = "fishing", discoveredAt = System.currentTimeMillis(),
            biome = biomeTag, weather = weather, timeOfDay = timeOfDay,
            isShiny = pokemonInstance.shiny, skillLevel = userLevel
        )
        // The message, advancements and titles below happen only when recordEncounter reports a
        // new entry.
        val isNewDiscovery = CompendiumService.recordEncounter(player.uuid, fishingEntry, pokemonInstance.shiny, fishingStore)
        if (isNewDiscovery) {
            player.sendSystemMessage(Component.literal("§e✦ §fNew Fishing entry: §e${pokemonInstance.species.name}§f!"))
            val masterTotal = CompendiumGuiBuilder.allMasterList("fishing").size
            val playerCount = fishingStore.getPlayerData(player.uuid).compendium.values.count { it.skill == "fishing" }
            // Share of the fishing master list the player has recorded. For example, 5 of 10 gives
            // 0.5, which fires the half trigger; an empty master list gives 0.0.
            val percentage = if (masterTotal > 0) playerCount.toDouble() / masterTotal else 0.0
            if (MikeSkillsTriggers.isReady) {
                MikeSkillsTriggers.FISHING_COMPENDIUM_FIRST.trigger(player)
                if (playerCount >= 5) MikeSkillsTriggers.FISHING_COMPENDIUM_5.trigger(player)
                if (playerCount >= 10) MikeSkillsTriggers.FISHING_COMPENDIUM_10.trigger(player)
                if (percentage >= 0.5) MikeSkillsTriggers.FISHING_COMPENDIUM_HALF.trigger(player)
                if (percentage >= 1.0) MikeSkillsTriggers.FISHING_COMPENDIUM_FULL.trigger(player)
            }
            val fishingTitles = CompendiumTitleService.checkAndGrantTitles(player.uuid, "fishing", percentage, fishingStore)
            for (titleId in fishingTitles) {
                player.sendSystemMessage(Component.literal("§6★ §fTitle unlocked: §6${CompendiumTitleService.titleDisplay(titleId)}§f!"))
            }
        }

        // Milestones from catch, thunderstorm, shiny and legendary checks are gathered first and
        // then notified in that order.
        val fshMilestones = mutableListOf<MilestoneDefinition>()
        fshMilestones += MilestoneService.increment(player.uuid, "fishing", "catch", 1, fishingStore)
        if (weather == "thundering") fshMilestones += MilestoneService.increment(player.uuid, "fishing", "thunderstorm", 1, fishingStore)
        if (pokemonInstance.shiny) fshMilestones += MilestoneService.recordDiscovery(player.uuid, "fishing", "shiny_catch", fishingStore)
        if (pokemonInstance.isLegendary()) fshMilestones += MilestoneService.recordDiscovery(player.uuid, "fishing", "legendary_catch", fishingStore)
        for (ms in fshMilestones) MilestoneService.notifyMilestone(player, ms, fishingStore)

        // The mood is rolled from the profession's default weights and passed on with the catch
        // details.
        val mood = EncounterMood.roll(FishingProfession.defaultMoodWeights())
        SpawnHelpers.handleCaughtPokemon(
            entity = pokemon, player = player, biomeName = biomeName,
            waterCount = waterCount, usedRod = rodKey, fishWeight = selected.weight, mood = mood
        )
    }

    /**
     * Drops the namespace before the first colon, turns underscores into spaces and capitalises
     * each word, so "minecraft:deep_ocean" becomes "Deep Ocean". A name without a colon is used
     * whole.
     */
    fun formatBiomeName(biomeName: String): String =
        biomeName.substringAfter(":").replace("_", " ").split(" ").joinToString(" ") {
            it.replaceFirstChar { c -> c.uppercase() }
        }
}
