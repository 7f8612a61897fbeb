// Stand-in for Minecraft 1.21.1's net.minecraft.world.SimpleContainer (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Item slots in a fixed-size list; setChanged does nothing here, while Minecraft's notifies
 * listeners.
 */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.size(); }

    @Override public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack == null ? ItemStack.EMPTY : stack);
        setChanged();
    }

    @Override public void clearContent() {
        items.clear();
        setChanged();
    }

    @Override public String toString() { return items.toString(); }
}
