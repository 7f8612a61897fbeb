/*
 * Turns a successful catch with one of the mod's rods into a wild Pokémon battle. It maps the
 * rod's registry ID to a strength and counts the water around the bobber. It picks a fishing table
 * from the biome at the player's position and keeps only entries whose weight falls in a range
 * derived from strength and water. Then it chooses a Pokémon and level, spawns it and starts a
 * player-versus-wild battle. Battle errors are shown to the player in red.
 */
package dev.privilor.cobblemonmikeskills.forge

import com.cobblemon.mod.common.api.text.red
import com.cobblemon.mod.common.battles.BattleBuilder
import dev.privilor.cobblemonmikeskills.fishing.Utils
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.FishingRodItem
import net.minecraftforge.event.entity.player.ItemFishedEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod

@Mod.EventBusSubscriber(modid = "cobblemonmikeskills", bus = Mod.EventBusSubscriber.Bus.FORGE)
object SkillsEventHandler {
    init {
        println("Fishing Events Listener is Ready!")
    }

    @SubscribeEvent
    fun onFishHooked(event: ItemFishedEvent) {
        // Get the player

        val player: Player = event.entity
        // If the main hand holds no rod, the offhand item is used, whatever it is.
        val item = (if (player.mainHandItem.item is FishingRodItem) player.mainHandItem else player.offhandItem).item
        val itemEntry = item.builtInRegistryHolder()
        // This gives a namespaced ID such as cobblemonmikeskills:good_fishing_rod.
        val itemValue = itemEntry.key().location()

        // For example, a super rod yields 100. A vanilla rod or any other item yields 0, which
        // fails the check below, so no Pokémon appears.
        val fishingRodStrength = when (itemValue) {
            ResourceLocation("cobblemonmikeskills", "old_fishing_rod") -> 30
            ResourceLocation("cobblemonmikeskills", "good_fishing_rod") -> 50
            ResourceLocation("cobblemonmikeskills", "super_fishing_rod") -> 100
            else -> 0
        }

        // Only a hooked bobber on one of the mod's rods triggers a spawn
        if (event.hookEntity != null && fishingRodStrength > 10) {

            // This cast throws ClassCastException if the player's level is not a ServerLevel.
            val world = player.level as ServerLevel
            // The biome is read at the player's block, while water is counted around the bobber.
            val playerBlockPos = BlockPos(
                player.x,
                player.y,
                player.z
            )
            val bobberPos = event.hookEntity.blockPosition()
            val waterCount  = Utils.countWaterBlocks(world, bobberPos)
            val biomeTag = Utils.getIsBiomeString(playerBlockPos, world)
            val fishingTable = Utils.getFishingTableByBiome(biomeTag)

            // Calculate min/max weight based on rod strength and water count

            val minMaxWeight = Utils.calculateMinMaxWeight(fishingRodStrength, waterCount)


            // Filter Pokémon by the calculated weight range
            val filteredTable = fishingTable.filter { it.second in minMaxWeight.first..minMaxWeight.second }

            // Select a random Pokémon
            val selectedPokemon = Utils.selectRandomPokemon(filteredTable)

            // Determine spawn level based on rod strength and water count
            val pokemonLevel  =  Utils.calculateLevelInterval(waterCount = waterCount, fishingRodStrength = fishingRodStrength)
            // Spawn the Pokémon entity if selected
            val pokemonEntity = Utils.spawnPokemon(player,world, selectedPokemon,pokemonLevel )

            if (pokemonEntity != null) {
                pokemonEntity.target = player
                val serverPlayer  = player as ServerPlayer
                // The battle is only started when the spawn returned an entity.
                val battleStart =  BattleBuilder.pve(serverPlayer, pokemonEntity)
                // On failure, the error text is sent to the fishing player, coloured red.
                battleStart.ifErrored {
                    it.sendTo(player) {
                        it.red()

                    }
                }

            }
            if (pokemonEntity != null) {
            // This logs who caught what, with which rod, level, biome tag and water count.
            println("${player.name.string} Using: ${item.description.string} just got a ${pokemonEntity.pokemon.getDisplayName().string}  lv${pokemonEntity.pokemon.level} at biomeTag: $biomeTag in pool of $waterCount water blocks.")
        }
        }
    }
}
