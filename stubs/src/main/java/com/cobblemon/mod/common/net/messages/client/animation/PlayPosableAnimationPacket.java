// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.net.messages.client.animation.PlayPosableAnimationPacket, written for Mike Skills from its callers.
package com.cobblemon.mod.common.net.messages.client.animation;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Tells clients to play the first of the animations the entity has. */
public class PlayPosableAnimationPacket implements NetworkPacket<PlayPosableAnimationPacket> {
    private final int entityId;
    private final Set<String> animation;
    private final List<String> expressions;

    /**
     * The stub only stores these; Cobblemon's packet also encodes them for clients.
     */
    public PlayPosableAnimationPacket(int entityId, Set<String> animation, List<String> expressions) {
        this.entityId = entityId;
        this.animation = Collections.unmodifiableSet(new LinkedHashSet<>(animation));
        this.expressions = List.copyOf(expressions);
    }
}
