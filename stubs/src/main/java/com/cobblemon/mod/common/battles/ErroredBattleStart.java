// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.battles.ErroredBattleStart, written for Mike Skills from its callers.
package com.cobblemon.mod.common.battles;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;

import java.util.List;
import java.util.function.Function;

public class ErroredBattleStart extends BattleStartResult {
    private final List<String> errors;

    public ErroredBattleStart(List<String> errors) {
        // Plain strings here; Cobblemon keeps a set of BattleStartError values.
        this.errors = List.copyOf(errors);
    }

    /** Sends each error, passed through the transformer, to the entity (a player sees it in chat). */
    public void sendTo(Entity entity, Function<MutableComponent, MutableComponent> transformer) {
        for (String error : errors) {
            entity.sendSystemMessage(transformer.apply(Component.literal(error)));
        }
    }
}
