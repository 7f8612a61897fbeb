// Stand-in for Minecraft 1.21.1's net.minecraft.resources.RegistryOps (Mojang names), written for Mike Skills from its callers.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

/** A format (delegate) that can also resolve registry entries through a HolderLookup.Provider. */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    /**
     * Only get is forwarded; Minecraft's RegistryOps forwards every DynamicOps method.
     */
    @Override public DataResult<T> get(T input, String key) { return delegate.get(input, key); }
}
