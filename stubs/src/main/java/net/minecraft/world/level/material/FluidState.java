// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.FluidState (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }

    @Override public String toString() { return "FluidState{" + type + "}"; }
}
