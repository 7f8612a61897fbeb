// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * An id <-> value map. A "defaulted" registry (items, blocks) answers unknown ids with its default
 * entry (minecraft:air), like the game's DefaultedRegistry.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private Runnable bootstrap;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /** Built-in registries fill themselves (vanilla blocks, items, entity types) on first lookup. */
    public Registry<T> withBootstrap(Runnable bootstrap) {
        this.bootstrap = bootstrap;
        return this;
    }

    /**
     * Fills the registry on first lookup, while Minecraft fills its built-in registries once at
     * startup.
     */
    private void ensureBootstrapped() {
        Runnable r = bootstrap;
        if (r != null) {
            bootstrap = null;
            r.run();
        }
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.add(id, value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.add(key.location(), value);
    }

    /**
     * Adds are taken at any time here, while Minecraft freezes a registry after loading and then
     * refuses new entries.
     */
    private synchronized <E extends T> E add(ResourceLocation id, E value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return value;
    }

    /** The value, or null for an unknown id (the default entry in a defaulted registry). */
    public T get(ResourceLocation id) {
        ensureBootstrapped();
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        if (h == null && defaultKey != null) h = byId.get(defaultKey);
        return h == null ? null : h.value();
    }

    public Optional<T> getOptional(ResourceLocation id) {
        ensureBootstrapped();
        Holder.Reference<T> h = byId.get(id);
        return h == null ? Optional.empty() : Optional.of(h.value());
    }

    /** The id of a value, or null if it is not registered (the default id in a defaulted registry). */
    public ResourceLocation getKey(T value) {
        ensureBootstrapped();
        Holder.Reference<T> h = byValue.get(value);
        if (h != null) return h.key().location();
        return defaultKey;
    }

    public Set<ResourceLocation> keySet() { ensureBootstrapped(); return Collections.unmodifiableSet(byId.keySet()); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> resourceKey) {
        ensureBootstrapped();
        return Optional.ofNullable(byId.get(resourceKey.location()));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> resourceKey) {
        return getHolder(resourceKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + resourceKey.location()));
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** This registry seen as a HolderLookup (what HolderLookup.Provider.lookupOrThrow answers). */
    public HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<T>() {
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return self.getHolder(k); }
        };
    }

    @Override public Iterator<T> iterator() {
        ensureBootstrapped();
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
