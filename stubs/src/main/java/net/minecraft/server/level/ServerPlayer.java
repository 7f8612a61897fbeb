// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer (Mojang names), written for Mike Skills from its callers.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

/** A player on the server: connection, permission level, stats; records every line it is shown in {@link #seen}. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    /** Every line this player was shown ([chat], [action bar], [title], [subtitle], [inventory], [spawn]). */
    public final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set directly here; Minecraft derives it from the server's operator list.
     */
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override public MinecraftServer getServer() { return server; }

    public ServerStatsCounter getStats() { return server.getPlayerList().getPlayerStats(this); }

    public void awardStat(ResourceLocation customStat) { getStats().increment(this, Stats.CUSTOM.get(customStat), 1); }

    public void resetStat(ResourceLocation customStat) { getStats().setValue(this, Stats.CUSTOM.get(customStat), 0); }

    @Override public void showLine(String line) {
        System.out.println(line);
        seen.add(line);
    }

    /**
     * Prints the text instead of sending a chat packet.
     */
    @Override public void sendSystemMessage(Component message) { showLine("[chat] " + message.getString()); }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permissionLevel); }

    /** Awake: time since rest +1 each tick; asleep: reset to 0. */
    @Override public void tick() {
        super.tick();
        if (!isAlive()) return;
        if (isSleeping()) resetStat(Stats.TIME_SINCE_REST);
        else awardStat(Stats.TIME_SINCE_REST);
    }
}
