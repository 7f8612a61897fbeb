// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.item.PokemonItem, written for Mike Skills from its callers.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The item that shows a Pokémon's model (cobblemon:pokemon_model); the stack carries the Pokémon's properties. */
public class PokemonItem extends Item {
    /** The Pokémon a stack shows (Cobblemon's cobblemon:pokemon_item component). */
    public static final DataComponentType<PokemonProperties> POKEMON_PROPERTIES =
            new DataComponentType<>(ResourceLocation.fromNamespaceAndPath("cobblemon", "pokemon_item"), PokemonProperties.class);

    public PokemonItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /** A stack of the model item showing the Pokémon these properties describe; its name is the species. */
    public static ItemStack from(PokemonProperties properties, int count) {
        ItemStack stack = new ItemStack(Cobblemon.pokemonModelItem(), count);
        stack.set(POKEMON_PROPERTIES, properties);
        return stack;
    }

    @Override
    public Component getName(ItemStack stack) {
        PokemonProperties properties = stack.get(POKEMON_PROPERTIES);
        if (properties == null) return super.getName(stack);
        return Component.literal(Species.byName(properties.getSpecies()).getName());
    }
}
