// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel (Mojang names), written for Mike Skills from its callers.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/** A level on a server; registers itself in the server and keeps its SavedData under the world folder. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        Path root = server.getWorldPath(LevelResource.ROOT);
        Path dataDir = dimension == OVERWORLD ? root.resolve("data") : root.resolve(dimension.location().getPath()).resolve("data");
        this.dataStorage = new DimensionDataStorage(dataDir, registryAccess());
        server.addLevel(this);
    }

    @Override public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }

    /** Called by PlayerList when a player joins this level. */
    public void addPlayer(ServerPlayer player) { addEntityQuietly(player); }

    public void removePlayer(ServerPlayer player) { removeEntity(player); }

    /** Returns the number of players the particles were sent to. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Sends nothing and counts every player in the level; Minecraft counts only players near
        // enough to receive.
        return players().size();
    }

    /** Writes this level's dirty SavedData. */
    public void saveData() { dataStorage.save(); }
}
