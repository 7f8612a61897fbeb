/*
 * Adapts SkillToggleSettings.toggleFishing into a (ServerPlayer) -> Boolean function value,
 * returning whatever that call returns.
 */
package dev.privilor.cobblemonmikeskills.utils

import net.minecraft.server.level.ServerPlayer

internal class ToggleFishingReference(private val settings: SkillToggleSettings) : (ServerPlayer) -> Boolean {
    override fun invoke(player: ServerPlayer): Boolean = settings.toggleFishing(player)
}
