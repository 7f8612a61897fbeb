// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

/** A dimension: block states and biomes by position, entities, time and weather. */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    private final List<BiomeArea> biomeAreas = new ArrayList<>();
    private ResourceKey<Biome> defaultBiome;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    private record BiomeArea(BlockPos from, BlockPos to, ResourceKey<Biome> biome) {
        boolean contains(BlockPos p) {
            return p.getX() >= Math.min(from.getX(), to.getX()) && p.getX() <= Math.max(from.getX(), to.getX())
                && p.getY() >= Math.min(from.getY(), to.getY()) && p.getY() <= Math.max(from.getY(), to.getY())
                && p.getZ() >= Math.min(from.getZ(), to.getZ()) && p.getZ() <= Math.max(from.getZ(), to.getZ());
        }
    }

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        if (dimension == NETHER) {
            dimensionType = DimensionType.NETHER;
            defaultBiome = Biomes.NETHER_WASTES;
        } else if (dimension == END) {
            dimensionType = DimensionType.END;
            defaultBiome = Biomes.THE_END;
        } else {
            dimensionType = DimensionType.OVERWORLD;
            defaultBiome = Biomes.PLAINS;
        }
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public RegistryAccess registryAccess() { return registryAccess; }

    /** The server (null outside a server level). */
    public MinecraftServer getServer() { return null; }

    // ---- blocks ----

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    /** Places the state (air clears the position). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        BlockState old = getBlockState(key);
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        if (state.getLightEmission() > 0) lightSources.put(key, state.getLightEmission());
        else lightSources.remove(key);
        return !old.equals(state);
    }

    /** Removes the block; a fluid block stays as its fluid. */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        BlockState state = getBlockState(pos);
        // The game replaces a fluid-holding block with its fluid's own block; this stub keeps the
        // whole state, so a waterlogged block stays as it was.
        return setBlock(pos, state.getFluidState().isEmpty() ? Blocks.AIR.defaultBlockState() : state, 3);
    }

    /** Breaks the block (dropping its item when asked) and leaves air (or its fluid). */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Unlike the game, no break particles, sound or game event come with the removal.
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        return removeBlock(pos, false);
    }

    /** No block entities exist in this stand-in. */
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return null; }

    /** BLOCK: max(emission - manhattan distance) over light-emitting blocks; SKY: 15 unless a block is above (0 without sky). */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            int best = 0;
            // Light here ignores every block in between, so walls do not dim it as they do in the
            // game.
            for (Map.Entry<BlockPos, Integer> e : lightSources.entrySet()) best = Math.max(best, e.getValue() - e.getKey().distManhattan(pos));
            return best;
        }
        if (!dimensionType.hasSkyLight()) return 0;
        // Any non-fluid block above, even glass, gives 0 here, where the game lets sky light
        // through transparent blocks.
        for (BlockPos p : blocks.keySet())
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY() && blocks.get(p).getFluidState().isEmpty()) return 0;
        return 15;
    }

    // ---- biomes ----

    /** The biome at pos: the last area set that contains it, else the dimension's default. */
    public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> key = defaultBiome;
        for (BiomeArea a : biomeAreas) if (a.contains(pos)) key = a.biome();
        Registry<Biome> registry = registryAccess.registryOrThrow(Registries.BIOME);
        return registry.getHolderOrThrow(key);
    }

    /** Sets the biome of the box between from and to (inclusive). */
    public void setBiome(BlockPos from, BlockPos to, ResourceKey<Biome> biome) { biomeAreas.add(new BiomeArea(from, to, biome)); }

    public void setDefaultBiome(ResourceKey<Biome> biome) { this.defaultBiome = biome; }

    // ---- time and weather ----

    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }

    public int getMoonPhase() { return dimensionType.moonPhase(dayTime); }

    public boolean isRaining() { return raining && dimensionType.hasSkyLight(); }
    public boolean isThundering() { return thundering && isRaining(); }
    public void setRaining(boolean raining) {
        this.raining = raining;
        if (!raining) thundering = false;
    }
    /** Thunder comes with rain (as /weather thunder). */
    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        if (thundering) raining = true;
    }

    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }

    public Difficulty getDifficulty() { return getServer() == null ? Difficulty.NORMAL : getServer().getDifficulty(); }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // The game scales this by difficulty, time and how long the chunk has been inhabited; this
        // stub ignores the position and returns a fixed default instance.
        return new DifficultyInstance();
    }

    // ---- entities ----

    /** Adds the entity and shows "[spawn] <description> at x y z" to the players of this level. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        synchronized (entities) {
            // Unlike the game, which refuses an entity whose UUID is already present, this put
            // replaces the earlier entity.
            entities.put(entity.getUUID(), entity);
        }
        // The game prints nothing on spawn; this line is stub output, also added to each server
        // player's seen list.
        String line = "[spawn] " + entity.describe() + " at " + entity.describePosition();
        System.out.println(line);
        for (Player p : players()) if (p instanceof ServerPlayer sp) sp.seen.add(line);
        return true;
    }

    /** Adds a player without a [spawn] line. */
    protected void addEntityQuietly(Entity entity) {
        entity.setLevel(this);
        synchronized (entities) {
            entities.put(entity.getUUID(), entity);
        }
    }

    public void removeEntity(Entity entity) {
        synchronized (entities) {
            if (entities.get(entity.getUUID()) == entity) entities.remove(entity.getUUID());
        }
    }

    public Entity getEntity(UUID id) {
        synchronized (entities) {
            return entities.get(id);
        }
    }

    public List<Entity> getAllEntities() {
        synchronized (entities) {
            return Collections.unmodifiableList(new ArrayList<>(entities.values()));
        }
    }

    public abstract List<? extends Player> players();

    // ---- sounds ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ---- ticking ----

    /** One tick: time advances, every entity ticks. */
    public void tick() {
        dayTime++;
        for (Entity e : getAllEntities()) if (!e.isRemoved()) e.tick();
    }
}
