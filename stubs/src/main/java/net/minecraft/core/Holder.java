// Stand-in for Minecraft 1.21.1's net.minecraft.core.Holder (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** True when the tag lists this holder's id. */
    boolean is(TagKey<T> tag);

    /** A holder bound to a registry id. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        /**
         * Asks the tag for the id, while Minecraft checks the tags bound to the holder when data
         * loads.
         */
        @Override public boolean is(TagKey<T> tag) { return tag.contains(key.location()); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
