// Stand-in for Minecraft 1.21.1's net.minecraft.world.Difficulty (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
