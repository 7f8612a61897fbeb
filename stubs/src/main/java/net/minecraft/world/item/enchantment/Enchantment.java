// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.enchantment.Enchantment (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final String description;
    private final int maxLevel;

    public Enchantment(String description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    @Override public String toString() { return "Enchantment " + description; }
}
