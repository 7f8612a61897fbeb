// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.FishingHook (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A fishing bobber cast by a player; the player's fishing field points at it while it exists. */
public class FishingHook extends Entity {
    private final Player owner;

    public FishingHook(Player player, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = player;
        // Placed at the eyes here, not thrown forward as in Minecraft.
        setPos(player.getX(), player.getEyeY(), player.getZ());
        player.fishing = this;
    }

    public Player getPlayerOwner() { return owner; }

    @Override public void remove(RemovalReason reason) {
        super.remove(reason);
        if (owner != null && owner.fishing == this) owner.fishing = null;
    }
}
