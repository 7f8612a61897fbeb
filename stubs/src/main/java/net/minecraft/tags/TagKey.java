// Stand-in for Minecraft 1.21.1's net.minecraft.tags.TagKey (Mojang names), written for Mike Skills from its callers.
package net.minecraft.tags;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A tag of a registry; interned per registry + id, and carries its member ids (filled where the data is defined). */
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> members = Collections.synchronizedSet(new LinkedHashSet<>());

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.location() + " / " + location, k -> new TagKey<>(registry, location));
    }

    /** Adds member ids ("minecraft:oak_log" or "oak_log"); returns this. */
    public TagKey<T> add(String... ids) {
        for (String id : ids) members.add(ResourceLocation.parse(id));
        return this;
    }

    /**
     * Vanilla TagKey holds no members; there membership is checked on the registry holder.
     */
    public boolean contains(ResourceLocation id) { return id != null && members.contains(id); }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
