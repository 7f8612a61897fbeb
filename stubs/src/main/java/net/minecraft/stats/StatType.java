// Stand-in for Minecraft 1.21.1's net.minecraft.stats.StatType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A family of statistics, one per value (e.g. custom stats per id); get() interns them. */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new ConcurrentHashMap<>();

    public StatType(String name) {
        this.name = name;
    }

    public Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }

    public String getName() { return name; }
}
