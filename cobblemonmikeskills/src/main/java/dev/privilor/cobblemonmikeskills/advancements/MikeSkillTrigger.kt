/*
 * Fires an advancement criterion for a server player with no extra conditions. Instance carries
 * only the optional player predicate, read and written through CODEC, and the base class tests it
 * against the player.
 */
package dev.privilor.cobblemonmikeskills.advancements

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import net.minecraft.advancements.critereon.ContextAwarePredicate
import net.minecraft.advancements.critereon.EntityPredicate
import net.minecraft.advancements.critereon.SimpleCriterionTrigger
import net.minecraft.server.level.ServerPlayer
import java.util.Optional

class MikeSkillTrigger : SimpleCriterionTrigger<MikeSkillTrigger.Instance>() {
    override fun codec(): Codec<Instance> = Instance.CODEC

    fun trigger(player: ServerPlayer) {
        // The lambda accepts every instance, so only each instance's player predicate decides
        // which criteria complete.
        trigger(player) { true }
    }

    class Instance(
        private val playerPredicate: Optional<ContextAwarePredicate>,
    ) : SimpleInstance {
        override fun player(): Optional<ContextAwarePredicate> = playerPredicate

        companion object {
            /**
             * An omitted "player" field gives an empty predicate that places no condition on the
             * player.
             */
            val CODEC: Codec<Instance> = RecordCodecBuilder.create { inst ->
                inst.group(
                    EntityPredicate.ADVANCEMENT_CODEC
                        .optionalFieldOf("player")
                        .forGetter(Instance::player),
                ).apply(inst, ::Instance)
            }
        }
    }
}
