// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl (Mojang names), written for Mike Skills from its callers.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: packets sent to it are what the client shows (titles print as [title]/[subtitle]). */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only title and subtitle packets are shown; others are dropped.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket t) player.showLine("[title] " + t.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket s) player.showLine("[subtitle] " + s.text().getString());
    }
}
