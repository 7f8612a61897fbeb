// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.critereon.ContextAwarePredicate (Mojang names), written for Mike Skills from its callers.
package net.minecraft.advancements.critereon;

/** Conditions on the player of a criterion; this stand-in knows no conditions, so every player matches. */
public class ContextAwarePredicate {
    public static final ContextAwarePredicate ANY = new ContextAwarePredicate();

    private ContextAwarePredicate() {}
}
