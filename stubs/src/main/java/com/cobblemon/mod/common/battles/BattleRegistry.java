// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.battles.BattleRegistry, written for Mike Skills from its callers.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.server.level.ServerPlayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BattleRegistry {
    private BattleRegistry() {}

    private static final Map<UUID, PokemonBattle> BATTLES = new ConcurrentHashMap<>();

    /** The running battle the player takes part in, or null. */
    public static PokemonBattle getBattleByParticipatingPlayer(ServerPlayer player) {
        UUID id = player.getUUID();
        for (PokemonBattle battle : BATTLES.values()) {
            for (BattleActor actor : battle.getActors()) {
                if (actor.getPlayerUUIDs().contains(id)) return battle;
            }
        }
        return null;
    }

    /** The running battle the Pokémon takes part in, or null. */
    public static PokemonBattle getBattleByParticipatingPokemon(Pokemon pokemon) {
        for (PokemonBattle battle : BATTLES.values()) {
            for (BattleActor actor : battle.getActors()) {
                for (BattlePokemon bp : actor.getPokemonList()) {
                    if (bp.getEffectedPokemon() == pokemon) return battle;
                }
            }
        }
        return null;
    }

    static void add(PokemonBattle battle) { BATTLES.put(battle.getBattleId(), battle); }

    public static void remove(PokemonBattle battle) { BATTLES.remove(battle.getBattleId()); }
}
