/*
 * Wraps PokeSkillCommand.insomniaStatsBody as a one-argument function bound to a receiver, usable
 * wherever a ServerPlayer-to-String function is expected.
 */
package dev.privilor.cobblemonmikeskills.utils

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import net.minecraft.server.level.ServerPlayer

/**
 * Bound reference to [PokeSkillCommand.insomniaStatsBody].
 */
internal class InsomniaStatsBodyReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    PokeSkillCommand::class.java,
    "insomniaStatsBody",
    "insomniaStatsBody(Lnet/minecraft/server/level/ServerPlayer;)Ljava/lang/String;",
    0
), Function1<ServerPlayer, String> {
    /**
     * The receiver must be a PokeSkillCommand, or the cast throws ClassCastException.
     */
    override fun invoke(player: ServerPlayer): String = (receiver as PokeSkillCommand).insomniaStatsBody(player)
}
