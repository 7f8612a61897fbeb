// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.CriterionTriggerInstance (Mojang names), written for Mike Skills from its callers.
package net.minecraft.advancements;

/** The conditions of one advancement criterion. */
public interface CriterionTriggerInstance {
}
