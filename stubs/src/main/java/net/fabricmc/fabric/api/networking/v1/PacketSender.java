// Stand-in for Fabric API's net.fabricmc.fabric.api.networking.v1.PacketSender, written for Mike Skills from its callers.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to one connection; the mod only receives it and sends nothing. */
public interface PacketSender {
}
