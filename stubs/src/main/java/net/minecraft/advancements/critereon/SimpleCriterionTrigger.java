// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.critereon.SimpleCriterionTrigger (Mojang names), written for Mike Skills from its callers.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * A criterion trigger whose instances only test the player. No advancement files are loaded here, so a firing is
 * printed ("[advancement] criterion <id> fired for <player>") and recorded in FIRED as "<id> <player>"; like the game,
 * which stops listening once a player's advancement is done, it counts once per player.
 */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    /** Every criterion fired so far, "<trigger id> <player name>". */
    public static final List<String> FIRED = Collections.synchronizedList(new ArrayList<>());

    public abstract Codec<T> codec();

    /**
     * The predicate is never tested here, while Minecraft tests it against each listening instance
     * before awarding the criterion.
     */
    protected void trigger(ServerPlayer player, Predicate<T> predicate) {
        ResourceLocation id = BuiltInRegistries.TRIGGER_TYPES.getKey(this);
        String name = player.getGameProfile().getName();
        if (FIRED.contains(id + " " + name)) return;
        System.out.println("[advancement] criterion " + id + " fired for " + name);
        FIRED.add(id + " " + name);
    }

    /** An instance whose only condition is on the player. */
    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
