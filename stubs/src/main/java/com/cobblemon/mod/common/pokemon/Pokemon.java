// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.pokemon.Pokemon, written for Mike Skills from its callers.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

public class Pokemon {
    public static final int MAX_LEVEL = 100;
    public static final int MAX_FRIENDSHIP = 255;
    public static final int BASE_FRIENDSHIP = 50;

    private final UUID uuid = UUID.randomUUID();
    private Species species;
    private int level;
    private boolean shiny;
    private int friendship = BASE_FRIENDSHIP;
    private ItemStack heldItem = ItemStack.EMPTY;
    private final MoveSet moveSet = new MoveSet();
    private final CompoundTag persistentData = new CompoundTag();
    private PokemonEntity entity;

    public Pokemon(Species species, int level) {
        this.species = species;
        setLevel(level);
    }

    public UUID getUuid() { return uuid; }

    public Species getSpecies() { return species; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = Math.max(1, Math.min(level, MAX_LEVEL)); }

    public boolean getShiny() { return shiny; }

    public void setShiny(boolean shiny) { this.shiny = shiny; }

    public boolean isLegendary() { return species.isLegendary(); }

    public boolean isUltraBeast() { return species.isUltraBeast(); }

    public int getFriendship() { return friendship; }

    /** Adds to the friendship, kept within 0..255; true if it changed. */
    public boolean incrementFriendship(int amount) {
        int before = friendship;
        friendship = Math.max(0, Math.min(friendship + amount, MAX_FRIENDSHIP));
        return friendship != before;
    }

    /** Gives the Pokémon a copy of the stack to hold and returns what it held before. */
    public ItemStack swapHeldItem(ItemStack stack) {
        ItemStack previous = heldItem;
        heldItem = stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        return previous;
    }

    public MoveSet getMoveSet() { return moveSet; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** The stat at the current level: (2 x base x level) / 100 + 5. */
    public int getStat(Stat stat) {
        // Only attack is supported; Cobblemon computes every stat and also adds IVs, a quarter of
        // the EVs and the nature, which this omits: base 75 at level 50 gives 80.
        if (stat != Stats.ATTACK) throw new IllegalArgumentException("unknown stat " + stat);
        return (2 * species.getBaseAttack() * level) / 100 + 5;
    }

    public int getAttack() { return getStat(Stats.ATTACK); }

    /** The Pokémon's entity while it is in a world, else null. */
    public PokemonEntity getEntity() {
        return entity != null && entity.isAlive() ? entity : null;
    }

    /**
     * Sends the Pokémon out: a new PokemonEntity at the position, added to the level. A Pokémon is in the
     * world once, so an entity it still has is discarded first. Null if the level refuses the entity.
     */
    public PokemonEntity sendOut(ServerLevel level, Vec3 position, Object illusion) {
        PokemonEntity old = getEntity();
        if (old != null) old.discard();
        PokemonEntity created = new PokemonEntity(level, this);
        created.setPos(position.x, position.y, position.z);
        entity = created;
        if (!level.addFreshEntity(created)) {
            entity = null;
            return null;
        }
        return created;
    }

    @Override
    public String toString() {
        return (shiny ? "shiny " : "") + species.getName() + " lv" + level;
    }
}
