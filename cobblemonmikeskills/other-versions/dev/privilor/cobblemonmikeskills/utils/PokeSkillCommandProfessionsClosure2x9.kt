package dev.privilor.cobblemonmikeskills.utils

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import net.minecraft.server.level.ServerPlayer

/**
 * Bound reference to [PokeSkillCommand.fishingStatsBody].
 */
internal class PokeSkillCommandProfessionsClosure2x9(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    PokeSkillCommand::class.java,
    "fishingStatsBody",
    "fishingStatsBody(Lnet/minecraft/server/level/ServerPlayer;)Ljava/lang/String;",
    0
), Function1<ServerPlayer, String> {
    override fun invoke(p0: ServerPlayer): String = (receiver as PokeSkillCommand).fishingStatsBody(p0)
}
