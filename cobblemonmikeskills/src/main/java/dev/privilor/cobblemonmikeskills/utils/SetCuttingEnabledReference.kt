/*
 * Adapts SkillToggleSettings.setCuttingEnabled into a (ServerPlayer, Boolean) -> Unit function
 * value, passing the player and flag straight through.
 */
package dev.privilor.cobblemonmikeskills.utils

import net.minecraft.server.level.ServerPlayer

internal class SetCuttingEnabledReference(private val settings: SkillToggleSettings) : (ServerPlayer, Boolean) -> Unit {
    override fun invoke(player: ServerPlayer, enabled: Boolean) = settings.setCuttingEnabled(player, enabled)
}
