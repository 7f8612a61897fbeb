/*
 * Forge listener for fishing catches: when a hook is present, it passes the player to the fishing
 * handler and can remove the normal loot.
 */
package dev.privilor.cobblemonmikeskills.forge

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.event.entity.player.ItemFishedEvent
import net.minecraftforge.eventbus.api.SubscribeEvent

object SkillsEventHandler {
    init { CobblemonMikeSkills.MIKE_LOG.info("FishingEventHandler was registered!")}


    @SubscribeEvent
    fun onFishHooked(event: ItemFishedEvent) {
        // The cast requires the catching entity to be a ServerPlayer.
        val player = event.entity as ServerPlayer
        // Only handle the catch when a hook entity is present
        if (event.hookEntity != null) {
            FishingUtils.pokemonFishingHandle(player)
            if (!CobblemonMikeSkills.allowDefaultDrops) {
                // Emptying the event's drop list stops the normal catch from being given.
                event.drops.clear()
            }

        }
    }

}
