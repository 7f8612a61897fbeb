// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.battles.pokemon.BattlePokemon, written for Mike Skills from its callers.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattlePokemon {
    private final Pokemon effectedPokemon;

    public BattlePokemon(Pokemon effectedPokemon) {
        this.effectedPokemon = effectedPokemon;
    }

    public Pokemon getEffectedPokemon() { return effectedPokemon; }

    /** The Pokémon's entity while it is in the world, else null. */
    public PokemonEntity getEntity() { return effectedPokemon.getEntity(); }
}
