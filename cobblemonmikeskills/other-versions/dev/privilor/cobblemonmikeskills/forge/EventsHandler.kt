/*
 * Handles Forge game events on the server side. On a hooked catch it hands the player to
 * FishingUtils to start the Pokémon part. It then clears the vanilla loot when default drops are
 * off or the player is in a battle, unless a plain rod used for food applies. When the server
 * stops it writes the configuration files.
 */
package dev.privilor.cobblemonmikeskills.forge

import com.cobblemon.mod.common.util.isInBattle
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills.MIKE_LOG
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsConfigurations
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.FishingRodItem
import net.minecraftforge.event.entity.player.ItemFishedEvent
import net.minecraftforge.event.server.ServerStoppedEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod

/**
 * The FORGE bus is the same bus that serverInit passes this object to.
 */
@Mod.EventBusSubscriber(modid = CobblemonMikeSkills.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
object EventsHandler {
    init {
        MIKE_LOG.info("EventsHandler is registered!")
    }

    @SubscribeEvent
    fun onFishHooked(event: ItemFishedEvent) {
        val player = event.entity as ServerPlayer
        // With no hook entity, neither the fishing handler nor the drop logic runs.
        if(event.hookEntity != null) {
            // start encounter
            FishingUtils.pokemonFishingHandle(player)
            // here I clear the drops from fishing
            if(!CobblemonMikeSkills.allowDefaultDrops || player.isInBattle()) {
                // If the held item is not a FishingRodItem, the handler returns and the drops stay
                // as they are.
                val fishingRod = player.m_21205_().m_41720_() as? FishingRodItem ?: return
                val fishingRodString = fishingRod.m_204114_().m_205785_().m_135782_().m_135815_()
                // This local holds the toolsStrength lookup for the rod string, defaulting to 0,
                // and is distinct from the config field CobblemonMikeSkills.fishingRodStrength
                // read below.
                var fishingRodStrength = CobblemonMikeSkills.toolsStrength.getOrDefault(fishingRodString,0)
                // Example: with the rod string "fishing_rod", config fishingRodStrength 0, a
                // lookup of 0 and no battle, this is true and the drops survive; with
                // "good_fishing_rod" it is false and they are cleared.
                val isCommonRodForFood = fishingRodString == "fishing_rod" && (CobblemonMikeSkills.fishingRodStrength == 0 || !CobblemonMikeSkills.useCommonRod)
                // drops are kept only for the vanilla rod used for food, outside a battle and with a strength not above 30
                if(!isCommonRodForFood || player.isInBattle() || fishingRodStrength > 30)
                    event.drops.clear()
            }
        }
    }

    @SubscribeEvent
    fun onServerStopped(event: ServerStoppedEvent) {
        MIKE_LOG.info("Mike Skills writing config files. . .")
        // Config files are written only at server stop, so a crash beforehand skips this save.
        MikeSkillsConfigurations.saveConfig()
    }
}
