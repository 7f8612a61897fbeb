// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.component.ItemLore (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

/** The lore lines shown under an item's name. */
public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());

    public ItemLore {
        lines = List.copyOf(lines);
    }
}
