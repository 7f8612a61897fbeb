// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.EntityAnchorArgument (Mojang names), written for Mike Skills from its callers.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    /** The point of an entity to look from: its feet or its eyes. */
    public enum Anchor {
        FEET, EYES;

        public Vec3 apply(Entity e) {
            return this == EYES ? new Vec3(e.getX(), e.getEyeY(), e.getZ()) : e.position();
        }
    }
}
