// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.battles.model.PokemonBattle, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleRegistry;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.UUID;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final List<BattleActor> actors;
    private final List<ServerPlayer> players;
    private final String description;
    private boolean ended;

    public PokemonBattle(List<BattleActor> actors, List<ServerPlayer> players, String description) {
        this.actors = List.copyOf(actors);
        this.players = List.copyOf(players);
        this.description = description;
    }

    public UUID getBattleId() { return battleId; }

    public List<BattleActor> getActors() { return actors; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Ends the battle: it leaves the registry, so its players are no longer in battle. */
    public void end() {
        if (ended) return;
        ended = true;
        BattleRegistry.remove(this);
        for (ServerPlayer player : players) {
            String line = "[battle] ended: " + description;
            player.showLine(line);
        }
    }

    @Override
    public String toString() { return description; }
}
