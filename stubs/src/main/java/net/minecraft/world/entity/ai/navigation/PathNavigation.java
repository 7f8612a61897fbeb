// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.navigation.PathNavigation (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Walks a mob in a straight line to a goal: up to speed * 0.25 blocks per tick. */
public class PathNavigation {
    private final Mob mob;
    private final Level level;
    private Vec3 goal;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Always true here; Minecraft's moveTo returns false when it finds no path.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void stop() { goal = null; }

    public void tick() {
        if (goal == null) return;
        Vec3 pos = mob.position();
        Vec3 delta = goal.subtract(pos);
        double dist = delta.length();
        double step = speed * 0.25;
        if (dist <= step) {
            mob.setPos(goal.x, goal.y, goal.z);
            goal = null;
            return;
        }
        Vec3 next = pos.add(delta.scale(step / dist));
        mob.setPos(next.x, next.y, next.z);
        if (delta.x != 0 || delta.z != 0) mob.setYRot((float) (Math.atan2(delta.z, delta.x) * 180.0 / Math.PI) - 90f);
    }
}
