// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.Property (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block-state property with its possible values (the first is the default). */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() { return name; }

    public abstract List<T> getPossibleValues();

    /**
     * No equals here, unlike the game's Property, which compares class and name.
     */
    @Override public String toString() { return "Property{" + name + "}"; }
}
