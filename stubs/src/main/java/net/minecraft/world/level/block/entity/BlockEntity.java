// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.BlockEntity (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data attached to a block (chests, beds...). */
public class BlockEntity {
    private final BlockPos worldPosition;
    private final BlockState blockState;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
        this.blockState = state;
    }
}
