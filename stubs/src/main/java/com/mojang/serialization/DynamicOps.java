// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps, written for Mike Skills from its callers.
package com.mojang.serialization;

/** A serialized format whose values have type {@code T} (e.g. NBT tags). */
public interface DynamicOps<T> {
    /** The value stored under {@code key} in the map {@code input}; an error when there is none (or the format cannot tell). */
    default DataResult<T> get(T input, String key) {
        // Always an error in this stub, unlike DataFixerUpper, which looks the key up.
        return DataResult.error(() -> "No key " + key + " in " + input);
    }
}
