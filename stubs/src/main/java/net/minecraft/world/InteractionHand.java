// Stand-in for Minecraft 1.21.1's net.minecraft.world.InteractionHand (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
