// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluids (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty");
    public static final Fluid WATER = new Fluid("minecraft:water");
    public static final Fluid LAVA = new Fluid("minecraft:lava");

    private Fluids() {}
}
