// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStartedEvent, written for Mike Skills from its callers.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
