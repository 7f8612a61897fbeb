// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.Cobblemon, written for Mike Skills from its callers.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.config.CobblemonConfig;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.PokemonItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class Cobblemon {
    private Cobblemon() {}

    public static CobblemonConfig config = new CobblemonConfig();

    /** The cobblemon: items the mod names (rewards, menu icons); plain items here. */
    private static final String[] ITEM_IDS = {
            "ability_patch", "armor_fossil", "aspear_berry", "big_mushroom", "big_pearl", "big_root", "claw_fossil",
            "comet_shard", "cover_fossil", "deep_sea_scale", "deep_sea_tooth", "dive_ball", "dome_fossil",
            "dragon_scale", "exp_candy_l", "exp_candy_m", "exp_candy_s", "exp_candy_xs", "fire_stone",
            "fossilized_fish", "great_ball", "heart_scale", "helix_fossil", "ice_stone", "king_s_rock", "leaf_stone",
            "lum_berry", "luxury_ball", "master_ball", "metal_coat", "mystic_water", "net_ball", "never_melt_ice",
            "old_amber", "oran_berry", "pearl", "poke_ball", "protein", "rare_bone", "rare_candy", "razz_berry",
            "red_apricorn", "root_fossil", "shiny_stone", "sitrus_berry", "soft_sand", "star_piece", "stardust",
            "sun_stone", "ultra_ball", "water_stone", "yache_berry",
    };

    private static boolean initialized;
    private static EntityType<PokemonEntity> pokemonEntityType;
    private static PokemonItem pokemonModelItem;

    /** Registers Cobblemon's items and the cobblemon:pokemon entity type; later calls do nothing. */
    public static synchronized void initialize() {
        if (initialized) return;
        for (String id : ITEM_IDS) {
            Registry.register(BuiltInRegistries.ITEM, id(id), new Item(new Item.Properties()));
        }
        pokemonModelItem = Registry.register(BuiltInRegistries.ITEM, id("pokemon_model"), new PokemonItem());
        // A PokemonEntity needs its Pokemon, so the type cannot create one alone (Pokemon.sendOut does).
        pokemonEntityType = Registry.register(BuiltInRegistries.ENTITY_TYPE, id("pokemon"),
                new EntityType<PokemonEntity>(null, "Pokémon", 0.9f));
        initialized = true;
    }

    public static EntityType<PokemonEntity> pokemonEntityType() {
        initialize();
        return pokemonEntityType;
    }

    public static PokemonItem pokemonModelItem() {
        initialize();
        return pokemonModelItem;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", path);
    }
}
