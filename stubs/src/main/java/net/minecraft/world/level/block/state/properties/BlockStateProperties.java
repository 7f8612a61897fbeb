// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.BlockStateProperties (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    /** Leaves placed by a player do not decay. */
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");

    private BlockStateProperties() {}
}
