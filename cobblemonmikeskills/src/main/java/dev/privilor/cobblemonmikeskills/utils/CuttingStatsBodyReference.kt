/*
 * Adapts PokeSkillCommand.cuttingStatsBody to a (ServerPlayer) -> String by forwarding each player
 * to the held command.
 */
package dev.privilor.cobblemonmikeskills.utils

import net.minecraft.server.level.ServerPlayer

internal class CuttingStatsBodyReference(private val command: PokeSkillCommand) : (ServerPlayer) -> String {
    override fun invoke(player: ServerPlayer): String = command.cuttingStatsBody(player)
}
