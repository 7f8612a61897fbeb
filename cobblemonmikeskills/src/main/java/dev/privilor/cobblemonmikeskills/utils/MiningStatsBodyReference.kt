/*
 * Adapts PokeSkillCommand.miningStatsBody into a (ServerPlayer) -> String function value,
 * forwarding each call to the wrapped command.
 */
package dev.privilor.cobblemonmikeskills.utils

import net.minecraft.server.level.ServerPlayer

internal class MiningStatsBodyReference(private val command: PokeSkillCommand) : (ServerPlayer) -> String {
    override fun invoke(player: ServerPlayer): String = command.miningStatsBody(player)
}
