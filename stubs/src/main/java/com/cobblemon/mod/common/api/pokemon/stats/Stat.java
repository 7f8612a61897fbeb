// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.pokemon.stats.Stat, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
}
