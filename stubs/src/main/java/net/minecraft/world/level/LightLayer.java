// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.LightLayer (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
