// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.Packet (Mojang names), written for Mike Skills from its callers.
package net.minecraft.network.protocol;

/** A message sent over a connection, handled by a listener of type T. */
public interface Packet<T> {
}
