// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.Tag (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    byte TAG_ANY_NUMERIC = 99;

    byte getId();

    /** Writes the payload (no type byte, no name) in the NBT binary format. */
    void write(DataOutput out) throws IOException;

    Tag copy();

    /** SNBT text of this tag. */
    String getAsString();
}
