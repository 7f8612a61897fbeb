// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.component.CustomData (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Free-form NBT carried by an item stack (minecraft:custom_data). */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    @Override public boolean equals(Object o) { return o instanceof CustomData c && tag.equals(c.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
