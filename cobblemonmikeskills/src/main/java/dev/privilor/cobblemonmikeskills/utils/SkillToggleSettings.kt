/*
 * Keeps per-player on/off switches for five skills as the strings "true" or "false" in the
 * player's extraData map, inside whichever store SkillStoreProvider returns. Reads count any value
 * other than "false" as on, so players start with every skill enabled. Each write marks the player
 * dirty in the store, and an insomnia change also notifies InsomniaUtils.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.insomnia.InsomniaUtils
import net.minecraft.server.level.ServerPlayer

object SkillToggleSettings {

    private const val FISHING_KEY  = "fishingEnabled"
    private const val DIGGING_KEY  = "diggingEnabled"
    private const val CUTTING_KEY  = "cuttingEnabled"
    private const val MINING_KEY   = "miningEnabled"
    private const val INSOMNIA_KEY = "insomniaEnabled"

    fun isFishingEnabled(player: ServerPlayer): Boolean = isEnabled(player, FISHING_KEY)
    fun isDiggingEnabled(player: ServerPlayer): Boolean = isEnabled(player, DIGGING_KEY)
    fun isCuttingEnabled(player: ServerPlayer): Boolean = isEnabled(player, CUTTING_KEY)
    fun isMiningEnabled(player: ServerPlayer): Boolean  = isEnabled(player, MINING_KEY)
    fun isInsomniaEnabled(player: ServerPlayer): Boolean = isEnabled(player, INSOMNIA_KEY)

    fun toggleFishing(player: ServerPlayer): Boolean  = toggle(player, FISHING_KEY)
    fun toggleDigging(player: ServerPlayer): Boolean  = toggle(player, DIGGING_KEY)
    fun toggleCutting(player: ServerPlayer): Boolean  = toggle(player, CUTTING_KEY)
    fun toggleMining(player: ServerPlayer): Boolean   = toggle(player, MINING_KEY)
    fun toggleInsomnia(player: ServerPlayer): Boolean = toggle(player, INSOMNIA_KEY)

    fun setFishingEnabled(player: ServerPlayer, enabled: Boolean)  = setEnabled(player, FISHING_KEY, enabled)
    fun setDiggingEnabled(player: ServerPlayer, enabled: Boolean)  = setEnabled(player, DIGGING_KEY, enabled)
    fun setCuttingEnabled(player: ServerPlayer, enabled: Boolean)  = setEnabled(player, CUTTING_KEY, enabled)
    fun setMiningEnabled(player: ServerPlayer, enabled: Boolean)   = setEnabled(player, MINING_KEY, enabled)
    fun setInsomniaEnabled(player: ServerPlayer, enabled: Boolean) = setEnabled(player, INSOMNIA_KEY, enabled)

    private fun isEnabled(player: ServerPlayer, key: String): Boolean {
        // With no server the switch reads as on, matching the default for a missing key.
        val server = player.server ?: return true
        val data = SkillStoreProvider.getStore(server).getPlayerData(player.uuid)
        // Only the exact string "false" disables; a missing key (null) or "true" both enable.
        return data.extraData[key] != "false"
    }

    private fun toggle(player: ServerPlayer, key: String): Boolean {
        // Flips the effective state, so an unset key reads as on and this stores "false",
        // returning false.
        val newState = !isEnabled(player, key)
        setEnabled(player, key, newState)
        return newState
    }

    private fun setEnabled(player: ServerPlayer, key: String, enabled: Boolean) {
        // Without a server nothing is written.
        val server = player.server ?: return
        val store = SkillStoreProvider.getStore(server)
        val data = store.getPlayerData(player.uuid)
        data.extraData[key] = enabled.toString()
        // Flags the player's data so the store knows it changed and saves it.
        store.markDirty(player.uuid)
        // Insomnia is the only switch whose change is also pushed to another component.
        if (key == INSOMNIA_KEY) {
            InsomniaUtils.notifyInsomniaToggled(player.uuid, enabled)
        }
    }
}
