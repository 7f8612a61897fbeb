// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.SimpleParticleType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** A particle type without parameters; it is its own options. */
public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) {
        this.id = id;
    }

    @Override public String toString() { return id.toString(); }
}
