// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ChestMenu (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A chest screen over a container of rows * 9 slots, with the player's inventory below. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final Inventory playerInventory;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        if (container.getContainerSize() < rows * 9)
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + rows * 9);
        this.container = container;
        this.playerInventory = playerInventory;
    }

    public Container getContainer() { return container; }

    /**
     * Always empty here; Minecraft's chest menu shift-moves the stack between chest and inventory.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
}
