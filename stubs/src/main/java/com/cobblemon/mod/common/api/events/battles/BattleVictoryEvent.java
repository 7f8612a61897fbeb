// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.List;

public class BattleVictoryEvent {
    /**
     * Stored but never exposed here; Cobblemon's event offers the battle through getBattle().
     */
    private final PokemonBattle battle;
    private final List<BattleActor> winners;
    private final List<BattleActor> losers;

    public BattleVictoryEvent(PokemonBattle battle, List<BattleActor> winners, List<BattleActor> losers) {
        this.battle = battle;
        this.winners = List.copyOf(winners);
        this.losers = List.copyOf(losers);
    }

    public List<BattleActor> getWinners() { return winners; }

    public List<BattleActor> getLosers() { return losers; }
}
