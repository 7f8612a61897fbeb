// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponents (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    /**
     * Holds only these four types, unlike the game, which registers many more component types in a
     * built-in registry.
     */
    private static final Map<ResourceLocation, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.class);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", Component.class);
    public static final DataComponentType<ItemLore> LORE = register("lore", ItemLore.class);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Boolean.class);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, Class<T> cls) {
        DataComponentType<T> type = new DataComponentType<>(ResourceLocation.withDefaultNamespace(name), cls);
        BY_ID.put(type.id(), type);
        return type;
    }

    /** The component type of an id, or null. */
    public static DataComponentType<?> byId(ResourceLocation id) { return BY_ID.get(id); }
}
