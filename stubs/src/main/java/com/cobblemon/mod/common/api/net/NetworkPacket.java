// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.net.NetworkPacket, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.net;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import java.util.concurrent.atomic.AtomicInteger;

/** A packet for the clients. Nothing is drawn here: sends are only counted. */
public interface NetworkPacket<T extends NetworkPacket<T>> {
    /** Number of sendToPlayersAround calls so far. */
    AtomicInteger SENT_AROUND = new AtomicInteger();

    default void sendToPlayersAround(double x, double y, double z, double distance, ResourceKey<Level> dimension) {
        SENT_AROUND.incrementAndGet();
    }
}
