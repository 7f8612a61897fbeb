// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.saveddata.SavedData (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;

/** Data kept in the world folder (data/<name>.dat), written when dirty. */
public abstract class SavedData {
    /** Data version of Minecraft 1.21.1. */
    public static final int DATA_VERSION = 3955;

    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /** Writes {"data": save(...), "DataVersion": 3955} gzip-compressed to file and clears the dirty flag. */
    public void save(Path file, HolderLookup.Provider registries) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.put("data", save(new CompoundTag(), registries));
        root.putInt("DataVersion", DATA_VERSION);
        try {
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // Throws here and stays dirty; the game logs a failed write and clears the flag
            // anyway.
            throw new UncheckedIOException("Could not save data " + this, e);
        }
        setDirty(false);
    }

    /** How to make the data: new (constructor) or from its saved compound (deserializer). */
    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {
    }
}
