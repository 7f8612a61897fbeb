// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Inventory (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0-8 the hotbar) and the selected hotbar slot. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    public final Player player;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return items.get(selected); }

    /**
     * 36 here; Minecraft's inventory also counts armor and offhand, 41 slots in all.
     */
    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack == null ? ItemStack.EMPTY : stack); }
    @Override public void clearContent() { items.clear(); }

    /**
     * Adds the stack: first onto matching stacks (selected slot first), then into free slots.
     * The stack's count drops to what did not fit. True if anything was added.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        int before = stack.getCount();
        mergeInto(selected, stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) mergeInto(i, stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(n));
                stack.shrink(n);
            }
        }
        int added = before - stack.getCount();
        // Prints the pickup here; Minecraft's add prints nothing.
        if (added > 0) player.showLine("[inventory] +" + added + " " + id);
        return added > 0;
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack there = items.get(slot);
        if (there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) return;
        int n = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
        if (n <= 0) return;
        there.grow(n);
        stack.shrink(n);
    }
}
