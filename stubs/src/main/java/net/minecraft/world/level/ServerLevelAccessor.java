// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ServerLevelAccessor (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level;

/** Access to a server level (what mobs are finalized in). */
public interface ServerLevelAccessor extends BlockGetter {
}
