// Stand-in for Minecraft 1.21.1's net.minecraft.world.DifficultyInstance (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world;

/** The local difficulty at a place and time; handed to Mob.finalizeSpawn, which does not read it. */
public class DifficultyInstance {
}
