// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.pokemon.PokemonProperties, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PokemonProperties {
    private String species;
    private Integer level;
    private Boolean shiny;
    private final List<String> moves = new ArrayList<>();
    /** key=value pairs this stand-in does not model (form=alola, ...): kept, not applied. */
    private final Map<String, String> otherProperties = new LinkedHashMap<>();

    /**
     * Parses "sandshrew level=12 shiny moves=dig,cut": the first plain word is the species, "shiny" alone
     * means shiny=true, level/shiny/moves are read from key=value words, other keys are kept.
     */
    public static PokemonProperties parse(String text) {
        PokemonProperties props = new PokemonProperties();
        for (String token : text.trim().split("\\s+")) {
            if (token.isEmpty()) continue;
            int eq = token.indexOf('=');
            if (eq < 0) {
                String word = token.toLowerCase(Locale.ROOT);
                if (word.equals("shiny")) props.shiny = true;
                else if (props.species == null) props.species = word;
                else props.otherProperties.put(word, "");
                continue;
            }
            String key = token.substring(0, eq).toLowerCase(Locale.ROOT);
            String value = token.substring(eq + 1);
            switch (key) {
                case "level" -> props.level = Integer.parseInt(value);
                case "shiny" -> {
                    if (value.equalsIgnoreCase("true")) props.shiny = true;
                    else if (value.equalsIgnoreCase("false")) props.shiny = false;
                    else throw new IllegalArgumentException("shiny must be true or false: " + token);
                }
                case "moves" -> {
                    for (String move : value.split(",")) if (!move.isBlank()) props.moves.add(move.trim());
                }
                default -> props.otherProperties.put(key, value);
            }
        }
        // Cobblemon's parse accepts text with no species, such as "shiny" alone, while this stub
        // throws instead.
        if (props.species == null || props.species.isBlank()) {
            throw new IllegalArgumentException("no species in \"" + text + "\"");
        }
        return props;
    }

    public String getSpecies() { return species; }

    /** A new Pokémon with these properties (level 1 and not shiny unless given). */
    public Pokemon create() {
        Pokemon pokemon = new Pokemon(Species.byName(species), level == null ? 1 : level);
        if (shiny != null) pokemon.setShiny(shiny);
        for (String move : moves) pokemon.getMoveSet().add(new Move(move));
        return pokemon;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(species);
        if (level != null) sb.append(" level=").append(level);
        if (shiny != null) sb.append(" shiny=").append(shiny);
        if (!moves.isEmpty()) sb.append(" moves=").append(String.join(",", moves));
        otherProperties.forEach((k, v) -> sb.append(' ').append(v.isEmpty() ? k : k + "=" + v));
        return sb.toString();
    }
}
