// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.AttributeModifier (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, AttributeModifier.Operation operation) {

    public enum Operation {
        /** base + amount */
        ADD_VALUE,
        /** + base * amount */
        ADD_MULTIPLIED_BASE,
        /** * (1 + amount) */
        ADD_MULTIPLIED_TOTAL
    }
}
