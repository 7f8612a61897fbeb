// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge, written for Mike Skills from its callers.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game event bus (a real bus from net.neoforged:bus). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
