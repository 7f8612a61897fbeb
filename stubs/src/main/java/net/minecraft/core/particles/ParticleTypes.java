// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleTypes (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * Defines only twelve types, as plain objects put in no registry, unlike the game's ParticleTypes,
 * which registers each one it defines.
 */
public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType(ResourceLocation.withDefaultNamespace("cloud"));
    public static final SimpleParticleType CRIT = new SimpleParticleType(ResourceLocation.withDefaultNamespace("crit"));
    public static final SimpleParticleType ENCHANTED_HIT = new SimpleParticleType(ResourceLocation.withDefaultNamespace("enchanted_hit"));
    public static final SimpleParticleType END_ROD = new SimpleParticleType(ResourceLocation.withDefaultNamespace("end_rod"));
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType(ResourceLocation.withDefaultNamespace("explosion"));
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType(ResourceLocation.withDefaultNamespace("explosion_emitter"));
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType(ResourceLocation.withDefaultNamespace("happy_villager"));
    public static final SimpleParticleType POOF = new SimpleParticleType(ResourceLocation.withDefaultNamespace("poof"));
    public static final SimpleParticleType SMOKE = new SimpleParticleType(ResourceLocation.withDefaultNamespace("smoke"));
    public static final SimpleParticleType SOUL = new SimpleParticleType(ResourceLocation.withDefaultNamespace("soul"));
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = new SimpleParticleType(ResourceLocation.withDefaultNamespace("spore_blossom_air"));
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType(ResourceLocation.withDefaultNamespace("totem_of_undying"));

    private ParticleTypes() {}
}
