// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Block (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;

/** A kind of block: hardness, light emission, sounds, its item, its state properties. Compared by identity. */
public class Block {
    private final float destroyTime;
    private final int lightEmission;
    private final SoundType soundType;
    private final BlockState defaultState;
    private Item item;
    private Fluid fluid;

    public Block(float destroyTime, int lightEmission, SoundType soundType, Property<?>... properties) {
        this.destroyTime = destroyTime;
        this.lightEmission = lightEmission;
        this.soundType = soundType;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
    }

    Block withFluid(Fluid fluid) {
        this.fluid = fluid;
        return this;
    }

    void setItem(Item item) { this.item = item; }

    public Fluid getFluid() { return fluid; }
    public BlockState defaultBlockState() { return defaultState; }
    public float defaultDestroyTime() { return destroyTime; }
    public int getLightEmission() { return lightEmission; }

    /** The block's item; minecraft:air for blocks without one. */
    public Item asItem() { return item == null ? Items.AIR : item; }

    /** Drops the block's item as an item entity at pos. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        // Loot tables, the tool and enchantments are ignored: every block drops itself. So stone
        // drops stone here, where vanilla drops cobblestone.
        Item drop = state.getBlock().asItem();
        if (drop != Items.AIR) popResource(level, pos, new ItemStack(drop));
    }

    /** Spawns an item entity with the stack at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide || stack.isEmpty()) return;
        ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        level.addFreshEntity(entity);
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
