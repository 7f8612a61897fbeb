// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.CriterionTrigger (Mojang names), written for Mike Skills from its callers.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

/** A kind of advancement criterion (registered in BuiltInRegistries.TRIGGER_TYPES). */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();
}
