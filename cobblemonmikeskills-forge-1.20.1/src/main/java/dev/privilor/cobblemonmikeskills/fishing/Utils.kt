/*
 * Helpers for a fishing feature that sit in one stateless object. They measure the connected block
 * region around the bobber with a capped breadth-first search, turn biome tags into a category
 * key, look that key up in weighted species tables and draw one species, derive level and weight
 * ranges from rod strength and region size, and spawn the chosen Pokémon just in front of the
 * player. The methods do not call one another. Their types do fit together: the key from
 * getIsBiomeString indexes getFishingTableByBiome, whose list is the input selectRandomPokemon
 * expects.
 */
package dev.privilor.cobblemonmikeskills.fishing

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.tags.CobblemonBiomeTags
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.tags.BiomeTags
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3

object Utils {

    // Function to count water blocks using Breadth-First Search (BFS)
    fun countWaterBlocks(world: Level, bobberPos: BlockPos): Int {
        // If the bobber position fails the check that the search uses, the search starts from the
        // position given by m_7495_ instead. That start is counted even if it also fails the
        // check, so the result is never below 1.
        val startingPos = if (!world.m_46801_(bobberPos)) bobberPos.m_7495_() else bobberPos
        val queue = mutableListOf(startingPos)
        val visited = mutableSetOf(startingPos)
        var waterCount = 0

        // The cap stops the search on large bodies. A three-block pool returns 3, while anything
        // with 200 or more connected blocks returns exactly 200.
        while (queue.isNotEmpty() && waterCount < 200) {
            // Taking from the front and appending at the back makes the list a first-in first-out
            // queue, which gives breadth-first order.
            val currentPos = queue.removeAt(0)
            waterCount++

            for (direction in Direction.values()) {
                val adjacentPos = currentPos.m_121945_(direction)
                // A position is marked visited when it is queued, not when it is processed. This
                // keeps each position queued at most once even when several of its six neighbours
                // reach it.
                if (adjacentPos !in visited && world.m_46801_(adjacentPos)) {
                    visited.add(adjacentPos)
                    queue.add(adjacentPos)
                }
            }
        }

        return waterCount
    }

    // Spawn Pokémon
    fun spawnPokemon(
        player: Player,
        world: ServerLevel,
        pokemonName: String,
        level: Int = 10,
        heldItem: ItemStack? = null
    ): PokemonEntity? {
        val spawnDistance = 1.0 // blocks in front of the player
        val playerDirection = player.m_6374_()
        // The offset is one whole block along the facing from the player's block position, so
        // fractional distances would be truncated by toInt.
        val spawnOffset = player.m_20183_().m_5484_(playerDirection, spawnDistance.toInt())
        val spawnPosition = Vec3.m_82512_(spawnOffset)
        val shinyChance = Cobblemon.config.shinyRate
        // The configured rate is read as one-in-N. A rate of 8192 gives a 1/8192 chance, and any
        // rate below 1 disables shiny spawns entirely.
        val isShiny = shinyChance >= 1F && Random.nextFloat() < 1 / shinyChance
        val parsedPokemonName = if (isShiny) "shiny $pokemonName" else pokemonName
        // Only parsing is guarded. An unknown or malformed name returns null to the caller, while
        // errors from create, sendOut or swapHeldItem still propagate.
        val properties = try {
            PokemonProperties.parse("$parsedPokemonName level=$level")
        } catch (e: Exception) {
            return null
        }
        val entity = properties.create().sendOut(world, spawnPosition)
        // The held item is applied after the entity has been sent out. With a null argument the
        // Pokémon keeps whatever create gave it.
        if (heldItem != null) {
            entity.pokemon.swapHeldItem(heldItem)
        }
        return entity
    }

    /**
     * The map is rebuilt on every call. Weights are relative rather than probabilities and need
     * not sum to 1; the forest list, for example, sums to 4.05.
     */
    fun getFishingTableByBiome(biomeName: String): List<Pair<String, Double>> {
        val fishingTable = mapOf(
            "is_forest" to listOf(
                "magikarp" to 0.6,
                "goldeen" to 0.5,
                "psyduck" to 0.5,
                "poliwag" to 0.4,
                "wooper" to 0.4,
                "bidoof" to 0.4,
                "surskit" to 0.3,
                "bibarel" to 0.2,
                "seaking" to 0.2,
                "poliwhirl" to 0.2,
                "quagsire" to 0.15,
                "buizel" to 0.1,
                "masquerain" to 0.1
            ),
            "is_swamp" to listOf(
                "poliwag" to 0.4,
                "wooper" to 0.4,
                "lotad" to 0.4,
                "barboach" to 0.3,
                "poliwhirl" to 0.2,
                "lombre" to 0.2,
                "quagsire" to 0.15,
                "whiscash" to 0.15,
                "buizel" to 0.15,
                "ludicolo" to 0.1,
                "tympole" to 0.1,
                "palpitoad" to 0.07,
                "seismitoad" to 0.05,
                "tatsugiri" to 0.05,
                "politoed" to 0.07
            ),
            "is_river" to listOf(
                "goldeen" to 0.5,
                "seaking" to 0.2,
                "poliwhirl" to 0.2,
                "quagsire" to 0.15,
                "feebas" to 0.05,
                "milotic" to 0.03
            ),
            "is_fresh" to listOf(
                "goldeen" to 0.5,
                "poliwag" to 0.4,
                "arrokuda" to 0.2,
                "barraskewda" to 0.1,
                "chewtle" to 0.4,
                "drednaw" to 0.2,
                "araquanid" to 0.05
            ),
            "is_desert" to listOf(
                "barboach" to 0.4,
                "chewtle" to 0.4,
                "drednaw" to 0.2,
                "whiscash" to 0.2,
                "stunfisk" to 0.1,
                "dreepy" to 0.05
            ),
            "is_warm_ocean" to listOf(
                "magikarp" to 0.6,
                "goldeen" to 0.5,
                "gyarados" to 0.25,
                "seaking" to 0.25,
                "remoraid" to 0.2,
                "mantyke" to 0.2,
                "mantine" to 0.1,
                "horsea" to 0.3,
                "seadra" to 0.15,
                "toxapex" to 0.05,
                "cramorant" to 0.1,
                "corsola" to 0.1
            ),
            "is_freezing" to listOf(
                "shellder" to 0.5,
                "seel" to 0.4,
                "spheal" to 0.3,
                "cloyster" to 0.1,
                "dewgong" to 0.1,
                "sealeo" to 0.2,
                "lapras" to 0.05
            ),
            "is_deep_or_abyss" to listOf(
                "chinchou" to 0.5,
                "lanturn" to 0.3,
                "wailmer" to 0.2,
                "wailord" to 0.07,
                "clamperl" to 0.3,
                "tentacool" to 0.4,
                "tentacruel" to 0.2,
                "staryu" to 0.3,
                "starmie" to 0.1,
                "carvanha" to 0.4,
                "sharpedo" to 0.15,
                "frillish" to 0.15,
                "jellicent" to 0.07,
                "alomomola" to 0.25
            ),
            "is_cave" to listOf(
                "magikarp" to 0.5,
                "goldeen" to 0.5,
                "wooper" to 0.5,
                "seaking" to 0.3,
                "quagsire" to 0.3,
                "relicanth" to 0.2,
                "omanyte" to 0.3,
                "omastar" to 0.1,
                "kabuto" to 0.3,
                "kabutops" to 0.1
            )
        )
        // Any key missing from the map falls back to the forest list. That includes "is_coast",
        // which getIsBiomeString can return but which has no table here.
        return fishingTable[biomeName] ?: fishingTable.getValue("is_forest")
    }

    /**
     * Roulette-wheel pick. For [a 0.6, b 0.4], the total is 1.0 and a draw of 0.7 leaves 0.1 after
     * a and -0.3 after b, so b is returned. Entries earlier in the list win ties at exact
     * boundaries.
     */
    fun selectRandomPokemon(pokemonList: List<Pair<String, Double>>): String {
        val totalWeight = pokemonList.sumOf { it.second }
        var randomWeight = Math.random() * totalWeight

        for ((pokemon, weight) in pokemonList) {
            randomWeight -= weight
            if (randomWeight <= 0) {
                return pokemon
            }
        }
        // This fallback returns the last entry if floating-point rounding leaves a tiny positive
        // remainder. An empty list has total 0, skips the loop and throws here.
        return pokemonList.lastOrNull()?.first ?: throw IllegalStateException("No Pokémon entries available.")
    }

    fun calculateLevelInterval(fishingRodStrength: Int, waterCount: Int): Int {
        // Integer division floors the strength first. Strength 30 gives 30/5*2 = 12, and strength
        // 4 gives 0.
        val minLevel = (fishingRodStrength / 5) * 2
        // The span is at least 5 and grows only once waterCount/10 exceeds 5. With strength 30 and
        // 200 water blocks the range is 12..32; with 40 water blocks it stays 12..17.
        val maxLevel = (minLevel + 5).coerceAtLeast(minLevel + waterCount / 10)
        // Both ends of the range are inclusive, and each level in it is equally likely.
        return (minLevel..maxLevel).random()
    }

    // Centralized function to get the biome string
    fun getIsBiomeString(playerBlockPos: BlockPos, world: ServerLevel): String {

        // The returned biome holder is tested against every tag below. Kotlin's infix or does not
        // short-circuit, so every check runs.
        val biome = world.m_204166_(playerBlockPos)

        // Evaluate biome categories using biome tags
        val isBiomeCommon = biome.m_203656_(CobblemonBiomeTags.IS_PLAINS) or
                biome.m_203656_(CobblemonBiomeTags.IS_FLORAL) or
                biome.m_203656_(CobblemonBiomeTags.IS_FOREST)

        val isBiomeCold = biome.m_203656_(CobblemonBiomeTags.IS_GLACIAL) or
                biome.m_203656_(CobblemonBiomeTags.IS_FREEZING) or
                biome.m_203656_(CobblemonBiomeTags.IS_COLD) or
                biome.m_203656_(CobblemonBiomeTags.IS_TAIGA) or
                biome.m_203656_(CobblemonBiomeTags.IS_TUNDRA)

        val isBiomeDesert = biome.m_203656_(CobblemonBiomeTags.IS_DESERT) or
                biome.m_203656_(CobblemonBiomeTags.IS_SAVANNA) or
                biome.m_203656_(CobblemonBiomeTags.IS_PLATEAU) or
                biome.m_203656_(CobblemonBiomeTags.IS_ARID)

        val isBiomeRiver = biome.m_203656_(CobblemonBiomeTags.IS_RIVER) or
                biome.m_203656_(CobblemonBiomeTags.IS_HILLS) or
                biome.m_203656_(CobblemonBiomeTags.IS_MOUNTAIN) or
                biome.m_203656_(CobblemonBiomeTags.IS_PEAK)

        val isBiomeCoast = biome.m_203656_(CobblemonBiomeTags.IS_ISLAND) or
                biome.m_203656_(CobblemonBiomeTags.IS_COAST) or
                biome.m_203656_(BiomeTags.f_207604_)

        val isBiomeFreshWater = biome.m_203656_(CobblemonBiomeTags.IS_FRESHWATER) or
                biome.m_203656_(CobblemonBiomeTags.IS_MAGICAL)

        val isBiomeWarmOcean = biome.m_203656_(CobblemonBiomeTags.IS_LUKEWARM) or
                biome.m_203656_(CobblemonBiomeTags.IS_REEF)

        val isBiomeCave = biome.m_203656_(CobblemonBiomeTags.IS_LUSH) or
                biome.m_203656_(CobblemonBiomeTags.IS_DRIPSTONE) or
                biome.m_203656_(CobblemonBiomeTags.IS_CAVE) or
                biome.m_203656_(CobblemonBiomeTags.IS_VOlCANIC)

        val isBiomeDeepOrAbyss = biome.m_203656_(CobblemonBiomeTags.IS_ABYSS) or
                biome.m_203656_(BiomeTags.f_207602_) or
                biome.m_203656_(BiomeTags.f_207603_)

        val isBiomeSwamp = biome.m_203656_(CobblemonBiomeTags.IS_SWAMP) or
                biome.m_203656_(CobblemonBiomeTags.IS_MUSHROOM) or
                biome.m_203656_(CobblemonBiomeTags.IS_BAMBOO) or
                biome.m_203656_(CobblemonBiomeTags.IS_JUNGLE)


        // Determine the biome type string based on the above evaluations
        val biomeTag: String = when {
            isBiomeFreshWater -> "is_fresh"
            isBiomeWarmOcean -> "is_warm_ocean"
            isBiomeCold -> "is_freezing"
            isBiomeDeepOrAbyss -> "is_deep_or_abyss"
            isBiomeCave -> "is_cave"
            isBiomeRiver -> "is_river"
            isBiomeCommon -> "is_forest"
            isBiomeDesert -> "is_desert"
            isBiomeCoast -> "is_coast"
            isBiomeSwamp -> "is_swamp"
            else -> "is_forest" // Default value if no match is found
        }

        // Return the biome type
        return biomeTag

    }

    // Function to calculate minWeight and maxWeight based on fishing rod strength and water count
    fun calculateMinMaxWeight(fishingRodStrength: Int, waterCount: Int): Pair<Double, Double> {

        // Base minWeight from rod strength, reduced by water count (min value can't go below 0)
        val baseMinWeight = 15.0 / fishingRodStrength
        // Each water block lowers the minimum by 0.001, so the full 200-block cap lowers it by
        // 0.2.
        val waterCountModifier = waterCount * 0.001
        // fishingRodStrength is an Int, but 15.0 makes the division Double. Strength 0 therefore
        // yields Infinity instead of throwing, and negative results are clamped to 0.
        val minWeight = maxOf(baseMinWeight - waterCountModifier, 0.0)

        // Calculate maxWeight based on the exact rod strength:
        val maxWeight = when (fishingRodStrength) {
            // Only these three exact strengths get a range anchored to the minimum. Strength 50
            // with 100 water blocks gives min 0.3 - 0.1 = 0.2 and max 0.5.
            30 -> minWeight + 0.4  // At strength 30, use width 0.4
            50 -> minWeight + 0.3  // At strength 50, use width 0.3
            100 -> minWeight + 0.25   // At strength 100, use width 0.25
            else -> 0.6  // Any other strength: fixed maxWeight of 0.6
        }

        // Every other strength returns a max of 0.6 whatever the minimum is. Strength 20 with no
        // water, for example, gives the pair (0.75, 0.6).
        return Pair(minWeight, maxWeight)
    }
}
