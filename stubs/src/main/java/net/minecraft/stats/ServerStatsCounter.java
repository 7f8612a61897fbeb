// Stand-in for Minecraft 1.21.1's net.minecraft.stats.ServerStatsCounter (Mojang names), written for Mike Skills from its callers.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.player.Player;

/** A player's statistic values. */
public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new ConcurrentHashMap<>();

    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    public void setValue(Player player, Stat<?> stat, int value) { values.put(stat, value); }

    public void increment(Player player, Stat<?> stat, int amount) {
        values.merge(stat, amount, (a, b) -> (int) Math.min((long) a + b, Integer.MAX_VALUE));
    }
}
