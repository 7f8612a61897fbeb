// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffect (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.effect;

public class MobEffect {
    private final boolean beneficial;
    private final int color;

    public MobEffect(boolean beneficial, int color) {
        this.beneficial = beneficial;
        this.color = color;
    }
}
