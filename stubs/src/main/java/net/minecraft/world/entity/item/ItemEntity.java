// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.ItemEntity (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the level. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * No random toss motion here, unlike Minecraft's item entity.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public void setItem(ItemStack stack) { this.item = stack; }

    /** "minecraft:item <count> <item id>". */
    @Override public String describe() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()) + " " + item.getCount() + " " + BuiltInRegistries.ITEM.getKey(item.getItem());
    }
}
