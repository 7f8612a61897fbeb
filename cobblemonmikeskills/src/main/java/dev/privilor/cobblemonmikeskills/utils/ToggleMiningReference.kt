/*
 * Adapts SkillToggleSettings.toggleMining into a (ServerPlayer) -> Boolean function value,
 * returning whatever that call returns.
 */
package dev.privilor.cobblemonmikeskills.utils

import net.minecraft.server.level.ServerPlayer

internal class ToggleMiningReference(private val settings: SkillToggleSettings) : (ServerPlayer) -> Boolean {
    override fun invoke(player: ServerPlayer): Boolean = settings.toggleMining(player)
}
