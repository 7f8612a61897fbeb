// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSource (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Why damage was dealt (a message id such as "player" or "generic") and by whom. */
public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() { return causingEntity; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
