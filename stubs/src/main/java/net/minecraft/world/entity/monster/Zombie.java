// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Zombie (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override protected void registerAttributes() {
        super.registerAttributes();
        addAttribute(Attributes.ATTACK_DAMAGE, 3.0);
        addAttribute(Attributes.ARMOR, 2.0);
    }
}
