// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.pokemon.Species, written for Mike Skills from its callers.
package com.cobblemon.mod.common.pokemon;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Species {
    private static final int LEGENDARY = 1, MYTHICAL = 2, ULTRA_BEAST = 4;
    private static final int DEFAULT_BASE_ATTACK = 70;

    /** Species that differ from a plain one: labels and base attack (the real species data). */
    private static final Map<String, int[]> DATA = new HashMap<>();

    private static void data(String id, int labels, int baseAttack) {
        DATA.put(id, new int[] {labels, baseAttack});
    }

    static {
        // Legendaries of the mod's default tables.
        data("groudon", LEGENDARY, 150);
        data("kyogre", LEGENDARY, 100);
        data("lunala", LEGENDARY, 113);
        data("regice", LEGENDARY, 50);
        data("regirock", LEGENDARY, 100);
        data("registeel", LEGENDARY, 75);
        data("spectrier", LEGENDARY, 65);
        data("suicune", LEGENDARY, 75);
        data("xerneas", LEGENDARY, 131);
        // Mythicals of the default tables (Cobblemon labels them "mythical", not "legendary").
        data("celebi", MYTHICAL, 100);
        data("darkrai", MYTHICAL, 90);
        data("diancie", MYTHICAL, 100);
        data("marshadow", MYTHICAL, 125);
        // Ultra Beasts (none is in the default tables; a config table may name them).
        data("nihilego", ULTRA_BEAST, 53);
        data("buzzwole", ULTRA_BEAST, 139);
        data("pheromosa", ULTRA_BEAST, 137);
        data("xurkitree", ULTRA_BEAST, 89);
        data("celesteela", ULTRA_BEAST, 101);
        data("kartana", ULTRA_BEAST, 181);
        data("guzzlord", ULTRA_BEAST, 101);
        data("poipole", ULTRA_BEAST, 73);
        data("naganadel", ULTRA_BEAST, 73);
        data("stakataka", ULTRA_BEAST, 131);
        data("blacephalon", ULTRA_BEAST, 127);
        // Plain species with their real base attack.
        data("magikarp", 0, 10);
        data("sandshrew", 0, 75);
        data("scyther", 0, 110);
        data("machop", 0, 80);
        data("gastly", 0, 35);
        data("haunter", 0, 50);
        data("gengar", 0, 65);
    }

    private static final Map<String, Species> BY_ID = new HashMap<>();

    /** The species with this id (lower-case, as in "sandshrew"); any non-blank id is a species. */
    public static synchronized Species byName(String id) {
        String key = id.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) throw new IllegalArgumentException("empty species name");
        // An unknown id becomes a new plain species with base attack 70; Cobblemon's
        // PokemonSpecies.getByName gives null for a name it does not know.
        return BY_ID.computeIfAbsent(key, Species::new);
    }

    private final String id;
    private final String name;
    private final int labels;
    private final int baseAttack;

    private Species(String id) {
        this.id = id;
        this.name = Character.toUpperCase(id.charAt(0)) + id.substring(1);
        int[] d = DATA.get(id);
        this.labels = d == null ? 0 : d[0];
        this.baseAttack = d == null ? DEFAULT_BASE_ATTACK : d[1];
    }

    /** Display name, e.g. "Sandshrew" (Cobblemon's species name). */
    public String getName() { return name; }

    public boolean isLegendary() { return (labels & LEGENDARY) != 0; }

    public boolean isUltraBeast() { return (labels & ULTRA_BEAST) != 0; }

    public int getBaseAttack() { return baseAttack; }

    @Override
    public String toString() { return id; }
}
