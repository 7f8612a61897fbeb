// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket (Mojang names), written for Mike Skills from its callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Title timings in ticks. */
public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<ClientGamePacketListener> {
}
