// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.FishingRodItem (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}
