// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.enchantment.Enchantments (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Enchantments are data-driven: these are keys; bootstrap fills a server's enchantment registry. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> LURE = key("lure");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * The game loads dozens of enchantments from data, each with full effects; this stub registers
     * only these six, holding just a description and max level.
     */
    public static void bootstrap(Registry<Enchantment> registry) {
        Registry.register(registry, SILK_TOUCH, new Enchantment("Silk Touch", 1));
        Registry.register(registry, FORTUNE, new Enchantment("Fortune", 3));
        Registry.register(registry, EFFICIENCY, new Enchantment("Efficiency", 5));
        Registry.register(registry, UNBREAKING, new Enchantment("Unbreaking", 3));
        Registry.register(registry, LURE, new Enchantment("Lure", 3));
        Registry.register(registry, LUCK_OF_THE_SEA, new Enchantment("Luck of the Sea", 3));
    }
}
