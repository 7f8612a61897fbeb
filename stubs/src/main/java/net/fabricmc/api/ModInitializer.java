// Stand-in for Fabric Loader's net.fabricmc.api.ModInitializer, written for Mike Skills from its callers.
package net.fabricmc.api;

/** A mod's common entry point; the loader calls {@link #onInitialize()} once at start-up. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
