// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.SpawnGroupData (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity;

/** Data shared by mobs spawned together. */
public interface SpawnGroupData {
}
