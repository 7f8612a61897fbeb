// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffects (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these four of Minecraft's many effects exist in this stub.
 */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(false, 0x8BAFE0));
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", new MobEffect(false, 0x4A4217));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(false, 0x484D48));
    public static final Holder<MobEffect> CONFUSION = register("nausea", new MobEffect(false, 0x551D4A));

    private MobEffects() {}

    private static Holder<MobEffect> register(String id, MobEffect effect) {
        return new Holder.Reference<>(ResourceKey.create(Registries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id)), effect);
    }
}
