// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.battles.BattleBuilder, written for Mike Skills from its callers.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BattleBuilder {
    private BattleBuilder() {}

    /**
     * Starts a battle between the player's party (the leading Pokémon first, if it is in the party) and the
     * wild Pokémon. It fails if the player has no Pokémon, either side is already battling, or a
     * BATTLE_STARTED_PRE handler cancels it.
     */
    public static BattleStartResult pve(ServerPlayer player, PokemonEntity entity, UUID leadingPokemon) {
        List<String> errors = new ArrayList<>();
        PlayerPartyStore party = PlayerPartyStore.forPlayer(player.getUUID());
        List<BattlePokemon> team = new ArrayList<>();
        // Every party Pokémon joins the team here, while Cobblemon's pve leaves out fainted ones.
        for (Pokemon pokemon : party) {
            BattlePokemon bp = new BattlePokemon(pokemon);
            if (pokemon.getUuid().equals(leadingPokemon)) team.add(0, bp);
            else team.add(bp);
        }
        Pokemon wild = entity.getPokemon();
        if (team.isEmpty()) errors.add("You have no Pokémon that can battle.");
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) errors.add("You are already in a battle.");
        if (BattleRegistry.getBattleByParticipatingPokemon(wild) != null) {
            errors.add(wild.getSpecies().getName() + " is already in a battle.");
        }
        if (!errors.isEmpty()) return new ErroredBattleStart(errors);

        BattleActor playerActor = new BattleActor(List.of(player.getUUID()), team);
        BattleActor wildActor = new BattleActor(List.of(), List.of(new BattlePokemon(wild)));
        String description = player.getName().getString() + " vs " + wild.getSpecies().getName();
        PokemonBattle battle = new PokemonBattle(List.of(playerActor, wildActor), List.of(player), description);

        BattleStartedEvent.Pre pre = new BattleStartedEvent.Pre(battle);
        CobblemonEvents.BATTLE_STARTED_PRE.emit(pre);
        if (pre.isCanceled()) return new ErroredBattleStart(List.of("The battle was cancelled."));

        BattleRegistry.add(battle);
        String line = "[battle] started: " + description;
        player.showLine(line);
        return new SuccessfulBattleStart(battle);
    }
}
