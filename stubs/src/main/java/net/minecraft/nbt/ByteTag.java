// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ByteTag (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    /**
     * Makes a new tag each call; the game returns a cached tag per byte value.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static final ByteTag ZERO = valueOf((byte) 0);
    public static final ByteTag ONE = valueOf((byte) 1);

    public static ByteTag valueOf(boolean b) { return valueOf((byte) (b ? 1 : 0)); }

    @Override public Number getAsNumber() { return value; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public String getAsString() { return value + "b"; }
}
