// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.critereon.EntityPredicate (Mojang names), written for Mike Skills from its callers.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class EntityPredicate {
    /** Reads an entity predicate of an advancement; any map (conditions are not modelled) reads as ContextAwarePredicate.ANY. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ContextAwarePredicate> parse(DynamicOps<T> ops, T input) {
            return DataResult.success(ContextAwarePredicate.ANY);
        }
    };

    private EntityPredicate() {}
}
