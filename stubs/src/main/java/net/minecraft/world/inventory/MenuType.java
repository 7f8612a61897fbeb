// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.MenuType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.inventory;

/** A kind of menu screen (the client draws it by type). */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>("minecraft:generic_9x6");

    private final String id;

    public MenuType(String id) {
        this.id = id;
    }

    @Override public String toString() { return id; }
}
