// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientGamePacketListener (Mojang names), written for Mike Skills from its callers.
package net.minecraft.network.protocol.game;

/** The client side of the play connection (type argument of clientbound packets). */
public interface ClientGamePacketListener {
}
