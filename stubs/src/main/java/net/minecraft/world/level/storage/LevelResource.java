// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.LevelResource (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.storage;

/** A place inside the world folder. */
public class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource PLAYER_STATS_DIR = new LevelResource("stats");
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    @Override public String toString() { return "/" + id; }
}
