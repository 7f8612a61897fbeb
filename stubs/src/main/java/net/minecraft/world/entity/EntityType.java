// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/** A kind of entity: how to create one, its name and eye height. */
public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", new EntityType<>(Zombie::new, "Zombie", 1.74f));
    public static final EntityType<Phantom> PHANTOM = register("phantom", new EntityType<>(Phantom::new, "Phantom", 0.175f));
    public static final EntityType<ItemEntity> ITEM = register("item", new EntityType<>(ItemEntity::new, "Item", 0.2125f));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", new EntityType<FishingHook>(null, "Fishing Bobber", 0.2125f));
    public static final EntityType<Player> PLAYER = register("player", new EntityType<Player>(null, "Player", 1.62f));

    private final EntityFactory<T> factory;
    private final String name;
    private final float eyeHeight;

    /** factory may be null for types that cannot be created from the type alone (players, bobbers). */
    public EntityType(EntityFactory<T> factory, String name, float eyeHeight) {
        this.factory = factory;
        this.name = name;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }

    /** Loads this class (its types register themselves). */
    public static void bootstrap() {}

    /** A new entity of this type in the level (not yet added), or null if this type cannot be created so. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /**
     * Vanilla gives a translatable key; this gives the plain name, such as "Zombie".
     */
    public Component getDescription() { return Component.literal(name); }
    public float getEyeHeight() { return eyeHeight; }

    @Override public String toString() { return "EntityType[" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
