// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppedEvent, written for Mike Skills from its callers.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
