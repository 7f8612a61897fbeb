/*
 * Builds profession rewards: it picks entries from weighted pools, spawns Pokémon or vanilla mobs
 * next to a player, and creates item stacks from an id plus an optional NBT string. spawnPokemon
 * creates the Pokémon, applies a shiny roll and the per-player legendary cooldown, then tags the
 * entity with its profession and spawner. handleCaughtPokemon and handleFoundPokemon then announce
 * the encounter, turn the Pokémon toward the player and may start a battle through startBattle.
 * The legendary cooldown lives in the store returned by SkillStoreProvider for the server, and the
 * battle switches are read from CobblemonMikeSkills.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.fishing.ExperienceData
import dev.privilor.cobblemonmikeskills.profession.EncounterMood
import kotlin.random.Random
import net.minecraft.commands.arguments.EntityAnchorArgument
import net.minecraft.core.HolderLookup
import net.minecraft.core.component.DataComponentPatch
import net.minecraft.core.component.DataComponents
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.NbtOps
import net.minecraft.nbt.TagParser
import net.minecraft.network.chat.Component
import net.minecraft.resources.RegistryOps
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.component.CustomData
import net.minecraft.world.level.block.Block
import net.minecraft.world.phys.Vec3

object SpawnHelpers {

    /**
     * Selects a random Pokémon from a list based on weight.
     */
    fun selectRandomPokemon(pool: List<Pair<String, Double>>): Pair<String, Double>? {
        // An empty pool yields null so callers can skip the reward.
        if (pool.isEmpty()) return null
        val totalWeight = pool.sumOf { it.second }
        // The roll is uniform over the summed weights. For weights 1 and 3 the total is 4; a roll
        // of 2.5 drops to 1.5 after the first entry and to -1.5 after the second, so the second
        // entry wins.
        var randomValue = Math.random() * totalWeight
        for (entry in pool) {
            randomValue -= entry.second
            if (randomValue <= 0.0) return entry
        }
        // This is reached only if rounding leaves the roll slightly above zero after every weight
        // is subtracted. It keeps the result non-null for a non-empty pool.
        return pool.last()
    }

    /**
     * Selects a random RewardEntry based on weight.
     */
    fun selectRandomEntry(pool: List<RewardEntry>): RewardEntry? {
        // This uses the same subtract-until-non-positive walk as selectRandomPokemon, but reads
        // RewardEntry.weight. If all weights are zero, the roll is 0 and the first entry is
        // returned.
        if (pool.isEmpty()) return null
        val totalWeight = pool.sumOf { it.weight }
        var randomValue = Math.random() * totalWeight
        for (entry in pool) {
            randomValue -= entry.weight
            if (randomValue <= 0.0) return entry
        }
        return pool.last()
    }

    /**
     * Spawns a Pokemon entity at the given location with the specified properties.
     */
    fun spawnPokemon(
        player: ServerPlayer,
        world: ServerLevel,
        pokemonName: String,
        level: Int = 10,
        heldItem: ItemStack? = null,
        at: Vec3? = null,
        extraProperties: String? = null,
        profession: String = "fishing",
        alertContext: String? = null,
        isFishingAlert: Boolean = false
    ): PokemonEntity? {
        // An explicit position wins; otherwise the player's fishing hook is used, and the player's
        // own position only when no hook is out.
        val spawnPos = at ?: player.fishing?.position() ?: player.position()

        val shinyRate = Cobblemon.config.shinyRate
        // With a configured rate of 8192, the chance is 1 in 8192. Rates below 1 turn this roll
        // off entirely.
        val isShiny = shinyRate >= 1f && Random.nextFloat() < (1f / shinyRate)

        val name = if (isShiny) "shiny $pokemonName" else pokemonName
        val extras = if (!extraProperties.isNullOrBlank()) " $extraProperties" else ""
        // The property string is built by concatenation, for example "shiny pikachu level=10
        // gender=female", so extraProperties must already be valid property syntax.
        val props = "$name level=$level$extras"
        // If the string cannot be parsed, nothing spawns and the caller gets null.
        var pokemonProps = runCatching { PokemonProperties.parse(props) }.getOrNull() ?: return null
        val server = player.server
        val store = SkillStoreProvider.getStore(server)
        var randomPokemon = pokemonProps.create()

        // Legendary status is checked on the created Pokémon, not on the name, so any species
        // Cobblemon marks as legendary goes through the cooldown.
        if (randomPokemon.isLegendary()) {
            if (store.isLegendaryCatchOnCooldown(player.uuid, profession)) {
                // Legendary on cooldown: swap the species for a magikarp
                pokemonProps = runCatching { PokemonProperties.parse(props.replace(pokemonName, "magikarp")) }.getOrNull() ?: return null
                player.displayClientMessage(
                    Component.literal(MikeSkillsMessages.legendaryOnCooldown)
                        .withStyle { it.withColor(0xAA0000) }, true
                )
                randomPokemon = pokemonProps.create()
            } else {
                // Only a legendary that is not blocked starts a new cooldown for this player and
                // profession.
                store.updateLastLegendaryCaught(player.uuid, pokemonName, profession)
            }
        }

        // sendOut can return null. In that case no held item, tags or alert are applied, and null
        // is returned.
        val pokemonEntity = randomPokemon.sendOut(world, spawnPos, null)

        if (pokemonEntity != null) {
            if (heldItem != null) {
                pokemonEntity.pokemon.swapHeldItem(heldItem)
            }
            // These persistent-data keys let other code tell which profession produced the Pokémon
            // and which player's UUID spawned it.
            pokemonEntity.pokemon.persistentData.putString("mikeskills_profession", profession)
            pokemonEntity.pokemon.persistentData.putString("mikeskills_spawner", player.uuid.toString())
            pokemonEntity.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3(player.x, player.eyeY, player.z))
            // The spawn alert runs only when the caller supplies a non-blank context.
            if (!alertContext.isNullOrBlank()) {
                SpawnAlertUtils.handle(pokemonEntity, world, player, alertContext, isFishingAlert)
            }
        }
        return pokemonEntity
    }

    /**
     * Spawns a generic Minecraft mob at a location with optional NBT data.
     */
    fun spawnMob(world: ServerLevel, pos: Vec3, entityId: String, player: ServerPlayer? = null, nbt: String? = null): Entity? {
        // Returns null for an unparsable id, an unregistered entity type, or a type that is not a
        // Mob, because the code below needs Mob navigation and targeting.
        val location = runCatching { ResourceLocation.parse(entityId) }.getOrNull() ?: return null
        val type = BuiltInRegistries.ENTITY_TYPE.getOptional(location).orElse(null) ?: return null
        val entity = type.create(world) as? Mob ?: return null
        entity.moveTo(pos.x, pos.y, pos.z, world.random.nextFloat() * 360F, 0.0f)
        // finalizeSpawn runs before the NBT is loaded, so tag values override the defaults chosen
        // here.
        entity.finalizeSpawn(world, world.getCurrentDifficultyAt(entity.blockPosition()), MobSpawnType.MOB_SUMMONED, null)
        if (nbt != null) {
            try {
                val compound = TagParser.parseTag(nbt)
                // These keys are stripped so the supplied tag cannot change the mob's UUID,
                // position, motion, riders, leash or transient state; only its other data is
                // loaded.
                compound.remove("UUID"); compound.remove("Pos"); compound.remove("Rotation")
                compound.remove("Motion"); compound.remove("Passengers"); compound.remove("Leash")
                compound.remove("PortalCooldown"); compound.remove("FallDistance"); compound.remove("Fire")
                compound.remove("Air"); compound.remove("OnGround")
                entity.load(compound)
                // The spawn point is set again after load so the mob stays at pos. A tag that
                // fails to parse only logs a warning, and the mob still spawns without it.
                entity.setPos(pos.x, pos.y, pos.z)
            } catch (e: Exception) { CobblemonMikeSkills.MIKE_LOG.warn("Failed to apply NBT to mob $entityId: ${e.message}") }
        }
        // The mob is added to the world before it targets the player, and it moves toward the
        // player at speed 1.2.
        world.addFreshEntity(entity)
        if (player != null) {
            entity.target = player
            entity.navigation.moveTo(player.x, player.y, player.z, 1.2)
            entity.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3(player.x, player.eyeY, player.z))
        }
        return entity
    }

    fun handleCaughtPokemon(
        entity: PokemonEntity,
        player: ServerPlayer,
        biomeName: String,
        waterCount: Int,
        usedRod: String?,
        fishWeight: Double?,
        mood: EncounterMood = EncounterMood.CONFLICT
    ) {
        val pokemon = entity.pokemon
        val world = entity.level() as? ServerLevel

        // Only ordinary Pokémon get the action-bar message and the nearby broadcast here; shiny,
        // legendary and Ultra Beast catches skip this block.
        if (!pokemon.shiny && !pokemon.isLegendary() && !pokemon.isUltraBeast()) {
            val desc = buildString {
                if (pokemon.shiny) append("Shiny ")
                append(pokemon.species.name)
            }
            val msg = MikeSkillsMessages.format(
                MikeSkillsMessages.fishFoundCommon,
                "desc" to desc,
                "biome" to biomeName
            )
            player.displayClientMessage(Component.literal(msg), true)

            if (world != null) {
                SpawnAlertUtils.sendActionNearby(
                    world,
                    entity.blockPosition(),
                    player,
                    MikeSkillsMessages.format(
                        MikeSkillsMessages.actionFoundPokemonNearby,
                        "player" to player.name.string,
                        "desc" to desc,
                        "source" to "fishing in $biomeName"
                    ),
                    0x5599FF
                )
            }
        }

        entity.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3(player.x, player.eyeY, player.z))

        // In CONFLICT mood the Pokémon targets and approaches the player and takes a zero-amount
        // hit credited to the player. This provokes it without reducing its health.
        if (mood == EncounterMood.CONFLICT) {
            entity.target = player
            entity.navigation.moveTo(player.x, player.y, player.z, 1.2)
            if (world != null) {
                val source = world.damageSources().playerAttack(player)
                entity.hurt(source, 0f)
            }
        }

        if (world != null) {
            SkillEffects.onPokemonFound(world, entity.blockPosition(), pokemon.shiny, pokemon.isLegendary())
        }

        val isLegendary = pokemon.isLegendary()
        if (mood == EncounterMood.CONFLICT && CobblemonMikeSkills.startBattleOnFishHooked) {
            startBattle(player, entity).ifSuccessful {
                val xp = ExperienceData.updateFishingStats(player, fishWeight, pokemon.shiny, pokemon.level, isLegendary)
                if (xp > 0) player.displayClientMessage(Component.literal("\u00A7a+${xp} XP"), true)
            }
        } else {
            val xp = ExperienceData.updateFishingStats(player, fishWeight, pokemon.shiny, pokemon.level, isLegendary)
            if (xp > 0) player.displayClientMessage(Component.literal("\u00A7a+${xp} XP"), true)
        }
    }

    /**
     * A player counts as in battle whenever the registry finds a battle that includes them.
     */
    fun isPlayerInBattle(player: ServerPlayer): Boolean =
        com.cobblemon.mod.common.battles.BattleRegistry.getBattleByParticipatingPlayer(player) != null

    private fun startBattle(player: ServerPlayer, entity: PokemonEntity, leadingPokemonUuid: java.util.UUID? = null): com.cobblemon.mod.common.battles.BattleStartResult {
        // The first try uses the requested lead Pokémon. The first ifErrored only records whether
        // this try failed.
        var result = BattleBuilder.pve(player, entity, leadingPokemonUuid)
        var hasError = false
        result.ifErrored { hasError = true }
        // Errors are shown to the player and returned when the try succeeded or no lead was
        // requested. Otherwise the first error is dropped silently.
        if (!hasError || leadingPokemonUuid == null) {
            return result.ifErrored { it.sendTo(player) { msg -> msg } }
        }
        // Retry without the requested lead Pokemon
        result = BattleBuilder.pve(player, entity, null)
        return result.ifErrored { it.sendTo(player) { msg -> msg } }
    }

    fun handleFoundPokemon(
        entity: PokemonEntity,
        player: ServerPlayer,
        sourceDescription: String,
        mood: EncounterMood = EncounterMood.CONFLICT,
        xpGained: Int = 0,
        leadingPokemonUuid: java.util.UUID? = null
    ) {
        val pokemon = entity.pokemon
        val world = entity.level() as? ServerLevel

        val desc = buildString {
            if (pokemon.shiny) append("Shiny ")
            if (pokemon.isLegendary()) append("Legendary ")
            if (pokemon.isUltraBeast() && !pokemon.isLegendary()) append("Ultra Beast ")
            append(pokemon.species.name)
        }

        val msg = MikeSkillsMessages.format(
            MikeSkillsMessages.spawnFoundCommon,
            "desc" to desc,
            "source" to sourceDescription
        )

        // The text is gold (0xFFD700) for shiny or legendary Pokémon and orange (0xFFAA00)
        // otherwise.
        player.sendSystemMessage(
            Component.literal(msg).withStyle { it.withColor(if (!pokemon.shiny && !pokemon.isLegendary()) 0xFFAA00 else 0xFFD700) }
        )

        entity.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3(player.x, player.eyeY, player.z))

        if (mood == EncounterMood.CONFLICT) {
            entity.target = player
            entity.navigation.moveTo(player.x, player.y, player.z, 1.2)
            if (world != null) {
                val source = world.damageSources().playerAttack(player)
                entity.hurt(source, 0f)
            }
        }

        // The source prefix picks the config switch; for example, "digging in plains" uses
        // startBattleOnDig. Any other source always starts a battle.
        val shouldStart = when {
            sourceDescription.startsWith("digging") -> CobblemonMikeSkills.startBattleOnDig
            sourceDescription.startsWith("cutting") -> CobblemonMikeSkills.startBattleOnCut
            sourceDescription.startsWith("mining") -> CobblemonMikeSkills.startBattleOnMining
            else -> true
        }
        if (shouldStart) {
            startBattle(player, entity, leadingPokemonUuid)
        }
    }

    /**
     * lastCatchTime and the current time are both epoch milliseconds. With a 30-minute cooldown
     * and 10.5 minutes elapsed, 19.5 minutes remain and truncate to 19; an expired cooldown
     * returns 0.
     */
    fun calculateRemainingCooldown(lastCatchTime: Long, profession: String = "fishing"): Long {
        val currentTime = java.time.Instant.now().toEpochMilli()
        val elapsedTime = currentTime - lastCatchTime
        val cooldownMs = CobblemonMikeSkills.legendaryCooldownMinFor(profession) * 60000L
        val remainingCooldown = cooldownMs - elapsedTime
        return java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(remainingCooldown.coerceAtLeast(0))
    }

    /** Gives [stack] to [player]; what the inventory does not take drops at the player's feet. */
    fun giveOrDrop(player: ServerPlayer, world: ServerLevel, stack: ItemStack) {
        // inventory.add shrinks the stack by what it stores, so only the remainder is dropped.
        player.inventory.add(stack)
        if (!stack.isEmpty) Block.popResource(world, player.blockPosition(), stack)
    }

    /**
     * Creates an ItemStack from an item ID and optional NBT string.
     */
    fun createItemStack(itemId: String, amount: Int, nbt: String?, registryAccess: HolderLookup.Provider? = null): ItemStack? {
        val itemKey = runCatching { ResourceLocation.parse(itemId) }.getOrNull() ?: return null
        // For an unknown id the registry lookup returns air, so the check below rejects unknown
        // ids as well as explicit air.
        val item = BuiltInRegistries.ITEM.get(itemKey)
        if (item == Items.AIR) return null

        // The amount is passed through unchecked.
        val stack = ItemStack(item, amount)
        if (nbt != null) {
            try {
                val compound = TagParser.parseTag(nbt)
                // With registry access the tag is read as a component patch. A partial parse is
                // applied with a warning, and a failed one falls back to storing the whole tag as
                // custom data.
                if (registryAccess != null) {
                    // Preferred path: apply as an item component patch.
                    val ops = RegistryOps.create(NbtOps.INSTANCE, registryAccess)
                    val patch = DataComponentPatch.CODEC.parse(ops, compound)
                        .resultOrPartial { err ->
                            CobblemonMikeSkills.MIKE_LOG.warn("Item component patch failed for $itemId: $err — falling back to CUSTOM_DATA")
                        }
                        .orElse(null)
                    if (patch != null) {
                        stack.applyComponents(patch)
                    } else {
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(compound))
                    }
                } else {
                    // Without registry access the tag is always stored as custom data.
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(compound))
                }
            } catch (e: Exception) {
                // A tag that cannot be parsed leaves the stack plain, and the stack is still
                // returned.
                CobblemonMikeSkills.MIKE_LOG.warn("Failed to parse NBT for item $itemId: ${e.message}")
            }
        }
        return stack
    }
}
