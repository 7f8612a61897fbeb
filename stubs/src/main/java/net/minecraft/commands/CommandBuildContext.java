// Stand-in for Minecraft 1.21.1's net.minecraft.commands.CommandBuildContext (Mojang names), written for Mike Skills from its callers.
package net.minecraft.commands;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** The registries commands are built against. */
public interface CommandBuildContext extends HolderLookup.Provider {

    static CommandBuildContext simple(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            @Override public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return provider.lookup(key);
            }
        };
    }
}
