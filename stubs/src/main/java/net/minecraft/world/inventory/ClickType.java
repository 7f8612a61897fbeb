// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ClickType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
