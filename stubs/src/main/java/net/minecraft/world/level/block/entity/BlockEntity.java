// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.BlockEntity (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.block.entity;

/** Extra data attached to a block (chests, beds...); no block here has any (Level.getBlockEntity gives null). */
public class BlockEntity {
}
