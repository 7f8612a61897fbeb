// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer (Mojang names), written for Mike Skills from its callers.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/** The server: levels, players, commands, the tick loop (driven by the host through tickServer). */
public class MinecraftServer {
    private final Path worldDir;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread = Thread.currentThread();
    /**
     * Fixed at NORMAL with no setter; Minecraft takes it from the world's saved data.
     */
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    public RegistryAccess registryAccess() { return registryAccess; }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    public Difficulty getDifficulty() { return difficulty; }

    /** Called by the ServerLevel constructor. */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Runs at once on the server thread, else at the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** One tick: tickCount+1, queued tasks, then every level (entities, players' stats, time). */
    public void tickServer() {
        tickCount++;
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        for (ServerLevel level : getAllLevels()) level.tick();
    }

    /** Writes every level's dirty SavedData. */
    public boolean saveAll() {
        for (ServerLevel level : getAllLevels()) level.saveData();
        return true;
    }

    /** Saves the world; the host then stops ticking. */
    public void stopServer() {
        // Only saves here; Minecraft's stopServer also disconnects players and closes levels.
        saveAll();
    }
}
