// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    public DamageSource generic() { return new DamageSource("generic", null); }
}
