// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.storage.party.PlayerPartyStore, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** A player's party: up to six Pokémon, one store per player UUID. */
public class PlayerPartyStore implements Iterable<Pokemon> {
    public static final int PARTY_SIZE = 6;

    private static final Map<UUID, PlayerPartyStore> STORES = new ConcurrentHashMap<>();

    /** The party of the player with this UUID (created empty on first use). */
    public static PlayerPartyStore forPlayer(UUID playerId) {
        return STORES.computeIfAbsent(playerId, PlayerPartyStore::new);
    }

    private final UUID playerId;
    private final List<Pokemon> pokemon = new ArrayList<>();

    private PlayerPartyStore(UUID playerId) {
        this.playerId = playerId;
    }

    /** Adds the Pokémon to the party; false if the party is full or already holds it. */
    public synchronized boolean add(Pokemon p) {
        if (pokemon.size() >= PARTY_SIZE || pokemon.contains(p)) return false;
        return pokemon.add(p);
    }

    @Override
    public synchronized Iterator<Pokemon> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(pokemon)).iterator();
    }
}
