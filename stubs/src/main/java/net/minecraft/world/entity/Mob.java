// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Mob (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A living entity with a target, a navigation and equipment drop chances. */
public class Mob extends LivingEntity {
    private final PathNavigation navigation;
    private LivingEntity target;
    private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this, level);
    }

    @Override protected void registerAttributes() {
        super.registerAttributes();
        addAttribute(Attributes.ATTACK_DAMAGE, 2.0);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    public PathNavigation getNavigation() { return navigation; }

    /**
     * Drop chances are ignored here; Minecraft's Mob stores them per slot for equipment drops.
     */
    public void setDropChance(EquipmentSlot slot, float chance) {}

    /** Called once when spawned; remembers how. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }

    @Override public void tick() {
        super.tick();
        if (isAlive()) navigation.tick();
    }
}
