// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.entity.pokemon.PokemonEntity, written for Mike Skills from its callers.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A Pokémon in the world; its Pokémon holds species, level, moves and the rest. */
public class PokemonEntity extends Mob {
    private final Pokemon pokemon;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(Cobblemon.pokemonEntityType(), level);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }

    /** The species name, as the game shows it, unless the entity has a custom name. */
    @Override
    public Component getName() {
        return hasCustomName() ? getCustomName() : Component.literal(pokemon.getSpecies().getName());
    }

    @Override
    public String describe() {
        return super.describe() + " (level " + pokemon.getLevel() + (pokemon.getShiny() ? ", shiny" : "") + ")";
    }
}
