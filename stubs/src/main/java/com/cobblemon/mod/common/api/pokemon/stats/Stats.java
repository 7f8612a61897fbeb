// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.pokemon.stats.Stats, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.pokemon.stats;

public enum Stats implements Stat {
    ATTACK
}
