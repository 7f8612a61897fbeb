// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleOptions (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core.particles;

/** What a particle effect is (type and parameters). */
public interface ParticleOptions {
}
