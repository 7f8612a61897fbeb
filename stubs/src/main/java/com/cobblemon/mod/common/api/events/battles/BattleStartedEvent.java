// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.events.battles.BattleStartedEvent, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public abstract class BattleStartedEvent {
    private final PokemonBattle battle;

    protected BattleStartedEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() { return battle; }

    /** Raised before a battle starts; a cancelled battle does not start. */
    public static class Pre extends BattleStartedEvent {
        private boolean canceled;

        public Pre(PokemonBattle battle) {
            super(battle);
        }

        public void cancel() { canceled = true; }

        public boolean isCanceled() { return canceled; }
    }
}
