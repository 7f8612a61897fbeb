// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.battles.model.actor.BattleActor, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

/** One side's participant: a player with their party, or a wild Pokémon (no player). */
public class BattleActor {
    private final List<UUID> playerUUIDs;
    private final List<BattlePokemon> pokemonList;

    public BattleActor(List<UUID> playerUUIDs, List<BattlePokemon> pokemonList) {
        this.playerUUIDs = List.copyOf(playerUUIDs);
        this.pokemonList = List.copyOf(pokemonList);
    }

    public List<UUID> getPlayerUUIDs() { return playerUUIDs; }

    public List<BattlePokemon> getPokemonList() { return pokemonList; }
}
