package dev.privilor.cobblemonmikeskills.utils

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.context.CommandContext
import dev.privilor.cobblemonmikeskills.fishing.ExperienceData
import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561
import net.minecraft.class_3222

class PokeSkillsCommand {

    /**
     * The command always returns 1. When the source has no player, nothing is sent, but the run
     * still counts as success.
     */
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        // Registers the 'pokefishing' command.
        dispatcher.register(class_2170.method_9247("pokefishing")
            .executes { context: CommandContext<class_2168> ->
                // Get the player from the command source, if it exists
                context.source.method_44023()?.let { displayFishingData(context.source, it) }
                // Return success state
                1
            }
        )
    }

    // Sends the player's fishing statistics
    private fun displayFishingData(source: class_2168, player: class_3222) {
        val world = player.method_14220() // Using the player's world for persistent data
        val data = MikeSkillsPersistentData.fromWorld(world)

        // Get the player's UUID and fetch their data using their UUID
        val playerUUID = player.method_5667()
        val playerData = data.getPlayerData(playerUUID)

        // The remaining experience is not stored in the player record. It is worked out from the
        // stored level and current experience together.
        val nextLvExp = ExperienceData.calculateExperienceToNextLevel(playerData.fishingLevel, playerData.fishingExperience)

        // Create the message to send
        val message = class_2561.method_43470(
            "Total fish count: " + playerData.fishingCount +
            "\nShinies found: " + playerData.fishedShiny +
            "\nFishing Level: " + playerData.fishingLevel +
                " \nFishing exp: " + playerData.fishingExperience +
                " \n Exp. to Next Level: " + nextLvExp +
                " \n"
        )

        // Send message to the player immediately
        player.method_43496(message.method_27692(class_124.field_1064))

    }

    private fun displaySkillData(source: class_2168, player: class_3222, skill: String) {
        val world = player.method_14220() // Using the player's world for persistent data
        val data = MikeSkillsPersistentData.fromWorld(world)

        // Get the player's UUID and fetch their data
        val playerUUID = player.method_5667()
        val playerData = data.getPlayerData(playerUUID)
        // This stays 0 for any skill without a branch below, including "mining", "breeding" and
        // "farming" from the suggestion list.
        var skillLevel = 0

        // Matching is case-sensitive, so "woodcutting" falls through and reports level 0.
        when (skill) {
            "woodCutting" -> {
                skillLevel = playerData.woodLoggingLevel
            }
            "fishing" -> {
                skillLevel = playerData.fishingLevel
            }
        }

        // Create the message to send
        val message = class_2561.method_43470(
            "Skill: $skill\nLevel: $skillLevel"
        )

        // Send the message to the source/player
        source.method_9226(class_2561.method_43470("Skill: $skill\nLevel: $skillLevel"), false)
        player.method_43496(message.method_27692(class_124.field_1064))
    }
}
