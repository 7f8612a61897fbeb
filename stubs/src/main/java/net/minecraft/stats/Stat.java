// Stand-in for Minecraft 1.21.1's net.minecraft.stats.Stat (Mojang names), written for Mike Skills from its callers.
package net.minecraft.stats;

/** One statistic: a type and a value (interned by StatType.get). */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public String getName() { return type.getName() + ":" + value; }

    @Override public String toString() { return "Stat{name=" + getName() + "}"; }
}
