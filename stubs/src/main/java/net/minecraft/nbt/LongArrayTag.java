// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.LongArrayTag (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Is no list here; the game's LongArrayTag is a collection tag with per-element access.
 */
public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    @Override public byte getId() { return TAG_LONG_ARRAY; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }
    @Override public Tag copy() { return new LongArrayTag(data.clone()); }
    @Override public String getAsString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { return getAsString(); }
}
