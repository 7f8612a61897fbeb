// Stand-in for Minecraft 1.21.1's net.minecraft.tags.ItemTags (Mojang names), written for Mike Skills from its callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Member lists are fixed in code here; Minecraft fills item tags from loaded data packs.
 */
public final class ItemTags {
    public static final TagKey<Item> SHOVELS = bind("shovels").add(
        "wooden_shovel", "stone_shovel", "golden_shovel", "iron_shovel", "diamond_shovel", "netherite_shovel");
    public static final TagKey<Item> AXES = bind("axes").add(
        "wooden_axe", "stone_axe", "golden_axe", "iron_axe", "diamond_axe", "netherite_axe");
    public static final TagKey<Item> PICKAXES = bind("pickaxes").add(
        "wooden_pickaxe", "stone_pickaxe", "golden_pickaxe", "iron_pickaxe", "diamond_pickaxe", "netherite_pickaxe");

    private ItemTags() {}

    private static TagKey<Item> bind(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
