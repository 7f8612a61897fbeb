// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.StringTag (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) { return new StringTag(data); }

    @Override public byte getId() { return TAG_STRING; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public Tag copy() { return this; }

    /** The raw string (unlike the other tags, not SNBT-quoted). */
    @Override public String getAsString() { return data; }

    /**
     * Always uses double quotes, escaping inner ones; the game picks single quotes when a double
     * quote comes first.
     */
    public static String quoteAndEscape(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '"') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && data.equals(t.data); }
    @Override public int hashCode() { return data.hashCode(); }
    @Override public String toString() { return quoteAndEscape(data); }
}
