// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NumericTag (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() { return getAsNumber().longValue(); }
    public int getAsInt() { return getAsNumber().intValue(); }
    public byte getAsByte() { return getAsNumber().byteValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }

    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
    }
    @Override public int hashCode() { return getAsNumber().hashCode(); }
    @Override public String toString() { return getAsString(); }
}
