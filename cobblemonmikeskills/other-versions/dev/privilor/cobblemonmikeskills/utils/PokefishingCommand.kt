/*
 * Registers a Brigadier command tree rooted at pokefishing. Run bare, it shows the caller's
 * fishing stats; its config, reload and list children show settings, reload them, or list catch
 * chances for the caller's biome. Each handler looks up the executing player, shows nothing when
 * there is none, and still returns 1. Data comes from MikeSkillsPersistentData, ExperienceData,
 * SpawnHelpers, FishingUtils and fields of CobblemonMikeSkills, and every reply starts with the
 * shared prefix component.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.mojang.brigadier.CommandDispatcher
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.fishing.ExperienceData
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222

class PokefishingCommand() {

    /**
     * Built once per instance and passed first to method_10852 in every reply, so all replies
     * share this text and formatting.
     */
    private val pokefishingPrefix = class_2561.method_43470("[Pokémon Fishing] ").method_27692(class_124.field_1075)

    fun register(dispatcher: CommandDispatcher<class_2168>) {
        // Runs when no subcommand is given; any source for which method_44023 yields null gets no
        // reply.
        val pokefishingCommand = class_2170.method_9247("pokefishing")
            .executes { context ->
                val player = context.source.method_44023()
                if (player != null) {
                    displayFishingData(context.source, player)
                }
                1
            }
        // config and reload pass 2 to method_9259, while list passes 0.
        val configuration = class_2170.method_9247("config")
            .requires { source -> source.method_9259(2) }
            .executes { context ->
                val player = context.source.method_44023()
                if (player != null) {
                    displayFishingConfig(context.source, player)
                }
                1
            }

        val reload = class_2170.method_9247("reload")
            .requires { source -> source.method_9259(2) }
            .executes { context ->
                val reloadedMessage = class_2561.method_43470("Config reloaded!")
                    .method_27692(class_124.field_1068)
                val reloadMessage = class_2561.method_43470("")
                    .method_10852(pokefishingPrefix)
                    .method_10852(reloadedMessage)
                // The confirmation is sent before either load runs, so it appears even if a load
                // throws; without a player, the reload still happens with no message.
                val player = context.source.method_44023()
                player?.method_7353(reloadMessage, false)
                // Config is loaded before the spawn table is rebuilt, so a table that reads config
                // values sees the fresh ones.
                MikeSkillsConfigurations.loadConfig()
                CobblemonMikeSkills.loadFishingSpawnTable()
                1
            }

        val list = class_2170.method_9247("list")
            .requires { source -> source.method_9259(0) }
            .executes { context ->
                val player = context.source.method_44023()
                if (player != null) {
                    displayFishingList(context.source, player)
                }
                1
            }

        // Attaching config, reload and list as children of pokefishing gives the forms pokefishing
        // config, pokefishing reload and pokefishing list.
        dispatcher.register(pokefishingCommand.then(configuration).then(reload).then(list))
    }

    /**
     * Finds the player's record in the world's persistent data by UUID. Experience still needed
     * comes from the current level and experience, and the remaining cooldown from
     * lastLegendaryCaughtTime, shown with a minutes label.
     */
    private fun displayFishingData(source: class_2168, player: class_3222) {
        val serverWorld: class_3218 = player.method_51469()
        val data = MikeSkillsPersistentData.fromWorld(serverWorld)
        val uuid = player.method_5667()
        val playerData = data.getPlayerData(uuid)
        val nextLvExp = ExperienceData.calculateExperienceToNextLevel(
            playerData.fishingLevel,
            playerData.fishingExperience
        )
        val remainingCooldown =
            SpawnHelpers.calculateRemainingCooldown(playerData.lastLegendaryCaughtTime)
        val message = class_2561.method_43470("\n" +
                player.method_5820() + " fisher stats:" +
                "\nTotal fish count: " + playerData.fishingCount +
                "\nShinies found: " + playerData.fishedShiny +
                "\nLegendary count: " + playerData.legendaryCount +
                "\nLast Legendary caught: " + playerData.lastLegendaryCaught +
                "\nFishing Level: " + playerData.fishingLevel +
                "\nFishing Exp: " + playerData.fishingExperience +
                "\nExp. Required to next level: " + nextLvExp +
                "\nRemaining cooldown on legendary catch: " +
                remainingCooldown +
                " minutes\n"
        )
            .method_27692(class_124.field_1068)
        val lvMessage = class_2561.method_43470("").method_10852(pokefishingPrefix).method_10852(message)
        player.method_43496(lvMessage)
    }

    /**
     * Reads the CobblemonMikeSkills fields at call time and shows each on its own line.
     */
    private fun displayFishingConfig(source: class_2168, player: class_3222) {
        val message = class_2561.method_43470("\n" +
                "Max Water Bonus: " + CobblemonMikeSkills.maxWaterCountBonus + "\n" +
                "Allow Drops: " + CobblemonMikeSkills.allowDefaultDrops + "\n" +
                "Using Custom Rods: " + CobblemonMikeSkills.useCustomRods + "\n" +
                "Safari Area Start: " + CobblemonMikeSkills.startSafariBlockPos + "\n" +
                "Safari Area End: " + CobblemonMikeSkills.endSafariBlockPos + "\n" +
                "Legendary cooldown interval: " + CobblemonMikeSkills.legendaryFishCooldownMin + " minutes." + "\n" +
                "Vanilla Rod Strength: " + CobblemonMikeSkills.fishingRodStrength + " " + "\n"
        )
            .method_27692(class_124.field_1068)

        val completeMessage = class_2561.method_43470("").method_10852(pokefishingPrefix).method_10852(message)
        player.method_43496(completeMessage)
    }

    /**
     * Turns weights into percentages of their sum: weights 3.0 and 1.0 total 4.0 and give 75.0 and
     * 25.0. Duplicate names stay separate entries, and an empty list gives an empty result. If
     * every weight is zero, each share is NaN, because 0.0 / 0.0 is NaN.
     */
    private fun calculatePokemonChances(pokemonList: List<Pair<String, Double>>): List<Pair<String, Double>> {
        val totalChances = pokemonList.sumOf { it.second }
        return pokemonList.map { (pokemon, chance) ->
            val individualChance = (chance / totalChances) * 100
            pokemon to individualChance
        }
    }

    private fun displayFishingList(source: class_2168, player: class_3222) {
        val playerPos = player.method_24515()
        val world = player.method_37908() as class_3218
        val biomeIsCondition = SpawnHelpers.getBiomeIsCondition(playerPos, world)
        val biomeName =
            world.method_23753(playerPos).method_40230().get().method_29177().toString()
        var formattedBiomeName = FishingUtils.formatBiomeName(biomeName)
        // Only the displayed name changes; the table lookups below still use the is_safari key.
        if(biomeIsCondition == "is_safari") {
            formattedBiomeName = "Safari Zone"
        }
        // toMutableList copies the table, so the additions below never change the list
        // FishingUtils returned.
        var availableFishingList =
            FishingUtils.getFishinTableByBiomeIsCondition(biomeIsCondition)?.toMutableList()
        val isRaining = world.method_8419()
        val isThundering = world.method_8546()
        val isDay = world.method_8530()
        val isNight = world.method_23886()

        // Weather and time of day add their own entries to the biome's table
        if (availableFishingList != null) {
            // Extra tables are merged only into an existing base table, so a key with no base
            // table shows the empty message even if a weather or time table exists. Each check is
            // independent, so rain and thunder together add both tables.
            if(isThundering){
                FishingUtils.getFishinTableByBiomeIsCondition(biomeIsCondition+"_thundering", true)?.let { availableFishingList.addAll(it) }
            }
            if (isRaining) {
                FishingUtils.getFishinTableByBiomeIsCondition(biomeIsCondition+"_raining", true)?.let { availableFishingList.addAll(it) }
            }
            if (isDay) {
                FishingUtils.getFishinTableByBiomeIsCondition(biomeIsCondition+"_day", true)?.let { availableFishingList.addAll(it) }
            }
            if (isNight) {
                FishingUtils.getFishinTableByBiomeIsCondition(biomeIsCondition+"_night", true)?.let { availableFishingList.addAll(it) }
            }
        }

        val readableText = StringBuilder()
        FishingUtils.getFishinTableByBiomeIsCondition(biomeIsCondition).also {
            if (availableFishingList != null) {
                // Shares are taken over the merged list: a base entry weighted 8.0 plus a night
                // entry weighted 2.0 gives 80.00% and 20.00%, and a name found in both tables gets
                // two lines.
                val calculatedChances = calculatePokemonChances(availableFishingList)
                for (rateData in calculatedChances) {
                    // capitalize raises only the first character, so "goldeen" becomes "Goldeen".
                    val pokemonName = (rateData.first).capitalize()

                    readableText.append(pokemonName + " chance: " + "%.2f".format(rateData.second) + "%\n")
                }
            }
            else{
                readableText.append("No fishes found for this biome . . ")
            }
        }

        val message = class_2561.method_43470("\n" +
                "List for $formattedBiomeName \n"
        )
            .method_27692(class_124.field_1075)
        val pokemonList = class_2561.method_43470(readableText.toString()).method_27692(class_124.field_1054)
        val pokemonListMessage = class_2561.method_43470("").method_10852(pokefishingPrefix).method_10852(message).method_10852(pokemonList)
        player.method_43496(pokemonListMessage)
    }


}
