// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.CompoundTag (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Has fewer accessors than the game's CompoundTag, which also offers putDouble, getDouble,
 * getIntArray and putUUID among others.
 */
public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }

    public Tag get(String key) { return tags.get(key); }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    /** True when the key holds a tag of that type (99: any number). */
    public boolean contains(String key, int type) {
        byte t = getTagType(key);
        if (t == type) return true;
        return type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte getByte(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsByte(); }
    public int getInt(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }
    public long getLong(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }
    public float getFloat(String key) { NumericTag n = number(key); return n == null ? 0f : n.getAsFloat(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public UUID getUUID(String key) {
        // A missing or non-array key gives a zero UUID here, whereas the game's getUUID throws for
        // a tag that is not an int array.
        int[] a = tags.get(key) instanceof IntArrayTag t ? t.getAsArray() : new int[4];
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under key if its elements are of that type (or it is empty), else a new empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public void remove(String key) { tags.remove(key); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public String getAsString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            b.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quoteAndEscape(k)).append(':').append(e.getValue().toString());
        }
        return b.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return getAsString(); }
}
