// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final int maxStackSize;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /** English name made from the id: minecraft:oak_log -> "Oak Log". */
    public Component getName(ItemStack stack) {
        // The game returns a translatable name keyed by the item's description id; this stub
        // builds a literal English name from the registry path instead.
        return Component.literal(englishName(BuiltInRegistries.ITEM.getKey(this).getPath()));
    }

    public static String englishName(String path) {
        StringBuilder b = new StringBuilder();
        for (String w : path.split("[_/]")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int n) {
            this.maxStackSize = n;
            return this;
        }
    }
}
