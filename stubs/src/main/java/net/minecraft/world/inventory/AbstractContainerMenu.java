// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open menu: its type and id; clicks arrive through clicked(). */
public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** A click on a slot (button 0 left, 1 right). The base menu does nothing with it. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {}

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Sends changed slots to the client; nothing to send here. */
    public void broadcastChanges() {}

    /** Called when the menu closes. */
    public void removed(Player player) {}
}
