// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.battles.BattleStartResult, written for Mike Skills from its callers.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.function.Consumer;

/** Either a started battle ({@link SuccessfulBattleStart}) or the reasons it did not start ({@link ErroredBattleStart}). */
public abstract class BattleStartResult {
    BattleStartResult() {}

    public BattleStartResult ifSuccessful(Consumer<PokemonBattle> action) {
        if (this instanceof SuccessfulBattleStart success) action.accept(success.getBattle());
        return this;
    }

    public BattleStartResult ifErrored(Consumer<ErroredBattleStart> action) {
        if (this instanceof ErroredBattleStart error) action.accept(error);
        return this;
    }
}
