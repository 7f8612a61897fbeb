// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket (Mojang names), written for Mike Skills from its callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Shows the title text on the client's screen. */
public record ClientboundSetTitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
}
