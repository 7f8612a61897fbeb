// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.net.NetworkPacket, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.net;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A packet for the clients. Nothing is drawn here: sends do nothing. */
public interface NetworkPacket<T extends NetworkPacket<T>> {
    default void sendToPlayersAround(double x, double y, double z, double distance, ResourceKey<Level> dimension) {
    }
}
