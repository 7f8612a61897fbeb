// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something that lives in a level: id, UUID, position, rotation, removal. */
public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float xRot, yRot;
    private boolean shiftKeyDown;
    private Component customName;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }

    /** The level's server (null outside a server level). */
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /**
     * The eye height is fixed per type here, while Minecraft's follows the pose, so it drops when
     * a player crouches or sleeps.
     */
    public float getEyeHeight() { return type.getEyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getXRot() { return xRot; }
    /**
     * Both setters here clamp or wrap the angle, while Minecraft's setXRot and setYRot store it as
     * given and leave clamping to callers.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot % 360f)); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot % 360f; }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    /** Turns to look at a point from the anchor (feet or eyes). */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setXRot(wrapDegrees((float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI)));
        setYRot(wrapDegrees((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f));
        setYHeadRot(getYRot());
    }

    public void setYHeadRot(float yHeadRot) {}

    protected static float wrapDegrees(float f) {
        float r = f % 360f;
        if (r >= 180f) r -= 360f;
        if (r < -180f) r += 360f;
        return r;
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { this.shiftKeyDown = b; }
    public boolean isSpectator() { return false; }

    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }

    /** The custom name, else the entity type's name. */
    public Component getName() { return customName != null ? customName : type.getDescription(); }

    /** Text for the [spawn] line: "<type id> <name>". */
    public String describe() { return BuiltInRegistries.ENTITY_TYPE.getKey(type) + " " + getName().getString(); }

    public String describePosition() { return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z); }

    /** Entities other than players ignore system messages. */
    public void sendSystemMessage(Component message) {}

    /** Damage; only living entities take it. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    /**
     * This does nothing here, while Minecraft's tick runs the base tick for fire, fluids and
     * portals.
     */
    public void tick() {}

    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    /** Marks the entity removed and takes it out of its level. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.removeEntity(this);
    }

    /** Reads saved data: CustomName (JSON text or plain), then the subclass's own keys. */
    public void load(CompoundTag tag) {
        // Only UUID and CustomName are read, while Minecraft's load also restores position,
        // motion, rotation and other saved state.
        if (tag.contains("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) {
            String raw = tag.getString("CustomName");
            String t = raw.trim();
            customName = t.startsWith("{") || t.startsWith("[") || t.startsWith("\"")
                ? Component.Serializer.fromJson(t, null) : Component.literal(raw);
        }
        readAdditionalSaveData(tag);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    public enum RemovalReason {
        /**
         * These flags have no getters here, unlike Minecraft's shouldDestroy and shouldSave.
         */
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }
    }
}
