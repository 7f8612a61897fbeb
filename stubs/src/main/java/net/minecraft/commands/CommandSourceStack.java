// Stand-in for Minecraft 1.21.1's net.minecraft.commands.CommandSourceStack (Mojang names), written for Mike Skills from its callers.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command (a player, or the console when player is null) and with which permission level. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server != null ? server : player != null ? player.server : null;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** The player, or null for the console. */
    public ServerPlayer getPlayer() { return player; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /** To the player's chat (console: standard output). */
    public void sendSystemMessage(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[console] " + message.getString());
    }
}
