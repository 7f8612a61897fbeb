// Stand-in for NeoForge FML's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent, written for Mike Skills from its callers.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus once registration is done, before the server starts. */
public class FMLCommonSetupEvent extends Event {
    public FMLCommonSetupEvent() {
    }
}
