// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluid (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState;

    public Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }

    @Override public String toString() { return name; }
}
