// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.BlockItem (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }
}
