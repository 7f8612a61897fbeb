// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NbtAccounter (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

/** Counts bytes read and refuses to read past a quota and a nesting depth of 512. */
public class NbtAccounter {
    private final long quota;
    private final int maxDepth;
    private long usage;

    public NbtAccounter(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE, 512); }

    public void accountBytes(long bytes) {
        usage += bytes;
        // Plain RuntimeException here; the game throws NbtAccounterException.
        if (usage > quota) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
    }

    public void checkDepth(int depth) {
        if (depth > maxDepth) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
    }
}
