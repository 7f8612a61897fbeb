// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core.registries;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    /** Defaulted: unknown ids answer minecraft:air. */
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, AIR).withBootstrap(BuiltInRegistries::bootstrap);
    /** Defaulted: unknown ids answer minecraft:air. */
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, AIR).withBootstrap(BuiltInRegistries::bootstrap);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE).withBootstrap(BuiltInRegistries::bootstrap);
    /**
     * Starts empty, without the vanilla triggers Minecraft registers.
     */
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = new Registry<>(Registries.TRIGGER_TYPE);

    private BuiltInRegistries() {}

    /** Loads the vanilla content classes, which register themselves. */
    private static void bootstrap() {
        Blocks.bootstrap();
        Items.bootstrap();
        EntityType.bootstrap();
    }
}
