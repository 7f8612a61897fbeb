// Stand-in for Minecraft 1.21.1's net.minecraft.world.Container (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void clearContent();

    /**
     * Abstract in vanilla, like stillValid.
     */
    default void setChanged() {}

    default boolean stillValid(Player player) { return true; }
}
