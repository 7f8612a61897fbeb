// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.BlockGetter (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Something that holds blocks by position. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    /**
     * Vanilla leaves this abstract.
     */
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    BlockEntity getBlockEntity(BlockPos pos);
}
