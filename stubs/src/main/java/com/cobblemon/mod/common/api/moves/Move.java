// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.moves.Move, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.moves;

import java.util.Locale;
import java.util.Map;

public class Move {
    /** Base PP of the moves the mod's skills use; any other move has 20. */
    private static final Map<String, Integer> BASE_PP = Map.ofEntries(
            Map.entry("dig", 10), Map.entry("magnitude", 30), Map.entry("bulldoze", 20),
            Map.entry("earthquake", 10), Map.entry("cut", 30), Map.entry("xscissor", 15),
            Map.entry("guillotine", 5), Map.entry("rocksmash", 15), Map.entry("brickbreak", 15),
            Map.entry("superpower", 5));

    private final String name;
    private final int maxPp;
    private int currentPp;

    /** A move at full PP; the name is a Cobblemon move id ("Rock Smash" and "rock_smash" become "rocksmash"). */
    public Move(String name) {
        this.name = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        if (this.name.isEmpty()) throw new IllegalArgumentException("empty move name");
        this.maxPp = BASE_PP.getOrDefault(this.name, 20);
        this.currentPp = maxPp;
    }

    public String getName() { return name; }

    public int getCurrentPp() { return currentPp; }

    public void setCurrentPp(int pp) { currentPp = Math.max(0, Math.min(pp, maxPp)); }

    public int getMaxPp() { return maxPp; }

    @Override
    public String toString() { return name + " " + currentPp + "/" + maxPp; }
}
