// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponentType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;

/** The key of one kind of item component (minecraft:custom_name, minecraft:lore, ...). */
public final class DataComponentType<T> {
    private final ResourceLocation id;
    private final Class<T> valueClass;

    public DataComponentType(ResourceLocation id, Class<T> valueClass) {
        this.id = id;
        this.valueClass = valueClass;
    }

    public ResourceLocation id() { return id; }

    @Override public String toString() { return id.toString(); }
}
